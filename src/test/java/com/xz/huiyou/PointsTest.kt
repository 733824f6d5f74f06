/*
 * Drives the points, commission, withdrawal, top-up, agent and merchant screens under Robolectric
 * against an in-process server whose `state()` tables each test seeds and then inspects. Every
 * test starts from `TestSupport.fresh()`, logs in a fixture user, opens a screen with `open`, and
 * acts through the helpers `type`, `click`, `menu` and `picker`. Assertions either poll the
 * rendered text or latest toast through `waitFor`, or read back the rows the app wrote into the
 * server tables. `pause` must run before each debounced click or dialog tap, so `click` and `menu`
 * call it themselves.
 */
package com.xz.huiyou

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.xz.huiyou.ui.activity.ConsumerCommissionActivity
import com.xz.huiyou.ui.activity.EntityCardActivity
import com.xz.huiyou.ui.activity.GiveARewardDetailsActivity
import com.xz.huiyou.ui.activity.HomeActivity
import com.xz.huiyou.ui.activity.MerchantTenantsActivity
import com.xz.huiyou.ui.activity.RechargeUActivity
import com.xz.huiyou.ui.activity.SubordinateActivity
import com.xz.huiyou.ui.activity.TheAgentActivity
import com.xz.huiyou.ui.activity.UBDetailsActivity
import com.xz.huiyou.ui.activity.WithdrawDepositActivity
import com.xz.huiyou.TestSupport.screenText
import com.xz.huiyou.TestSupport.waitFor
import org.junit.Assert.assertEquals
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PointsTest {

    /**
     * Resets the app and server before each test, so rows added by one test never reach the next.
     */
    @Before
    fun setUp() = TestSupport.fresh()

    /**
     * A getter, not a stored value, so each access reads the server state as it stands after
     * `fresh()` has replaced it.
     */
    private val state get() = StandInServer.state()

    /**
     * `setup()` carries the activity through create, start and resume, so its first requests are
     * already issued when this returns.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /**
     * Numbers stay JSON numbers and everything else becomes a string: `"type" to 3` is stored as
     * 3, but `"recharge_money" to "50.00"` stays the text "50.00".
     */
    private fun row(vararg kv: Pair<String, Any>) = JsonObject().apply {
        kv.forEach { (k, v) -> if (v is Number) addProperty(k, v) else addProperty(k, v.toString()) }
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Lets the debouncing of clicks (real and looper clock) and dialog animations pass. */
    private fun pause() {
        // The wall-clock sleep covers debouncing that reads real time, and `idleFor` then moves
        // the main looper clock 600 ms so delayed posts and animations run.
        Thread.sleep(510)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    private fun Activity.click(id: Int) {
        pause()
        findViewById<View>(id).performClick()
    }

    /**
     * All texts must be on screen at once, in any order; the result is false if they never all
     * show within `waitFor`'s limit.
     */
    private fun shows(a: Activity, vararg texts: String) = waitFor { screenText(a).containsAll(texts.toList()) }

    /**
     * Only the most recent toast is compared, so an earlier toast with the same text does not
     * count once a newer one has replaced it.
     */
    private fun toast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** Picks the menu item [text] of the DialogX BottomMenu shown over [a]. */
    private fun menu(a: Activity, text: String) {
        lateinit var list: ListView
        // The lambda fills `list` as a side effect; the assertion fails if no shown `ListView`
        // turns up in time.
        assertTrue(waitFor { find(a.window.decorView) { it is ListView && it.isShown }?.also { list = it as ListView } != null })
        pause()
        // `first` throws if no adapter item's `toString()` equals `text`, which fails the test at
        // once.
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        // the menu takes an item click only after a touch down on the list (it tells a tap from a drag)
        list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Uses the child at position `i`, which holds only while the list is unscrolled and child
        // index equals adapter position.
        list.performItemClick(list.getChildAt(i), i, i.toLong())
    }

    /** Presses the picker's button [text] (取消/确定). */
    private fun picker(a: Activity, text: String) {
        lateinit var b: View
        assertTrue(waitFor { find(a.window.decorView) { it is TextView && it.text == text && it.isShown }?.also { b = it } != null })
        b.performClick()
    }

    /**
     * Depth-first, parent before children; returns the first match or null when nothing in the
     * tree matches.
     */
    private fun find(v: View, p: (View) -> Boolean): View? =
        if (p(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }

    @Test
    fun ledgerListsEachBalanceChangeWithItsSign() {
        TestSupport.login("13800000001")
        // Adds a debit of 50.00 for user 1; the +100.00 card recharge entry asserted below must
        // already be in the seeded ledger.
        state.ledger.add(row("user_id" to 1, "recharge_money" to "50.00", "type" to 3, "created_at" to "2026-12-01 10:00:00"))
        val a = open(UBDetailsActivity::class.java)
        assertTrue(shows(a, "积分明细", "卡充值", "+100.00积分", "消费", "-50.00积分", "2026-12-01 10:00:00"))
        // The right-hand title leads to the reward details; `follow` fails unless that activity is
        // the one started next.
        a.findViewById<View>(R.id.mRightTitleTv).performClick()
        TestSupport.follow(GiveARewardDetailsActivity::class.java)
    }

    @Test
    fun rewardDetailsSwitchBetweenGivenAndReceived() {
        TestSupport.login("13800000002")
        // User 2 tips user 3 with 20.00, shown on the given side as -20.00; the +10.00 on the
        // received side comes from seeded rows.
        state.rewards.add(row("user_id" to 2, "to_user_id" to 3, "article_id" to 2, "money" to "20.00", "true_money" to "20.00",
            "created_at" to "2026-12-02 09:00:00"))
        val a = open(GiveARewardDetailsActivity::class.java)
        assertTrue(shows(a, "我打赏别人", "-20.00积分"))
        a.click(R.id.mOtherLayout)
        assertTrue(shows(a, "别人打赏我", "+10.00积分"))
        // Switching sides must replace the list rather than append to it, so the given amount must
        // be gone.
        assertTrue("-20.00积分" !in screenText(a))
    }

    @Test
    fun commissionLogListsWhatTheDownlineSpent() {
        TestSupport.login("13800000001")
        // Both logs belong to agent 1, the logged-in user; an integer `return_money` of 75 is
        // shown without decimals as +75.
        state.agentLogs.add(row("user_id" to 2, "order_id" to 1, "return_money" to 75, "agent_id" to 1, "created_at" to "2026-12-03 08:00:00"))
        state.agentLogs.add(row("user_id" to 3, "order_id" to 2, "return_money" to 22, "agent_id" to 1, "created_at" to "2026-12-03 09:00:00"))
        val a = open(ConsumerCommissionActivity::class.java)
        assertTrue(shows(a, "佣金明细", "消费用户：阿明", "+75积分", "消费用户：晓雨", "+22积分"))
    }

    @Test
    fun commissionLogKeepsItsRowsWhenALaterPageComesBackEmpty() {
        TestSupport.login("13800000001")
        // Twenty-one rows let the first load report that more can be fetched, so a load-more
        // request follows.
        repeat(21) { state.agentLogs.add(row("user_id" to 2, "order_id" to 1, "return_money" to 75, "agent_id" to 1, "created_at" to "2026-12-03 08:00:00")) }
        val a = open(ConsumerCommissionActivity::class.java)
        assertTrue(shows(a, "消费用户：阿明"))
        // a log goes before the next page is asked for: page 2 comes back empty
        state.agentLogs.remove(state.agentLogs.keys.first())
        val srl = a.findViewById<SmartRefreshLayout>(R.id.mConsumerCommissionSrl)
        // Starts load-more the way a swipe would; the looper is then advanced so the request and
        // its reply run.
        srl.autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Keeps moving the looper clock until the layout's finish animation ends and it is back to
        // idle.
        assertTrue(waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); srl.state == RefreshState.None })
        // An empty later page must leave the rows of page 1 in place rather than clear the list.
        assertTrue(shows(a, "消费用户：阿明", "+75积分"))
    }

    @Test
    fun withdrawRefusesMoreThanTheBalanceThenApplies() {
        TestSupport.login("13800000003")
        val a = open(WithdrawDepositActivity::class.java)
        // The four fixed amounts render before any input.
        assertTrue(shows(a, "50元", "100元", "200元", "500元"))
        a.type(R.id.mAlipayAccountEt, "xiaoyu@example.com")
        a.type(R.id.mAlipayNameEt, "晓雨")
        a.type(R.id.mPhoneEt, "13800000003")
        val rv = a.findViewById<ViewGroup>(R.id.mPriceRv)
        // Child 1 is 100, above user 3's seeded balance of 80.00, so the apply is refused and no
        // withdrawal is stored.
        rv.getChildAt(1).performClick()
        a.click(R.id.mApplyBtn)
        assertTrue(toast("当前积分余额不足"))
        assertTrue(state.withdrawals.isEmpty())

        // Child 0 is 50: the balance falls from 80.00 to 30.00, and the stored row keeps two
        // decimals.
        rv.getChildAt(0).performClick()
        a.click(R.id.mApplyBtn)
        assertTrue(toast("申请成功"))
        assertTrue(a.isFinishing)
        val w = state.withdrawals.values.single()
        assertEquals(listOf("50.00", "xiaoyu@example.com", "晓雨", "13800000003"), listOf("money", "zfb", "name", "phone").map { w[it].asString })
        assertEquals("30.00", state.users[3]!!["balance"].asString)
    }

    @Test
    fun topUpByCardRefusesAWrongCardThenCredits() {
        TestSupport.login("13800000003")
        val a = open(RechargeUActivity::class.java)
        // Opens the card top-up form before its card number and password fields are filled.
        a.click(R.id.mRechargeLayout)
        a.type(R.id.mCardNumberEt, "HY10000001")
        // The wrong password keeps the screen open with an error toast.
        a.type(R.id.mPasswordEt, "000000")
        a.click(R.id.mConfirmRechargeBtn)
        assertTrue(toast("卡号或密码错误"))
        assertTrue(!a.isFinishing)

        // Only the password is retyped; the card number typed earlier stays in its field.
        a.type(R.id.mPasswordEt, "123456")
        a.click(R.id.mConfirmRechargeBtn)
        assertTrue(toast("充值成功"))
        assertTrue(a.isFinishing)
        // The card credits 100, so the 80.00 balance becomes 180.00.
        assertEquals("180.00", state.users[3]!!["balance"].asString)
    }

    @Test
    fun topUpOnlineReachesThePaymentWhichAnswersUnpaid() {
        TestSupport.login("13800000003")
        val a = open(RechargeUActivity::class.java)
        assertTrue(shows(a, "¥30", "300积分", "¥50", "520积分"))
        // Child 1 is the second plan, ¥50 for 520, so the payment's `ref_id` is 2.
        a.findViewById<ViewGroup>(R.id.mRechargeOnlineRv).getChildAt(1).performClick()
        a.click(R.id.mChargeBtn)
        menu(a, "微信")
        assertTrue(toast("支付失败"))
        val p = state.payments.values.single()
        // Choosing the first menu item stores `pay_type` 1; `status` 0 means unpaid, which is why
        // the screen toasts a failure.
        assertEquals(listOf("recharge", "2", "1", "0"), listOf("kind", "ref_id", "pay_type", "status").map { p[it].asString })
        // An unpaid order leaves the balance at its seeded 80.00.
        assertEquals("80.00", state.users[3]!!["balance"].asString)
        assertTrue(!a.isFinishing)
    }

    @Test
    fun topUpOnlineWithNoPlanOnOfferPaysNothing() {
        TestSupport.login("13800000003")
        // With no plans, the charge flow must stop before any payment; the final `pause` gives a
        // stray request time to land.
        state.rechargeModes.clear()
        val a = open(RechargeUActivity::class.java)
        a.click(R.id.mChargeBtn)
        menu(a, "微信")
        pause()
        assertTrue(state.payments.isEmpty())
        assertTrue(!a.isFinishing)
    }

    @Test
    fun becomingAnAgentReachesThePaymentWhichAnswersUnpaid() {
        TestSupport.login("13800000003")
        val a = open(TheAgentActivity::class.java)
        assertTrue(shows(a, "1980.00"))
        // With the name empty, the check stops the apply before any menu opens.
        a.click(R.id.mApplyBtn)
        assertTrue(toast("请输入姓名"))
        a.type(R.id.mNameEt, "晓雨")
        a.type(R.id.mPhoneEt, "13800000003")
        a.click(R.id.mApplyBtn)
        menu(a, "支付宝")
        assertTrue(toast("支付失败"))
        val p = state.payments.values.single()
        // This menu item records `pay_type` 2; because the payment is unpaid, no agent row is
        // created for user 3.
        assertEquals(listOf("agent", "1", "2", "晓雨"), listOf("kind", "ref_id", "pay_type", "name").map { p[it].asString })
        assertTrue(state.agents.values.none { it["user_id"].asInt == 3 })
    }

    @Test
    fun becomingAnAgentWithNoPlanOnOfferPaysNothing() {
        TestSupport.login("13800000003")
        // With no agent plan to pay for, choosing a payment method must create nothing and keep
        // the screen open.
        state.agentSets.clear()
        val a = open(TheAgentActivity::class.java)
        a.type(R.id.mNameEt, "晓雨")
        a.type(R.id.mPhoneEt, "13800000003")
        a.click(R.id.mApplyBtn)
        menu(a, "支付宝")
        pause()
        assertTrue(state.payments.isEmpty())
        assertTrue(!a.isFinishing)
    }

    @Test
    fun anAgentsMyTabOpensTheCardScreenAndTheDownline() {
        TestSupport.login("13800000001")
        // Makes user 3 a downline of user 1, so the downline list shows two users.
        state.users[3]!!.addProperty("parent_id", 1)
        val home = open(HomeActivity::class.java)
        home.clickTab(3)
        // Waits for the tab's content to load and show the agent entry before clicking into it.
        assertTrue(waitFor { home.findViewById<View>(R.id.mAgentIv)?.isShown == true })
        home.click(R.id.mDailiLayout)
        TestSupport.follow(EntityCardActivity::class.java)
        // Goes from the home activity again after the card screen was started, since `follow` only
        // checks the started intent.
        home.click(R.id.mAgentIv)
        val list = TestSupport.follow(SubordinateActivity::class.java)
        assertTrue(shows(list, "我的下级", "阿明", "晓雨"))
    }

    @Test
    fun merchantApplicationUploadsTheLicenceAndPicksCategoryAndCity() {
        TestSupport.login("13800000002")
        val a = open(MerchantTenantsActivity::class.java)
        a.type(R.id.mMerchantNameEt, "阿明海鲜")
        a.type(R.id.mWxEt, "aming")
        a.type(R.id.mContactNameEt, "阿明")
        a.type(R.id.mContactPhoneEt, "13800000002")
        a.type(R.id.mMerchantAddressEt, "文三路100号")
        // With the text fields filled but no category chosen, the first validation message
        // appears.
        a.click(R.id.mCompleteBtn)
        assertTrue(toast("请选择店铺经营分类"))

        a.click(R.id.mMerchantTypeTv)
        // Accepts the picker's default entry for the category, stored below as the classify name.
        picker(a, "确定")
        a.click(R.id.mMerchantAddressTv)
        picker(a, "确定")
        val city = a.findViewById<TextView>(R.id.mMerchantAddressTv).text.toString()
        // The city picker writes province, city and county separated by spaces, so exactly three
        // non-blank parts must appear.
        assertEquals(3, city.split(" ").filter { it.isNotBlank() }.size)
        a.click(R.id.mCompleteBtn)
        assertTrue(toast("请上传营业执照"))

        a.click(R.id.mLicenceLayout)
        // The licence tap must launch the image picker for a result with request code 188.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(188, pick.requestCode)
        // Copies seeded image bytes to a real file so the upload has content to send.
        val file = File(a.cacheDir, "licence.png").apply { writeBytes(state.files["avatar2.png"]!!) }
        val media = LocalMedia().apply { path = file.path; mimeType = "image/png"; width = 64; height = 64 }
        // Delivers the picker's result as if an image were chosen; the app is expected to upload
        // it at once.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        assertTrue(waitFor { state.uploads.isNotEmpty() })
        a.click(R.id.mCompleteBtn)
        assertTrue(toast("申请成功，等待审核"))
        val m = state.merchants.values.single()
        // Each form field maps to its server column; the contact name is stored under `content`.
        assertEquals(listOf("阿明海鲜", "五金", "aming", "阿明", "13800000002"), listOf("name", "classify_name", "wx", "content", "phone").map { m[it].asString })
        assertEquals(city, listOf("province", "city", "county").joinToString(" ") { m[it].asString })
        // The stored licence must point at the file the server received.
        assertTrue(m["yyzz"].asString.endsWith(state.uploads.values.single()["path"].asString))
    }
}
