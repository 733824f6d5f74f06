/*
 * Lets the user request a withdrawal from a list of four fixed amounts, with one selected at a
 * time and the chosen amount kept in mCurrentPrice. Pressing the apply button checks the known
 * balance and then the Alipay account, name and phone fields in order, stopping at the first
 * failure. It then posts all of them with the user id to the withdraw endpoint and closes the
 * screen once the request succeeds.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.TelephoneChargeEntity
import com.xz.huiyou.getContent
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.isEmpty
import com.xz.huiyou.isValidPhoneNumber
import com.xz.huiyou.ui.adapter.TelephoneChargeAdapter

class WithdrawDepositActivity : BaseInternetActivity() {
    override fun setLayoutResourceId(): Int {
        return R.layout.activity_withdraw_deposit
    }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun initAllViews() {
        ImmersionBar.with(this).run {
            statusBarColor(R.color.transparent)
            titleBar(findViewById(R.id.mTitleLayout))
            statusBarDarkFont(true)
            init()
        }

        setTopTitle(title = "申请提现")
        // Reading mAdapter here creates it, so its item click listener exists before the data is
        // set.
        findViewById<RecyclerView>(R.id.mPriceRv).adapter = mAdapter


        // The first entry starts checked, matching the initial mCurrentPrice of 50.
        val list = arrayListOf<TelephoneChargeEntity>(
            TelephoneChargeEntity(50,true),
            TelephoneChargeEntity(100,false),
            TelephoneChargeEntity(200,false),
            TelephoneChargeEntity(500,false)
        )

        mAdapter.setNewInstance(list)
    }

    override fun initViewsListener() {
        setClick(findViewById<QMUIRoundButton>(R.id.mApplyBtn))
    }


    /**
     * Amount sent as money; only item clicks change it, so it must start equal to the preselected
     * entry.
     */
    private var mCurrentPrice = 50


    private val mAdapter by lazy {
        TelephoneChargeAdapter(arrayListOf()).apply {
            // Single choice: every entry is unchecked before the clicked one is checked, so
            // tapping 200 leaves only 200 checked and sets mCurrentPrice to 200.
            // notifyDataSetChanged redraws all rows because the previously checked row is not
            // tracked.
            setOnItemClickListener{_, view, i ->
                data.forEach {
                    it.isCheck = false
                }

                val entity = data[i]
                entity.isCheck = true
                mCurrentPrice = entity.price
                notifyDataSetChanged()
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.mApplyBtn -> {
                // an unknown balance does not block the request
                val balance = AppInfoUtils.getUser()?.balance?.toFloat()
                // With a balance of 120.0 and 200 selected, the request stops with a low-balance
                // message; with 50 selected it continues.
                if (balance != null && balance < mCurrentPrice) {
                    showT("当前${AppInfoUtils.getSuffix()}余额不足")
                    return
                }
                if (isEmpty(findViewById<EditText>(R.id.mAlipayAccountEt))) {
                    showT(msg = "请输入提现的支付宝账号")
                    return
                }
                if (isEmpty(findViewById<EditText>(R.id.mAlipayNameEt))) {
                    showT(msg = "请输入提现的支付宝姓名")
                    return
                }
                if (isEmpty(findViewById<EditText>(R.id.mPhoneEt))) {
                    showT(msg = "请输入联系方式")
                    return
                }
                // An invalid phone number ends the click here without sending; because the
                // emptiness checks run first, an empty field is reported before a bad format.
                if (!isValidPhoneNumber(getContent(findViewById<EditText>(R.id.mPhoneEt)))) {
                    return
                }

                applyWithdrawDeposit()
            }
        }
    }

    private fun applyWithdrawDeposit() {
        // Field values are read again from the views when the request is built, and money is the
        // selected list amount rather than typed text.
        OkGo.post<String>(Urls.WITHDRAW)
            .params("money", mCurrentPrice)
            .params("zfb", getContent(findViewById<EditText>(R.id.mAlipayAccountEt)))
            .params("name", getContent(findViewById<EditText>(R.id.mAlipayNameEt)))
            .params("phone", getContent(findViewById<EditText>(R.id.mPhoneEt)))
            .params("user_id", AppInfoUtils.getUserId())
            .execute(object : StringCallback(this@WithdrawDepositActivity, msgSuccess = "申请成功") {
                // The base callback's handling runs first, then the screen closes; only success
                // finishes the activity, so after a failure it stays open for another try.
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    finish()
                }
            })


    }
}
