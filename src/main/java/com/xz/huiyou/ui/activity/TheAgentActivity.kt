/*
 * Lets the user apply to become a partner and pay the fee by WeChat or Alipay. On start it fetches
 * the agent settings and keeps the first entry's id and price. The apply button checks the name
 * and phone fields, then a bottom menu sets mPayType and picks the WeChat or Alipay request. Each
 * request posts the same form to APPLY_AGENT and hands the returned payment data to EasyPay. A
 * successful payment closes the screen.
 */
package com.xz.huiyou.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.BottomMenu
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.xgr.alipay.alipay.AliPay
import com.xgr.alipay.alipay.AlipayInfoImpli
import com.xgr.easypay.EasyPay
import com.xgr.easypay.base.IPayInfo
import com.xgr.easypay.base.IPayStrategy
import com.xgr.easypay.callback.IPayCallback
import com.xgr.wechatpay.wxpay.WXPay
import com.xgr.wechatpay.wxpay.WXPayInfoImpli
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.AgentEntity
import com.xz.huiyou.entity.PayEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.getContent
import com.xz.huiyou.isEmpty
import kotlinx.android.synthetic.main.activity_the_agent.*

class TheAgentActivity : BaseInternetActivity() {
    /**
     * Assigned only when getList succeeds; until then it is null and a picked payment sends
     * nothing.
     */
    private var mAgentId: Int? = null
    // Set only from the payment menu choice. Both request builders send it as pay_type, and the
    // WeChat success handler checks it again.
    var mPayType = 1
    //1微信，2支付宝

    override fun needLoadingView(): Boolean = false

    override fun setLayoutResourceId(): Int = R.layout.activity_the_agent

    // Sets the title, makes the status bar transparent with dark text and places the title layout
    // below it, then starts the agent-settings request.
    override fun initAllViews() {
        setTopTitle("合作商")

        ImmersionBar.with(this).apply {
            statusBarColor(R.color.transparent)
            titleBar(mTitleLayout)
            statusBarDarkFont(true)
            init()
        }

        // Runs once per screen creation. Until its response arrives, mAgentId stays null and
        // payment requests are skipped.
        getList()

    }

    override fun initViewsListener() {
        setClick(mApplyBtn)
    }

    // Checks the name first, then the phone, so only the first empty field gets a prompt. The
    // payment menu opens only when both are filled.
    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
            R.id.mApplyBtn -> {
                if (isEmpty(mNameEt)) {
                    showT("请输入姓名")
                    return
                }
                if (isEmpty(mPhoneEt)) {

                    showT("请输入您的联系电话")
                    return
                }

                // Maps the menu index to the pay-type code: index 0 (WeChat) gives 1 and index 1
                // (Alipay) gives 2. The pay type is stored before either request reads it.
                BottomMenu.show(arrayOf("微信", "支付宝")) { _, _, index ->
                        mPayType = index + 1

                        if (mPayType == 1)
                            goAgencyWx()
                        else
                            goAgencyAlipay()


                        false
                    }


            }
        }
    }

    // The `mAgentId ?: return` inside the builder chain leaves the whole function before execute,
    // so no request is sent while the id is null. The response body is parsed as a PayEntity.
    private fun goAgencyWx() {
        OkGo.post<LzyResponse<PayEntity>>(Urls.APPLY_AGENT)
            .params("pay_type", mPayType)
            .params("agent_set_id", mAgentId ?: return)
            .params("user_id", AppInfoUtils.getUserId())
            .params("name", getContent(mNameEt))
            .params("phone", getContent(mPhoneEt))
            .execute(object : JsonCallback<LzyResponse<PayEntity>>(this) {
                override fun onSuccess(response: Response<LzyResponse<PayEntity>>) {
                    super.onSuccess(response)
                    // Always true on this path, since this request is only started when mPayType
                    // is 1.
                    if (mPayType == 1) {
                        wxpay(response.body().data!!)
                    }
                }
            })
    }

    // Posts the same form as the WeChat path, but reads the response data as a plain string and
    // passes it to alipay as the order info.
    private fun goAgencyAlipay() {
        OkGo.post<LzyResponse<String>>(Urls.APPLY_AGENT)
            .params("pay_type", mPayType)
            .params("agent_set_id", mAgentId ?: return)
            .params("user_id", AppInfoUtils.getUserId())
            .params("name", getContent(mNameEt))
            .params("phone", getContent(mPhoneEt))
            .execute(object : JsonCallback<LzyResponse<String>>(this) {
                override fun onSuccess(response: Response<LzyResponse<String>>) {
                    super.onSuccess(response)
                    alipay(response.body().data!!)
                }
            })
    }

    // Copies each server-signed field of PayEntity into the WeChat pay info. Success shows a toast
    // and finishes the activity. Failure or cancel only shows a toast, so the user stays on the
    // screen and can apply again.
    fun wxpay(data: PayEntity) {

        EasyPay.pay(
            WXPay.getInstance(), this, WXPayInfoImpli().apply {
                setTimestamp(data.timestamp)
                setSign(data.sign)
                setPrepayId(data.prepayid)
                setPartnerid(data.partnerid)
                setAppid(data.appid)
                setNonceStr(data.noncestr)
                setPackageValue(data._package)
            }, object : IPayCallback {
                override fun success() {
                    showT("支付成功")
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


    // Unlike wxpay, success finishes the activity without a toast.
    fun alipay(payInfo: String) {
        EasyPay.pay(AliPay(), this, AlipayInfoImpli().apply {
            setOrderInfo(payInfo)
        }, object : IPayCallback {
            override fun success() {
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

    // Only the first list entry is used. Its id becomes agent_set_id for both payment requests,
    // and its price string is shown as-is in mPriceTv.
    private fun getList() {
        OkGo.post<LzyResponse<BaseListEntity<ArrayList<AgentEntity>>>>(Urls.GET_AGENT_SET)
            .execute(object : JsonCallback<LzyResponse<BaseListEntity<ArrayList<AgentEntity>>>>() {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<AgentEntity>>>>) {
                    super.onSuccess(response)
                    val data: AgentEntity = response.body().data!!.list[0]

                    mAgentId = data.id
                    mPriceTv.text = data.price

                }
            })
    }

}
