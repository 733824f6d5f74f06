package com.xz.huiyou.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The tap layer of a video page: a tap plays or pauses.
 */
class LikeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnPlayPauseListener {
        fun onPlayOrPause()
    }

    private var mOnPlayPauseListener: OnPlayPauseListener? = null

    init {
        setOnClickListener { mOnPlayPauseListener?.onPlayOrPause() }
    }

    fun setOnPlayPauseListener(listener: OnPlayPauseListener) {
        mOnPlayPauseListener = listener
    }
}
