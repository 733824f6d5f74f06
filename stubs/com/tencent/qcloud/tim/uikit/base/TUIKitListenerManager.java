/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.base): holds the app's chat and conversation controllers. */
package com.tencent.qcloud.tim.uikit.base;

import java.util.ArrayList;
import java.util.List;

public class TUIKitListenerManager {
    private static final TUIKitListenerManager INSTANCE = new TUIKitListenerManager();
    private final List<TUIChatControllerListener> chatListeners = new ArrayList<>();
    private final List<TUIConversationControllerListener> conversationListeners = new ArrayList<>();

    public static TUIKitListenerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Controllers are only stored here and never called, unlike TUIKit, which hands them its chat
     * and conversation screens.
     */
    public void addChatListener(TUIChatControllerListener listener) {
        chatListeners.add(listener);
    }

    public void addConversationListener(TUIConversationControllerListener listener) {
        conversationListeners.add(listener);
    }
}
