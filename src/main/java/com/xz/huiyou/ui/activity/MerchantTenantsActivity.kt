/*
 * Collects a merchant application (shop name, category, WeChat id, phone, region, street address
 * and a business licence image) and posts it to Urls.APPLY_MERCHANT. The licence image is picked
 * through the base activity's choicePic, comes back in onActivityResult, is previewed in
 * mLicenceIv and is uploaded. The path returned by the upload is stored in mLicence, and both the
 * submit check and the request depend on it. The category comes from an options picker over
 * mClassifyList and the region from onCitySelect, and each is written both into a field and into
 * its text view. On a successful submit a success message is passed to the callback and the screen
 * closes.
 */
package com.xz.huiyou.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.MediaUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseWithConditionActivity
import com.xz.huiyou.entity.UploadEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.isEmpty
import com.xz.huiyou.getContent
import com.xz.huiyou.util.GlideUtil
import kotlinx.android.synthetic.main.activity_merchant_tenants.*
import java.io.File

/**
 * 功能描述：商家入驻页面
 */
class MerchantTenantsActivity : BaseWithConditionActivity() {
    override fun setLayoutResourceId(): Int {
        return R.layout.activity_merchant_tenants
    }

    /**
     * 营业执照地址
     */
    var mLicence = ""

    /**
     * 选择的省市区
     */
    private var mProvince = ""
    /**
     * These are filled only by onCitySelect, which also sets the address text view that the submit
     * check reads, so a passing check means they were set together.
     */
    private var mCity = ""
    private var mArea = ""

    /**
     * 主营分类 数据和 展示
     */
    private var mClassifyList = arrayListOf("五金", "海鲜", "电器")
    /**
     * Set by the picker and sent as classify_name; mMerchantTypeTv only displays the same value.
     */
    private var mClassify = ""

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun initAllViews() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.transparent)
        immersionBar.titleBar(mTitleLayout)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
        setTopTitle("商家入驻")
    }

    override fun initViewsListener() {
        setClick(mLicenceLayout, mCompleteBtn, mMerchantAddressTv, mMerchantTypeTv)
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View) {
        super.onClick(v)

        when (v) {
            mMerchantTypeTv -> {
                getClassify()
            }
            mMerchantAddressTv -> {
                showCity()
            }
            mLicenceLayout -> {
                // Asks for one image without cropping; the result comes back through
                // onActivityResult.
                choicePic(1, needCrop = false)
            }
            mCompleteBtn -> {
                // Checks run in form order and stop at the first empty input, so each tap shows at
                // most one toast.
                if (isEmpty(mMerchantNameEt)) {
                    showT("请填写店铺名称")
                    return
                }
                if (isEmpty(mMerchantTypeTv)) {
                    showT("请选择店铺经营分类")
                    return
                }
                if (isEmpty(mWxEt)) {
                    showT("请输入您的微信号")
                    return
                }
                if (isEmpty(mContactPhoneEt)) {
                    showT("请填写店铺电话")
                    return
                }
                if (isEmpty(mMerchantAddressTv)) {
                    showT("请选择所在城市")
                    return
                }
                if (isEmpty(mMerchantAddressEt)) {
                    showT("请填写详细街道地址、门牌号")
                    return
                }
                // Tests the uploaded path, not the picked image, so a failed upload or one still
                // running blocks submission.
                if (isEmpty(mLicence)) {
                    showT("请上传营业执照")
                    return
                }

                applyMerchant()
            }
        }
    }

    /**
     * 图片选择回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val list = PictureSelector.obtainMultipleResult(data)
                    for (media in list) {
                        // Fills in missing dimensions by reading them from the file, using the
                        // image size reader or the video size reader according to the mime type.
                        if (media.width == 0 || media.height == 0) {
                            if (PictureMimeType.isHasImage(media.mimeType)) {
                                val imageSize = MediaUtils.getImageSize(media.path)
                                media.width = imageSize.width
                                media.height = imageSize.height
                            } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                                val imageSize = MediaUtils.getVideoSize(this, media.path)
                                media.width = imageSize.width
                                media.height = imageSize.height
                            }
                        }
                    }
                    // Only the first selected item is used.
                    val media = list[0]
                    // Prefers the compressed file whenever one exists, then the cropped file, then
                    // the original; e.g. a cut item that is not compressed gives cutPath, and a
                    // compressed item gives compressPath whether or not it was cut.
                    val path = if (media.isCut && !media.isCompressed) {
                        // 裁剪过
                        media.cutPath
                    } else if (media.isCompressed || media.isCut && media.isCompressed) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        media.compressPath
                    } else {
                        // 原图
                        media.path
                    }

                    GlideUtil.loadImage(path, mLicenceIv, 156, 98)
                    // The preview is shown before the upload finishes, so mLicence can still be
                    // empty while an image is visible.
                    uploadFiles(File(path))
                }
            }
        }
    }

    /**
     * 上传营业执照
     */
    private fun uploadFiles(file: File) {
        showLoadingDialog()
        val fileList = ArrayList<File>()
        fileList.add(file)

        OkGo.post<LzyResponse<ArrayList<UploadEntity>>>(Urls.UPLOAD_FILES)
            .isMultipart(true)
            .addFileParams("imgs[]", fileList)
            .params("type", "3")
            .params("file_type", "1")
            .execute(object :
                JsonCallback<LzyResponse<ArrayList<UploadEntity>>>(this@MerchantTenantsActivity) {
                override fun onSuccess(response: Response<LzyResponse<ArrayList<UploadEntity>>>) {
                    super.onSuccess(response)
                    // Keeps the path of the first returned entry as the licence address, which is
                    // later sent as yyzz.
                    mLicence = response.body().data[0].path
                }

                override fun onError(response: Response<LzyResponse<ArrayList<UploadEntity>>>) {
                    super.onError(response)
                    dismissLoadingDialog()
                    Log.e("上传失败","哭哭哭 ")
                }
            })
    }

    /**
     * 主营分类选择器
     */
    private fun getClassify() {
        // The picker's first-column index options1 maps straight into mClassifyList, e.g. 1 gives
        // 海鲜.
        val pvOptions =
            OptionsPickerBuilder(
                this
            ) { options1, _, _, _ ->
                mClassify = mClassifyList[options1]
                mMerchantTypeTv.text = mClassify
            }.build<Any>()
        pvOptions.setPicker(mClassifyList)
        pvOptions.show()
    }

    /**
     * 申请成为商家
     */
    private fun applyMerchant() {
        // Province, city and county come from the fields set in onCitySelect, yyzz comes from
        // mLicence, and content is read from mContactNameEt.
        OkGo.post<String>(Urls.APPLY_MERCHANT)
            .params("name", getContent(mMerchantNameEt))
            .params("wx", getContent(mWxEt))
            .params("classify_name", mClassify)
            .params("phone", getContent(mContactPhoneEt))
            .params("address", getContent(mMerchantAddressEt))
            .params("content", getContent(mContactNameEt))
            .params("province", mProvince)
            .params("city", mCity)
            .params("county", mArea)
            .params("user_id", AppInfoUtils.getUserId())
            .params("yyzz", mLicence)
            .execute(object : StringCallback(this@MerchantTenantsActivity, msgSuccess = "申请成功，等待审核") {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    finish()
                }
            })
    }

    /**
     * 城市选择回调
     */
    override fun onCitySelect(province: String?, city: String?, area: String?) {
        super.onCitySelect(province, city, area)
        // Calling toString on a null argument yields the text "null", so a missing part is stored
        // and displayed as that word.
        mProvince = province.toString()
        mCity = city.toString()
        mArea = area.toString()
        mMerchantAddressTv.text = "$mProvince $mCity $mArea"
    }
}
