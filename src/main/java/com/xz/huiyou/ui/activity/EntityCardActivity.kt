/*
 * Lets the user pick one of a fixed set of card packages and a delivery address, then pay through
 * a two-step server flow. Tapping a row moves the checked flag and mCardEntity to that row, and an
 * AddressEntity posted on the event bus fills mAddressEntity and the address views. The apply
 * button needs an address first, then a bottom menu sets mPayType and calls createOrder. The order
 * id it returns goes to goAgencyWx or goAgencyAlipay, chosen by mPayType. Those fetch payment
 * parameters for the same mPayType and pass them to wxpay or alipay, and a successful payment
 * closes the screen.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.BottomMenu
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xgr.alipay.alipay.AliPay
import com.xgr.alipay.alipay.AlipayInfoImpli
import com.xgr.easypay.EasyPay
import com.xgr.easypay.callback.IPayCallback
import com.xgr.wechatpay.wxpay.WXPay
import com.xgr.wechatpay.wxpay.WXPayInfoImpli
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.AddressEntity
import com.xz.huiyou.entity.EntityCardEntity
import com.xz.huiyou.entity.PayEntity
import com.xz.huiyou.entity.RechargeEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.ui.adapter.RechargeOnlineAdapter
import com.xz.huiyou.util.launch
import com.xz.huiyou.util.startChoiceAddressActivity
import com.xz.huiyou.v
import kotlinx.android.synthetic.main.activity_entity_card.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EntityCardActivity : BaseInternetActivity() {
   /**
    * This is a fixed package list, and only the first entry starts with its check flag set, which
    * matches the default mCardEntity below.
    */
   private val mList = arrayListOf(
           RechargeEntity("2500", "实体卡", "数量：5000张", "购买后将进行快递邮寄", true, "8333"), RechargeEntity("4500", "实体卡", "数量：10000张", "购买后将进行快递邮寄", false,"15000",),
           RechargeEntity("8000", "实体卡", "数量：20000张", "购买后将进行快递邮寄", false,"26666",), RechargeEntity("14000", "实体卡", "数量：40000张", "购买后将进行快递邮寄", false,"46666",),
           RechargeEntity("18000", "实体卡", "数量：60000张", "购买后将进行快递邮寄", false,"60000",))
   /**
    * It defaults to the first package, so an order can be placed without tapping any row.
    */
   private var mCardEntity: RechargeEntity = mList[0]
   /**
    * It stays null until choiceAddress receives an event, and the apply button stops while it is
    * null, which the non-null assertion in createOrder depends on.
    */
   private var mAddressEntity:AddressEntity?=null
    private val mAdapter: RechargeOnlineAdapter by lazy {
        val adapter = RechargeOnlineAdapter(mList)
        // Every row's flag is cleared before the tapped row is set, so exactly one row stays
        // checked; notifyDataSetChanged redraws all rows because both the old and the new row
        // change.
        adapter.setOnItemClickListener { adapter, view, position ->
            mCardEntity = adapter.data[position] as RechargeEntity
            adapter.data.forEach {
                it as RechargeEntity
                it.isCheck = false
            }
            mCardEntity.isCheck = true
            adapter.notifyDataSetChanged()
        }
        adapter
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_entity_card
    }

    override fun initAllViews() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .titleBar(R.id.mCommonTitleLayout)
                .statusBarDarkFont(true)
                .init()
        // Registered here so that choiceAddress can receive the AddressEntity picked after
        // mChoiceAddressLayout is tapped.
        registerEventBus()
        setTopTitle("实体卡购买", rightTitle = "查看订单")
        mEntityCardRv.adapter = mAdapter
    }

    override fun initViewsListener() {
        setClick(mChoiceAddressLayout,mApplyBtn)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v) {
            mRightTitleTv->{
                launch(EntityCardOrderActivity::class.java)
            }
            mChoiceAddressLayout -> {
               // The chosen address is applied by choiceAddress when an AddressEntity is posted on
               // the event bus.
               startChoiceAddressActivity(1)
            }
            mApplyBtn->{
                if(mAddressEntity==null){
                    showT("请选择地址")
                    return
                }
                // Menu index 0 becomes mPayType 1 and index 1 becomes 2. The loading dialog shown
                // here is dismissed only in the callbacks of the payment-parameter requests.
                BottomMenu.show(arrayOf("微信", "支付宝")) { _, _, index ->
                            showLoadingDialog()
                            mPayType= index + 1
                            createOrder()
                            false
                        }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun choiceAddress(entity: AddressEntity){
        mAddressEntity=entity
        mNameTv.text=entity.buy_name
        mPhoneTv.v(true)
        mPhoneTv.text=entity.phone
        mAddressTv.text=entity.address
    }

    private fun createOrder(){
        // It sends the selected package's count and the stored address id, and the id of the
        // returned order feeds the second request.
        OkGo.post<LzyResponse<EntityCardEntity>>(Urls.CARD_ORDER)
                .params("buy_count",mCardEntity.count)
                .params("address_id",mAddressEntity!!.id)
                .params("user_id", AppInfoUtils.getUserId())
                .execute(object :JsonCallback<LzyResponse<EntityCardEntity>>(this){
                    override fun onSuccess(response: Response<LzyResponse<EntityCardEntity>>) {
                        super.onSuccess(response)
                        // mPayType 1 came from menu index 0, and any other value takes the
                        // goAgencyAlipay branch.
                        if(mPayType==1){
                            goAgencyWx(response.body().data.id)
                        }else{
                            goAgencyAlipay(response.body().data.id)
                        }
                    }
                })
    }
     /**
      * The bottom menu writes it before createOrder runs, and both payment requests read it again,
      * so all three steps use the same value.
      */
     var mPayType = 1
    /**
     * 充值-微信支付
     */
    internal fun goAgencyWx(orderId:String) {
        // This uses the same endpoint as goAgencyAlipay, and only the parsed response type
        // differs: here the data is read as a PayEntity object.
        OkGo.post<LzyResponse<PayEntity>>(Urls.CARD_ORDER_RECHARGE)
                .params("pay_type", mPayType)
                .params("order_id", orderId)
                .execute(object : JsonCallback<LzyResponse<PayEntity>>(this) {

                    override fun onSuccess(response: Response<LzyResponse<PayEntity>>) {
                        super.onSuccess(response)

                        dismissLoadingDialog()
                        // 支付微信充值
                        wxpay(response.body().data)

                    }
                })
    }
    /**
     * 充值-支付宝
     */
    internal fun goAgencyAlipay(orderId:String) {
        // Here the data is read as a plain String and passed to alipay as the order info.
        OkGo.post<LzyResponse<String>>(Urls.CARD_ORDER_RECHARGE)
                .params("pay_type", mPayType)
                .params("order_id", orderId)
                .execute(object : JsonCallback<LzyResponse<String>>(this) {

                    override fun onSuccess(response: Response<LzyResponse<String>>) {
                        super.onSuccess(response)
                        dismissLoadingDialog()
                        // 支付宝充值
                        alipay(response.body().data)

                    }
                })
    }
    override fun needLoadingView(): Boolean {
        return false
    }

    /**
     * 微信支付
     */
     fun wxpay(wxpay: PayEntity) {
         // Each server field is copied into WXPayInfoImpli. On success a toast is shown and the
         // activity finishes, while failure or cancel only shows a toast and leaves the screen
         // open for another try.
         EasyPay.pay(WXPay.getInstance(), this, WXPayInfoImpli().apply {
             timestamp = wxpay.timestamp
             sign = wxpay.sign
             prepayId = wxpay.prepayid
             partnerid = wxpay.partnerid
             appid = wxpay.appid
             nonceStr = wxpay.noncestr
             packageValue = wxpay._package
         }, object : IPayCallback {
             override fun success() {
                 showT("支付成功，请留意订单发货")
                 finish()
             }

             override fun failed(code: Int, message: String) {
                 showT("支付失败")
             }

             override fun cancel() {
                 showT("取消支付")
             }
         })
    }

    /**
     * 支付宝支付
     */
     fun alipay(alipay:String) {
         // Only the server string is needed here, and the callbacks behave as they do in wxpay.
         EasyPay.pay(AliPay(), this, AlipayInfoImpli().apply {
             orderInfo = alipay
         }, object : IPayCallback {
             override fun success() {
                 showT("支付成功，请留意订单发货")
                 finish()
             }

             override fun failed(code: Int, msg: String) {
                 showT("支付失败")
             }

             override fun cancel() {
                 showT("取消支付")
             }
         })
    }
}
