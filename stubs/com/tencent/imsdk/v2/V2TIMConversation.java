/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): one user's one-to-one conversation with a peer, kept
   by the in-memory IM of V2TIMManager. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;
    final String userID;
    String showName;
    String draftText;
    int unreadCount;
    boolean pinned;
    final List<V2TIMMessage> messages = new ArrayList<>();

    V2TIMConversation(String userID) {
        this.userID = userID;
    }

    /** The peer. */
    public String getUserID() {
        return userID;
    }

    public String getShowName() {
        return showName;
    }

    public String getDraftText() {
        return draftText;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
