/*
 * Draws a horizontal progress bar as a reached segment, the percent text right after it, then the
 * unreached segment. Setting max or progress redraws the view. The measured height is the text's
 * line spacing plus vertical padding.
 */
package com.xz.huiyou.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal bar with the percentage written at the end of its reached part.
 */
class NumberProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var max = 100
        set(value) {
            // Zero or negative values are ignored, which keeps the divisions by max in onDraw from
            // dividing by zero.
            if (value > 0) field = value
            invalidate()
        }

    var progress = 0
        set(value) {
            // Progress is clamped against max when it is set: with max 100, setting 150 stores
            // 100.
            field = value.coerceIn(0, max)
            invalidate()
        }

    private val density = resources.displayMetrics.density
    private val mReachedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFF3D3D.toInt() }
    private val mUnreachedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFCCCCCC.toInt() }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFF3D3D.toInt()
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (mTextPaint.fontSpacing + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Integer division: progress 37 of max 200 shows 18%.
        val text = "${progress * 100 / max}%"
        val textWidth = mTextPaint.measureText(text)
        val gap = 3 * density
        val barHeight = 2 * density
        val centerY = height / 2f
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        // The track leaves room for the text and two gaps. With width 300, no padding, text width
        // 30 and a gap of 6, the track is 258, so progress 50 of 100 ends the reached part at 129.
        val reachedEnd = left + (right - left - textWidth - 2 * gap) * progress / max
        canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, mReachedPaint)
        // Subtracting half of descent plus ascent centres the text vertically on the bar.
        canvas.drawText(text, reachedEnd + gap, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint)
        val unreachedStart = reachedEnd + textWidth + 2 * gap
        // At full progress the unreached part starts exactly at right, so it is not drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, mUnreachedPaint)
        }
    }
}
