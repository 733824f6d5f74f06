/*
 * Stand-in for QMUI arch's QMUISwipeBackActivityManager (the arch module of QMUI 2.0.1 is not
 * served). The real one tracks activities for QMUI's swipe-back screens; no screen of this app
 * swipes back, so App's init call has nothing to set up.
 */
package com.qmuiteam.qmui.arch;

import android.app.Application;

import androidx.annotation.NonNull;

public final class QMUISwipeBackActivityManager {
    private QMUISwipeBackActivityManager() {
    }

    public static void init(@NonNull Application application) {
    }
}
