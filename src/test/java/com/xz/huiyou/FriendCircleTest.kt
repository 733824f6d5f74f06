package com.xz.huiyou

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.google.gson.JsonParser
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.xz.huiyou.chat.ChatActivity
import com.xz.huiyou.ui.activity.FriendCircleActivity
import com.xz.huiyou.ui.activity.FriendCircleDetailsActivity
import com.xz.huiyou.ui.activity.PublishActivity
import com.xz.huiyou.ui.activity.TiktokActivity
import com.xz.huiyou.ui.activity.UserDetailsActivity
import com.xz.huiyou.ui.dialog.CommentDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FriendCircleTest {

    @Before
    fun setUp() = TestSupport.fresh()

    private val st get() = StandInServer.state()

    private fun balance(userId: Int) = st.users[userId]!!.get("balance").asString

    /** What the stand-in server serves at [url] (an upload). */
    private fun served(url: String) = String(st.files[url.substringAfter("/files/")]!!)

    /** Runs the main looper, frames and layout included, for [ms] of its clock. */
    private fun settle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun until(done: () -> Boolean) = assertTrue(TestSupport.waitFor { settle(20); done() })

    private fun click(v: View) {
        v.performClick()
        settle()
    }

    private fun <T : View> Activity.v(id: Int): T = window.decorView.findViewById(id)

    private fun Activity.shows(text: String) = TestSupport.screenText(this).any { it.contains(text) }

    private fun Activity.dialogShown() = window.decorView.findViewById<View>(R.id.dialogConfirmBtn) != null

    private fun ImageView.res() = shadowOf(drawable).createdFromResId

    /** The laid-out row at [pos] of [rv]. */
    private fun row(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        until { rv.findViewHolderForAdapterPosition(pos) != null }
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun feed(phone: String): FriendCircleActivity {
        TestSupport.login(phone)
        val a = Robolectric.buildActivity(FriendCircleActivity::class.java).setup().get()
        until { a.mAdapter.data.size == 3 }
        return a
    }

    /** A picked file as PictureSelector hands it back, delivered to the screen's request 188. */
    private fun pick(a: Activity, vararg names: String) {
        val sent = shadowOf(a).nextStartedActivityForResult
        assertEquals(PictureConfig.CHOOSE_REQUEST, sent.requestCode)
        val media = names.map { name ->
            val f = File(a.cacheDir, name).apply { writeBytes("bytes of $name".toByteArray()) }
            LocalMedia().apply {
                path = f.path; realPath = f.path; androidQToPath = f.path; width = 64; height = 64
                mimeType = if (name.endsWith(".mp4")) "video/mp4" else "image/png"
            }
        }
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(media))
    }

    /** The gift dialog (DialogX) of [a]: picks the gift at [gift] and confirms. */
    private fun giveGift(a: Activity, gift: Int) {
        val gifts = a.v<RecyclerView>(R.id.dialogGiftRv)
        click(row(gifts, gift))
        click(a.v(R.id.dialogConfirmBtn))
    }

    // Job 1: three tabs, like, rewards (points move to the author), delete one's own post, new background.
    @Test
    fun friendCircleTabsLikeRewardDeleteAndBackground() {
        val a = feed("13800000001")
        val rv = a.v<RecyclerView>(R.id.mFriendCircleRv)
        assertEquals(listOf(3, 2, 1), a.mAdapter.data.map { it.id })
        assertEquals(View.GONE, row(rv, 2).findViewById<View>(R.id.sDeleteIv).visibility) // not one's own
        // like 阿明's post (article 1, liked once by 晓雨)
        click(row(rv, 2).findViewById(R.id.sLikeLayout))
        until { a.mAdapter.data[2].likes == 2 }
        assertTrue(st.articleLikes.contains("1:1"))
        // pages of two: the feed at its second page
        val srl = a.v<SmartRefreshLayout>(R.id.mFriendCircleSrl)
        a.mLimitSize = 2
        srl.autoRefresh()
        until { a.mAdapter.data.map { it.id } == listOf(3, 2) }
        settle(2000)
        srl.autoLoadMore()
        until { a.mAdapter.data.map { it.id } == listOf(3, 2, 1) }
        // reward it: the ranking (its first page) shows 晓雨's 10 points; the first gift (1) then the fifth (10)
        click(row(rv, 2).findViewById(R.id.sGiftLayout))
        until { a.dialogShown() }
        assertTrue(a.shows("打赏：10.00积分"))
        assertTrue(a.shows("打赏给用户：阿明"))
        click(a.v(R.id.dialogConfirmBtn))
        until { balance(1) == "4999.00" }
        giveGift(a, 4)
        until { balance(1) == "4989.00" }
        assertEquals("311.00", balance(2))
        until { a.v<TextView>(R.id.dialogPropertyTv).text == "4989.0" }
        assertEquals(3, a.mAdapter.data[2].reward_count)
        a.v<View>(R.id.dialogGiftCloseIv).performClick()
        // followed users' posts: 小悦 follows 阿明 only
        click(a.v(R.id.mMyCollectLayout))
        until { a.mAdapter.data.map { it.id } == listOf(1) }
        // my posts, and delete mine
        click(a.v(R.id.mMyPublishLayout))
        until { a.mAdapter.data.map { it.id } == listOf(3) }
        click(row(rv, 0).findViewById(R.id.sDeleteIv))
        click(a.v(com.kongzue.dialogx.R.id.btn_selectPositive))
        until { a.mAdapter.data.isEmpty() }
        assertFalse(st.articles.containsKey(3))
        // a new background: pick a picture, upload it, save it as bg
        val before = AppInfoUtils.getUser()!!.bg
        click(a.v(R.id.mChangeBgIv))
        pick(a, "bg.png")
        until { AppInfoUtils.getUser()!!.bg.let { it != before && it.contains("/files/") } }
        val bg = st.users[1]!!.get("bg").asString
        assertEquals(bg, AppInfoUtils.getUser()!!.bg)
        assertEquals("bytes of bg.png", served(bg))
    }

    // Job 2: a post's details: comments, add one, like one, follow toggle of the author.
    @Test
    fun detailsShowCommentsAddAndLikeOneAndFollow() {
        val a = feed("13800000001")
        click(row(a.v(R.id.mFriendCircleRv), 2))
        val d = TestSupport.follow(FriendCircleDetailsActivity::class.java)
        val comments = d.v<RecyclerView>(R.id.mCommentRv)
        until { comments.adapter!!.itemCount == 1 }
        assertEquals("阿明", d.v<TextView>(R.id.mUserNameTv).text)
        assertEquals("评论（1）", d.v<TextView>(R.id.mTousuCountTv).text)
        val star = d.v<ImageView>(R.id.mLikeIv)
        until { star.res() == R.drawable.collect_yes }
        click(star)
        until { star.res() == R.drawable.collect_no }
        assertTrue(st.follows.values.none { it["user_id"].asInt == 1 && it["follow_user_id"].asInt == 2 })
        // add a comment through the input dialog
        click(d.v(R.id.mCommentTv))
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.dialogInputEt).setText("真美")
        click(input.findViewById(R.id.dialogSendTv))
        until { comments.adapter!!.itemCount == 2 }
        assertTrue(TestSupport.texts(row(comments, 0)).contains("真美"))
        // pages of one comment: page 2 shows 晓雨's; a like on it reloads from page 1, no row twice
        val srl = d.v<SmartRefreshLayout>(R.id.mCommentSrl)
        d.mLimitSize = 1
        srl.autoRefresh()
        until { comments.adapter!!.itemCount == 1 }
        settle(2000)
        srl.autoLoadMore()
        until { comments.adapter!!.itemCount == 2 }
        settle(2000)
        // like 晓雨's comment
        click(row(comments, 1).findViewById(R.id.sLikeTv))
        until { comments.adapter!!.itemCount == 1 }
        settle(2000)
        srl.autoLoadMore()
        until { row(comments, 1).findViewById<TextView>(R.id.sLikeTv).let { it.text == "1" && it.isSelected } }
        assertEquals(2, comments.adapter!!.itemCount)
        assertTrue(st.commentLikes.contains("1:1"))
    }

    // Job 3: publish two pictures, then a video; an empty text is refused first.
    @Test
    fun publishPicturesThenVideo() {
        TestSupport.login("13800000001")
        for ((type, files) in listOf(0 to arrayOf("p1.png", "p2.png"), 1 to arrayOf("v1.mp4"))) {
            val a = Robolectric.buildActivity(FriendCircleActivity::class.java).setup().get()
            click(a.v(R.id.mPublishBtn))
            val menu = lists(a.window.decorView).last()
            menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            menu.performItemClick(menu.getChildAt(type), type, type.toLong())
            val p = TestSupport.follow(PublishActivity::class.java)
            click(row(p.v(R.id.mPicsRv), 0))
            pick(p, *files)
            until { p.mImageIds.size == files.size }
            click(p.v(R.id.mPublishBtn))
            if (type == 0) assertEquals("请输入需要发布的内容", ShadowToast.getTextOfLatestToast())
            p.v<EditText>(R.id.mContentEt).setText("新动态$type")
            if (type == 0) { // location allowed and switched on, and a fix
                shadowOf(p.application).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
                click(p.v(R.id.mLocationOnOrOffIv))
                p.onLocationChanged(AMapLocation("").apply { errorCode = AMapLocation.LOCATION_SUCCESS; adCode = "330106"; city = "杭州市" })
            }
            Thread.sleep(510) // past the button's click debouncing, on both clocks
            settle(510)
            click(p.v(R.id.mPublishBtn))
            until { p.shows("请耐心等待审核") }
            click(p.v(com.kongzue.dialogx.R.id.btn_selectPositive))
            assertTrue(p.isFinishing)
            val post = st.articles.values.last()
            assertEquals("新动态$type", post["content"].asString)
            assertEquals(if (type == 0) "330106" else "", post["location"].asString)
            val urls = post["images"].asJsonArray.map { it.asJsonObject["url"].asString }
            assertEquals(files.map { "bytes of $it" }, urls.map { served(it) })
            assertTrue(urls.all { it.endsWith(files[0].substringAfter('.')) })
        }
    }

    private fun tiktok(phone: String): TiktokActivity {
        val a = feed(phone)
        click(row(row(a.v(R.id.mFriendCircleRv), 2).findViewById(R.id.sNineViewRv), 0))
        return TestSupport.follow(TiktokActivity::class.java)
    }

    private fun page(t: TiktokActivity): View = row(t.v(R.id.mTiktokViewRv), 1).findViewById(R.id.controllerView)

    private fun videos(v: View): List<VideoView> =
        if (v is VideoView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { videos(v.getChildAt(it)) } else emptyList()

    // Job 4: the tapped post, follow, like, gifts (one beyond the balance), share, pages.
    @Test
    fun tiktokPagesLikeFollowGiftAndShare() {
        st.articles[2]!!.add("images", JsonParser.parseString("[{\"rel_id\":2,\"url\":\"${st.image("clip.mp4", 0x333333)}\"}]"))
        val t = tiktok("13800000003")
        assertEquals(listOf(2, 1), t.mList.map { it.id })
        // swiping to the video post plays it; back on the picture post it plays no more
        val pages = t.v<RecyclerView>(R.id.mTiktokViewRv)
        pages.smoothScrollToPosition(0)
        until { videos(pages).any { it.isPlaying } }
        val video = videos(pages).single()
        pages.smoothScrollToPosition(1)
        until { !video.isPlaying }
        val c = page(t)
        until { c.findViewById<TextView>(R.id.tvFocus).text == "已关注" }
        assertEquals("@阿明", c.findViewById<TextView>(R.id.tvNickname).text)
        click(c.findViewById(R.id.tvFocus))
        until { page(t).findViewById<TextView>(R.id.tvFocus).text == "关注" }
        // 晓雨 had liked it: the tap takes the like back
        click(c.findViewById(R.id.tvLike))
        until { page(t).findViewById<TextView>(R.id.tvLikecount).text == "0" }
        assertFalse(st.articleLikes.contains("1:3"))
        // gifts: 88 is more than 晓雨's 80 points, 20 fits
        click(c.findViewById(R.id.tvGift))
        until { t.dialogShown() }
        giveGift(t, 7)
        until { ShadowToast.getTextOfLatestToast() == "余额不足，请先充值" }
        assertEquals("80.00", balance(3))
        giveGift(t, 4)
        until { balance(3) == "60.00" }
        assertEquals("320.00", balance(2))
        t.v<View>(R.id.dialogGiftCloseIv).performClick()
        // share to WeChat friends
        click(c.findViewById(R.id.tvShare))
        click(t.supportFragmentManager.findFragmentByTag("share")!!.requireView().findViewById(R.id.mShareWechatFriendsTv))
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast())
        // pages of two: a refresh loads the first, loading more adds the next
        t.mLimitSize = 2
        t.v<SmartRefreshLayout>(R.id.mTiktokViewSrl).autoRefresh()
        until { t.mList.map { it.id } == listOf(3, 2) }
        settle(2000)
        t.v<SmartRefreshLayout>(R.id.mTiktokViewSrl).autoLoadMore()
        until { t.mList.map { it.id } == listOf(3, 2, 1) }
    }

    // Job 2, the comment sheet (shown from the feed): an empty comment refused, add one, like one.
    @Test
    fun commentSheetAddsAndLikes() {
        val t = tiktok("13800000001")
        click(page(t).findViewById(R.id.tvComment))
        val sheet = t.supportFragmentManager.fragments.filterIsInstance<CommentDialog>().single()
        val v = sheet.requireView()
        until { v.findViewById<TextView>(R.id.tv_title).text == "1条评论" }
        click(v.findViewById(R.id.dialogSendCommentBtn))
        until { ShadowToast.getTextOfLatestToast() == "请输入评论内容" }
        v.findViewById<EditText>(R.id.dialogCommentContentEt).setText("拍得好")
        click(v.findViewById(R.id.dialogSendCommentBtn))
        until { v.findViewById<TextView>(R.id.tv_title).text == "2条评论" }
        val list = v.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(TestSupport.texts(row(list, 0)).contains("拍得好"))
        click(row(list, 1).findViewById(R.id.sLikeTv))
        until { row(list, 1).findViewById<TextView>(R.id.sLikeTv).isSelected }
        assertTrue(st.commentLikes.contains("1:1"))
        // turned sideways, the sheet is built again from its saved state, for the same post
        t.recreate()
        settle()
        val turned = ActivityCollector.getTopActivity() as TiktokActivity
        val again = turned.supportFragmentManager.fragments.filterIsInstance<CommentDialog>().single()
        until { again.view?.findViewById<TextView>(R.id.tv_title)?.text == "2条评论" }
    }

    // Job 5: another user's page: their posts, follow toggle, like, a reward, chat.
    @Test
    fun userPageFollowLikeRewardAndChat() {
        val a = feed("13800000001")
        click(row(a.v(R.id.mFriendCircleRv), 2).findViewById(R.id.sUserInfoLayout))
        val u = TestSupport.follow(UserDetailsActivity::class.java)
        until { u.mAdapter.data.map { it.id } == listOf(1) }
        assertEquals("阿明", u.v<TextView>(R.id.mNickNameTv).text)
        val star = u.v<ImageView>(R.id.mCollectIv)
        until { star.res() == R.drawable.collect_yes }
        click(star)
        until { star.res() == R.drawable.collect_no }
        val rv = u.v<RecyclerView>(R.id.mUserDetailsRv)
        click(row(rv, 0).findViewById(R.id.sLikeLayout))
        until { u.mAdapter.data[0].likes == 2 }
        assertTrue(st.articleLikes.contains("1:1"))
        // pages of one post: 阿明 posts again, then deletes his first post before the next page loads
        val second = st.articles.add(st.articles[1]!!.deepCopy().apply { addProperty("content", "第二条") })
        val srl = u.v<SmartRefreshLayout>(R.id.mUserInfoSrl)
        u.mLimitSize = 1
        srl.autoRefresh()
        until { u.mAdapter.data.map { it.id } == listOf(second["id"].asInt) }
        settle(2000)
        st.articles.remove(1)
        srl.autoLoadMore()
        TestSupport.waitFor(2000) { settle(20); false }
        assertEquals(listOf(second["id"].asInt), u.mAdapter.data.map { it.id })
        assertTrue(u.shows("第二条"))
        // the gift ranking is the first page, whatever page the posts are at
        click(row(rv, 0).findViewById(R.id.sGiftLayout))
        until { u.dialogShown() }
        assertTrue(u.shows("打赏：10.00积分"))
        giveGift(u, 1)
        until { balance(1) == "4997.00" }
        assertEquals("303.00", balance(2))
        u.v<View>(R.id.dialogGiftCloseIv).performClick()
        click(u.v(R.id.mChatIv))
        val chat = TestSupport.follow(ChatActivity::class.java)
        assertEquals("2", (chat.intent.getSerializableExtra("chatInfo") as ChatInfo).id)
    }

    private fun lists(v: View): List<ListView> =
        if (v is ListView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList()
}
