/*
 * Entry screen that decides where the app starts. On first launch it shows a non-cancelable terms
 * dialog: agreeing records that the app was entered and continues, and exiting kills the process.
 * On later launches it continues at once. Continuing logs a signed-in user into TUIKit with a
 * generated signature, then opens HomeActivity and finishes this screen whether that login
 * succeeds or fails. A signed-out user goes straight to HomeActivity.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ClickUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseActivity
import com.xz.huiyou.chat.signature.GenerateTestUserSig
import com.xz.huiyou.chat.util.DemoLog
import com.xz.huiyou.http.Urls
import com.xz.huiyou.util.launch
import com.xz.huiyou.util.startWebViewActivity
import kotlin.system.exitProcess

class SplashActivity : BaseActivity() {

    override fun setLayoutResourceId(): Int = 0

    override fun needLoadingView(): Boolean = false

    override fun initViewsListener() {

    }

    override fun initAllViews() {
        if (AppInfoUtils.isFirstIntoApp()) {
            CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_yinsitiaokuan) {

                override fun onBind(dialog: CustomDialog?, v: View?) {
                    val dialogFuwuTv = v?.findViewById<TextView>(R.id.dialogFuwuTv)
                    val dialogYinsiTv = v?.findViewById<TextView>(R.id.dialogYinsiTv)
                    val dialogExitTv = v?.findViewById<TextView>(R.id.dialogExitTv)
                    val dialogAgreeTv = v?.findViewById<TextView>(R.id.dialogAgreeTv)

                    // Both links open the same Urls.YONGHUXIEYI page and differ only in the title.
                    dialogFuwuTv?.setOnClickListener {
                        startWebViewActivity(Urls.YONGHUXIEYI, "用户协议")
                    }

                    dialogYinsiTv?.setOnClickListener {
                        startWebViewActivity(Urls.YONGHUXIEYI, "隐私政策")
                    }

                    // Debouncing ignores repeat taps within 500 ms. Exiting ends the whole
                    // process, not just this activity.
                    ClickUtils.applySingleDebouncing(dialogExitTv, 500) { exitProcess(0) }
                    ClickUtils.applySingleDebouncing(dialogAgreeTv, 500) {
                        dialog?.dismiss()
                        // Recorded only on agreement; the exit path never calls it.
                        AppInfoUtils.alreadyIntoApp()
                        checkPermissions()
                    }
                }
            })
                .setMaskColor(ContextCompat.getColor(this, R.color.black50))
                .setCancelable(false)
        } else {
            checkPermissions()
        }
    }

    /**
     * Only forwards to autoLogin; no permission is requested here.
     */
    private fun checkPermissions() {
        autoLogin()
    }

    private fun goToMain() {
        launch(HomeActivity::class.java)
        // Finishing removes this screen from the back stack, so Back from HomeActivity does not
        // return here.
        finish()
    }

    /**
     * 自动登录
     */
    private fun autoLogin() {
        if (AppInfoUtils.isLoginIn()) {
            // A null stored id becomes an empty identifier, which is still passed to both the
            // signature generator and TUIKit.login.
            val identifier: String = AppInfoUtils.getUserId() ?: ""
            TUIKit.login(
                identifier,
                GenerateTestUserSig.genTestUserSig(identifier),
                object : IUIKitCallBack {
                    // Both callbacks end at goToMain, so an IM login failure never keeps the user
                    // out of HomeActivity.
                    override fun onError(module: String, code: Int, desc: String) {
                        // The error path switches to the UI thread before navigating and logs the
                        // code afterwards.
                        runOnUiThread { goToMain() }
                        DemoLog.i(
                            "SplashActivity.TAG",
                            "imLogin errorCode = $code, errorInfo = $desc"
                        )
                    }

                    override fun onSuccess(data: Any?) {
                        goToMain()
                    }
                })
        } else {
            goToMain()
        }
    }

}
