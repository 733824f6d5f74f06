/*
 * show builds a one-item drop-down under the attach view. Tapping the item closes it and runs
 * startC2CChat, which asks for a user id in a dialog and opens ChatActivity on a one-to-one chat
 * with that id. mMenuWindow is the only state that show, hide and isShowing share.
 */
package com.xz.huiyou.chat.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.xz.huiyou.chat.ChatActivity;

import java.util.Collections;
import java.util.List;

/**
 * The "+" menu of the conversation list's title bar (menu type 2, the only one here): it starts a chat with a
 * user id typed in.
 */
public class Menu {
    private final Activity mActivity;
    private final View mAttachView;
    /**
     * Null until show() first runs. Every show() makes a new window, so hide and isShowing act
     * only on the latest one.
     */
    private PopupWindow mMenuWindow;

    public Menu(Activity activity, View attach, int menuType) {
        mActivity = activity;
        mAttachView = attach;
    }

    public boolean isShowing() {
        return mMenuWindow != null && mMenuWindow.isShowing();
    }

    public void show() {
        PopMenuAction startChat = new PopMenuAction();
        startChat.setActionName("发起会话");
        startChat.setActionClickListener((position, data) -> startC2CChat());
        List<PopMenuAction> actions = Collections.singletonList(startChat);
        ListView list = new ListView(mActivity);
        PopDialogAdapter adapter = new PopDialogAdapter();
        list.setAdapter(adapter);
        adapter.setDataSource(actions);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Closing first means the drop-down is gone by the time the action's dialog opens.
            hide();
            // position indexes actions, so with its single entry it is 0. The listener set above
            // ignores both arguments.
            actions.get(position).getActionClickListener().onActionClick(position, null);
        });
        // Focusable, so a touch outside the window dismisses it.
        mMenuWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mMenuWindow.showAsDropDown(mAttachView, 0, 0, Gravity.END);
    }

    public void hide() {
        if (mMenuWindow != null) {
            mMenuWindow.dismiss();
        }
    }

    private void startC2CChat() {
        EditText userId = new EditText(mActivity);
        userId.setHint("用户ID");
        new AlertDialog.Builder(mActivity)
                .setTitle("发起会话")
                .setView(userId)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Trimmed, so input of only spaces counts as empty and the dialog just closes
                    // without opening a chat.
                    String id = userId.getText().toString().trim();
                    if (TextUtils.isEmpty(id)) {
                        return;
                    }
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                    chatInfo.setId(id);
                    // The typed id doubles as the shown name, since no profile is looked up.
                    chatInfo.setChatName(id);
                    Intent intent = new Intent(mActivity, ChatActivity.class);
                    // ChatActivity reads this same key with getSerializableExtra and casts it to
                    // ChatInfo.
                    intent.putExtra("chatInfo", chatInfo);
                    mActivity.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
