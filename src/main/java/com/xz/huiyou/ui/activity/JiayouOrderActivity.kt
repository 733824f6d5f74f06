/*
 * Lists the user's fuel orders page by page from a signed POST request, and shows each order's
 * code either as a web page or as a QR code in a dialog. The base class's paging fields, mPage and
 * mLimitSize, drive getList. Page 1 replaces the adapter's rows and later pages append to them.
 * Tapping an order row opens its details screen.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.gyf.immersionbar.ImmersionBar
import com.king.zxing.util.CodeUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.JiayouOrderEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.ui.adapter.JiayouOrderAdapter
import com.xz.huiyou.util.startJiayouOrderDetailsActivity
import com.xz.huiyou.util.startWebViewActivity
import kotlinx.android.synthetic.main.activity_jiayou_order.*

/**
 * 加油订单
 */
class JiayouOrderActivity : BaseInternetActivity() {

    // The adapter is built lazily, so the first use of mAdapter in initAllViews creates it and
    // attaches both listeners.
    private val mAdapter: JiayouOrderAdapter by lazy {
        val adapter = JiayouOrderAdapter(arrayListOf())
        adapter.setOnItemClickListener { _, view, position ->
            startJiayouOrderDetailsActivity(adapter.data[position])
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.sUseCouponTv -> {
                    val item = adapter.data[position]
                    // A code that starts with "http:" or "https:" is opened in the web view. Any
                    // other string is drawn as a QR code.
                    if (item.qrCode4PetroChina.startsWith("http:") ||
                        item.qrCode4PetroChina.startsWith("https:")
                    ) {
                        startWebViewActivity(item.qrCode4PetroChina)
                    } else {
                        CustomDialog.show(object :
                            OnBindView<CustomDialog>(R.layout.dialog_qrcode) {
                            override fun onBind(dialog: CustomDialog, v: View?) {
                                val contentTv =
                                    v?.findViewById<TextView>(R.id.dialogQrcodeContentTv)
                                val qrcodeIv = v?.findViewById<ImageView>(R.id.dialogQrcodeIv)

                                // The QR bitmap is generated from the order's code with a size
                                // argument of 450. The same text is shown under it, so the code
                                // can also be read by hand.
                                qrcodeIv?.setImageBitmap(
                                    CodeUtils.createQRCode(
                                        item.qrCode4PetroChina,
                                        450
                                    )
                                )
                                contentTv?.text = item.qrCode4PetroChina
                            }
                        })
                            .setMaskColor(ContextCompat.getColor(this, R.color.black50))
                    }
                }
            }
        }
        adapter
    }

    override fun setLayoutResourceId(): Int = R.layout.activity_jiayou_order

    override fun needLoadingView(): Boolean = true

    override fun initAllViews() {
        ImmersionBar.with(this)
            .apply {
                statusBarColor(R.color.transparent)
                statusBarDarkFont(true)
                titleBar(mTitleLayout)
            }
            .init()

        setTopTitle("加油订单")

        // The refresh layout is registered with the base class, which getList's callback drives
        // through controlRefreshLayout.
        setRefreshLayout(mJiayouOrderSrl)
        mJiayouOrderRv.adapter = mAdapter
    }

    override fun initViewsListener() {

    }

    // Each refresh or load-more pass calls the base implementation first and then fetches the page
    // for the current mPage.
    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        getList()
    }

    private fun getList() {
        // The phone value is converted with toString, so a null from getPhone is sent as the text
        // "null".
        val phone = AppInfoUtils.getPhone().toString()
        val nowMills = TimeUtils.getNowMills().toString()
        // mLimitSize is sent as pageSize and mPage as pageIndex. The
        // sign covers every entry, in this order.
        val params = linkedMapOf(
            "app_key" to listOf("YOUR_APP_KEY"),
            "timestamp" to listOf(nowMills),
            "orderSource" to listOf("YOUR_PLATFORM_ID"),
            "pageSize" to listOf(mLimitSize.toString()),
            "pageIndex" to listOf(mPage.toString()),
            "phone" to listOf(phone),
            "tyUrl" to listOf("https://mcs.czb365.com/services/v3/orderws/platformOrderInfoV2")
        )
        // The form fields are added in an order different from the map's, but the sign is computed
        // from the map.
        OkGo.post<LzyResponse<String>>(Urls.JIAYOU)
            .params("app_key", params["app_key"]?.get(0))
            .params("timestamp", params["timestamp"]?.get(0))
            .params("orderSource", params["orderSource"]?.get(0))
            .params("pageSize", params["pageSize"]?.get(0))
            .params("pageIndex", params["pageIndex"]?.get(0))
            .params("tyUrl", params["tyUrl"]?.get(0))
            .params("phone", params["phone"]?.get(0))
            .params("sign", getJiayouSign(params))
            .execute(object : JsonCallback<LzyResponse<String>>(
                this@JiayouOrderActivity,
                controlLoading = true,
                controlRefreshLayout = true,
                needEmptyPage = true
            ) {
                // The data string is parsed a second time as JiayouOrderEntity, and only its
                // result list is used.
                override fun onSuccess(response: Response<LzyResponse<String>>) {
                    super.onSuccess(response)
                    val data = GsonUtils.fromJson(response.body().data,
                        JiayouOrderEntity::class.java).result
                    // The null check separates the cases. On page 1, null shows the empty page. On
                    // later pages, null ends paging. An empty but non-null list on page 1 goes to
                    // setNewInstance and clears the rows without showing the empty page.
                    if (mPage == 1) {
                        if (data == null) {
                            onEmpty(response)
                        } else {
                            mAdapter.setNewInstance(data)
                        }
                    } else {
                        if (data == null) {
                            onNoMoreData(response)
                        } else {
                            mAdapter.addData(data)
                        }
                    }
                    // WaitDialog is closed only on success. The failure path is left to
                    // JsonCallback.
                    WaitDialog.dismiss()
                }
            })
    }

}
