/*
 * Shows one friend-circle post with its author, text, image grid, like count and paged comments,
 * and lets the user follow the author, open a chat, report, and post or like comments. The post
 * arrives as a sticky EventBus FriendCircleEntity caught by getData once initAllViews registers,
 * and getAttribute then fills the views from it and checks the follow state. Comment pages load
 * through getCommentsList, which refreshAndLoadMore triggers. Posting or liking a comment resets
 * paging to page 1 and reloads. A follow change is never shown locally: isFollow re-reads the
 * server state afterwards.
 */
package com.xz.huiyou.ui.activity

import android.content.Intent
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.hitomi.tilibrary.style.index.NumberIndexIndicator
import com.hitomi.tilibrary.transfer.TransferConfig
import com.hitomi.tilibrary.transfer.Transferee
import com.hitomi.tilibrary.utils.GlideImageLoader
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.content
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.FollowEntity
import com.xz.huiyou.entity.FriendCircleEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.ui.adapter.FriendcircleCommentAdapter
import com.xz.huiyou.ui.adapter.NineAdapter
import com.xz.huiyou.ui.dialog.InputTextMsgDialog
import com.xz.huiyou.util.ChatUtil
import com.xz.huiyou.util.EventBusUtil
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.util.launch
import com.xz.huiyou.widget.layoutmanager.NineGridLayoutManager

import kotlinx.android.synthetic.main.activity_friend_circle_details.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriendCircleDetailsActivity : BaseInternetActivity() {

     /**
      * Set only by getData from the sticky event; every request and view fill reads it, so a read
      * before that event arrives throws UninitializedPropertyAccessException.
      */
     private lateinit var mEntity: FriendCircleEntity
     /**
      * Image viewer and its config, both built in getAttribute; they are nullable and used with
      * safe calls because the config chain yields nullable values.
      */
     private var mTransferee: Transferee? = null
     private var mTransConfig: TransferConfig? = null
     /**
      * Created on first access, when initAllViews makes it the comment list's adapter; it starts
      * empty and gets rows only from getCommentsList.
      */
     private val mAdapter: FriendcircleCommentAdapter by lazy { FriendcircleCommentAdapter(ArrayList()).apply {
       // Only taps on the sLikeTv child send a like. The comment id comes from the row at the
       // tapped position.
       setOnItemChildClickListener { _, view, position ->
          if(view.id == R.id.sLikeTv)
          goLike(data[position].id)
       }
       } }
    override fun setLayoutResourceId(): Int = R.layout.activity_friend_circle_details

    override fun needLoadingView(): Boolean = false

    override fun initAllViews() {
         // Registering delivers the sticky post entity to getData; getAttribute reads mEntity, so
         // it depends on this registration having happened first.
         EventBusUtil.register(this)
         ImmersionBar.with(this)
             .statusBarColor(R.color.transparent)
             .titleBar(mTitleLayout)
             .statusBarDarkFont(true)
             .init()
         // The same refresh layout is later handed to the comments callback.
         setRefreshLayout(mCommentSrl)
         mCommentRv.adapter =mAdapter



     }

      override fun initViewsListener() {
          setClick(mLikeLayout,mGiftLayout,mTousuLayout,mCommentTv,mBackIv,mLikeIv,mChatBtn)


      }

     override fun getAttribute(intent: Intent) {
          super.getAttribute(intent)
          GlideUtil.loadImage(mEntity.user.avatar,mUserAvatarIv)
          mUserNameTv.text=mEntity.user.nickname
         mTransferee = Transferee.init(this@FriendCircleDetailsActivity)

         // The viewer loads only the page being looked at, takes its URLs from the post's image
         // list and is bound to the sNineIv views in mDetailsRv rows so it can match the tapped
         // thumbnail.
         mTransConfig=TransferConfig.build()
             .setIndexIndicator(NumberIndexIndicator())
             .enableJustLoadHitPage(true)
             .enableScrollingWithPageChange(true)
             .setImageLoader(GlideImageLoader.with(this@FriendCircleDetailsActivity))
             ?.setListData(mEntity.imageStringList)
             ?.bindRecyclerView(mDetailsRv,R.id.sNineIv)
         mDetailsRv.layoutManager = NineGridLayoutManager(this@FriendCircleDetailsActivity,1,314,314)
         mDetailsRv.adapter = NineAdapter(mEntity.imageStringList).apply {
              // The position is stored in the config before it is applied, so the viewer opens on
              // the tapped image, e.g. position 2 opens the third URL.
              setOnItemClickListener { _, _, position ->
                   mTransConfig?.setPosition(position)
                   mTransferee?.apply(mTransConfig)?.show()
              }
         }
          mLikeCountTv.text=mEntity.likes.toString()
          mContentTv.text=mEntity.content
          mTousuCountTv.content("评论（"+mEntity.comment_count+"）")
         // The follow icon is set only when the server replies.
         isFollow()
     }
     /**
      * Sticky and on the main thread, so an entity posted before this activity registers still
      * reaches it; a later post replaces mEntity but does not refill the views.
      */
     @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
     fun getData(entity:FriendCircleEntity){

          mEntity=entity

     }

      override fun onClick(v: View) {
          super.onClick(v)
          when (v) {
              mChatBtn -> {
                  ChatUtil().startChat(mEntity.user.id,mEntity.user.nickname)
              }
              mBackIv -> {
                   finish()
              }
              mLikeIv ->{
                   // follow posts the change and then re-reads the state to pick the icon.
                   follow()
              }
              mLikeLayout ->{

              }
              mGiftLayout->{
                   showT("礼物")
              }
              mTousuLayout->{
                   launch(ReportActivity::class.java)
              }
              mCommentTv -> {
                   initInputTextMsgDialog(v)
              }
          }
      }

    private var inputTextMsgDialog: InputTextMsgDialog? = null

    /**
     * Distance the scroll view moved when the comment dialog opened; the dismiss callback scrolls
     * back by its negative.
     */
    private var offsetY = 0

    /**
     * 显示动态-评论弹窗
     */
    private fun initInputTextMsgDialog( view:View?) {
        if(view!=null) {
            offsetY = view.top
            scrollLocation(offsetY)
        }
        // The dialog and its listener are made once and reused. The listener reads the offsetY
        // field at dismiss time, so each dismiss undoes the latest scroll, e.g. a view with top
        // 600 scrolls down 600 on open and up 600 on dismiss.
        if (inputTextMsgDialog == null) {

            inputTextMsgDialog = InputTextMsgDialog(this@FriendCircleDetailsActivity, R.style.dialog)
            inputTextMsgDialog!!.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                override fun onTextSend(msg: String) {
                    showT("发表评论")
                    addComment(msg)
                }

                override fun dismiss() {
                    scrollLocation(-offsetY)
                }
            })

        }
        inputTextMsgDialog!!.show()


    }


    /**
     * 滑动到指定位置
     */
    fun scrollLocation(offsetY: Int) {
        // Any exception from the scroll is printed and dropped, so opening or closing the dialog
        // goes on regardless.
        try {
            mScrollView.smoothScrollBy(0, offsetY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     private fun isFollow(){
          OkGo.get<LzyResponse<FollowEntity>>(Urls.CHECK_ARTICLE_FOLLOW)
              .params("user_id",AppInfoUtils.getUserId())
              .params("follow_user_id",mEntity.user.id).execute(object :JsonCallback<LzyResponse<FollowEntity>>(){
                   override fun onSuccess(response: Response<LzyResponse<FollowEntity>>) {
                       super.onSuccess(response)
                       // The icon mirrors the server answer: collect_yes when following,
                       // collect_no otherwise.
                       if(response.body().data.isFollow())
                            mLikeIv.setImageResource(R.drawable.collect_yes)
                       else
                            mLikeIv.setImageResource(R.drawable.collect_no)
                   }

              })
     }
      internal  fun getCommentsList(){
           OkGo.get<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>(Urls.ARTICLE_COMMENTS)
               .params("article_id",mEntity.id)
               .params("page",mPage)
               .params("page_size",mLimitSize)
               .execute(object :JsonCallback<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>(this@FriendCircleDetailsActivity,controlRefreshLayout = true,refreshLayout = mCommentSrl){
                    override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<FriendCircleEntity>>>>) {
                        super.onSuccess(response)
                        val result = response.body().data.list
                        // Page 1 replaces the whole list; any later page is appended. mPage
                        // holds the page number and is sent as "page".
                        if (mPage == 1) {
                             mAdapter.setNewInstance(result)
                        } else {
                             mAdapter.addData(result)
                        }

                    }
               })
      }

      override fun refreshAndLoadMore() {
          super.refreshAndLoadMore()
         // Both refresh and load-more arrive here; the page sent is whatever mPage holds after the
         // base class call.
         getCommentsList()
      }


        private fun follow(){
             OkGo.post<String>(Urls.FOLLOW)
                 .params("user_id",AppInfoUtils.getUserId())
                 .params("follow_user_id",mEntity.user.id).execute(object : StringCallback(){
                      override fun onSuccess(response: Response<String>) {
                           super.onSuccess(response)
                           // The icon is not toggled locally; isFollow re-reads the state so it
                           // shows what the server now holds.
                           isFollow()
                      }
                 })
        }
      private  fun addComment(msg: String){
           OkGo.post<String>(Urls.ADD_COMMENT)
               .params("content",msg)
               .params("user_id",AppInfoUtils.getUserId())
               .params("article_id",mEntity.id)
               .execute(object : StringCallback(this@FriendCircleDetailsActivity,msgSuccess = "发表成功"){
                    override fun onSuccess(response: Response<String>) {
                        super.onSuccess(response)
                        // A new comment restarts paging: page 1 replaces the list, and
                        // resetNoMoreData lets load-more work again if an earlier page had reached
                        // the end.
                        mPage=1
                        mCommentSrl.resetNoMoreData()
                        getCommentsList()
                    }
               })
      }

      /**
       * Likes one comment by its id, which the adapter takes from the tapped row.
       */
      private fun goLike(commentId:Int){
             OkGo.post<String>(Urls.COMMENT_LIKE)
                 .params("user_id", AppInfoUtils.getUserId())
                 .params("comment_id", commentId)
                 .execute(object :StringCallback(){
                      override fun onSuccess(response: Response<String>) {
                           super.onSuccess(response)
                           // The comment list is reloaded from the first page so the like count
                           // comes from the server and no loaded page is appended twice.
                           mPage=1
                           mCommentSrl.resetNoMoreData()
                           getCommentsList()
                      }

                 })
      }
}
