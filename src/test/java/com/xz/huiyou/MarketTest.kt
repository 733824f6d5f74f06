/*
 * Tests the points market: the goods list and details, spec pickers, comments, order confirmation
 * with balance and address choice, address add, edit and delete, the order tabs with their actions
 * and paging, and reviews with picture uploads. The helpers drive Robolectric by hand. until runs
 * the main looper in 16 ms steps for up to ten seconds of wall time. open takes the next started
 * intent and builds that screen. back tears down a finished screen and brings back the one under
 * it. again waits out the click debounce on both clocks. Tests seed rows through st before
 * starting a screen and then check effects on the same stored JsonObjects. order clones seeded
 * order 1 into a new row with the given status and a price of 200.
 */
package com.xz.huiyou

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.xz.huiyou.TestSupport.texts
import com.xz.huiyou.entity.GoodsEntity
import com.xz.huiyou.ui.activity.*
import com.xz.huiyou.ui.fragment.OrderFragment
import com.xz.huiyou.widget.ninegridview.NineGridView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import server.StandInServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MarketTest {

    @Before
    fun setUp() = TestSupport.fresh()

    /**
     * Getters and not stored values, so each use reads StandInServer.state() again after fresh()
     * has run.
     */
    private val st get() = StandInServer.state()
    private val app get() = RuntimeEnvironment.getApplication()

    /** The latest toast's text: the app's own toasts set it, utilcode's show it in their view. */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Runs the main looper, its clock moving a frame at a time (layout, pager scrolls, dialogs), until [done] holds. */
    private fun until(done: () -> Boolean): Boolean {
        // Ten seconds of wall time bound the loop; false means [done] never held in that time.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Each step moves the looper clock 16 ms and runs what is due, then checks [done].
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (done()) return true
            // The short sleep gives other threads, such as network callbacks, time to post their
            // results.
            Thread.sleep(5)
        }
        return false
    }

    /** Lets the debounce of a view just clicked pass (utilcode's wall clock and the app's SystemClock). */
    private fun again() {
        Thread.sleep(510)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510))
    }

    /**
     * Pre-order list that includes [v] itself, used to search dialogs and pickers under a window.
     */
    private fun all(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)

    /** Clicks the shown TextView reading [text] on the window (dialogs included) or under [root]. */
    private fun Activity.tap(text: String, root: View = window.decorView) =
        (all(root).lastOrNull { it is TextView && it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" in ${TestSupport.screenText(this)}")).performClick()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    /**
     * Throws if the list has no adapter set.
     */
    private fun RecyclerView.count() = adapter!!.itemCount

    private fun row(rv: RecyclerView, pos: Int): View {
        // Scrolls only when the position is not bound, so rows already on screen stay where they
        // are.
        if (rv.findViewHolderForAdapterPosition(pos) == null) rv.scrollToPosition(pos)
        // The result of until is ignored; the !! below throws if the row never binds.
        until { rv.findViewHolderForAdapterPosition(pos) != null }
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun <T : Activity> start(type: Class<T>, vararg extras: Pair<String, Any>): ActivityController<T> {
        val intent = Intent(app, type)
        // Int values stay Int extras, and everything else goes in as its string, so ids such as
        // "1" travel as strings.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** The screen the app starts next, created and resumed. */
    private fun <T : Activity> open(type: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        // nextStartedActivity removes the intent from the queue, so each started screen is opened
        // once and a later call sees only newer starts.
        until { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        // Fails when the app started a different screen than [type].
        assertEquals(type.name, intent!!.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** A finished screen goes away and the one under it comes back. */
    private fun back(done: ActivityController<*>, under: ActivityController<*>? = null) {
        assertTrue(until { done.get().isFinishing })
        // A finishing screen is not torn down automatically here, so it is taken through pause,
        // stop and destroy by hand.
        done.pause().stop().destroy()
        // The screen under it is paused and resumed, as it would be on coming back to the front.
        under?.pause()?.resume()
    }

    /** Turns the picker's wheels to [values] as a swipe does, then confirms. */
    private fun Activity.pick(vararg values: Int) {
        assertTrue(until { all(window.decorView).any { it is NumberPicker } })
        // Wheels in layout order; values[i] goes to the i-th wheel, so pick(3, 0, 1) sets three
        // wheels.
        val wheels = all(window.decorView).filterIsInstance<NumberPicker>()
        values.forEachIndexed { i, v ->
            ReflectionHelpers.callInstanceMethod<Any>(wheels[i], "setValueInternal",
                from(Int::class.javaPrimitiveType, v), from(Boolean::class.javaPrimitiveType, true))
        }
        // tap picks the last shown matching text, so the dialog's button wins over any earlier one
        // in the tree.
        tap("确定")
    }

    @Test
    fun browseGoodsAndPlatformTiles() {
        TestSupport.login("13800000001")
        val market = start(MarketActivity::class.java).get()
        val goods = market.list(R.id.mGoodsRv)
        // Three goods are seeded.
        assertTrue(until { goods.count() == 3 })
        // Row texts run name, price, points, then the button label.
        assertEquals(listOf("蓝牙耳机", "¥199.00", "1500.00积分", "兑换"), texts(row(goods, 0)))
        assertEquals(listOf("纯棉毛巾", "¥29.00", "200.00积分", "兑换"), texts(row(goods, 2)))

        val tiles = market.list(R.id.mShopFunRv)
        // Ten platform tiles; the tiles at positions 2 and 9 only show a toast with their names.
        assertEquals(10, tiles.count())
        row(tiles, 2).performClick()
        assertEquals("京东", toast())
        row(tiles, 9).performClick()
        assertEquals("美团", toast())

        // The exchange button of row 1 opens that item's details; its id travels in the intent
        // that open uses.
        row(goods, 1).findViewById<View>(R.id.mExchangeBt).performClick()
        val details = open(GoodsDetailsActivity::class.java).get()
        assertTrue(until { details.text(R.id.mGoodsNameTv) == "保温杯" })
    }

    @Test
    fun goodsDetailsChooseSpecAndReadComments() {
        TestSupport.login("13800000001")
        // A comment by user 2 on goods 1, with an empty picture list.
        st.goodsComments.add(JsonObject().apply {
            addProperty("user_id", 2); addProperty("content", "降噪效果很好"); addProperty("goods_id", 1)
            addProperty("img", ""); addProperty("created_at", "2024-05-01 10:00:00")
        })
        val details = start(GoodsDetailsActivity::class.java, "id" to "1").get()
        // Waits for both fields, because the goods and its comment fill in asynchronously.
        assertTrue(until { details.text(R.id.mGoodsNameTv) == "蓝牙耳机" && details.text(R.id.mUserNameTv) == "阿明" })
        assertEquals(listOf("¥199.00", "¥1500.00", "标准版", "降噪效果很好"),
            listOf(R.id.mPriceTv, R.id.mOldPriceTv, R.id.mSpecTv, R.id.mContentTv).map { details.text(it) })
        // The banner holds one image.
        assertEquals(1, details.findViewById<com.youth.banner.Banner<*, *>>(R.id.mGoodsBanner).realCount)

        details.click(R.id.mSpecLayout)
        // Index 1 selects the second spec.
        details.pick(1)
        assertEquals("降噪版", details.text(R.id.mSpecTv))
        details.click(R.id.mBuyNowBtn)
        // The chosen spec is read from the next screen's intent without opening that screen.
        val spec = shadowOf(app).nextStartedActivity.getSerializableExtra("spec") as GoodsEntity.SpecEntity
        assertEquals("降噪版 2300.00", "${spec.name} ${spec.true_price}")

        details.click(R.id.mCommentLayout)
        val comments = open(GoodsCommentsActivity::class.java).get()
        val list = comments.list(R.id.mCommentRv)
        // Row 0 is the comment added above and row 1 a seeded comment with one picture.
        assertTrue(until { list.count() == 2 })
        assertEquals(listOf("阿明", "2024-05-01 10:00:00", "降噪效果很好"), texts(row(list, 0)))
        assertEquals(1, row(list, 1).findViewById<NineGridView>(R.id.sCircleNg).childCount)
        // one more without pictures: pulled down, the rows are bound again and each grid shows its own comment's
        st.goodsComments.add(st.goodsComments.values.last().deepCopy())
        comments.findViewById<SmartRefreshLayout>(R.id.mCommentSrl).autoRefresh()
        assertTrue(until { list.count() == 3 })
        // Rows 0 and 1 show no pictures while row 2 keeps its one, so a rebound grid does not
        // carry another row's pictures.
        assertEquals(listOf(0, 0, 1), (0..2).map { row(list, it).findViewById<NineGridView>(R.id.sCircleNg).childCount })
    }

    @Test
    fun buyNowOnGoodsWhoseDetailsFailedOpensNothing() {
        TestSupport.login("13800000001")
        // Status "0" on goods 2 makes its details request fail with the toast.
        st.goods.get(2)!!.addProperty("status", "0")
        val details = start(GoodsDetailsActivity::class.java, "id" to "2").get()
        assertTrue(until { toast() == "商品不存在或已下架" })
        details.click(R.id.mSpecLayout)
        // a spec picker, if one opens, is confirmed
        all(details.window.decorView).lastOrNull { it is TextView && it.isShown && it.text.toString() == "确定" }?.performClick()
        details.click(R.id.mBuyNowBtn)
        // null means neither click started a screen.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun confirmOrderRefusedForBalanceThenPaidToChosenAddress() {
        TestSupport.login("13800000002")
        // A non-default copy of address 1 for another recipient; add returns the stored row, whose
        // id is checked at the end.
        val other = st.addresses.add(st.addresses.get(1)!!.deepCopy().apply {
            addProperty("buy_name", "阿明妈妈"); addProperty("address", "南京东路1号"); addProperty("is_default", "0")
        })
        val details = start(GoodsDetailsActivity::class.java, "id" to "3").get()
        // Waits for the spec to load, since buying needs it.
        assertTrue(until { details.text(R.id.mSpecTv) == "两条装" })
        details.click(R.id.mBuyNowBtn)
        val buy = open(ConfirmOrderActivity::class.java).get()
        // User 2's default address is shown first.
        assertTrue(until { buy.text(R.id.mAddressTv) == "浙江省 杭州市 西湖区 文三路100号" })
        assertEquals("阿明 13800000002", buy.text(R.id.mNameTv))

        // two cost 400 points, more than the 300 held: the order is made, its payment refused
        buy.click(R.id.mAddCountBtn)
        // Two at 200 points each: 400.00.
        assertEquals("400.00 积分", buy.text(R.id.mPriceTv))
        buy.click(R.id.mGoPayTv)
        assertTrue(until { toast() == "余额不足，请先充值" })
        // The refused payment keeps the screen open.
        assertFalse(buy.isFinishing)

        buy.click(R.id.mReduceCountBtn)
        // Reduce brings the count back to 1.
        assertEquals("1", buy.text(R.id.mCountTv))
        buy.click(R.id.mChoiceAddressLayout)
        val choice = open(ChoiceAddressActivity::class.java)
        val rows = choice.get().list(R.id.mAddressRv)
        assertTrue(until { rows.count() == 2 })
        // Row 1 is the address added above.
        row(rows, 1).performClick()
        back(choice)
        assertTrue(until { buy.text(R.id.mAddressTv) == "南京东路1号" })
        assertEquals("阿明妈妈", buy.text(R.id.mNameTv))

        // The earlier pay click is still inside its debounce window.
        again()
        buy.click(R.id.mGoPayTv)
        assertTrue(until { buy.isFinishing })
        assertEquals("支付成功", toast())
        // 300 − 200 leaves 100.00.
        assertEquals("100.00", st.users.get(2)!!.get("balance").asString)
        // The last stored order is this paid one; the refused attempt created an earlier order.
        val paid = st.orders.values.last()
        // Paid, one item, sent to the address chosen from the list.
        assertEquals(listOf("1", "1", other.get("id").asString), listOf("status", "buy_count", "address_id").map { paid.get(it).asString })
    }

    @Test
    fun addEditAndDeleteAnAddress() {
        // User 3 starts with no address, so the added one is row 0 and deleting it empties the
        // list.
        TestSupport.login("13800000003")
        // "from" is passed as the Int 0.
        val list = start(ChoiceAddressActivity::class.java, "from" to 0)
        val rows = list.get().list(R.id.mAddressRv)
        list.get().click(R.id.mAddNewAddressTv)
        val add = open(AddOrEditAddressActivity::class.java)
        add.get().apply {
            type(R.id.mNameEt, "晓雨")
            // A seven-digit phone is rejected before anything is saved.
            type(R.id.mPhoneNumberEt, "1380000")
            type(R.id.mAddressEt, "文一路8号")
            click(R.id.mConfirmTv)
            assertEquals("手机号码格式不正确", toast())
            type(R.id.mPhoneNumberEt, "13800000003")
            click(R.id.mPlaceTv)
            // Wheel values 3, 0, 1 give the place checked below.
            pick(3, 0, 1)
            assertEquals("浙江省 杭州市 西湖区", text(R.id.mPlaceTv))
            // The first confirm click is still inside its debounce window.
            again()
            click(R.id.mConfirmTv)
        }
        // The add screen is torn down and the list resumed, and the list then shows the new row.
        back(add, list)
        assertEquals("添加成功", toast())
        assertTrue(until { rows.count() == 1 })
        assertEquals(listOf("晓雨", "13800000003", "文一路8号"), texts(row(rows, 0)).take(3))
        // The only address is marked as default.
        assertTrue(row(rows, 0).findViewById<View>(R.id.sAddressDefaultIv).isShown)

        row(rows, 0).findViewById<View>(R.id.sAddressEditIv).performClick()
        val edit = open(AddOrEditAddressActivity::class.java)
        edit.get().apply {
            assertEquals("晓雨", text(R.id.mNameEt))
            type(R.id.mAddressEt, "文二路9号")
            click(R.id.mPlaceTv)
            // The county wheel moves to index 2, which the server row below records as 滨江区.
            pick(3, 0, 2)
            click(R.id.mConfirmTv)
        }
        back(edit, list)
        assertEquals("修改成功", toast())
        assertTrue(until { texts(row(rows, 0)).contains("文二路9号") })
        // single also proves that editing did not create a second row.
        assertEquals("滨江区", st.addresses.values.single { it.get("user_id").asInt == 3 }.get("county").asString)

        row(rows, 0).findViewById<View>(R.id.sAddressDeleteIv).performClick()
        // Deleting asks for confirmation in a dialog first.
        list.get().tap("确定")
        assertTrue(until { st.addresses.values.none { it.get("user_id").asInt == 3 } })
        assertTrue(until { TestSupport.screenText(list.get()).contains("暂无数据") })
    }

    /** Opens the tab of order [status] (-1 全部) in OrderActivity's strip and waits for its rows. */
    private fun OrderActivity.tab(status: Int): OrderFragment {
        // status + 1 maps -1..3 onto the strip labels, and the search is limited to the strip so
        // order rows with the same words do not match.
        tap(listOf("全部", "待付款", "待发货", "待收货", "已完成")[status + 1], findViewById(R.id.mOrderTabView))
        lateinit var f: OrderFragment
        assertTrue(until {
            // Several OrderFragments stay attached; the resumed one with a matching mType is the
            // visible tab, and it must already hold rows.
            supportFragmentManager.fragments.filterIsInstance<OrderFragment>().firstOrNull { it.mType == status && it.isResumed }
                ?.also { f = it }?.mAdapter?.data?.isNotEmpty() == true
        })
        return f
    }

    private fun OrderFragment.button(order: JsonObject, id: Int): View {
        // The order is located in the adapter data by its id string and then scrolled to through
        // row.
        val pos = mAdapter.data.indexOfFirst { it.id == order.get("id").asString }
        assertTrue("order ${order.get("id")} not in tab $mType", pos >= 0)
        return row(view!!.findViewById(R.id.mOrderRv), pos).findViewById(id)
    }

    private fun OrderFragment.shows(order: JsonObject, label: String) =
        until { mAdapter.data.any { it.id == order.get("id").asString } && (button(order, R.id.sMiddleBtn) as TextView).text == label }

    /** A copy of 阿明's first seeded order (shipped as SF1234567890) in [status], for 200 points. */
    private fun order(status: Int) = st.orders.add(st.orders.get(1)!!.deepCopy().apply {
        addProperty("status", status.toString())
        addProperty("total_price", "200.00")
    })

    @Test
    fun ordersByTabWithEachAction() {
        TestSupport.login("13800000002")
        // Four new orders, ids 3 to 6: two unpaid, one paid and one in status 5.
        val (toPay, toCancel, toRefund, returning) = listOf(0, 0, 1, 5).map { order(it) }
        val screen = start(OrderActivity::class.java)
        val orders = screen.get()

        // 全部: every order, newest first; a return under way takes its express number
        val every = orders.tab(-1)
        assertEquals(listOf("6", "5", "4", "3", "2", "1"), every.mAdapter.data.map { it.id })
        every.button(returning, R.id.sMiddleBtn).performClick()
        orders.tap("提交申请")
        assertEquals("请填写物流单号", toast())
        // The second click runs again() first, so it is not swallowed by the debounce.
        every.button(returning, R.id.sMiddleBtn).also { again() }.performClick()
        // The last shown EditText is the dialog's tracking-number field.
        all(orders.window.decorView).filterIsInstance<EditText>().last { it.isShown }.setText("YD20240001")
        orders.tap("提交申请")
        assertTrue(until { returning.get("refund_no").asString == "YD20240001" })
        // Once a tracking number is saved, the button changes to tracking.
        assertTrue(every.shows(returning, "查看物流"))

        val unpaid = orders.tab(0)
        assertEquals(2, unpaid.mAdapter.data.size)
        // Paying 200 from 300 leaves 100.00, as checked below.
        unpaid.button(toPay, R.id.sEndBtn).performClick()
        assertTrue(until { unpaid.mAdapter.data.size == 1 })
        assertEquals("支付成功", toast())
        assertEquals("1", toPay.get("status").asString)
        assertEquals("100.00", st.users.get(2)!!.get("balance").asString)
        unpaid.button(toCancel, R.id.sMiddleBtn).performClick()
        orders.tap("确认")
        assertTrue(until { unpaid.mAdapter.data.isEmpty() })
        // Cancelling sets status 9.
        assertEquals("9", toCancel.get("status").asString)

        orders.tab(1).button(toRefund, R.id.sMiddleBtn).performClick()
        orders.tap("确认")
        // The paid order's middle action sets status 7.
        assertTrue(until { toRefund.get("status").asString == "7" })

        val shipped = orders.tab(2)
        val seeded = st.orders.get(1)!!
        // Seeded order 1 is shipped; its middle button opens tracking with its express number in
        // the url.
        shipped.button(seeded, R.id.sMiddleBtn).performClick()
        val web = open(WebViewActivity::class.java)
        assertEquals("https://m.kuaidi100.com/result.jsp?nu=SF1234567890", web.get().intent.getStringExtra("url"))
        assertTrue(TestSupport.screenText(web.get()).contains("物流查询"))
        web.get().finish()
        // The web screen is finished by hand, then torn down, and the order screen is resumed.
        back(web, screen)
        shipped.button(seeded, R.id.sEndBtn).performClick()
        orders.tap("确认")
        // Confirming receipt sets status 3.
        assertTrue(until { seeded.get("status").asString == "3" })
        // a tab shows what it loaded until pulled down
        val finished = orders.tab(3)
        finished.view!!.findViewById<SmartRefreshLayout>(R.id.mOrderSrl).autoRefresh()
        assertTrue(finished.shows(seeded, "去评价"))
        // turned sideways, the screen is built again from its saved state, each tab with its own orders
        screen.recreate()
        assertTrue(screen.get().tab(3).shows(seeded, "去评价"))
    }

    @Test
    fun ordersLoadMoreKeepsTheRowsWhenTheNextPageIsEmpty() {
        TestSupport.login("13800000002")
        // Eleven unpaid orders, so the first page holds 10.
        val unpaid = (1..11).map { order(0) }
        val tab = start(OrderActivity::class.java).get().tab(0)
        assertEquals(10, tab.mAdapter.data.size)
        // two are paid elsewhere meanwhile, so the second page comes back empty
        unpaid.take(2).forEach { it.addProperty("status", "1") }
        val srl = tab.view!!.findViewById<SmartRefreshLayout>(R.id.mOrderSrl)
        // true means a load was started.
        assertTrue(srl.autoLoadMore())
        // The state returns to None once the empty page has been handled.
        assertTrue(until { srl.state == RefreshState.None })
        assertEquals(10, tab.mAdapter.data.size)
    }

    @Test
    fun reviewAnOrderWithPicturesThenItShowsAmongComments() {
        TestSupport.login("13800000002")
        // Tab 3 holds completed order 2, and its middle button opens the review screen.
        start(OrderActivity::class.java).get().tab(3).button(st.orders.get(2)!!, R.id.sMiddleBtn).performClick()
        val review = open(ToEvaluateActivity::class.java)
        val screen = review.get()
        // Publishing with empty content is refused with a toast.
        screen.click(R.id.mPublishBtn)
        assertEquals("请输入需要发布的内容", toast())

        // the gallery answers with two pictures, as PictureSelector hands them back
        row(screen.list(R.id.mPicsRv), 0).performClick()
        // The gallery request started by the first grid cell; its intent is sent back along with
        // the result.
        val asked = shadowOf(screen).nextStartedActivityForResult
        val picked = listOf("goods1.png", "goods2.png").map { name ->
            val file = File.createTempFile("pick", ".png").apply { writeBytes(st.files[name]!!) }
            LocalMedia().apply { path = file.path; mimeType = "image/png"; width = 64; height = 64 }
        }
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked))
        // mImageIds fills in once both uploads have answered.
        assertTrue(until { screen.mImageIds.size == 2 })

        screen.type(R.id.mContentEt, "保温很久，很满意")
        again()
        screen.click(R.id.mPublishBtn)
        assertTrue(until { TestSupport.screenText(screen).contains("请耐心等待审核") })
        screen.tap("确定")
        back(review)
        // The picture ids are sent joined with commas, in pick order.
        assertEquals(screen.mImageIds.joinToString(","), st.goodsComments.values.last().get("img").asString)
        assertEquals("1", st.orders.get(2)!!.get("is_comment").asString)

        val list = start(GoodsCommentsActivity::class.java, "id" to "2").get().list(R.id.mCommentRv)
        assertTrue(until { list.count() == 1 })
        // Texts 0 and 2 are the name and the content; the time between them is not checked.
        assertEquals(listOf("阿明", "保温很久，很满意"), texts(row(list, 0)).let { listOf(it[0], it[2]) })
        assertEquals(2, row(list, 0).findViewById<NineGridView>(R.id.sCircleNg).childCount)
    }

    @Test
    fun reviewWhoseNewPicturesFailToUploadSendsNoneOfTheEarlierPick() {
        TestSupport.login("13800000002")
        val screen = start(ToEvaluateActivity::class.java, "id" to "2").get()
        fun pick(file: File) {
            // The gallery opens at most once in 800 ms, so the 810 ms sleep lets the next click
            // open it.
            Thread.sleep(810) // the gallery opens at most once in 800 ms
            row(screen.list(R.id.mPicsRv), 0).performClick()
            val asked = shadowOf(screen).nextStartedActivityForResult
            val media = LocalMedia().apply { path = file.path; mimeType = "image/png"; width = 64; height = 64 }
            shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        }
        pick(File.createTempFile("pick", ".png").apply { writeBytes(st.files["goods1.png"]!!) })
        assertTrue(until { screen.mImageIds.size == 1 })
        // Cleared, so the toast wait below sees only the failed upload.
        ShadowToast.reset()
        // the second pick is gone from the phone before it is sent: its upload fails
        pick(File(screen.cacheDir, "gone.png"))
        // The failed upload shows a toast of some kind.
        assertTrue(until { toast() != null })
        screen.type(R.id.mContentEt, "保温很久")
        again()
        screen.click(R.id.mPublishBtn)
        assertTrue(until { TestSupport.screenText(screen).contains("请耐心等待审核") })
        // img is empty, so even the id from the earlier successful pick is not sent.
        assertEquals("", st.goodsComments.values.last().get("img").asString)
    }
}
