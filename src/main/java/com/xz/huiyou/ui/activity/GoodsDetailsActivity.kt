/*
 * Shows one product: the goods id comes from the launching intent, and both server requests read
 * that id. The first page of comments is requested while the intent is read, and only the first
 * comment is shown. The goods details are requested through loadFromServerOnce. Their success
 * callback fills the prices, title, HTML description and banner, and stores the spec list and
 * default spec. The spec picker and Buy Now both rely on those stored values.
 */
package com.xz.huiyou.ui.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.R
import com.xz.huiyou.addMiddleLine
import com.xz.huiyou.base.BasePermissionCheckActivity
import com.xz.huiyou.config.Constant
import com.xz.huiyou.entity.BannerEntity
import com.xz.huiyou.entity.GoodsCommentsEntity
import com.xz.huiyou.entity.GoodsEntity
import com.xz.huiyou.front
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.ui.adapter.BannerImageAdapter
import com.xz.huiyou.util.ChatUtil
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.util.HtmlFormat
import com.xz.huiyou.util.startConfirmOrderActivity
import com.xz.huiyou.util.startGoodsCommentsActivity
import kotlinx.android.synthetic.main.activity_goods_details.*

class GoodsDetailsActivity : BasePermissionCheckActivity() {
    // Backs the banner adapter, which keeps this same list, so adding items and calling
    // notifyDataSetChanged is enough to refresh it.
    private val mBannerList = ArrayList<BannerEntity>()
    private var mBannerAdapter: BannerImageAdapter? = null
    // Copy of the loaded specs; the picker shows it and its indices map straight back to the
    // chosen entry.
    private val mSpecList = ArrayList<GoodsEntity.SpecEntity>()

    // region declare data
    private var mGoodsId = ""
    private lateinit var mGoodsEntity: GoodsEntity
    // Currently chosen spec: the first spec after loading, then whatever the picker returns.
    private lateinit var mSpecEntity: GoodsEntity.SpecEntity
    // endregion

    override fun initAllViews() {
        // Places the back button as the title bar under a transparent status bar, so the banner
        // can extend behind it.
        val bar = ImmersionBar.with(this)
        bar.titleBar(mBackIv)
        bar.statusBarColor(R.color.transparent)
        bar.init()
    }

    override fun initViewsListener() {
        setClick(mServerTv, mBackIv, mBuyNowBtn, mSpecLayout, mCommentLayout)
    }

    override fun getAttribute(intent: Intent) {
        super.getAttribute(intent)
        // Formatting the extra through a string template turns a missing id into the text "null"
        // rather than a Kotlin null.
        mGoodsId = "${intent.getStringExtra("id")}"
        getComments()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.mBackIv -> finish()
            R.id.mCommentLayout -> startGoodsCommentsActivity(mGoodsId)
            R.id.mServerTv -> ChatUtil().startChat(Constant.OFFICAL_SERVER, "示例客服")
            // The specs come with the goods details; before they load there is nothing to pick.
            R.id.mSpecLayout -> if (mSpecList.isNotEmpty()) getSpec()
            // Both entities are set only after getGoodsDetails succeeds; until then Buy Now does
            // nothing.
            R.id.mBuyNowBtn -> if (::mSpecEntity.isInitialized) startConfirmOrderActivity(mGoodsEntity, mSpecEntity)
        }
    }

    // Builds a new single-column picker on each tap; the callback's first index selects from
    // mSpecList and updates the shown spec name.
    private fun getSpec() {
        val pvOptions = OptionsPickerBuilder(
            this
        ) { options1, option2, options3, v ->
            mSpecEntity = mSpecList[options1]
            mSpecTv.text = mSpecEntity.name
        }.build<GoodsEntity.SpecEntity>()
        pvOptions?.setPicker(mSpecList)
        pvOptions?.show()
    }

    override fun loadFromServerOnce() {
        super.loadFromServerOnce()
        getGoodsDetails()
    }

    /**
     * 获取商品详情
     */
    private fun getGoodsDetails() {
        // Its success callback stores the goods and spec data that onClick checks before opening
        // the picker or the order screen.
        OkGo.get<LzyResponse<GoodsEntity>>(Urls.GOODS_DETAILS)
            .params("goods_id", mGoodsId)
            .execute(object : JsonCallback<LzyResponse<GoodsEntity>>() {
                override fun onSuccess(response: Response<LzyResponse<GoodsEntity>>) {
                    super.onSuccess(response)
                    mGoodsEntity = response.body().data
                    // Requires at least one spec, because the first one becomes the default
                    // selection and supplies the prices shown.
                    mSpecEntity = mGoodsEntity.spec[0]
                    // The struck-through price is true_price and the plain price is price, both
                    // taken from the first spec.
                    mOldPriceTv.addMiddleLine().text =
                        mGoodsEntity.spec[0].true_price.front()
                    mPriceTv.text = mGoodsEntity.spec[0].price.front()
                    mGoodsNameTv.text = mGoodsEntity.title
                    mSpecTv.text = mGoodsEntity.spec[0].name
                    // Specs are appended without clearing, so the list matches the response only
                    // while details load once.
                    for (item in mGoodsEntity.spec) {
                        mSpecList.add(item)
                    }
                    mGoodsDetailsWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY)
                    mGoodsDetailsWv.settings.setSupportZoom(false)
                    // A null base URL means relative links in the description have no page to
                    // resolve against, so its content must use absolute URLs.
                    mGoodsDetailsWv.loadDataWithBaseURL(
                        null,
                        HtmlFormat.getNewContent(mGoodsEntity.content),
                        "text/html",
                        "utf-8",
                        null
                    )
                    // Clearing the colour and the background alpha lets the layout behind the
                    // WebView show through.
                    mGoodsDetailsWv.setBackgroundColor(0)
                    mGoodsDetailsWv.background.alpha = 0

                    // 加载banner
                    for (item in mGoodsEntity.banner) {
                        mBannerList.add(BannerEntity(item))
                    }
                    // The adapter is created and attached only on the first load; later loads
                    // reuse it over the same list.
                    if (mBannerAdapter == null) {
                        mBannerAdapter = BannerImageAdapter(mBannerList, 360, 360)
                        (mGoodsBanner as com.youth.banner.Banner<BannerEntity, BannerImageAdapter>).setAdapter(mBannerAdapter)
                    } else {
                        mBannerAdapter?.notifyDataSetChanged()
                    }
                }
            })
    }

    private fun getComments() {
        // mPage and mLimitSize come from the base activity, and refreshing or error handling is
        // left to JsonCallback with mCommentSrl.
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<GoodsCommentsEntity>>>>(Urls.COMMENT_LIST)
            .params("page", mPage)
            .params("page_size", mLimitSize)
            .params("goods_id", mGoodsId)
            .execute(object :
                JsonCallback<LzyResponse<BaseListEntity<ArrayList<GoodsCommentsEntity>>>>(
                    this@GoodsDetailsActivity,
                    needEmptyPage = true,
                    showErrorMsg = true,
                    refreshLayout = mCommentSrl
                ) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<GoodsCommentsEntity>>>>) {
                    super.onSuccess(response)
                    // 没有评论时不更新首条评论
                    val entity = response.body().data.list.firstOrNull() ?: return
                    // A comment without a user falls back to the app name and logo.
                    if (entity.user != null) {
                        mUserNameTv.text = entity.user.nickname
                        GlideUtil.loadImage(
                            entity.user.avatar,
                            mFirstAvatarIv,
                            32,
                            32
                        )
                    } else {
                        mUserNameTv.text = resources.getString(R.string.app_name)
                        mFirstAvatarIv.setImageResource(R.mipmap.app_logo)
                    }
                    mContentTv.text = entity.content
                }
            })
    }

    // Scans every installed package and returns true at the first case-insensitive match of either
    // of the two names.
    private fun isQQClientAvailable(): Boolean {
        val installedPackages = packageManager.getInstalledPackages(0)
        for (i in installedPackages.indices) {
            val pn = installedPackages[i].packageName
            if (pn.equals("com.tencent.qqlite", ignoreCase = true) || pn.equals(
                    "com.tencent.mobileqq",
                    ignoreCase = true
                )
            ) {
                return true
            }
        }
        return false
    }

    fun isValidIntent(intent: Intent): Boolean {
        // True when at least one activity can handle the intent, so starting it would not fail to
        // resolve.
        val activities = packageManager.queryIntentActivities(intent, 0)
        return !activities.isEmpty()
    }

    override fun needLoadingView() = false
    override fun setLayoutResourceId() = R.layout.activity_goods_details
}
