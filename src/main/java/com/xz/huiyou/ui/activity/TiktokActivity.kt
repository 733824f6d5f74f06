/*
 * Shows a vertically paged feed of posts, one per screen, starting at the index passed in the
 * intent and extended by refresh and load-more requests to the article list. A single VideoView is
 * moved into whichever page the layout manager reports as selected and plays that post's video,
 * while picture posts show an image banner instead. Each newly selected page gets its like,
 * comment, share, gift, follow and play/pause controls bound, and the server is asked for its
 * follow state. Action handlers read curPlayPos when they fire, so they act on the page on screen.
 * The gift flow loads a reward ranking, opens a bottom dialog with a fixed price list, and deducts
 * a successful reward from the locally saved balance.
 */
package com.xz.huiyou.ui.activity

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ktx.hideStatusBar
import com.gyf.immersionbar.ktx.immersionBar
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.callback.OnVideoControllerListener
import com.xz.huiyou.entity.FollowEntity
import com.xz.huiyou.entity.FriendCircleEntity
import com.xz.huiyou.entity.GiftEntity
import com.xz.huiyou.entity.RankingEntity
import com.xz.huiyou.front
import com.xz.huiyou.frontAndBack
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.isNotEmpty
import com.xz.huiyou.ui.adapter.BannerTiktokAdapter
import com.xz.huiyou.ui.adapter.GiftAdapter
import com.xz.huiyou.ui.adapter.RankingAdapter
import com.xz.huiyou.ui.adapter.TiktokAdapter
import com.xz.huiyou.ui.dialog.CommentDialog
import com.xz.huiyou.ui.dialog.SharedDialog
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.util.launch
import com.xz.huiyou.util.startUserDetailsActivity
import com.xz.huiyou.v
import com.xz.huiyou.widget.ControllerView
import com.xz.huiyou.widget.LikeView
import com.xz.huiyou.widget.layoutmanager.viewpagerlayoutmanager.OnViewPagerListener
import com.xz.huiyou.widget.layoutmanager.viewpagerlayoutmanager.ViewPagerLayoutManager
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.activity_tiktok.*

class TiktokActivity : BaseInternetActivity() {


    private var viewPagerLayoutManager: ViewPagerLayoutManager? = null
    // -1 means nothing has played yet, so the first playCurVideo call is never skipped by its
    // same-position check; afterwards it holds the index every action handler reads.
    private var curPlayPos = -1
    // One VideoView shared by all pages; detachParentView moves it into the current page rather
    // than each page holding its own.
    private var mVideoView: VideoView? = null

    /**
     * 当前选中的打赏
     */
    private var mChoiceGiftEntity: GiftEntity? = null

    // Backs the feed: replaced by the intent's list in getAttribute, cleared on page-1 loads and
    // appended to on later pages.
    internal var mList: MutableList<FriendCircleEntity> = ArrayList()

    // When not empty, getList sends it as user_id with every page request.
    private var mUserId: String? = ""
    // Index of the post to open on, 0 when the intent has none; used for both the initial scroll
    // and the first playback.
    private var mPosition = 0

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_tiktok
    }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun initAllViews() {
        immersionBar {
            statusBarColor(R.color.transparent)
            hideStatusBar()
        }
        // Built here so the first gift is already selected before any gift dialog opens.
        createGiftList()
        mVideoView = VideoView(this)
        // These are RelativeLayout params (full width, content height, centred); they take effect
        // in each page container the view is later added to.
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        mVideoView?.layoutParams = layoutParams
        mTiktokViewSrl.setOnRefreshListener {
            // Restarting at page 1 makes getList clear mList before appending the response.
            mPage = 1
            getList()
        }
        mTiktokViewSrl.setOnLoadMoreListener {
            // mPage is advanced before the request, so getList appends the next page's posts.
            mPage++
            getList()
        }

    }

    override fun initViewsListener() {
        mTiktokViewRv.adapter = mTiktokAdapter
    }

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        mUserId = intent.getStringExtra("id")
        // Unchecked cast: the extra must be a serialized list of FriendCircleEntity.
        mList = intent.getSerializableExtra("list") as MutableList<FriendCircleEntity>
        mTiktokAdapter.setNewInstance(mList)
        mPosition = intent.getIntExtra("position", 0)
        // Installed only after the list is set, so the scroll to mPosition has items to reach.
        setViewPagerLayoutManager()
    }

    private fun setViewPagerLayoutManager() {
        viewPagerLayoutManager = ViewPagerLayoutManager(this)
        mTiktokViewRv.layoutManager = viewPagerLayoutManager
        mTiktokViewRv.scrollToPosition(mPosition)
        viewPagerLayoutManager!!.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                // The first page is played once the layout manager has laid out its views, because
                // playCurVideo needs the item view to exist.
                playCurVideo(mPosition)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                // Re-shows the cover last hidden by autoPlayVideo's timer, whichever page is
                // released; isNext and position are not used.
                mIvCurCover?.visibility = View.VISIBLE
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                playCurVideo(position)
            }
        })
    }

    private fun playCurVideo(position: Int) {
        // Repeated selection of the playing page is ignored, so its video is not restarted.
        if (position == curPlayPos) return
        // If the page is not laid out yet nothing happens and curPlayPos stays unchanged, so a
        // later call for the same position still runs.
        val itemView = viewPagerLayoutManager?.findViewByPosition(position) ?: return
        val container = itemView.findViewById<ViewGroup>(R.id.rl_container)
        val likeView = container.findViewById<LikeView>(R.id.likeView)
        val controllerView = container.findViewById<ControllerView>(R.id.controllerView)
        val ivPlay = container.findViewById<ImageView>(R.id.iv_play)
        val ivCover = container.findViewById<ImageView>(R.id.ivCover)
        ivPlay.alpha = 0.4f
        // Tapping the page toggles the shared VideoView and shows the play icon only while paused.
        likeView.setOnPlayPauseListener(object : LikeView.OnPlayPauseListener {
            override fun onPlayOrPause() {
                if (mVideoView?.isPlaying == true) {
                    mVideoView?.pause()
                    ivPlay.visibility = View.VISIBLE
                } else {
                    mVideoView?.start()
                    ivPlay.visibility = View.GONE
                }
            }
        })
        // Rebound on every selection so the handlers belong to the current page's ControllerView.
        likeShareEvent(controllerView)

        // Must be set before isFollow, which builds its request from curPlayPos.
        curPlayPos = position
        isFollow()
        // Picture posts show the banner and leave the VideoView where it is, stopped. mBannerList
        // is cleared first so the previous post's images are not kept.
        if (!mList[position].isVideo) {
            // Stops any video still playing from the previous page.
            mVideoView?.stopPlayback()
            ivCover.v(false)
            mBannerList.clear()
            container.findViewById<Banner<*, *>>(R.id.mBanner).v(true)
            // The banner is given mBannerList, the one list reused across all picture posts.
            mBannerList.addAll(mList[position].images)
            container.findViewById<Banner<FriendCircleEntity.ImagesEntity, BannerTiktokAdapter>>(R.id.mBanner)?.setAdapter(BannerTiktokAdapter(mBannerList, 0, 0))

        } else {
            ivCover.v(true)
            container.findViewById<Banner<*, *>>(R.id.mBanner).v(false)
            // Moves the VideoView into this page before playback starts.
            detachParentView(container)
            autoPlayVideo(curPlayPos, ivCover)
        }
    }

    private fun autoPlayVideo(position: Int, ivCover: ImageView) {
        // A video post carries its video URL as the first entry of imageStringList.
        val videoUrl = mList[position].imageStringList[0]
        // The cover shows a frame from the same URL until the timer below hides it.
        GlideUtil.loadVideo(videoUrl, ivCover)
        mVideoView?.setVideoPath(videoUrl)
        mVideoView?.start()
        // Looping is set on each prepare, so the video repeats until another page is selected.
        mVideoView?.setOnPreparedListener { mediaPlayer ->
            mediaPlayer.isLooping = true
            // Hide the cover shortly after playback is ready
            object : CountDownTimer(200, 200) {
                override fun onTick(p0: Long) {

                }

                override fun onFinish() {
                    ivCover.visibility = View.GONE
                    // Kept so onPageRelease can show this cover again when the page is swiped
                    // away.
                    mIvCurCover = ivCover
                }

            }.start()

        }
    }

    private var mIvCurCover: ImageView? = null

    // Removal from the old parent must come first, since Android throws IllegalStateException when
    // adding a view that already has a parent. Index 0 makes it the first child, drawn beneath the
    // page's cover and controls.
    private fun detachParentView(rootView: ViewGroup) {
        mVideoView?.let {
            it.parent?.let { parent ->
                (parent as ViewGroup).removeView(it)
            }
        }
        rootView.addView(mVideoView, 0)
    }


    // Handlers read curPlayPos when clicked, not the position this listener was bound for.
    private fun likeShareEvent(controllerView: ControllerView) {
        controllerView.setListener(object : OnVideoControllerListener {
            override fun onHeadClick() {
                val friendCircleEntity = mList[curPlayPos]
                startUserDetailsActivity(
                    friendCircleEntity.user.id,
                    friendCircleEntity.user.nickname,
                    friendCircleEntity.user.avatar,
                    friendCircleEntity.user.bg
                )
            }

            override fun onLikeClick() {
                // curPlayPos is passed by value, so the like response updates the page that was
                // tapped even after a swipe.
                like(curPlayPos, mList[curPlayPos].id)

            }

            override fun onCommentClick() {
                // The dialog is created for the current post's id.
                CommentDialog(mList[curPlayPos].id).show(supportFragmentManager, "")
            }

            override fun onShareClick() {
                // Share type 0 is passed with no post data.
                SharedDialog().shareType(0).show(supportFragmentManager, "share")
            }

            override fun onGiftClick() {
                // The ranking is fetched first; the dialog opens from that request's success or
                // empty callback.
                getRewardList(curPlayPos, mList[curPlayPos])
            }

            override fun onCollect() {
                // Follows the author of the current post.
                follow()
            }


        })
    }

    private fun isFollow() {
        // Captured before the request because curPlayPos can change while it is in flight.
        val position = curPlayPos
        OkGo.get<LzyResponse<FollowEntity>>(Urls.CHECK_ARTICLE_FOLLOW)
            .params("user_id", AppInfoUtils.getUserId())
            .params("follow_user_id", mList[curPlayPos].user.id)
            .execute(object : JsonCallback<LzyResponse<FollowEntity>>() {
                override fun onSuccess(response: Response<LzyResponse<FollowEntity>>) {
                    super.onSuccess(response)
                    // Read from the response's data object without a null check.
                    val isFollow = response.body().data.isFollow
                    // The follow state goes to the adapter as a string payload "true" or "false"
                    // for a partial rebind of the page it was asked for.
                    mTiktokAdapter.notifyItemChanged(position, isFollow.toString())
                }
            })
    }


    // Requests page mPage of mLimitSize posts and merges it into mList.
    private fun getList() {
        val request = OkGo.get<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>(Urls.ARTICLE_LIST)
            .params("page", mPage)
            .params("page_size", mLimitSize)
        if (isNotEmpty(mUserId)) {
            request.params("user_id", mUserId)
        }
        request.execute(object : JsonCallback<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>(
            this,
            controlRefreshLayout = true,
            refreshLayout = findViewById(R.id.mTiktokViewSrl)
        ) {
            override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>) {
                super.onSuccess(response)
                // The loading dialog is dismissed before the list is rebuilt.
                dismissLoadingDialog()
                val list = response.body().data.list
                // Example: with 10 posts shown and 10 returned, a refresh leaves 10 and a
                // load-more leaves 20.
                if (mPage == 1) {
                    mList.clear()
                }
                mList.addAll(list)
                // The whole list is set on the adapter again instead of only the new items being
                // inserted.
                mTiktokAdapter.setNewInstance(mList)
                mTiktokViewSrl.finishLoadMore()
                // Both finish calls run, since the same callback serves refresh and load-more.
                mTiktokViewSrl.finishRefresh()

            }

        })
    }


    // The response body is not read; success alone flips the local like state.
    private fun like(position: Int, articleId: Int) {
        OkGo.post<String>(Urls.LIKES)
            .params("article_id", articleId)
            .execute(object : StringCallback(this, true) {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    val data = mTiktokAdapter.data[position]
                    // like 1 means liked. Example: like=0, likes=7 becomes like=1, likes=8;
                    // like=1, likes=10 becomes like=0, likes=9.
                    if (data.like == 1) {
                        data.like = 0
                        data.likes = data.likes - 1
                    } else {
                        data.like = 1
                        data.likes = data.likes + 1
                    }
                    // The "like" payload goes to the adapter's partial rebind for that item.
                    mTiktokAdapter.notifyItemChanged(position, "like")
                }
            })
    }

    private val mTiktokAdapter: TiktokAdapter by lazy {
        TiktokAdapter(
            arrayListOf(),

            )
    }

    private val mGiftList = ArrayList<GiftEntity>()
    // Index-aligned with RESLIST: gift i gets PRICELIST[i] and RESLIST[i], e.g. index 3 gets price
    // 10 and liwu_4.
    private val PRICELIST = arrayListOf(1, 3, 5, 10, 20, 38, 58, 88, 98, 128, 158, 188, 288, 388, 588)
    private val RESLIST = arrayListOf(
        R.drawable.liwu_1, R.drawable.liwu_2, R.drawable.liwu_3,
        R.drawable.liwu_4, R.drawable.liwu_5, R.drawable.liwu_6,
        R.drawable.liwu_7, R.drawable.liwu_8, R.drawable.liwu_9,
        R.drawable.liwu_10, R.drawable.liwu_11, R.drawable.liwu_12,
        R.drawable.liwu_13, R.drawable.liwu_14, R.drawable.liwu_15,
        R.drawable.liwu_16
    )

    val mGiftAdapter: GiftAdapter by lazy {
        GiftAdapter(
            mGiftList
        ).apply {
            // Single selection: every entry is unchecked, the tapped one checked, and the whole
            // list redrawn.
            setOnItemClickListener { _, _, position ->
                mChoiceGiftEntity = data[position]
                for (entity in data) {
                    entity.isCheck = false
                }
                mChoiceGiftEntity?.isCheck = true
                notifyDataSetChanged()
                // mConsumeTv is the label of the most recently bound gift dialog, so the cost text
                // follows the selection.
                mConsumeTv?.text = mChoiceGiftEntity?.giftPrice.frontAndBack(
                    "礼物消耗 ", " 积分"
                )
            }
        }
    }
    // Set in showGiftDialog's onBind and kept after the dialog closes.
    private var mConsumeTv: TextView? = null

    private fun createGiftList() {
        // The loop is bounded by PRICELIST, so RESLIST needs at least as many entries.
        for (index in PRICELIST.indices) {
            val giftEntity = GiftEntity()
            giftEntity.giftPrice = PRICELIST[index]
            giftEntity.giftRes = RESLIST[index]
            mGiftList.add(giftEntity)
        }
        // The first gift, price 1, is preselected so a reward can be sent without tapping a gift.
        mChoiceGiftEntity = mGiftList[0].apply {
            isCheck = true
        }
    }

    private val mBannerList = ArrayList<FriendCircleEntity.ImagesEntity>()

    private val mRankingAdapter: RankingAdapter by lazy {
        RankingAdapter(
            arrayListOf()
        ).apply {
            // Tapping a ranking row opens that user's profile.
            setOnItemClickListener { _, _, position ->
                val rankingEntity = data[position]
                startUserDetailsActivity(
                    rankingEntity.user_id,
                    rankingEntity.nickname,
                    rankingEntity.avatar,
                    rankingEntity.bg
                )
            }
        }
    }


    // position and friendCircleEntity are fixed when the dialog opens; the selected gift is read
    // at confirm time.
    internal fun showGiftDialog(
        position: Int,
        friendCircleEntity: FriendCircleEntity,
        list: ArrayList<RankingEntity>
    ) {
        BottomDialog.show("", "", object : OnBindView<BottomDialog>(R.layout.dialog_gift) {
            override fun onBind(dialog: BottomDialog?, v: View) {
                mConsumeTv = v.findViewById(R.id.dialogConsumeTv)
                mConsumeTv?.text = mChoiceGiftEntity?.giftPrice.frontAndBack(
                    "礼物消耗 ", " 积分"
                )
                val balanceTv = v.findViewById<TextView>(R.id.dialogPropertyTv)
                // The balance shown comes from the locally saved user, which reward updates after
                // each success.
                val user = AppInfoUtils.getUser()
                balanceTv.text = user?.balance
                v.findViewById<QMUIRoundButton>(R.id.dialogConfirmBtn).setOnClickListener {
                    // The price is sent as a string, e.g. "5" for the price-5 gift.
                    reward(position, friendCircleEntity.id, mChoiceGiftEntity?.giftPrice.toString(), balanceTv)
                }
                v.findViewById<TextView>(R.id.dialogChargeTv).setOnClickListener {
                    launch(RechargeUActivity::class.java)
                    // The dialog closes when leaving for recharge, so it reopens with a fresh
                    // balance next time.
                    dialog?.dismiss()

                }
                v.findViewById<ImageView>(R.id.dialogGiftCloseIv).setOnClickListener {
                    dialog?.dismiss()
                }
                // With an empty ranking the ranking list gets no adapter and stays blank.
                if (list.size > 0) {
                    v.findViewById<RecyclerView>(R.id.dialogRankingRv).adapter =
                        mRankingAdapter
                    mRankingAdapter.setNewInstance(list)
                }
                v.findViewById<RecyclerView>(R.id.dialogGiftRv).adapter =
                    mGiftAdapter
                v.findViewById<TextView>(R.id.dialogToWhomTv).text =
                    friendCircleEntity.user.nickname.front("打赏给用户：")
            }

        }).setAllowInterceptTouch(false)
    }

    // Posts the reward, then updates the saved balance and the dialog's balance text.
    private fun reward(
        position: Int, articleId: Int, money: String, balanceTv: TextView
    ) {
        OkGo.post<String>(Urls.REWARD)
            .params("article_id", articleId)
            .params("money", money)
            .params("user_id", AppInfoUtils.getUserId())
            .execute(object : StringCallback(this, true, msgSuccess = "打赏成功") {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // Deduct the reward from the locally stored balance
                    val user = AppInfoUtils.getUser()
                    // Example: balance "100" and money "5" give 95.0f, saved as "95.0".
                    val balance = user?.balance?.toFloat()
                    val nowBalance = balance?.minus(money.toFloat())
                    user?.balance = "$nowBalance"
                    AppInfoUtils.saveUser(user)
                    balanceTv.text = user?.balance
                }
            })
    }

    private fun getRewardList(position: Int, friendCircleEntity: FriendCircleEntity) {
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<RankingEntity>>>>(Urls.REWARD_TOTAL)
            .params("page", 1)
            .params("page_size", mLimitSize)
            .params("user_id", friendCircleEntity.user_id)
            .execute(object : JsonCallback<LzyResponse<BaseListEntity<ArrayList<RankingEntity>>>>(this) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<RankingEntity>>>>) {
                    super.onSuccess(response)
                    val list = response.body().data.list
                    showGiftDialog(position, friendCircleEntity, list)
                }


                override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<RankingEntity>>>>) {
                    super.onEmpty(response)
                    // The empty case still opens the dialog with the returned list.
                    val list = response.body().data.list
                    showGiftDialog(position, friendCircleEntity, list)
                }
            })
    }



    private fun follow() {
        OkGo.post<String>(Urls.FOLLOW)
            .params("user_id", AppInfoUtils.getUserId())
            .params("follow_user_id", mList[curPlayPos].user.id)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // Follow state is fetched again rather than flipped locally; isFollow reads
                    // curPlayPos at that moment.
                    isFollow()
                }
            })
    }
}
