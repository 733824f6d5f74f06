/*
 * Replacement for XPopup's PartShadowPopupView (com.lxj.xpopup, not served here): a popup that
 * drops down right under its anchor view, over a shadow covering the rest of the screen below
 * it; a tap on the shadow dismisses it.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {
    private final FrameLayout holder;

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
        setBackgroundColor(0x66000000);
        holder = new FrameLayout(context);
        holder.setBackgroundColor(Color.WHITE);
        holder.setClickable(true);
        addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected ViewGroup getContentHolder() {
        return holder;
    }

    @Override
    protected FrameLayout.LayoutParams getPopupLayoutParams(ViewGroup root) {
        FrameLayout.LayoutParams params = super.getPopupLayoutParams(root);
        if (atView != null) {
            int[] anchor = new int[2];
            int[] base = new int[2];
            atView.getLocationInWindow(anchor);
            root.getLocationInWindow(base);
            params.topMargin = anchor[1] - base[1] + atView.getHeight();
        }
        return params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            new Handler(Looper.getMainLooper()).post(this::dismiss);
        }
        return !clickThrough;
    }
}
