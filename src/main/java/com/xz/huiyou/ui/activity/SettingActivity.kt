/*
 * Settings screen that shows the image cache size and app version, and sends taps from its five
 * clickable views to the privacy page, cache clearing, logout or the mZhuxiaoLayout action. Both
 * logout and the mZhuxiaoLayout action ask for confirmation in a MessageDialog. After confirmation
 * they sign out of TUIKit and then, on success or failure, finish every activity, clear shared
 * preferences and launch SplashActivity. Cache clearing empties Glide's memory cache on the UI
 * thread and its disk cache in a coroutine, then refreshes the size label back on the UI thread.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.MessageDialog
import com.lzy.okgo.utils.SharedPreferencesUtils
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.xz.huiyou.ActivityCollector
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseActivity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.util.GlideCacheUtil
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.util.launch
import com.xz.huiyou.util.startWebViewActivity
import kotlinx.android.synthetic.main.activity_setting.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch as launchCoroutine

/**
 * @desc 设置中心
 */
class SettingActivity : BaseActivity() {
    override fun needLoadingView(): Boolean = false

    override fun setLayoutResourceId(): Int = R.layout.activity_setting

    override fun initAllViews() {
        // The status bar is made transparent with dark icons, and mTitleLayout is padded below it
        // so the title sits under the bar rather than behind it.
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .titleBar(mTitleLayout)
            .statusBarDarkFont(true)
            .init()

        setTopTitle("设置")
        // The size is read once here; clean() reads it again after clearing so the label stays
        // current.
        mCacheSizeTv.text = GlideCacheUtil.getInstance().getCacheSize(this)

        mCheckUpdateTv.text = "v${AppUtils.getAppVersionName()}"
    }

    override fun initViewsListener() {
        // Only these five views are routed into onClick; any other id falls through the when below
        // with no action.
        setClick(mXieyiTv, mCheckUpdateLayout, mCleanLayout, mExitBtn, mZhuxiaoLayout)
    }

    override fun onClick(v: View) {
        // Base click handling runs before the id dispatch.
        super.onClick(v)
        when (v.id) {
            R.id.mXieyiTv -> startWebViewActivity(Urls.YONGHUXIEYI, "隐私政策")
            R.id.mExitBtn -> exit()
            R.id.mCleanLayout -> clean()
            R.id.mZhuxiaoLayout -> {
                MessageDialog
                    .show(
                        "危险操作",
                        "注销之后您的所有信息将被抹除，无法找回！",
                        "注销",
                        "取消"
                    )
                    .setOkButton { _, _ ->
                        TUIKit.logout(object : IUIKitCallBack {
                            override fun onSuccess(data: Any?) {
                                dismissLoadingDialog()
                                logout()
                            }

                            override fun onError(module: String, errCode: Int, errMsg: String) {
                                ToastUtil.toastLongMessage("logout fail: $errCode=$errMsg")
                                logout()
                            }

                            // Runs on both success and error, so a failed IM logout still ends the
                            // local session: all activities close, saved preferences are wiped,
                            // and the app restarts at SplashActivity.
                            private fun logout() {
                                ActivityCollector.finishAll()
                                SharedPreferencesUtils.clear()
                                launch(SplashActivity::class.java)
                            }
                        })

                        // Returning false lets DialogX close the dialog after the tap instead of
                        // keeping it open.
                        false
                    }
                    .setCancelButton { _, _ -> false }
            }
        }
    }

    private fun exit() {

        MessageDialog
            .show(
                "提示",
                "确认退出登录",
                "退出",
                "取消"
            )
            .setOkButton { _, _ ->
                showLoadingDialog("正在退出")
                // Sign-out starts only after the user confirms. The loading dialog shown just
                // before is dismissed in onSuccess, while on error the screen is closed by
                // finishAll.
                TUIKit.logout(object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        dismissLoadingDialog()
                        logout()
                    }

                    override fun onError(module: String, errCode: Int, errMsg: String) {
                        ToastUtil.toastLongMessage("logout fail: $errCode=$errMsg")
                        logout()
                    }

                    // The teardown is the same as in the mZhuxiaoLayout path.
                    private fun logout() {
                        ActivityCollector.finishAll()
                        SharedPreferencesUtils.clear()
                        launch(SplashActivity::class.java)
                    }
                })

                false
            }
            .setCancelButton { dialog, _ ->
                dialog.dismiss()
                false
            }
    }


    /**
     * 清除缓存
     */
    private fun clean() {
        MessageDialog
            .show(
                "提示",
                "是否清理缓存",
                "清理",
                "取消"
            )
            .setOkButton { _, _ ->
                showLoadingDialog()
                // Memory is cleared here on the UI thread, while disk clearing is moved into the
                // coroutine below.
                GlideUtil.clearMemory(this@SettingActivity)

                // GlobalScope uses Dispatchers.Default, so disk clearing runs off the main thread
                // and is not tied to this activity's lifetime.
                GlobalScope.launchCoroutine {
                    GlideUtil.clearDiskCache()
                    // Keeps the loading dialog up for one extra second after disk clearing before
                    // reporting completion.
                    delay(1000)
                    // The toast, the dialog and the label must be updated on the UI thread, not on
                    // the coroutine's background thread.
                    runOnUiThread {
                        ToastUtils.showShort("清理完成")
                        dismissLoadingDialog()
                        mCacheSizeTv.text = GlideCacheUtil.getInstance().getCacheSize(
                            this@SettingActivity
                        )
                    }
                }

                false
            }
            .setCancelButton { dialog, _ ->
                dialog.dismiss()
                false
            }
    }
}
