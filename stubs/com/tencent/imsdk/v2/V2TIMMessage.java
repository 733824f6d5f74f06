/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a one-to-one text message of the in-memory IM. */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    private static long sNextId;
    private final String msgID;
    private final String sender;
    private final String userID;
    private final String text;

    V2TIMMessage(String sender, String userID, String text) {
        synchronized (V2TIMMessage.class) {
            msgID = String.valueOf(++sNextId);
        }
        this.sender = sender;
        this.userID = userID;
        this.text = text;
    }

    public String getMsgID() {
        return msgID;
    }

    /** The user who sent it. */
    public String getSender() {
        return sender;
    }

    /** The user it was sent to. */
    public String getUserID() {
        return userID;
    }

    public String getText() {
        return text;
    }
}
