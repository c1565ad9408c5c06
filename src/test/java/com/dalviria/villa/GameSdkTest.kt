/*
 * Exercises the game SDK screens end to end against the GameCenter routes on StandIn. The web side
 * is played by calling the AndroidWebView bridge object directly, because no JavaScript runs.
 * LoadHistory replaces the WebView shadow so that every loadUrl, including javascript: callbacks
 * to the page, is kept in order, and adCodes reads ad result codes back out of that history. Host
 * ad listeners are proxies that record method names. initAllSlots swaps in an ad configuration
 * before the SDK opens its pages, which is why openCentre and openGame accept a setup step.
 */
package com.dalviria.villa

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import com.dalviria.villa.standin.Game
import com.dalviria.villa.standin.GameCenter
import com.dalviria.villa.standin.StandIn
import com.qs.sdk.gamesdk.AdInfo
import com.qs.sdk.gamesdk.AdQsGameSdk
import com.qs.sdk.gamesdk.FullScreenAdActivity
import com.qs.sdk.gamesdk.GameActivity
import com.qs.sdk.gamesdk.GameAdInfo
import com.qs.sdk.gamesdk.GameCenterActivity
import com.qs.sdk.gamesdk.HuDongJmActivity
import com.qs.sdk.gamesdk.QSFullImage
import com.qs.sdk.gamesdk.QSImage
import com.qs.sdk.gamesdk.callback.JzTTInterAdListenerCallBack
import com.qs.sdk.gamesdk.callback.JzTTRewardVideoAdListenerCallBack
import com.qs.sdk.gamesdk.callback.QsFullViewCallBack
import com.qs.sdk.gamesdk.http.BaseRequest
import com.qs.sdk.gamesdk.http.HttpsUrlRequest
import com.qs.sdk.gamesdk.http.RequestDispatcher
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/** 记下 WebView 载入过的每个地址（页面收到的 javascript: 回调也在里面） */
@Implements(WebView::class)
class LoadHistory : ShadowWebView() {
    /**
     * One history per WebView instance, kept for the page's whole life, so code lists grow across
     * requests instead of starting over.
     */
    val urls = mutableListOf<String>()

    @Implementation
    override fun loadUrl(url: String) {
        urls.add(url)
        super.loadUrl(url)
    }

    var backOn: Thread? = null // goBack 是在哪个线程上调用的

    @Implementation
    override fun goBack() {
        // Recorded before delegating, so tests can compare it with the main looper's thread.
        backOn = Thread.currentThread()
        super.goBack()
    }
}

/**
 * 游戏 SDK：从 TestActivity 打开游戏中心、从中心打开游戏、页面要广告、素材图、使用日志
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LoadHistory::class])
class GameSdkTest {
    private val app = App()
    /**
     * Evaluated on every access, so it sees the clients present after reset(). The centre URL and
     * device counts below are checked against this client.
     */
    private val client get() = GameCenter.clients.first()

    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
        Settings.Secure.putString(app.app.contentResolver, Settings.Secure.ANDROID_ID, "a148faa8d76b100a")
        // These listener fields are reached through the class rather than an instance, so a
        // recorder left by one test would otherwise hear another test's ads.
        AdQsGameSdk.ttRewardVideoCallBack = null
        AdQsGameSdk.ttInterCallBack = null
    }

    private fun web(name: String): WebView = app.find(name)
    private fun urls(name: String): List<String> = Shadow.extract<LoadHistory>(web(name)).urls

    // 页面收到的 jsOpenAdCallback 的 code，按先后
    private fun adCodes(name: String = "game_webView"): List<String> =
        urls(name).filter { it.startsWith("javascript:jsOpenAdCallback(") }.map { Regex("\"code\":\"(\\d+)\"").find(it)!!.groupValues[1] }

    // 页面一侧调用 AndroidWebView 的方法（Robolectric 的 WebView 不跑 JavaScript）
    private fun page(name: String, call: (Any) -> Unit) {
        // The non-null assertion fails at once when the page has no bridge registered. run() then
        // lets anything the bridge posted to the main thread take effect.
        call(shadowOf(web(name)).getJavascriptInterface("AndroidWebView")!!)
        app.run()
    }

    /**
     * The cast ties this helper to the game page inside GameCenterActivity. HuDongJmActivity pages
     * are driven through page() with their own bridge type.
     */
    private fun openAd(json: String) = page("game_webView") { (it as GameCenterActivity.JsBridge).openAd(json) }

    // 真机上页面调桥的方法时在桥自己的线程里，不在主线程
    private fun pageOnBridgeThread(name: String, call: (Any) -> Unit) {
        val bridge = shadowOf(web(name)).getJavascriptInterface("AndroidWebView")!!
        // join() makes the bridge call finish on its own thread first, then run() drains whatever
        // it posted to the main looper.
        thread { call(bridge) }.join()
        app.run()
    }

    // 用户点了页面里的链接；返回 WebViewClient 是否自己处理了
    private fun click(name: String, link: String): Boolean {
        val w = web(name)
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link))
        // The client is called directly, with an anchor hit-test result set for the link. Nothing
        // is loaded unless the client itself calls loadUrl, which LoadHistory then records.
        return shadowOf(w).webViewClient.shouldOverrideUrlLoading(w, link)
    }

    // 手指按下再抬起（刷新、关闭按钮听的是触摸）
    private fun touch(name: String) {
        val v = app.find<View>(name)
        // Both events carry time zero at position 0,0, so only the down-then-up order reaches the
        // view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        app.run()
    }

    private fun <T> recorder(type: Class<T>, heard: MutableList<String>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ -> heard.add(m.name); null })

    /** TestActivity（它的 Intent）→「打开游戏中心」→ 游戏中心页面载入 */
    private fun openCentre(setup: () -> Unit = {}) {
        app.open(Intent(app.app, TestActivity::class.java))
        // setup runs after TestActivity exists but before the centre opens, which is where
        // initAllSlots can replace the ad configuration.
        setup()
        app.tapId("button_test")
        // Waiting for a recorded URL, and not just the activity, means the init request has
        // answered and the centre page has been loaded.
        app.until { app.top is GameActivity && urls("webView").isNotEmpty() }
    }

    /** 游戏中心页面点开一个游戏 */
    private fun openGame(game: Game, setup: () -> Unit = {}) {
        openCentre(setup)
        // The game's JSON is what the centre page would pass. Its viewType picks the next screen:
        // 0 and 1 are shown in openGameFromCentre.
        page("webView") { (it as GameActivity.JsBridge).showGameView(game.json().toString()) }
        // Any screen other than the centre counts, so the same helper serves both game page types.
        app.until { app.top !is GameActivity }
    }

    @Test
    fun openGameCentre() {
        openCentre()
        assertEquals(listOf(GameCenter.centerUrl(client)), urls("webView"))
        assertEquals(View.GONE, app.find<View>("loading_viewg").visibility)
        assertEquals(1, client.devices[app.app.packageName]) // 服务器认出了这个应用
    }

    @Test
    fun openGameFromCentre() {
        val game = GameCenter.games.first { it.viewType == "0" }
        openGame(game)
        // A viewType 0 game opens GameCenterActivity and loads its URL exactly once. The loading
        // overlay and the game icon stay up until the page reports the game started.
        assertTrue(app.top is GameCenterActivity)
        assertEquals(listOf(game.url), urls("game_webView"))
        app.until { app.find<ImageView>("game_loading").drawable != null } // 游戏图标
        assertEquals(View.VISIBLE, app.find<View>("loading_viewg").visibility)

        // openGameCallback from the page takes the loading overlay down.
        page("game_webView") { (it as GameCenterActivity.JsBridge).openGameCallback("{\"gameId\":${game.id},\"isPortrait\":true}") }
        assertEquals(View.GONE, app.find<View>("loading_viewg").visibility)
        touch("game_refresh")
        // reloadInvocations counts reload() calls, so each refresh touch must reload exactly once.
        assertEquals(1, shadowOf(web("game_webView")).reloadInvocations)
        // Back finishes the game page, and follow() pops it and resumes the centre.
        touch("game_back")
        assertTrue(app.top is GameActivity)

        val hd = GameCenter.games.first { it.viewType == "1" }
        page("webView") { (it as GameActivity.JsBridge).showGameView(hd.json().toString()) }
        // A viewType 1 game opens HuDongJmActivity instead, and its close button also returns to
        // the centre.
        assertTrue(app.top is HuDongJmActivity)
        assertEquals(listOf(hd.url), urls("game_webView"))
        app.tapId("jum_hd_close")
        assertTrue(app.top is GameActivity)
    }

    @Test
    fun pageAsksForAd() {
        val heard = mutableListOf<String>()
        AdQsGameSdk.ttRewardVideoCallBack = recorder(JzTTRewardVideoAdListenerCallBack::class.java, heard)
        openGame(GameCenter.games.first())
        // Cleared after opening the game, so only callbacks from the requests below are compared.
        heard.clear()

        openAd("{\"gameId\":1,\"advertiserId\":1,\"adType\":3,\"isjsCallback\":1}") // 穿山甲竖屏激励视频
        // For one rewarded video, the page receives code 10 and then 0. The host listener hears
        // show, complete and close in that order, with other callback names filtered out.
        assertEquals(listOf("10", "0"), adCodes())
        assertEquals(listOf("onAdShow", "onVideoComplete", "onAdClose"), heard.filter { it.startsWith("onAd") || it == "onVideoComplete" })

        openAd("{\"gameId\":1,\"advertiserId\":2,\"adType\":3,\"isjsCallback\":1}") // 广点通激励视频
        // adCodes reads the whole history, so the second advertiser's pair is appended after the
        // first.
        assertEquals(listOf("10", "0", "10", "0"), adCodes())
    }

    @Test
    fun materialImages() {
        app.open(Intent(app.app, TestActivity::class.java))
        val root = app.top.findViewById<ViewGroup>(android.R.id.content)
        val image = QSImage(app.top)
        root.addView(image)
        image.showAppKey("YOUR_GAME_APP_KEY_1")
        // Waits in real time for the image view to add its single child.
        app.until { image.childCount == 1 }
        val density = app.app.resources.displayMetrics.density
        // Worked example: at density 1.5, 300 × 1.5 + 0.5 = 450.5, which truncates to 450 pixels.
        assertEquals((300 * density + 0.5f).toInt(), image.getChildAt(0).layoutParams.width)

        val heard = mutableListOf<String>()
        val full = QSFullImage(app.top)
        root.addView(full)
        full.setListenr(recorder(QsFullViewCallBack::class.java, heard))
        full.showAppKey("YOUR_GAME_APP_KEY_2")
        // The full-screen image is ready once qs_full_image has a click listener. Skipping then
        // reports onADSkip to the listener and hides the whole view.
        app.until { app.find<View>("qs_full_image").hasOnClickListeners() }
        app.tapId("shape_corner_down") // 跳过
        assertEquals(listOf("onADSkip"), heard)
        assertEquals(View.GONE, full.visibility)

        // Clicking the small image's child opens the game centre. Only the last loaded URL is
        // compared, so earlier loads in that WebView do not matter.
        image.getChildAt(0).performClick()
        app.until { app.top is GameActivity && urls("webView").isNotEmpty() }
        assertEquals(GameCenter.centerUrl(client), urls("webView").last())
    }

    @Test
    fun usageLog() {
        val game = GameCenter.games.first()
        openGame(game)
        openAd("{\"gameId\":1,\"advertiserId\":2,\"adType\":3,\"isjsCallback\":1}")
        touch("game_back")
        // Waits for the exit line (type 6), logged after leaving the game page. The game's lines
        // must then contain open, ad request and exit types, in any order, since a set is
        // compared.
        app.until { GameCenter.logs.any { it["log_type"] == "6" } }
        val lines = GameCenter.logs.filter { it["infoid"] == game.id.toString() }
        assertEquals(setOf("1", "9", "6"), lines.map { it["log_type"] }.toSet()) // 打开、要广告、退出
        // Every line for the game carries the app key, the ANDROID_ID from setUp as uuid, and the
        // user and centre ids the server handed out when the centre opened.
        assertTrue(lines.all { it["appkey"] == "YOUR_GAME_APP_KEY_5" && it["uuid"] == "a148faa8d76b100a" })
        val user = client.devices.values.single().toString() // InitList 给的用户和游戏中心
        assertTrue(lines.all { it["userid"] == user && it["centerid"] == client.centerId.toString() })
        assertTrue(GameCenter.logs.any { it["log_type"] == "1" && it["infoid"] == "" }) // 游戏中心自己打开
    }

    /** 换成每种广告位都有的配置（宿主用 jzInitGame 给的） */
    private fun initAllSlots(empty: Boolean = false) {
        // Two AdInfo entries, for advertiser ids 1 and 2, each with every slot named. For example,
        // advertiser 2's vertical full-screen slot is FV_2. With empty set, every slot id is an
        // empty string instead.
        val info = GameAdInfo()
        info.setClientId("YOUR_CLIENT_ID")
        info.setClientSecret("YOUR_CLIENT_SECRET")
        info.setAdInfoList((1..2).map { id ->
            AdInfo().apply {
                setAdvertiserId(id)
                setAppId("APP_$id")
                val slot = { name: String -> if (empty) "" else "${name}_$id" }
                setRewardVideoVerticalId(slot("RV"))
                setRewardVideoHorizontalId(slot("RH"))
                setFullVideoVerticalId(slot("FV"))
                setFullVideoHorizontalId(slot("FH"))
                setNativebannerId(slot("BN"))
                setInterId(slot("IN"))
                setLoadingNativeId(slot("SP"))
            }
        })
        // Given as the host's configuration before any game page opens, so the ad requests below
        // read these slots.
        AdQsGameSdk.getInstance().jzInitGame(app.app, info, null, true)
    }

    @Test
    fun adRules() {
        val heard = mutableListOf<String>()
        AdQsGameSdk.ttInterCallBack = recorder(JzTTInterAdListenerCallBack::class.java, heard)
        openGame(GameCenter.games.first()) { initAllSlots() }
        val game = app.top

        openAd("{\"advertiserId\":3,\"adType\":3}") // 没有的广告商
        openAd("{\"advertiserId\":1,\"adType\":8}") // 没有的广告类型
        openAd("{\"advertiserId\":2,\"adType\":5}") // 广点通没有全屏视频
        // Requests naming an unknown advertiser or type, or full-screen video from advertiser 2,
        // send the page nothing and open no screen.
        assertEquals(emptyList<String>(), adCodes())
        assertTrue(app.top === game)

        openAd("{\"advertiserId\":1,\"adType\":5}") // 穿山甲全屏视频：播完再关闭，页面只收到一次完成
        assertEquals(listOf("0"), adCodes())
        openAd("{\"advertiserId\":1,\"adType\":1}") // 穿山甲 banner
        // The banner is added to bannerLayout as its single child.
        assertEquals(1, app.find<ViewGroup>("bannerLayout").childCount)

        openAd("{\"advertiserId\":1,\"adType\":2}") // 穿山甲开屏：全屏页
        assertTrue(app.top is FullScreenAdActivity)
        // The splash-type ad is reported through the interstitial listener installed above.
        assertEquals(listOf("onTTInterAdShow"), heard)
        app.tap("跳过")
        assertTrue(app.top === game)
        // Only the first two callbacks are checked, so later ones do not fail the test.
        assertEquals(listOf("onTTInterAdShow", "onTTInterAdSkip"), heard.take(2))
    }

    @Test
    fun adFailsToLoad() {
        val heard = mutableListOf<String>()
        AdQsGameSdk.ttRewardVideoCallBack = recorder(JzTTRewardVideoAdListenerCallBack::class.java, heard)
        openGame(GameCenter.games.first()) { initAllSlots(empty = true) }
        // before is the number of codes the page had already received, so only codes from the
        // requests below are counted.
        heard.clear()
        val before = adCodes().size

        openAd("{\"advertiserId\":1,\"adType\":3}") // 穿山甲加载失败：宿主听到，页面没有回调
        assertEquals(listOf("onRewardVideoError"), heard)
        assertEquals(before, adCodes().size)

        openAd("{\"advertiserId\":2,\"adType\":3}") // 广点通没有可播的广告：页面收到 1
        assertTrue(adCodes().drop(before).isNotEmpty())
        assertTrue(adCodes().drop(before).all { it == "1" })
    }

    @Test
    fun initListErrors() {
        // With no clients registered, the loading overlay still goes away but nothing is loaded.
        GameCenter.clients.clear() // 服务器不认这个客户端
        app.open(Intent(app.app, TestActivity::class.java))
        app.tapId("button_test")
        app.until { app.find<View>("loading_viewg").visibility == View.GONE }
        assertEquals(emptyList<String>(), urls("webView"))

        // A back key at this point finishes GameActivity, and follow() returns to TestActivity.
        app.top.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) // 页面还没有标题
        app.run()
        assertTrue(app.top is TestActivity)
        GameCenter.down = true // 服务器出错：HTTP 500
        app.tapId("button_test")
        // A 500 answer ends the same way: the overlay is hidden and no URL is loaded.
        app.until { app.top is GameActivity && app.find<View>("loading_viewg").visibility == View.GONE }
        assertEquals(emptyList<String>(), urls("webView"))
    }

    @Test
    fun linksStayOnOwnSite() {
        val other = "https://example.com/news.html"
        openCentre()
        // A same-site link is the centre URL with an extra query part. The client returns true for
        // both links, but only the same-site one is loaded, and only once.
        val own = GameCenter.centerUrl(client) + "&tab=2"
        assertTrue(click("webView", own)) // 自己载入，只载入一次
        assertTrue(click("webView", other))
        assertEquals(listOf(GameCenter.centerUrl(client), own), urls("webView")) // 别的站点交给系统

        val game = GameCenter.games.first { it.viewType == "0" }
        page("webView") { (it as GameActivity.JsBridge).showGameView(game.json().toString()) }
        // On the game page, an outside link loads nothing either.
        click("game_webView", other)
        assertEquals(listOf(game.url), urls("game_webView"))
        touch("game_back")

        val hd = GameCenter.games.first { it.viewType == "1" }
        page("webView") { (it as GameActivity.JsBridge).showGameView(hd.json().toString()) }
        // On the HuDongJmActivity page, a same-site link is loaded and an outside one is not.
        assertTrue(click("game_webView", hd.url + "&page=2"))
        click("game_webView", other)
        assertEquals(listOf(hd.url, hd.url + "&page=2"), urls("game_webView"))
    }

    @Test
    fun pageGoesBack() {
        val main = Looper.getMainLooper().thread
        openCentre()
        // viewGoBack is called off the main thread, and the recorded thread shows that goBack
        // itself ran on the main looper, for both bridge classes.
        pageOnBridgeThread("webView") { (it as GameActivity.JsBridge).viewGoBack() }
        assertEquals(main, Shadow.extract<LoadHistory>(web("webView")).backOn)

        val hd = GameCenter.games.first { it.viewType == "1" }
        page("webView") { (it as GameActivity.JsBridge).showGameView(hd.json().toString()) }
        pageOnBridgeThread("game_webView") { (it as HuDongJmActivity.JsBridge).viewGoBack() }
        assertEquals(main, Shadow.extract<LoadHistory>(web("game_webView")).backOn)
    }

    @Test
    fun launchUrls() {
        app.open(Intent(app.app, HuDongJmActivity::class.java)) // 没有 game_url
        assertEquals(emptyList<String>(), urls("game_webView"))

        val hd = GameCenter.games.first { it.viewType == "1" }
        app.open(Intent(app.app, HuDongJmActivity::class.java).putExtra("game_url", hd.url + "&from=a%2520b"))
        // %2520 decodes once to %20. A second decode would turn it into a space, which this
        // assertion rules out.
        assertEquals(listOf(hd.url + "&from=a%20b"), urls("game_webView")) // 只解码一次
        // 宿主没有穿山甲的广告配置时要全屏视频
        page("game_webView") { (it as HuDongJmActivity.JsBridge).openAd("{\"advertiserId\":1,\"adType\":5}") }
        // Without a configuration for advertiser 1, the full-screen request opens no other screen.
        assertTrue(app.top is HuDongJmActivity)

        val centre = GameCenter.centerUrl(client) + "&from=a%2520b"
        app.open(Intent(app.app, GameActivity::class.java).putExtra("url", centre))
        // GameActivity decodes its url extra the same single time.
        assertEquals(listOf(GameCenter.centerUrl(client) + "&from=a%20b"), urls("webView"))
    }

    @Test
    fun fullVideoCompletesOnce() {
        openCentre { initAllSlots() }
        page("webView") { (it as GameActivity.JsBridge).openAd("{\"advertiserId\":1,\"adType\":5}") }
        // One full-screen video gives exactly one 0 on the centre page, and again below on the
        // HuDongJmActivity page.
        assertEquals(listOf("0"), adCodes("webView"))

        val hd = GameCenter.games.first { it.viewType == "1" }
        page("webView") { (it as GameActivity.JsBridge).showGameView(hd.json().toString()) }
        page("game_webView") { (it as HuDongJmActivity.JsBridge).openAd("{\"advertiserId\":1,\"adType\":5}") }
        assertEquals(listOf("0"), adCodes())
    }

    @Test
    fun requests() {
        val heard = LinkedBlockingQueue<String>()
        // ask sends a BaseRequest through the shared dispatcher. setup runs in init, so headers
        // exist before enqueue, and both outcomes land on a queue that the test thread polls.
        fun ask(path: String, setup: BaseRequest.() -> Unit = {}) = RequestDispatcher.getInstance().enqueue(object : BaseRequest(path) {
            init { setup() }
            override fun getUrl() = GameCenter.BASE + urlSuffix
            override fun onSuccess(code: Int, response: String) { heard.add("成功 $code $response") }
            override fun onFailure(code: Int, response: String) { heard.add("失败 $code") }
        })
        // The route echoes the request's user header back as JSON, which shows that request
        // headers are sent.
        StandIn.route("${GameCenter.HOST}/Game/who") { r -> JSONObject().put("user", r.raw.getHeader("user") ?: "") }
        ask("/who") { headers["user"] = "7" } // 请求自己的头
        // poll waits up to 8 s and returns null on timeout, which then fails the comparison.
        assertEquals("成功 200 {\"user\":\"7\"}", heard.poll(8, TimeUnit.SECONDS))
        GameCenter.down = true // 服务器出错：HTTP 500
        ask("/InitList")
        assertEquals("失败 500", heard.poll(8, TimeUnit.SECONDS))

        // 服务器分块传输、不给长度时也把文件写下来
        StandIn.route("${GameCenter.HOST}/Game/chunked.png") { MockResponse().setChunkedBody("PNG-DATA", 3) }
        val dir = File(app.app.cacheDir, "dl")
        val get = object : BaseRequest("") {
            override fun getUrl() = ""
            override fun onSuccess(code: Int, response: String) {}
            override fun onFailure(code: Int, response: String) {}
        }
        // With isDownload and filePath set, execute writes the body to temp.png in that directory
        // and returns success, although the chunked answer carries no length.
        get.isDownload = true
        get.filePath = dir.path
        assertEquals("success", HttpsUrlRequest(GameCenter.BASE + "/chunked.png").execute(get))
        assertEquals("PNG-DATA", File(dir, "temp.png").readText())
    }
}
