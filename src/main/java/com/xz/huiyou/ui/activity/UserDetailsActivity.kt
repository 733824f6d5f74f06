/*
 * Shows one user's profile: a header filled from intent extras, a paged list of that user's posts,
 * and actions to follow, chat, like and send gifts. getAttribute reads the extras, fills the
 * header and calls isFollow; the base activity's refresh hook calls getList, which reads the
 * shared page counter. Clicks inside a post go to like or to getRewardList, which fetches a
 * ranking and then opens the gift dialog; confirming calls reward, which updates the post and the
 * saved balance. mChoiceGiftEntity and mConsumeTv link gift taps to the open dialog, and
 * createGiftList must fill the gifts before any dialog binds them.
 */
package com.xz.huiyou.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.FollowEntity
import com.xz.huiyou.entity.FriendCircleEntity
import com.xz.huiyou.entity.GiftEntity
import com.xz.huiyou.entity.RankingEntity
import com.xz.huiyou.front
import com.xz.huiyou.frontAndBack
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.ui.adapter.FriendCircleAdapter
import com.xz.huiyou.ui.adapter.GiftAdapter
import com.xz.huiyou.ui.adapter.RankingAdapter
import com.xz.huiyou.util.ChatUtil
import com.xz.huiyou.util.EventBusUtil
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.util.launch
import com.xz.huiyou.util.startUserDetailsActivity
import com.xz.huiyou.widget.ninegridview.NineGridView
import kotlinx.android.synthetic.main.activity_user_details.*

/**
 * @Description :用户详情
 */
class UserDetailsActivity : BaseInternetActivity() {
    /********************************************圈子 */
    internal val mAdapter: FriendCircleAdapter by lazy {
        // Starts with an empty list that getList fills later; the click listeners read the
        // adapter's current data when a click happens.
        FriendCircleAdapter(ArrayList<FriendCircleEntity>()).apply {
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    // A like is sent only for a logged-in user; otherwise the tap does nothing.
                    R.id.sLikeLayout -> {
                        // 点赞
                        if (AppInfoUtils.isLoginIn()) {
                            like(position, data[position].id)
                        }
                    }
                    // The gift tap is not checked for login here; it first loads the reward
                    // ranking and only then opens the dialog.
                    R.id.sGiftLayout -> {
                        // 礼物
                        getRewardList(position, data[position])
                    }
                }
            }
            // The post is posted as a sticky event before the launch, so the details screen can
            // still receive it after it starts and subscribes.
            setOnItemClickListener { adapter, view, position ->
                EventBusUtil.postSticky(data[position])
                launch(FriendCircleDetailsActivity::class.java)
            }
        }
    }

    // These four fields come from intent extras; a missing extra becomes the text "null", because
    // toString is called on a nullable String.
    private var mBg = ""
    private var mNickName = ""
    private var mAvatar = ""
    private var mUserId = ""
    // When no user is logged in, the adapter gets an empty user id; the gift list is built here so
    // it exists before any gift dialog opens.
    override fun initAllViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .statusBarDarkFont(true)
            .titleBar(mBackIv)
            .init()
        createGiftList()
        setRefreshLayout(mUserInfoSrl)
        mAdapter.setUserId(AppInfoUtils.getUserId() ?: "")
        mUserDetailsRv.adapter = mAdapter
        // Keeps up to 10 off-screen post views without rebinding them.
        mUserDetailsRv.setItemViewCacheSize(10)
        mUserDetailsRv.itemAnimator = null //移除默认动画
        // The loader is set through NineGridView's own setter rather than on this list, and it
        // draws the grid images of the posts.
        NineGridView.setImageLoader(GlideImageLoader())
    }

    override fun initViewsListener() {
        // These three views send their clicks to onClick below.
        setClick(mBackIv, mChatIv, mCollectIv)
    }

    override fun needLoadingView(): Boolean {
        return true
    }

    // mUserId must be set before isFollow runs, because that request sends it. The images load at
    // 57×57 for the avatar and 360×235 for the header.
    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        mUserId = intent.getStringExtra("userId").toString()
        mNickName = intent.getStringExtra("nickName").toString()
        mNickNameTv.text = mNickName
        mAvatar = intent.getStringExtra("avatar").toString()
        GlideUtil.loadImage(mAvatar, mAvatarIv, 57, 57)
        mBg = intent.getStringExtra("bg").toString()
        GlideUtil.loadImage(mBg, mHeaderLayout, 360, 235)
        isFollow()
    }

    // Matches the clicked view by identity against the three views registered in
    // initViewsListener.
    override fun onClick(v: View) {
        super.onClick(v)
        when (v) {
            mBackIv -> {
                finish()
            }
            //跳转聊天
            mChatIv -> {
                ChatUtil().startChat(mUserId, mNickName)
            }
            mCollectIv -> {
                //关注
                follow()
            }
        }
    }

    /**
     * 是否关注
     */
    private fun isFollow() {
        // Sends the viewer's id and the viewed user's id. Only a successful reply changes the
        // icon; a failed request leaves it as it was.
        OkGo.get<LzyResponse<FollowEntity>>(Urls.CHECK_ARTICLE_FOLLOW)
            .params("user_id", AppInfoUtils.getUserId())
            .params("follow_user_id", mUserId)
            .execute(object : JsonCallback<LzyResponse<FollowEntity>>() {
                override fun onSuccess(response: Response<LzyResponse<FollowEntity>>) {
                    super.onSuccess(response)
                    if (response.body().data.isFollow()) {
                        mCollectIv.setImageResource(R.drawable.collect_yes)

                    } else {
                        mCollectIv.setImageResource(R.drawable.collect_no)
                    }
                }
            })
    }

    /**
     * 关注或取消关注
     */
    private fun follow() {
        // The server toggles the follow state. The icon is not flipped here; after success
        // isFollow runs again, so the icon shows what the server now reports.
        OkGo.post<String>(Urls.FOLLOW)
            .params("user_id", AppInfoUtils.getUserId())
            .params("follow_user_id", mUserId)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    isFollow()
                }
            })
    }

    // mPage is kept by the base activity; getList reads it to choose between replacing and
    // appending.
    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        getList()
    }

    /**
     * 获取圈子列表
     */
    private fun getList() {
        // Asks for the viewed user's posts. The empty page is shown only when the first page is
        // empty.
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>(Urls.ARTICLE_LIST)
            .params("page", mPage)
            .params("page_size", mLimitSize)
            .params("user_id", mUserId)
            .execute(object :
                JsonCallback<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>(
                    this@UserDetailsActivity,
                    controlLoading = true,
                    controlRefreshLayout = true,
                    refreshLayout = mUserInfoSrl,
                    needEmptyPage = mPage == 1
                ) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>) {
                    super.onSuccess(response)
                    dismissLoadingDialog()
                    val list = response.body().data.list
                    // Page 1 replaces the list, and later pages append to it; for example, a
                    // second page of 10 posts after 10 loaded ones gives 20.
                    if (mPage == 1) {
                        mAdapter.setNewInstance(list)
                    } else {
                        mAdapter.addData(list)
                    }
                    //设置tiktok固定值
                    mAdapter.setTiktokData(mAdapter.data as ArrayList<FriendCircleEntity>)
                }

                override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>) {
                    super.onEmpty(response)
                    // An empty first page clears the list; an empty later page keeps the loaded
                    // posts on show.
                    if (mPage == 1) {
                        mAdapter.setNewInstance(null)
                    }
                }
            })
    }

    /**
     * 点赞
     */
    private fun like(position: Int, articleId: Int) {
        // After success the state is toggled locally instead of reloaded. For example, like 0 with
        // likes 5 becomes like 1 with likes 6, and the "count" payload rebinds only that part of
        // the item.
        OkGo.post<String>(Urls.LIKES)
            .params("article_id", articleId)
            .execute(object : StringCallback(this@UserDetailsActivity, isShowLoadingDialog = true, msgSuccess = "操作成功") {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // Uses the position captured at click time to find the post whose like state
                    // is changed.
                    val entity = mAdapter.data[position]
                    if (entity.like == 1) {
                        //取消点赞
                        entity.like = 0
                        entity.likes--
                    } else {
                        entity.like = 1
                        entity.likes++
                    }
                    mAdapter.notifyItemChanged(position, "count")
                }
            })
    }

    /**
     * 打赏
     */
    private fun reward(position: Int, articleId: Int, money: String, balanceTv: TextView) {
        // money is the chosen gift's price as text. After success the post's reward_count rises by
        // one, and the price is subtracted from the saved user's balance. For example, "100" minus
        // "38" gives 62.0, stored as "62.0" and shown in the dialog.
        OkGo.post<String>(Urls.REWARD)
            .params("article_id", articleId)
            .params("money", money)
            .params("user_id", AppInfoUtils.getUserId())
            .execute(object : StringCallback(this@UserDetailsActivity, isShowLoadingDialog = true, msgSuccess = "打赏成功") {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    mAdapter.data[position].reward_count++
                    mAdapter.notifyItemChanged(position, "reward")
                    val user = AppInfoUtils.getUser()
                    val balance = user?.balance?.toFloat()?.minus(money.toFloat())
                    user?.balance = balance.toString()
                    AppInfoUtils.saveUser(user)
                    balanceTv.text = user?.balance
                }
            })
    }

    // mChoiceGiftEntity belongs to the activity, so the chosen gift stays chosen across dialogs.
    // mConsumeTv points at the cost label of the dialog that was bound most recently.
    private var mChoiceGiftEntity: GiftEntity? = null
    private var mConsumeTv: TextView? = null
    // Confirm sends the current choice's price and the balance view, so reward can update that
    // view. The dialog stays open after confirm; only the close and recharge views dismiss it.
    private fun showGiftDialog(position: Int, entity: FriendCircleEntity, list: ArrayList<RankingEntity>) {
        BottomDialog.show("", "", object : OnBindView<BottomDialog>(R.layout.dialog_gift) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                mConsumeTv = v.findViewById(R.id.dialogConsumeTv)
                mConsumeTv?.text = mChoiceGiftEntity?.giftPrice.frontAndBack("礼物消耗 ", " 积分")
                v.findViewById<TextView>(R.id.dialogPropertyTv).text = AppInfoUtils.getUser()?.balance
                v.findViewById<QMUIRoundButton>(R.id.dialogConfirmBtn).setOnClickListener { view ->
                    reward(position, entity.id, mChoiceGiftEntity?.giftPrice.toString(), v.findViewById<TextView>(R.id.dialogPropertyTv))
                }
                v.findViewById<TextView>(R.id.dialogChargeTv).setOnClickListener { view ->
                    launch(RechargeUActivity::class.java)
                    dialog?.dismiss()
                }
                v.findViewById<ImageView>(R.id.dialogGiftCloseIv).setOnClickListener { dialog?.dismiss() }
                // The ranking adapter is attached only when the list has entries, so an empty
                // ranking leaves that list unset.
                if (list.size > 0) {
                    v.findViewById<RecyclerView>(R.id.dialogRankingRv).adapter = mRankingAdapter
                    mRankingAdapter.setNewInstance(list)
                }
                // The same gift adapter and list are reused in every dialog, so the check marks
                // carry over from the last selection.
                v.findViewById<RecyclerView>(R.id.dialogGiftRv).adapter = mGiftAdapter
                v.findViewById<TextView>(R.id.dialogToWhomTv).text = entity.user.nickname.front("打赏给用户：")
            }
        }).setAllowInterceptTouch(false)
    }

    /**
     * 获取打赏列表
     */
    private fun getRewardList(position: Int, entity: FriendCircleEntity) {
        // This asks for the first page, with the article list's page_size, and the user_id of the
        // post's author.
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<RankingEntity>>>>(Urls.REWARD_TOTAL)
            .params("page", 1)
            .params("page_size", mLimitSize)
            .params("user_id", entity.user_id)
            .execute(object : JsonCallback<LzyResponse<BaseListEntity<ArrayList<RankingEntity>>>>(this@UserDetailsActivity) {
                // A non-empty ranking opens the dialog with its entries.
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<RankingEntity>>>>) {
                    super.onSuccess(response)
                    val list = response.body().data.list
                    showGiftDialog(position, entity, list)
                }

                // An empty reply also opens the dialog. Its list is read the same way, and
                // showGiftDialog skips the ranking when the size is 0.
                override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<RankingEntity>>>>) {
                    super.onEmpty(response)
                    val list = response.body().data.list
                    showGiftDialog(position, entity, list)
                }
            })
    }

    // Tapping a ranked user opens another instance of this screen, built from that user's id,
    // nickname, avatar and background.
    private val mRankingAdapter: RankingAdapter by lazy {
        RankingAdapter(ArrayList<RankingEntity>()).apply {
            setOnItemClickListener { adapter, view, position ->
                val rewardingEntity: RankingEntity = data[position]
                startUserDetailsActivity(rewardingEntity.user_id, rewardingEntity.nickname, rewardingEntity.avatar, rewardingEntity.bg)
            }
        }
    }
    // This is the list object the gift adapter wraps; createGiftList fills it in place.
    private var mGiftList = ArrayList<GiftEntity>()
    val mGiftAdapter: GiftAdapter by lazy {
        GiftAdapter(mGiftList).apply {
            // Keeps a single selection: every gift is cleared, the tapped one is checked, the list
            // is redrawn, and the open dialog's cost label is updated.
            setOnItemClickListener { adapter, view, position ->
                mChoiceGiftEntity = data[position]
                data.forEach {
                    it.isCheck = false
                }
                mChoiceGiftEntity?.isCheck = true
                notifyDataSetChanged()
                mConsumeTv?.text = mChoiceGiftEntity?.giftPrice.frontAndBack("礼物消耗 ", " 积分")
            }
        }
    }
    // The prices are paired with the RESLIST drawables by index.
    private val PRICELIST = arrayListOf<Int>(1, 3, 5, 10, 20, 38, 58, 88, 98, 128, 158, 188, 288, 388, 588)
    private val RESLIST = arrayListOf<Int>(R.drawable.liwu_1, R.drawable.liwu_2, R.drawable.liwu_3
        , R.drawable.liwu_4, R.drawable.liwu_5, R.drawable.liwu_6, R.drawable.liwu_7, R.drawable.liwu_8, R.drawable.liwu_9, R.drawable.liwu_10, R.drawable.liwu_11
        , R.drawable.liwu_12, R.drawable.liwu_13, R.drawable.liwu_14, R.drawable.liwu_15, R.drawable.liwu_16)

    // Builds one GiftEntity for each price, in order.
    private fun createGiftList() {
        // i runs over PRICELIST (15 prices), indexing PRICELIST and RESLIST by the same index.
        for (i in PRICELIST.indices) {
            val entity = GiftEntity()
            entity.giftPrice = PRICELIST[i]
            entity.giftRes = RESLIST[i]
            mGiftList.add(entity)
        }
        // Gift index 0, priced 1, is preselected, so the cost label has a value before the user
        // taps a gift.
        mChoiceGiftEntity = mGiftList[0]
        mChoiceGiftEntity?.isCheck = true
    }

    /**
     * 九宫格图片加载器
     */
    private class GlideImageLoader : NineGridView.ImageLoader {
        /**
         * Every grid image gets a corner radius of 20 and loads at the size the grid passes in.
         */
        override fun onDisplayImage(context: Context, imageView: RoundedImageView, url: String, width: Int, height: Int) {
            imageView.cornerRadius = 20f
            GlideUtil.loadImage(url, imageView, width, height)
            Log.e("重复layout", "onDisplayImage")
        }

        /**
         * No cached bitmap is offered, so each image goes through onDisplayImage.
         */
        override fun getCacheImage(url: String?): Bitmap? {
            return null
        }
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_user_details
    }

}
