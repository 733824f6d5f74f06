/*
 * Lets the user write a comment on an order, attach up to nine pictures and submit it. The text
 * watcher caps input at mMaxNum characters and keeps the counter label current. A finished pick
 * comes back through onActivityResult. It works out each file's path, resets the upload set and
 * starts uploadFiles at once, and the server's URLs land in mImageIds. Publishing joins those URLs
 * with commas and posts them with the text and the order id from the launching Intent.
 * publishComment reads mImageIds as it stands when the button is pressed.
 */
package com.xz.huiyou.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.MessageDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.MediaUtils
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.UploadEntity
import com.xz.huiyou.getContent
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.isEmpty
import com.xz.huiyou.ui.adapter.GridImageAdapter
import kotlinx.android.synthetic.main.activity_to_evaluate.*
import java.io.File

class ToEvaluateActivity : BaseInternetActivity() {
    private var mAdapter: GridImageAdapter? = null
    /**
     * Character cap for the comment text, used both to trim input in afterTextChanged and as the
     * right-hand number of the counter.
     */
    private val mMaxNum = 200
    /**
     * Files from the latest pick, sent by uploadFiles as the imgs[] multipart field.
     */
    private val mFilesList = arrayListOf<File>()

    //存储图片上传到服务器返回的url
    val mImageIds = arrayListOf<String>()
    /**
     * Order the comment belongs to, read once from the launching Intent and sent as order_id.
     */
    private var mOrderId = ""

    //点击添加图片事件
    private val onAddPicClickListener =
        GridImageAdapter.onAddPicClickListener { choicePic(9, needCrop = true, adapter = mAdapter) }

    override fun initAllViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .titleBarMarginTop(mTitleLayout)
            .statusBarDarkFont(true)
            .init()
        setTopTitle("发布评论")
        mAdapter = GridImageAdapter(this, onAddPicClickListener)
        // Both the picker call and the adapter limit the selection to nine items.
        mAdapter?.setSelectMax(9)
        mPicsRv.adapter = mAdapter
    }

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        // If the Intent has no "id" extra, the string template turns the null into the text "null"
        // rather than leaving this empty.
        mOrderId = "${intent.getStringExtra("id")}"
    }

    override fun initViewsListener() {
        setClick(mPublishBtn)
        mContentEt.addTextChangedListener(watcher)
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
            // Deleting from the Editable inside afterTextChanged runs this watcher again, and on
            // that pass the length equals mMaxNum, so nothing more is trimmed. For example,
            // pasting up to 230 characters cuts characters 200 to 230, and the counter reads
            // 200/200.
            if (s.length > mMaxNum) {
                s.delete(mMaxNum, s.length)
            }
            mCountTv.text = "${s.length}" + "/" + mMaxNum
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v) {
            mPublishBtn -> {
                // Blank content stops here with a toast, and no request is sent.
                if (isEmpty(mContentEt)) {
                    showT("请输入需要发布的内容")
                    return
                }
                publishComment()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            //选择图片
            PictureConfig.CHOOSE_REQUEST -> {
                if (data == null) return
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (media in selectList) {
                    // The adapter shows these items afterwards, so any item reported with a zero
                    // width or height is first measured from its file. The MIME type decides
                    // whether it is measured as an image or a video.
                    if (media.width == 0 || media.height == 0) {
                        if (PictureMimeType.isHasImage(media.mimeType)) {
                            val imageExtraInfo = MediaUtils.getImageSize(media.path)
                            media.width = imageExtraInfo.width
                            media.height = imageExtraInfo.height
                        } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                            val videoExtraInfo = MediaUtils.getVideoSize(this, media.path)
                            media.width = videoExtraInfo.width
                            media.height = videoExtraInfo.height
                        }
                    }
                }
                // Each pick replaces the whole upload set, so files and URLs from an earlier pick
                // are not sent again.
                mFilesList.clear()
                mImageIds.clear()
                for (media in selectList) {
                    // Picks the most processed file. An item that is only cropped uses cutPath,
                    // any compressed item, cropped or not, uses compressPath, and an untouched
                    // item uses its original path.
                    val path: String = if (media.isCut && !media.isCompressed) {
                        media.cutPath
                    } else if (media.isCompressed || media.isCut && media.isCompressed) {
                        media.compressPath
                    } else {
                        media.path
                    }
                    mFilesList.add(File(path))
                }
                // The upload starts right after each pick, without waiting for the publish button.
                uploadFiles()
                mAdapter?.setList(selectList)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun uploadFiles() {
        OkGo.post<LzyResponse<ArrayList<UploadEntity>>>(Urls.UPLOAD_FILES).isMultipart(true)
            .addFileParams("imgs[]", mFilesList)
            .params("type", "5")
            .params("file_type", "1")
            .execute(object : JsonCallback<LzyResponse<ArrayList<UploadEntity>>>(this) {
                override fun onSuccess(response: Response<LzyResponse<ArrayList<UploadEntity>>>) {
                    super.onSuccess(response)
                    // The server's URLs replace the list in the order they are returned.
                    // dismissLoadingDialog runs on both success and error.
                    val data = response.body().data
                    mImageIds.clear()
                    data.forEach {
                        mImageIds.add(it.url)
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

    private fun publishComment() {
        // Joins the URLs with commas and drops the trailing one, so ["a","b"] becomes "a,b". With
        // no uploads, the img parameter is an empty string.
        val imageIds = StringBuilder()
        for (id in mImageIds) {
            imageIds.append(id)
            imageIds.append(",")
        }
        if (imageIds.isNotEmpty()) {
            imageIds.deleteCharAt(imageIds.length - 1)
        }
        OkGo.post<String>(Urls.ADD_ORDER_COMMENTS).params("user_id", AppInfoUtils.getUserId())
            .params("content", getContent(mContentEt))
            .params("order_id", mOrderId)
            .params("img", imageIds.toString())
            .isMultipart(true)
            .execute(object : StringCallback(this, true) {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // On success a confirmation dialog is shown, and its OK button dismisses it
                    // and closes this screen.
                    MessageDialog.show("评论成功", "请耐心等待审核", "确定").setOkButton { dialog, _ ->
                        dialog.dismiss()
                        finish()
                        false
                    }
                }
            })
    }

    override fun needLoadingView(): Boolean = false

    override fun setLayoutResourceId(): Int = R.layout.activity_to_evaluate

}
