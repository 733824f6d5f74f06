/*
 * Shows the current user's friends as a paged, pull-to-refresh list, and lets each row open the
 * friend's profile, start a chat or unfollow. The base class drives paging: refreshAndLoadMore
 * runs on refresh and on load-more, and getList then requests the page held in mPage. Page 1 fills
 * the adapter and later pages are appended to it. All row buttons reach the lazily built adapter
 * through one child-click listener. An unfollow removes its row only after the server call
 * succeeds.
 */
package com.xz.huiyou.ui.fragment

import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseFragment
import com.xz.huiyou.entity.FriendsEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.ui.adapter.FriendsAdapter
import com.xz.huiyou.util.ChatUtil
import com.xz.huiyou.util.startUserDetailsActivity
import kotlinx.android.synthetic.main.fragment_friends.*

/**
 * 好友列表
 */
class FriendsFragment : BaseFragment() {
    // Built on first access, with the listener attached once there, so every row button shares the
    // same handler.
    private val mAdapter : FriendsAdapter by lazy {
        FriendsAdapter(ArrayList()).apply { setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.sAvatarIv -> {
                    // Each branch reads the friend's data from the follow field of the entry at
                    // the clicked position.
                    val entity = data[position].follow
                    startUserDetailsActivity(entity.id, entity.nickname, entity.avatar, entity.bg)
                }
                R.id.sChatBtn -> {
                    val user = data[position].follow
                    ChatUtil().startChat(user.id, user.nickname)
                }
                R.id.sCancelAttentionBtn -> cancelFollow(data[position].follow.id, position)
            } } }
    }

    override fun needLoadingView(): Boolean {
        return true
    }

    // The status bar is made transparent with dark icons, and mTitleLayout is offset for it; the
    // adapter is bound to mFriendRv here.
    override fun initAllViews() {
        ImmersionBar.with(this).statusBarColor(R.color.transparent)
            .statusBarDarkFont(true)
            .titleBar(mTitleLayout).init()
        setRefreshLayout(mFriendSrl)
        mFriendRv.adapter = mAdapter
    }

    override fun initViewsListener() {
    }

    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        // getList reads mPage only after the base call has run.
        getList()
    }

    private fun getList() {
        // The request always sends both "page" and "page_size", taken from mPage and
        // mLimitSize.
        OkGo.get<LzyResponse<ArrayList<FriendsEntity>>>(Urls.FRIENDS_LIST)
            .params("page", mPage).params("page_size", mLimitSize)
            .execute(object : JsonCallback<LzyResponse<ArrayList<FriendsEntity>>>(
            this@FriendsFragment, controlLoading = true, controlRefreshLayout = true, refreshLayout = mFriendSrl) {
            override fun onSuccess(response: Response<LzyResponse<ArrayList<FriendsEntity>>>) {
                super.onSuccess(response)
                val list = response.body().data
                // Page 1 replaces the adapter's data; later pages are appended.
                if (mPage == 1) mAdapter.setNewInstance(list) else mAdapter.addData(list)
                // The empty list is set first, so the old rows are cleared before onEmpty runs. An
                // empty later page only ends load-more.
                if (list.isEmpty()) { if (mPage == 1) onEmpty(response) else onNoMoreData(response) }
            }
        })
    }

    // Urls.FOLLOW toggles the follow; a friend is always followed, so this unfollows.
    private fun cancelFollow(follow_user_id: String, position: Int) {
        OkGo.post<String>(Urls.FOLLOW)
                .params("user_id", AppInfoUtils.getUserId())
                .params("follow_user_id", follow_user_id)
                .execute(object : StringCallback(this, true) {
                    override fun onSuccess(response: Response<String>) {
                        super.onSuccess(response)
                        // The row is removed by the position passed in when its button was
                        // clicked; removeAt followed by notifyItemRemoved updates just that row
                        // instead of rebinding the whole list.
                        mAdapter.data.removeAt(position)
                        mAdapter.notifyItemRemoved(position)
                        if (mAdapter.data.size <= 0) {//没有好友时，显示空
                            mMultipleStatusView.showEmpty()
                        }
                    }
                })
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.fragment_friends
    }
}
