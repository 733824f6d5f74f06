/*
 * Turns an OkGo HTTP response into a T on a worker thread and keeps the page's UI in step with the
 * request on the main thread. The constructor chosen decides which UI parts are driven: a
 * WaitDialog, a MultipleStatusView found in onStart, and a SmartRefreshLayout. onStart sets up
 * loading. OkGo then calls onSuccess, onError, onEmpty or onNoMoreData, and these update the
 * status view, finish the refresh layout and close the dialog. Toasts are shown only while the
 * hosting page is not destroyed.
 */
package com.xz.huiyou.http.callback

import android.accounts.NetworkErrorException
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.kongzue.dialogx.dialogs.WaitDialog
import com.lzy.okgo.ToastUtil
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.exception.HttpException
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseActivity
import com.xz.huiyou.base.BaseFragment
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.widget.MultipleStatusView
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * Subclasses supply T, either as an anonymous subclass whose type argument convertResponse reads,
 * or through the type or clazz constructor arguments.
 */
abstract class JsonCallback<T : Any>: AbsCallback<T> {

    /**
     * Stays null unless mControlLoading is set, so the page-state calls in the outcome methods are
     * then skipped.
     */
    private var mLoadingView: ViewGroup? = null
    private var msgLoading: String = ""  //请求网络进行的提示
    private var msgSuccess: String = ""  //请求网络成功的提示
    /**
     * onError overwrites this for network exceptions, so a later error on the same instance starts
     * from that text rather than the constructor value.
     */
    private var mMsgError: String = ""   //请求网络失败的提示
    private var mShowErrorMsg: Boolean = true
    private var mNeedEmptyPage: Boolean = true//是否需要展示空布局
    var mActivity: Activity? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mIsShowLoadingDialog: Boolean = false
    /**
     * Takes precedence over clazz in convertResponse, and is also where the type found from the
     * generic superclass is cached.
     */
    private var type: Type? = null
    private var clazz: Class<T>? = null
    private var mControlLoading: Boolean = false //控制页面加载状态
    private var mControlRefreshLayout: Boolean = false //控制RefreshLayout状态
    private var mFragment: Fragment? = null




    /**
     * All defaults apply: no dialog, no page or refresh-layout control, and error toasts on; with
     * both mActivity and mFragment null, the alive checks pass.
     */
    constructor() {}

    /**
     * Stores only message and parsing settings; no activity, fragment or refresh layout is kept,
     * so page-state and refresh control stay off.
     */
    constructor(context: Context, type: Type? = null, clazz: Class<T>? = null, isShowLoadingDialog: Boolean = false,
                          msgLoading: String="请稍后", msgSuccess: String = "", msgError: String = "", showErrorMsg: Boolean = true,
                          needEmptyPage: Boolean = true) {
        this.mIsShowLoadingDialog = isShowLoadingDialog
        this.type = type
        this.clazz = clazz
        this.msgLoading = msgLoading
        this.msgSuccess = msgSuccess
        this.mMsgError = msgError
        this.mShowErrorMsg = showErrorMsg
        this.mNeedEmptyPage = needEmptyPage
    }

    constructor(context: Activity, type: Type? = null, clazz: Class<T>? = null, isShowLoadingDialog: Boolean = false,
                          msgLoading: String="请稍后", msgSuccess: String = "", msgError: String = "", showErrorMsg: Boolean = true,
                          controlLoading: Boolean = false, controlRefreshLayout: Boolean = false, refreshLayout: SmartRefreshLayout? = null,
                          needEmptyPage: Boolean = true) {
        this.mActivity = context
        this.mRefreshLayout = refreshLayout
        // Without an explicit layout, a BaseInternetActivity host lends its own mRefreshLayout, so
        // list screens get refresh handling by default.
        if (refreshLayout == null && context is BaseInternetActivity){
            mRefreshLayout = context.mRefreshLayout
        }
        this.mIsShowLoadingDialog = isShowLoadingDialog
        this.type = type
        this.clazz = clazz
        this.msgLoading = msgLoading
        this.msgSuccess = msgSuccess
        this.mMsgError = msgError
        this.mShowErrorMsg = showErrorMsg
        this.mControlLoading = controlLoading
        this.mControlRefreshLayout = controlRefreshLayout
        this.mNeedEmptyPage = needEmptyPage
    }

    constructor(fragment: Fragment, type: Type? = null, clazz: Class<T>? = null, isShowLoadingDialog: Boolean = false,
                          msgLoading: String="请稍后", msgSuccess: String = "", msgError: String = "", showErrorMsg: Boolean = true,
                          controlLoading: Boolean = false, controlRefreshLayout: Boolean = false, refreshLayout: SmartRefreshLayout? = null,
                          needEmptyPage: Boolean = true) {
        this.mFragment = fragment
        this.mRefreshLayout = refreshLayout
        // Same fallback for fragments: a BaseFragment's own mRefreshLayout is used.
        if (refreshLayout == null && fragment is BaseFragment){
            mRefreshLayout = fragment.mRefreshLayout
        }
        this.mIsShowLoadingDialog = isShowLoadingDialog
        this.type = type
        this.clazz = clazz
        this.msgLoading = msgLoading
        this.msgSuccess = msgSuccess
        this.mMsgError = msgError
        this.mShowErrorMsg = showErrorMsg
        this.mControlLoading = controlLoading
        this.mControlRefreshLayout = controlRefreshLayout
        this.mNeedEmptyPage = needEmptyPage
    }

    /**
     * 请求网络开始前,UI线程
     */
    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>) {
        super.onStart(request)
        // When controlLoading is set, the host must be a BaseFragment or BaseActivity, because the
        // casts below are unchecked; a fragment without a view leaves mLoadingView null.
        if (mControlLoading){
            mLoadingView = if (mActivity == null) {
                (mFragment as BaseFragment).view?.findViewById(R.id.mMultipleStatusView)
            }else{
                (mActivity as BaseActivity).findViewById<MultipleStatusView>(R.id.mMultipleStatusView)
            }
        }
        // The dialog opened here is closed by dismissLoadingDialog in the outcome methods.
        if (mIsShowLoadingDialog)
            showLoadingDialog(msgLoading)
    }

    /**
     * 请求失败，响应错误，数据解析错误等，都会回调该方法， UI线程
     */
    override fun onError(response: Response<T>) {
        super.onError(response)
        // The is-check also protects against a view with that id that is not a MultipleStatusView.
        if (mLoadingView != null && mLoadingView is MultipleStatusView) {
            (mLoadingView as MultipleStatusView).showError()
        }
        if (mShowErrorMsg) {
            var e = response.exception
            // These exceptions replace the error text; for example a SocketTimeoutException with
            // message "timeout" gives "网络错误，请检查网络timeout".
            when (e) {
                //当断网的时候，不同机型可能错误不同
                is ConnectException, is TimeoutException,
                is SocketTimeoutException, is NetworkErrorException,
                is UnknownHostException, is HttpException -> {
                    mMsgError = "网络错误，请检查网络" + e.message
                }
            }
            if (mFragment != null){
                // A toast is shown unless the fragment's activity exists and is destroyed; a
                // detached fragment with a null activity still passes.
                if (!(mFragment!!.activity != null && mFragment!!.activity!!.isDestroyed))//判读页面是否存活
                    // With no error text, the exception message is used; a null message becomes
                    // the string "null", which dismissLoadingDialog refuses to toast.
                    if (TextUtils.isEmpty(mMsgError)) {
                        dismissLoadingDialog(response.exception?.message.toString())
                    } else {
                        dismissLoadingDialog(mMsgError)
                    }
            }
            // This is the activity (or no-host) path, so the fragment case above is not repeated.
            if (mFragment == null && !(mActivity != null && mActivity!!.isDestroyed))//判读页面是否存活
            if (TextUtils.isEmpty(mMsgError)) {
                dismissLoadingDialog(response.exception?.message.toString())
            } else {
                dismissLoadingDialog(mMsgError)
            }
        } else {
            // No message wanted: the dialog still closes.
            dismissLoadingDialog()
        }
        // Both are finished because the callback cannot tell whether a refresh or a load-more
        // started the request.
        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishLoadMore()//加载更多成功
            mRefreshLayout!!.finishRefresh()
        }
    }

    /**
     * 预留方法，UI线程
     */
    override fun onEmpty(response: Response<T>) {
        super.onEmpty(response)
        if (mLoadingView != null && mLoadingView is MultipleStatusView) {
            // With needEmptyPage false, an empty result shows the normal content instead of the
            // empty layout.
            if (mNeedEmptyPage) {
                (mLoadingView as MultipleStatusView).showEmpty()
            } else {
                (mLoadingView as MultipleStatusView).showContent()
            }
        }
        // Marks no-more-data only when the caller asked for refresh-layout control; otherwise only
        // the refresh is ended.
        if (mControlRefreshLayout && mRefreshLayout != null)
            mRefreshLayout!!.finishLoadMoreWithNoMoreData()//结束加载并标记没有更多数据

        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishRefresh()
        }
        // The guarded calls may toast the exception message; the unconditional call at the end
        // makes sure the dialog closes whatever the alive checks decided.
        if (mFragment != null){
            if (!(mFragment!!.activity != null && mFragment!!.activity!!.isDestroyed))//判读页面是否存活
                dismissLoadingDialog(response.exception?.message.toString())
        }
        if (!(mActivity != null && mActivity!!.isDestroyed))//判读页面是否存活
            dismissLoadingDialog(response.exception?.message.toString())
        dismissLoadingDialog()
    }

    /**
     * 请求成功，并且数据也解析成功了
     */
    override fun onSuccess(response: Response<T>) {
        super.onSuccess(response)
        // Success always returns the status view to content, even if it was showing error or empty
        // before.
        if (mLoadingView != null && mLoadingView is MultipleStatusView) {
            (mLoadingView as MultipleStatusView).showContent()
        }
        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishRefresh()
            mRefreshLayout!!.finishLoadMore()//加载更多成功
        }
        // msgSuccess defaults to empty, so usually the dialog just closes without a toast.
        if (mFragment != null){
            if (!(mFragment!!.activity != null && mFragment!!.activity!!.isDestroyed))//判读页面是否存活
                dismissLoadingDialog(msgSuccess)
        }
        if (mFragment == null && !(mActivity != null && mActivity!!.isDestroyed))//判读页面是否存活
            dismissLoadingDialog(msgSuccess)
    }

    /**
     * 当服务器无更多数据时
     */
    override fun onNoMoreData(response: Response<T>) {
        super.onNoMoreData(response)
        // Same no-more-data rule as onEmpty, but no toast text is passed here.
        if (mControlRefreshLayout) {
            if (mRefreshLayout != null)
                mRefreshLayout!!.finishLoadMoreWithNoMoreData()//结束加载并标记没有更多数据
        }
        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishRefresh()
        }
        if (mFragment != null){
            if (!(mFragment!!.activity != null && mFragment!!.activity!!.isDestroyed))//判读页面是否存活
                dismissLoadingDialog()
        }
        // Without the mFragment == null test used in onSuccess, a fragment-hosted callback, whose
        // mActivity is null, also reaches this call.
        if (!(mActivity != null && mActivity!!.isDestroyed))//判读页面是否存活
            dismissLoadingDialog()
    }

    /** 该方法是子线程处理，不能做ui相关的工作  */
    @Throws(Throwable::class)
    override fun convertResponse(response: okhttp3.Response) :T? {
        // Runs on OkGo's worker thread. The target type is chosen in this order: explicit type,
        // then clazz, then the type argument of the subclass. For example, object :
        // JsonCallback<List<Item>>() resolves to List<Item>.
        var jsonConvert: JsonConvert<T>
        if (type == null) {
            if (clazz == null) {
                val genType = javaClass.genericSuperclass
                if (genType != null)
                    // The type is stored in the field, so the next call takes the explicit-type
                    // branch; a subclass without a type argument fails the ParameterizedType cast.
                    type = (genType as ParameterizedType).actualTypeArguments[0]
                jsonConvert = JsonConvert(type)
            } else
                jsonConvert = JsonConvert(clazz!!)
        } else
            jsonConvert = JsonConvert(type!!)

        // Exceptions thrown by the conversion reach OkGo, which reports them through onError.
        return jsonConvert.convertResponse(response)
    }

    private fun showLoadingDialog(msg: String="请稍后...") {
        // Shown globally through DialogX, not tied to mActivity or mFragment.
        WaitDialog.show(msg)
    }

    private fun dismissLoadingDialog(msg: String = "") {
        WaitDialog.dismiss()
        // Filters out both empty text and the literal "null" produced by toString() on a missing
        // exception message.
        if ("null" != msg && !TextUtils.isEmpty(msg))
            ToastUtil.show(msg)
    }



}
