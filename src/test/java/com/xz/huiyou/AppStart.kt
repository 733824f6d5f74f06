package com.xz.huiyou

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import server.StandInServer

/**
 * The start command (`mvn -q test -Dtest=AppStart`): starts the stand-in server, creates App from
 * the manifest, starts the launcher activity, follows the activity that it starts, prints the
 * visible text of the screen it reaches and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        StandInServer.start()
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launcher.component!!.className) as Class<Activity>
        var screen: Activity = Robolectric.buildActivity(type, launcher).setup().get()
        while (true) screen = TestSupport.next(3_000) ?: break
        TestSupport.waitFor(2_000) { false } // lets the screen's requests answer
        println("Reached " + screen.javaClass.name + ":")
        TestSupport.screenText(screen).forEach { println("  $it") }
        println("Screenshot: " + TestSupport.screenshot(screen, "start").absolutePath)
    }
}
