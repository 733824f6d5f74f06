package com.xz.huiyou

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.lzy.okgo.utils.SharedPreferencesUtils
import com.xz.huiyou.entity.UserEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.SmsCodes
import server.StandInServer
import java.io.File
import java.io.FileOutputStream

/** What the app's tests share: the stand-in server, a looper that runs until the server answers, the screen's text. */
object TestSupport {

    /** Starts the stand-in server with its seed and forgets what an earlier test stored in the app's preferences. */
    fun fresh() {
        StandInServer.start()
        StandInServer.reset()
        SharedPreferencesUtils.clear()
    }

    /**
     * Logs the seeded user with [phone] in as LoginActivity does: an SMS code, api/login through the
     * app's own OkGo (whose cookie jar keeps the session) and the user saved.
     */
    fun login(phone: String = "13800000001"): UserEntity {
        var user: UserEntity? = null
        OkGo.post<LzyResponse<UserEntity>>(Urls.LOGIN).params("phone", phone).params("code", SmsCodes.send(phone))
            .execute(object : JsonCallback<LzyResponse<UserEntity>>() {
                override fun onSuccess(response: Response<LzyResponse<UserEntity>>) {
                    user = response.body().data
                }
            })
        if (!waitFor { user != null }) throw AssertionError("login of $phone failed")
        AppInfoUtils.saveUser(user)
        return user!!
    }

    /** Runs the main looper until [done] holds (the app's requests run on OkHttp's threads); false after [millis]. */
    fun waitFor(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The next activity that the app starts, created and resumed; null when none starts within [millis]. */
    fun next(millis: Long = 10_000): Activity? {
        var intent: Intent? = null
        val end = System.currentTimeMillis() + millis
        while (intent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: null.also { Thread.sleep(20) }
        }
        val started = intent ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, started).setup().get()
    }

    /** The next activity that the app starts, which must be a [type]. */
    fun <T : Activity> follow(type: Class<T>): T {
        val activity = next() ?: throw AssertionError("no activity was started")
        return type.cast(activity) ?: throw AssertionError("started ${activity.javaClass.name}, not ${type.name}")
    }

    /** The visible text under [view], in drawing order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is TextView) return listOf(view.text.toString()).filter { it.isNotBlank() }
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }

    fun screenText(activity: Activity): List<String> = texts(activity.window.decorView)

    /** Draws the activity's window into target/<name>.png (with @GraphicsMode(NATIVE)). */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
