/*
 * Shows a paged list of rewards from Urls.GET_REWARDS and switches between two list types through
 * two tab layouts. Tab clicks and refresh or load-more callbacks both end in getList, which sends
 * mPage and mLimitSize (inherited from BaseInternetActivity) along with the user id and mType. On
 * success, page 1 replaces the adapter's rows and later pages append to them, so mPage must be set
 * back to 1 before the type changes, as onClick does.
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
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.RewardEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.iv
import com.xz.huiyou.ui.adapter.GiveARewardDetailsAdapter
import kotlinx.android.synthetic.main.activity_give_a_reward_details.*

class GiveARewardDetailsActivity : BaseInternetActivity() {

    // This value is sent as the type parameter and passed to the adapter. It starts at 1, which
    // goes with mMyLayout; 2 goes with mOtherLayout.
    private var mType = 1

    private val mAdapter by lazy {
        GiveARewardDetailsAdapter(arrayListOf())
    }

    override fun setLayoutResourceId(): Int = R.layout.activity_give_a_reward_details

    override fun needLoadingView(): Boolean = true

    override fun initAllViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .titleBar(mTitleLayout)
            .statusBarDarkFont(true)
            .init()

        setTopTitle("打赏明细")

        setRefreshLayout(mRewardSrl)
        mRewardRv.adapter = mAdapter
    }

    override fun initViewsListener() {
        setClick(mOtherLayout, mMyLayout)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Resetting mPage and the no-more-data flag before fetching makes the new type start
            // from page 1, so onSuccess replaces the previous type's rows instead of appending to
            // them.
            R.id.mMyLayout -> {
                mPage = 1
                mType = 1
                mAdapter.setType(mType)
                mRewardSrl.resetNoMoreData()
                mMyLine.iv(true)
                mOtherLine.iv(false)
                getList()
            }
            R.id.mOtherLayout -> {
                mPage = 1
                mType = 2
                mAdapter.setType(mType)
                mRewardSrl.resetNoMoreData()
                mMyLine.iv(false)
                mOtherLine.iv(true)
                getList()
            }
        }
    }

    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        getList()
    }

    private fun getList() {
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<RewardEntity>>>>(Urls.GET_REWARDS)
            .params("page", mPage)
            .params("page_size", mLimitSize)
            .params("user_id", AppInfoUtils.getUserId())
            .params("type", mType)
            .execute(object : JsonCallback<LzyResponse<BaseListEntity<ArrayList<RewardEntity>>>>(
                this,
                controlLoading = true,
                controlRefreshLayout = true,
                refreshLayout = mRewardSrl
            ) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<RewardEntity>>>>) {
                    val list = response.body().data.list
                    super.onSuccess(response)
                    // Page 1 (the first load, a refresh or a tab switch) replaces the rows; any
                    // other page appends, so page 2 adds its rows after page 1's.
                    if (mPage == 1) {
                        mAdapter.setNewInstance(list)
                    } else {
                        mAdapter.addData(list)
                    }
                }
            })
    }

}
