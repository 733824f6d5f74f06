/*
 * Offers a share to WeChat friends or WeChat Moments through ShareSDK. The caller picks a mode
 * with shareType before showing the dialog. Mode 0 shares a download web page, and mode 1 shares a
 * file by path, with the Moments option hidden. A click builds the share parameters, registers
 * this dialog as the platform's listener, starts the share and dismisses at once. The listener
 * callbacks then report the result by platform name and dismiss again.
 */
package com.xz.huiyou.ui.dialog

import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.Nullable
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.blankj.utilcode.util.ScreenUtils
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.lzy.okgo.ToastUtil
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_share.*

class SharedDialog : BaseDialogFragment(), View.OnClickListener, PlatformActionListener {
    // 0 means a web page share and 1 a file share. Any other value sends parameters holding only
    // the image.
    private var mShareType = 0
    private var mExcelName: String = ""
    private var mExcelPath: String = ""

    @Nullable
    override fun onCreateView(inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View? {
        // A transparent background and no title bar are requested here, before the layout is
        // returned, since requestWindowFeature must run before the window's content is added.
        dialog.run {
            this?.window?.setBackgroundDrawable(ColorDrawable(0))
            this?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        return inflater.inflate(R.layout.dialog_share, container, false)
    }

    // The window exists only once the dialog has started, so its width is stretched to the full
    // screen and the dialog is pinned to the bottom here.
    override fun onStart() {
        super.onStart()
        val screenWidth = ScreenUtils.getScreenWidth()
        val window = dialog?.window
        val params = window?.attributes
        params?.gravity = Gravity.CENTER_HORIZONTAL
        params?.width = screenWidth
        window?.attributes = params
        window?.setGravity(Gravity.BOTTOM)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This relies on shareType having been called before the view is created, usually before
        // show.
        if (mShareType == 1) {
            mShareWechatMomentsTv.visibility = View.GONE
        }
        mShareWechatMomentsTv.setOnClickListener(this)
        mShareWechatFriendsTv.setOnClickListener(this)
        dialogCancelTv.setOnClickListener(this)
    }

    /**
     * [shareType] 0-会员分享 1-excel分享
     */
    fun shareType(shareType: Int = 0, excelPath: String = "", excelName: String = ""): SharedDialog {
        this.mShareType = shareType
        mExcelPath = excelPath
        mExcelName = excelName
        return this;
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.mShareWechatFriendsTv -> {
                val sp = Platform.ShareParams()
                // The app logo is decoded again on every click and attached in both modes.
                sp.setImageData(BitmapFactory.decodeResource(resources, R.mipmap.app_logo))
                if (mShareType == 0) {
                    sp.setText("便民生活服务-加油、话费充值、缴纳水电费各种优惠不停歇。")
                    sp.setTitle("淘恋-更便民省大钱")
                    sp.setShareType(Platform.SHARE_WEBPAGE)
                    // The link carries the current user's yqm value as its e query parameter.
                    sp.setUrl("https://api.sample-app.example/download?e=" + AppInfoUtils.getUser()?.yqm)
                } else if (mShareType == 1) {
                    sp.setTitle(mExcelName)
                    // File mode sends the path as given, with the Excel name as the title.
                    sp.shareType = Platform.SHARE_FILE
                    sp.filePath = mExcelPath
                }
                val platform = ShareSDK.getPlatform(Wechat.NAME)
                platform.platformActionListener = this
                platform.share(sp)
                // Dismissing right after share leaves this dialog as the listener, so the result
                // callbacks below may still run after it is gone.
                dismiss()
            }
            R.id.mShareWechatMomentsTv -> {
                val sp = Platform.ShareParams()
                sp.setImageData(BitmapFactory.decodeResource(resources, R.mipmap.app_logo))
                if (mShareType == 0) {
                    sp.setText("便民生活服务-加油、话费充值、缴纳水电费各种优惠不停歇。")
                    sp.setTitle("淘恋-更便民省大钱")
                    sp.setShareType(Platform.SHARE_WEBPAGE)
                    sp.setUrl("https://api.sample-app.example/download?e=" + AppInfoUtils.getUser()?.yqm)
                } else if (mShareType == 1) {
                    sp.setTitle(mExcelName)
                    sp.shareType = Platform.SHARE_FILE
                    sp.filePath = mExcelPath
                }
                val platform = ShareSDK.getPlatform(WechatMoments.NAME)
                platform.platformActionListener = this
                platform.share(sp)
                dismiss()
            }
            R.id.dialogCancelTv -> dismiss()
        }
    }

    // Results arrive after the earlier dismiss, possibly once state has been saved.
    // dismissAllowingStateLoss does not throw in that case.
    override fun onComplete(platform: Platform, action: Int, hashMap: HashMap<String, Any>) {
        val name: String = platform.name
        when (name) {
            Wechat.NAME -> {
                ToastUtil.show("微信分享成功")
            }
            WechatMoments.NAME -> {
                ToastUtil.show("朋友圈分享成功")
            }
        }
        dismissAllowingStateLoss()
    }

    // Failures show a 1500 ms error tip instead of a toast.
    override fun onError(platform: Platform, action: Int, throwable: Throwable) {
        val name: String = platform.name
        when (name) {
            Wechat.NAME -> {
                TipDialog.show("微信分享失败", WaitDialog.TYPE.ERROR, 1500)
            }
            WechatMoments.NAME -> {
                TipDialog.show("朋友圈分享失败", WaitDialog.TYPE.ERROR, 1500)
            }
        }
        dismissAllowingStateLoss()
    }

    // A cancel from either platform only shows a toast before the same dismissal.
    override fun onCancel(platform: Platform, action: Int) {
        val name: String = platform.name
        when (name) {
            Wechat.NAME -> {
                ToastUtil.show("微信分享取消")
            }
            WechatMoments.NAME -> {
                ToastUtil.show("朋友圈分享取消")
            }
        }
        dismissAllowingStateLoss()
    }

}
