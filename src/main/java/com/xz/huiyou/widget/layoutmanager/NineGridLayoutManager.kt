/*
 * Places every adapter item in a fixed grid on each layout. It scraps all views first, then
 * measures and places each item by index: row i / spanCount, column i % spanCount. Sizes are
 * converted from dp to pixels once, at construction. Auto-measure lets the RecyclerView take its
 * size from the laid-out children, and no scrolling is offered, so each item is laid out.
 */
package com.xz.huiyou.widget.layoutmanager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

/**
 * Lays out a few pictures in rows of [spanCount] cells of itemWidth x itemHeight dp (smaller, in
 * proportion, when a row would not fit), 4dp apart; the list is as tall as its rows.
 */
class NineGridLayoutManager(context: Context, private val spanCount: Int, itemWidth: Int, itemHeight: Int) :
    RecyclerView.LayoutManager() {

    private val density = context.resources.displayMetrics.density
    private val mItemWidth = (itemWidth * density).toInt()
    private val mItemHeight = (itemHeight * density).toInt()
    private val mGap = (4 * density).toInt()

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val available = width - paddingLeft - paddingRight
        // Cells shrink only when spanCount cells and their gaps exceed the width. At density 2,
        // itemWidth 100 is 200px and the gap 8px; with 3 spans and 500px available, (500 - 16) / 3
        // gives 161. Before the first measure the width is 0, so the full size is kept.
        val cellWidth = if (available > 0) min(mItemWidth, (available - mGap * (spanCount - 1)) / spanCount) else mItemWidth
        // The height scales by the same ratio, so the aspect is kept: 200px by 200px becomes 161
        // by 161.
        val cellHeight = mItemHeight * cellWidth / mItemWidth
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            view.measure(
                View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY)
            )
            val left = paddingLeft + i % spanCount * (cellWidth + mGap)
            val top = paddingTop + i / spanCount * (cellHeight + mGap)
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight)
        }
    }
}
