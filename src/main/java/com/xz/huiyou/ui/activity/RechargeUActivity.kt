/*
 * Lets the user top up in one of two ways: redeem a card by number and password, or buy a plan
 * from a server-loaded list and pay with WeChat or Alipay. The plan list is fetched once on load,
 * and its first entry is preselected. The charge button opens a menu that sets mPayType and then
 * calls buyOnline. buyOnline posts the pay type and the selected plan's id, and the server's reply
 * is handed to EasyPay with the WeChat or Alipay handler. Both routes share mPayType and
 * mOnlineEntity, and a successful payment or redemption finishes the activity.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.BottomMenu
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xgr.alipay.alipay.AliPay
import com.xgr.alipay.alipay.AlipayInfoImpli
import com.xgr.easypay.EasyPay
import com.xgr.easypay.callback.IPayCallback
import com.xgr.wechatpay.wxpay.WXPay
import com.xgr.wechatpay.wxpay.WXPayInfoImpli
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.PayEntity
import com.xz.huiyou.entity.RechargeEntity
import com.xz.huiyou.getContent
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.selected
import com.xz.huiyou.ui.adapter.RechargeOnlineAdapter
import com.xz.huiyou.v
import kotlinx.android.synthetic.main.activity_recharge_u.*

class RechargeUActivity : BaseInternetActivity() {

    // Holds 1 for WeChat or 2 for Alipay, taken as the menu index plus one; it is sent to the
    // server as pay_type.
    private var mPayType = 1 //微信

    // The plan currently picked for online purchase; its id is sent as mode_id.
    private lateinit var mOnlineEntity: RechargeEntity

    private val mAdapter by lazy {
        RechargeOnlineAdapter(arrayListOf()).apply {
            // Clears isCheck on every row and then sets it on the tapped row, so only one plan
            // shows as checked; the full notify redraws each row's checked state.
            this.setOnItemClickListener { adapter, view, position ->
                mOnlineEntity = this.data[position]
                for (d in this.data) {
                    d.isCheck = false
                }
                mOnlineEntity.isCheck = true
                this.notifyDataSetChanged()
            }
        }
    }

    override fun initAllViews() {
        // Sets a white status bar with dark icons and pads the title layout below it.
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            titleBar(mTitleLayout)
            statusBarDarkFont(true)
        }.init()
        setTopTitle("充值中心")
        mRechargeOnlineRv.adapter = mAdapter
    }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun setLayoutResourceId(): Int = R.layout.activity_recharge_u

    override fun initViewsListener() {
        // Routes taps on the two tabs, the card confirm button and the charge button to onClick.
        setClick(mRechargeLayout, mRechargeOnline, mConfirmRechargeBtn, mChargeBtn)
    }

    override fun onClick(v: View) {
        super.onClick(v)

        if (v == mChargeBtn) {
            BottomMenu.show(arrayOf("微信", "支付宝")) { dialog, text, index ->
                    mPayType = index + 1
                    buyOnline()
                    false
                }
        } else if (v == mRechargeLayout) {
            // Card tab: shows the card form and hides the plan list and the charge button.
            selected(mRechargeLayout, mRechargeOnline)
            mRechargeCardLayout.v(true)
            mRechargeOnlineRv.v(false)
            mChargeBtn.v(false)
        } else if (v == mRechargeOnline) {
            // Online tab: the reverse of the card tab, showing the plan list and the charge
            // button.
            selected(mRechargeOnline, mRechargeLayout)
            mRechargeCardLayout.v(false)
            mRechargeOnlineRv.v(true)
            mChargeBtn.v(true)
        } else if (v == mConfirmRechargeBtn) {
            recharge()
        }
    }

    override fun loadFromServerOnce() {
        super.loadFromServerOnce()

        // The plan list is requested here, so the online route has data only after this call
        // returns.
        getRechargeList()
    }

    private fun recharge() {
        // type 2 marks a card redemption on the same endpoint used for online purchase.
        // StringCallback shows the success text, and then the activity closes.
        OkGo.post<String>(Urls.USER_RECHARGE)
            .params("type", 2)
            .params("card_number", getContent(mCardNumberEt))
            .params("card_pwd", getContent(mPasswordEt))
            .execute(object : StringCallback(this@RechargeUActivity,msgSuccess = "充值成功"){
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    finish()
                }
            })
    }

    private fun getRechargeList() {
        // Paging uses the base class's mPage and mLimitSize. Page 1 replaces the adapter data, and
        // later pages are appended.
        OkGo.post<LzyResponse<BaseListEntity<ArrayList<RechargeEntity>>>>(Urls.CHARGE_LIST)
            .params("page", mPage)
            .params("page_size", mLimitSize)
            .execute(object : JsonCallback<LzyResponse<BaseListEntity<ArrayList<RechargeEntity>>>>(
                this
            ) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<RechargeEntity>>>>) {
                    super.onSuccess(response)
                    val list = response.body().data.list
                    // The first plan of every loaded page becomes mOnlineEntity and is marked
                    // checked.
                    mOnlineEntity = list[0]
                    mOnlineEntity.isCheck = true
                    if (mPage == 1) {
                        mAdapter.setNewInstance(list)
                    } else {
                        mAdapter.addData(list)
                    }
                }
            })
    }

    private fun buyOnline() {
        // No plan is checked until the plan list has loaded with at least one plan.
        if (!::mOnlineEntity.isInitialized) return
        // mPayType picks the request variant, because the two payment providers reply with
        // different body types.
        if (mPayType == 1) {
            // 微信
            goAgencyWx()
        } else {
            // 支付宝
            goAgencyAlipay()
        }
    }

    private fun goAgencyWx() {
        // type 1 with pay_type 1 asks for WeChat prepay parameters, which are parsed as a
        // PayEntity.
        OkGo.post<LzyResponse<PayEntity>>(Urls.USER_RECHARGE)
            .params("type", 1)
            .params("pay_type", mPayType)
            .params("mode_id", mOnlineEntity.id)
            .execute(object :
                JsonCallback<LzyResponse<PayEntity>>(this) {
                override fun onSuccess(response: Response<LzyResponse<PayEntity>>) {
                    super.onSuccess(response)
                    if (mPayType == 1) {
                        wxpay(response.body().data)
                    }
                }
            })

    }

    private fun goAgencyAlipay() {
        // Same request as the WeChat path, but here data is a single order string for the Alipay
        // SDK.
        OkGo.post<LzyResponse<String>>(Urls.USER_RECHARGE)
            .params("type", 1)
            .params("pay_type", mPayType)
            .params("mode_id", mOnlineEntity.id)
            .execute(object : JsonCallback<LzyResponse<String>>(this) {
                override fun onSuccess(response: Response<LzyResponse<String>>) {
                    super.onSuccess(response)
                    alipay(response.body().data)
                }
            })
    }

    // Copies the server's signed prepay fields one to one into the WeChat pay info. Success shows
    // a toast and closes the screen; failure or cancel only shows a toast, so the user can try
    // again.
    fun wxpay(data: PayEntity) {
        val wxPay = WXPay.getInstance()
        val weChatPayInfo =
            WXPayInfoImpli().apply {
                    timestamp = data.timestamp
                    sign = data.sign
                    prepayId = data.prepayid
                    partnerid = data.partnerid
                    appid = data.appid
                    nonceStr = data.noncestr
                    packageValue = data._package
                }
        EasyPay.pay(wxPay, this@RechargeUActivity, weChatPayInfo, object : IPayCallback {
            override fun success() {
                showT("支付成功")
                finish()
            }

            override fun failed(code: Int, errMsg: String) {
                showT("支付失败")
            }

            override fun cancel() {
                showT("取消支付")
            }
        })
    }

    // The order string is passed unchanged. On success the activity closes without a toast, unlike
    // the WeChat path.
    fun alipay(payInfo: String) {
        val aliPay = AliPay()
        val alipayInfo = AlipayInfoImpli().apply {
            orderInfo = payInfo
        }

        EasyPay.pay(
            aliPay,
            this@RechargeUActivity,
            alipayInfo,
            object : IPayCallback {
                override fun success() {
                    finish()
                }

                override fun failed(code: Int, errMsg: String) {
                    showT("支付失败")
                }

                override fun cancel() {
                    showT("取消支付")
                }
            })
    }
}
