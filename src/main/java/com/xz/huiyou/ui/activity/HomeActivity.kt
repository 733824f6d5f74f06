/*
 * initAllViews asks Urls.HIDE for the feature switches and opens tab 0 without waiting for the
 * reply. A click on a tab view goes through onClick to clickTab. clickTab hides the current
 * fragment, adds or shows the chosen one and recolours the tabs, and mIndex records which tab is
 * shown.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseActivity
import com.xz.huiyou.entity.HideEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.ui.fragment.FriendsFragment
import com.xz.huiyou.ui.fragment.HomeFragment
import com.xz.huiyou.ui.fragment.MessageFragment
import com.xz.huiyou.ui.fragment.MyFragment
import kotlinx.android.synthetic.main.activity_home.*

/**
 * 主页: four tabs (home, friends, messages, my) under a bottom bar, each fragment added on its
 * first selection and then shown or hidden.
 */
class HomeActivity : BaseActivity() {

    /** The feature switches (api/getModes) that HomeFragment and MyFragment read. */
    var mList: ArrayList<HideEntity> = arrayListOf()

    // Made once with the activity. The order must match mTabs, since both are indexed by the same
    // tab number.
    private val mFragments: Array<Fragment> = arrayOf(HomeFragment(), FriendsFragment(), MessageFragment(), MyFragment())
    // lazy because the synthetic views can only be found after the layout is set.
    private val mTabs by lazy { arrayOf<TextView>(mHomeTab, mFriendsTab, mMessageTab, mMyTab) }
    // -1 until the first clickTab, which then has nothing to hide.
    private var mIndex = -1

    override fun setLayoutResourceId(): Int = R.layout.activity_home

    override fun needLoadingView(): Boolean = false

    override fun initAllViews() {
        OkGo.get<LzyResponse<ArrayList<HideEntity>>>(Urls.HIDE).tag(this)
            .execute(object : JsonCallback<LzyResponse<ArrayList<HideEntity>>>(this) {
                override fun onSuccess(response: Response<LzyResponse<ArrayList<HideEntity>>>) {
                    // Replaces the list rather than filling it, so a reference taken earlier still
                    // holds the old empty one. On failure, mList stays empty.
                    mList = response.body().data
                }
            })
        clickTab(0)
    }

    override fun initViewsListener() {
        setClick(*mTabs)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // indexOf gives -1 for a view that is not a tab, and clickTab ignores that.
        clickTab(mTabs.indexOf(v))
    }

    /** Selects tab [index] (0-based); other indexes are ignored. */
    fun clickTab(index: Int) {
        if (index !in mFragments.indices || index == mIndex) return
        val transaction = supportFragmentManager.beginTransaction()
        if (mIndex >= 0) transaction.hide(mFragments[mIndex])
        val fragment = mFragments[index]
        // Each fragment is added only on its first selection. Later selections show the same
        // instance, which keeps its state.
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.mHomeContainer, fragment)
        // Allows switching even after the state is saved, at the risk that the switch is lost if
        // the activity is recreated.
        transaction.commitAllowingStateLoss()
        mIndex = index
        // Only the selected tab is baseRed. For example, clickTab(2) turns the messages tab red
        // and the other three color_333333.
        mTabs.forEachIndexed { i, tab ->
            tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.baseRed else R.color.color_333333))
        }
    }
}
