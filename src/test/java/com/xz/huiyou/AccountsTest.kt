package com.xz.huiyou

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.imsdk.v2.V2TIMManager
import com.xz.huiyou.config.PathConfig
import com.xz.huiyou.ui.activity.AboutUsActivity
import com.xz.huiyou.ui.activity.BindMobileActivity
import com.xz.huiyou.ui.activity.FeedbackActivity
import com.xz.huiyou.ui.activity.HomeActivity
import com.xz.huiyou.ui.activity.LoginActivity
import com.xz.huiyou.ui.activity.RegisterActivity
import com.xz.huiyou.ui.activity.SettingActivity
import com.xz.huiyou.ui.activity.SplashActivity
import com.xz.huiyou.ui.activity.UserInfoActivity
import com.xz.huiyou.ui.activity.WebViewActivity
import com.xz.huiyou.ui.fragment.MyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.SmsCodes
import server.StandInServer.state
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    @Before
    fun setUp() = TestSupport.fresh()

    /**
     * setup() runs the activity through create, start and resume, so its views exist when it is
     * returned.
     */
    private fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Lets the click debouncing (500 ms) pass, on the wall clock and on the looper's clock. */
    private fun pause() {
        // The 510 ms leaves a 10 ms margin over the 500 ms window.
        Thread.sleep(510)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510))
    }

    /** The latest toast's text, also where it is a view (utilcode's ToastUtils). */
    private fun toast(): String? {
        // Idling first runs posted work, so a toast queued by a callback is already counted.
        shadowOf(Looper.getMainLooper()).idle()
        val view = ShadowToast.getLatestToast()?.view
        // An empty text counts as none, so the fallback reads the first text found in the toast's
        // view; the result is null when neither exists.
        return ShadowToast.getTextOfLatestToast()?.toString()?.ifEmpty { null } ?: view?.let { TestSupport.texts(it).firstOrNull() }
    }

    /** Clicks the button of the DialogX dialog shown over [activity] whose text is [text]. */
    private fun dialogButton(activity: Activity, text: String) {
        // The dialog appears asynchronously, so the button is searched for up to 2 s; if it never
        // shows, the !! on the next line throws.
        TestSupport.waitFor(2000) { find(activity.window.decorView, text) != null }
        find(activity.window.decorView, text)!!.performClick()
    }

    /**
     * Depth-first search for a shown TextView, buttons included, whose text equals the given one
     * exactly; the first match in child order wins.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Throws NoSuchElementException when no server user has this phone.
     */
    private fun user(phone: String) = state().users.first { it.get("phone").asString == phone }

    @Test
    fun loginByPhoneNeedsTheAgreementAndTheRightCode() {
        val login = start(LoginActivity::class.java)
        login.type(R.id.mPhoneEt, "13900000009")
        login.click(R.id.mGetCodeBtn)
        assertTrue(TestSupport.waitFor { toast() == "发送成功" })
        // The code button stays disabled while its countdown runs.
        assertFalse("countdown", login.findViewById<View>(R.id.mGetCodeBtn).isEnabled)
        login.type(R.id.mCodeEt, "000000")
        login.type(R.id.mInviteCode, "800001")
        login.click(R.id.mLoginBtn)
        // Without the agreement the login is refused before any request, so the toast is read at
        // once without waiting.
        assertEquals("请先勾选用户隐私协议", toast())

        login.findViewById<android.widget.CheckBox>(R.id.mAgreementCb).isChecked = true
        pause()
        login.click(R.id.mLoginBtn)
        // 000000 is not the code the server sent, so the login is refused and nothing is saved
        // locally.
        assertTrue(TestSupport.waitFor { toast() == "验证码错误" })
        assertFalse(AppInfoUtils.isLoginIn())

        login.type(R.id.mCodeEt, SmsCodes.last("13900000009"))
        pause()
        login.click(R.id.mLoginBtn)
        assertTrue(TestSupport.waitFor { login.isFinishing })
        assertTrue(AppInfoUtils.isLoginIn())
        val saved = AppInfoUtils.getUser()!!
        assertEquals("用户0009", saved.nickname)
        // The invite code 800001 ties the new account to parent user 1.
        assertEquals(1, user("13900000009").get("parent_id").asInt)
        // The chat SDK must be logged in as the saved user id, and its profile carries the same
        // nickname.
        assertEquals(saved.id, V2TIMManager.getInstance().loginUser)
        assertEquals("用户0009", V2TIMManager.getInstance().getUserInfo(saved.id).nickname)
    }

    @Test
    fun wechatLoginThenBindAPhone() {
        val login = start(LoginActivity::class.java)
        login.click(R.id.mLoginByWechatIv)
        // The WeChat login opens the bind screen with the openid as the extra id, and no login is
        // saved until a phone is bound.
        val bind = TestSupport.follow(BindMobileActivity::class.java)
        assertEquals("test-openid", bind.intent.getStringExtra("id"))
        assertFalse(AppInfoUtils.isLoginIn())

        bind.type(R.id.mPhoneEt, "13800000002")
        bind.click(R.id.mGetCodeBtn)
        assertTrue(TestSupport.waitFor { toast() == "发送成功" })
        bind.type(R.id.mCodeEt, SmsCodes.last("13800000002"))
        bind.click(R.id.mLoginBtn)
        // 13800000002 already belongs to another account, so binding it is refused.
        assertTrue(TestSupport.waitFor { toast() == "该手机号已绑定其他账号" })

        bind.type(R.id.mPhoneEt, "13900000008")
        pause()
        bind.click(R.id.mGetCodeBtn)
        // No toast is checked here, so the test waits for the server to have issued the new code.
        TestSupport.waitFor { SmsCodes.last("13900000008") != null }
        bind.type(R.id.mCodeEt, SmsCodes.last("13900000008"))
        pause()
        bind.click(R.id.mLoginBtn)
        assertTrue(TestSupport.waitFor { bind.isFinishing })
        // The WeChat account keeps its openid and nickname and gains the bound phone.
        val wx = state().users.first { it.get("openid").asString == "test-openid" }
        assertEquals("13900000008", wx.get("phone").asString)
        assertEquals("测试用户", wx.get("nickname").asString)
    }

    @Test
    fun registerWithSmsCodeAndInviteCode() {
        val reg = start(RegisterActivity::class.java)
        reg.type(R.id.mPhoneEt, "13900000007")
        reg.click(R.id.mGetCodeTv)
        // Registering toasts its own confirmation text, which names the phone.
        assertTrue(TestSupport.waitFor { toast() == "验证码已通过短信发送至+86 13900000007" })
        reg.type(R.id.mCodeEt, SmsCodes.last("13900000007"))
        reg.type(R.id.mInviteCodeEt, "123")
        reg.click(R.id.mRegisterBtn)
        // An unknown invite code stops the registration.
        assertTrue(TestSupport.waitFor { toast() == "邀请码不存在" })

        reg.type(R.id.mInviteCodeEt, "800002")
        pause()
        reg.click(R.id.mRegisterBtn)
        assertTrue(TestSupport.waitFor { reg.isFinishing })
        // The success toast is shown as the screen finishes, so it can be read straight away.
        assertEquals("注册成功", toast())
        // The invite code 800002 ties the new account to parent user 2.
        assertEquals(2, user("13900000007").get("parent_id").asInt)
    }

    @Test
    fun myTabShowsTheProfileOrAsksForLogin() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        // mList must be filled before tab 3, the My tab, can be clicked.
        assertTrue(TestSupport.waitFor { home.mList.isNotEmpty() })
        home.clickTab(3)
        // A predicate that never holds makes waitFor a fixed 300 ms wait, which gives the fragment
        // time to attach.
        TestSupport.waitFor(300) { false }
        val my = home.supportFragmentManager.fragments.first { it is MyFragment }.requireView()
        assertEquals("登录/注册", my.findViewById<TextView>(R.id.mUserNameTv).text)
        assertEquals("0", my.findViewById<TextView>(R.id.mFansTv).text)
        // While logged out, both entries open the login screen instead of their own pages.
        for (entry in listOf(R.id.mSettingIv, R.id.mAllOrderLayout)) {
            my.findViewById<View>(entry).performClick()
            TestSupport.follow(LoginActivity::class.java)
        }

        TestSupport.login("13800000001")
        // pause then resume makes the tab reload the profile now that a login is saved.
        controller.pause().resume()
        val name = my.findViewById<TextView>(R.id.mUserNameTv)
        assertTrue(TestSupport.waitFor { name.text == "小悦" })
        assertEquals("5000.00", my.findViewById<TextView>(R.id.mUPropertyTv).text)
        assertEquals("1", my.findViewById<TextView>(R.id.mCollectorTv).text)
        assertEquals(View.VISIBLE, my.findViewById<View>(R.id.mAgentIv).visibility)
        my.findViewById<View>(R.id.mAboutLayout).performClick()
        val about = TestSupport.follow(AboutUsActivity::class.java)
        assertTrue(TestSupport.screenText(about).contains("关于我们"))
        // The settings button was clicked above, so pause first lets its debouncing pass.
        my.findViewById<View>(R.id.mSettingIv).also { pause() }.performClick()
        TestSupport.follow(SettingActivity::class.java)

        // logged out elsewhere: back on the tab, the balance goes with the rest of the profile
        AppInfoUtils.saveUser(null)
        // With no saved user, the resume resets the balance along with the rest of the profile.
        controller.pause().resume()
        assertEquals("0", my.findViewById<TextView>(R.id.mUPropertyTv).text)
        // the screen is left before the profile arrives
        TestSupport.login("13800000001")
        // The nickname changes on the server after the local login, so "小悦悦" can only arrive
        // through a fresh profile request.
        state().users.get(1)!!.addProperty("nickname", "小悦悦")
        // The activity is destroyed right after resuming. The check below needs the profile
        // request started on that resume to save the user anyway.
        controller.pause().resume().pause().stop().destroy()
        assertTrue(TestSupport.waitFor { AppInfoUtils.getUser()!!.nickname == "小悦悦" })
        // Gives late callbacks 300 ms to run before the test ends.
        TestSupport.waitFor(300) { false }
    }

    @Test
    fun editProfileAvatarAndNickname() {
        TestSupport.login("13800000002")
        val info = start(UserInfoActivity::class.java)
        val nick = info.findViewById<TextView>(R.id.mNickNameTv)
        assertTrue(TestSupport.waitFor { nick.text == "阿明" })
        assertEquals("13800000002", info.findViewById<TextView>(R.id.mPhoneNumberTv).text)

        info.click(R.id.mNickNameLayout)
        // setText returns Unit, never null, so the predicate holds as soon as the DialogX input
        // field exists, and it has already been filled by then.
        TestSupport.waitFor(2000) { info.window.decorView.findViewById<EditText>(com.kongzue.dialogx.R.id.txt_input)?.setText("明仔") != null }
        dialogButton(info, "修改")
        assertTrue(TestSupport.waitFor { nick.text == "明仔" })
        assertEquals("明仔", user("13800000002").get("nickname").asString)

        info.click(R.id.mHeaderLayout)
        // The avatar tap starts a picker for a result; its intent is needed to hand the picked
        // file back.
        val pick = shadowOf(info).nextStartedActivityForResult
        val png = File(info.cacheDir, "avatar.png").apply { writeBytes(URL(state().image("pick.png", 0x123456)).readBytes()) }
        val media = LocalMedia().apply { path = png.path; mimeType = "image/png"; width = 64; height = 64 }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        val upload = { state().uploads.values.singleOrNull()?.get("url")?.asString }
        // Waits until exactly one upload exists and the saved user's avatar is that upload's URL.
        assertTrue(TestSupport.waitFor { upload() != null && AppInfoUtils.getUser()!!.avatar == upload() })
        val avatar = user("13800000002").get("avatar").asString
        assertEquals(upload(), avatar)
        // The bytes served at the avatar URL must equal the picked file.
        assertTrue(png.readBytes().contentEquals(URL(avatar).readBytes()))
    }

    @Test
    fun settingsCachePrivacyLogoutAndClosing() {
        TestSupport.login("13800000001")
        Glide.tearDown() // a process-wide singleton: it would keep the cache folder of an earlier test's app
        val cache = File(PathConfig.getFolderAdapter_Q(PathConfig.FOLDER_NAME_GLIDE_CACHE, false)).apply { mkdirs() }
        // A single 2048-byte file makes the shown size 2.000KB.
        File(cache, "x.0").writeBytes(ByteArray(2048))
        val setting = start(SettingActivity::class.java)
        val size = setting.findViewById<TextView>(R.id.mCacheSizeTv)
        assertEquals("2.000KB", size.text)
        setting.click(R.id.mCleanLayout)
        dialogButton(setting, "清理")
        assertTrue(TestSupport.waitFor { toast() == "清理完成" })
        assertEquals("0.000B", size.text)

        setting.click(R.id.mXieyiTv)
        val web = shadowOf(setting).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("隐私政策", web.getStringExtra("title"))

        setting.click(R.id.mExitBtn)
        dialogButton(setting, "退出")
        TestSupport.follow(SplashActivity::class.java)
        // Logging out starts the splash screen and finishes the settings screen.
        assertTrue(setting.isFinishing)
        assertFalse(AppInfoUtils.isLoginIn())

        // closing the account: the same local logout, the server keeps the account
        TestSupport.login("13800000003")
        val again = start(SettingActivity::class.java)
        again.click(R.id.mZhuxiaoLayout)
        dialogButton(again, "注销")
        TestSupport.follow(SplashActivity::class.java)
        assertFalse(AppInfoUtils.isLoginIn())
        assertNotNull(user("13800000003"))
    }

    @Test
    fun feedbackNeedsAContact() {
        TestSupport.login("13800000002")
        val fb = start(FeedbackActivity::class.java)
        fb.type(R.id.mFeedbackIdeaEt, "订单页加载慢")
        fb.click(R.id.mRightTitleTv)
        // The contact check is local, so the toast is read without waiting.
        assertEquals("请输入联系方式", toast())
        fb.type(R.id.mQQEt, "12345")
        fb.type(R.id.mWxEt, "wx_am")
        pause()
        fb.click(R.id.mRightTitleTv)
        assertTrue(TestSupport.waitFor { fb.isFinishing })
        assertEquals("感谢您的反馈", toast())
        val row = state().feedbacks.values.single()
        assertEquals("订单页加载慢", row.get("content").asString)
        // QQ and WeChat are joined into the phone field in exactly this format.
        assertEquals("QQ:12345  微信：wx_am", row.get("phone").asString)
        // The row belongs to user 2, the account logged in for this test.
        assertEquals(2, row.get("user_id").asInt)
    }

    @Test
    fun anExpiredLoginLeadsToTheLoginScreen() {
        val me = TestSupport.login("13800000003")
        state().users.remove(me.id.toInt()) // the server no longer knows the saved login
        val fb = start(FeedbackActivity::class.java)
        fb.type(R.id.mFeedbackIdeaEt, "打不开")
        fb.type(R.id.mQQEt, "12345")
        fb.click(R.id.mRightTitleTv)
        TestSupport.follow(LoginActivity::class.java)
        assertTrue(fb.isFinishing)
        // The request is answered as an expired login: the app toasts, finishes the screen and
        // opens the login screen.
        assertEquals("登陆过期，请重新登陆", toast())
        // Nothing was stored on the server.
        assertTrue(state().feedbacks.isEmpty())
    }
}
