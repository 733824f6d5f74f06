/*
 * Provides a base activity that sets up every screen in a fixed order and offers shared helpers
 * for title bars, dialogs, the keyboard, picking images, URI paths and request signing. onCreate
 * drops an instance launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT. Otherwise it runs
 * beforeSetContentView, inflates the subclass layout, styles the status bar and registers with
 * ActivityCollector, then calls initAllViews, setWithSavedInstanceState, initViewsListener and
 * getAttribute in that order. onDestroy undoes the collector entry and EventBus subscriptions and
 * closes the wait dialog. Touch dispatch hides the keyboard when a press lands outside the focused
 * EditText, and isShouldHideInput shares the remembered field with dispatchTouchEvent through
 * editText.
 */
package com.xz.huiyou.base

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.animators.AnimationType
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.language.LanguageConfig
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.ToastUtil
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.MD5
import com.xz.huiyou.ActivityCollector
import com.xz.huiyou.App
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.chat.base.IMBaseActivity
import com.xz.huiyou.config.PathConfig
import com.xz.huiyou.config.RequestCode
import com.xz.huiyou.entity.UserEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.ui.adapter.GridImageAdapter
import com.xz.huiyou.util.AntiShakeUtils
import com.xz.huiyou.util.EventBusUtil
import com.xz.huiyou.util.FileUtilsToQ
import com.xz.huiyou.util.GlideEngine
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.util.Sha1Util
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.view.OverlayView

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.jessyan.autosize.internal.CustomAdapt

/**
 * Subclasses supply the layout id and the abstract hooks. Title-bar views are routed to onClick
 * through setClick, so a subclass that overrides onClick without calling super no longer finishes
 * on the back icon.
 */
abstract class BaseActivity : IMBaseActivity(), View.OnClickListener, CustomAdapt {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent carrying this flag ends the new instance at once. Returning before any hook
        // means no layout, collector entry or listeners are set up for it.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        beforeSetContentView()
        // A zero id skips inflation entirely. setLayoutResourceId is called twice here, so it
        // should return the same value each time.
        if (setLayoutResourceId() != 0) setContentView(setLayoutResourceId())
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .autoDarkModeEnable(true)//自动根据状态栏颜色调整字体深浅
            .init()
        // Registered only after the content view exists; the entry is removed again in onDestroy.
        ActivityCollector.addActivity(this)
        initAllViews()
        // Runs after initAllViews, so restored state can be applied to views that already exist,
        // and before listeners are attached.
        setWithSavedInstanceState(savedInstanceState)
        initViewsListener()
        // The launch intent is handed over last, when views and listeners are already in place.
        getAttribute(intent)
    }

    protected abstract fun initAllViews()

    protected abstract fun initViewsListener()

    protected abstract fun setLayoutResourceId(): Int

    protected abstract fun needLoadingView(): Boolean

    /**
     * Subscribing is opt-in, but onDestroy unregisters both normal and sticky subscriptions
     * regardless.
     */
    protected fun registerEventBus() {
        EventBusUtil.register(this)
    }

    /**
     * Returning false makes AutoSize adapt this screen by height instead of width.
     */
    override fun isBaseOnWidth(): Boolean = false

    override fun getSizeInDp(): Float = 0f

    override fun onClick(v: View) {
        // AntiShakeUtils decides from the view and App.CLICK_TIME_INTERVAL whether this click
        // counts; a rejected click does nothing at all.
        if (!AntiShakeUtils.isValid(v, App.CLICK_TIME_INTERVAL)) {
            return
        }
        if (v.id == R.id.mBackIv) {
            finish()
        }
    }

    /**
     * Requires the current layout to contain the shared title-bar ids, because every lookup here
     * is dereferenced directly. Colour parameters are resource ids resolved through ContextCompat.
     * The right text and right icon are only made visible when supplied, and nothing here hides
     * them again, so a later call cannot remove them. A type of 1 hides the whole back area.
     */
    protected fun setTopTitle(
        title: String,
        type: Int = 0,
        titleTvColor: Int = R.color.color_333333,
        rightTitle: String = "",
        rightTvColor: Int = R.color.color_333333,
        leftColor: Int = R.color.black,
        leftIv: Int = R.drawable.back_black,
        bgColor: Int = R.color.white,
        rightIv: Int = -1,
        lineShow: Boolean = true
    ) {
        findViewById<TextView>(R.id.mBackTv).setTextColor(ContextCompat.getColor(this, leftColor))
        findViewById<RelativeLayout>(R.id.mTitleBgLayout).setBackgroundColor(ContextCompat.getColor(this, bgColor))
        findViewById<ImageView>(R.id.mBackIv).setImageResource(leftIv)
        setClick(findViewById<ImageView>(R.id.mBackIv))
        if (!TextUtils.isEmpty(rightTitle)) {
            findViewById<TextView>(R.id.mRightTitleTv).text = rightTitle
            setClick(findViewById<TextView>(R.id.mRightTitleTv))
            findViewById<TextView>(R.id.mRightTitleTv).setTextColor(ContextCompat.getColor(this, rightTvColor))
            findViewById<TextView>(R.id.mRightTitleTv).visibility = View.VISIBLE
        }
        // rightIv defaults to -1, so only a positive drawable id turns the right icon on.
        if (rightIv > 0) {
            findViewById<ImageView>(R.id.mRightIv).setImageResource(rightIv)
            setClick(findViewById<ImageView>(R.id.mRightIv))
            findViewById<ImageView>(R.id.mRightIv).visibility = View.VISIBLE
        }
        // type 为 1 时隐藏返回按钮
        if (type == 1) {
            findViewById<LinearLayout>(R.id.mBackLayout).visibility = View.GONE
        }
        // The title text is also debounced and routed to onClick, the same as the other title-bar
        // views.
        setClick(findViewById<TextView>(R.id.mTitleTv))
        findViewById<TextView>(R.id.mTitleTv).text = title
        findViewById<TextView>(R.id.mTitleTv).setTextColor(ContextCompat.getColor(this, titleTvColor))
        if (lineShow) {
            findViewById<View>(R.id.mLineView).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.mLineView).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
        // Both unregister calls run even if registerEventBus was never called.
        EventBusUtil.unRegister(this)
        EventBusUtil.unRegisterSticky(this)
        // Closes any WaitDialog still showing; with the default blank message, no tip dialog
        // follows.
        dismissLoadingDialog()
    }

    fun showT(msg: String) {
        ToastUtil.show(msg)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN checks whether to hide the keyboard, and then it uses normal dispatch.
        // Every other action goes straight to the window and falls back to onTouchEvent when no
        // view consumed it.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            var v: View? = currentFocus
            // On a press outside the focused field, the keyboard is closed with that field's
            // window token. The EditText remembered by isShouldHideInput then loses focus.
            if (isShouldHideInput(v, ev)) {
                v?.run { closeKeyboard(this) }
                editText?.run {
                    if (this != null) {
                        this.clearFocus()
                    }
                }
            }
            return super.dispatchTouchEvent(ev)
        }
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }

    /**
     * Holds the last EditText that was focused during a touch. Only isShouldHideInput sets it, and
     * it is kept afterwards.
     */
    private var editText: EditText? = null

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle in window coordinates. For example, a field at (100, 400) sized 300x80 spans x 100
     * to 400 and y 400 to 480. A touch at (250, 450) returns false, and one at (250, 600) returns
     * true. The comparisons are strict, so a touch exactly on the edge counts as outside.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            editText = v
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            if (event.x > left && event.x < right && event.y > top && event.y < bottom) {
                // point在输入框范围中
                return false
            } else {
                return true
            }
        }
        return false
    }

    fun closeKeyboard(v: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    fun showKeyBoard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED asks the input method to show even if the user did not explicitly request
        // it.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    fun showHintDialog(aty: Activity, str: String) {
        val builder = AlertDialog.Builder(aty)
        // The single button has an empty handler; pressing it just closes the dialog through the
        // builder's default behaviour.
        builder.setTitle("提示").setMessage(str).setPositiveButton("确定") { dialog, which -> }.show()
    }

    /**
     * 释放资源
     */
    override fun onLowMemory() {
        super.onLowMemory()
        // Memory is cleared on the calling thread, while disk clearing is launched in GlobalScope
        // and is not tied to this activity's lifetime.
        GlideUtil.clearMemory(this)
        GlobalScope.launch {
            GlideUtil.clearDiskCache()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        when (level) {
            // Only the UI-hidden level does extra work. The coroutine merely posts memory clearing
            // back to the UI thread, while Glide's trimMemory runs immediately with the same
            // level.
            TRIM_MEMORY_UI_HIDDEN -> {
                GlobalScope.launch {
                    runOnUiThread {
                        GlideUtil.clearMemory(this@BaseActivity)
                    }
                }
                Glide.get(this).trimMemory(level)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 在 setContentView 之前调用，子类可重写加入代码
     */
    open fun beforeSetContentView() {
    }

    protected open fun getAttribute(intent: Intent) {}

    /**
     * 在 initAllViews 之后调用，子类可重写处理 savedInstanceState
     */
    open fun setWithSavedInstanceState(savedInstanceState: Bundle?) {}

    /**
     * WaitDialog is shown through a static call, so only one loading dialog is in play. Dismissing
     * it elsewhere also closes one opened here.
     */
    fun showLoadingDialog(msg: String = "请稍后...", cancelable: Boolean = true) {
        WaitDialog.show(msg).setCancelable(cancelable)
    }

    /**
     * The wait dialog always closes. A message that is blank after trimming shows nothing more.
     * Otherwise type 0 shows a success tip and any other type a warning tip, each for 1500 ms.
     */
    fun dismissLoadingDialog(msg: String = "", type: Int = 0) {
        WaitDialog.dismiss()
        if (!StringUtils.isTrimEmpty(msg)) {
            if (type == 0) {
                TipDialog.show(this, msg, WaitDialog.TYPE.SUCCESS, 1500L)
            } else {
                TipDialog.show(this, msg, WaitDialog.TYPE.WARNING, 1500L)
            }
        }
    }

    /**
     * Same tip rules as dismissLoadingDialog, but the wait dialog is left untouched.
     */
    fun showTipDialog(msg: String = "", type: Int = 0) {
        if (!StringUtils.isTrimEmpty(msg)) {
            if (type == 0) {
                TipDialog.show(this, msg, WaitDialog.TYPE.SUCCESS, 1500L)
            } else {
                TipDialog.show(this, msg, WaitDialog.TYPE.WARNING, 1500L)
            }

        }
    }

    /**
     * Each resource lookup overwrites the shared Resources with a default Configuration. Among
     * other fields, this sets fontScale to 1, so sp-sized text ignores the system font size
     * setting.
     */
    override fun getResources(): Resources {
        var res = super.getResources()
        val config = Configuration()
        config.setToDefaults()
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // A non-default font scale is reset by calling getResources before the superclass handles
        // the change.
        if (newConfig.fontScale != 1f)//非默认值
            getResources()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * onlyPic chooses between the image gallery and the video gallery. The result arrives in
     * onActivityResult under PictureConfig.CHOOSE_REQUEST, which the subclass must handle. A
     * maxCount above 1 selects multiple mode; 1 or less selects single mode, which returns as soon
     * as an item is picked. The adapter's current data is passed in as the already selected items.
     */
    fun choicePic(maxCount: Int = 9, onlyPic: Boolean = true, needCrop: Boolean = false, adapter: GridImageAdapter? = null) {
        // 进入相册
        val mimeType = if (onlyPic) {
            PictureMimeType.ofImage()
        } else {
            PictureMimeType.ofVideo()
        }
        PictureSelector.create(this)
            .openGallery(mimeType)
            .imageEngine(GlideEngine.createGlideEngine())
            .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle()) // 设置相册主题
            .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())// 自定义相册启动退出动画
            .isWeChatStyle(false)// 是否开启微信图片选择风格
            .isUseCustomCamera(false)// 是否使用自定义相机
            .setLanguage(LanguageConfig.TRADITIONAL_CHINESE)// 设置语言
            .isPageStrategy(false)// 是否开启分页策略
            .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)// 列表动画效果
            .isWithVideoImage(true)// 图片和视频是否可以同选
            .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
            .setCaptureLoadingColor(ContextCompat.getColor(this,R.color.app_color_blue))// 设置相机拍摄时加载框颜色
            .maxSelectNum(maxCount)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .maxVideoSelectNum(1) // 视频最大选择数量
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
            .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册启动方向
            .isOriginalImageControl(false)// 是否显示原图控制按钮
            .selectionMode(
                if (maxCount > 1) {
                    PictureConfig.MULTIPLE
                } else PictureConfig.SINGLE
            )// 多选 or 单选
            .isSingleDirectReturn(true)// 单选模式下是否直接返回
            .isPreviewImage(true)// 是否可预览图片
            .isPreviewVideo(false)// 是否可预览视频
            .isEnablePreviewAudio(true) // 是否可播放音频
            .isCamera(false)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .setCameraImageFormat(".jpeg")// 拍照保存图片格式后缀
            .setCameraVideoFormat(".mp4")// 拍照视频输出格式
            .setCameraAudioFormat(".amr")// 录音保存的音频格式
            .isEnableCrop(needCrop)// 是否裁剪
            .isCompress(true)// 是否压缩
            .synOrAsy(false)// 同步true或异步false 压缩图片
            .freeStyleCropMode(OverlayView.DEFAULT_FREESTYLE_CROP_MODE)
            .isCropDragSmoothToCenter(true)
            .selectionData(adapter?.getData())// 是否传入已选图片
            .cutOutQuality(90) // 裁剪输出质量
            .minimumCompressSize(100) // 小于多少kb的图片不压缩
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    fun startCrop(uri: Uri) {
        // The output name is a yyyyMMddHHmmss timestamp plus .jpeg inside cacheDir, so crops
        // started within the same second share one file name.
        val name = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val destUri = Uri.fromFile(File(cacheDir, "$name.jpeg"))
        val uCrop = UCrop.of(uri, destUri)
        val options = UCrop.Options().apply {
            setAllowedGestures(com.yalantis.ucrop.UCropActivity.SCALE, com.yalantis.ucrop.UCropActivity.ROTATE, com.yalantis.ucrop.UCropActivity.ALL)
            setToolbarColor(ActivityCompat.getColor(this@BaseActivity, R.color.white))
            setStatusBarColor(ActivityCompat.getColor(this@BaseActivity, R.color.white))
            setFreeStyleCropEnabled(true) //启动 自由 裁剪模式
        }
        uCrop.withOptions(options)
        // The ratio is fixed at 1:1 after the options are set. The cropped file comes back in
        // onActivityResult under RequestCode.CROP_IMAGE.
        uCrop.withAspectRatio(1F, 1F) //裁剪比例 1:1
        uCrop.start(this, RequestCode.CROP_IMAGE) //requestCode 69
    }

    /**
     * A file URI returns its path directly. Otherwise the DATA column is queried first. Below
     * Android Q, the result comes from getFileByUri, and a null file turns into the text "null"
     * through toString. From Q on, the content is copied into the PathConfig image folder under
     * the last segment of the queried path. The method then returns the copy's path, an empty
     * string if the write fails, or the queried path if anything throws.
     */
    fun getRealPathFromUri(uri: Uri): String {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        if ("file" == uri.scheme) return uri.path.toString()
        val cursor = contentResolver?.query(uri, proj, null, null, null)
        var path = ""

        if (cursor != null && cursor.moveToFirst()) {
            val index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            path = cursor.getString(index);
        }
        cursor?.close()
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            getFileByUri(uri)?.absolutePath.toString()
        } else {
            var parcelFileDescriptor: ParcelFileDescriptor? = null
            var result = path
            try {
                val mode = "r";
                // The !! turns a null descriptor into an exception, which the catch below absorbs,
                // leaving result as the queried path.
                parcelFileDescriptor = contentResolver?.openFile(uri, mode, null)!!
                val fileInputStream = FileInputStream(parcelFileDescriptor.fileDescriptor)
                // The whole file is read into memory in one array sized by statSize.
                val inputData = FileUtilsToQ.readBinaryStream(fileInputStream, parcelFileDescriptor.statSize.toInt())
                // For example, a queried path of /storage/emulated/0/DCIM/a.jpg splits so that the
                // last element is a.jpg, and the copy becomes a.jpg in the image folder.
                val tempFileNameArr = path.split("/".toRegex()).toTypedArray()
                result = if (tempFileNameArr.isNotEmpty()) {
                    val file = File(PathConfig.getFolderAdapter_Q("image", false), tempFileNameArr[tempFileNameArr.size - 1])
                    if (FileUtilsToQ.writeFile(file, inputData))
                        file.absolutePath
                    else
                        ""
                } else {
                    path
                }
            } catch (e: Throwable) {
                // 出错时返回查询到的原始路径
                ToastUtils.showShort("cuole")
            } finally {
                // The descriptor is closed whether the copy succeeded, failed or threw.
                try {
                    parcelFileDescriptor?.close()
                } catch(e: IOException) {
                    e.printStackTrace()
                }
            }
            result
        }
    }

    /**
     * Resolves a URI to a File. For file URIs, the decoded path is looked up in MediaStore images
     * by its DATA value; for content URIs, the DATA column is read. Any other scheme returns null.
     */
    private fun getFileByUri(uri: Uri): File? {
        var path: String? = null
        if ("file" == uri.scheme) {
            path = uri.encodedPath
            if (path != null) {
                path = Uri.decode(path)
                val cr = contentResolver
                val buff = StringBuffer()
                buff.append("(")
                    .append(MediaStore.Images.ImageColumns.DATA)
                    .append("=")
                    .append("'" + path + "'")
                    .append(")")
                val cur = cr?.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA),
                    buff.toString(),
                    null,
                    null
                )
                var index: Int
                var dataIdx: Int
                var id = 0
                // The loop leaves path and id from the last matching row. With no rows, path stays
                // the decoded file path.
                cur!!.moveToFirst()
                while (!cur.isAfterLast) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID)
                    id = cur.getInt(index)
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    path = cur.getString(dataIdx)
                    cur.moveToNext()
                }
                cur.close()
                // The rebuilt content URI is only printed and does not affect the returned file.
                if (id != 0) {
                    val uri_temp =
                        Uri.parse("content://media/external/images/media/$id")
                    println("temp uri is :" + uri_temp)
                }
            }
            if (path != null) {
                return File(path)
            }
        } else if ("content" == uri.scheme) {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = contentResolver?.query(uri, proj, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                path = cursor.getString(columnIndex)
            }
            cursor?.close()
            return path?.let { File(it) }
        }
        return null
    }

    /**
     * Each view gets ClickUtils single debouncing with App.CLICK_TIME_INTERVAL and this activity
     * as listener. The back icon, title and right-side views are wired this way by setTopTitle.
     */
    fun setClick(vararg views: View) {
        for (view in views) {
            ClickUtils.applySingleDebouncing(view, App.CLICK_TIME_INTERVAL, this)
        }
    }


    /**
     * 获取加油sign
     */
    fun getJiayouSign(map: LinkedHashMap<String, List<String>>): String {
        // Entries are sorted by key in natural string order, and each one adds its key followed by
        // its first value only. Values containing Chinese are skipped. The joined text is wrapped
        // with appKey on both sides and hashed with MD5. For example, {b:[2], a:[1]} becomes a1b2,
        // so appKey + a1b2 + appKey is hashed. Any exception, such as an empty value list, makes
        // the method return an empty string.
        try {
            val list: MutableList<Map.Entry<String, List<String>>> = ArrayList(map.entries)
            Collections.sort(list) { o1, o2 -> o1.key.compareTo(o2.key) }
            val appKey = "YOUR_JIAYOU_APP_KEY"
            val buffer = StringBuilder()
            for (entry in list) {
                val key = entry.key
                val value: String = entry.value[0]
                if (AbsCallback.isContainChinese(value)) continue else {
                    buffer.append(key + value)
                }
            }
            val signText = "$appKey$buffer$appKey"
            Log.e("加油校验sign", buffer.toString())
            return MD5.string2MD5(signText)
        } catch (e: Exception) {

        }
        return ""
    }

    /**
     * 获取水电煤sign
     */
    fun getRechargeSign(map: LinkedHashMap<String, List<String>>): String {
        // Builds the same sorted key-plus-first-value string as getJiayouSign, but without
        // skipping Chinese values. It wraps the string with its own appKey, hashes it with
        // Sha1Util and uppercases the digest. Any exception returns an empty string before the
        // final log.
        val sign: String
        try {
            val list: MutableList<Map.Entry<String, List<String>>> = ArrayList(map.entries)
            Collections.sort(list) { o1, o2 -> o1.key.compareTo(o2.key) }
            val appKey = "YOUR_RECHARGE_APP_KEY"
            val buffer = StringBuilder()
            for (entry in list) {
                val key = entry.key
                val value: String = entry.value[0]
                buffer.append(key + value)
            }
            var result = "$appKey$buffer$appKey"
            Log.e("水电煤", "加密之前    $buffer")
            result = Sha1Util.encryptToSHA(result)
            sign = result.uppercase()
        } catch (e: Exception) {
            return ""
        }
        Log.e("水电煤", "加密之后    $sign")
        return sign
    }

    /**
     * 刷新用户信息
     */
    fun refreshUserInfo() {
        // The request is asynchronous, so the stored user is only updated once onSuccess runs, not
        // when this method returns. Failure handling is left to JsonCallback, and no view is
        // refreshed here.
        OkGo.get<LzyResponse<UserEntity>>(Urls.GET_USER_INFO).execute(object : JsonCallback<LzyResponse<UserEntity>>() {
            override fun onSuccess(response: Response<LzyResponse<UserEntity>>) {
                super.onSuccess(response)
                val userEntity = response.body().data
                AppInfoUtils.saveUser(userEntity)
            }
        })
    }

}
