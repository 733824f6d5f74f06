/*
 * Sets up process-wide state when the app process starts. onCreate first stores the application
 * and its context in companion fields, then configures crash reporting, the shared HTTP client,
 * dialogs, screen-size adaptation, the image preview loader and the instant-messaging kit. The
 * messaging setup registers one vendor push channel chosen by device brand. A lifecycle callback
 * counts started activities to tell the messaging SDK when the app moves between foreground and
 * background; while in the background it attaches a message listener and an unread-count watcher,
 * and it removes them on return. Scene support is loaded by reflection, and a missing class is
 * only logged.
 */
package com.xz.huiyou

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.multidex.MultiDex
import com.google.firebase.iid.FirebaseInstanceId
import com.heytap.msp.push.HeytapPushManager
import com.huawei.hms.push.HmsMessaging
import com.kongzue.dialogx.DialogX
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.MemoryCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.utils.SharedPreferencesUtils
import com.meizu.cloud.pushsdk.PushManager
import com.meizu.cloud.pushsdk.util.MzSystemUtils
import com.previewlibrary.ZoomMediaLoader
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog
import com.tencent.qcloud.tim.uikit.utils.TUIKitUtils
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import com.xz.huiyou.chat.helper.ConfigHelper
import com.xz.huiyou.chat.helper.HelloChatController
import com.xz.huiyou.chat.signature.GenerateTestUserSig
import com.xz.huiyou.chat.thirdpush.HUAWEIHmsMessageService
import com.xz.huiyou.chat.thirdpush.ThirdPushTokenMgr
import com.xz.huiyou.chat.util.BrandUtil
import com.xz.huiyou.chat.util.DemoLog
import com.xz.huiyou.chat.util.MessageNotification
import com.xz.huiyou.ui.activity.SplashActivity
import com.xz.huiyou.util.TestImageLoader
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import okhttp3.OkHttpClient

class App : Application() {
    val TAG: String = App::class.java.name

    override fun onCreate() {
        super.onCreate()
        // These two assignments come first because getInstance() and the companion's
        // refresh-header creator read them; reading either lateinit field before this point throws
        // UninitializedPropertyAccessException.
        sInstance = this
        mContext = applicationContext

        QMUISwipeBackActivityManager.init(this)

        // Called only for its side effect with this context and the name "ls"; the returned helper
        // is not kept.
        SharedPreferencesUtils.getInstance(this, "ls")

        initBugly()

        initOkGo()
        initDialog()

        AutoSize.initCompatMultiProcess(this);
        AutoSizeConfig.getInstance().isCustomFragment = true//开启后 fragment也可以适配

        // Image loading for the zoomable preview library is delegated to TestImageLoader.
        ZoomMediaLoader.getInstance().init(TestImageLoader())

        initTuikit()
        registerActivityLifecycleCallbacks(StatisticActivityLifecycleCallback())
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so classes in secondary dex files can already be
        // loaded when onCreate's setup calls run.
        MultiDex.install(base)
    }

    private fun initBugly() {
        val context = applicationContext
        // 获取当前包名
        val packageName = context.packageName
        // 获取当前进程名
        val processName: String? = getProcessName(Process.myPid())
        // 设置是否为上报进程
        val strategy: CrashReport.UserStrategy = CrashReport.UserStrategy(context)
        // Only the main process uploads crash reports: its name equals the package name, so a name
        // like "com.xz.huiyou:push" would not upload. A null name, meaning cmdline could not be
        // read, is also treated as the main process so that reports are not lost.
        strategy.setUploadProcess(processName == null || processName == packageName)
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy)
        CrashReport.setUserSceneTag(applicationContext, 177449)
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. It returns null if the file cannot be opened or
     * read, and the reader is closed in finally on both paths.
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/" + pid + "/" + "cmdline"))
            var processName: String? = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName!!.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return null
    }

    private fun initDialog() {
        DialogX.init(this)
    }

    private fun initOkGo() {
        val headers: HttpHeaders = HttpHeaders()
        val builder = OkHttpClient.Builder()
        // Connect, read and write each time out after 10000 ms, that is, 10 seconds.
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS)
        builder.readTimeout(10000, TimeUnit.MILLISECONDS)
        builder.writeTimeout(10000, TimeUnit.MILLISECONDS)
        //配置cookie，不配置则不启用cookie
        builder.cookieJar(CookieJarImpl(MemoryCookieStore()))
        //其他配置
        builder.retryOnConnectionFailure(true) //默认重试
        // Both the fixed proxy and the selector give a direct connection, so requests ignore any
        // proxy configured on the device.
        builder.proxy(Proxy.NO_PROXY)
        builder
                .proxySelector(object : ProxySelector() {
                    override fun select(uri: URI): List<Proxy> {
                        return listOf(Proxy.NO_PROXY)
                    }

                    override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {
                    }
                })

        val loggingInterceptor = HttpLoggingInterceptor("OKGO")
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        loggingInterceptor.setColorLevel(Level.INFO)
        builder.addInterceptor(loggingInterceptor)
        builder.addInterceptor(loggingInterceptor)
        // The common headers object is empty here, responses are never cached, and a failed
        // request is retried once by OkGo on top of OkHttp's own connection retry.
        OkGo.getInstance().init(this)
            .setOkHttpClient(builder.build())
            .addCommonHeaders(headers)
            .setCacheMode(CacheMode.NO_CACHE)
            .setRetryCount(1)
    }

    private fun initTuikit() {
        // 初始化 TUIKit
        ///腾讯云IM：IM应用的 sdkappid
        TUIKit.init(this, GenerateTestUserSig.SDKAPPID, ConfigHelper().getConfigs())
        // 注册您的自定义监听
        registerCustomListeners()
        // OPPO离线推送初始化
        HeytapPushManager.init(this, true)
        // Only the first matching branch registers a vendor channel, after the OPPO manager has
        // already been initialised for every device. FCM is used only when OPPO push is
        // unsupported and Google services are available.
        if (BrandUtil.isBrandXiaoMi()) { // 小米离线推送
            MiPushClient.registerPush(this, "", "")
        } else if (BrandUtil.isBrandHuawei()) { // 华为离线推送
            HmsMessaging.getInstance(this).turnOnPush().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    DemoLog.i(TAG, "huawei turnOnPush Complete")
                } else {
                    DemoLog.e(
                        TAG,
                        "huawei turnOnPush failed: ret=" + task.exception.message
                    )
                }
            }
        } else if (MzSystemUtils.isBrandMeizu(this)) { // 魅族离线推送
            PushManager.register(this, "", "")
        } else if (BrandUtil.isBrandVivo()) { // VIVO离线推送
            val pushClient = PushClient.getInstance(applicationContext)
            pushClient.initialize()
        } else if (!HeytapPushManager.isSupportPush() && BrandUtil.isGoogleServiceSupport()) {
            // FCM离线推送
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        DemoLog.w(TAG, "getInstanceId failed exception = " + task.exception)
                        // On failure it returns early, so no token is handed to ThirdPushTokenMgr.
                        return@addOnCompleteListener
                    }
                    val token = task.result!!.token
                    DemoLog.i(TAG, "google fcm getToken success")
                    ThirdPushTokenMgr.getInstance().setThirdPushToken(token)
                }
        }
        // 初始化 SceneManager
        initSceneManager()
    }

    /**
     * 注册 TUIChatControllerListener 和 TUIConversationControllerListener
     */
    private fun registerCustomListeners() {
        // 通过以下方式来监听您需要的会话界面的图标、回调和点击和长按事件
        TUIKitListenerManager.getInstance().addChatListener(HelloChatController())
        // Both listeners are added right after TUIKit.init, because registerCustomListeners is
        // called only from initTuikit.
        TUIKitListenerManager.getInstance()
            .addConversationListener(HelloChatController.HelloConversationController())
    }

    /**
     * App在后台时仍需要接收消息通知
     */
    inner class StatisticActivityLifecycleCallback : ActivityLifecycleCallbacks {
        /**
         * Started minus stopped activities: 0 means no activity is visible, and 1 after an
         * increment means the app has just come to the foreground.
         */
        private var foregroundActivities = 0
        private var isChangingConfiguration = false
        private val mIMEventListener: IMEventListener = object : IMEventListener() {
            override fun onNewMessage(msg: V2TIMMessage) {
                // 如果 IMSDK 在5.0.1 及其以上的时候，即使在后台，push 服务也会下发（onNewMessage）回调
                val needNotify = TUIKitUtils.compareVersion(
                    V2TIMManager.getInstance().version,
                    "5.0.1"
                ) < 0
                if (needNotify) {
                    MessageNotification.getInstance().notify(msg)
                }
            }
        }
        /**
         * Forwards each unread total to the badge updater using the application context. It is
         * registered only while the app is in the background.
         */
        private val mUnreadWatcher =
            ConversationManagerKit.MessageUnreadWatcher { count -> HUAWEIHmsMessageService.updateBadge(this@App, count) }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            DemoLog.i(TAG, "onActivityCreated bundle: $savedInstanceState")
            // 从保存的状态重建时，重新从启动页进入
            if (savedInstanceState != null) {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // Application context, not from an Activity. Every activity recreated from a saved
                // bundle triggers this.
                val intent = Intent(activity, SplashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                this@App.startActivity(intent)
            }
        }

        override fun onActivityStarted(activity: Activity) {
            // The pre-increment makes the 0→1 transition the foreground signal. It is skipped when
            // the preceding stop was a configuration change.
            if (++foregroundActivities == 1 && !isChangingConfiguration) {
                DemoLog.i(TAG, "application enter foreground")
                V2TIMManager.getOfflinePushManager().doForeground(object : V2TIMCallback {
                    override fun onSuccess() {
                        DemoLog.i(TAG, "doForeground success")
                    }

                    override fun onError(code: Int, desc: String) {
                        DemoLog.e(TAG, "doForeground err = $code, desc = $desc")
                    }
                })
                // Undoes what onActivityStopped added on entering the background, so the listener
                // and watcher stay attached only while no activity is started.
                TUIKit.removeIMEventListener(mIMEventListener)
                ConversationManagerKit.getInstance().removeUnreadWatcher(mUnreadWatcher)
                MessageNotification.getInstance().cancelTimeout()
            }
            // Cleared after every start so a configuration flag recorded at one stop cannot
            // suppress a later real return.
            isChangingConfiguration = false
        }

        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {
            // 应用在后台
            if (--foregroundActivities == 0) {
                DemoLog.i(TAG, "application enter background")
                val unreadCount = ConversationManagerKit.getInstance().getUnreadTotal()
                V2TIMManager.getOfflinePushManager().doBackground(
                    unreadCount,
                    object : V2TIMCallback {
                        override fun onSuccess() {
                            DemoLog.i(TAG, "doBackground success")
                        }

                        override fun onError(code: Int, desc: String) {
                            DemoLog.e(TAG, "doBackground err = $code, desc = $desc")
                        }
                    })
                // Added here and removed at the next foreground transition, so each background
                // period attaches them once.
                TUIKit.addIMEventListener(mIMEventListener)
                ConversationManagerKit.getInstance().addUnreadWatcher(mUnreadWatcher)
            }
            // Recorded on every stop so that the next start can tell a configuration restart from
            // a real return. onActivityStarted clears it after each start so it only affects that
            // one start.
            isChangingConfiguration = activity.isChangingConfigurations
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private fun initSceneManager() {
        try {
            // The class is looked up by name, and its init(App, String, String) is invoked with a
            // null receiver because it is called as a static method.
            val sceneManagerClass: Class<*> =
                Class.forName("com.xz.huiyou.chat.scenes.SceneManager")
            val init: Method = sceneManagerClass.getMethod(
                "init",
                App::class.java,
                String::class.java,
                String::class.java
            )
            init.invoke(null, sInstance, licenseUrl, licenseKey)
            // Reached only if the lookup and invocation succeed; any of the four caught exceptions
            // leaves isSceneEnable false and is only logged.
            isSceneEnable = true
        } catch (e: ClassNotFoundException) {
            TUIKitLog.e(TAG, "initTUIKitLive error: " + e.message)
        } catch (e: NoSuchMethodException) {
            TUIKitLog.e(TAG, "initTUIKitLive error: " + e.message)
        } catch (e: IllegalAccessException) {
            TUIKitLog.e(TAG, "initTUIKitLive error: " + e.message)
        } catch (e: InvocationTargetException) {
            TUIKitLog.e(TAG, "initTUIKitLive error: " + e.message)
        }
    }

    companion object {
        /**
         * Assigned in onCreate; read later by the refresh-header creator set up in the companion
         * init.
         */
        lateinit var mContext: Context
        const val licenseUrl = ""
        const val licenseKey = ""
        lateinit var sInstance: App
        const val CLICK_TIME_INTERVAL: Long = 500
        /**
         * Becomes true only after initSceneManager has called init successfully.
         */
        var isSceneEnable = false

        @JvmStatic
        fun getInstance(): App {
            return sInstance
        }

        /**
         * This block runs when the companion is initialised, before onCreate. That ordering is
         * allowed because it only stores creator lambdas: mContext is read each time a refresh
         * layout builds its header, by which point onCreate has set it.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout -> //使用MaterialHeader
                MaterialHeader(context).setColorSchemeColors(ContextCompat.getColor(mContext, R.color.baseRed))
            }
            // Every refresh layout without its own footer gets a classic footer with its drawable
            // size set to 20.
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
                ClassicsFooter(context).setDrawableSize(20F)
            }
        }
    }
}
