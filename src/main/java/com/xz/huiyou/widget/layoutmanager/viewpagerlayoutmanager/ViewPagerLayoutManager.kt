/*
 * A PagerSnapHelper snaps the vertical list one item at a time. A child-attach listener and the
 * scroll-state hook turn RecyclerView events into listener calls. mDrift keeps the last scroll
 * step, so a detached page can be reported as left forward or backward. The snapping and the
 * listener are wired in onAttachedToWindow, so nothing is reported before the manager is attached.
 */
package com.xz.huiyou.widget.layoutmanager.viewpagerlayoutmanager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list that snaps one full-screen page at a time and reports pages to its listener.
 */
class ViewPagerLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    private val mSnapHelper = PagerSnapHelper()
    private var mOnViewPagerListener: OnViewPagerListener? = null
    private var mDrift = 0

    private val mChildAttachStateChangeListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // This fires whenever an attach leaves exactly one child, which is the case for the
            // first page laid out.
            if (childCount == 1) mOnViewPagerListener?.onInitComplete()
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // A last step of 0 or more counts as forward.
            mOnViewPagerListener?.onPageRelease(mDrift >= 0, getPosition(view))
        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        mOnViewPagerListener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        mSnapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener)
    }

    override fun onScrollStateChanged(state: Int) {
        // Reports only once the snap has come to rest, never during a drag or fling.
        if (state != RecyclerView.SCROLL_STATE_IDLE) return
        val snapView = mSnapHelper.findSnapView(this) ?: return
        val position = getPosition(snapView)
        mOnViewPagerListener?.onPageSelected(position, position == itemCount - 1)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        mDrift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }
}
