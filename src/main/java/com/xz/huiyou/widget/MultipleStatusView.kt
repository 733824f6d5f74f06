package com.xz.huiyou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.xz.huiyou.R

/**
 * Shows its own children (the content) or, in their place, a loading, empty or error view.
 * Tapping the empty or error view runs the retry listener.
 */
class MultipleStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var mLoadingView: View? = null
    private var mEmptyView: View? = null
    private var mErrorView: View? = null
    private val mContentViews = ArrayList<View>()
    private var mOnRetryClickListener: OnClickListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) mContentViews.add(getChildAt(i))
    }

    fun setOnRetryClickListener(listener: OnClickListener) {
        mOnRetryClickListener = listener
    }

    fun showLoading() {
        mLoadingView = show(mLoadingView, R.layout.layout_status_loading, false)
    }

    fun showEmpty() {
        mEmptyView = show(mEmptyView, R.layout.layout_status_empty, true)
    }

    fun showError() {
        mErrorView = show(mErrorView, R.layout.layout_status_error, true)
    }

    fun showContent() {
        show(null, 0, false)
    }

    /**
     * Makes [status] (inflated from [layoutId] on first use) the only visible child; null shows
     * the content.
     */
    private fun show(status: View?, layoutId: Int, retry: Boolean): View? {
        val view = status ?: if (layoutId == 0) null else
            LayoutInflater.from(context).inflate(layoutId, this, false).also {
                if (retry) it.setOnClickListener { v -> mOnRetryClickListener?.onClick(v) }
                addView(it)
            }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if (child == view || (view == null && child in mContentViews)) VISIBLE else GONE
        }
        return view
    }
}
