/*
 * notify and cancelTimeout share mPending and the one pending mShow with show, which runs later on
 * the main thread. show takes the count and the newest message, empties the list, and posts one
 * notification titled with the sender's nickname or id. The list is a plain ArrayList with no
 * locking.
 */
package com.xz.huiyou.chat.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.xz.huiyou.App;
import com.xz.huiyou.chat.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A local notification for chat messages received while the app is in the background. Messages that arrive
 * within TIMEOUT of each other make one notification, shown when the timeout passes; tapping it opens the
 * chat with the last sender. cancelTimeout drops the pending one (the app came back to the foreground).
 */
public class MessageNotification {
    private static final String CHANNEL_ID = "chat_message";
    /**
     * A fixed id, so each notification replaces the one still on screen instead of adding another.
     */
    private static final int NOTIFICATION_ID = 520;
    private static final long TIMEOUT = 1000;
    private static final MessageNotification INSTANCE = new MessageNotification();
    /**
     * Tied to the main looper, so show runs on the UI thread whichever thread calls notify.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<V2TIMMessage> mPending = new ArrayList<>();
    /**
     * Kept as one instance so removeCallbacks can find the Runnable that was posted earlier.
     */
    private final Runnable mShow = this::show;

    public static MessageNotification getInstance() {
        return INSTANCE;
    }

    public void notify(V2TIMMessage msg) {
        mPending.add(msg);
        // Removing before posting restarts the wait. Messages 0.5 s apart keep pushing show back,
        // and after the first 1 s gap one notification covers them all.
        mHandler.removeCallbacks(mShow);
        mHandler.postDelayed(mShow, TIMEOUT);
    }

    public void cancelTimeout() {
        mHandler.removeCallbacks(mShow);
        // The messages are dropped too, so the next notify starts counting from one.
        mPending.clear();
    }

    private void show() {
        if (mPending.isEmpty()) {
            return;
        }
        V2TIMMessage last = mPending.get(mPending.size() - 1);
        // Taken before the clear. With 3 pending, the text becomes "[3条] " plus the newest
        // message's text.
        int count = mPending.size();
        mPending.clear();
        Context context = App.getInstance();
        V2TIMUserFullInfo sender = V2TIMManager.getInstance().getUserInfo(last.getSender());
        // With no profile or no nickname, the sender id becomes the title.
        String name = sender != null && sender.getNickname() != null ? sender.getNickname() : last.getSender();
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(last.getSender());
        chatInfo.setChatName(name);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and swaps in the new
        // extras, so a tap opens the latest sender's chat.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8.0. Creating one that already exists does
        // not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(name)
                .setContentText(count > 1 ? "[" + count + "条] " + last.getText() : last.getText())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
