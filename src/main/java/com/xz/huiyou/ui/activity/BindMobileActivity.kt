/*
 * Binds a phone number to a third-party login account whose openid arrives in the launching
 * intent. The get-code button checks the number, starts a 59-second countdown on itself and asks
 * SMSSDK to send a code for country 86. The SDK reports back through smsEventHandler, which is
 * registered in initViewsListener and must be unregistered in onDestroy. The login button checks
 * the phone and that a code was typed, then posts phone, code and openid to the bind endpoint and
 * closes the screen on success.
 */
package com.xz.huiyou.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import cn.smssdk.wrapper.TokenVerifyResult
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.mob.MobSDK
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.getContent
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.isEmpty
import com.xz.huiyou.isValidPhoneNumber
import com.xz.huiyou.widget.CodeTimeCount
import kotlinx.android.synthetic.main.activity_bind_mobile.*

/**
 * 第三方登录绑定手机号
 */
class BindMobileActivity : BaseInternetActivity() {

    private var mCodeTimeCount: CodeTimeCount? = null

    private var mOpenid = ""

    @SuppressLint("CheckResult")
    override fun initAllViews() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .init()

        // Counts 59000 ms in 1000 ms steps and is handed mGetCodeBtn, so the button reflects the
        // countdown.
        mCodeTimeCount = CodeTimeCount(59 * 1000L, 1000L, mGetCodeBtn)
    }

    override fun initViewsListener() {
        setClick(
            mLoginBtn,
            mGetCodeBtn,
            mCloseIv)

        // The handler field is registered here and released only in onDestroy, so the two calls
        // must stay paired.
        SMSSDK.registerEventHandler(smsEventHandler)
    }

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        // The openid is read once here and is only used later as the openid parameter of bind.
        mOpenid = intent.getStringExtra("id").toString()
    }

    override fun onClick(v: View) {
        super.onClick(v)
         when (v.id) {
            R.id.mCloseIv -> finish()
            R.id.mGetCodeBtn -> {
                val phone = getContent(mPhoneEt)
                // An invalid number returns before the countdown starts, so no SMS request is
                // sent.
                if (!isValidPhoneNumber(phone)) {
                    return
                }
                mCodeTimeCount?.start()
                /**
                 * 提交隐私协议授权结果
                 */
                MobSDK.submitPolicyGrantResult(true, null)
                //请求验证码，其中country表示国家代码，如“86”
                SMSSDK.getVerificationCode("86", phone)
            }
            R.id.mLoginBtn -> {//登录
                val phone = getContent(mPhoneEt)
                if (!isValidPhoneNumber(phone)) {
                    return
                }
                // Only emptiness is checked locally; the code itself is judged by the server when
                // bind posts it.
                if (isEmpty(mCodeEt)) {
                    showT("请输入验证码")
                    return
                }
                bind(
                    phone,
                    getContent(mCodeEt))
            }
        }
    }

    private fun bind(phone: String, smsCode: String) {
        OkGo.post<String>(Urls.BIND_PHONE)
            .params("phone", phone)
            .params("code", smsCode)
            .params("openid", mOpenid)
            .execute(object : StringCallback(this,true,msgSuccess = "绑定成功") {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // The screen closes only in onSuccess, so a failed bind leaves the user on the
                    // form to retry.
                    finish()
                }
            })
    }


    var smsEventHandler: EventHandler = object : EventHandler() {
        // On RESULT_COMPLETE the loading dialog is dismissed with a sent message and the countdown
        // is started; any other non-zero result is taken to carry a Throwable in data, whose stack
        // trace is printed.
        override fun afterEvent(event: Int, result: Int, data: Any) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                dismissLoadingDialog("发送成功")
                mCodeTimeCount?.start()
                //回调完成
                if (event == 9) {
                    val tokenVerifyResult = data as TokenVerifyResult
                }
            } else if (result != 0) {
                (data as Throwable).printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //用完回调要解注册
        SMSSDK.unregisterEventHandler(smsEventHandler)
    }

    override fun needLoadingView() = false

    override fun setLayoutResourceId() = R.layout.activity_bind_mobile


}
