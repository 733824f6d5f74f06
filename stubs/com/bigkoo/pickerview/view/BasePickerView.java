/*
 * Replacement for Android-PickerView's BasePickerView (com.bigkoo, not served here): the picker
 * panel laid at the bottom of the activity over a dimmed shade, with 取消 / 确定 above a row of
 * platform NumberPicker wheels. 确定 reports the choice, then both buttons and the shade close it.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions options;
    protected final LinearLayout wheelsLayout;
    private final FrameLayout rootView;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        int pad = dp(16);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(v -> dismiss());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button("取消", options.cancelColor, pad);
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = button("确定", options.submitColor, pad);
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        wheelsLayout = new LinearLayout(context);
        wheelsLayout.setPadding(pad, 0, pad, pad);
        panel.addView(bar);
        panel.addView(wheelsLayout);
        rootView.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Reports the current choice to the listener; v is the 确定 button. */
    protected abstract void onSubmit(View v);

    /**
     * Adds the panel at once, whereas the library slides it in from the bottom with an animation.
     */
    public void show() {
        if (isShowing()) return;
        ViewGroup parent = options.decorView;
        if (parent == null) {
            Context context = options.context;
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            parent = ((Activity) context).findViewById(android.R.id.content);
        }
        parent.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the panel at once, whereas the library first plays a slide-out animation and only
     * then removes it.
     */
    public void dismiss() {
        if (isShowing()) ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    /** Adds a wheel styled from the options, sharing the row's width with the others. */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(options.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        // Before API 29, NumberPicker has no setters for text colour, text size or selection
        // divider height. On those versions textColorCenter and textSizeContent have no effect,
        // and the platform's own divider shows beside the drawn lines. The library's own wheel
        // applies them on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(options.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    options.context.getResources().getDisplayMetrics()));
            wheel.setSelectionDividerHeight(0);
        }
        wheel.setBackground(new Dividers(options.dividerColor));
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows items on the wheel (a blank one if there are none) with index selected. */
    protected static void setItems(NumberPicker wheel, String[] items, int selected) {
        if (items.length == 0) items = new String[]{""};
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.length - 1);
        wheel.setDisplayedValues(items);
        wheel.setValue(Math.max(0, Math.min(items.length - 1, selected)));
    }

    private TextView button(String text, int color, int pad) {
        TextView button = new TextView(options.context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        return button;
    }

    private int dp(int value) {
        return (int) (value * options.context.getResources().getDisplayMetrics().density);
    }

    /** The lines above and below the middle row of a three-row wheel. */
    private static final class Dividers extends Drawable {
        private final Paint paint = new Paint();

        Dividers(int color) {
            paint.setColor(color);
            paint.setStrokeWidth(2);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float row = b.height() / 3f;
            canvas.drawLine(b.left, b.top + row, b.right, b.top + row, paint);
            canvas.drawLine(b.left, b.top + 2 * row, b.right, b.top + 2 * row, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
