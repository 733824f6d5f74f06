/*
 * Loads the bill for one utility account from the recharge service and lets the user pay it in
 * points. getAttribute reads the chosen item, account number, company name and utility kind from
 * the intent, then starts getBill, so those fields are set before any request uses them. The
 * bill's details fill the list, and its amount due goes into the amount field, which recomputes
 * the points shown. Tapping pay posts an order with the entered amount and closes the screen once
 * it succeeds.
 */
package com.xz.huiyou.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.copy
import com.xz.huiyou.entity.RechargeInfoEntity
import com.xz.huiyou.entity.RechargeStepEntity
import com.xz.huiyou.entity.RechargeUserInfoEntity
import com.xz.huiyou.getContent
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.ui.adapter.RechargeUserAdapter
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_recharge_step_two.*

/**
 * 缴费--第二步: the account's bill from bm001, then the payment in points (api/lfOrder).
 */
class RechargeStepTwoActivity : BaseInternetActivity() {

    private lateinit var mEntity: RechargeStepEntity
    private var mHuhao = ""
    private var mCompanyName = ""
    /** 0 water, 1 electricity, 2 gas; the order and percent types are 2, 3 and 4. */
    private var mFrom = 0
    private val mAdapter by lazy { RechargeUserAdapter(arrayListOf()) }

    override fun needLoadingView() = false

    override fun setLayoutResourceId() = R.layout.activity_recharge_step_two

    override fun initAllViews() {
        setTopTitle("缴费")
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(mTitleLayout).statusBarDarkFont(true).init()
        mInfoRv.adapter = mAdapter
    }

    override fun initViewsListener() {
        setClick(mPayBtn)
        // Tapping a child view of a row copies that row's content and shows the copy message.
        mAdapter.setOnItemChildClickListener { _, _, position -> copy(mAdapter.data[position].content, "复制成功") }
        mMoneyEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every edit, including the setText in getBill, so the points line always
            // follows the amount field.
            override fun afterTextChanged(s: Editable?) = showPoints()
        })
    }

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        mEntity = intent.getSerializableExtra("entity") as RechargeStepEntity
        mHuhao = intent.getStringExtra("huhao").toString()
        mCompanyName = intent.getStringExtra("companyName").toString()
        mFrom = intent.getIntExtra("from", 0)
        getBill()
    }

    // Blank or non-numeric input counts as 0.0, which shows 0.00 points and makes onClick refuse
    // to pay.
    private fun price() = getContent(mMoneyEt).toDoubleOrNull() ?: 0.0

    private fun showPoints() {
        // The rate key is mFrom + 2, the same value sent as the order type, so gas (mFrom 2) reads
        // rate "4". With an amount of 100 and a rate of 0.5, the text is 需支付50.00积分.
        mPointsTv.text = "需支付" + String.format("%.2f", price() * AppInfoUtils.getPercent((mFrom + 2).toString()).toDouble()) + "积分"
    }

    private fun getBill() {
        // A LinkedHashMap keeps the fields in the order they are put, so the fields passed to the
        // signer are the same fields, in the same order, that are added to the request below.
        val paramMap = LinkedHashMap<String, List<String>>()
        paramMap["timestamp"] = listOf(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
        paramMap["access_token"] = listOf("YOUR_ACCESS_TOKEN")
        paramMap["v"] = listOf("1.1")
        paramMap["method"] = listOf("bm.elife.directRecharge.waterCoal.ubqs")
        paramMap["itemId"] = listOf(mEntity.itemPropsListResponse.itemId)
        paramMap["rechargeAccount"] = listOf(mHuhao)
        // The sign is computed from the complete map before the loop adds the individual fields to
        // the request.
        val request = OkGo.post<String>(Urls.WATER_ELECTRICITY_GAS_RECHARGE).params("sign", getRechargeSign(paramMap))
        paramMap.forEach { (key, value) -> request.params(key, value[0]) }
        request.execute(object : StringCallback(this@RechargeStepTwoActivity) {
            override fun onSuccess(response: Response<String>) {
                super.onSuccess(response)
                // Only waterCoalUbqsResponse is kept from the parsed body, and only the first bill
                // in its list is used.
                val result = GsonUtils.fromJson(response.body(), RechargeUserInfoEntity::class.java).waterCoalUbqsResponse
                val bill = result.waterCoalBills?.waterCoalBill?.firstOrNull()
                // When there is no bill, the service's message is shown and the list and amount
                // field are left as they were.
                if (bill == null) {
                    showT(result.message)
                    return
                }
                mAdapter.setNewInstance(mutableListOf(RechargeInfoEntity("缴费单位", mCompanyName),
                    RechargeInfoEntity("缴费户号", mHuhao), RechargeInfoEntity("户名", bill.customerName),
                    RechargeInfoEntity("地址", bill.customerAddress), RechargeInfoEntity("账户余额", bill.balance),
                    RechargeInfoEntity("应缴金额", bill.payAmount)))
                // Putting the due amount into the field fires the TextWatcher, so the points
                // update without a separate call.
                mMoneyEt.setText(bill.payAmount)
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v == mPayBtn) {
            // Zero, negative, blank or unparsable amounts stop here with a prompt.
            if (price() <= 0) {
                showT("请输入缴费金额")
                return
            }
            OkGo.post<String>(Urls.IF_ORDER).tag(this)
                .params("user_id", AppInfoUtils.getUserId())
                .params("type", mFrom + 2)
                .params("price", getContent(mMoneyEt))
                .params("account", mHuhao)
                .params("item_id", mEntity.itemPropsListResponse.itemId)
                .execute(object : StringCallback(this, msgSuccess = "缴费成功") {
                    override fun onSuccess(response: Response<String>) {
                        super.onSuccess(response)
                        // This is the only place the screen closes, so after a failed order the
                        // user stays on this page.
                        finish()
                    }
                })
        }
    }
}
