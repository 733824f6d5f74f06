/*
 * Fragment base that inflates one root view and sets up the loading state, listeners and
 * arguments, then runs three load hooks in a fixed order. Subclasses supply the layout and init
 * steps and override whichever of loadFromServerOnce, refreshAndLoadMore and refreshWhenBack they
 * need. The retry button, pull-to-refresh and load-more all rerun these three hooks, with mPage
 * reset to 1 or incremented first for the gestures. refreshWhenBack also runs on every onResume,
 * and show/hide changes go to visiableForUser and invisiableForUser. The dialog, toast and click
 * helpers match those in BaseDialogFragment.
 */
package com.xz.huiyou.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xz.huiyou.App
import com.xz.huiyou.R
import com.xz.huiyou.util.EventBusUtil
import com.xz.huiyou.widget.MultipleStatusView

import me.jessyan.autosize.internal.CustomAdapt

abstract class BaseFragment : com.tencent.qcloud.tim.uikit.base.BaseFragment(), View.OnClickListener,
    CustomAdapt {

  /**
   * Set only through setRefreshLayout; null until then.
   */
  var mRefreshLayout: SmartRefreshLayout? = null

  var mRootView: View? = null

  /**
   * Page number for subclasses to request: pull-to-refresh resets it to 1 and load-more increments
   * it.
   */
  var mPage = 1

  /**
   * Page size; this class never reads it.
   */
  var mLimitSize = 10

  /**
   * 视图创建完毕后被调用，也就是 [.onViewCreated] 内被调用，重试和刷新时也会调用
   */
  open fun loadFromServerOnce() {}

  /**
   * 刷新和加载更多回调
   */
  open fun refreshAndLoadMore() {}

  /**
   * 视图创建完毕后被调用，也就是 [.onViewCreated] 内被调用，界面恢复显示（onResume）时也会调用
   */
  open fun refreshWhenBack() {}

  /**
   * 用于设置Fragment加载的布局
   */
  protected abstract fun setLayoutResourceId(): Int

  /**
   * 用于初始化View的操作，如：RecyclerView的初始化
   * 注意：由于Fragment的复用性，这里只进行View的配置，不能保存可复用的数据
   */
  protected abstract fun initAllViews()

  /**
   * 用于绑定事件监听器
   */
  protected abstract fun initViewsListener()

  /**
   * 当界面可见时被调用（onHiddenChanged(false)）
   */
  open fun visiableForUser() {

  }

  /**
   * 当界面不可见时被调用（onHiddenChanged(true)）
   */
  open fun invisiableForUser() {

  }

  /**
   * 该Fragment是否需要初始化Loading View
   */
  protected abstract fun needLoadingView(): Boolean

  /**
   * @param bundle 该Fragment的参数
   */
  protected open fun getArguments(bundle: Bundle?) {}


  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    if (mRootView != null) {
      //因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
      if (mRootView!!.parent != null) {
        (mRootView!!.parent as ViewGroup).removeView(mRootView!!)
      }
    } else {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      mRootView = inflater.inflate(setLayoutResourceId(), container, false)
    }
    return mRootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Requests a new window-insets pass on the activity's first content child; nothing happens if
    // the activity or that child is missing.
    activity?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
        ?.let { ViewCompat.requestApplyInsets(it) }
    // Views and listeners are set up and arguments read before any load hook runs, so the hooks
    // can use both.
    initLoadingView()
    initAllViews()
    initViewsListener()
    getArguments(arguments)

    //确保刷新方法和加载更多方法全都调用,子类不用调用refreshAndLoadMore方法
    loadFromServerOnce()
    refreshAndLoadMore()
    // On first display refreshWhenBack runs here and again in onResume, so it is called twice.
    refreshWhenBack()
  }

  /**
   * 用于初始化加载状态布局
   */
  private fun initLoadingView() {
    // When needLoadingView is true, the layout must contain R.id.mMultipleStatusView, because the
    // non-null cast throws otherwise.
    if (needLoadingView()) {
      (view?.findViewById<MultipleStatusView>(R.id.mMultipleStatusView) as MultipleStatusView).showLoading()
      (view?.findViewById<MultipleStatusView>(R.id.mMultipleStatusView) as MultipleStatusView)
          .setOnRetryClickListener(mRetryClickListener)
    }
  }

  /**
   * Retry reruns the load hooks with the current mPage.
   */
  private val mRetryClickListener = View.OnClickListener {
    loadFromServerOnce()
    refreshWhenBack()
    refreshAndLoadMore()
  }

  /**
   * AutoSize adapts this fragment by screen height, and a size of 0 leaves the design height to
   * the library's global setting.
   */
  override fun isBaseOnWidth(): Boolean {
    return false
  }

  override fun getSizeInDp(): Float {
    return 0f
  }

  protected fun registerEventBus() {
    EventBusUtil.register(this)
  }

  fun setRefreshLayout(refreshLayout: SmartRefreshLayout?) {
    mRefreshLayout = refreshLayout
    // Pull-to-refresh restarts at page 1 before rerunning all three hooks.
    refreshLayout?.setOnRefreshListener { refreshlayout ->
      mPage = 1
      loadFromServerOnce()
      refreshWhenBack()
      refreshAndLoadMore()
    }
    // Load-more advances mPage before the hooks run, so they see the next page; for example, 1
    // becomes 2.
    refreshLayout?.setOnLoadMoreListener { refreshlayout ->
      mPage++
      loadFromServerOnce()
      refreshWhenBack()
      refreshAndLoadMore()
    }
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    // Fires only for show/hide transactions, not for resume or pause.
    if (!hidden) {
      visiableForUser()
    } else {
      invisiableForUser()
    }
  }

  override fun onResume() {
    super.onResume()
    refreshWhenBack()
  }

  fun showLoadingDialog(msg: String = "请稍后...") {
    WaitDialog.show(msg)
  }

  fun dismissLoadingDialog(msg: String = "", type: Int = 0) {
    WaitDialog.dismiss()
    val activity: FragmentActivity? = this.activity
    // The wait dialog is always dismissed. No tip is shown when msg is blank or the activity is
    // detached, finishing or destroyed.
    if (activity != null && !StringUtils.isTrimEmpty(msg) && !activity.isFinishing && !activity.isDestroyed) {
      if (type == 0) {
        TipDialog.show(activity, msg, WaitDialog.TYPE.SUCCESS, 1500)
      } else {
        TipDialog.show(activity, msg, WaitDialog.TYPE.WARNING, 1500)
      }
    }
  }

  fun showTipDialog(msg: String = "", type: Int = 0) {
    val activity: FragmentActivity? = this.activity
    // Like dismissLoadingDialog: no tip once the activity is detached, finishing or destroyed.
    if (activity != null && !StringUtils.isTrimEmpty(msg) && !activity.isFinishing && !activity.isDestroyed) {
      if (type == 0) {
        TipDialog.show(activity, msg, WaitDialog.TYPE.SUCCESS, 1500)
      } else {
        TipDialog.show(activity, msg, WaitDialog.TYPE.WARNING, 1500)
      }
    }
  }

  /**
   * Accepts any value and toasts its toString().
   */
  fun showT(msg: Any) {
    ToastUtils.showShort(msg.toString())
  }

  fun setClick(vararg views: View) {
    for (v in views) {
      ClickUtils.applySingleDebouncing(v, App.CLICK_TIME_INTERVAL, this)
    }
  }

  override fun onClick(v: View) {
  }

  override fun onDestroyView() {
    // Unregisters whether or not registerEventBus was called, then drops the root view so the next
    // onCreateView inflates a new one.
    EventBusUtil.unRegister(this)
    mRootView = null
    super.onDestroyView()
  }
}
