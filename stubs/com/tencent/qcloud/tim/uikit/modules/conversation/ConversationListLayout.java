/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.conversation): the conversation list, built in code.
   Row 0 is the search entry; each later row shows a conversation's title, last message (or draft) and unread
   count, pinned rows on a grey background. */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }

    private List<ConversationInfo> items = new ArrayList<>();
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(viewType == 0 ? searchRow(parent.getContext()) : row(parent.getContext())) {
                };
            }

            @Override
            public int getItemViewType(int position) {
                return position == 0 ? 0 : 1;
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                ConversationInfo info = position == 0 ? null : items.get(position - 1);
                if (info != null) bind((LinearLayout) holder.itemView, info);
                holder.itemView.setOnClickListener(v -> {
                    if (clickListener != null) clickListener.onItemClick(v, holder.getAdapterPosition(), info);
                });
                holder.itemView.setOnLongClickListener(v -> {
                    if (longClickListener != null) longClickListener.OnItemLongClick(v, holder.getAdapterPosition(), info);
                    return true;
                });
            }

            @Override
            public int getItemCount() {
                return items.size() + 1;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    /** Reloads the logged-in user's conversations. */
    public void refresh() {
        items = ConversationManagerKit.getInstance().loadConversations();
        getAdapter().notifyDataSetChanged();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private View searchRow(Context context) {
        TextView view = new TextView(context);
        view.setText("搜索");
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(238, 238, 238));
        view.setPadding(0, dp(8), 0, dp(8));
        MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(12), dp(8), dp(12), dp(8));
        view.setLayoutParams(lp);
        return view;
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), dp(12), dp(16), dp(12));
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView message = new TextView(context);
        message.setTextColor(Color.GRAY);
        message.setTextSize(13);
        message.setSingleLine();
        message.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(title);
        texts.addView(message);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView unread = new TextView(context);
        unread.setTextColor(Color.WHITE);
        unread.setTextSize(12);
        unread.setBackgroundColor(Color.RED);
        unread.setPadding(dp(6), dp(1), dp(6), dp(1));
        row.addView(unread);
        return row;
    }

    private void bind(LinearLayout row, ConversationInfo info) {
        row.setBackgroundColor(info.isTop() ? Color.rgb(238, 238, 238) : Color.WHITE);
        LinearLayout texts = (LinearLayout) row.getChildAt(0);
        ((TextView) texts.getChildAt(0)).setText(info.getTitle());
        ((TextView) texts.getChildAt(1)).setText(!TextUtils.isEmpty(info.getDraft()) ? "[草稿] " + info.getDraft()
                : info.getLastMessage() == null ? "" : info.getLastMessage());
        TextView unread = (TextView) row.getChildAt(1);
        unread.setVisibility(info.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(info.getUnRead()));
    }
}
