/*
 * Walks the app's first start under Robolectric: the splash waits for consent, agreeing opens
 * Home, and each bottom tab then shows exactly one matching fragment. The test then checks that
 * consent holds for the next start. It checks that a Home rebuilt from a saved-state Bundle goes
 * back to the splash, and that a Home destroyed soon after start does not throw.
 */
package com.xz.huiyou

import android.os.Bundle
import android.widget.TextView
import com.xz.huiyou.base.BaseFragment
import com.xz.huiyou.ui.activity.HomeActivity
import com.xz.huiyou.ui.activity.SplashActivity
import com.xz.huiyou.ui.fragment.FriendsFragment
import com.xz.huiyou.ui.fragment.HomeFragment
import com.xz.huiyou.ui.fragment.MessageFragment
import com.xz.huiyou.ui.fragment.MyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() = TestSupport.fresh()

    @Test
    fun firstRunAsksConsentThenHomeShowsEachTab() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Half a second with no started activity shows that the splash holds until the consent
        // dialog is answered.
        assertNull("no screen before consent", TestSupport.next(500))
        splash.window.decorView.findViewById<TextView>(R.id.dialogAgreeTv).performClick()
        val home = TestSupport.follow(HomeActivity::class.java)
        assertTrue(TestSupport.waitFor { home.mList.size >= 6 })

        val tabs = listOf(R.id.mHomeTab to HomeFragment::class.java, R.id.mFriendsTab to FriendsFragment::class.java,
            R.id.mMessageTab to MessageFragment::class.java, R.id.mMyTab to MyFragment::class.java)
        for ((tab, type) in tabs) {
            home.clickTab(tabs.indexOfFirst { it.first == tab })
            // The condition never holds, so this only idles the looper for the full 300 ms while
            // the tab switch settles.
            TestSupport.waitFor(300) { false }
            val shown = home.supportFragmentManager.fragments.filter { it is BaseFragment && !it.isHidden }
            // Exactly one visible BaseFragment is expected per tab, so the other tabs' fragments
            // must be hidden, not just covered.
            assertEquals(listOf(type), shown.map { it.javaClass })
        }

        // consent is kept: the next start goes straight to Home
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        TestSupport.follow(HomeActivity::class.java)

        // a screen rebuilt from saved state (the process was gone) starts again from the splash
        Robolectric.buildActivity(HomeActivity::class.java).setup(Bundle())
        TestSupport.follow(SplashActivity::class.java)

        // Home left within the 400 ms it waits before reading the switches
        val left = Robolectric.buildActivity(HomeActivity::class.java).setup()
        Thread.sleep(600)
        left.pause().stop().destroy()
        // This is again a 300 ms idle; the test passes only if the work still pending after
        // destroy runs without throwing.
        TestSupport.waitFor(300) { false }
    }
}
