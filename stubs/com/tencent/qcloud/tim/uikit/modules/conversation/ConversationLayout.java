/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.conversation): the conversation screen, built in code:
   a title bar (id R.id.conversation_title, looked up by name) over the conversation list, which follows the
   in-memory IM while attached. */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final ConversationListLayout conversationList;
    private boolean initialised;
    private final V2TIMManager.Listener listener = new V2TIMManager.Listener() {
        @Override
        public void onConversationChanged() {
            post(conversationList::refresh);
        }
    };

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        titleBar.setId(getResources().getIdentifier("conversation_title", "id", context.getPackageName()));
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        conversationList = new ConversationListLayout(context);
        addView(conversationList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }

    /** Loads the list; from then on it follows the IM while this view is attached. */
    public void initDefault() {
        initialised = true;
        if (isAttachedToWindow()) V2TIMManager.getInstance().addListener(listener);
        conversationList.refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (initialised) {
            V2TIMManager.getInstance().addListener(listener);
            conversationList.refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getInstance().removeListener(listener);
        super.onDetachedFromWindow();
    }

    public void setConversationTop(ConversationInfo info, IUIKitCallBack callback) {
        V2TIMManager.getInstance().pinConversation(info.getId(), !info.isTop(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(info);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError("ConversationLayout", code, desc);
            }
        });
    }

    /**
     * The position argument is ignored here. The row goes away only when the IM reports the change
     * and an attached layout refreshes, whereas TUIKit's version uses the position to remove the
     * row from its list.
     */
    public void deleteConversation(int position, ConversationInfo info) {
        V2TIMManager.getInstance().deleteConversation(info.getId(), null);
    }

    /**
     * This ignores position and always clears one-to-one history.
     */
    public void clearConversationMessage(int position, ConversationInfo info) {
        V2TIMManager.getInstance().clearC2CHistoryMessage(info.getId(), null);
    }
}
