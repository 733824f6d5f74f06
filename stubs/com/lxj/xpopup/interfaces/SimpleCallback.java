/*
 * Replacement for XPopup's SimpleCallback (com.lxj.xpopup, not served here): told when a popup
 * is shown and dismissed; override what is needed.
 */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    public void onShow(BasePopupView popupView) {
    }

    public void onDismiss(BasePopupView popupView) {
    }
}
