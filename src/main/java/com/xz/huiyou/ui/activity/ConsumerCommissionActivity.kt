/*
 * Shows the current user's commission records as a paged list with pull-to-refresh and load-more.
 * The base class keeps the page number in mPage and calls refreshAndLoadMore. getList fetches that
 * page and either replaces the adapter's rows when mPage is 1 or appends them for later pages.
 */
package com.xz.huiyou.ui.activity

import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.CommissionEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.ui.adapter.CommissionAdapter

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_consumer_commission.*

class ConsumerCommissionActivity : BaseInternetActivity() {

    // The full-page loading view is used, and the list callback takes control of it through
    // controlLoading.
    override fun needLoadingView() = true

    override fun setLayoutResourceId() = R.layout.activity_consumer_commission

    override fun initAllViews() {

        setTopTitle("佣金明细")

        ImmersionBar.with(this).statusBarColor(R.color.transparent).titleBar(mTitleLayout)
            .statusBarDarkFont(true).init()
    }

    // Created empty on first use and attached to mConsumerCommissionRv in initViewsListener.
    private val mAdapter: CommissionAdapter by lazy { CommissionAdapter(arrayListOf()) }

    override fun initViewsListener() {
        mConsumerCommissionRv.adapter = mAdapter
        // Hands the swipe layout to the base class, which drives refreshAndLoadMore from it.
        setRefreshLayout(mConsumerCommissionSrl)
    }

    // Both pull-to-refresh and load-more go through getList. The base class updates mPage
    // before this call.
    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        getList()
    }

    // mPage is sent as the page number and mLimitSize as the page size.
    private fun getList() {

        OkGo.get<LzyResponse<BaseListEntity<ArrayList<CommissionEntity>>>>(Urls.GET_AGENT_LOGS)
            .params("page", mPage)
            .params("page_size", mLimitSize)
            .params("user_id", AppInfoUtils.getUserId())
            .execute(object :
                JsonCallback<LzyResponse<BaseListEntity<ArrayList<CommissionEntity>>>>(
                    this,
                    controlLoading = true,
                    controlRefreshLayout = true,
                    refreshLayout = mConsumerCommissionSrl,
                    needEmptyPage = mPage == 1
                ) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<CommissionEntity>>>>) {
                    super.onSuccess(response)

                    val data = response.body().data.list

                    // E.g. page 1 replaces all rows, while page 3 adds its rows after those of
                    // pages 1 and 2.
                    if (mPage == 1) mAdapter.setNewInstance(data)
                    else mAdapter.addData(data)
                }

                override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<CommissionEntity>>>>) {
                    super.onEmpty(response)
                    // An empty first page empties the list; an empty later page keeps the rows shown.
                    if (mPage == 1) mAdapter.setNewInstance(null)
                }
            })
    }

}
