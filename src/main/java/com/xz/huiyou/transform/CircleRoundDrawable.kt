/*
 * Fills the bounds with a round rect painted by a BitmapShader. The shader is neither scaled nor
 * moved, so the bitmap matches the shape only when the bounds equal its size at the origin.
 * Outside the bitmap's edges, CLAMP repeats the edge pixels.
 */
package com.xz.huiyou.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * Draws a bitmap with rounded corners; a radius of half the side gives a circle.
 */
class CircleRoundDrawable(private val bitmap: Bitmap, private val radius: Float) : Drawable() {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    override fun draw(canvas: Canvas) {
        // With 100x100 bounds and a radius of 50, the shape is a circle.
        canvas.drawRoundRect(RectF(bounds), radius, radius, mPaint)
    }

    override fun getIntrinsicWidth() = bitmap.width

    override fun getIntrinsicHeight() = bitmap.height

    override fun setAlpha(alpha: Int) {
        mPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
    }

    /**
     * Translucent because the cut corners stay transparent.
     */
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
