/*
 * Runs the sharing, agreement-page and update-download flows in Robolectric. `home` passes the
 * splash screen as a returning user and follows it into `HomeActivity`. The tests then find
 * dialogs by fragment tag and read toasts, the WebView shadow's history and the downloaded file.
 * Each flow checks both the immediate result and a late or second step: a share callback after
 * dismissal, a second back press, or the dialog closing after the file lands.
 */
package com.xz.huiyou

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.google.gson.Gson
import com.xz.huiyou.config.PathConfig
import com.xz.huiyou.entity.VersionCheckEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.ui.activity.HomeActivity
import com.xz.huiyou.ui.activity.SplashActivity
import com.xz.huiyou.ui.activity.WebViewActivity
import com.xz.huiyou.ui.dialog.SharedDialog
import com.xz.huiyou.ui.dialog.UpdateDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SharingTest {

    @Before
    fun setUp() = TestSupport.fresh()

    private fun home(): HomeActivity {
        // Marks the app as already entered, so the splash goes straight on to the home screen
        // instead of showing its first-run dialog.
        AppInfoUtils.alreadyIntoApp()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return TestSupport.follow(HomeActivity::class.java)
    }

    @Test
    fun shareFromMyTabToWechatFriends() {
        TestSupport.login()
        val home = home()
        home.clickTab(3)
        // The predicate never holds, so this only lets time pass until the limit given runs out
        // while the tab settles.
        TestSupport.waitFor(500) { false }
        home.findViewById<View>(R.id.mShareLayout).performClick()
        TestSupport.waitFor { home.supportFragmentManager.findFragmentByTag("share")?.view != null }
        val dialog = home.supportFragmentManager.findFragmentByTag("share") as SharedDialog
        dialog.requireView().findViewById<View>(R.id.mShareWechatFriendsTv).performClick()
        assertTrue(TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "微信分享成功" })
        assertTrue(TestSupport.waitFor { !dialog.isAdded })
        // the platform may answer once the dialog is gone, and on its own thread
        thread { dialog.onCancel(ShareSDK.getPlatform(Wechat.NAME), Platform.ACTION_SHARE) }.join()
        assertTrue(TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "微信分享取消" })
    }

    @Test
    fun agreementLinkOpensThePageUnderItsTitleAndBackLeaves() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.window.decorView.findViewById<TextView>(R.id.dialogFuwuTv).performClick()
        val web = TestSupport.follow(WebViewActivity::class.java)
        assertEquals("用户协议", web.findViewById<TextView>(R.id.mTitleTv).text.toString())
        val page = findWebView(web.window.decorView)!!
        assertEquals(Urls.YONGHUXIEYI, shadowOf(page).lastLoadedUrl)
        // a link followed in the page: back returns to the agreement and the screen stays
        shadowOf(page).pushEntryToHistory(Urls.YONGHUXIEYI)
        shadowOf(page).pushEntryToHistory("http://app.example/more.html")
        web.onBackPressed()
        assertFalse(web.isFinishing)
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }

    /**
     * Depth-first search that returns the first `WebView` in the tree, or null if there is none.
     */
    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findWebView(group.getChildAt(it)) } }

    @Test
    fun updateDialogDownloadsTheApkIntoTheAppsFiles() {
        val home = home()
        // Serves seeded bytes under the name and returns their link, which the update entity uses
        // as the download address.
        val apk = StandInServer.state().image("update.apk", 0x336699)
        val entity = Gson().fromJson("{\"apiVersionId\":\"1.0.3\",\"apkDownLink\":\"$apk\",\"apkUpdateDetail\":\"修复问题\"}", VersionCheckEntity::class.java)
        val dialog = UpdateDialogFragment().setData(entity)
        dialog.show(home.supportFragmentManager, "update")
        TestSupport.waitFor { dialog.view != null }
        assertEquals("最新：v1.0.3", dialog.requireView().findViewById<TextView>(R.id.mTitleTv).text.toString())
        dialog.requireView().findViewById<View>(R.id.mUpdateBtn).performClick()
        val file = File(PathConfig.getFolderAdapter_Q("apk", false), "tmsh.apk")
        // Passes only once the file has content and the dialog has dismissed itself after the
        // download.
        assertTrue(TestSupport.waitFor { file.length() > 0 && !dialog.isAdded })
    }
}
