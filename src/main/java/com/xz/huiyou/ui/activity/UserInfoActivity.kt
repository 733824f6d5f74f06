/*
 * Shows the signed-in user's avatar, nickname and phone number, and lets the user change the
 * avatar or the nickname. A nickname change goes from InputDialog to updateUserNickName. An avatar
 * change goes from the picker result in onActivityResult to uploadFiles and then to updateHeader.
 * Each successful save calls getUserInfo, which reloads the user from the server, fills the views,
 * caches the user and then calls updateProfile. updateProfile pushes the same nickname and avatar
 * to the Tencent IM profile. getUserInfo and updateProfile share mNickName and mIconUrl, so the
 * fields must be set before updateProfile reads them.
 */
package com.xz.huiyou.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.InputDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.MediaExtraInfo
import com.luck.picture.lib.tools.MediaUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.isEmpty
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.chat.helper.TUIKitLiveListenerManager
import com.xz.huiyou.chat.util.DemoLog
import com.xz.huiyou.entity.UploadEntity
import com.xz.huiyou.entity.UserEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.util.GlideUtil
import kotlinx.android.synthetic.main.activity_userinfo.*
import java.io.File

class UserInfoActivity : BaseInternetActivity() {

    /**
     * Holds the latest nickname, set from the dialog or from the server; updateProfile sends it to
     * IM as-is, even when empty.
     */
    private var mNickName: String = ""
    /**
     * Holds the server's avatar URL and stays null until getUserInfo succeeds. updateProfile then
     * leaves faceUrl unset, but still copies this value into the TUIKit config.
     */
    private var mIconUrl: String? = null

    override fun initAllViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .titleBar(mTitleLayout)
            .statusBarDarkFont(true)
            .init()
        setTopTitle("个人中心")
    }

    override fun initViewsListener() {
        // Both rows route their taps to onClick below.
        setClick(mHeaderLayout, mNickNameLayout)
    }

    override fun needLoadingView() = false

    override fun setLayoutResourceId() = R.layout.activity_userinfo

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Crop is requested, and the chosen image is handled in onActivityResult under
            // PictureConfig.CHOOSE_REQUEST.
            R.id.mHeaderLayout -> choicePic(1, needCrop = true)
            R.id.mNickNameLayout -> {
                InputDialog.show("修改昵称", "请输入最新昵称", "修改", "取消")
                    .setOkButton { _, _, inputStr ->
                        if (!isEmpty(inputStr)) {
                            // Set before the request goes out, but getUserInfo overwrites it with
                            // the server's value once the save succeeds.
                            mNickName = inputStr
                            updateUserNickName(inputStr)
                        } else {
                            showT("请输入昵称")
                        }
                        // Returning false does not hold the dialog open, so it closes even after
                        // the empty-input toast.
                        false
                    }
            }
        }
    }

    /**
     * 修改昵称
     */
    private fun updateUserNickName(nickName: String) {
        // Uses the same update endpoint as updateHeader, sending only the nickname field with the
        // user id.
        OkGo.post<String>(Urls.UPDATE_USER_INFO)// 请求方式和请求url
            .params("user_id", AppInfoUtils.getUserId())
            .params("nickname", nickName)
            .execute(object : StringCallback(this, true, msgSuccess = "昵称修改成功") {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // Reloads from the server so the views, the cached user and the IM profile all
                    // show the saved nickname.
                    getUserInfo()
                }
            })
    }


    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        OkGo.get<LzyResponse<UserEntity>>(Urls.GET_USER_INFO)// 请求方式和请求url
            .execute(object : JsonCallback<LzyResponse<UserEntity>>() {
                override fun onSuccess(response: Response<LzyResponse<UserEntity>>) {
                    super.onSuccess(response)
                    // The server's values replace the local fields, so whatever was typed or
                    // uploaded is shown only as the server stored it.
                    val data = response.body().data
                    mNickName = data.nickname
                    mNickNameTv.text = mNickName
                    mIconUrl = data.avatar
                    GlideUtil.loadImage(mIconUrl, mUserAvatarIv, 43, 43)
                    mPhoneNumberTv.text = data.phone

                    // 缓存信息
                    AppInfoUtils.saveUser(data)
                    // Closes the loading dialog that uploadFiles opened on the avatar path.
                    dismissLoadingDialog()
                    // Must come after mNickName and mIconUrl are assigned above, because
                    // updateProfile reads both fields.
                    updateProfile()
                }
            })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks fall through to the empty branches and change nothing.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val result = PictureSelector.obtainMultipleResult(data)

                    for (media in result) {
                        // When the picker reports a zero width or height, the dimensions are read
                        // from the file itself, using the image or video helper that matches the
                        // mime type.
                        if (media.width == 0 || media.height == 0) {
                            if (PictureMimeType.isHasImage(media.mimeType)) {
                                val imageExtraInfo: MediaExtraInfo = MediaUtils.getImageSize(
                                    media.path
                                )
                                media.width = imageExtraInfo.width
                                media.height = imageExtraInfo.height
                            } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                                val videoExtraInfo: MediaExtraInfo = MediaUtils.getVideoSize(
                                    this, media.path
                                )
                                media.width = videoExtraInfo.width
                                media.height = videoExtraInfo.height
                            }
                        }
                    }
                    // Only the first selected item is uploaded.
                    val media = result[0]

                    // If the image was cropped but not compressed, cutPath is used. If it was
                    // compressed, with or without cropping, compressPath is used. Otherwise the
                    // original path is used. The second condition's cut-and-compressed clause is
                    // already covered by isCompressed.
                    val path = if (media.isCut && !media.isCompressed)
                    // 裁剪过
                        media.cutPath
                    else if (media.isCompressed || media.isCut && media.isCompressed)
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        media.compressPath
                    else
                    // 原图
                        media.path
                    //开始上传到服务器

                    uploadFiles(File(path))
                }
                else -> {
                }
            }
            else -> {
            }
        }
    }


    private fun uploadFiles(file: File) {
        // The dialog opened here is closed in onError below or, after a successful chain, by
        // getUserInfo.
        showLoadingDialog()
        val fileList = ArrayList<File>()
        fileList.add(file)
        // Sends a multipart request with the single file placed in the imgs[] list field.
        OkGo.post<LzyResponse<ArrayList<UploadEntity>>>(Urls.UPLOAD_FILES)
            .isMultipart(true)
            .addFileParams("imgs[]", fileList)
            .params("type", "4")
            .params("file_type", "1")
            .execute(object :
                JsonCallback<LzyResponse<ArrayList<UploadEntity>>>(this) {
                override fun onSuccess(response: Response<LzyResponse<ArrayList<UploadEntity>>>) {
                    super.onSuccess(response)
                    // The server path of the first returned upload entry becomes the new avatar
                    // value.
                    updateHeader(response.body().data[0].path)
                }

                override fun onError(response: Response<LzyResponse<ArrayList<UploadEntity>>>) {
                    super.onError(response)
                    dismissLoadingDialog()
                    Log.e("上传失败", "哭哭哭 ")
                }
            })
    }

    /**
     * 修改头像
     */
    fun updateHeader(header: String) {
        // Posts to the same endpoint as updateUserNickName, with only the avatar field set.
        OkGo.post<String>(Urls.UPDATE_USER_INFO)// 请求方式和请求url
            .params("user_id", AppInfoUtils.getUserId())
            .params("avatar", header)
            .execute(object : StringCallback(this, msgSuccess = "头像修改成功") {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    getUserInfo()
                }
            })
    }


    override fun refreshWhenBack() {
        super.refreshWhenBack()
        // Reloads the profile whenever the base class calls refreshWhenBack.
        getUserInfo()
    }

    // 修改个人资料
    private fun updateProfile() {
        val profile = V2TIMUserFullInfo()
        //修改头像
        if (!TextUtils.isEmpty(mIconUrl)) profile.faceUrl = mIconUrl
        //修改昵称
        profile.nickname = mNickName
        //加好友验证方式
        profile.allowType = V2TIMUserFullInfo.V2TIM_FRIEND_ALLOW_ANY

        // The result arrives asynchronously; a failure only logs and shows a toast, so the server
        // and IM profiles can differ.
        V2TIMManager.getInstance().setSelfInfo(profile, object : V2TIMCallback {
            override fun onError(code: Int, desc: String) {
                DemoLog.e(
                    "ProfileLayout.TAG",
                    "modifySelfProfile err code = $code, desc = $desc"
                )
                ToastUtil.toastShortMessage("Error code = $code, desc = $desc")
            }

            override fun onSuccess() {
                DemoLog.i("ProfileLayout.TAG", "modifySelfProfile success")
                // Copies the same values into the TUIKit config, then asks the call listener to
                // refresh, so local IM screens show the new avatar and name.
                TUIKitConfigs.getConfigs().generalConfig.userFaceUrl = mIconUrl
                TUIKitConfigs.getConfigs().generalConfig.userNickname = mNickName
                TUIKitLiveListenerManager.getInstance().getBaseCallListener().refreshUserInfo()
            }
        })
    }

}
