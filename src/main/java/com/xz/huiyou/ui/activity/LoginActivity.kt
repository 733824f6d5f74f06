/*
 * Runs the login screen, which signs the user in by phone number plus SMS code or through WeChat
 * via ShareSDK. Both paths post to the backend, and a user with a phone number is saved with the
 * access token, then logged into Tencent IM, where updateProfile pushes the nickname and finishes
 * the activity. The WeChat path goes authorize, then the PlatformActionListener callbacks, then a
 * UIHandler message to handleMessage, then loginByWechat, which reads the mThirdLoginEntity filled
 * in onComplete. smsEventHandler is registered in initViewsListener and unregistered in onDestroy,
 * and the agreement checkbox's state, mirrored on the login button, gates phone login.
 */
package com.xz.huiyou.ui.activity

import android.os.Handler
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import cn.smssdk.wrapper.TokenVerifyResult

import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.SharedPreferenceKey
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.SharedPreferencesUtils
import com.mob.MobSDK
import com.mob.tools.utils.UIHandler
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.chat.helper.TUIKitLiveListenerManager
import com.xz.huiyou.chat.signature.GenerateTestUserSig
import com.xz.huiyou.chat.util.DemoLog
import com.xz.huiyou.entity.ThirdLoginEntity
import com.xz.huiyou.entity.UserEntity
import com.xz.huiyou.getContent
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.isEmpty
import com.xz.huiyou.isValidPhoneNumber
import com.xz.huiyou.util.launch
import com.xz.huiyou.util.startBindMobileActivity
import com.xz.huiyou.util.startWebViewActivity
import com.xz.huiyou.widget.CodeTimeCount

class LoginActivity : BaseInternetActivity(), PlatformActionListener, Handler.Callback {

    override fun initAllViews() {
        ImmersionBar.with(this).fitsSystemWindows(true).init()
        dealAgreement(findViewById(R.id.mAgreementTv))
        // The CodeTimeCount takes the code button found by id, with 59 * 1000 = 59000 and 1000 as
        // its first two arguments; it is built here so mCodeTimeCount exists before a click can
        // call start().
        mCodeTimeCount = CodeTimeCount(59 * 1000L, 1000, findViewById(R.id.mGetCodeBtn))
    }

    override fun initViewsListener() {
        // The checkbox state is copied into the login button's isSelected, which onClick later
        // reads as "agreement accepted"; the button holds this flag and the checkbox itself is
        // never read again.
        findViewById<CheckBox>(R.id.mAgreementCb)?.setOnCheckedChangeListener { buttonView, isChecked ->
            findViewById<QMUIRoundButton>(R.id.mLoginBtn)?.isSelected = isChecked
        }
        setClick(findViewById(R.id.mLoginBtn), findViewById(R.id.mGetCodeBtn), findViewById(R.id.mLoginByWechatIv), findViewById(R.id.mCloseIv))
        // Must be paired with the unregister in onDestroy so the SDK stops calling this activity's
        // handler after it is gone.
        SMSSDK.registerEventHandler(smsEventHandler)
    }

    override fun needLoadingView(): Boolean {
        return false
    }

    private fun authorize() {
        showLoadingDialog()
        val wechat = ShareSDK.getPlatform(Wechat.NAME)
        wechat.platformActionListener = this
        // The listener set just above receives the outcome of showUser through onComplete,
        // onCancel or onError.
        wechat.SSOSetting(false)
        wechat.showUser(null)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.mCloseIv -> {
                finish()
            }

            R.id.mGetCodeBtn -> {
                val phone = getContent(findViewById<EditText>(R.id.mPhoneEt))
                if (!isValidPhoneNumber(phone)) {
                    return
                }
                showLoadingDialog()
                // Reports the privacy-policy grant as true to MobSDK right before its SMS service
                // is used, as the WeChat branch also does.
                MobSDK.submitPolicyGrantResult(true, null)
                // "86" is passed as the country code with the entered number; the send result
                // comes back through smsEventHandler, which closes the loading dialog opened just
                // above.
                SMSSDK.getVerificationCode("86", phone)
                mCodeTimeCount?.start()
            }

            R.id.mLoginBtn -> {
                val loginBtn = findViewById<QMUIRoundButton>(R.id.mLoginBtn)
                // A null button skips this check, so only a button present and not selected blocks
                // login.
                if (loginBtn != null && !loginBtn.isSelected) {
                    ToastUtils.showShort("请先勾选用户隐私协议")
                    return
                }
                val phone = getContent(findViewById<EditText>(R.id.mPhoneEt))
                if (!isValidPhoneNumber(phone)) {
                    return
                }
                // Any invalid phone or empty code returns before the request, leaving the form
                // unchanged.
                if (isEmpty(findViewById<EditText>(R.id.mCodeEt))) {
                    showT("请输入验证码")
                    return
                }
                login(phone, getContent(findViewById<EditText>(R.id.mCodeEt)))
            }

            R.id.mLoginByWechatIv -> {
                MobSDK.submitPolicyGrantResult(true, null)
                authorize()
            }

            else -> {

            }

        }
    }

    private fun login(phone: String, smsCode: String) {
        // The invite-code field is sent as "yqm" even when empty.
        OkGo.post<LzyResponse<UserEntity>>(Urls.LOGIN)
            .params("phone", phone)
            .params("code", smsCode)
            .params("yqm", getContent(findViewById<EditText>(R.id.mInviteCode)))
            .execute(object : JsonCallback<LzyResponse<UserEntity>>(this@LoginActivity, null, null, true) {

                override fun onSuccess(response: Response<LzyResponse<UserEntity>>) {
                    super.onSuccess(response)
                    // The user is saved and the token stored before the IM login, so later screens
                    // have both even if the IM login fails.
                    val accessToken = response.body().access_token
                    val userEntity = response.body().data
                    AppInfoUtils.saveUser(userEntity)
                    SharedPreferencesUtils.putData(SharedPreferenceKey.ACCESS_TOKEN, accessToken)
                    loginTuikit(userEntity.id, userEntity.nickname)
                }
            })
    }

    /**
     * Makes part of the agreement text a yellow, underline-free link that opens the registration
     * agreement in a web view.
     */
    private fun dealAgreement(textView: TextView?) {
        val text = textView?.text.toString()
        if (TextUtils.isEmpty(text)) return
        val ss = SpannableStringBuilder()
        ss.append(textView?.text)
        // The span starts at the first "《" and covers seven characters; for "《" at index 5 it
        // covers indices 5 through 11 (end 12, exclusive).
        val start: Int = text.indexOf("《", startIndex = 0, ignoreCase = false)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startWebViewActivity(Urls.YONGHUXIEYI, "注册协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.baseYellow)
                ds.isUnderlineText = false
            }
        }, start, start + 7, 0)
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text
        // would only be colored.
        textView?.movementMethod = LinkMovementMethod.getInstance()
        textView?.setText(ss, TextView.BufferType.SPANNABLE)
    }

    override fun onDestroy() {
        super.onDestroy()
        SMSSDK.unregisterEventHandler(smsEventHandler)
    }

    /**
     * 登陆腾讯im账号
     */
    fun loginTuikit(userId: String, nickName: String) {
        // The signature comes from GenerateTestUserSig for the same user id passed as the login
        // identity.
        TUIKit.login(
            userId,
            GenerateTestUserSig.genTestUserSig(userId),
            object : IUIKitCallBack {

                override fun onError(module: String, code: Int, desc: String) {
                    // The toast is wrapped in runOnUiThread so it shows on the main thread
                    // whatever thread the callback arrives on.
                    runOnUiThread {
                        showT("腾讯登陆失败, errCode = $code, errInfo = $desc")
                    }
                    Log.e("腾讯聊天登陆", "imLogin errorCode = $code, errorInfo = $desc")
                    // An IM login failure still sends the user on to HomeActivity, since the
                    // backend login and saved token already succeeded.
                    launch(HomeActivity::class.java)
                    finish()
                }

                override fun onSuccess(data: Any?) {
                    updateProfile(nickName)
                }
            }
        )
    }

    /**
     * 更新用户信息
     */
    private fun updateProfile(nickName: String) {
        val v2TIMUserFullInfo = V2TIMUserFullInfo()
        v2TIMUserFullInfo.nickname = nickName
        // Besides the nickname, the profile sets the friend-add policy to allow anyone.
        v2TIMUserFullInfo.allowType = V2TIMUserFullInfo.V2TIM_FRIEND_ALLOW_ANY
        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, object : V2TIMCallback {
            override fun onSuccess() {
                DemoLog.i("ProfileLayout.TAG", "modifySelfProfile success")
                // The local TUIKit config and the call listener are refreshed only after the
                // server accepts the change; the activity finishes only on this success path.
                TUIKitConfigs.getConfigs().generalConfig.setUserNickname(nickName)
                TUIKitLiveListenerManager.getInstance().baseCallListener.refreshUserInfo()
                finish()
            }

            override fun onError(code: Int, desc: String) {
                DemoLog.e("ProfileLayout.TAG", "modifySelfProfile err code = $code, desc = $desc")
                // On failure only a toast is shown and the activity stays open.
                ToastUtil.toastShortMessage("Error code = $code, desc = $desc")
            }
        })
    }

    var smsEventHandler: EventHandler = object : EventHandler() {
        // One handler serves every SMSSDK event, so any completed event shows the sent-success
        // toast and any other result shows the failure message.
        override fun afterEvent(event: Int, result: Int, data: Any) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                dismissLoadingDialog()
                showT("发送成功")
                if (event == 9) {
                    val tokenVerifyResult = data as TokenVerifyResult
                }
            } else {
                dismissLoadingDialog("发送失败", 1)
                if (result != 0) {
                    val throwable = (data as Throwable)
                    throwable.printStackTrace()
                }

            }
        }
    }
    /**
     * These are the what codes for messages sent through UIHandler; handleMessage dispatches on
     * the same values.
     */
    private val MSG_USERID_FOUND = 1
    private val MSG_LOGIN = 2
    private val MSG_AUTH_CANCEL = 3
    private val MSG_AUTH_ERROR = 4
    private val MSG_AUTH_COMPLETE = 5

    /**
     * Each WeChat profile field is copied by key with toString, so a missing key leaves that field
     * null; the token is read from the platform's stored data.
     */
    override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
        dismissLoadingDialog()
        mThirdLoginEntity = ThirdLoginEntity()
        mThirdLoginEntity?.country = hashMap["country"]?.toString()
        mThirdLoginEntity?.unionid = hashMap["unionid"]?.toString()
        mThirdLoginEntity?.province = hashMap["province"]?.toString()
        mThirdLoginEntity?.city = hashMap["city"]?.toString()
        mThirdLoginEntity?.openid = hashMap["openid"]?.toString()
        mThirdLoginEntity?.sex = hashMap["sex"]?.toString()
        mThirdLoginEntity?.nickname = hashMap["nickname"]?.toString()
        mThirdLoginEntity?.headimgurl = hashMap["headimgurl"]?.toString()
        mThirdLoginEntity?.userTags = hashMap["userTags"]?.toString()
        mThirdLoginEntity?.language = hashMap["language"]?.toString()
        mThirdLoginEntity?.privilege = hashMap["privilege"]?.toString()
        mThirdLoginEntity?.token = platform.db.token
        loginComplete(platform, hashMap)
    }

    private fun loginComplete(platform: Platform, hashMap: HashMap<String, Any>) {
        val msg = Message()
        msg.what = MSG_LOGIN
        msg.obj = platform
        // Passing this as the callback routes the message to handleMessage, which carries the
        // login on from there.
        UIHandler.sendMessage(msg, this)
    }

    override fun onCancel(platform: Platform?, i: Int) {
        dismissLoadingDialog()
        val msg = Message()
        msg.what = MSG_AUTH_CANCEL
        msg.obj = platform
        UIHandler.sendMessage(msg, this)
    }

    override fun onError(platform: Platform, i: Int, throwable: Throwable?) {
        dismissLoadingDialog()
        val msg = Message()
        msg.what = MSG_AUTH_ERROR
        msg.obj = platform
        UIHandler.sendMessage(msg, this)
        // The stored authorization is cleared after an error, so the next attempt authorizes
        // again.
        platform.removeAccount(true)
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == MSG_USERID_FOUND) {
            Log.e("微信登录", "MSG_USERID_FOUND")
        } else if (msg.what == MSG_LOGIN) {
            Log.e("微信登录", "MSG_LOGIN")
            dismissLoadingDialog()
            val platform = msg.obj as Platform
            // loginByWechat reads mThirdLoginEntity, which onComplete filled before posting this
            // message, so this order must hold.
            loginByWechat()
            // The authorization is dropped once its data is captured, so each WeChat login
            // authorizes afresh.
            removeAccount(platform)
        } else if (msg.what == MSG_AUTH_CANCEL) {
            Log.e("微信登录", "MSG_AUTH_CANCEL")
            dismissLoadingDialog("取消登录", 1)
        } else if (msg.what == MSG_AUTH_ERROR) {
            Log.e("微信登录", "MSG_AUTH_ERROR")
            dismissLoadingDialog("授权错误", 1)
        } else if (msg.what == MSG_AUTH_COMPLETE) {
            Log.e("微信登录", "MSG_AUTH_COMPLETE")
            ToastUtils.showShort("授权成功")
        }
        // Returning false reports the message as not consumed for every what code.
        return false
    }

    private fun removeAccount(platform: Platform) {
        if (platform.isAuthValid) {
            platform.removeAccount(true)
        }
    }

    /**
     * Null until the first WeChat onComplete; until then loginByWechat would send null openid,
     * nickname and avatar.
     */
    internal var mThirdLoginEntity: ThirdLoginEntity? = null
    private fun loginByWechat() {
        OkGo.post<LzyResponse<UserEntity>>(Urls.WX_LOGIN).let {
            it.params("openid", mThirdLoginEntity?.openid)
                .params("nickName", mThirdLoginEntity?.nickname)
                .params("avatarUrl", mThirdLoginEntity?.headimgurl)
                .execute(object : JsonCallback<LzyResponse<UserEntity>>(this@LoginActivity, null, null, true) {
                    override fun onSuccess(response: Response<LzyResponse<UserEntity>>) {
                        super.onSuccess(response)
                        val accessToken = response.body().access_token
                        val userEntity = response.body().data
                        // An account without a phone only gets its token stored; the user is not
                        // saved and the openid goes to the bind-mobile screen instead of the IM
                        // login.
                        if (TextUtils.isEmpty(userEntity.phone)) {
                            SharedPreferencesUtils.putData(SharedPreferenceKey.ACCESS_TOKEN, accessToken)
                            startBindMobileActivity(mThirdLoginEntity?.openid)
                        } else {
                            showT("登录成功")
                            AppInfoUtils.saveUser(userEntity)
                            SharedPreferencesUtils.putData(SharedPreferenceKey.ACCESS_TOKEN, accessToken)
                            loginTuikit(userEntity.id, userEntity.nickname)
                        }
                    }
                })
        }
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_login
    }

    /**
     * Nullable so the start() call in onClick is skipped if initAllViews has not yet created it.
     */
    private var mCodeTimeCount: CodeTimeCount? = null
}
