/*
 * Shows a paged list of orders filtered by a status read from the fragment's arguments, and turns
 * taps on row buttons into order requests. getList sends the page request and GetListCallback
 * fills mAdapter. Each action request (cancel, pay, status change, return tracking number) has its
 * own callback, which on success sets mPage back to 1 and calls getList again. mStatus is copied
 * from mType only in initAllViews, so a list request sent before that filters on -1. Cancel,
 * refund, return and receipt go through a confirmation dialog first, while payment is sent at
 * once.
 */
package com.xz.huiyou.ui.fragment

import android.os.Bundle
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseFragment
import com.xz.huiyou.entity.OrderEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.isEmpty
import com.xz.huiyou.ui.adapter.OrderAdapter
import com.xz.huiyou.util.startToEvaluateActivity
import com.xz.huiyou.util.startWebViewActivity
import kotlinx.android.synthetic.main.fragment_order.*

/**
 * 订单列表，mType 作为请求列表时的 status 筛选值
 */
class OrderFragment() : BaseFragment() {
    // mType is kept in the arguments, so the fragment the system builds again after a rotation or
    // process death keeps it.
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    // requireArguments throws if no arguments were ever set, and getInt gives 0 when the bundle
    // lacks the key.
    val mType: Int get() = requireArguments().getInt("type")

    override fun setLayoutResourceId() = R.layout.fragment_order

    private var mStatus = -1

    override fun initAllViews() {
        mStatus = mType

        setRefreshLayout(mOrderSrl)
        mOrderRv.adapter = mAdapter
    }

    override fun initViewsListener() {
    }

    override fun needLoadingView() = true

    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        getList()
    }

    internal fun getList() {
        // "page" carries mPage as the page number and "page_size" carries mLimitSize, newest
        // orders first.
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<OrderEntity>>>>(Urls.ORDER_LIST)
            .params("page", mPage)
            .params("page_size", mLimitSize)
            .params("sort", "desc")
            .params("status", mStatus)
            .execute(GetListCallback(this))
    }

    // The adapter is built on first access, which initAllViews triggers when it attaches it to the
    // RecyclerView. The listener picks the action from the tapped view's tag text, so a tag that
    // matches no branch does nothing.
    internal val mAdapter by lazy {
        OrderAdapter(arrayListOf()).apply {
            setOnItemChildClickListener { _, view, position ->
                val entity = data[position]
                when (view.tag.toString()) {
                    "取消订单" -> operate("确认", "取消", "是否确认取消订单？", "取消订单", entity.id)
                    "去付款" -> payOrder(entity.id)
                    "申请退款" -> operate("确认", "取消", "是否确认申请退款？", "申请退款", entity.id)
                    "申请退货" -> operate("确认", "取消", "是否确认申请退货？", "申请退货", entity.id)
                    "确认收货" -> operate("确认", "取消", "是否确认收货？", "确认收货", entity.id)
                    "查看原因" -> {
                        //显示原因
                        MessageDialog.show("失败原因", entity.refund_msg, "联系客服", "知道了")
                            .setOkButton { baseDialog, _ ->
                                baseDialog.dismiss()
                                false
                            }
                            .setCancelButton { baseDialog, _ ->
                                baseDialog.dismiss()
                                false
                            }
                    }
                    "填写物流" -> {
                        // A blank number is refused with a toast and nothing is sent; otherwise
                        // refundOrder submits it for this order.
                        InputDialog.show("提示", "请填写物流单号", "提交申请")
                                .setOkButton { dialog, baseDialogInputMv, inputStr ->
                                    if (!isEmpty(inputStr)) {
                                        refundOrder(entity.id, inputStr)
                                    } else {
                                        showT("请填写物流单号")
                                    }
                                    false
                                }
                    }
                    "查看退货中物流", "查看待收货物流"-> {
                        // The order's express number goes into the query string of an external
                        // parcel-tracking page, which opens in the app's web view.
                        startWebViewActivity("https://m.kuaidi100.com/result.jsp?nu=${entity.express_no}", "物流查询")
                    }
                    "去评价" -> startToEvaluateActivity(entity.id)
                }
            }
        }
    }

    /**
     * 修改订单状态
     */
    private fun operate(okBtn: String, cancelBtn: String, msg: String, action: String, orderId: String) {
        // A request is sent only when OK is pressed. Cancelling uses its own endpoint, and the
        // other actions send a fixed status code to the status endpoint.
        MessageDialog.show("提示", msg, okBtn, cancelBtn)
            .setOkButton { _, _ ->
                when (action) {
                    "取消订单" -> cancelOrder(orderId)
                    "申请退款" -> updateOrderStatus(orderId, "7")
                    "确认收货" -> updateOrderStatus(orderId, "3")
                    "填写物流" -> updateOrderStatus(orderId, "5")
                    "申请退货" -> updateOrderStatus(orderId, "4")
                }
                false
            }
            .setCancelButton { baseDialog, _ ->
                baseDialog.dismiss()
                false
            }
    }

    /**
     * 取消订单
     */
    private fun cancelOrder(orderId: String) {
        // Cancelling sends only the order id; CancelOrderCallback reloads the list from page 1 on
        // success.
        OkGo.post<String>(Urls.CANCEL_ORDER)
            .params("order_id", orderId)
            .execute(CancelOrderCallback(this))
    }

    /**
     * 支付订单
     */
    private fun payOrder(orderId: String) {
        // Payment sends only the order id with no confirmation step; PayOrderCallback reloads from
        // page 1 on success.
        OkGo.post<String>(Urls.PAY_ORDER)
            .params("order_id", orderId)
            .execute(PayOrderCallback(this))
    }

    /**
     * 修改订单状态
     *
     * @param status 目标状态码
     */
    private fun updateOrderStatus(orderId: String, status: String) {
        // Both values go as request parameters; UpdateOrderStatusCallback reloads the list from
        // page 1 once the server reports success.
        OkGo.post<String>(Urls.UPDATE_ORDER_STATUS)
            .params("order_id", orderId)
            .params("status", status)
            .execute(UpdateOrderStatusCallback(this))
    }

    /**
     * 提交退货物流单号
     * express_no
     */
    private fun refundOrder(orderId: String, express_no: String) {
        // Sends the return's tracking number for the order; RefundOrderCallback then reloads the
        // list from page 1.
        OkGo.post<String>(Urls.EDIT_REFUND_ORDER)
            .params("order_id", orderId)
            .params("express_no", express_no)
            .execute(RefundOrderCallback(this))
    }

}
