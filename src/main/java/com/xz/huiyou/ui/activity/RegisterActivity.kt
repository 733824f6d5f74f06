/*
 * Collects a phone number, SMS code and invite code, checks them locally when register is tapped,
 * then posts them to the register endpoint and closes the screen once the call succeeds. Tapping
 * the get-code view checks the phone number and posts it to the SMS endpoint. Only a successful
 * send starts the countdown held in mCodeTimeCount, which initAllViews creates before any click
 * can reach it. The invite-code link only shows a message.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.getContent
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.isEmpty
import com.xz.huiyou.isValidPhoneNumber
import com.xz.huiyou.widget.CodeTimeCount
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseInternetActivity() {
    // Created once in initAllViews with 59000 and 1000 and tied to mGetCodeTv; only sendSms starts
    // it, and the safe call skips it while it is still null.
    private var mCodeTimeCount: CodeTimeCount? = null
    override fun needLoadingView(): Boolean {
        return false
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_register
    }

    override fun initAllViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .titleBar(mTitleBarLayout)
            .statusBarDarkFont(true)
            .init()


        setTopTitle("注册")
        mCodeTimeCount = CodeTimeCount(59000, 1000, mGetCodeTv)
    }

    override fun initViewsListener() {
        setClick(
            mRegisterBtn, mGetNewInviteCodeTv, mGetCodeTv
        )
    }

    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {

            R.id.mRegisterBtn -> {
                // Checks stop at the first failure, in the order phone, SMS code, invite code, so
                // one tap never posts a request with a missing field and shows at most one prompt.
                if (!isValidPhoneNumber(getContent(mPhoneEt))) return

                if (isEmpty(mCodeEt)) {
                    showT("请输入验证码")
                    return
                }

                if (isEmpty(mInviteCodeEt)) {
                    showT("请输入邀请码")
                    return
                }

                register()

            }
            R.id.mGetNewInviteCodeTv -> {
                showT("获取新的邀请码")
            }
            R.id.mGetCodeTv -> {
                if (!isValidPhoneNumber(getContent(mPhoneEt))) return
                sendSms(getContent(mPhoneEt))
            }
        }
    }

    private fun register() {
        // Field values are read again at send time rather than reused from the checks in onClick;
        // on success super.onSuccess runs first and finish then closes the screen.
        OkGo.post<String>(Urls.REGISTER)
            .params("phone", getContent(mPhoneEt))
            .params("smsCode", getContent(mCodeEt))
            .params("inviteCode", getContent(mInviteCodeEt))
            .execute(object : StringCallback(
                this,
                msgSuccess = "注册成功"
            ) {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    finish()

                }
            })
    }

    private fun sendSms(phone:String) {
        // The phone is the value already validated in onClick, passed in rather than reread, and
        // type is always sent as the fixed string "1".
        OkGo.post<String>(Urls.SEND_SMS_NEW)
            .params("phone", phone)
            .params("type", "1")
            .execute(object : StringCallback(
                this,
                msgSuccess = "验证码已通过短信发送至+86 ${phone}"
            ) {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // start the resend countdown once the code has been sent
                    mCodeTimeCount?.start()
                }
            })
    }
}
