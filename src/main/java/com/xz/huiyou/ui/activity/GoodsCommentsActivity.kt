/*
 * Shows paged comments for one goods item, whose id arrives in the launching Intent's "id" extra.
 * getAttribute stores that id. initAllViews wires the refresh layout and adapter and installs a
 * Glide-backed image loader on NineGridView. Each refresh or load-more calls getComments, which
 * queries Urls.COMMENT_LIST with mPage, mLimitSize and the id. Page 1 replaces the adapter's data
 * and later pages append to it.
 */
package com.xz.huiyou.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.makeramen.roundedimageview.RoundedImageView
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.GoodsCommentsEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.ui.adapter.GoodsCommentsAdapter
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.widget.ninegridview.NineGridView
import kotlinx.android.synthetic.main.activity_goods_comments.*

class GoodsCommentsActivity : BaseInternetActivity() {

    private var mGoodsId = ""

    private val mAdapter by lazy {
        GoodsCommentsAdapter(arrayListOf())
    }

    override fun setLayoutResourceId(): Int = R.layout.activity_goods_comments

    override fun needLoadingView(): Boolean = true

    override fun initAllViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .statusBarDarkFont(true)
            .titleBar(mTitleLayout)
            .init()

        setRefreshLayout(mCommentSrl)
        mCommentRv.adapter = mAdapter
        setTopTitle("商品评价")

        // The loader is set through NineGridView itself rather than through one grid instance.
        NineGridView.setImageLoader(GlideImageLoader())
    }

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        // If the extra is absent, getStringExtra returns null and toString() turns it into the
        // text "null", which is then sent as goods_id.
        mGoodsId = intent.getStringExtra("id").toString()
    }

    override fun initViewsListener() {
    }

    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        getComments()
    }

    private fun getComments() {
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<GoodsCommentsEntity>>>>(Urls.COMMENT_LIST)
            .params("page", mPage)
            .params("page_size", mLimitSize)
            .params("goods_id", mGoodsId)
            .execute(object :
                JsonCallback<LzyResponse<BaseListEntity<ArrayList<GoodsCommentsEntity>>>>(
                    this,
                    controlLoading = true,
                    controlRefreshLayout = true,
                    refreshLayout = mCommentSrl
                ) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<GoodsCommentsEntity>>>>) {
                    // Unlike the reward list, this callback runs super.onSuccess before reading
                    // the list out of the body.
                    super.onSuccess(response)
                    val list = response.body().data.list
                    // Page 1 replaces the rows and higher pages append, so a refresh that resets
                    // mPage to 1 clears the comments already loaded.
                    if (mPage == 1) {
                        mAdapter.setNewInstance(list)
                    } else {
                        mAdapter.addData(list)
                    }
                }
            })
    }

    // Bridges NineGridView's image callback to GlideUtil. It sets each image's corner radius to 20
    // and then loads the url at the width and height the grid passes in.
    private class GlideImageLoader : NineGridView.ImageLoader {
        override fun onDisplayImage(
            context: Context,
            imageView: RoundedImageView,
            url: String,
            width: Int,
            height: Int
        ) {
            imageView.cornerRadius = 20f
            GlideUtil.loadImage(url, imageView, width, height)
            Log.e("重复layout", "onDisplayImage")
        }

        /**
         * Always returns null, so no cached bitmap is ever handed back for a url.
         */
        override fun getCacheImage(url: String?): Bitmap? = null
    }

}
