/*
 * Bottom-sheet dialog base that applies the MyDialog style and, each time the dialog starts, sizes
 * the internal sheet frame to getHeight(). It also sets the same value as peek height and opens
 * the sheet expanded. Subclasses change the sheet size by overriding getHeight. dp2px converts dp
 * values to pixels using the display density.
 */
package com.xz.huiyou.base

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xz.huiyou.R

open class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Material's internal sheet container, looked up again on every onStart.
     */
    private var bottomSheet: FrameLayout? = null
    var behavior: BottomSheetBehavior<FrameLayout>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arg1=0 ,不使用自定义样式风格，使用系统默认的样式风格
        // arg2= R.style.MyDialog,使用的自定义的样式风格
        setStyle(STYLE_NORMAL, R.style.MyDialog)
        // 设置是否可以取消对话框
        isCancelable = true
    }

    override fun onStart() {
        super.onStart()
        // The cast expects the dialog built by BottomSheetDialogFragment; the !! below throws if
        // onStart runs with no dialog.
        val dialog = dialog as BottomSheetDialog?
        val bottomSheetInternal = dialog!!.delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        bottomSheet = bottomSheetInternal
        // If the sheet frame is not found, height, peek height and state keep the library
        // defaults.
        if (bottomSheet != null) {
            val params = bottomSheet!!.layoutParams as CoordinatorLayout.LayoutParams
            params.height = getHeight()
            bottomSheet!!.layoutParams = params
            behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior?.apply {
                // A peek height equal to the whole sheet height means the collapsed state still
                // shows the full sheet.
                peekHeight = getHeight()
            }
            // 初始为展开状态
            behavior?.apply {
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * Defaults to the whole display height in pixels, so the sheet covers the screen unless a
     * subclass returns less.
     */
    protected open fun getHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    protected fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 7dp at density 1.5 gives 10.5
        // + 0.5 = 11.0, so 11.
        return (dpValue * scale + 0.5f).toInt()
    }
}
