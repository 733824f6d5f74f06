/*
 * Exercises the fuel screens: the station list with its sort, oil and distance filters and paging,
 * the station detail's gun choice that leads to the pay web page, and the fuel order list with its
 * QR and web codes. The helpers work against the main looper. tap and shows poll with waitFor.
 * click first moves the looper clock past the click debounce, and row scrolls a position into a
 * bound view. stations logs in, grants fine location and returns the activity with a function that
 * reads the adapter's station names live, so later filters and pages can be checked without
 * looking the adapter up again.
 */
package com.xz.huiyou

import android.Manifest
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.gson.JsonParser
import com.lzy.okgo.OkGo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xz.huiyou.TestSupport.screenText
import com.xz.huiyou.TestSupport.waitFor
import com.xz.huiyou.ui.activity.JiayouActivity
import com.xz.huiyou.ui.activity.JiayouDetailsActivity
import com.xz.huiyou.ui.activity.JiayouOrderActivity
import com.xz.huiyou.ui.activity.JiayouOrderDetailsActivity
import com.xz.huiyou.ui.activity.WebViewActivity
import com.xz.huiyou.ui.adapter.JiayouAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FuelTest {

    @Before
    fun setUp() = TestSupport.fresh()

    /**
     * Depth-first search that returns the first view, the root included, for which [p] holds, or
     * null; children are tried in index order.
     */
    private fun find(v: View, p: (View) -> Boolean): View? =
        if (p(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }

    /** Clicks the shown text [text] over [a] (a popup row, a picker button). */
    private fun tap(a: Activity, text: String) {
        var v: View? = null
        // The view is captured inside the predicate, so the one found is the one clicked; isShown
        // keeps texts in hidden views from matching, and [text] is the failure message.
        assertTrue(text, waitFor { find(a.window.decorView) { it is TextView && it.text == text && it.isShown }.also { v = it } != null })
        v!!.performClick()
    }

    /** Waits until all of [texts] show on [a]. */
    private fun shows(a: Activity, vararg texts: String) {
        val ok = waitFor { screenText(a).containsAll(texts.toList()) }
        // screenText is read again for the message, so a failure shows the screen as it ended.
        assertTrue(screenText(a).toString(), ok)
    }

    private fun Activity.click(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510)) // the click debouncing reads the looper's clock
        findViewById<View>(id).performClick()
    }

    /** The row [i] of the list [rv], scrolled into view. */
    private fun row(rv: RecyclerView, i: Int): View {
        // Scrolling makes the RecyclerView bind the position, but the holder appears only after a
        // layout pass, so it is polled.
        rv.scrollToPosition(i)
        var v: View? = null
        assertTrue(waitFor { rv.findViewHolderForAdapterPosition(i)?.itemView.also { v = it } != null })
        return v!!
    }

    /** Opens the station list of the logged-in user 1 (location allowed; AMap gives no fix here). */
    private fun stations(): Pair<JiayouActivity, () -> List<String>> {
        TestSupport.login()
        // Granted before the activity is built, so its creation already finds the permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val a = Robolectric.buildActivity(JiayouActivity::class.java).setup().get()
        val adapter = a.findViewById<RecyclerView>(R.id.mJiayoutRv).adapter as JiayouAdapter
        // The lambda reads adapter.data on every call, so callers see later loads and filters.
        return a to { adapter.data.map { it.gasName } }
    }

    @Test
    fun stationsNearTheDefaultPositionBySortOilDistanceAndPage() {
        // the station near the default position sells diesel too, dearer than the one 18 km away
        StandInServer.state().stations[5]!!.getAsJsonObject("oils").add("0",
            JsonParser.parseString("""{"price":"7.35","priceGun":"7.80","priceOfficial":"8.01","guns":[4]}"""))
        val (a, names) = stations()
        // no fix: the screen's default position in Changping, 92#, within 50 km, nearest first
        assertTrue(waitFor { names() == listOf("昌平北加油站", "回龙观加油站") })
        // Prices show as ¥ with two decimals and distances as km with two decimals.
        shows(a, "昌平北加油站", "¥7.30", "0.57km", "回龙观加油站", "¥7.25")

        // One station per page, so after the next sort only one row loads and load-more adds the
        // second.
        a.mLimitSize = 1
        a.click(R.id.mSortLayout)
        tap(a, "价格最低")
        assertTrue(waitFor { names() == listOf("回龙观加油站") })
        assertEquals("价格最低", a.findViewById<TextView>(R.id.mSortTv).text)
        a.findViewById<SmartRefreshLayout>(R.id.mJiayoutSrl).autoLoadMore()
        // Idling two seconds lets the footer's animation run through to the page request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Page two appends the dearer station, keeping the price order ¥7.25 before ¥7.30.
        assertTrue(waitFor { names() == listOf("回龙观加油站", "昌平北加油站") })

        a.click(R.id.mOilNumLayout)
        var oils: NumberPicker? = null
        // The picker exists only once the dialog opens, so any NumberPicker under the window is
        // polled for.
        assertTrue(waitFor { (find(a.window.decorView) { it is NumberPicker } as NumberPicker?).also { oils = it } != null })
        assertEquals(listOf("汽油", "柴油"), oils!!.displayedValues.toList())
        // setValueInternal(1, true) is called by reflection so that the value-change listener
        // fires as it does on a swipe; the public setValue does not notify the listener.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(oils, 1, true)
        tap(a, "确定")
        // diesel: the near station's is dearer, so the far one comes first
        assertTrue(waitFor { names() == listOf("回龙观加油站") })
        // Picker index 1 shows as 0#.
        assertEquals("0#", a.findViewById<TextView>(R.id.mOilNumTv).text)

        a.click(R.id.mDistanceLayout)
        tap(a, "2km内")
        // Within 2 km only the station at 0.57 km remains.
        assertTrue(waitFor { names() == listOf("昌平北加油站") })
        assertEquals("2km内", a.findViewById<TextView>(R.id.mDistanceTv).text)
        // The right title opens the fuel order screen, which follow returns.
        a.click(R.id.mRightTitleTv)
        TestSupport.follow(JiayouOrderActivity::class.java)
    }

    @Test
    fun oilTypesAskedForAgainBeforeTheFirstAnswerListEachOnce() {
        TestSupport.login()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // the server holds its answers while the oil layout is tapped, so the oil types are asked for twice
        val a = synchronized(StandInServer::class.java) {
            Robolectric.buildActivity(JiayouActivity::class.java).setup().get().also { it.click(R.id.mOilNumLayout) }
        }
        // Waits until OkGo's dispatcher has no running calls, so both oil type answers have
        // arrived.
        assertTrue(waitFor { OkGo.getInstance().okHttpClient.dispatcher.runningCallsCount() == 0 })
        a.click(R.id.mOilNumLayout)
        var oils: NumberPicker? = null
        assertTrue(waitFor { (find(a.window.decorView) { it is NumberPicker } as NumberPicker?).also { oils = it } != null })
        // Two entries and not four: the answers to the repeated request give one list without
        // duplicates.
        assertEquals(listOf("汽油", "柴油"), oils!!.displayedValues.toList())
    }

    @Test
    fun stationDetailsNeedAGunThenOpenThePartnerPayPage() {
        val (a, names) = stations()
        assertTrue(waitFor { names().size == 2 })
        // Row 0 is the nearest station under the default sort.
        row(a.findViewById(R.id.mJiayoutRv), 0).performClick()
        val d = TestSupport.follow(JiayouDetailsActivity::class.java)
        shows(d, "昌平北加油站", "北京市昌平区府学路9号", "00:00-24:00", "92#", "¥7.30", "¥7.80", "¥8.01", "1号", "2号")

        // Tapping without a gun only shows the toast and starts no screen.
        d.click(R.id.mJiayouBtn)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "请选择油枪" })
        val guns = d.findViewById<RecyclerView>(R.id.mOilGunRv)
        // Gun positions start at 0, so position 1 is gun 2, which is gunNo=2 in the url.
        row(guns, 1).performClick()
        // Choosing a gun clears the other one; only one gun is selected at a time.
        assertTrue(row(guns, 1).findViewById<View>(R.id.sGunBtn).isSelected && !row(guns, 0).findViewById<View>(R.id.sGunBtn).isSelected)
        d.click(R.id.mJiayouBtn)
        val web = TestSupport.follow(WebViewActivity::class.java)
        // Read after the click, so it is the auth code the server issued to user 1's phone during
        // this flow.
        val code = StandInServer.state().fuelAuthCodes["13800000001"]
        val url = "https://open.czb365.com/redirection/todo/?platformType=YOUR_PLATFORM_ID&authCode=$code&gasId=BJ001&gunNo=2"
        assertEquals(url, web.intent.getStringExtra("url"))
        val view = find(web.window.decorView) { it is WebView } as WebView
        // The WebView loaded that same url, not only received it as an extra.
        assertEquals(url, shadowOf(view).lastLoadedUrl)
    }

    @Test
    fun fuelOrdersShowQrCodeOrPetroChinaLinkAndDetails() {
        TestSupport.login()
        val a = Robolectric.buildActivity(JiayouOrderActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.mJiayouOrderRv)
        // Three orders are seeded for the logged-in user.
        assertTrue(waitFor { rv.adapter!!.itemCount == 3 })
        // newest first: a refunded order without a code, a PetroChina link, a card code
        assertEquals(View.GONE, row(rv, 0).findViewById<View>(R.id.sUseCouponTv).visibility)
        // Row 2's button opens a dialog with the card number as text and as a QR image.
        row(rv, 2).findViewById<View>(R.id.sUseCouponTv).performClick()
        var qr: ImageView? = null
        assertTrue(waitFor { (find(a.window.decorView) { it.id == R.id.dialogQrcodeIv } as ImageView?).also { qr = it }?.drawable != null })
        shows(a, "6225880123456789")
        val bmp = (qr!!.drawable as BitmapDrawable).bitmap
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // The bitmap's pixels are decoded with ZXing, so the image itself must encode the card
        // number.
        assertEquals("6225880123456789", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text)

        // Row 1 opens its link in a web screen instead of a dialog.
        row(rv, 1).findViewById<View>(R.id.sUseCouponTv).performClick()
        val web = TestSupport.follow(WebViewActivity::class.java)
        assertEquals("http://127.0.0.1:18080/files/petrochina.png", web.intent.getStringExtra("url"))

        // Tapping a row, not its button, opens the order details.
        row(rv, 0).performClick()
        val d = TestSupport.follow(JiayouOrderDetailsActivity::class.java)
        shows(d, "已退款", "¥94.20", "CZ20240003", "昌平北加油站", "北京市北京市昌平区", "92#", "02号", "¥7.80", "12.8205升")
    }
}
