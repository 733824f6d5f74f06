/*
 * Runs a feed screen with three tabs: the general article list, the current user's posts, and a
 * followed-users list. Each tab pages through OkGo requests into one shared FriendCircleAdapter,
 * using the shared mPage counter. Row taps lead to liking, deleting, opening user details or a
 * tipping flow. The tipping flow first fetches ranking entries for the article's author, then
 * opens a bottom dialog with a gift grid built at startup from two parallel tables. Changing the
 * header background goes from the picture selector result to a multipart upload, then to a profile
 * update that saves the new URL into the cached user. Most callbacks edit adapter rows in place
 * and then call notifyDataSetChanged.
 */
package com.xz.huiyou.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ktx.immersionBar
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.BottomMenu
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.MediaUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.FriendCircleEntity
import com.xz.huiyou.entity.GiftEntity
import com.xz.huiyou.entity.RankingEntity
import com.xz.huiyou.entity.UploadEntity
import com.xz.huiyou.front
import com.xz.huiyou.frontAndBack
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.isNotEmpty
import com.xz.huiyou.isVisible
import com.xz.huiyou.iv
import com.xz.huiyou.ui.adapter.FriendCircleAdapter
import com.xz.huiyou.ui.adapter.GiftAdapter
import com.xz.huiyou.ui.adapter.RankingAdapter
import com.xz.huiyou.util.EventBusUtil
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.util.launch
import com.xz.huiyou.util.startPublishActivity
import com.xz.huiyou.util.startUserDetailsActivity
import com.xz.huiyou.widget.ninegridview.NineGridView
import java.io.File

/**
 * Setup runs through the overridden initAllViews and initViewsListener hooks, and paging through
 * refreshAndLoadMore. Views registered with setClick report their clicks to onClick.
 */
class FriendCircleActivity : BaseInternetActivity() {

    /**
     * Cost label of the gift dialog bound most recently. showGiftDialog's onBind captures it so
     * the gift adapter's click handler can rewrite it. It stays null until the first dialog is
     * shown, hence the safe calls.
     */
    private var mConsumeTv: TextView? = null

    /**
     * Filter for the list requests. The recommendation tab sets it to an empty string, and the
     * my-posts and followed tabs set it to the current user's id. It starts null until a tab is
     * clicked.
     */
    private var mUserId: String? = null
    /**
     * Cached user, read once when the activity is constructed. updateBg writes the new background
     * into this object and saves it back, while reward reads a fresh copy from AppInfoUtils
     * instead.
     */
    internal var mUser = AppInfoUtils.getUser()

    /**
     * Ranking list for the gift dialog; tapping a row opens that user's details. It is created
     * once and reused by every dialog, so each bind swaps in new data with setNewInstance.
     */
    private val mRankingAdapter: RankingAdapter by lazy {
        RankingAdapter(ArrayList<RankingEntity>()).also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                val rankingEntity = adapter.data[position]
                startUserDetailsActivity(
                    rankingEntity.user_id,
                    rankingEntity.nickname,
                    rankingEntity.avatar,
                    rankingEntity.bg
                )
            }
        }
    }


    private var mChoiceGiftEntity: GiftEntity? = null

    /**
     * Gift grid shared by every gift dialog. It wraps mGiftList, and because it is lazy it first
     * touches that list when a dialog binds, after createGiftList has filled it. A click makes the
     * tapped gift the only checked one and rewrites the cost label.
     */
    val mGiftAdapter: GiftAdapter by lazy {
        GiftAdapter(mGiftList).also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                mChoiceGiftEntity = adapter.data[position]
                // Every check is cleared before the new one is set. For example, tapping index 3
                // while index 0 is checked leaves only index 3 checked.
                for (giftEntity in adapter.data) {
                    giftEntity.isCheck = false
                }
                mChoiceGiftEntity?.isCheck = true
                // A full refresh is used because two rows change at once: the old selection and
                // the new one.
                adapter.notifyDataSetChanged()
                mConsumeTv?.text = mChoiceGiftEntity?.giftPrice.frontAndBack("礼物消耗 ", " 积分")
            }
        }
    }

    /**
     * Feed adapter shared by all three tabs. List requests replace or append its data, and like,
     * reward and delete edit its rows. Child clicks are dispatched on the view id. A plain row
     * click posts the entity as a sticky event before starting the details screen, so that screen
     * can still receive it after it subscribes.
     */
    internal val mAdapter: FriendCircleAdapter by lazy {
        FriendCircleAdapter(ArrayList<FriendCircleEntity>()).also { adapter ->
            adapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.sGiftLayout -> {
                        //打赏
                        getRewardList(position, adapter.data[position])
                    }
                    R.id.sLikeLayout -> {
                        // The like request is sent only when logged in; otherwise the tap does
                        // nothing here.
                        if (AppInfoUtils.isLoginIn()) {
                            //点赞
                            like(position, adapter.data[position].id)
                        }
                    }
                    R.id.sDeleteIv -> {
                        //删除
                        MessageDialog.show("提示", "确认删除？", "删除", "取消")
                            .setOkButton { _, v ->
                                deleteMyArticle(adapter.data[position].id, adapter.data[position])
                                // The delete request runs in the background, and the row is
                                // removed only when the server reports success.
                                false
                            }.setCancelButton { dialog, v ->
                                dialog.dismiss()
                                false
                            }
                    }
                    R.id.sUserInfoLayout -> {
                        //用户信息
                        startUserDetailsActivity(
                            adapter.data[position].user.id,
                            adapter.data[position].user.nickname,
                            adapter.data[position].user.avatar,
                            adapter.data[position].user.bg
                        )
                    }

                }
            }
            // The event is posted sticky and before launch, so it is already waiting when
            // FriendCircleDetailsActivity starts.
            adapter.setOnItemClickListener { _, _, position ->
                EventBusUtil.postSticky(adapter.data[position])
                launch(FriendCircleDetailsActivity::class.java)
            }
        }
    }

    private val mGiftList = ArrayList<GiftEntity>()
    /**
     * Gift prices that reward sends as the money parameter: sixteen entries in ascending order.
     */
    private val PRICELIST = arrayListOf(1, 2, 3, 5, 10, 20, 38, 58, 88, 98, 128, 158, 188, 288, 388, 588)
    private val RESLIST = arrayListOf(
        R.drawable.liwu_1, R.drawable.liwu_2, R.drawable.liwu_3, R.drawable.liwu_4,
        R.drawable.liwu_5, R.drawable.liwu_6, R.drawable.liwu_7, R.drawable.liwu_8,
        R.drawable.liwu_9, R.drawable.liwu_10, R.drawable.liwu_11, R.drawable.liwu_12,
        R.drawable.liwu_13, R.drawable.liwu_14, R.drawable.liwu_15, R.drawable.liwu_16
    )

    /**
     * Makes the status bar transparent with dark icons and uses the title layout as the bar's
     * offset. It then builds the gift list, registers the refresh layout for paging and sets up
     * the feed RecyclerView. A null itemAnimator means the frequent notifyDataSetChanged calls
     * redraw rows without change animations.
     */
    override fun initAllViews() {
        immersionBar {
            statusBarColor(R.color.transparent)
            titleBar(findViewById<LinearLayout>(R.id.mTitleLayout))
            statusBarDarkFont(true)
        }
        createGiftList()
        setRefreshLayout(findViewById<SmartRefreshLayout>(R.id.mFriendCircleSrl))
        findViewById<RecyclerView>(R.id.mFriendCircleRv).adapter = mAdapter
        findViewById<RecyclerView>(R.id.mFriendCircleRv).setItemViewCacheSize(10)
        findViewById<RecyclerView>(R.id.mFriendCircleRv).itemAnimator = null
        // The loader is set on NineGridView itself, not on one view, so every nine-grid on screen
        // loads through GlideImageLoader.
        NineGridView.setImageLoader(GlideImageLoader())
        // The header background comes from the cached user and is requested at 360x182, the same
        // size updateBg uses later.
        GlideUtil.loadImage(mUser?.bg, findViewById(R.id.mHeaderLayout), 360, 182)
    }

    /**
     * Runs once from initAllViews and appends to mGiftList, so a second call would add a second
     * set of sixteen gifts.
     */
    private fun createGiftList() {
        // RESLIST and PRICELIST are paired by index (price i uses drawable i), so both lists must
        // keep the same order.
        for (i in PRICELIST.indices) {
            val giftEntity = GiftEntity()
            giftEntity.giftPrice = PRICELIST[i]
            giftEntity.giftRes = RESLIST[i]
            mGiftList.add(giftEntity)
        }
        // The first gift is preselected so the dialog shows a cost, and confirm has a price,
        // before any tap. With the tables above that is price 1.
        mChoiceGiftEntity = mGiftList[0]
        mChoiceGiftEntity?.isCheck = true
    }

    /**
     * Each of these views reports its clicks to onClick below.
     */
    override fun initViewsListener() {
        setClick(
            findViewById<LinearLayout>(R.id.mDailyRecommendationLayout),
            findViewById<LinearLayout>(R.id.mMyPublishLayout),
            findViewById<LinearLayout>(R.id.mMyCollectLayout),
            findViewById<QMUIRoundButton>(R.id.mPublishBtn),
            findViewById<ImageView>(R.id.mChangeBgIv),
            findViewById<ImageView>(R.id.mBackIv)
        )
    }

    /**
     * Matches v by identity against views looked up again on each click. Each tab branch sets
     * mUserId, underlines and colors its own tab, and resets mPage to 1 so the response replaces
     * the list. It also shows the loading dialog that the success callback dismisses.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v) {
            findViewById<ImageView>(R.id.mBackIv) -> finish()
            findViewById<LinearLayout>(R.id.mDailyRecommendationLayout) -> {
                // An empty id makes getList leave out user_id, which gives the unfiltered feed.
                mUserId = ""
                mAdapter.setUserId(mUserId ?: "")
                findViewById<View>(R.id.mDailyRecommendationLine).iv(true)
                findViewById<View>(R.id.mMyPublishLine).iv(false)
                findViewById<View>(R.id.mMyCollectLine).iv(false)
                findViewById<TextView>(R.id.mDailyRecommendationTv).setTextColor(Color.parseColor("#0E0E0E"))
                findViewById<TextView>(R.id.mMyPublishTv).setTextColor(Color.parseColor("#8D95A3"))
                findViewById<TextView>(R.id.mMyCollectTv).setTextColor(Color.parseColor("#8D95A3"))
                mPage = 1
                showLoadingDialog()
                getList()
            }
            findViewById<LinearLayout>(R.id.mMyPublishLayout) -> {
                mUserId = mUser?.id
                mAdapter.setUserId(mUserId ?: "")
                findViewById<View>(R.id.mDailyRecommendationLine).iv(false)
                findViewById<View>(R.id.mMyPublishLine).iv(true)
                findViewById<View>(R.id.mMyCollectLine).iv(false)
                findViewById<TextView>(R.id.mDailyRecommendationTv).setTextColor(Color.parseColor("#8D95A3"))
                findViewById<TextView>(R.id.mMyPublishTv).setTextColor(Color.parseColor("#0E0E0E"))
                findViewById<TextView>(R.id.mMyCollectTv).setTextColor(Color.parseColor("#8D95A3"))
                mPage = 1
                showLoadingDialog()
                getList()
            }
            findViewById<LinearLayout>(R.id.mMyCollectLayout) -> {
                // This id is sent as user_id to the followed-users request.
                mUserId = mUser?.id
                findViewById<View>(R.id.mDailyRecommendationLine).iv(false)
                findViewById<View>(R.id.mMyPublishLine).iv(false)
                findViewById<View>(R.id.mMyCollectLine).iv(true)
                findViewById<TextView>(R.id.mDailyRecommendationTv).setTextColor(Color.parseColor("#8D95A3"))
                findViewById<TextView>(R.id.mMyPublishTv).setTextColor(Color.parseColor("#8D95A3"))
                findViewById<TextView>(R.id.mMyCollectTv).setTextColor(Color.parseColor("#0E0E0E"))
                mPage = 1
                showLoadingDialog()
                getMyCollectList()
            }
            findViewById<QMUIRoundButton>(R.id.mPublishBtn) -> {
                // The chosen menu index, 0 or 1, is passed straight to startPublishActivity.
                BottomMenu.show(arrayOf("发布图片消息", "发送视频消息"))
                    .setOnMenuItemClickListener { dialog, text, index ->
                        startPublishActivity(index)
                        false
                    }
            }
            findViewById<ImageView>(R.id.mChangeBgIv) -> {
                // Picked images come back through onActivityResult, which uploads the first one as
                // the new background.
                choicePic(1, true, false)
            }
        }
    }


    /**
     * The visible underline decides the active tab. The followed tab reloads its list; anything
     * else goes through getList, where mUserId selects recommendations or my posts.
     */
    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        if (findViewById<View>(R.id.mMyCollectLine).isVisible()) {
            getMyCollectList()
        } else {
            getList()
        }
    }


    /**
     * Requests page mPage of mLimitSize articles. Passing the refresh layout with
     * controlRefreshLayout lets JsonCallback end the refresh or load-more state.
     */
    private fun getList() {
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>(Urls.ARTICLE_LIST)
            .params("page", mPage)
            .params("page_size", mLimitSize)
            .apply {
                // user_id is added only when it is not empty, so the recommendation tab gets
                // articles from everyone.
                if (isNotEmpty(mUserId)) {
                    params("user_id", mUserId)
                }
            }
            .execute(object :
                JsonCallback<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>(
                    this,
                    controlRefreshLayout = true,
                    refreshLayout = findViewById<SmartRefreshLayout>(R.id.mFriendCircleSrl)
                ) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>) {
                    super.onSuccess(response)
                    dismissLoadingDialog()
                    val friendCircleEntityList = response.body().data.list
                    // Page 1 replaces the adapter data and later pages append. Refresh and tab
                    // switches rely on mPage being 1 to reset the list.
                    if (mPage == 1) {
                        mAdapter.setNewInstance(friendCircleEntityList)
                    } else {
                        mAdapter.addData(friendCircleEntityList)
                    }
                    // After both replace and append, the adapter's whole current list is handed to
                    // setTiktokData, so it sees every loaded item, not just the latest page.
                    mAdapter.setTiktokData(mAdapter.data as ArrayList<FriendCircleEntity>)
                }

                override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>) {
                    super.onEmpty(response)
                    // An empty first page clears the list, so the previous tab's items are not left
                    // showing; an empty later page keeps the loaded items.
                    if (mPage == 1) {
                        mAdapter.setNewInstance(null)
                    }
                }

            })
    }

    //打赏
    internal fun showGiftDialog(
        position: Int,
        entity: FriendCircleEntity,
        list: ArrayList<RankingEntity>
    ) {

        // Opens the gift bottom dialog from dialog_gift. The gift adapter, the ranking adapter and
        // mConsumeTv are shared fields, so each bind points them at the new dialog's views. The
        // gift chosen in an earlier dialog stays selected.
        BottomDialog.show("", "", object : OnBindView<BottomDialog>(R.layout.dialog_gift) {
            override fun onBind(dialog: BottomDialog?, v: View) {

                mConsumeTv = v.findViewById(R.id.dialogConsumeTv)
                mConsumeTv?.text = mChoiceGiftEntity?.giftPrice.frontAndBack("礼物消耗 ", " 积分")
                // The balance is read fresh from AppInfoUtils, the same source that reward updates
                // after a successful tip.
                v.findViewById<TextView>(R.id.dialogPropertyTv).text = AppInfoUtils.getUser()?.balance
                v.findViewById<QMUIRoundButton>(R.id.dialogConfirmBtn).setOnClickListener {
                    // Confirm sends the selected price as text; for example, price 38 becomes
                    // "38". The balance TextView is passed along so reward can update it while the
                    // dialog stays open.
                    reward(
                        position,
                        entity.id,
                        mChoiceGiftEntity?.giftPrice.toString(),
                        v.findViewById(R.id.dialogPropertyTv)
                    )
                }
                v.findViewById<TextView>(R.id.dialogChargeTv).setOnClickListener {
                    launch(RechargeUActivity::class.java)
                    dialog?.dismiss()
                }
                v.findViewById<ImageView>(R.id.dialogGiftCloseIv).setOnClickListener { dialog?.dismiss() }
                // The ranking adapter is attached only for a non-empty list, so an empty ranking
                // leaves that RecyclerView without an adapter.
                if (list.size > 0) {
                    v.findViewById<RecyclerView>(R.id.dialogRankingRv).adapter = mRankingAdapter
                    mRankingAdapter.setNewInstance(list)
                }
                v.findViewById<RecyclerView>(R.id.dialogGiftRv).adapter = mGiftAdapter
                v.findViewById<TextView>(R.id.dialogToWhomTv).text =
                    entity.user.nickname.front("打赏给用户：")

            }

        }).setAllowInterceptTouch(false)


    }


    /**
     * Loads the first page of ranking entries for the article's author, then opens the gift
     * dialog. Both success and empty responses open the dialog, so it appears only after this
     * request returns.
     */
    private fun getRewardList(position: Int, entity: FriendCircleEntity) {
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<RankingEntity>>>>(
            Urls.REWARD_TOTAL
        ).params("page", 1)
            .params("page_size", mLimitSize)
            .params("user_id", entity.user_id)
            .execute(object :
                JsonCallback<LzyResponse<BaseListEntity<ArrayList<RankingEntity>>>>(
                    this
                ) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<RankingEntity>>>>) {
                    super.onSuccess(response)
                    val list = response.body().data.list
                    showGiftDialog(position, entity, list)
                }

                override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<RankingEntity>>>>) {
                    super.onEmpty(response)
                    val list = response.body().data.list
                    showGiftDialog(position, entity, list)
                }
            })
    }

    /**
     * Same paging rules as getList, but against the followed-users endpoint. user_id is always
     * sent, and setTiktokData is not called.
     */
    private fun getMyCollectList() {
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>(Urls.GET_MY_FOLLOW_USER_ART)
            .params("page", mPage)
            .params("page_size", mLimitSize)
            .params("user_id", mUserId)
            .execute(object :
                JsonCallback<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>(
                    this,
                    controlRefreshLayout = true,
                    refreshLayout = findViewById(R.id.mFriendCircleSrl)
                ) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>) {
                    super.onSuccess(response)
                    dismissLoadingDialog()
                    val friendCircleEntityList = response.body().data.list
                    if (mPage == 1) {
                        mAdapter.setNewInstance(friendCircleEntityList)
                    } else {
                        mAdapter.addData(friendCircleEntityList)
                    }
                }

                override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>) {
                    super.onEmpty(response)
                    if (mPage == 1) {
                        mAdapter.setNewInstance(null)
                    }
                }
            })
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_friend_circle
    }

    override fun needLoadingView(): Boolean {
        return false
    }

    /**
     * Handles the background picker's result. It fills in any missing dimensions, then picks which
     * of the first item's paths to upload; any further selections are measured but not uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            for (media in selectList) {
                // A width or height of zero is filled by reading the image or video file itself;
                // other mime types keep their values.
                if (media.width == 0 || media.height == 0) {
                    if (PictureMimeType.isHasImage(media.mimeType)) {
                        val imageExtraInfo = MediaUtils.getImageSize(media.path)
                        media.width = imageExtraInfo.width
                        media.height = imageExtraInfo.height
                    } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                        val videoExtraInfo = MediaUtils.getVideoSize(this, media.path)
                        media.width = videoExtraInfo.width
                        media.height = videoExtraInfo.height
                    }
                }
            }
            val localMedia = selectList[0]
            val imagePath: String
            // Cropped but not compressed uploads cutPath; compressed, with or without cropping,
            // uploads compressPath; everything else uploads the original path. For example, isCut
            // true with isCompressed true takes the compressPath branch.
            when {
                localMedia.isCut && !localMedia.isCompressed -> {
                    // 裁剪过
                    imagePath = localMedia.cutPath
                }
                localMedia.isCompressed || localMedia.isCut && localMedia.isCompressed -> {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    imagePath = localMedia.compressPath
                }
                else -> {
                    // 原图
                    imagePath = localMedia.path
                }
            }
            uploadFiles(File(imagePath))
        }
    }


    /**
     * Posts the file as a one-entry multipart list under imgs[] with fixed type and file_type
     * values, then gives the first returned URL to updateBg. On error the loading dialog is
     * dismissed, the failure is logged, and the background stays as it was.
     */
    private fun uploadFiles(file: File) {
        showLoadingDialog()
        val files = ArrayList<File>()
        files.add(file)
        OkGo.post<LzyResponse<ArrayList<UploadEntity>>>(Urls.UPLOAD_FILES)
            .isMultipart(true)
            .addFileParams("imgs[]", files)
            .params("type", "6")
            .params("file_type", "1")
            .execute(object :
                JsonCallback<LzyResponse<ArrayList<UploadEntity>>>(this) {
                override fun onSuccess(response: Response<LzyResponse<ArrayList<UploadEntity>>>) {
                    super.onSuccess(response)
                    updateBg(response.body().data[0].url)
                }

                override fun onError(response: Response<LzyResponse<ArrayList<UploadEntity>>>) {
                    super.onError(response)
                    dismissLoadingDialog()
                    Log.e("上传失败", "哭哭哭 ")
                }

            })
    }

    /**
     * Stores the URL as the user's bg on the server. Only after success is it written into mUser,
     * saved with saveUser and loaded into the header.
     */
    internal fun updateBg(bg: String) {
        OkGo.post<String>(Urls.UPDATE_USER_INFO)
            .params("user_id", AppInfoUtils.getUserId())
            .params("bg", bg)
            .execute(object :
                StringCallback(
                    this,
                    msgSuccess = "背景修改成功"
                ) {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    mUser?.bg = bg
                    AppInfoUtils.saveUser(mUser)
                    GlideUtil.loadImage(bg, findViewById(R.id.mHeaderLayout), 360, 182)
                }
            })
    }


    /**
     * Tips the article with the price string. On success it increments the row's reward_count and
     * subtracts the price from the stored balance.
     */
    private fun reward(
        position: Int,
        articleId: Int,
        money: String,
        balanceTv: TextView
    ) {
        OkGo.post<String>(Urls.REWARD)
            .params(
                "article_id", articleId
            ).params(
                "money", money
            ).params(
                "user_id", AppInfoUtils.getUserId()
            ).execute(object : StringCallback(this, true, msgSuccess = "打赏成功") {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // The row is found by the position captured when the gift button in that row
                    // was tapped.
                    mAdapter.data[position].reward_count++
                    mAdapter.notifyDataSetChanged()


                    // The balance is re-read from AppInfoUtils, not taken from the mUser field,
                    // reduced by the amount, saved back, and shown in the dialog.
                    val user = AppInfoUtils.getUser()
                    // For example, balance "100" and money "38" give 100f minus 38f = 62.0, so the
                    // stored and displayed text becomes "62.0".
                    user?.balance =
                        user?.run { balance?.toFloat() }?.minus(money.toFloat()).toString()
                    AppInfoUtils.saveUser(user)
                    balanceTv.text = user?.balance
                }
            })
    }


    /**
     * The row is removed by entity rather than position, so the right row goes even if the list
     * shifted while the request ran.
     */
    private fun deleteMyArticle(
        articleId: Int,
        entity: FriendCircleEntity
    ) {
        OkGo.post<String>(Urls.DELETE_ARTICLE)
            .params(
                "id", articleId
            ).execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    mAdapter.remove(entity)
                }
            })
    }

    /**
     * The request carries only the article id, so one call serves both like and unlike. The local
     * state flips only after the server accepts.
     */
    private fun like(
        position: Int,
        articleId: Int
    ) {
        OkGo.post<String>(Urls.LIKES)
            .params(
                "article_id", articleId
            ).execute(object : StringCallback(
                this,
                true,
                msgSuccess = "操作成功"
            ) {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    val friendCircleEntity = mAdapter.data[position]
                    // like 1 becomes 0 with one fewer like; any other value becomes 1 with one
                    // more. For example, like 0 with likes 4 becomes like 1 with likes 5.
                    if (friendCircleEntity.like == 1) {
                        friendCircleEntity.like = 0
                        friendCircleEntity.likes -= 1
                    } else {
                        friendCircleEntity.like = 1
                        friendCircleEntity.likes += 1
                    }
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Image loader for NineGridView. It sets each image's corner radius to 20 and loads the URL
     * through GlideUtil at the width and height the grid asks for. getCacheImage always returns
     * null, so no cached bitmap is ever offered.
     */
    private class GlideImageLoader : NineGridView.ImageLoader {
        override fun onDisplayImage(
            context: Context,
            imageView: RoundedImageView,
            url: String,
            w: Int,
            h: Int
        ) {
            imageView.cornerRadius = 20f
            GlideUtil.loadImage(url, imageView, w, h)
            Log.e("重复layout", "onDisplayImage")
        }

        override fun getCacheImage(url: String?): Bitmap? {
            return null
        }
    }
}
