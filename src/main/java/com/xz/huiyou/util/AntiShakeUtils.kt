package com.xz.huiyou.util

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

object AntiShakeUtils {

    private val mLastClickTimes = WeakHashMap<View, Long>()

    /**
     * False when the same view was last accepted less than [ms] milliseconds ago.
     */
    fun isValid(view: View, ms: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = mLastClickTimes[view]
        if (last != null && now - last < ms) return false
        mLastClickTimes[view] = now
        return true
    }
}
