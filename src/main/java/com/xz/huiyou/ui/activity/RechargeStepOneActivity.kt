/*
 * First step of adding a payment: reads projectId, id and from out of the launching intent, loads
 * the item's properties with a signed request and shows the area and company they describe. The
 * next button checks that an account number was entered, then hands the loaded entity, project id,
 * number, company name and from value to step two. mEntity is assigned only in the success
 * callback, so the hand-off needs that reply first.
 */
package com.xz.huiyou.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.RechargeStepEntity
import com.xz.huiyou.getContent
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.isEmpty
import com.xz.huiyou.util.startRechargeStepTwoActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap

/**
 * 缴费--第一步
 */
class RechargeStepOneActivity : BaseInternetActivity() {

    private var mProjectId = ""
    private var mItemId = ""
    /**
     * Defaults to 0 when the extra is absent, and is only passed on to step two.
     */
    private var mFrom: Int = 0
    /**
     * Set from the properties reply and read by the next button.
     */
    lateinit var mEntity: RechargeStepEntity

    override fun initAllViews() {
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(R.id.mTitleLayout).statusBarDarkFont(true)
            .init()
        setTopTitle("新增缴费")
    }

    override fun initViewsListener() {
        setClick(findViewById<QMUIRoundButton>(R.id.mNextStepBtn))
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v == findViewById<QMUIRoundButton>(R.id.mNextStepBtn)) {
            // An empty account number shows a prompt and stops before navigation.
            if (isEmpty(findViewById<EditText>(R.id.mNumberEt))) {
                showT("请输入充值户号")
                return
            }
            startRechargeStepTwoActivity(mEntity, mProjectId, getContent(findViewById<EditText>(R.id.mNumberEt)),
                getContent(findViewById<TextView>(R.id.mCompanyNameTv)), mFrom)
        }

    }

    override fun setLayoutResourceId(): Int = R.layout.activity_recharge_step_one

    override fun needLoadingView(): Boolean = false

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        mProjectId = intent.getStringExtra("projectId").toString()
        mItemId = intent.getStringExtra("id").toString()
        mFrom = intent.getIntExtra("from", 0)
        // The request starts here, after mItemId is read, because it is sent as the itemId
        // parameter.
        getWaterList()
    }

    /**
     * Uses the same signing scheme as the order list: one-element lists in a map signed by
     * getRechargeSign, then each value posted with the sign.
     */
    private fun getWaterList() {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val timestamp = sdf.format(Date())
        val paramMap = LinkedHashMap<String, List<String>>()
        paramMap["timestamp"] = listOf(timestamp)
        paramMap["access_token"] = listOf("YOUR_ACCESS_TOKEN")
        paramMap["v"] = listOf("1.1")
        paramMap["method"] = listOf("bm.elife.directRecharge.waterCoal.item.props.list")
        paramMap["itemId"] = listOf(mItemId)
        val sign = getRechargeSign(paramMap)
        OkGo.post<String>(Urls.WATER_ELECTRICITY_GAS_RECHARGE)
            .params("method", paramMap["method"]?.get(0))
            .params("access_token", paramMap["access_token"]?.get(0))
            .params("v", paramMap["v"]?.get(0))
            .params("timestamp", paramMap["timestamp"]?.get(0))
            .params("itemId", paramMap["itemId"]?.get(0))
            .params("sign", sign)
            .execute(object : StringCallback(this@RechargeStepOneActivity) {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    val result = response.body()
                    mEntity = GsonUtils.fromJson(result, RechargeStepEntity::class.java)
                    val list: MutableList<RechargeStepEntity.ItemPropsListResponseDTO.ItemPropsDTO.ItemPropDTO> =
                        mEntity.itemPropsListResponse.itemProps.itemProp
                    var province = ""
                    var city = ""
                    var company = ""
                    // Every property is checked, and for each type the last match wins. Province
                    // and city are vname followed by typeDesc, and the brand is vname alone. A
                    // type that does not appear leaves its part as "", so with no CITYIN entry the
                    // area shows only the province.
                    for (itemPropDto in list) {
                        if (itemPropDto.type == "PRVCIN") {
                            province = itemPropDto.vname + itemPropDto.typeDesc
                        }
                        if (itemPropDto.type == "CITYIN") {
                            city = itemPropDto.vname + itemPropDto.typeDesc
                        }
                        if (itemPropDto.type == "BRAND") {
                            company = itemPropDto.vname
                        }
                    }
                    findViewById<TextView>(R.id.mAreaTv).text = province + city
                    findViewById<TextView>(R.id.mCompanyNameTv).text = company
                }

                // Adds nothing beyond the base callback: the area and company texts keep their
                // layout values, and mEntity stays unset.
                override fun onError(response: Response<String>) {
                    super.onError(response)
                }
            })
    }

}
