/*
 * Shows a goods mall screen: a fixed row of shopping-platform shortcuts taken from
 * Data.mMarketFunList, and a paged goods list loaded from Urls.GOODS_LIST. The paging state, mPage
 * and mLimitSize, lives in the base activity. refreshAndLoadMore first lets the base class update
 * that state, then getList fetches the page and either replaces the adapter's rows on page 1 or
 * appends them on later pages. Tapping a goods row or any of its child views opens the goods
 * detail page with that item's id, while a shortcut tap only shows a toast of the platform name.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.config.Data
import com.xz.huiyou.entity.GoodsEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.ui.adapter.FunVerticalAdapter
import com.xz.huiyou.ui.adapter.MarketAdapter
import com.xz.huiyou.util.startGoodsDetailsActivity
import kotlinx.android.synthetic.main.activity_market.*

/**
 * 功能描述：好物商城
 */
class MarketActivity : BaseInternetActivity() {
    override fun setLayoutResourceId(): Int {
        return R.layout.activity_market
    }

    // Its items are the same Data.mMarketFunList that the click handler indexes by position, so
    // the shown list and the lookup list must stay the same list.
    private val mFunVerticalAdapter by lazy { FunVerticalAdapter(arrayListOf()) }
    // Item clicks and child-view clicks both open the same goods detail page.
    private val mAdapter by lazy {
        MarketAdapter(arrayListOf()).apply {
            setOnItemClickListener { _, _, position ->
                startGoodsDetailsActivity(data[position].id.toString())
            }
            setOnItemChildClickListener { _, _, position ->
                startGoodsDetailsActivity(data[position].id.toString())
            }
        }
    }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun initAllViews() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.transparent)
        immersionBar.statusBarDarkFont(true)
        immersionBar.titleBar(mTitleLayout)
        immersionBar.init()
        setTopTitle("好物商城")

        mShopFunRv.adapter = mFunVerticalAdapter
        mFunVerticalAdapter.setNewInstance(Data.mMarketFunList)
        mGoodsRv.adapter = mAdapter
    }

    override fun initViewsListener() {
        // Matches on the tapped shortcut's name string; each listed name only shows a toast of
        // that same name, and a name outside the list does nothing.
        mFunVerticalAdapter.setOnItemClickListener { _, _, position ->
            when (Data.mMarketFunList[position].name) {
                "京东" -> {
                    showT("京东")
                }
                "天猫" -> {
                    showT("天猫")
                }
                "当当" -> {
                    showT("当当")
                }
                "携程" -> {
                    showT("携程")
                }
                "淘宝" -> {
                    showT("淘宝")
                }
                "美团" -> {
                    showT("美团")
                }
                "苏宁" -> {
                    showT("苏宁")
                }
                "唯品会" -> {
                    showT("唯品会")
                }
                "拼多多" -> {
                    showT("拼多多")
                }
                "聚划算" -> {
                    showT("聚划算")
                }
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
            R.id.mBuyBtn -> {
                showT("立即购买")
            }
        }
    }

    // getList reads mPage, so the base refresh or load-more step runs first.
    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        getList()
    }

    private fun getList() {
        // The "page" parameter is sent from mPage and "page_size" from mLimitSize.
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<GoodsEntity>>>>(Urls.GOODS_LIST)
            .params("page", mPage)
            .params("page_size", mLimitSize)
            .execute(object :
                JsonCallback<LzyResponse<BaseListEntity<ArrayList<GoodsEntity>>>>() {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<GoodsEntity>>>>) {
                    super.onSuccess(response)
                    val list = response.body().data.list
                    // Page 1 means a fresh load, so the returned list replaces the current rows;
                    // any later page, e.g. mPage 3, is added below the rows already shown.
                    if (mPage == 1) {
                        mAdapter.setNewInstance(list)
                    } else {
                        mAdapter.addData(list)
                    }
                }
            })
    }
}
