package com.xz.huiyou.chat.helper;

import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIConversationControllerListener;

/**
 * The app's controllers of custom messages in the chat and in the conversation list, registered with TUIKit at
 * start. The IM in use carries text messages only, so there is no custom message for them to handle.
 */
public class HelloChatController implements TUIChatControllerListener {

    public static class HelloConversationController implements TUIConversationControllerListener {
    }
}
