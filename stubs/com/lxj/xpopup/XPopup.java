/*
 * Replacement for XPopup's XPopup (com.lxj.xpopup, not served here): the Builder that sets the
 * anchor, click-through and callback of a custom popup view.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

public final class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private View atView;
        private boolean clickThrough;
        private SimpleCallback callback;

        public Builder(Context context) {
        }

        /** The view the popup is shown under. */
        public Builder atView(View view) {
            atView = view;
            return this;
        }

        /** Touches on the shadow around the popup also reach the views beneath it. */
        public Builder isClickThrough(boolean clickThrough) {
            this.clickThrough = clickThrough;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setup(atView, clickThrough, callback);
            return popupView;
        }
    }
}
