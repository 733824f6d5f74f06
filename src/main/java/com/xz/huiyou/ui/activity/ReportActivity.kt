/*
 * Shows five report reasons as a single-choice group plus a submit button. Each reason tap
 * rebuilds the five views with the tapped one first and hands them to selected; initAllViews puts
 * mReport1Tv first, so it starts out chosen. The submit button sends no request here: it shows a
 * confirmation dialog and closes the screen when OK is pressed.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.MessageDialog
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.selected
import kotlinx.android.synthetic.main.activity_report.*

class ReportActivity : BaseInternetActivity() {
    override fun needLoadingView(): Boolean {
        return false
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_report
    }

    override fun initAllViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .titleBar(mTitleLayout)
            .statusBarDarkFont(true)
            .init()

        setTopTitle("举报")

        // the first view is the selected one, the rest are deselected
        val reportViews = arrayOf<View>(mReport1Tv,mReport2Tv,mReport3Tv,mReport4Tv,mReport5Tv)

        selected(*reportViews)
    }

    override fun initViewsListener() {
        setClick(mReport1Tv,mReport2Tv,mReport3Tv,mReport4Tv,mReport5Tv,mReportBtn)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Matches the view objects themselves rather than ids; only the first position in each
        // array matters, so the order of the other four can differ between branches.
        when(v){
            mReport1Tv ->{
                val reportViews = arrayOf<View>(mReport1Tv,mReport2Tv,mReport3Tv,mReport4Tv,mReport5Tv)
                selected(*reportViews)
            }
            mReport2Tv ->{
                val reportViews = arrayOf<View>(mReport2Tv,mReport1Tv,mReport3Tv,mReport4Tv,mReport5Tv)
                selected(*reportViews)
            }
            mReport3Tv ->{
                val reportViews = arrayOf<View>(mReport3Tv,mReport2Tv,mReport1Tv,mReport4Tv,mReport5Tv)
                selected(*reportViews)
            }
            mReport4Tv ->{
                val reportViews = arrayOf<View>(mReport4Tv,mReport2Tv,mReport3Tv,mReport1Tv,mReport5Tv)
                selected(*reportViews)
            }
            mReport5Tv ->{
                val reportViews = arrayOf<View>(mReport5Tv,mReport2Tv,mReport3Tv,mReport4Tv,mReport1Tv)
                selected(*reportViews)
            }
            mReportBtn ->{
                // Nothing about the chosen reason is sent; the dialog is the only outcome, and the
                // screen closes only through its OK button, which dismisses the dialog before
                // finish.
                MessageDialog.show("举报成功", "请耐心等待审核","确定")
                    .setOkButton { baseDialog, v ->
                        baseDialog.dismiss()
                        finish()
                        false
                    }
            }
        }
    }
}
