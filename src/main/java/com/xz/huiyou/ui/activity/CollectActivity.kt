/*
 * Shows a paged list of follow relationships in two tabs, where mType 1 is the user's followings
 * and 2 is the user's fans, loaded from Urls.USER_FOLLOW_LIST and shown by CollectAdapter. The
 * intent extra "type" picks the opening tab. Each tab switch resets mPage to 1, passes the new
 * type to the adapter and reloads. Refresh and load-more also go through getList, which sends the
 * shared mPage and mLimitSize. Row buttons call follow; in the followings tab a successful call
 * deletes that row on the spot instead of reloading.
 */
package com.xz.huiyou.ui.activity

import android.content.Intent
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.CollectEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.selected
import com.xz.huiyou.ui.adapter.CollectAdapter
import com.xz.huiyou.util.ChatUtil
import com.xz.huiyou.util.startUserDetailsActivity
import kotlinx.android.synthetic.main.activity_collect.*

/**
 * 收藏
 */
class CollectActivity : BaseInternetActivity() {
    // Every change to this value is followed by mAdapter.setType, because the click handler reads
    // the adapter's type in one branch and mType in the other.
    private var mType = 0//1：我的关注 2：我的粉丝
    private val mAdapter by lazy {
        CollectAdapter(ArrayList()).apply {
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.mStatusBtn -> {
                        // getType() is the adapter's copy of mType, so the button acts on the tab
                        // shown only while both stay in step.
                        when (getType()) {
                            1 -> {//关注
                                // In the followings tab the row's follow_user_id is the target; in
                                // the fans tab the fan's user_id is used instead.
                                follow(data[position].follow_user_id, position)
                            }
                            2 -> {//粉丝
                                val entity = data[position]
                                // In the fans tab one tap both opens a chat with that fan and
                                // sends a follow request for them.
                                ChatUtil().startChat(entity.user_id.toString(), entity.user.nickname)
                                follow(entity.user_id, position)
                            }
                        }
                    }
                    R.id.sNameTv -> {//用户详情
                        // The details page is opened with the followed user's profile in tab 1 and
                        // the fan's own profile in any other tab.
                        when (mType) {
                            1 -> {
                                data[position].follow
                            }
                            else -> {
                                data[position].user
                            }
                        }.apply {
                            startUserDetailsActivity(id, nickname, avatar, bg)
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化所有view
     */
    override fun initAllViews() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.transparent)
            titleBar(mTitleLayout)
            statusBarDarkFont(true)
        }.init()
        setTopTitle("关注列表")
        mCollectRv.adapter = mAdapter
        setRefreshLayout(mCollectSrl)
    }

    /**
     * 设置监听事件
     */
    override fun initViewsListener() {
        setClick(mMyCollectLayout, mFansLayout)
    }

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        // With no extra the followings tab opens, and any value other than 1 highlights the fans
        // tab.
        mType = intent.getIntExtra("type", 1)
        mAdapter.setType(mType)
        when (mType) {
            1 -> {
                selected(mMyCollectLayout, mFansLayout)
            }
            else -> {
                selected(mFansLayout, mMyCollectLayout)
            }
        }
    }

    /**
     * 需要loadingView
     */
    override fun needLoadingView(): Boolean = true

    /**
     * 设置资源id
     * @return Int
     */
    override fun setLayoutResourceId(): Int = R.layout.activity_collect

    override fun onClick(v: View) {
        super.onClick(v)
        when {
            v === mMyCollectLayout -> {
                selected(mMyCollectLayout, mFansLayout)
                // Setting mPage back to 1 before loading makes the response replace the old tab's
                // rows and lets an empty result show the empty page.
                mPage = 1
                mType = 1
                mAdapter.setType(mType)
                getList()
            }
            v === mFansLayout -> {
                selected(mFansLayout, mMyCollectLayout)
                mPage = 1
                mType = 2
                mAdapter.setType(mType)
                getList()
            }
        }
    }

    /**
     * 刷新和加载更多
     */
    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        getList()
    }

    /**
     * 获取列表
     */
    private fun getList() {
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<CollectEntity>>>>(Urls.USER_FOLLOW_LIST)
                .params("page", mPage)
                .params("page_size", mLimitSize)
                .params("user_id", AppInfoUtils.getUserId())
                .params("type", mType)
                .execute(object : JsonCallback<LzyResponse<BaseListEntity<ArrayList<CollectEntity>>>>(this, controlLoading = true, controlRefreshLayout = true, refreshLayout = mCollectSrl, needEmptyPage = mPage == 1) {
                    override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<CollectEntity>>>>) {
                        super.onSuccess(response)
                        val data = response.body().data.list
                        // For example, page 1 replaces the adapter's list and page 2 appends to
                        // it.
                        if (mPage == 1) {
                            mAdapter.setNewInstance(data)
                        } else {
                            mAdapter.addData(data)
                        }
                    }

                    override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<CollectEntity>>>>) {
                        super.onEmpty(response)
                        // An empty later page keeps the loaded rows on show.
                        if (mPage == 1) {
                            mAdapter.setNewInstance(null)
                        }
                    }
                })

    }

    /**
     * 关注,如果为我的关注列表，操作成功后，会删除该条数据
     * @param followUserId Int
     * @param position Int
     */
    private fun follow(followUserId: Int, position: Int) {
        OkGo.post<String>(Urls.FOLLOW)
                .params("user_id", AppInfoUtils.getUserId())
                .params("follow_user_id", followUserId)
                .execute(object : StringCallback(this, true) {
                    override fun onSuccess(response: Response<String>) {
                        super.onSuccess(response)
                        // The id check stops a stale position from removing a different user's row
                        // after the list has been reloaded or shifted.
                        if (mType == 1 && mAdapter.data.getOrNull(position)?.follow_user_id == followUserId) {//我的关注时，需要删除该事件
                            // The position was captured at tap time, so the row there is removed
                            // only while the following tab still shows that followed user there.
                            mAdapter.data.removeAt(position)
                            // notifyItemRemoved is used instead of a full reload, so the later
                            // rows keep their places and the current page count stays the same.
                            mAdapter.notifyItemRemoved(position)
                            // No fetch follows the removal, so the empty view must be shown here
                            // when the last followed user is gone.
                            if (mAdapter.data.size <= 0) {//没有关注用户时，显示空
                                mMultipleStatusView.showEmpty()
                            }
                        }
                    }
                })
    }
}
