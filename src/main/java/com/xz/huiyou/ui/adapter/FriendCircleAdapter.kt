/*
 * Binds friend-circle posts into list rows. Each row shows the poster's avatar and nickname, or
 * the app name and logo when user is null, along with the post text, time, comment, reward and
 * like counts, and a three-column image grid. The delete icon appears only on the current user's
 * own posts. A payload bind of "count" or "reward" refreshes just the like views or just the
 * reward count. Call setUserId before any image is tapped, because the id is handed to
 * startTiktokActivity.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hitomi.tilibrary.style.index.NumberIndexIndicator
import com.hitomi.tilibrary.transfer.TransferConfig
import com.hitomi.tilibrary.transfer.Transferee
import com.hitomi.tilibrary.utils.GlideImageLoader
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.entity.FriendCircleEntity
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.util.startTiktokActivity
import com.xz.huiyou.v
import com.xz.huiyou.widget.layoutmanager.NineGridLayoutManager
import kotlinx.android.synthetic.main.adapter_friend_circle.view.*

/**
 * 朋友圈
 */
class FriendCircleAdapter(data: ArrayList<FriendCircleEntity>) :
    BaseQuickAdapter<FriendCircleEntity, BaseViewHolder>(R.layout.adapter_friend_circle, data) {

    private var mTransferee: Transferee? = null
    private var mList = arrayListOf<FriendCircleEntity>()
    // Passed to startTiktokActivity when an image is tapped. It stays empty until setUserId is
    // called.
    private var mUserID = ""
    private var mTransConfig: TransferConfig.Builder? = null

    init {
        // Taps on the comment icon, gift, user info, delete icon and like go to the adapter's
        // child-click listener instead of starting a bind.
        addChildClickViewIds(R.id.sPlIconTv, R.id.sGiftLayout, R.id.sUserInfoLayout, R.id.sDeleteIv, R.id.sLikeLayout)
        // A single viewer builder is shared by all rows. convert overwrites its loader, list data
        // and bound RecyclerView on each bind, so it always holds the row bound most recently.
        mTransConfig = TransferConfig.build()
                .setIndexIndicator(NumberIndexIndicator())
                .enableJustLoadHitPage(true)
                .enableScrollingWithPageChange(true)
    }

    fun setTiktokData(list: ArrayList<FriendCircleEntity>) {
        mList.clear()
        mList.addAll(list)
    }

    fun setUserId(userId:String) {
        mUserID = userId
    }

    override fun convert(holder: BaseViewHolder, item: FriendCircleEntity) {

        // Captures the adapter's whole list, so the click lambda passes every item to
        // startTiktokActivity, not only this row.
        val data = data
        with(holder.itemView) {

            if (item.user != null) {
                GlideUtil.loadImage(item.user.avatar, sAvatarIv, 32, 32)
                sNickNameTv.text = item.user.nickname
            } else {
                sNickNameTv.text = resources.getString(R.string.app_name)
                sAvatarIv.setImageResource(R.mipmap.app_logo)
            }

            // user_id is turned into a string before it is compared with the String from
            // getUserId. For example, user_id 15 matches "15" and shows the delete icon.
            if (item.user_id.toString() == AppInfoUtils.getUserId()) {
                sDeleteIv.v(true)
            } else {
                sDeleteIv.v(false)
            }
            sTimeTv.text = item.created_at
            sContentTv.text = item.content.toString()
            sPlCountTv.text = item.comment_count.toString()
            sGiftCountTv.text = item.reward_count.toString()
            sLikeCountTv.text = item.likes.toString()
            // Only like == 1 counts as liked. Any other value, such as 0, leaves the like layout
            // unselected.
            sLikeLayout.isSelected = item.like == 1

            mTransferee = Transferee.init(context)
            mTransConfig?.setImageLoader(GlideImageLoader.with(context))
                    ?.setListData(item.imageStringList)
                    ?.bindRecyclerView(sNineViewRv, R.id.id_index_indicator_layout)

            // The grid gets a new layout manager and adapter on every bind, so a recycled row
            // never keeps another post's images.
            sNineViewRv.layoutManager = NineGridLayoutManager(context, 3, 111, 111)
            // imageStringList is asserted non-null, so a post whose list is null throws here.
            val nineAdapter = NineAdapter(item.imageStringList!!)
            // Any image tap opens startTiktokActivity at the row's adapterPosition, read at tap
            // time. The index of the tapped image is ignored.
            nineAdapter.setOnItemClickListener { _, _, _ ->
                startTiktokActivity(data, mUserID, holder.adapterPosition)
            }
            sNineViewRv.adapter = nineAdapter

        }


    }

    // Each payload's toString() picks which views to refresh. Keys other than "count" and "reward"
    // change nothing.
    override fun convert(holder: BaseViewHolder, item: FriendCircleEntity, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        for (payload in payloads) {
            val key = payload.toString()

            if (key == "count") {
                holder.itemView.sLikeCountTv.text = item.likes.toString()
                holder.itemView.sLikeLayout.isSelected = item.like == 1
            }
            if (key == "reward") {
                holder.itemView.sGiftCountTv.text = item.reward_count.toString()
            }
        }
    }

}
