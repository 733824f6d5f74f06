/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.base): the title bar's interface. */
package com.tencent.qcloud.tim.uikit.base;

public interface ITitleBarLayout {
    enum POSITION {
        LEFT, MIDDLE, RIGHT
    }

    void setTitle(String title, POSITION position);
}
