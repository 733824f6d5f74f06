/*
 * Drives the follow, friends, conversation and report screens under Robolectric against seeded
 * server state, and checks both what the screens show and what the server records. Each test
 * starts from TestSupport.fresh() and seeds follow rows with addFollow. It then opens a screen,
 * either directly or through home, which passes the splash screen, clicks rows, and polls with
 * waitFor until the asynchronous loads settle. follows reads the same follow store back, so each
 * click's effect is checked on the server and not only in the list. Rows are found by the text
 * they show (row, rows), and nested views by their type (find, all).
 */
package com.xz.huiyou

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.xz.huiyou.chat.ChatActivity
import com.xz.huiyou.ui.activity.CollectActivity
import com.xz.huiyou.ui.activity.HomeActivity
import com.xz.huiyou.ui.activity.ReportActivity
import com.xz.huiyou.ui.activity.SplashActivity
import com.xz.huiyou.ui.activity.UserDetailsActivity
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
import server.StandInServer
import java.time.Duration
import com.xz.huiyou.TestSupport.texts
import com.xz.huiyou.TestSupport.waitFor

@RunWith(RobolectricTestRunner::class)
class FriendsTest {

    /**
     * Runs before every test, so follows, logins and chats from one test do not carry into the
     * next.
     */
    @Before
    fun setUp() = TestSupport.fresh()

    /**
     * Appends a row to the server's follow store saying user [from] follows user [to]; the
     * direction matters, since follows(1, 2) and follows(2, 1) are separate rows.
     */
    private fun addFollow(from: Int, to: Int) {
        StandInServer.state().follows.add(JsonObject().apply { addProperty("user_id", from); addProperty("follow_user_id", to) })
    }

    /**
     * True when any stored follow row has exactly this direction; it is read after clicks to prove
     * the server, not just the adapter, changed.
     */
    private fun follows(from: Int, to: Int) =
        StandInServer.state().follows.values.any { it["user_id"].asInt == from && it["follow_user_id"].asInt == to }

    /**
     * Only the children the RecyclerView has laid out are returned, so a row that is not attached
     * as a child is not found by rows or row.
     */
    private fun rows(rv: RecyclerView): List<View> = (0 until rv.childCount).map { rv.getChildAt(it) }

    /** The row of [rv] that shows [name]. */
    private fun row(rv: RecyclerView, name: String): View = rows(rv).first { name in texts(it) }

    /** Logs [phone] in and opens Home through the splash screen, which logs it in to the IM as the app does. */
    private fun home(phone: String): HomeActivity {
        TestSupport.login(phone)
        AppInfoUtils.alreadyIntoApp()
        // setup() takes the splash screen through create, start and resume; the Home screen
        // returned is the one the splash screen goes on to.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return TestSupport.follow(HomeActivity::class.java)
    }

    @Test
    fun followingListUnfollowsAndFansListChatsAndFollowsBack() {
        // Together with the seed data, user 1 ends up following 2 and 3 and followed by 2 and 3,
        // so both the following list and the fans list show two rows; that 1 follows 2 in the seed
        // is shown by the unfollow check below.
        addFollow(1, 3)
        addFollow(2, 1)
        addFollow(3, 1)
        TestSupport.login("13800000001")
        // Extra type 1 opens the following list; the fans list is reached later on this same
        // screen, and it reuses the same RecyclerView.
        val collect = Robolectric.buildActivity(CollectActivity::class.java, Intent().putExtra("type", 1)).setup().get()
        val rv = collect.findViewById<RecyclerView>(R.id.mCollectRv)
        assertTrue(waitFor { rows(rv).size == 2 })
        // Each row flattens to its name followed by its button label, in list order, so four texts
        // mean exactly two rows.
        assertEquals(listOf("晓雨", "取消关注", "阿明", "取消关注"), rows(rv).flatMap { texts(it) })

        row(rv, "阿明").findViewById<View>(R.id.mStatusBtn).performClick()
        // The row disappears locally, and the assertion after it proves the unfollow also reached
        // the server.
        assertTrue(waitFor { rows(rv).size == 1 })
        assertFalse(follows(1, 2))
        row(rv, "晓雨").findViewById<View>(R.id.mStatusBtn).performClick()
        // With nobody followed, the screen shows the empty-data text in place of rows.
        assertTrue("empty view once no one is followed", waitFor { "暂无数据" in TestSupport.screenText(collect) })
        assertFalse(follows(1, 3))

        collect.findViewById<View>(R.id.mFansLayout).performClick()
        // Users 2 and 3 still follow user 1 after being unfollowed, so the fans list refills with
        // two rows.
        assertTrue(waitFor { rows(rv).size == 2 })
        assertEquals(listOf("晓雨", "聊一聊", "阿明", "聊一聊"), rows(rv).flatMap { texts(it) })
        // On the fans list, mStatusBtn opens a chat with that fan; the chat id is the fan's user
        // id as a string.
        row(rv, "阿明").findViewById<View>(R.id.mStatusBtn).performClick()
        val chat = TestSupport.follow(ChatActivity::class.java)
        assertEquals("2", (chat.intent.getSerializableExtra("chatInfo") as ChatInfo).id)
        // The follow-back is asynchronous, so it is polled for instead of being asserted right
        // after the click.
        assertTrue("following the fan back", waitFor { follows(1, 2) })
    }

    @Test
    fun friendsTabListsMutualFollowsOpensProfileChatsAndUnfollows() {
        addFollow(2, 1)
        // Logs in as user 2, who with addFollow(2, 1) and the seed data has 晓雨 (id 3) and 小悦 (id
        // 1) listed as friends.
        val home = home("13800000002")
        home.clickTab(1)
        // Tab 1's RecyclerView exists only once the tab is shown, which is why the lookup inside
        // waitFor is null-safe.
        assertTrue(waitFor { home.findViewById<RecyclerView>(R.id.mFriendRv)?.childCount == 2 })
        val rv = home.findViewById<RecyclerView>(R.id.mFriendRv)
        // Compared as a set, so the order of the friends is not part of the check.
        assertEquals(setOf("晓雨", "小悦"), rows(rv).map { it.findViewById<TextView>(R.id.sNameTv).text.toString() }.toSet())

        // The avatar opens the profile and passes the user id and nickname as string extras.
        row(rv, "晓雨").findViewById<View>(R.id.sAvatarIv).performClick()
        val details = TestSupport.follow(UserDetailsActivity::class.java)
        assertEquals("3", details.intent.getStringExtra("userId"))
        assertEquals("晓雨", details.intent.getStringExtra("nickName"))

        row(rv, "小悦").findViewById<View>(R.id.sChatBtn).performClick()
        val info = TestSupport.follow(ChatActivity::class.java).intent.getSerializableExtra("chatInfo") as ChatInfo
        assertEquals("1" to "小悦", info.id to info.chatName)

        // Checked before the click, so the assertFalse below proves the cancel button removed an
        // edge that existed.
        assertTrue(follows(2, 3))
        row(rv, "晓雨").findViewById<View>(R.id.sCancelAttentionBtn).performClick()
        assertTrue(waitFor { rv.childCount == 1 })
        assertFalse(follows(2, 3))
        assertEquals("小悦", rv.getChildAt(0).findViewById<TextView>(R.id.sNameTv).text.toString())
        // Cancelling 晓雨 leaves the 2→1 edge alone; only the clicked row's follow is removed.
        assertTrue(follows(2, 1))
    }

    @Test
    fun friendsTabLoadsTheNextPageBelowTheFirst() {
        // 晓雨 and ten more: eleven friends, ten a page
        repeat(10) {
            // The %02d format gives the phones 13900000200 through 13900000209; the returned JSON
            // carries the new user's id.
            val id = StandInServer.state().newUser("139000002%02d".format(it), "好友$it", "0.00")["id"].asInt
            addFollow(2, id)
            addFollow(id, 2)
        }
        val home = home("13800000002")
        home.clickTab(1)
        // Checks the adapter's itemCount and not childCount, because ten rows need not all be laid
        // out on screen.
        assertTrue(waitFor { home.findViewById<RecyclerView>(R.id.mFriendRv)?.adapter?.itemCount == 10 })
        // autoLoadMore returns true only when it actually starts a load, so this asserts that
        // paging began.
        assertTrue(home.findViewById<SmartRefreshLayout>(R.id.mFriendSrl).autoLoadMore())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the footer's pull-up animation
        // The second page brings only the eleventh friend: 10 + 1.
        assertTrue(waitFor { home.findViewById<RecyclerView>(R.id.mFriendRv).adapter!!.itemCount == 11 })
    }

    @Test
    fun messagesTabListsChatsAndPinsClearsDeletes() {
        addFollow(2, 1)
        val home = home("13800000002")
        home.clickTab(1)
        assertTrue(waitFor { home.findViewById<RecyclerView>(R.id.mFriendRv)?.childCount == 2 })
        // Sends one message to 小悦 first and then to 晓雨, so 晓雨's conversation is the more recent
        // one, and the order checks below rely on that.
        for (name in listOf("小悦", "晓雨")) {
            row(home.findViewById(R.id.mFriendRv), name).findViewById<View>(R.id.sChatBtn).performClick()
            val chat = TestSupport.follow(ChatActivity::class.java)
            val layout = chat.findViewById<ChatLayout>(R.id.chat_layout)
            // The input and the send button are the first EditText and the first Button in
            // depth-first order under the chat layout.
            find(layout, EditText::class.java).setText("你好$name")
            find(layout, Button::class.java).performClick()
            // Waits for both the shown message and the cleared input, so the send is complete
            // before the screen is finished.
            assertTrue(waitFor { "你好$name" in texts(layout) && find(layout, EditText::class.java).text.isEmpty() })
            chat.finish()
        }
        // Tab 2 builds the conversation layout lazily, so its presence is polled.
        home.clickTab(2)
        assertTrue(waitFor { home.findViewById<View>(R.id.mConversationLayout) != null })
        val list = find(home.window.decorView, ConversationListLayout::class.java)
        // Row 0 is not checked; the two conversations started above are expected at rows 1 and 2,
        // newest first.
        assertTrue(waitFor { rows(list).size >= 3 })
        assertEquals(listOf("晓雨", "你好晓雨"), texts(rows(list)[1]))
        assertEquals(listOf("小悦", "你好小悦"), texts(rows(list)[2]))
        row(list, "晓雨").performClick()
        assertTrue("你好晓雨" in texts(TestSupport.follow(ChatActivity::class.java).findViewById(R.id.chat_layout)))

        // Each pop call finds 小悦's row again, because pinning reorders the list and the row views
        // can change.
        pop(row(list, "小悦"), "置顶聊天")
        // Pinning moves 小悦 from row 2 to row 1, ahead of the more recent 晓雨.
        assertTrue("pinned first", waitFor { texts(rows(list)[1]).first() == "小悦" })
        pop(row(list, "小悦"), "清空消息")
        // Clearing keeps the row but drops its last-message text, so only the name is left.
        assertTrue(waitFor { texts(row(list, "小悦")) == listOf("小悦") })
        pop(row(list, "小悦"), "删除聊天")
        assertTrue(waitFor { rows(list).none { "小悦" in texts(it) } })
        // With 小悦 deleted, 晓雨 is back at row 1.
        assertEquals("晓雨", texts(rows(list)[1]).first())
    }

    /** Long-presses a conversation [row] and picks [action] in the menu that pops up. */
    private fun pop(row: View, action: String) {
        row.performLongClick()
        // Relies on Robolectric recording the most recent PopupWindow; the menu opened by the long
        // press is taken from it.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ListView>(R.id.pop_menu_list)
        // Each menu item's view is built from the adapter to match its text; the item is then
        // clicked by position, with a null view and id 0.
        menu.performItemClick(null, (0 until menu.adapter.count).first { action in texts(menu.adapter.getView(it, null, menu)) }, 0)
    }

    @Test
    fun reportPicksOneReasonAndConfirms() {
        // Built without extras; the first reason starts out selected.
        val report = Robolectric.buildActivity(ReportActivity::class.java).setup().get()
        val reasons = listOf(R.id.mReport1Tv, R.id.mReport2Tv, R.id.mReport3Tv, R.id.mReport4Tv, R.id.mReport5Tv)
            .map { report.findViewById<View>(it) }
        assertEquals(listOf(true, false, false, false, false), reasons.map { it.isSelected })
        reasons[3].performClick()
        // Selecting the fourth reason clears the first, so only one reason is selected at a time.
        assertEquals(listOf(false, false, false, true, false), reasons.map { it.isSelected })
        report.findViewById<View>(R.id.mReportBtn).performClick()
        assertTrue(waitFor { "举报成功" in TestSupport.screenText(report) })
        // The confirm button of the success dialog is found by its text anywhere under the window.
        find(report.window.decorView, TextView::class.java) { it.text == "确定" }.performClick()
        assertTrue(waitFor { report.isFinishing })
    }

    /**
     * Depth-first, root first: returns the first view of [type] that passes [test], and throws
     * NoSuchElementException if none matches.
     */
    private fun <T : View> find(root: View, type: Class<T>, test: (T) -> Boolean = { true }): T =
        all(root).filterIsInstance(type).first(test)

    /**
     * Pre-order list of [v] and every descendant; a view that is not a ViewGroup contributes only
     * itself.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}
