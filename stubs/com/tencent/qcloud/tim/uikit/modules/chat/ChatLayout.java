/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.chat): the chat view, built in code: a title bar, the
   conversation's text messages from the in-memory IM (own ones on the right, in green) and an input row that
   sends. Unsent input is kept as the conversation's draft when the view goes away. */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final RecyclerView messageList;
    private final EditText input;
    private ChatInfo chatInfo;
    private List<V2TIMMessage> messages = new ArrayList<>();
    private final V2TIMManager.Listener listener = new V2TIMManager.Listener() {
        @Override
        public void onConversationChanged() {
            post(ChatLayout.this::loadMessages);
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(240, 240, 240));
        float dp = getResources().getDisplayMetrics().density;
        titleBar = new TitleBarLayout(context);
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageList = new RecyclerView(context);
        messageList.setLayoutManager(new LinearLayoutManager(context));
        messageList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FrameLayout row = new FrameLayout(parent.getContext());
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setPadding((int) (12 * dp), (int) (6 * dp), (int) (12 * dp), (int) (6 * dp));
                TextView bubble = new TextView(parent.getContext());
                bubble.setTextColor(Color.BLACK);
                bubble.setTextSize(15);
                bubble.setPadding((int) (10 * dp), (int) (8 * dp), (int) (10 * dp), (int) (8 * dp));
                row.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Every message is drawn as its text in one bubble, whereas TUIKit's ChatLayout
                // also draws image, file, sound and custom messages.
                V2TIMMessage msg = messages.get(position);
                boolean self = msg.getSender().equals(V2TIMManager.getInstance().getLoginUser());
                TextView bubble = (TextView) ((FrameLayout) holder.itemView).getChildAt(0);
                bubble.setText(msg.getText());
                bubble.setBackgroundColor(self ? Color.rgb(149, 236, 105) : Color.WHITE);
                ((FrameLayout.LayoutParams) bubble.getLayoutParams()).gravity = self ? Gravity.END : Gravity.START;
                bubble.requestLayout();
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        });
        addView(messageList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setBackgroundColor(Color.WHITE);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
        input = new EditText(context);
        inputRow.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendMessage());
        inputRow.addView(send);
        addView(inputRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    /** Shows the chat with chatInfo's peer: its title, draft and messages, which are then marked read. */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        titleBar.setTitle(chatInfo.getChatName() == null ? chatInfo.getId() : chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        if (chatInfo.getDraft() != null) input.setText(chatInfo.getDraft());
        loadMessages();
    }

    private void loadMessages() {
        if (chatInfo == null) return;
        // This always takes the one-to-one path and ignores chatInfo's type, while TUIKit's
        // ChatLayout also opens group chats.
        V2TIMManager.getInstance().markC2CMessageAsRead(chatInfo.getId());
        messages = V2TIMManager.getInstance().getHistoryMessageList(chatInfo.getId());
        messageList.getAdapter().notifyDataSetChanged();
        if (!messages.isEmpty()) messageList.scrollToPosition(messages.size() - 1);
    }

    private void sendMessage() {
        String text = input.getText().toString().trim();
        if (chatInfo == null || text.isEmpty()) return;
        V2TIMManager.getInstance().sendC2CTextMessage(text, chatInfo.getId(), chatInfo.getChatName(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                input.setText("");
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        V2TIMManager.getInstance().addListener(listener);
        loadMessages();
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getInstance().removeListener(listener);
        if (chatInfo != null) {
            V2TIMManager.getInstance().setConversationDraft(chatInfo.getId(), input.getText().toString().trim(), null);
        }
        super.onDetachedFromWindow();
    }
}
