/*
 * Form screen that creates a shipping address or edits one, depending on the boolean "type" intent
 * extra. In edit mode getAttribute fills the name, phone and address fields and the default toggle
 * from the parcelable "entity". onCitySelect stores the chosen region parts. Confirm validates the
 * fields in order and stops at the first failure with a toast. It then posts to
 * ADD_AND_UPDATE_ADDRESS, and edit mode adds the entity id. The activity finishes once the
 * StringCallback reports success.
 */
package com.xz.huiyou.ui.activity

import android.content.Intent
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseWithConditionActivity
import com.xz.huiyou.entity.AddressEntity
import com.xz.huiyou.getContent
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.isEmpty
import com.xz.huiyou.isValidPhoneNumber
import kotlinx.android.synthetic.main.activity_add_or_edit_address.*

class AddOrEditAddressActivity: BaseWithConditionActivity() {

    var mEntity: AddressEntity? = null

    // Lazy, so the intent is read on first use in getAttribute. A missing extra gives false, which
    // means add mode.
    val mEditAddress: Boolean by lazy { intent.getBooleanExtra("type", false) }
    // Starts true, so a new address is default unless toggled off. Edit mode replaces it with the
    // entity's flag.
    private var mDefaultAddress = true
    // These three are filled only by onCitySelect and are sent as empty strings when no region was
    // picked.
    private var mProvince = ""
    private var mCity = ""
    private var mArea = ""

    override fun needLoadingView(): Boolean = false

    override fun setLayoutResourceId(): Int = R.layout.activity_add_or_edit_address

    override fun initAllViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .titleBarMarginTop(tagLayout13)
            .statusBarDarkFont(false)
            .init()
    }

    override fun initViewsListener() {
        setClick(mPlaceTv, mDefaultAddressIv, mConfirmTv)
    }

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        if (mEditAddress) {
            setTopTitle("编辑地址", titleTvColor = R.color.white, leftIv = R.drawable.back_white,
                bgColor = R.color.transparent)
            mEntity = intent.getParcelableExtra("entity")
            mNameEt.setText(mEntity?.buy_name)
            mPhoneNumberEt.setText(mEntity?.phone)
            mAddressEt.setText(mEntity?.address)
            // Only the exact string "1" counts as default. Any other value, or a null entity,
            // turns the toggle off.
            mDefaultAddress = mEntity?.is_default == "1"
            if (mDefaultAddress) {
                mDefaultAddress = true
                mDefaultAddressIv.setImageResource(R.drawable.on)
            }else {
                mDefaultAddressIv.setImageResource(R.drawable.off)
            }
        }else {
            setTopTitle("新增地址", titleTvColor = R.color.white, leftIv = R.drawable.back_white,
                bgColor = R.color.transparent)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            R.id.mPlaceTv -> showCity()
            R.id.mDefaultAddressIv -> {
                // Flips both the stored flag and the icon. The flag is sent later as is_default 1
                // or 0.
                mDefaultAddress = !mDefaultAddress
                if (mDefaultAddress) {
                    mDefaultAddressIv.setImageResource(R.drawable.on)
                }else {
                    mDefaultAddressIv.setImageResource(R.drawable.off)
                }
            }
            R.id.mConfirmTv -> {
                // Checks run name, phone presence, phone format, then address. The first failure
                // toasts and returns, so no request is sent.
                if (isEmpty(mNameEt)) {
                    showT("请输入收货人姓名")
                    return
                }
                if (isEmpty(mPhoneNumberEt)) {
                    showT("请输入收货人电话")
                    return
                }
                if (!isValidPhoneNumber(getContent(mPhoneNumberEt))) {
                    showT("手机号码格式不正确")
                    return
                }
                if (isEmpty(mAddressEt)) {
                    showT("请输入收货地址")
                    return
                }
                if (mEditAddress) {
                    updateAddress()
                }else {
                    addNewAddress()
                }
            }
        }
    }

    private fun addNewAddress() {
        // The selected area goes out under the "county" key.
        val request = OkGo.post<String>(Urls.ADD_AND_UPDATE_ADDRESS)
            .params("user_id", AppInfoUtils.getUserId())
            .params("province", mProvince)
            .params("city", mCity)
            .params("county", mArea)
            .params("address", getContent(mAddressEt))
            .params("buy_name", getContent(mNameEt))
            .params("phone", getContent(mPhoneNumberEt))
        if (mDefaultAddress) {
            request.params("is_default", 1)
        }else {
            request.params("is_default", 0)
        }
        // The callback shows the default loading text. super.onSuccess closes the dialog and
        // toasts the success text before finish closes the screen.
        request.execute(object: StringCallback(this, msgSuccess = "添加成功") {
            override fun onSuccess(response: Response<String>) {
                super.onSuccess(response)
                finish()
            }
        })
    }

    private fun updateAddress() {
        // Same endpoint and fields as addNewAddress, plus "id" from the edited entity. A null id
        // is sent as the text "null".
        val request = OkGo.post<String>(Urls.ADD_AND_UPDATE_ADDRESS)
            .params("id", mEntity?.id.toString())
            .params("user_id", AppInfoUtils.getUserId())
            .params("province", mProvince)
            .params("city", mCity)
            .params("county", mArea)
            .params("address", getContent(mAddressEt))
            .params("buy_name", getContent(mNameEt))
            .params("phone", getContent(mPhoneNumberEt))
        if (mDefaultAddress) {
            request.params("is_default", 1)
        }else {
            request.params("is_default", 0)
        }
        request.execute(object: StringCallback(this, msgSuccess = "修改成功") {
            override fun onSuccess(response: Response<String>) {
                super.onSuccess(response)
                finish()
            }
        })
    }

    // toString turns a null part into the text "null". Example: ("A", "B", "C") stores each part
    // and shows "A B C".
    override fun onCitySelect(province: String?, city: String?, area: String?) {
        super.onCitySelect(province, city, area)
        mProvince = province.toString()
        mCity = city.toString()
        mArea = area.toString()
        mPlaceTv.text = "$province $city $area"
    }
}
