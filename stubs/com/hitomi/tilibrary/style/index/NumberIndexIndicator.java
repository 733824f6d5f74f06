/*
 * Replacement for Transferee's NumberIndexIndicator (com.hitomi.tilibrary, not served here): the
 * "page/total" text at the top of the viewer.
 */
package com.hitomi.tilibrary.style.index;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NumberIndexIndicator {
    private TextView textView;

    /** Adds the text to the top of the viewer's page frame. */
    public void attach(FrameLayout parent) {
        textView = new TextView(parent.getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        parent.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void onShow(int position, int count) {
        textView.setText((position + 1) + "/" + count);
    }
}
