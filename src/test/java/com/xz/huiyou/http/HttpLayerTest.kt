/*
 * Runs the app's JsonCallback and StringCallback against a JDK HttpServer on a loopback port that
 * returns a fixed body for each path. Each test sends an OkGo request, records which callback
 * methods ran and with what, and compares that list. The cases are parsed data reaching onSuccess,
 * success false turned into onError with msg and a toast, and list pages ending in onEmpty or
 * onNoMoreData. They also cover a loading dialog closing on a silent refusal and a refused
 * connection reported as a network error. The server is created in setUp and stopped in tearDown,
 * so each test gets a new port.
 */
package com.xz.huiyou.http

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import android.os.Looper
import com.kongzue.dialogx.dialogs.WaitDialog
import com.sun.net.httpserver.HttpServer
import com.xz.huiyou.TestSupport
import com.xz.huiyou.ui.activity.AboutUsActivity
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration

/** The envelope's branches through the app's JsonCallback and StringCallback, against a local server. */
@RunWith(RobolectricTestRunner::class)
class HttpLayerTest {
    private lateinit var http: HttpServer
    /**
     * This is the server's root URL with its chosen port; request paths are appended to it.
     */
    private lateinit var base: String

    /** Answers each path with its fixed body. */
    private val bodies = mapOf(
        "data" to """{"success":true,"msg":"ok","data":{"id":"7","name":"甲"}}""",
        "refused" to """{"success":false,"msg":"余额不足","data":null}""",
        "empty" to """{"success":true,"msg":"","data":{"total":0,"page":1,"page_size":20,"list":[]}}""",
        "full" to """{"success":true,"msg":"","data":{"total":3,"page":1,"page_size":2,"list":[{"id":"1"},{"id":"2"}]}}""",
        "last" to """{"success":true,"msg":"","data":{"total":3,"page":2,"page_size":2,"list":[{"id":"3"}]}}""")

    /**
     * Both fields are nullable so a body can leave either out; the page bodies carry only id.
     */
    class Item {
        var id: String? = null
        var name: String? = null
    }

    @Before
    fun setUp() {
        TestSupport.fresh()
        // Port 0 lets the system pick a free port, and 8 is the connection backlog.
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 8)
        http.createContext("/") { ex ->
            val out = bodies.getValue(ex.requestURI.path.trim('/')).toByteArray()
            // The length sent is the body's exact UTF-8 byte count, so the client reads the whole
            // text.
            ex.sendResponseHeaders(200, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
        http.start()
        base = "http://127.0.0.1:${http.address.port}/"
    }

    @After
    fun tearDown() = http.stop(0)

    /** The callback methods that ran, in order, with what each got. */
    private fun <T : Any> json(path: String, cb: (MutableList<String>) -> JsonCallback<T>): List<String> {
        val seen = mutableListOf<String>()
        OkGo.get<T>(base + path).execute(cb(seen))
        // Waits for the first callback, then idles 200 ms more so a callback that follows, such as
        // onNoMoreData after onSuccess, is also recorded.
        TestSupport.waitFor { seen.isNotEmpty() }
        TestSupport.waitFor(200) { false }
        return seen
    }

    private fun page(path: String) = json<LzyResponse<BaseListEntity<ArrayList<Item>>>>(path) { seen ->
        object : JsonCallback<LzyResponse<BaseListEntity<ArrayList<Item>>>>() {
            override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<Item>>>>) {
                // Records the page's ids in order, for example "success 1,2" for the full page.
                seen += "success " + response.body().data.list.joinToString(",") { it.id!! }
            }

            override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<Item>>>>) {
                seen += "empty"
            }

            override fun onNoMoreData(response: Response<LzyResponse<BaseListEntity<ArrayList<Item>>>>) {
                seen += "noMore"
            }

            override fun onError(response: Response<LzyResponse<BaseListEntity<ArrayList<Item>>>>) {
                // super.onError stays in so the callback's own toast shows, which the tests check.
                super.onError(response)
                seen += "error " + response.exception.message
            }
        }
    }

    private fun string(path: String): List<String> {
        val seen = mutableListOf<String>()
        // Posts one form field so the request carries a body.
        OkGo.post<String>(base + path).params("k", "v").execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                super.onSuccess(response)
                seen += "success " + response.body()
            }

            override fun onError(response: Response<String>) {
                super.onError(response)
                seen += "error"
            }
        })
        // Unlike json, this waits only for the first callback.
        TestSupport.waitFor { seen.isNotEmpty() }
        return seen
    }

    @Test
    fun dataReachesOnSuccessParsed() {
        val seen = json<LzyResponse<Item>>("data") { s ->
            object : JsonCallback<LzyResponse<Item>>() {
                override fun onSuccess(response: Response<LzyResponse<Item>>) {
                    // id, name and msg are joined with no separator, so 7, 甲 and ok give "success
                    // 7甲ok".
                    s += "success " + response.body().data.id + response.body().data.name + response.body().msg
                }
            }
        }
        assertEquals(listOf("success 7甲ok"), seen)
        // StringCallback passes the raw body through unparsed.
        assertEquals(listOf("success " + bodies["data"]), string("data"))
    }

    @Test
    fun aRefusalIsAnErrorWithTheServersMessage() {
        // success false on a page request reaches onError, with msg used both as the exception
        // message and as the toast.
        assertEquals(listOf("error 余额不足"), page("refused"))
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        // StringCallback also treats success false as an error and shows msg.
        assertEquals(listOf("error"), string("refused"))
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRefusalWithNoMessageWantedStillClosesTheLoadingDialog() {
        // The loading dialog needs an activity to show in.
        val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val seen = json<LzyResponse<Item>>("refused") { s ->
            object : JsonCallback<LzyResponse<Item>>(activity, isShowLoadingDialog = true, showErrorMsg = false) {
                override fun onStart(request: com.lzy.okgo.request.base.Request<LzyResponse<Item>, out com.lzy.okgo.request.base.Request<Any, com.lzy.okgo.request.base.Request<*, *>>>) {
                    super.onStart(request)
                    // The check runs in onStart, right after super has shown the dialog.
                    s += "dialog " + (WaitDialog.getInstance()?.isShow == true)
                }

                override fun onError(response: Response<LzyResponse<Item>>) {
                    super.onError(response)
                    s += "error"
                }
            }
        }
        TestSupport.waitFor { seen.size == 2 }
        // A second of looper time lets the dialog finish closing before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("dialog true", "error"), seen)
        assertFalse(WaitDialog.getInstance()?.isShow == true)
    }

    @Test
    fun pagesEndInOnEmptyOrOnNoMoreData() {
        // A total of 0 with an empty list calls onEmpty alone.
        assertEquals(listOf("empty"), page("empty"))
        // Page 1 of size 2 with a total of 3 leaves one item to load, so only onSuccess runs.
        assertEquals(listOf("success 1,2"), page("full"))
        // Page 2 brings the count to 3 of 3, so onSuccess is followed by onNoMoreData.
        assertEquals(listOf("success 3", "noMore"), page("last"))
    }

    @Test
    fun aFailedConnectionIsANetworkError() {
        // Binding port 0 and closing the socket at once gives a port where nothing listens, so the
        // connection is refused.
        val closed = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort } + "/"
        val seen = mutableListOf<String>()
        OkGo.get<LzyResponse<Item>>(closed + "data").execute(object : JsonCallback<LzyResponse<Item>>() {
            override fun onError(response: Response<LzyResponse<Item>>) {
                super.onError(response)
                seen += "error " + response.exception.javaClass.simpleName
            }
        })
        TestSupport.waitFor { seen.isNotEmpty() }
        assertEquals(listOf("error ConnectException"), seen)
        // The json toast only has to start with the network message, while the string one must
        // equal it.
        assertEquals(true, ShadowToast.getTextOfLatestToast()?.startsWith("网络错误，请检查网络"))
        OkGo.post<String>(closed + "data").execute(object : StringCallback() {
            override fun onError(response: Response<String>) {
                super.onError(response)
                seen += "string error"
            }
        })
        TestSupport.waitFor { seen.size == 2 }
        assertEquals("网络错误，请检查网络", ShadowToast.getTextOfLatestToast())
    }
}
