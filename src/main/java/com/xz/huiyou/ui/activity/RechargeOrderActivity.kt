/*
 * Lists the logged-in phone number's recharge orders for one month in a refreshable list. The
 * month filter starts as the current month, and every refresh or load-more from the base class
 * calls getWaterList, which signs the request parameters, posts them and then fills or extends the
 * adapter from the reply. Choosing a month in the picker replaces the filter, resets the paging
 * state shared with the base class (mPage, mWaterPage and the no-more-data flag) and reloads. The
 * page number in the reply decides whether the list is replaced or appended to.
 */
package com.xz.huiyou.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.RechargeOrderEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.ui.adapter.RechargeOrderAdapter
import com.xz.huiyou.widget.MultipleStatusView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

/**
 * 充值记录
 */
class RechargeOrderActivity : BaseInternetActivity() {

    /**
     * Month filter sent as orderTime, always in yyyy-MM form, whether set at start-up or by the
     * picker.
     */
    private var mTime = ""
    /**
     * Created on first access in initAllViews with an empty list, and filled only by the request
     * callbacks.
     */
    private val mAdapter: RechargeOrderAdapter by lazy {
        RechargeOrderAdapter(ArrayList())
    }

    override fun initAllViews() {
        ImmersionBar.with(this).statusBarColor(R.color.transparent).titleBar(R.id.mTitleLayout).statusBarDarkFont(true)
            .init()
        setTopTitle("订单", rightTitle = "时间筛选")
        val refreshLayout: SmartRefreshLayout = findViewById(R.id.mRechargeOrderSrl)
        setRefreshLayout(refreshLayout)
        val rechargeOrderRv: RecyclerView = findViewById(R.id.mRechargeOrderRv)
        rechargeOrderRv.adapter = mAdapter
        // Same pattern as getTime, so the default month and a picked month give strings of the
        // same shape.
        val sdf = SimpleDateFormat("yyyy-MM")
        mTime = sdf.format(Date())
    }

    override fun initViewsListener() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // The right-hand title set above opens the month picker.
            R.id.mRightTitleTv -> {
                initTimePicker()
            }
        }
    }

    override fun setLayoutResourceId(): Int = R.layout.activity_recharge_order

    override fun needLoadingView(): Boolean = false

    /**
     * The base handling runs first, so any paging state it sets is in place before getWaterList
     * reads mWaterPage.
     */
    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        getWaterList()
    }

    /**
     * Every value is put in the map as a one-element list so getRechargeSign can sign them; each
     * post parameter is then read back as the first element of its list, which keeps the signed
     * and sent values identical.
     */
    private fun getWaterList() {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val timestamp = sdf.format(Date())
        val paramMap = LinkedHashMap<String, List<String>>()
        paramMap["rechargeAccount"] = listOf(AppInfoUtils.getPhone().toString())
        paramMap["orderTime"] = listOf(mTime)
        // Page counter shared with the base class; the picker resets it to 0 for a new month.
        paramMap["pageNo"] = listOf(mWaterPage.toString())
        // A fixed 100 rows per request.
        paramMap["pageSize"] = listOf("100")
        paramMap["method"] = listOf("bm.elife.recharge.order.list")
        paramMap["access_token"] = listOf("YOUR_ACCESS_TOKEN")
        paramMap["timestamp"] = listOf(timestamp)
        paramMap["v"] = listOf("1.1")
        // The sign covers exactly the entries in paramMap. Any parameter added to or changed in
        // the post must also go into the map before this line.
        val sign = getRechargeSign(paramMap)
        OkGo.post<String>(Urls.WATER_ELECTRICITY_GAS_RECHARGE)
            .params("pageNo", paramMap["pageNo"]?.get(0))
            .params("pageSize", paramMap["pageSize"]?.get(0))
            .params("rechargeAccount", paramMap["rechargeAccount"]?.get(0))
            .params("orderTime", paramMap["orderTime"]?.get(0))
            .params("method", paramMap["method"]?.get(0))
            .params("timestamp", paramMap["timestamp"]?.get(0))
            .params("access_token", paramMap["access_token"]?.get(0))
            .params("v", paramMap["v"]?.get(0))
            .params("sign", sign)
            .execute(object : StringCallback(this@RechargeOrderActivity, false) {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // Both callbacks close the loading dialog opened by the picker and stop both
                    // the refresh and the load-more animations, so the layout never stays busy.
                    dismissLoadingDialog()
                    findViewById<MultipleStatusView>(R.id.mMultipleStatusView).showContent()
                    mRefreshLayout?.finishLoadMore()
                    mRefreshLayout?.finishRefresh()
                    val result = response.body()
                    val entity = GsonUtils.fromJson(result, RechargeOrderEntity::class.java)
                    Log.e("json111111111", result)
                    // The reply must contain data with dataList, pageNo and totalCount, which are
                    // read without null checks.
                    val list: MutableList<RechargeOrderEntity.DataDTO.DataListDTO> = entity.data.dataList
                    val nowPage: String = entity.data.pageNo
                    // A reply page of "0" counts as a first page and replaces the list, showing
                    // the empty view instead when totalCount is "0". Any other page is appended,
                    // and an empty page marks the end so load-more stops until resetNoMoreData.
                    if (nowPage == "0") {
                        if (entity.data.totalCount == "0") {
                            //空
                            findViewById<MultipleStatusView>(R.id.mMultipleStatusView).showEmpty()
                            mAdapter.setNewInstance(null)
                        } else {
                            findViewById<MultipleStatusView>(R.id.mMultipleStatusView).showContent()
                            mAdapter.setNewInstance(list)
                        }
                    } else {
                        findViewById<MultipleStatusView>(R.id.mMultipleStatusView).showContent()
                        if (list.isEmpty()) {
                            mRefreshLayout?.finishLoadMoreWithNoMoreData()
                        } else {
                            mAdapter.addData(list)
                        }
                    }
                }

                // On failure the rows already shown stay in the adapter and only the status view
                // switches to error.
                override fun onError(response: Response<String>) {
                    super.onError(response)
                    dismissLoadingDialog()
                    findViewById<MultipleStatusView>(R.id.mMultipleStatusView).showError()
                    mRefreshLayout?.finishLoadMore()
                    mRefreshLayout?.finishRefresh()
                }
            })
    }

    /**
     * 时间弹窗
     */
    private fun initTimePicker() {
        // Today's year, month and day become the picker's upper limit; Double parsing ignores the
        // trailing space in each pattern before the value is cut to Int.
        val date = Date(System.currentTimeMillis())
        val yearFormat = SimpleDateFormat("yyyy ")
        val endYear = yearFormat.format(date).toDouble().toInt()
        val monthFormat = SimpleDateFormat("MM ")
        val endMonth = monthFormat.format(date).toDouble().toInt()
        val dayFormat = SimpleDateFormat("dd ")
        val endDay = dayFormat.format(date).toDouble().toInt()
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Indexed assignment calls Calendar.set(year, month, day) with a zero-based month, which
        // is why endMonth - 1 is used below.
        startDate[1900, 0] = 1 //年月日
        val endDate = Calendar.getInstance()
        endDate[endYear, endMonth - 1] = endDay
        // Runs when the user confirms; date is the chosen month.
        val pvTime = TimePickerBuilder(this) { date, v ->
            showLoadingDialog()
            mTime = getTime(date)
            // The new month starts from its first page, and load-more runs again after an earlier end.
            mPage = 1
            mWaterPage = 0
            mRefreshLayout?.resetNoMoreData()
            getWaterList()
        }
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setLabel("年", "月", "", "", "", "")
            .isCenterLabel(false)
            .setDividerColor(Color.LTGRAY)
            .setTextColorCenter(Color.BLUE)
            .setTextColorOut(Color.LTGRAY)
            .setContentTextSize(21)
            .setDate(selectedDate)
            .setLineSpacingMultiplier(1.2f)
            .setTextXOffset(-10, 0, 10, 0, 0, 0)
            .setRangDate(startDate, endDate)
            .setDecorView(null)
            .build()
        pvTime.show()
    }

    /**
     * Keeps only year and month, the form the orderTime parameter takes.
     */
    private fun getTime(date: Date): String { //可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }

}
