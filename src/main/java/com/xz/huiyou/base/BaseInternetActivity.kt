/*
 * Activity base for screens that load paged data. After BaseActivity's onCreate, it sets up the
 * loading and retry view, runs the three load hooks, and reruns refreshWhenBack on each resume.
 * Subclasses can attach a SmartRefreshLayout whose refresh and load-more gestures adjust mPage and
 * mWaterPage before rerunning the hooks. A second setRefreshLayout overload also watches a
 * staggered-grid RecyclerView and triggers load-more when the last visible item is five before the
 * end.
 */
package com.xz.huiyou.base

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xz.huiyou.R
import com.xz.huiyou.widget.MultipleStatusView

abstract class BaseInternetActivity : BaseActivity() {

    var mRefreshLayout: SmartRefreshLayout? = null

    /**
     * Every path here resets the counters to 1/0 or increments both together, so mWaterPage
     * stays mPage - 1 unless other code changes them.
     */
    var mWaterPage = 0

    /**
     * Starts at 1 and is the page subclasses request.
     */
    var mPage = 1

    /**
     * Page size; this class never reads it.
     */
    var mLimitSize = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // findViewById needs the content view, so this relies on BaseActivity having set it during
        // super.onCreate.
        initLoadingView()

        loadFromServerOnce()
        refreshAndLoadMore()
        refreshWhenBack()
    }

    /**
     * 刷新和加载更多回调
     */
    open fun refreshAndLoadMore() {
    }

    /**
     * 在 [.onCreate] 内被调用，重试和刷新时也会调用
     */
    open fun loadFromServerOnce() {
    }

    /**
     * 在 [.onCreate] 内被调用，界面恢复显示（onResume）时也会调用
     */
    open fun refreshWhenBack() {}

    override fun onResume() {
        super.onResume()

        refreshWhenBack()
    }

    /**
     * 用于初始化加载状态布局
     */
    private fun initLoadingView() {
        // needLoadingView only decides whether loading shows at start; the retry listener is
        // attached whenever the status view exists.
        if (needLoadingView()) {
            findViewById<MultipleStatusView>(R.id.mMultipleStatusView).showLoading()
        }
        findViewById<MultipleStatusView>(R.id.mMultipleStatusView)?.apply {
            setOnRetryClickListener(mRetryClickListener)
        }
    }

    private val mRetryClickListener = View.OnClickListener {
        // Retry starts over from the first page and shows loading again before the hooks reload.
        mPage = 1
        mWaterPage = 0

        findViewById<MultipleStatusView>(R.id.mMultipleStatusView).showLoading()
        loadFromServerOnce()
        refreshAndLoadMore()
        refreshWhenBack()
    }

    fun setRefreshLayout(refreshLayout: SmartRefreshLayout) {
        mRefreshLayout = refreshLayout
        refreshLayout.apply {
            setOnRefreshListener { refreshlayout ->
                mPage = 1
                mWaterPage = 0
                // The hook order here differs from onCreate and retry: refreshWhenBack runs before
                // refreshAndLoadMore.
                loadFromServerOnce()
                refreshWhenBack()
                refreshAndLoadMore()
            }
            setOnLoadMoreListener { refreshLayout ->
                mPage++
                mWaterPage++
                loadFromServerOnce()
                refreshWhenBack()
                refreshAndLoadMore()
            }
        }
    }

    fun setRefreshLayout(refreshLayout: SmartRefreshLayout?, rv: RecyclerView) {
        mRefreshLayout = refreshLayout
        refreshLayout?.setOnRefreshListener { refreshlayout ->
            mPage = 1
            mWaterPage = 0
            // Unlike the single-argument overload, neither listener here calls refreshAndLoadMore.
            loadFromServerOnce()
            refreshWhenBack()
        }
        refreshLayout?.setOnLoadMoreListener { refreshlayout ->
            mPage++
            mWaterPage++
            loadFromServerOnce()
            refreshWhenBack()
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //滑动监听，滑动到倒数第五个位置的时候请求下一页数据
                val rvLayoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                // Returns one last-visible position per span; the largest is the furthest item
                // shown.
                val lastVisitItem = rvLayoutManager.findLastVisibleItemPositions(
                    IntArray(rvLayoutManager.spanCount)
                )
                val maxElem = getMaxElem(lastVisitItem)
                val totalItemCount = rvLayoutManager.itemCount
                // Matches only the exact position, e.g. 40 items gives 35, and then asks for the
                // next page through the load-more listener above, which runs once until it finishes.
                if (maxElem == totalItemCount - 5) {
                    refreshLayout?.autoLoadMore()
                }
            }

        })
    }

    private fun getMaxElem(arr: IntArray): Int {
        // A linear scan; an empty array returns Int.MIN_VALUE, which never equals itemCount - 5.
        var size = arr.size
        var maxVal = Int.MIN_VALUE

        for (i in 0 until size) {
            if (arr[i] > maxVal)
                maxVal = arr[i]
        }

        return maxVal
    }
}
