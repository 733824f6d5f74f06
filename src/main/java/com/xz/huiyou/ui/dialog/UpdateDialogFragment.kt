/*
 * Shows an app update offer from a VersionCheckEntity, downloads the APK with OkGo and hands the
 * file to the system package installer. Callers must call setData before showing: initData reads
 * the entity once the view exists, and onStart uses its force-update flag to consume Back. The
 * view getters look views up on every access, so they return null before onCreateView and after
 * the view is gone. The download request is tagged with this fragment so onDestroy can cancel it,
 * and each download callback checks isRemoving before touching views.
 */
package com.xz.huiyou.ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.xz.huiyou.R
import com.xz.huiyou.v
import com.xz.huiyou.base.BaseDialogFragment
import com.xz.huiyou.config.Constant
import com.xz.huiyou.config.PathConfig
import com.xz.huiyou.entity.VersionCheckEntity
import com.xz.huiyou.http.callback.ExceptionHandlerHelper
import com.xz.huiyou.util.AntiShakeUtils
import com.xz.huiyou.util.startWebViewActivity
import com.xz.huiyou.widget.NumberProgressBar

import java.io.File

import kotlin.math.roundToInt

/**
 * @description 版本更新
 */
class UpdateDialogFragment : BaseDialogFragment() {

    private var mUpdateApp: VersionCheckEntity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it sits in onCreate,
        // applying the no-title style with the UpdateAppDialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.UpdateAppDialog)
    }

    /**
     * Returns this so it can be chained with show; the entity is only stored here and is read
     * later by initData, onStart, onClick and downloadApp.
     */
    fun setData(entity: VersionCheckEntity): UpdateDialogFragment {
        mUpdateApp = entity
        return this
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        //强制更新时禁止后退
        dialog?.setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK && mUpdateApp != null && mUpdateApp!!.apkForceUpdate
        }
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            val params = attributes
            // Width is three quarters of the screen width, truncated to an int; for example, 1080
            // px gives 810 px.
            params.width = 0.75.times(ScreenUtils.getScreenWidth()).toInt()
            attributes = params
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_update_app_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {
        mContentTv?.text = mUpdateApp?.apkUpdateDetail
        if (mUpdateApp?.apkForceUpdate == true)
            mRemindLaterBtn?.v(false)

        mTitleTv?.text = "最新：v${mUpdateApp?.apiVersionId}"

        initListener()
    }

    private fun initListener() {
        // The non-null assertions require the layout to contain all three ids; if any is missing,
        // this throws as soon as the view is created.
        setClick(mUpdateBtn!!, mRemindLaterBtn!!, dialogGoWebsiteTv!!)
    }

    /**
     * Each getter calls findViewById on every read instead of caching, and yields null whenever
     * the fragment has no view.
     */
    private val mContentTv: TextView? get() = view?.findViewById(R.id.mContentTv)
    private val mTitleTv: TextView? get() = view?.findViewById(R.id.mTitleTv)
    private val mUpdateBtn: View? get() = view?.findViewById(R.id.mUpdateBtn)
    private val dialogGoWebsiteTv: View? get() = view?.findViewById(R.id.dialogGoWebsiteTv)

    private val mUpdateProgressBar: NumberProgressBar?
        get() = view?.findViewById(
            R.id.mUpdateProgressBar
        )
    private val mRemindLaterBtn: ImageView? get() = view?.findViewById(R.id.mRemindLaterBtn)
    private val mAnniuLl: LinearLayout? get() = view?.findViewById(R.id.mAnniuLl)


    override fun onClick(view: View) {
        // A second click on the same view within 500 ms, as judged by AntiShakeUtils, is ignored.
        if (!AntiShakeUtils.isValid(view, 500)) return
        when (view.id) {
            R.id.dialogGoWebsiteTv -> {
                // Nothing happens when the entity or its updateLink is null.
                mUpdateApp?.updateLink?.let { startWebViewActivity(it, "版本更新") }
            }
            R.id.mRemindLaterBtn -> {
                dismissAllowingStateLoss()
            }
            R.id.mUpdateBtn -> {
                downloadApp()
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A destroyed manager cannot take a transaction, so the dialog is not shown; exceptions
        // from the base show go to ExceptionHandlerHelper instead of propagating.
        if (manager.isDestroyed) return
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            ExceptionHandlerHelper.getInstance()?.onException(e)
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.add(this, tag).addToBackStack(null)
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state; the entry goes on the back stack without a name.
        return transaction.commitAllowingStateLoss()
    }


    override fun onDestroy() {
        // Cancels every OkGo request tagged with this fragment, stopping an unfinished download
        // before the fragment is destroyed.
        OkGo.cancelTag(OkGo.getInstance().okHttpClient, this)
        super.onDestroy()
    }


    private fun downloadApp() {
        // The apk folder is cleared before any link check, so an earlier download is removed even
        // when the entity has no link and the method returns without requesting.
        FileUtils.delete(PathConfig.getFolderAdapter_Q("apk", false))
        val apkDownLink = mUpdateApp?.apkDownLink ?: return
        OkGo.get<File>(apkDownLink)
            .tag(this)
            .execute(object : FileCallback(
                PathConfig.getFolderAdapter_Q("apk", false),
                Constant.APK_NAME,
                activity
            ) {
                override fun onStart(request: Request<File, out Request<*, *>>?) {
                    super.onStart(request)
                    // The isRemoving check here and in the other callbacks keeps a late callback
                    // from updating views while the dialog is being dismissed.
                    if (isRemoving) return
                    mUpdateProgressBar?.v(true)
                    mAnniuLl?.v(false)
                }

                override fun onSuccess(response: Response<File>) {
                    if (isRemoving) return
                    // The response body is the file written into the apk folder under
                    // Constant.APK_NAME.
                    showInstallBtn(response.body().absolutePath)
                }

                override fun onError(response: Response<File>) {
                    super.onError(response)
                    if (isRemoving) return
                    dismissAllowingStateLoss()
                }

                override fun downloadProgress(progress: Progress) {
                    super.downloadProgress(progress)
                    if (isRemoving) return
                    // fraction runs from 0 to 1 and is scaled to a whole percent; for example,
                    // 0.456 gives 45.6, which rounds to 46.
                    mUpdateProgressBar?.progress = progress.fraction.times(100).roundToInt()
                    mUpdateProgressBar?.max = 100
                    Log.e("progress", mUpdateProgressBar?.progress.toString())

                }
            })
    }

    /**
     * 安装按钮
     */
    fun showInstallBtn(filepath: String) {
        mUpdateProgressBar?.v(false)
        mRemindLaterBtn?.v(false)
        mAnniuLl?.v(true)

        // The installer is started before the dialog is dismissed, so the view changes above are
        // visible only briefly.
        installApk(File(filepath))

        dismissAllowingStateLoss()
    }


    private fun installApk(apk: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        //判读版本是否在7.0以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
        } else {
            // From Android 7.0 a file Uri cannot be shared with another app, so a content Uri is
            // built through FileProvider; the authority is the package name plus .fileProvider and
            // has to match the provider declared in the manifest.
            val uriForFile = FileProvider.getUriForFile(
                requireContext(),
                AppUtils.getAppPackageName() + ".fileProvider",
                apk
            )
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive")
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The new-task flag starts the installer activity in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
}
