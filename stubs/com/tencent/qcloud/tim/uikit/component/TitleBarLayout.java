/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.component): a title bar built in code, with a left group
   (a back label), a middle title and a right group (a title and an icon). */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

public class TitleBarLayout extends RelativeLayout implements ITitleBarLayout {
    private final LinearLayout leftGroup;
    private final LinearLayout rightGroup;
    private final TextView leftTitle;
    private final TextView middleTitle;
    private final TextView rightTitle;
    private final ImageView rightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    /**
     * The views are created in code and attrs only reaches the superclass, while TUIKit's own
     * title bar inflates its children from a layout resource.
     */
    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * dp));
        setBackgroundColor(Color.WHITE);
        leftGroup = new LinearLayout(context);
        leftGroup.setGravity(Gravity.CENTER_VERTICAL);
        leftGroup.setPadding((int) (12 * dp), 0, (int) (12 * dp), 0);
        leftTitle = text(context, 15);
        leftTitle.setText("返回");
        leftGroup.addView(leftTitle);
        // the groups wrap their height, so that the bar keeps its minimum height in a wrap_content parent
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        addView(leftGroup, lp);
        middleTitle = text(context, 17);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(middleTitle, lp);
        rightGroup = new LinearLayout(context);
        rightGroup.setGravity(Gravity.CENTER_VERTICAL);
        rightGroup.setPadding((int) (12 * dp), 0, (int) (12 * dp), 0);
        rightTitle = text(context, 15);
        rightGroup.addView(rightTitle);
        rightIcon = new ImageView(context);
        rightGroup.addView(rightIcon, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        addView(rightGroup, lp);
    }

    private static TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.BLACK);
        view.setTextSize(sp);
        return view;
    }

    @Override
    public void setTitle(String title, POSITION position) {
        (position == POSITION.LEFT ? leftTitle : position == POSITION.RIGHT ? rightTitle : middleTitle).setText(title);
    }

    public LinearLayout getLeftGroup() {
        return leftGroup;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        leftGroup.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        rightGroup.setOnClickListener(listener);
    }
}
