/*
 * Shows the current user's UB detail records as a paged list that can be refreshed. Each refresh
 * or load-more calls getList, which requests the page held in mPage with type 0. Page 1 replaces
 * the adapter's contents, and later pages are appended to them. An empty response clears the list,
 * and tapping the right-hand title opens GiveARewardDetailsActivity.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.back
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.UBEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.ui.adapter.UBDetailsAdapter
import com.xz.huiyou.util.launch
import kotlinx.android.synthetic.main.activity_ubdetails.*

class UBDetailsActivity : BaseInternetActivity() {
    override fun initAllViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .titleBar(mTitleLayout)
            .statusBarDarkFont(true)
            .init()
        // The title and the right-hand "打赏明细" label are set only when back returns a non-null
        // value.
        AppInfoUtils.getSuffix().back("明细")?.let { setTopTitle(it, rightTitle = "打赏明细") }
        setRefreshLayout(mUBSrl)
        mUBRv.adapter = mAdapter
    }

    override fun initViewsListener() {
    }

    // Refresh and load-more both end here. getList fetches whichever page mPage holds.
    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        getList()
    }

    // Created lazily on first use, which is the adapter assignment in initAllViews, and starts
    // with an empty list.
    val mAdapter: UBDetailsAdapter by lazy { UBDetailsAdapter(arrayListOf()) }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.mRightTitleTv -> launch(GiveARewardDetailsActivity::class.java)
        }
    }

    private fun getList() {
        // The "page" parameter carries mPage, and "page_size" carries mLimitSize.
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<UBEntity>>>>(Urls.UBDETAILS)
            .params("page", mPage)
            .params("page_size", mLimitSize)
            .params("user_id", AppInfoUtils.getUserId())
            .params("type", 0)
            .execute(object :
                JsonCallback<LzyResponse<BaseListEntity<ArrayList<UBEntity>>>>(
                    this@UBDetailsActivity,
                    controlLoading = true,
                    controlRefreshLayout = true,
                    refreshLayout = mUBSrl
                ) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<UBEntity>>>>) {
                    super.onSuccess(response)
                    val list = response.body().data.list
                    // mPage == 1 marks a fresh load, so earlier rows are dropped. Any other page
                    // is added after the rows already shown.
                    if (mPage == 1) mAdapter.setNewInstance(list) else mAdapter.addData(list)
                }

                override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<UBEntity>>>>) {
                    super.onEmpty(response)
                    // Passing null sets an empty list, so no rows from earlier loads stay on
                    // screen.
                    mAdapter.setNewInstance(null)
                }
            })
    }

    override fun needLoadingView(): Boolean = true
    override fun setLayoutResourceId(): Int = R.layout.activity_ubdetails

}
