/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): offline push. There is no push service here, so
   foreground/background reports are accepted and nothing is pushed. */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    public void doForeground(V2TIMCallback callback) {
        callback.onSuccess();
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        callback.onSuccess();
    }
}
