/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.conversation.base): one row of the conversation list. */
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

public class ConversationInfo {
    private final String id;
    private final String title;
    private final String draft;
    private final boolean top;
    private final int unRead;
    private final String lastMessage;

    public ConversationInfo(String id, String title, String draft, boolean top, int unRead, String lastMessage) {
        this.id = id;
        this.title = title;
        this.draft = draft;
        this.top = top;
        this.unRead = unRead;
        this.lastMessage = lastMessage;
    }

    /** The in-memory IM has one-to-one chats only. */
    public boolean isGroup() {
        return false;
    }

    public String getGroupType() {
        return "";
    }

    /** The peer's user id. */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDraft() {
        return draft;
    }

    public boolean isTop() {
        return top;
    }

    public int getUnRead() {
        return unRead;
    }

    /** The last message's text, or null. */
    public String getLastMessage() {
        return lastMessage;
    }
}
