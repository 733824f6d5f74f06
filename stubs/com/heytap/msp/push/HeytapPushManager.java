/* Stand-in for the OPPO (HeyTap) push SDK: there is no push service here, so push is never supported. */
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush() {
        return false;
    }
}
