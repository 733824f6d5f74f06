package com.xz.huiyou.util

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

object AnimUtils {

    /**
     * 创建一个放大缩小动画
     *
     * @param time 动画时间
     * @param from 初始缩放倍数
     * @param to   目标缩放倍数
     * @return ScaleAnimation
     */
    fun scaleAnim(time: Long, from: Float, to: Float, offsetTime: Long): ScaleAnimation {
        // The pivot is the view's own center (0.5 of width and height), so it scales in place. X
        // and Y use the same factors.
        val scaleAnimation =
            ScaleAnimation(from, to, from, to, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        // The animation waits offsetTime ms after it is started before it begins.
        scaleAnimation.startOffset = offsetTime
        scaleAnimation.interpolator = DecelerateInterpolator()
        scaleAnimation.duration = time
        return scaleAnimation
    }

    /**
     * 创建一个旋转动画
     *
     * @param time        动画时间
     * @param fromDegrees 初始角度
     * @param toDegrees   目标角度
     * @return RotateAnimation
     */
    fun rotateAnim(time: Long, fromDegrees: Int, toDegrees: Float): RotateAnimation {
        // It rotates about the view's own center.
        val rotateAnimation = RotateAnimation(fromDegrees.toFloat(), toDegrees,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = time
        return rotateAnimation
    }

    /**
     * 创建一个移动动画
     *
     * @param time     动画时间
     * @param fromX    初始X值
     * @param toX      目标X值
     * @param fromY    初始Y值
     * @param toY      目标Y值
     * @return TranslateAnimation
     */
    fun translationAnim(time: Long, fromX: Float, toX: Float, fromY: Float, toY: Float,offsetTime:Long): TranslateAnimation {
        // The four-argument constructor takes absolute pixel offsets from the view's position, not
        // fractions of its size.
        val translateAnimation = TranslateAnimation(fromX, toX, fromY, toY)
        translateAnimation.duration = time
        translateAnimation.interpolator = DecelerateInterpolator()
        translateAnimation.startOffset = offsetTime
        return translateAnimation
    }

    /**
     * 透明度变化
     */
    fun alphaAnim(fromAlpha: Float,toAlpha: Float,duration: Long,offsetTime: Long):AlphaAnimation{
        // No interpolator is set, so the platform default applies.
        val alphaAnim = AlphaAnimation(fromAlpha,toAlpha)
        alphaAnim.duration = duration
        alphaAnim.startOffset = offsetTime
        return alphaAnim
    }

}
