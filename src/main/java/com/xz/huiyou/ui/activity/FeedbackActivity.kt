/*
 * Collects a feedback text and a QQ or WeChat contact, then posts them with the user id to the
 * feedback URL. The overrides set the layout and toolbar and turn off the loading view. Tapping
 * the right title validates the input and calls report. On success the callback shows a thanks
 * message and the screen closes.
 */
package com.xz.huiyou.ui.activity

import android.text.TextUtils
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.getContent
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.isEmpty
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseInternetActivity() {
    override fun initAllViews() {
        ImmersionBar.with(this)?.apply {
            statusBarColor(R.color.transparent)//设置__通用修改顶部状态栏颜色
            titleBar(R.id.mTopToolBar)
            statusBarDarkFont(true)//设置__通用修改顶部状态栏文字颜色
        }?.init()
        setTopTitle(
            "问题反馈",
            rightTitle = "提交"
        )
    }

    override fun initViewsListener() {
    }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_feedback
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.mRightTitleTv -> {
                if (isEmpty(mFeedbackIdeaEt)) {
                    showT("请输入反馈内容")
                    return
                }
                // One contact is enough, and submission stops only when both fields are empty.
                if (isEmpty(mQQEt) && isEmpty(mWxEt)) {
                    showT("请输入联系方式")
                    return
                }
                report()
            }
        }
    }

    private fun report() {
        // This repeats the content check from onClick, so report still stops on empty text if it
        // is reached another way.
        if (TextUtils.isEmpty(getContent(mFeedbackIdeaEt))) {
            showT("请输入您的意见或建议")
            return
        }

        OkGo.post<String>(Urls.FEEDBACK)
            .params("user_id", AppInfoUtils.getUserId())
            .params("content", getContent(mFeedbackIdeaEt))
            .params(
                "phone", "QQ:" + getContent(mQQEt) + "  微信：" +
                        getContent(mWxEt)
            )
            .execute(object : StringCallback(this@FeedbackActivity, msgSuccess = "感谢您的反馈") {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // The screen closes only after success; on failure it stays open with the
                    // input intact.
                    finish()
                }
            })
    }
}
