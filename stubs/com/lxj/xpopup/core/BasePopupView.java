/*
 * Replacement for XPopup's BasePopupView (com.lxj.xpopup, not served here): a popup laid over
 * the activity's content. The first show inflates getImplLayoutId() and calls onCreate().
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class BasePopupView extends FrameLayout {
    protected View atView;
    protected boolean clickThrough;
    private SimpleCallback callback;
    private boolean created;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** Called by XPopup.Builder.asCustom. */
    public void setup(View atView, boolean clickThrough, SimpleCallback callback) {
        this.atView = atView;
        this.clickThrough = clickThrough;
        this.callback = callback;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, after the first show has inflated the layout. */
    protected void onCreate() {
    }

    /** The view the impl layout is inflated into. */
    protected ViewGroup getContentHolder() {
        return this;
    }

    /** Where the popup sits inside the activity's content view. */
    protected FrameLayout.LayoutParams getPopupLayoutParams(ViewGroup root) {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public BasePopupView show() {
        if (isShow()) return this;
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ViewGroup root = ((Activity) context).findViewById(android.R.id.content);
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), getContentHolder(), true);
            }
            onCreate();
        }
        root.addView(this, getPopupLayoutParams(root));
        if (callback != null) callback.onShow(this);
        return this;
    }

    public void dismiss() {
        if (!isShow()) return;
        ((ViewGroup) getParent()).removeView(this);
        if (callback != null) callback.onDismiss(this);
    }

    public void toggle() {
        if (isShow()) dismiss();
        else show();
    }

    public boolean isShow() {
        return getParent() != null;
    }
}
