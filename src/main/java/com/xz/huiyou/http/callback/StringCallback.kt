/*
 * Adapts OkGo's AbsCallback to string responses and ties each request to the shared WaitDialog.
 * onStart shows the loading dialog. onSuccess or onError then closes it and may toast a success or
 * error text. Dismissal is skipped when the host activity, or the fragment's activity, is already
 * destroyed. convertResponse reads the raw OkHttp body as a String and closes the response.
 * Subclasses override onSuccess and call super first, so the dialog is gone before their own
 * handling runs.
 */
package com.xz.huiyou.http.callback

import android.accounts.NetworkErrorException
import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.kongzue.dialogx.dialogs.WaitDialog
import com.lzy.okgo.ToastUtil
import com.lzy.okgo.callback.AbsCallback
import com.xz.huiyou.AppInfoUtils
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.exception.HttpException
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

abstract class StringCallback: AbsCallback<String> {

    private var mIsShowLoadingDialog = true

    private var mShowErrorMsg = true

    private var convert: StringConvert?

    private var mActivity: Activity? = null
    /**
     * Stays null with the no-argument constructor, so onStart's let never shows a dialog there,
     * even though mIsShowLoadingDialog stays true.
     */
    private var mMsgLoading: String? = null
    /**
     * Null with the no-argument constructor, so onSuccess then skips dismissLoadingDialog. The
     * empty default dismisses the dialog without a toast.
     */
    private var mMsgSuccess: String? = null
    private var mFragment: Fragment? = null

    constructor() {
        this.convert = StringConvert()
    }

    constructor(
        context: Activity,
        isShowLoadingDialog: Boolean = true,
        msgLoading: String = "请稍后",
        msgSuccess: String = "",
        showErrorMsg: Boolean = true
    ) {
        mActivity = context
        this.mIsShowLoadingDialog = isShowLoadingDialog
        this.mMsgLoading = msgLoading
        this.mMsgSuccess = msgSuccess
        this.mShowErrorMsg = showErrorMsg
        this.convert = StringConvert()
    }

    /**
     * Passing a null fragment leaves mFragment and mActivity both null, so the activity-side
     * checks in onSuccess and onError still pass and the dialog is dismissed.
     */
    constructor(
        fragment: Fragment?,
        isShowLoadingDialog: Boolean = true,
        msgLoading: String = "请稍后",
        msgSuccess: String = "",
        showErrorMsg: Boolean = true
    ) {
        this.mFragment = fragment
        this.mIsShowLoadingDialog = isShowLoadingDialog
        this.mMsgLoading = msgLoading
        this.mMsgSuccess = msgSuccess
        this.mShowErrorMsg = showErrorMsg
        this.convert = StringConvert()
    }

    override fun onStart(request: Request<String, out Request<*, *>>) {
        super.onStart(request)
        if (mIsShowLoadingDialog) {
            mMsgLoading?.let {
                showLoadingDialog(it)
            }
        }
    }

    override fun onSuccess(response: Response<String>) {
        super.onSuccess(response)
        // A null mActivity passes this check, so callbacks built without a host still dismiss the
        // dialog; a fragment's callback goes through the fragment block alone.
        if (mFragment == null && (mActivity == null || mActivity?.isDestroyed == false)) {
            mMsgSuccess?.let {
                dismissLoadingDialog(it)
            }
        }
        mFragment?.let {
            if (it.activity == null || it.activity?.isDestroyed == false) {
                mMsgSuccess?.let {
                    dismissLoadingDialog(it)
                }
            }
        }
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        // Matched on the exact message text. It dismisses, toasts that text and calls
        // AppInfoUtils.requestFrequent, and returns before any host check, so it runs even when
        // the host is destroyed.
        if (response.exception.message == "登录信息过期，请重新登录") {
            dismissLoadingDialog("登录信息过期，请重新登录")
            AppInfoUtils.requestFrequent()
            return
        }
        var errorMsg = ""
        // These exception types all collapse to one network-error text. Any other exception keeps
        // its own message, which goes to the toast unchanged.
        if (response.exception is ConnectException ||
            response.exception is TimeoutException ||
            response.exception is SocketTimeoutException ||
            response.exception is NetworkErrorException ||
            response.exception is UnknownHostException ||
            response.exception is HttpException) {
            errorMsg = "网络错误，请检查网络"
        }
        // Example: a SocketTimeoutException in a live activity toasts the network text. An
        // exception with message "bad id" toasts "bad id" instead.
        if (mFragment == null && (mActivity == null || mActivity?.isDestroyed == false)) {
            if (TextUtils.isEmpty(errorMsg)) {
                dismissLoadingDialog(response.exception.message.toString())
            }else {
                dismissLoadingDialog(errorMsg)
            }
        }

        mFragment?.let {
            if (it.activity == null || it.activity?.isDestroyed == false) {
                if (TextUtils.isEmpty(errorMsg)) {
                    dismissLoadingDialog(response.exception.message.toString())
                }else {
                    dismissLoadingDialog(errorMsg)
                }
            }
        }
    }

    override fun convertResponse(response: okhttp3.Response): String? {
        // Every constructor sets convert, so this safe call only satisfies the nullable type. The
        // body is read before close, and a null result is returned as is.
        val s: String? = convert?.convertResponse(response)
        response.close()
        return s
    }

    private fun showLoadingDialog(msg: String? = "请稍后...") {
        WaitDialog.show(msg)
    }

    /**
     * The dialog is always dismissed. Only the toast depends on msg.
     */
    private fun dismissLoadingDialog(msg: String? = "") {
        WaitDialog.dismiss()
        // a null exception message arrives here as the text "null"
        if (msg != "null" && !TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg)
        }
    }
}
