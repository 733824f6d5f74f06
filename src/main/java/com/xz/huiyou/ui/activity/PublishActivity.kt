/*
 * Lets the user write a post of up to mMaxNum characters, attach media and publish it with an
 * optional location. Picked media arrive in onActivityResult, which rebuilds mFilesList and
 * uploads it at once; the ids returned by that upload are kept in mImageIds and sent with the post
 * by addArticle. mType, from the "type" extra, switches between multi-image mode (0, up to nine)
 * and single-item mode. The toggle mOn decides whether mAdCode, filled by onLocationChanged, goes
 * into the post.
 */
package com.xz.huiyou.ui.activity

import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.amap.api.location.AMapLocation
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.MessageDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.MediaUtils
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BasePermissionCheckActivity
import com.xz.huiyou.base.startLocationWithPermissionCheck
import com.xz.huiyou.entity.UploadEntity
import com.xz.huiyou.getContent
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.isEmpty
import com.xz.huiyou.onAndOff
import com.xz.huiyou.ui.adapter.GridImageAdapter
import com.lzy.okgo.model.LzyResponse
import kotlinx.android.synthetic.main.activity_publish.*
import java.io.File

class PublishActivity : BasePermissionCheckActivity() {
    private var mAdapter: GridImageAdapter? = null
    /**
     * Location toggle; starts off, so location is left out of the post until the user turns it on.
     */
    private var mOn: Boolean = false
    /**
     * 0 means multi-image mode; any other value limits selection to one item and changes how its
     * file path is taken.
     */
    private var mType: Int = 0
    /**
     * Maximum content length, also shown by the counter text in afterTextChanged.
     */
    private var mMaxNum = 200
    /**
     * Files from the latest selection only; uploaded as "imgs[]".
     */
    private val mFilesList = arrayListOf<File>()
    /**
     * Server ids from the latest successful upload, sent as "image_ids[]" by addArticle.
     */
    val mImageIds = arrayListOf<String>()

    override fun initAllViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .titleBarMarginTop(mTitleLayout)
            .statusBarDarkFont(true)
            .init()
        setTopTitle("发布动态")
        mAdapter = GridImageAdapter(this, onAddPicClickListener)
        mAdapter!!.setSelectMax(if (mType == 0) 9 else 1)
        mPicsRv.adapter = mAdapter
        // Requests a location fix right away to fill mLocationTv, whatever mOn is.
        startLocationWithPermissionCheck()
    }

    override fun initViewsListener() {
        setClick(mLocationOnOrOffIv, mPublishBtn)

        mContentEt.addTextChangedListener(watcher)
    }

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        mType = intent.getIntExtra("type", 0)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v) {
            mLocationOnOrOffIv -> {
                // Turning the toggle on requests a fresh fix; turning it off only changes the
                // label, and addArticle then sends an empty location.
                mOn = !mOn
                if (mOn) {
                    mLocationTv.text = "定位中..."
                    startLocationWithPermissionCheck()
                } else {
                    mLocationTv.text = "不启用定位"
                }
                mLocationOnOrOffIv.onAndOff(mOn)
            }

            mPublishBtn -> {
                // Blank content blocks publishing; media are optional.
                if (isEmpty(mContentEt)) {
                    showT("请输入需要发布的内容")
                    return
                }
                addArticle()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (media in selectList) {
                    // Items returned without dimensions are measured from the file, as an image or
                    // a video by mime type.
                    if (media.width == 0 || media.height == 0) {
                        if (PictureMimeType.isHasImage(media.mimeType)) {
                            val imageExtraInfo =
                                MediaUtils.getImageSize(media.path)
                            media.width = imageExtraInfo.width
                            media.height = imageExtraInfo.height
                        } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                            val videoExtraInfo =
                                MediaUtils.getVideoSize(this, media.path)
                            media.width = videoExtraInfo.width
                            media.height = videoExtraInfo.height
                        }
                    }
                }

                // Each new selection replaces the previous file list instead of adding to it.
                mFilesList.clear()

                if (mType == 0) {
                    for (media in selectList) {
                        var path: String? = ""
                        // A compressed version wins, then a cropped one, then the original; e.g.
                        // cropped and compressed uses compressPath, cropped only uses cutPath.
                        if (media.isCut && !media.isCompressed) {
                            // 裁剪过
                            path = media.cutPath
                        } else if (media.isCompressed || media.isCut && media.isCompressed) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = media.compressPath
                        } else {
                            // 原图
                            path = media.path
                        }
                        mFilesList.add(File(path))
                    }
                } else {
                    // Single-item mode uses only the first selection; its path comes from realPath
                    // below Android 10 and androidQToPath from Android 10 on.
                    val media = selectList[0]
                    var path: String? = ""
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        path = media.realPath
                    } else {
                        // 适配10
                        path = media.androidQToPath
                    }
                    mFilesList.add(File(path))
                }

                // Upload starts as soon as the selection is made, not when Publish is pressed.
                uploadFiles()

                mAdapter?.setList(selectList)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // A null location is ignored; on success the area code is kept for the post and the city
        // shown, otherwise the label shows the in-progress text.
        location?.run {
            if (errorCode == AMapLocation.LOCATION_SUCCESS) {
                mAdCode = adCode
                mLocationTv.text = city
                Log.e("定位成功",toString())
            } else {
                mLocationTv.text = "定位中..."
            }
        }
    }

    /**
     * 上传图片
     */
    private fun uploadFiles() {
        OkGo.post<LzyResponse<ArrayList<UploadEntity>>>(Urls.UPLOAD_FILES)
            .isMultipart(true)
            .addFileParams("imgs[]", mFilesList)
            .params("type", "1")
            .params("file_type", "1")
            .execute(object : JsonCallback<LzyResponse<ArrayList<UploadEntity>>>(this) {
                override fun onSuccess(response: Response<LzyResponse<ArrayList<UploadEntity>>>) {
                    super.onSuccess(response)
                    val data = response.body().data
                    // Ids are replaced, not appended, matching the rebuilt mFilesList.
                    mImageIds.clear()
                    for (entity in data) {
                        mImageIds.add(entity.id)
                    }
                    dismissLoadingDialog()
                }

                override fun onError(response: Response<LzyResponse<ArrayList<UploadEntity>>>) {
                    super.onError(response)
                    dismissLoadingDialog()
                    Log.e("上传失败", "哭哭哭 ")
                }
            })
    }

    private fun addArticle() {
        OkGo.post<String>(Urls.ADD_ARTICLE)
            .params("user_id", AppInfoUtils.getUserId())
            .params("content", getContent(mContentEt))
            .params("location", if (mOn) mAdCode else "")
            .addUrlParams("image_ids[]", mImageIds)
            .execute(object : StringCallback(this,true) {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // On success a confirmation dialog is shown; its OK button closes the dialog
                    // and finishes the activity.
                    MessageDialog.show("发布成功", "请耐心等待审核", "确定")
                        .setOkButton { dialog, v ->
                            dialog.dismiss()
                            finish()
                            false }
                }
            })
    }

    private val onAddPicClickListener =
        GridImageAdapter.onAddPicClickListener { choicePic(if (mType == 0) 9 else 1, mType == 0,false,mAdapter) }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_publish
    }

    var watcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            Log.i("onTextChanged", s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            Log.i("beforeTextChanged", s.toString())
        }

        override fun afterTextChanged(s: Editable) {
            Log.i("afterTextChanged", s.toString())
            // Over-long text, e.g. a 230-character paste, is cut back to 200 characters; the
            // deletion fires this watcher again, but at length 200 nothing more is removed and the
            // counter reads "200/200".
            if (s.length > mMaxNum) {
                s.delete(mMaxNum, s.length)
            }
            mCountTv.text = "${s.length}/$mMaxNum"
        }
    }


}
