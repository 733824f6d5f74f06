/*
 * Shows a tabbed order screen: a pager of five OrderFragment pages under a row of MagicIndicator
 * tab titles. initAllViews styles the status bar, attaches the fragment adapter, builds the tab
 * navigator and links it to the pager, then opens the page given by the "index" intent extra.
 * Position i of mFragmentList must match position i of mDataList, because titles and pages are
 * paired by index.
 */
package com.xz.huiyou.ui.activity

import android.content.Context
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ClickUtils
import com.gyf.immersionbar.ImmersionBar
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.ui.adapter.ChangeFragmentAdapter
import com.xz.huiyou.ui.fragment.OrderFragment
import com.xz.huiyou.util.ViewPagerHelper
import kotlinx.android.synthetic.main.activity_order.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class OrderActivity : BaseInternetActivity() {

    /**
     * Read lazily because the activity's intent is not available while fields are first
     * initialized; first use is in initAllViews. A missing extra gives 0, the first page.
     */
    private val mIndex:Int by lazy{
        intent.getIntExtra("index",0)
    }

    /**
     * Pager pages in tab order; must keep the same length and order as mDataList.
     */
    private val mFragmentList = arrayListOf<Fragment>(
        OrderFragment(-1),
        OrderFragment(0),
        OrderFragment(1),
        OrderFragment(2),
        OrderFragment(3)
    )

    /**
     * Tab titles; getCount returns this list's size, so it decides how many tabs appear.
     */
    private val mDataList = arrayListOf(
        "全部","待付款","待发货","待收货","已完成"
    )

    override fun initAllViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .statusBarDarkFont(true)
            .titleBar(mTitleLayout)
            .init()
        setTopTitle("商城订单")
        mOrderPager.adapter = ChangeFragmentAdapter(mFragmentList,this)

        initMagicIndicator()

        // Keeps one page on each side of the current one alive.
        mOrderPager.offscreenPageLimit = 1
        // Done after the navigator is bound; e.g. an "index" extra of 2 opens the third page,
        // labelled mDataList[2].
        mOrderPager.setCurrentItem(mIndex)
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the width instead of scrolling.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(context)
                val activityIndexPagerTitleView = ColorTransitionPagerTitleView(context)
                activityIndexPagerTitleView.normalColor =
                    ContextCompat.getColor(context, R.color.baseTc)
                activityIndexPagerTitleView.selectedColor =
                    ContextCompat.getColor(context, R.color.baseRed)
                activityIndexPagerTitleView.text = mDataList[index]
                // Clicks are debounced to one per 1000 ms; a click selects the page at this
                // title's index.
                ClickUtils.applySingleDebouncing(activityIndexPagerTitleView, 1000) {
                    mOrderPager.currentItem = index
                }
                badgePagerTitleView.innerPagerTitleView = activityIndexPagerTitleView
                return badgePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The underline is sized to the title text width.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(ContextCompat.getColor(context, R.color.baseRed))
                return indicator
            }
        }
        mOrderTabView.navigator = commonNavigator
        // The title container is created when the navigator is attached, so this must follow the
        // assignment above.
        commonNavigator.titleContainer.showDividers =
            LinearLayout.SHOW_DIVIDER_MIDDLE
        ViewPagerHelper.bind(mOrderTabView, mOrderPager)
    }

    override fun initViewsListener() {

    }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_order
    }
}
