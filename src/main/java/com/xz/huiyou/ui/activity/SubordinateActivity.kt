/*
 * Pages the current user's list from GET_AGENT_FOLLOWS into a swipe-refresh list. setRefreshLayout
 * hands the refresh layout to the base class. refreshAndLoadMore asks for page mPage of mLimitSize
 * items for the user id. The JSON callback is handed the loading flag and the refresh layout along
 * with the activity.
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
import com.xz.huiyou.entity.SubordinateEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.ui.adapter.SubordinateAdapter

import kotlinx.android.synthetic.main.activity_subordinate.*

/**
 * 我的下级: the users an agent brought in.
 */
class SubordinateActivity : BaseInternetActivity() {

    override fun needLoadingView() = true

    override fun setLayoutResourceId() = R.layout.activity_subordinate

    private val mAdapter: SubordinateAdapter by lazy { SubordinateAdapter(arrayListOf()) }

    override fun initAllViews() {
        setTopTitle("我的下级")
        ImmersionBar.with(this).statusBarColor(R.color.transparent).titleBar(mTitleLayout)
            .statusBarDarkFont(true).init()
    }

    override fun initViewsListener() {
        mSubordinateRv.adapter = mAdapter
        setRefreshLayout(mSubordinateSrl)
    }

    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<SubordinateEntity>>>>(Urls.GET_AGENT_FOLLOWS)
            .params("page", mPage)
            .params("page_size", mLimitSize)
            .params("user_id", AppInfoUtils.getUserId())
            .execute(object : JsonCallback<LzyResponse<BaseListEntity<ArrayList<SubordinateEntity>>>>(
                this, controlLoading = true, controlRefreshLayout = true, refreshLayout = mSubordinateSrl
            ) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<SubordinateEntity>>>>) {
                    super.onSuccess(response)
                    val data = response.body().data.list
                    // Page 1 replaces the list, so a refresh drops the old rows, and later pages
                    // append. For example, after pages 1 and 2 of 10 items each, the adapter holds
                    // 20 rows.
                    if (mPage == 1) mAdapter.setNewInstance(data) else mAdapter.addData(data)
                }

                override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<SubordinateEntity>>>>) {
                    super.onEmpty(response)
                    // An empty result clears every row, whichever page was requested.
                    mAdapter.setNewInstance(null)
                }
            })
    }
}
