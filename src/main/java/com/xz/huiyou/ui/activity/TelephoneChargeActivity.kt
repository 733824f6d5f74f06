/*
 * Lets the user top up a phone number with one of six fixed amounts and pay in points. mList holds
 * the amounts with the first one checked, and the adapter draws them. A tap moves the check,
 * redraws the list and recomputes the points text. The pay tap checks the number and posts an
 * order of type 1 with the checked amount, closing the screen once it succeeds.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.TelephoneChargeEntity
import com.xz.huiyou.getContent
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.isValidPhoneNumber
import com.xz.huiyou.ui.adapter.TelephoneChargeAdapter

import kotlinx.android.synthetic.main.activity_telephone_charge.*

/**
 * 话费充值: a phone number and one of the preset amounts, paid in points (api/lfOrder, type 1).
 */
class TelephoneChargeActivity : BaseInternetActivity() {

    // Exactly one entry is checked at a time: index 0 at start, then whichever row was last
    // tapped. price() depends on that.
    private val mList = arrayListOf(10, 20, 30, 50, 100, 200).mapIndexedTo(ArrayList()) { i, price -> TelephoneChargeEntity(price, i == 0) }
    private val mAdapter by lazy { TelephoneChargeAdapter(mList) }

    override fun needLoadingView() = false

    override fun setLayoutResourceId() = R.layout.activity_telephone_charge

    override fun initAllViews() {
        setTopTitle("话费充值")
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(mTitleLayout).statusBarDarkFont(true).init()
        mPhoneEt.setText(AppInfoUtils.getPhone())
        mPriceRv.adapter = mAdapter
        // Fills the points line for the first amount before any tap.
        showPoints()
    }

    override fun initViewsListener() {
        setClick(mPayBtn)
        mAdapter.setOnItemClickListener { _, _, position ->
            mList.forEachIndexed { i, entity -> entity.isCheck = i == position }
            mAdapter.notifyDataSetChanged()
            showPoints()
        }
    }

    // first throws if nothing is checked, which the one-checked rule above prevents.
    private fun price() = mList.first { it.isCheck }.price

    /** The points the chosen amount costs, at the phone top-up rate. */
    private fun showPoints() {
        // With 30 chosen and a rate of 0.9 under key "1", this shows 需支付27.00积分.
        mPointsTv.text = "需支付" + String.format("%.2f", price() * AppInfoUtils.getPercent("1").toDouble()) + "积分"
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v == mPayBtn) {
            val phone = getContent(mPhoneEt)
            // A number that fails the check sends no request.
            if (!isValidPhoneNumber(phone)) return
            OkGo.post<String>(Urls.IF_ORDER).tag(this)
                .params("user_id", AppInfoUtils.getUserId())
                .params("type", 1)
                .params("price", price())
                .params("account", phone)
                .execute(object : StringCallback(this, msgSuccess = "充值成功") {
                    override fun onSuccess(response: Response<String>) {
                        super.onSuccess(response)
                        finish()
                    }
                })
        }
    }
}
