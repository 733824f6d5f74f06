/*
 * Shows the details of one fuel order passed in the launching intent. getAttribute reads the
 * serialized order, turns it into label and value rows for the list, and fills the status, payment
 * and time fields, while initAllViews only styles the status bar and title.
 */
package com.xz.huiyou.ui.activity

import android.content.Intent
import com.gyf.immersionbar.ImmersionBar
import com.xz.huiyou.R
import com.xz.huiyou.back
import com.xz.huiyou.base.BaseActivity
import com.xz.huiyou.entity.JiayouOrderDetailsItemEntity
import com.xz.huiyou.entity.JiayouOrderEntity
import com.xz.huiyou.front
import com.xz.huiyou.ui.adapter.JiayouOrderDetailsItemAdapter
import kotlinx.android.synthetic.main.activity_jiayou_order_details.*

class JiayouOrderDetailsActivity:BaseActivity() {
    // Starts empty; its rows are supplied in getAttribute through setNewInstance.
    private val mAdapter by lazy { JiayouOrderDetailsItemAdapter(ArrayList()) }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_jiayou_order_details
    }

    override fun initAllViews() {
        ImmersionBar.with(this).statusBarColor(R.color.transparent)
            .statusBarDarkFont(true)
            .titleBar(mTitleLayout)
            .init()
        setTopTitle("订单详情")
    }

    override fun initViewsListener() {

    }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        // Throws if the "entity" extra is absent or of another type.
        val entity = intent.getSerializableExtra("entity") as JiayouOrderEntity.JiayouOrderDetailsEntity
        // Labels pair with values by index, so both lists must keep the same order and length.
        val titles = arrayListOf("交易单号", "加油站名称", "地址", "油号", "枪号", "油枪金额","加油升数","油站单价","优惠")
        // The address joins province, city and county with no separator.
        val values = arrayListOf(entity.orderId, entity.gasName,entity.province+entity.city+entity.county,entity.oilNo ,entity.gunNo.back("号"),entity.priceGun.front(),entity.litre.back("升"),entity.priceUnit.front(),entity.couponMoney.front())
        val items = ArrayList<JiayouOrderDetailsItemEntity>()
        for (i in titles.indices) {
            items.add(JiayouOrderDetailsItemEntity(titles[i],values[i]))
        }
        mOrderItemRv.adapter = mAdapter
        mAdapter.setNewInstance(items)
        mOrderStatusTv.text = entity.orderStatusName
        // Shows the same amountPay value as mPayPriceTv below.
        mPayTv.text = entity.amountPay.front()
        mCreateTimeTv.text = entity.orderTime
        mPayTypeTv.text = entity.payType
        mPayPriceTv.text = entity.amountPay.front()

    }

}
