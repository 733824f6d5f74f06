/*
 * Inflates the controller layout into itself and forwards each control's tap to a single
 * OnVideoControllerListener. setVideoData fills the views from a FriendCircleEntity, and
 * showCollect switches the follow button between its two looks. Neither method keeps the entity.
 */
package com.xz.huiyou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.xz.huiyou.R
import com.xz.huiyou.callback.OnVideoControllerListener
import com.xz.huiyou.entity.FriendCircleEntity
import com.xz.huiyou.util.GlideUtil
import kotlinx.android.synthetic.main.layout_controller_view.view.*

/**
 * The controls over a video page: author, follow, like, comment, reward and share on the side,
 * name and text at the bottom. Only the controls take taps; the rest reaches the views below.
 */
class ControllerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var mListener: OnVideoControllerListener? = null

    init {
        // Attaching during inflation lets the synthetic view ids resolve, so the listeners below
        // can be set here.
        LayoutInflater.from(context).inflate(R.layout.layout_controller_view, this, true)
        // Until setListener is called, these taps do nothing.
        ivHead.setOnClickListener { mListener?.onHeadClick() }
        // The follow button reports its taps as onCollect.
        tvFocus.setOnClickListener { mListener?.onCollect() }
        tvLike.setOnClickListener { mListener?.onLikeClick() }
        tvComment.setOnClickListener { mListener?.onCommentClick() }
        tvGift.setOnClickListener { mListener?.onGiftClick() }
        tvShare.setOnClickListener { mListener?.onShareClick() }
    }

    fun setListener(listener: OnVideoControllerListener) {
        mListener = listener
    }

    fun setVideoData(entity: FriendCircleEntity) {
        GlideUtil.loadImage(entity.user?.avatar, ivHead, 50, 50)
        // A missing user or nickname shows just "@".
        tvNickname.text = "@${entity.user?.nickname ?: ""}"
        tvContent.text = entity.content
        tvLikecount.text = entity.likes.toString()
        tvCommentcount.text = entity.comment_count.toString()
        tvGiftcount.text = entity.reward_count.toString()
        // A like value of 1 paints the like button red; any other value paints it white.
        tvLike.setTextColor(if (entity.like == 1) 0xFFFE2C55.toInt() else 0xFFFFFFFF.toInt())
    }

    /**
     * true: the author is followed.
     */
    fun showCollect(isCollect: Boolean) {
        tvFocus.text = if (isCollect) "已关注" else "关注"
        tvFocus.setBackgroundColor(if (isCollect) 0xFF888888.toInt() else 0xFFFE2C55.toInt())
    }
}
