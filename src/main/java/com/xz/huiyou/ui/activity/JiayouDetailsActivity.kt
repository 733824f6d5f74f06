/*
 * Shows one gas station's details and prices from the entity passed in the launching Intent, and
 * lets the user pick a single fuel gun from a list. Once a gun is picked, the main button requests
 * an auth code from the server and opens a web page built from that code, the station id and the
 * gun number. getAttribute must run before the button is used, because it fills the lateinit
 * mEntity and the gun list that auth and the click listener read. The right title opens the fuel
 * order list.
 */
package com.xz.huiyou.ui.activity

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.JiayouBaseEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.back
import com.xz.huiyou.base.BaseActivity
import com.xz.huiyou.entity.GunEntity
import com.xz.huiyou.entity.JiayouEntity
import com.xz.huiyou.front
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.isEmpty
import com.xz.huiyou.ui.adapter.GunAdapter
import com.xz.huiyou.util.launch
import com.xz.huiyou.util.startWebViewActivity
import kotlinx.android.synthetic.main.activity_jiayou_details.*

/**
 * 优惠加油
 */
class JiayouDetailsActivity : BaseActivity() {

    // Gun number of the selected row. It stays empty until a row is tapped, so the main button
    // shows a prompt instead of calling auth.
    private var mGunId = ""
    private lateinit var mEntity: JiayouEntity

    // The click listener clears every row's isCheck and then sets only the tapped row's, so at
    // most one gun is marked at a time. Tapping another row replaces mGunId.
    private val mGunAdapter: GunAdapter by lazy {
        val adapter = GunAdapter(arrayListOf())
        adapter.setOnItemClickListener { _, view, position ->
            adapter.data.forEach {
                it.isCheck = false
            }
            mGunId = adapter.data[position].gun.toString()
            adapter.data[position].isCheck = true
            adapter.notifyDataSetChanged()
        }
        adapter
    }

    override fun initAllViews() {
        ImmersionBar.with(this)
            .apply {
                statusBarColor(R.color.transparent)
                statusBarDarkFont(true)
                titleBar(mTitleLayout)
            }
            .init()

        setTopTitle(
            "优惠加油",
            rightTitle = "加油订单"
        )
    }

    override fun initViewsListener() {
        setClick(mJiayouBtn)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v) {
            mRightTitleTv -> launch(JiayouOrderActivity::class.java)

            mJiayouBtn -> {
                // The String member isEmpty is used here rather than an extension, so any
                // non-empty gun number is accepted.
                if (!mGunId.isEmpty()) auth() else showT("请选择油枪")
            }
        }
    }

    override fun setLayoutResourceId(): Int = R.layout.activity_jiayou_details

    override fun needLoadingView(): Boolean = false

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)

        // If the caller sends no "oilNumber", 92 is shown.
        val oilNumber = intent.getIntExtra("oilNumber", 92)
        mOilNumTv.text = oilNumber.back("#")
        // The cast fails at runtime if the Intent has no "entity" extra.
        mEntity = intent.getSerializableExtra("entity") as JiayouEntity

        mOilNameTv.text = mEntity.gasName
        mAddressTv.text = mEntity.gasAddress
        mOpenTimeTv.text = mEntity.businessHours
        mUserPriceTv.text = mEntity.price.front()
        mYouzhanPriceTv.text = mEntity.priceGun.front()
        mNormalPriceTv.text = mEntity.priceOfficial.front()

        val gunList = mutableListOf<GunEntity>()
        // Each gun from the entity is wrapped as an unselected row.
        mEntity.gunList.forEach { gunList.add(GunEntity(it, false)) }
        mGunAdapter.setNewInstance(gunList)

        mOilGunRv.adapter = mGunAdapter
    }

    /**
     * 静默授权
     */
    private fun auth() {
        val phone = AppInfoUtils.getPhone()
        // linkedMapOf keeps insertion order, and the whole map, in this order, is passed to
        // getJiayouSign. Each value is a one-item list whose first item is also sent as a form
        // field.
        val params = linkedMapOf(
            "app_key" to listOf("YOUR_APP_KEY"),
            "timestamp" to listOf(TimeUtils.getNowMills().toString()),
            "platformId" to listOf("YOUR_PLATFORM_ID"),
            "phone" to listOf(phone.toString()),
            "tyUrl" to listOf("https://mcs.czb365.com/services/v3/begin/getSecretCode")
        )
        OkGo.post<LzyResponse<String>>(Urls.JIAYOU)
            .isMultipart(true)
            .params("app_key", params["app_key"]?.get(0))
            .params("timestamp", params["timestamp"]?.get(0))
            .params("platformId", params["platformId"]?.get(0))
            .params("phone", params["phone"]?.get(0))
            .params("tyUrl", params["tyUrl"]?.get(0))
            .params("sign", getJiayouSign(params))
            .execute(object : JsonCallback<LzyResponse<String>>() {
                override fun onSuccess(response: Response<LzyResponse<String>>) {
                    super.onSuccess(response)
                    // The response's data is a JSON string that is parsed a second time. Its
                    // result field is used as the authCode.
                    val entity = GsonUtils.fromJson(response.body().data,
                        JiayouBaseEntity::class.java)
                    val authCode = entity.result
                    // The URL carries the auth code, the station's gasId and the selected gun
                    // number from mGunId.
                    startWebViewActivity("https://open.czb365.com/redirection/todo/?platformType=YOUR_PLATFORM_ID&authCode=$authCode&gasId=${mEntity.gasId}&gunNo=$mGunId")
                }
            })
    }

}
