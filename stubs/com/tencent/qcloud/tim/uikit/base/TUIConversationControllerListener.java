/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.base): an app's controller of custom conversation rows. The
   in-memory IM carries text messages only, so it declares nothing to call. */
package com.tencent.qcloud.tim.uikit.base;

public interface TUIConversationControllerListener {
}
