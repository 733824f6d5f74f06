/*
 * Drives the app's top-up screens end to end under Robolectric against StandInServer: utility
 * bills, phone credit, the order history filtered by month, and fuel-card orders. Each test logs a
 * seeded user in through TestSupport and moves between screens by clicking views and following
 * each started activity. It then checks both the screen text and the server state that the app's
 * requests changed, such as orders, balances and payments. The private helpers poll the main
 * looper through waitFor, so replies and delayed UI work land before the asserts. Some tests write
 * into the state directly to seed rows or to change an order behind the app's back.
 */
package com.xz.huiyou

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.xz.huiyou.TestSupport.follow
import com.xz.huiyou.TestSupport.screenText
import com.xz.huiyou.TestSupport.texts
import com.xz.huiyou.TestSupport.waitFor
import com.xz.huiyou.ui.activity.ChoiceAddressActivity
import com.xz.huiyou.ui.activity.EntityCardActivity
import com.xz.huiyou.ui.activity.EntityCardOrderActivity
import com.xz.huiyou.ui.activity.HomeActivity
import com.xz.huiyou.ui.activity.RechargeActivity
import com.xz.huiyou.ui.activity.RechargeOrderActivity
import com.xz.huiyou.ui.activity.RechargeStepOneActivity
import com.xz.huiyou.ui.activity.RechargeStepTwoActivity
import com.xz.huiyou.ui.activity.TelephoneChargeActivity
import com.xz.huiyou.ui.activity.WaterElectricityAndGasRechargeActivity
import com.xz.huiyou.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TopUpTest {

    @Before
    fun setUp() = TestSupport.fresh()

    /**
     * The state is read again on each access, so every use sees the server's current state.
     */
    private val state get() = StandInServer.state()

    /**
     * Searches depth-first in pre-order: it returns v itself when it matches, otherwise the first
     * match among its children in index order, and null when nothing matches.
     */
    private fun find(v: View, p: (View) -> Boolean): View? =
        if (p(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }

    private fun shows(a: Activity, vararg texts: String) {
        // Polls for up to the waitFor default of 10 s; the failure message is the whole screen
        // text, so a miss shows what was there.
        val ok = waitFor { screenText(a).containsAll(texts.toList()) }
        assertTrue(screenText(a).toString(), ok)
    }

    private fun toast(text: String) {
        // Only the latest toast is compared, so a later toast hides an earlier one that was never
        // checked.
        val ok = waitFor { ShadowToast.getTextOfLatestToast() == text }
        assertTrue("toast $text; latest: " + ShadowToast.getTextOfLatestToast(), ok)
    }

    private fun Activity.click(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510)) // the click debouncing reads the looper's clock
        findViewById<View>(id).performClick()
    }

    /**
     * setText fires the field's text watchers, which is how the points line recomputes after
     * typing (100 becomes 105.00 below).
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** The row [i] of the list [id] of [a], scrolled into view. */
    private fun row(a: Activity, id: Int, i: Int): View {
        val rv = a.findViewById<RecyclerView>(id)
        var v: View? = null
        // scrollToPosition is repeated inside the poll because the view holder is only bound after
        // the looper runs a layout pass.
        assertTrue(waitFor { rv.scrollToPosition(i); rv.findViewHolderForAdapterPosition(i)?.itemView.also { v = it } != null })
        return v!!
    }

    /** Clicks the shown text [text] of [a], or the row or button holding it. */
    private fun tap(a: Activity, text: String) {
        var v: View? = null
        assertTrue(text, waitFor { find(a.window.decorView) { it is TextView && it.text == text && it.isShown }.also { v = it } != null })
        // Climbs from the matched text view to the nearest ancestor that has a click listener,
        // such as the row holding it, and stops at the root if none has one.
        while (!v!!.hasOnClickListeners() && v!!.parent is View) v = v!!.parent as View
        v!!.performClick()
    }

    /** Home for the user [phone], once HomeFragment has stored the points rates of api/getLfPercent. */
    private fun home(phone: String): HomeActivity {
        TestSupport.login(phone)
        val h = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Waits until Home's list has at least six entries and the rate stored under "4" reads
        // 1.05, because the points prices checked later come from these stored rates.
        assertTrue(waitFor { h.mList.size >= 6 && AppInfoUtils.getPercent("4") == "1.05" })
        return h
    }

    /**
     * Users are keyed by their numeric id; the !! fails the test if that id was not seeded.
     */
    private fun balance(user: Int) = state.users[user]!!["balance"].asString

    /** Pulls up the list under the refresh layout [id] of [a] for its next page and waits until that page is in. */
    private fun loadMore(a: Activity, id: Int) {
        val srl = a.findViewById<SmartRefreshLayout>(id)
        srl.autoLoadMore()
        // Advances the looper clock by 2 s so that the steps autoLoadMore posts with a delay
        // actually run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Then idles 100 ms at a time until the layout is back at RefreshState.None, meaning the
        // page reply has been handled.
        assertTrue(waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); srl.state == RefreshState.None })
    }

    @Test
    fun utilityCompaniesOfTheCityThenAccountNumberLeadToTheBill() {
        val h = home("13800000001")
        h.click(R.id.SdrqIv)
        val menu = follow(WaterElectricityAndGasRechargeActivity::class.java)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        menu.click(R.id.mGasRechargeTv)
        val companies = follow(RechargeActivity::class.java)
        // no location fix here: the screen's default city, Xuzhou
        shows(companies, "燃气费充值", "徐州港华燃气", "徐州新奥燃气")
        tap(companies, "徐州新奥燃气")
        // This company answers with a toast and starts nothing, so the same companies screen is
        // tapped again.
        toast("维护中")
        tap(companies, "徐州港华燃气")
        val one = follow(RechargeStepOneActivity::class.java)
        shows(one, "江苏省徐州市", "徐州港华燃气")
        one.click(R.id.mNextStepBtn)
        // An empty account number is refused by toast; the field is filled only after this check.
        toast("请输入充值户号")
        one.type(R.id.mNumberEt, "3003003")
        one.click(R.id.mNextStepBtn)
        val two = follow(RechargeStepTwoActivity::class.java)
        // The 92.40 points are the 88.00 bill at the 1.05 rate: 88.00 × 1.05 = 92.40.
        shows(two, "徐州港华燃气", "3003003", "李四", "徐州市鼓楼区中山北路2号", "88.00", "需支付92.40积分")
    }

    @Test
    fun billIsPaidInPointsAndRecordedAndAnUnknownAccountShowsTheServersMessage() {
        home("13800000001")
        // Step one is built directly from id, projectId and from extras instead of being reached
        // through the menu.
        val one = Robolectric.buildActivity(RechargeStepOneActivity::class.java,
            Intent().putExtra("id", "E32030001").putExtra("projectId", "c2680").putExtra("from", 1)).setup().get()
        shows(one, "国网江苏省电力公司徐州供电")
        one.type(R.id.mNumberEt, "2002009")
        one.click(R.id.mNextStepBtn)
        // An unknown account still starts step two, which then shows the server's message as a
        // toast; the test carries on from step one.
        follow(RechargeStepTwoActivity::class.java)
        toast("未查询到该户号的账单")

        one.type(R.id.mNumberEt, "2002002")
        one.click(R.id.mNextStepBtn)
        val two = follow(RechargeStepTwoActivity::class.java)
        // 176.02 × 1.05 = 184.821, which is shown rounded to 184.82 points.
        shows(two, "缴费单位", "国网江苏省电力公司徐州供电", "缴费户号", "2002002", "户名", "张三", "应缴金额", "176.02", "需支付184.82积分")
        // Row 2 of the info list is the account-holder row, and its copy icon puts that value on
        // the clipboard.
        row(two, R.id.mInfoRv, 2).findViewById<View>(R.id.sPasteCopyIv).performClick()
        toast("复制成功")
        assertEquals("张三", (two.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)
        // Typing less than the amount owed reprices the payment: 100 × 1.05 = 105.00 points.
        two.type(R.id.mMoneyEt, "100")
        shows(two, "需支付105.00积分")
        two.click(R.id.mPayBtn)
        toast("缴费成功")
        assertTrue(two.isFinishing)
        val o = state.utilityOrders.values.last()
        assertEquals(listOf("3", "2002002", "E32030001", "100.00", "105.00"),
            listOf("type", "rechargeAccount", "itemId", "facePrice", "points").map { o[it].asString })
        // User 1's balance is expected to be 4895.00 once the 105.00 points are taken.
        assertEquals("4895.00", balance(1))
        // Paying 100.00 of the 176.02 owed leaves 76.02 on that account.
        assertEquals("76.02", state.utilityAccounts.values.first { it["account"].asString == "2002002" }["payAmount"].asString)
    }

    @Test
    fun phoneTopUpFromHomeRefusesTooFewPointsThenPaysTheChosenAmount() {
        val h = home("13800000003")
        h.click(R.id.mPhoneIv)
        val a = follow(TelephoneChargeActivity::class.java)
        // The phone field starts filled with the logged-in user's number.
        assertEquals("13800000003", a.findViewById<EditText>(R.id.mPhoneEt).text.toString())
        shows(a, "10元", "20元", "30元", "50元", "100元", "200元", "需支付10.00积分")
        // Row 4 of the six prices is 100元, which costs 100.00 points at the phone rate.
        row(a, R.id.mPriceRv, 4).performClick()
        shows(a, "需支付100.00积分")
        a.click(R.id.mPayBtn)
        // User 3 has too few points for 100.00; since paying 50.00 later leaves 30.00, the balance
        // here is 80.00.
        toast("余额不足，请先充值")
        assertFalse(a.isFinishing)

        // Row 3 is 50元, paid for a different number typed in, which becomes the order's
        // rechargeAccount.
        row(a, R.id.mPriceRv, 3).performClick()
        a.type(R.id.mPhoneEt, "13800000002")
        a.click(R.id.mPayBtn)
        toast("充值成功")
        assertTrue(a.isFinishing)
        val o = state.utilityOrders.values.last()
        assertEquals(listOf("1", "13800000002", "50.00", "50.00"), listOf("type", "rechargeAccount", "facePrice", "points").map { o[it].asString })
        assertEquals("30.00", balance(3))
    }

    @Test
    fun topUpOrdersOfThisMonthThenOfAMonthPicked() {
        TestSupport.login("13800000001")
        // The older order uses the same month one year back, in "yyyy-MM" form, so only a change
        // of year in the picker brings it into view.
        val before = LocalDate.now().minusYears(1).toString().substring(0, 7)
        state.utilityOrders.add(JsonObject().apply {
            mapOf("billId" to "BM2025000009", "user_id" to "1", "phone" to "13800000001", "rechargeAccount" to "1001001",
                "itemName" to "徐州市自来水公司", "facePrice" to "56.30", "payState" to "1", "rechargeState" to "2",
                "orderTime" to "$before-15 10:00:00").forEach { (k, v) -> addProperty(k, v) }
        })
        // a hundred newer orders this month: the seeded one comes on the second page
        val now = LocalDate.now().toString().substring(0, 7)
        // Each copy is a deepCopy of the first stored order with billId, itemName and orderTime
        // overwritten, so it keeps that order's other fields.
        repeat(100) { i ->
            state.utilityOrders.add(state.utilityOrders.values.first().deepCopy().apply {
                addProperty("billId", "BM2026%06d".format(i)); addProperty("itemName", "手机话费10元"); addProperty("orderTime", "$now-01 09:00:00")
            })
        }
        val menu = Robolectric.buildActivity(WaterElectricityAndGasRechargeActivity::class.java).setup().get()
        menu.click(R.id.mRightTitleTv)
        val a = follow(RechargeOrderActivity::class.java)
        // BM2026000099, the last copy added, is expected at the head of the first page.
        shows(a, "订单：BM2026000099", "手机话费10元")
        loadMore(a, R.id.mRechargeOrderSrl)
        // There are 101 rows after one more page: the 100 copies plus BM2024000001, while the
        // year-old order stays out.
        assertEquals(101, a.findViewById<RecyclerView>(R.id.mRechargeOrderRv).adapter!!.itemCount)
        assertTrue(texts(row(a, R.id.mRechargeOrderRv, 100)).containsAll(listOf("订单：BM2024000001", "手机话费50元", "¥50.00", "已付款", "成功")))
        a.click(R.id.mRightTitleTv)
        var year: NumberPicker? = null
        assertTrue(waitFor { (find(a.window.decorView) { it is NumberPicker } as NumberPicker?).also { year = it } != null })
        // setValueInternal is called through reflection with notify set to true, so the picker's
        // change listener runs as it would after a scroll, here one year back.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(year, year!!.value - 1, true)
        tap(a, "确定")
        shows(a, "订单：BM2025000009", "徐州市自来水公司", "¥56.30", "失败")
        assertFalse(screenText(a).contains("手机话费50元"))
        // Only the year-old order matches the month that was picked.
        assertEquals(1, a.findViewById<RecyclerView>(R.id.mRechargeOrderRv).adapter!!.itemCount)
    }

    @Test
    fun fuelCardsShipToAnAddressPayUnpaidThenTheOrderIsTracked() {
        TestSupport.login("13800000002")
        val card = Robolectric.buildActivity(EntityCardActivity::class.java).setup()
        val a = card.get()
        // Applying before any address is chosen is refused by toast.
        a.click(R.id.mApplyBtn)
        toast("请选择地址")
        a.click(R.id.mChoiceAddressLayout)
        val choose = Robolectric.buildActivity(ChoiceAddressActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        row(choose.get(), R.id.mAddressRv, 0).performClick()
        assertTrue(choose.get().isFinishing)
        choose.pause().stop().destroy()
        // After the chooser is destroyed, pausing and resuming the card screen runs its onResume,
        // and the chosen address is expected to show then.
        card.pause().resume()
        shows(a, "阿明", "13800000002", "文三路100号")
        // Row 1 is the choice that the order below records: buy_count 15000 for a total_price of
        // 4500.00, which is 0.30 per card.
        row(a, R.id.mEntityCardRv, 1).performClick()
        a.click(R.id.mApplyBtn)
        lateinit var list: ListView
        // The first shown ListView found after applying is taken as the payment menu.
        assertTrue(waitFor { find(a.window.decorView) { it is ListView && it.isShown }?.also { list = it as ListView } != null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // the menu takes an item click only after a touch on it (it ignores clicks while it is dragged)
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0) // 微信
        // EasyPay stands in for billing and answers unpaid
        toast("支付失败")
        assertFalse(a.isFinishing)
        // single() also asserts that the failed payment left exactly one card order.
        val order = state.cardOrders.values.single()
        assertEquals(listOf("15000", "4500.00", "2", "1", "0"), listOf("buy_count", "total_price", "user_id", "address_id", "status").map { order[it].asString })
        val pay = state.payments.values.single()
        // A single payment row is left behind by the failed payment, still at status 0.
        assertEquals(listOf("card", "1", "0"), listOf("kind", "pay_type", "status").map { pay[it].asString })

        // shipped by the back office
        order.addProperty("status", "2")
        order.addProperty("express_no", "SF1234567890")
        a.click(R.id.mRightTitleTv)
        val orders = follow(EntityCardOrderActivity::class.java)
        shows(orders, "订单：" + order["order_sn"].asString, "¥4500.00", "购买实体卡数量：15000", "已发货")
        // The logistics button opens a web page whose url carries the order's express_no.
        row(orders, R.id.mEntityCardOrderRv, 0).findViewById<View>(R.id.sLogisticsBtn).performClick()
        val web = follow(WebViewActivity::class.java)
        assertEquals("https://m.kuaidi100.com/result.jsp?nu=SF1234567890", web.intent.getStringExtra("url"))
    }

    @Test
    fun cardOrdersKeepTheirRowsWhenALaterPageComesBackEmpty() {
        TestSupport.login("13800000002")
        // Adds 21 orders, KA202600 through KA202620, all for user 2 at status 1, which the list
        // shows as "待发货".
        repeat(21) { i ->
            state.cardOrders.add(JsonObject().apply {
                mapOf("order_sn" to "KA2026%02d".format(i), "buy_count" to "100", "total_price" to "30.00", "user_id" to "2",
                    "status" to "1", "express_no" to "", "created_at" to "2026-12-01 10:00:00").forEach { (k, v) -> addProperty(k, v) }
            })
        }
        val a = Robolectric.buildActivity(EntityCardOrderActivity::class.java).setup().get()
        shows(a, "订单：KA202620", "待发货")
        // an order goes before the next page is asked for: page 2 comes back empty
        state.cardOrders.remove(state.cardOrders.keys.first())
        loadMore(a, R.id.mEntityCardOrderSrl)
        // The first page's rows must still be there after the empty reply.
        shows(a, "订单：KA202620", "待发货")
    }
}
