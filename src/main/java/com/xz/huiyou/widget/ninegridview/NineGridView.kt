/*
 * setAdapter creates one image view per picture, capped at nine, and each view's tap passes its
 * index to the adapter. onMeasure sizes square cells from the width. onLayout positions the cells
 * and asks the loader to draw each thumbnail; that loader is held in the companion object and
 * shared by every instance. It must be set before layout, or the cells stay empty. The column
 * count depends only on the child count.
 */
package com.xz.huiyou.widget.ninegridview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.math.min

/**
 * Up to nine pictures in a grid of three columns (two for four pictures), drawn by the shared
 * [ImageLoader]; a tap goes to the adapter.
 */
class NineGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    interface ImageLoader {
        /** Loads url into imageView, whose size is width x height dp. */
        fun onDisplayImage(context: Context, imageView: RoundedImageView, url: String, width: Int, height: Int)

        fun getCacheImage(url: String?): Bitmap?
    }

    companion object {
        private var mImageLoader: ImageLoader? = null

        fun setImageLoader(imageLoader: ImageLoader) {
            mImageLoader = imageLoader
        }
    }

    private val mGap = (4 * resources.displayMetrics.density).toInt()
    private var mAdapter: NineGridViewClickAdapter? = null
    private var mCellSize = 0

    fun setAdapter(adapter: NineGridViewClickAdapter) {
        mAdapter = adapter
        removeAllViews()
        // Pictures past the ninth get no cell, though the adapter still holds them all.
        for (i in 0 until min(adapter.imageInfo.size, 9)) {
            addView(RoundedImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setOnClickListener { adapter.onImageItemClick(i) }
            })
        }
        requestLayout()
    }

    /**
     * Four pictures form 2x2; one or two use a single row of that many; three or more use three
     * columns.
     */
    private val columns get() = if (childCount == 4) 2 else min(childCount, 3)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The cell size always assumes three columns, even when columns is 2. A width of 330 with
        // no padding and a gap of 8 gives (330 - 16) / 3 = 102.
        mCellSize = (width - paddingLeft - paddingRight - 2 * mGap) / 3
        // This is ceiling division: 5 pictures in 3 columns give (5 + 2) / 3 = 2 rows.
        val rows = if (childCount == 0) 0 else (childCount + columns - 1) / columns
        val height = if (rows == 0) 0 else rows * mCellSize + (rows - 1) * mGap + paddingTop + paddingBottom
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val infos = mAdapter?.imageInfo ?: return
        // The loader takes dp, so the pixels are converted back: 102px at density 2 gives 51.
        val sizeDp = (mCellSize / resources.displayMetrics.density).toInt()
        for (i in 0 until childCount) {
            val child = getChildAt(i) as RoundedImageView
            val left = paddingLeft + i % columns * (mCellSize + mGap)
            val top = paddingTop + i / columns * (mCellSize + mGap)
            child.layout(left, top, left + mCellSize, top + mCellSize)
            // Every layout pass asks the loader again for each thumbnail.
            mImageLoader?.onDisplayImage(context, child, infos[i].thumbnailUrl, sizeDp, sizeDp)
        }
    }
}
