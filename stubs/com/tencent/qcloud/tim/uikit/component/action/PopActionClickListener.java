/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.component.action): the action of a pop-up menu entry. */
package com.tencent.qcloud.tim.uikit.component.action;

public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}
