/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.base): IM events, registered through TUIKit.addIMEventListener. */
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

public abstract class IMEventListener {
    /** A message reached the logged-in user. */
    public void onNewMessage(V2TIMMessage msg) {
    }
}
