/*
 * Shows a recharge menu with water, electricity and gas entries and an order link in the title
 * bar. Each entry calls startRechargeActivity with its own index: 0 for water, 1 for electricity
 * and 2 for gas.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseActivity
import com.xz.huiyou.util.launch
import com.xz.huiyou.util.startRechargeActivity
import kotlinx.android.synthetic.main.activity_weg_recharge.*

class WaterElectricityAndGasRechargeActivity : BaseActivity() {
    override fun initAllViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .titleBar(R.id.mTitleLayout)
            .statusBarDarkFont(true)
            .init()
        setTopTitle("水电燃气充值", rightTitle = "订单")
    }

    override fun initViewsListener() {
        // The title's right view is not registered here, yet onClick still handles it.
        setClick(mWaterRechargeTv, mElectricityRechargeTv, mGasRechargeTv)
    }

    override fun needLoadingView() = false

    override fun setLayoutResourceId() = R.layout.activity_weg_recharge

    override fun onClick(v: View) {
        super.onClick(v)
        // Matches on the view objects themselves rather than on their ids.
        when (v) {
            mWaterRechargeTv -> {
                startRechargeActivity(0)
            }
            mElectricityRechargeTv -> {
                startRechargeActivity(1)
            }
            mGasRechargeTv -> {
                startRechargeActivity(2)
            }

            // The right title view, labelled 订单 through rightTitle above, opens the recharge order
            // list.
            mRightTitleTv -> {
                launch(RechargeOrderActivity::class.java)
            }
        }
    }

}
