/*
 * Home screen with a banner and a set of feature icons, where each icon opens its screen only if
 * the host HomeActivity marks that feature as open. A feature is found by comparing an icon's tag
 * with the field of each entry in HomeActivity.mList. onClick does this for any tapped icon, and
 * onResume repeats it for the phone icon after a delay, passing the result to mPhoneIv.iv.
 * loadFromServerOnce fetches banner items into mBannerList and a percent list that is only stored
 * in shared preferences.
 */
package com.xz.huiyou.ui.fragment

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.SharedPreferenceKey
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.SharedPreferencesUtils
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseFragment
import com.xz.huiyou.entity.BannerEntity
import com.xz.huiyou.entity.PercentEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.iv
import com.xz.huiyou.ui.activity.FriendCircleActivity
import com.xz.huiyou.ui.activity.HomeActivity
import com.xz.huiyou.ui.activity.JiayouActivity
import com.xz.huiyou.ui.activity.MarketActivity
import com.xz.huiyou.ui.activity.TelephoneChargeActivity
import com.xz.huiyou.ui.activity.WaterElectricityAndGasRechargeActivity
import com.xz.huiyou.ui.adapter.BannerImageAdapter
import com.xz.huiyou.util.launch
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 主页
 */
class HomeFragment : BaseFragment() {
    private var mBannerAdapter: BannerImageAdapter? = null

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun initAllViews() {
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true)
            .titleBar(R.id.mTitleLayout).init()
    }

    override fun initViewsListener() {
        // All five icons send taps to onClick below, where each icon's tag is compared with the
        // feature fields.
        setClick(mMarketIv, mGasIv, mPhoneIv, mFriendCircleIv, SdrqIv)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // isOpen stays false when no entry's field equals the tag, so an icon with no matching
        // entry shows the "not open" toast; if several entries match, the last one wins. The cast
        // requires the host to be HomeActivity, or it throws ClassCastException.
        var isOpen = false
        (activity as HomeActivity).mList.forEach { if (it.field == v.tag.toString()) isOpen = it.isOpen() }
        when (v.id) {
            R.id.mPhoneIv -> {
                if (isOpen) {
                    // Every branch follows the same rule: when the feature is open, its screen
                    // starts only if AppInfoUtils.isLoginInGoLogin returns true, and otherwise
                    // nothing more happens here.
                    if (AppInfoUtils.isLoginInGoLogin()) launch(TelephoneChargeActivity::class.java)
                } else showT("暂未开放")
            }
            R.id.mGasIv -> {
                if (isOpen) {
                    if (AppInfoUtils.isLoginInGoLogin()) launch(JiayouActivity::class.java)
                } else showT("暂未开放")
            }
            R.id.mFriendCircleIv -> {
                if (isOpen) {
                    if (AppInfoUtils.isLoginInGoLogin()) launch(FriendCircleActivity::class.java)
                } else showT("暂未开放")
            }
            R.id.SdrqIv -> {
                if (isOpen) {
                    if (AppInfoUtils.isLoginInGoLogin()) launch(WaterElectricityAndGasRechargeActivity::class.java)
                } else showT("暂未开放")
            }
            R.id.mMarketIv ->{
                if (isOpen) {
                    if (AppInfoUtils.isLoginInGoLogin()) launch(MarketActivity::class.java)
                } else showT("暂未开放")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This waits 400 ms before reading mList, then switches to the UI thread. If the fragment
        // is detached by then, activity is null and nothing runs; if it is detached or its view is
        // destroyed before the posted block runs, the block does nothing.
        GlobalScope.launch {
            delay(400)
            activity?.runOnUiThread {
                // The synthetic mPhoneIv lookup goes through the fragment's view, so it is checked
                // here on the UI thread.
                if (view == null) return@runOnUiThread
                var isOpen = false
                (activity as HomeActivity).mList.forEach {
                    if (it.field == mPhoneIv.tag.toString()) isOpen = it.isOpen()
                }
                mPhoneIv.iv(isOpen)
            }
        }
    }

    override fun loadFromServerOnce() {
        super.loadFromServerOnce()
        loadBanner()
        getPercent()
    }

    /**
     * Never cleared: each successful banner response appends to it, and on later successes the
     * adapter is told through notifyDataSetChanged.
     */
    var mBannerList = ArrayList<BannerEntity>()

    private fun loadBanner() {
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<BannerEntity>>>>(Urls.BANNER)
            .execute(object :
                JsonCallback<LzyResponse<BaseListEntity<ArrayList<BannerEntity>>>>(this@HomeFragment) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<BannerEntity>>>>) {
                    super.onSuccess(response)
                    mBannerList.addAll(response.body().data.list)
                    // The first success builds the adapter and attaches it to mBanner. If mBanner
                    // is null, the safe call skips attaching, but the adapter is still kept, so
                    // later responses only call notifyDataSetChanged.
                    if (mBannerAdapter == null) mBannerAdapter =
                        BannerImageAdapter(mBannerList, 340, 126)
                        .apply { (mBanner as com.youth.banner.Banner<BannerEntity, BannerImageAdapter>?)?.setAdapter(this) }
                    else mBannerAdapter?.notifyDataSetChanged()
                }
            })
    }
    private fun getPercent() {
        // On success the returned list is stored under PERCENT_LIST and nothing in this file reads
        // it back. Unlike loadBanner's callback, this one is built without the fragment.
        OkGo.get<LzyResponse<ArrayList<PercentEntity>>>(Urls.GET_LF_PERCENT).params("type",0)
            .execute(object :
                JsonCallback<LzyResponse<ArrayList<PercentEntity>>>() {
                override fun onSuccess(response: Response<LzyResponse<ArrayList<PercentEntity>>>) {
                    super.onSuccess(response)
                    val list = response.body().data
                    SharedPreferencesUtils.putListData(SharedPreferenceKey.PERCENT_LIST,list)
                }
            })
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.fragment_home
    }
}
