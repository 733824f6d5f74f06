/*
 * Hosts a web page in an AgentWeb view, loading the launching Intent's url extra and showing an
 * optional title extra in the top bar. It registers itself with a ZpWebChromeClient as the
 * file-chooser callback. Page upload requests therefore arrive through openFileChooserCallBack or
 * showFileChooserCallBack, which store the WebView's ValueCallback and start a picker.
 * onActivityResult then matches the request code, hands the chosen Uri or Uris back and clears the
 * stored callback. Pause, resume, destroy, key and back events go to AgentWeb first, and a small
 * object is exposed to page scripts under the name android.
 */
package com.xz.huiyou.ui.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.LinearLayout
import com.gyf.immersionbar.ImmersionBar
import com.just.agentweb.AgentWeb
import com.lzy.okgo.ToastUtil
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.http.util.ZpWebChromeClient

class WebViewActivity : BaseInternetActivity(), ZpWebChromeClient.OpenFileChooserCallBack {
    /**
     * Request code for the multi-select path started by showFileChooserCallBack; 101 belongs to
     * the single-Uri path.
     */
    val REQUEST_SELECT_FILE_CODE = 100
    private val REQUEST_FILE_CHOOSER_CODE = 101
    private val REQUEST_FILE_CAMERA_CODE = 102

    /**
     * Read from the Intent on first access, which happens in initAllViews; null when the extra is
     * missing.
     */
    private val mUrl by lazy {
        intent.getStringExtra("url")
    }
    private val mTitle by lazy {
        intent.getStringExtra("title")
    }
    private var mAgentWeb: AgentWeb? = null
    private var mWebChromeClient: ZpWebChromeClient? = null

    override fun setLayoutResourceId(): Int {
        return R.layout.activity_web
    }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun initAllViews() {
        ImmersionBar.with(this).run {
            statusBarColor(R.color.transparent)
            titleBar(findViewById(R.id.mTitleLayout))
            statusBarDarkFont(true)
            init()
        }

        // The title is only set when the extra was supplied, so an absent one leaves the top title
        // untouched.
        mTitle?.let {
            setTopTitle(title = it)
        }

        // The client is created and given this activity as its callback before AgentWeb is built,
        // because the builder takes this client instance.
        mWebChromeClient = ZpWebChromeClient()
        mWebChromeClient!!.setOpenFileChooserCallBack(this)

        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<LinearLayout>(R.id.mContainerLayout),
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator()
            .setWebChromeClient(mWebChromeClient)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(mUrl)

        // Added after the page load has been started; page scripts reach AndroidInterface through
        // the name android.
        mAgentWeb?.jsInterfaceHolder?.addJavaObject("android", AndroidInterface(mAgentWeb!!, this))
        // Wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit the screen, and LOAD_NO_CACHE loads resources from the network instead of the
        // cache.
        mAgentWeb?.agentWebSettings?.webSettings?.useWideViewPort = true
        mAgentWeb?.agentWebSettings?.webSettings?.loadWithOverviewMode = true
        mAgentWeb?.agentWebSettings?.webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    override fun initViewsListener() {
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    /**
     * AgentWeb gets the key first, for example Back stepping one page back in history; only keys
     * it does not consume reach the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (mAgentWeb?.handleKeyEvent(keyCode, event) == true) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        if (!mAgentWeb!!.back()) {
            finish()
            // Only with no page history left does back leave the screen.
            super.onBackPressed()
        }
    }

    /**
     * At most one pending callback is held per path; each is set when a picker starts and nulled
     * once a result is delivered.
     */
    private var mUploadMsg: ValueCallback<Uri>? = null
    private var mUploadMsgs: ValueCallback<Array<Uri>>? = null
    override fun openFileChooserCallBack(
        uploadMsg: ValueCallback<Uri>?,
        acceptType: String?
    ) {
        mUploadMsg = uploadMsg
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "*/*"
        startActivityForResult(
            Intent.createChooser(i, "File Browser"),
            REQUEST_FILE_CHOOSER_CODE
        )
    }

    override fun showFileChooserCallBack(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        //调用系统Api，实现文件选择并回调返回
        if (mUploadMsgs != null) mUploadMsgs!!.onReceiveValue(null)
        // The previous pending callback was answered with null just above, so replacing it here
        // leaves no earlier request unanswered.
        mUploadMsgs = filePathCallback
        try {
            // fileChooserParams must be non-null for the !! to pass, and its createIntent reflects
            // the page's accept types; when no activity can handle the Intent, the stored callback
            // is dropped and nothing is launched.
            startActivityForResult(
                fileChooserParams!!.createIntent(),
                REQUEST_SELECT_FILE_CODE
            )
        } catch (e: ActivityNotFoundException) {
            mUploadMsgs = null
            return
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_FILE_CODE) {    //这里是多选的一个if
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadMsgs == null) {
                    return;
                }
                // parseResult gives null when the user cancelled or no data came back, so the page
                // sees an empty selection; clearing the field afterwards stops a stale callback
                // from being answered twice.
                mUploadMsgs!!.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        resultCode,
                        data
                    )
                );
                mUploadMsgs = null;
            }
        } else if (requestCode == REQUEST_FILE_CHOOSER_CODE) {
            if (null == mUploadMsg) {
                return
            }
            // A cancelled picker returns RESULT_CANCELED, so null is delivered instead of
            // data.data.
            var result: Uri? = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.data;
            }

            mUploadMsg?.onReceiveValue(result);
            mUploadMsg = null;
        }
    }

    /**
     * JavaScriptInterface
     */
    class AndroidInterface(
        private val agent: AgentWeb,
        private val context: Context
    ) {
        /**
         * Callable from page JavaScript as android.BackToAndroid(); the annotation makes the
         * method visible to scripts on API 17 and later, and the body only shows a toast through
         * ToastUtil.
         */
        @JavascriptInterface
        fun BackToAndroid() {
          ToastUtil.show("fenxiang")
        }
    }
}
