/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.conversation): the logged-in user's conversations
   from the in-memory IM, their unread total and its watchers. */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManagerKit {
    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();
    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<>();

    private ConversationManagerKit() {
        V2TIMManager.getInstance().addListener(new V2TIMManager.Listener() {
            @Override
            public void onConversationChanged() {
                int count = getUnreadTotal();
                for (MessageUnreadWatcher w : watchers) w.updateUnread(count);
            }
        });
    }

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    public int getUnreadTotal() {
        return V2TIMManager.getInstance().getTotalUnreadMessageCount();
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!watchers.contains(watcher)) watchers.add(watcher);
        watcher.updateUnread(getUnreadTotal());
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        watchers.remove(watcher);
    }

    public List<ConversationInfo> loadConversations() {
        List<ConversationInfo> list = new ArrayList<>();
        for (V2TIMConversation c : V2TIMManager.getInstance().getConversationList()) {
            V2TIMMessage last = c.getLastMessage();
            list.add(new ConversationInfo(c.getUserID(), c.getShowName(), c.getDraftText(), c.isPinned(),
                    c.getUnreadCount(), last == null ? null : last.getText()));
        }
        return list;
    }
}
