/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.base): an app's controller of custom chat messages. The
   in-memory IM carries text messages only, so it declares nothing to call. */
package com.tencent.qcloud.tim.uikit.base;

public interface TUIChatControllerListener {
}
