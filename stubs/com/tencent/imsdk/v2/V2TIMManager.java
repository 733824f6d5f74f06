/*
 * Stand-in for the Tencent IM SDK's V2TIMManager. The IM server cannot be had, so this is a small IM kept in
 * memory in this process: users with their profiles, and for each user the one-to-one conversations with
 * their text messages, unread counts, pin state and drafts. One user is logged in at a time.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;

    /** Told of messages that reach the logged-in user and of changes to that user's conversations. */
    public abstract static class Listener {
        public void onRecvNewMessage(V2TIMMessage msg) {
        }

        public void onConversationChanged() {
        }
    }

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMOfflinePushManager PUSH_MANAGER = new V2TIMOfflinePushManager();
    private final Map<String, V2TIMUserFullInfo> users = new HashMap<>();
    /** owner -> peer -> conversation */
    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private String loginUser;
    private int sdkAppID;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return PUSH_MANAGER;
    }

    /**
     * initSDK only stores the app id and always returns true, and the context goes unused; the
     * real SDK uses the context to set itself up and can return false.
     */
    public boolean initSDK(Context context, int sdkAppID) {
        this.sdkAppID = sdkAppID;
        return true;
    }

    /**
     * Always the same fixed string, whereas the real SDK returns the version of the library in
     * use.
     */
    public String getVersion() {
        // Below 5.0.1: this IM has no offline push, so the app raises its own notifications.
        return "1.0.0";
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Any non-empty userSig is accepted here, while the real SDK has its server check the
     * signature before the login succeeds.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig) || sdkAppID == 0) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty, or the SDK is not initialised");
            return;
        }
        synchronized (this) {
            loginUser = userID;
            user(userID);
        }
        // Callbacks run on the calling thread before login returns, whereas the real SDK calls
        // them back later, once its server has answered.
        callback.onSuccess();
        changed();
    }

    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            loginUser = null;
        }
        callback.onSuccess();
        changed();
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        boolean loggedIn;
        synchronized (this) {
            loggedIn = loginUser != null;
            if (loggedIn) {
                V2TIMUserFullInfo self = user(loginUser);
                if (info.getNickname() != null) self.setNickname(info.getNickname());
                if (info.getFaceUrl() != null) self.setFaceUrl(info.getFaceUrl());
                self.setAllowType(info.getAllowType());
            }
        }
        if (!loggedIn) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
        } else {
            callback.onSuccess();
            changed();
        }
    }

    public synchronized V2TIMUserFullInfo getUserInfo(String userID) {
        return users.get(userID);
    }

    /** Sends a text from the logged-in user to userID; userName names the peer until its profile has a nickname. */
    public void sendC2CTextMessage(String text, String userID, String userName, V2TIMCallback callback) {
        V2TIMMessage msg;
        synchronized (this) {
            if (loginUser == null) {
                msg = null;
            } else {
                msg = new V2TIMMessage(loginUser, userID, text);
                V2TIMConversation mine = conversation(loginUser, userID);
                if (!TextUtils.isEmpty(userName)) mine.showName = userName;
                mine.draftText = null;
                mine.messages.add(msg);
                if (!userID.equals(loginUser)) {
                    V2TIMConversation theirs = conversation(userID, loginUser);
                    theirs.messages.add(msg);
                    theirs.unreadCount++;
                }
            }
        }
        if (msg == null) {
            if (callback != null) callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (callback != null) callback.onSuccess();
        if (userID.equals(getLoginUser())) {
            for (Listener l : listeners) l.onRecvNewMessage(msg);
        }
        changed();
    }

    /** The logged-in user's conversations: pinned first, then the latest message first. */
    public synchronized List<V2TIMConversation> getConversationList() {
        List<V2TIMConversation> list = new ArrayList<>();
        if (loginUser == null) return list;
        for (V2TIMConversation c : conversations(loginUser).values()) {
            V2TIMUserFullInfo peer = users.get(c.userID);
            if (peer != null && !TextUtils.isEmpty(peer.getNickname())) c.showName = peer.getNickname();
            if (TextUtils.isEmpty(c.showName)) c.showName = c.userID;
            list.add(c);
        }
        list.sort((a, b) -> {
            if (a.pinned != b.pinned) return a.pinned ? -1 : 1;
            return Long.compare(order(b), order(a));
        });
        return list;
    }

    /** Message ids grow with each message sent, so the last one's id orders conversations by time. */
    private static long order(V2TIMConversation c) {
        V2TIMMessage last = c.getLastMessage();
        return last == null ? 0 : Long.parseLong(last.getMsgID());
    }

    public synchronized List<V2TIMMessage> getHistoryMessageList(String userID) {
        if (loginUser == null) return new ArrayList<>();
        V2TIMConversation c = conversations(loginUser).get(userID);
        return c == null ? new ArrayList<>() : new ArrayList<>(c.messages);
    }

    public synchronized int getTotalUnreadMessageCount() {
        int total = 0;
        if (loginUser != null) {
            for (V2TIMConversation c : conversations(loginUser).values()) total += c.unreadCount;
        }
        return total;
    }

    public void markC2CMessageAsRead(String userID) {
        boolean done = false;
        synchronized (this) {
            V2TIMConversation c = loginUser == null ? null : conversations(loginUser).get(userID);
            if (c != null && c.unreadCount > 0) {
                c.unreadCount = 0;
                done = true;
            }
        }
        if (done) changed();
    }

    public void pinConversation(String userID, boolean pinned, V2TIMCallback callback) {
        act(userID, callback, c -> c.pinned = pinned);
    }

    public void setConversationDraft(String userID, String draftText, V2TIMCallback callback) {
        act(userID, callback, c -> c.draftText = TextUtils.isEmpty(draftText) ? null : draftText);
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        act(userID, callback, c -> {
            c.messages.clear();
            c.unreadCount = 0;
        });
    }

    public void deleteConversation(String userID, V2TIMCallback callback) {
        act(userID, callback, c -> conversations(loginUser).remove(userID));
    }

    private interface Action {
        void run(V2TIMConversation c);
    }

    private void act(String userID, V2TIMCallback callback, Action action) {
        boolean done = false;
        synchronized (this) {
            V2TIMConversation c = loginUser == null ? null : conversations(loginUser).get(userID);
            if (c != null) {
                action.run(c);
                done = true;
            }
        }
        if (!done) {
            if (callback != null) callback.onError(ERR_INVALID_PARAMETERS, "no such conversation: " + userID);
            return;
        }
        if (callback != null) callback.onSuccess();
        changed();
    }

    private void changed() {
        for (Listener l : listeners) l.onConversationChanged();
    }

    private V2TIMUserFullInfo user(String userID) {
        V2TIMUserFullInfo info = users.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo();
            users.put(userID, info);
        }
        return info;
    }

    private Map<String, V2TIMConversation> conversations(String owner) {
        Map<String, V2TIMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        return map;
    }

    private V2TIMConversation conversation(String owner, String peer) {
        Map<String, V2TIMConversation> map = conversations(owner);
        V2TIMConversation c = map.get(peer);
        if (c == null) {
            c = new V2TIMConversation(peer);
            map.put(peer, c);
        }
        return c;
    }
}
