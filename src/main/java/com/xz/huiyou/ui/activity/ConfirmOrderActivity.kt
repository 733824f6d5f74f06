/*
 * Runs a one-item checkout: it shows the goods and spec passed in the intent, lets the user change
 * the quantity, picks a delivery address, then creates the order and pays for it. getAttribute
 * fills the views from the extras, loadFromServerOnce loads the address list and preselects one,
 * and choiceAddress replaces that choice when an AddressEntity is posted on the event bus. The
 * quantity is kept only in the text of mCountTv, so the count buttons and createOrder all read it
 * from there. Paying is a chain: the pay button calls createOrder, whose success calls pay with
 * the new order id, whose success closes the screen.
 */
package com.xz.huiyou.ui.activity

import android.content.Intent
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.addMiddleLine
import com.xz.huiyou.back
import com.xz.huiyou.getContent
import com.xz.huiyou.v
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.AddressEntity
import com.xz.huiyou.entity.CreateOrderEntity
import com.xz.huiyou.entity.GoodsEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.util.startChoiceAddressActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_payment.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConfirmOrderActivity : BaseInternetActivity() {

    private var mPayType: Int = 1

    /**
     * Assigned only in getAttribute, so any read before that call throws.
     */
    private lateinit var mGoodsEntity: GoodsEntity
    private lateinit var mSpecEntity: GoodsEntity.SpecEntity

    /**
     * Stays null until the address list loads or an address event arrives; the pay button checks
     * it before an order is created.
     */
    private var mAddressEntity: AddressEntity? = null

    override fun needLoadingView() = false

    override fun setLayoutResourceId() = R.layout.activity_payment

    override fun initAllViews() {
        // Registering lets choiceAddress receive posted AddressEntity events.
        registerEventBus()

        ImmersionBar.with(this).statusBarColor(R.color.transparent).titleBarMarginTop(tagLayout9)
            .statusBarDarkFont(false).init()
    }

    override fun initViewsListener() {
        setClick(mBackIv)
        setClick(mChoiceAddressLayout)
        setClick(mReduceCountBtn)
        setClick(mAddCountBtn)
        setClick(mGoPayTv)
    }

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        // The casts throw if either extra is missing or is of another type.
        mGoodsEntity = intent.getSerializableExtra("entity") as GoodsEntity
        mSpecEntity = intent.getSerializableExtra("spec") as GoodsEntity.SpecEntity

        // Takes the first banner image, so an empty banner list throws here.
        GlideUtil.loadImage(mGoodsEntity.banner[0], mGoodsIconIv, 59, 59)
        mGoodsNameTv.text = mGoodsEntity.title

        mSpecTv.text = mSpecEntity.name

        // Before any count change, the total shows the price of one unit.
        mGoodsPriceTv.text = mSpecEntity.true_price.back(" ${AppInfoUtils.getSuffix()}")
        mPriceTv.text = mSpecEntity.true_price.back(" ${AppInfoUtils.getSuffix()}")
        mOldPriceTv.addMiddleLine().text =
            mSpecEntity.price.back(" ${AppInfoUtils.getSuffix()}")
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.mReduceCountBtn -> {
                // Reads the current quantity back from the view; text that is not a whole number
                // throws.
                var count = getContent(mCountTv).toInt()
                // Keeps the quantity at one or more: at 1, a tap only shows a toast.
                if (count <= 1) {
                    showT("数量必须大于1件")
                    return
                }
                mCountTv.text = "${--count}"

                // Totals are unit price times count in BigDecimal, e.g. a true_price of 9.9 with
                // count 3 gives 29.7; the struck-through market total uses price the same way.
                val price =
                    mSpecEntity.true_price.toBigDecimal().multiply(count.toBigDecimal())
                val marketPrice =
                    mSpecEntity.price.toBigDecimal().multiply(count.toBigDecimal())

                mPriceTv.text = price.back(" ${AppInfoUtils.getSuffix()}")
                mOldPriceTv.addMiddleLine().text = marketPrice.back(" ${AppInfoUtils.getSuffix()}")
            }

            R.id.mAddCountBtn -> {
                // No upper bound is checked; the totals are recomputed as in the decrease case.
                val count = getContent(mCountTv).toInt() + 1

                mCountTv.text = "$count"

                val price =
                    mSpecEntity.true_price.toBigDecimal().multiply(count.toBigDecimal())
                val marketPrice =
                    mSpecEntity.price.toBigDecimal().multiply(count.toBigDecimal())


                mPriceTv.text = price.back(" ${AppInfoUtils.getSuffix()}")
                mOldPriceTv.addMiddleLine().text = marketPrice.back(" ${AppInfoUtils.getSuffix()}")
            }

            R.id.mGoPayTv -> {
                if (mAddressEntity == null) showTipDialog("未选择配送地址！", 1)
                else createOrder()
            }

            R.id.mBackIv -> finish()

            R.id.mChoiceAddressLayout -> startChoiceAddressActivity(1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun choiceAddress(entity: AddressEntity) {
        mAddressEntity = entity
        mNameTv.text = entity.buy_name
        mPhoneTv.v(true)
        mPhoneTv.text = entity.phone
        mAddressTv.text = entity.address
    }

    /**
     * Sends the quantity as shown in mCountTv; onClick calls this only when mAddressEntity is set.
     */
    private fun createOrder() {
        OkGo.post<LzyResponse<CreateOrderEntity>>(Urls.CREATE_ORDER)
            .params("user_id", AppInfoUtils.getUserId()).params("goods_id", mGoodsEntity.id)
            .params("good_spec_id", mSpecEntity.id)
            .params("buy_count", getContent(mCountTv))
            .params("address_id", mAddressEntity?.id.toString())
            .execute(object : JsonCallback<LzyResponse<CreateOrderEntity>>(this, isShowLoadingDialog = true) {
                override fun onSuccess(response: Response<LzyResponse<CreateOrderEntity>>) {
                    super.onSuccess(response)
                    // Payment starts as soon as the order is created, using the id the server
                    // returned.
                    pay(response.body().data.id.toString())
                }
            })
    }

    fun pay(orderId: String) {
        OkGo.post<String>(Urls.PAY_ORDER).params("order_id", orderId)
            .execute(object : StringCallback(this, msgSuccess = "支付成功") {

                override fun onSuccess(response: Response<String>) {
                    // The screen closes only once payment succeeds.
                    super.onSuccess(response)
                    finish()
                }
            })
    }

    private fun getAddressList() {
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<AddressEntity>>>>(Urls.ADDRESS_LIST)
            .execute(object :
                JsonCallback<LzyResponse<BaseListEntity<ArrayList<AddressEntity>>>>(
                    this
                ) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<AddressEntity>>>>) {
                    super.onSuccess(response)
                    val data = response.body().data.list
                    // The first address is the fallback; a default address takes precedence
                    for ((i, entity) in data.withIndex()) {
                        // Example: for [A, B marked default, C] the choice ends as B; with no
                        // default it stays A; an empty list leaves the previous choice unchanged.
                        if (i == 0) mAddressEntity = entity
                        if (entity.isDefault) mAddressEntity = entity
                    }
                    // Here name and phone share mNameTv, and the address line joins province,
                    // city, county and address, unlike choiceAddress, which fills the phone view
                    // and shows the address field alone.
                    mNameTv.text = "${mAddressEntity?.buy_name} ${mAddressEntity?.phone}"
                    mAddressTv.text =
                        "${mAddressEntity?.province} ${mAddressEntity?.city} ${mAddressEntity?.county} ${mAddressEntity?.address}"
                }
            })
    }

    override fun loadFromServerOnce() {
        super.loadFromServerOnce()

        // The address list is fetched here, so a preselected address can appear before the user
        // opens the chooser.
        getAddressList()

    }

}
