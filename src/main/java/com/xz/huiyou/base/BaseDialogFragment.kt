/*
 * Dialog-fragment base that routes debounced clicks to its own onClick and shows short toasts. It
 * also shows a wait dialog that can be closed with an optional success or warning tip.
 */
package com.xz.huiyou.base

import android.view.View

import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.xz.huiyou.ActivityCollector
import com.xz.huiyou.App

open class BaseDialogFragment : DialogFragment(), View.OnClickListener{
    fun setClick(vararg views: View) {
        for (v in views) {
            // Taps repeated within App.CLICK_TIME_INTERVAL on the same view are dropped before
            // reaching onClick.
            ClickUtils.applySingleDebouncing(v, App.CLICK_TIME_INTERVAL, this)
        }
    }

    fun showT(msg: String) {
        ToastUtils.showShort(msg)
    }

    fun showWaitDialog(msg: String? = "请稍后") {
        // Shown over ActivityCollector's top activity, which need not be the one hosting this
        // fragment.
        WaitDialog.show(ActivityCollector.getTopActivity(), msg)
    }

    fun dismissDialog(msg: String = "", type: Int = 0) {
        WaitDialog.dismiss()
        // A blank or whitespace-only msg only closes the wait dialog. Type 0 shows a success tip
        // and any other value shows a warning, each for 1500 ms.
        if (!StringUtils.isTrimEmpty(msg)) {
            if (type == 0) {
                TipDialog.show(msg, WaitDialog.TYPE.SUCCESS, 1500)
            } else {
                TipDialog.show(msg, WaitDialog.TYPE.WARNING, 1500)
            }
        }
    }
    override fun onClick(v: View) {

    }
}
