/*
 * Covers infrastructure outside the red-packet screens. It checks the notification ActivityTest
 * posts and where tapping it leads, and the in-app web page's title and back history. It also
 * checks rewarded video ads from two sources through AdRewardManage, and the WebSocketManager
 * singleton's connect, echo, heartbeat, close and reconnect behaviour. Every test starts StandIn
 * fresh. The socket tests share one receiver that appends each callback to got, a synchronized
 * list, so appends from other threads are safe while the test reads it.
 */
package com.dalviria.villa

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.dalviria.villa.adconfig.AdRewardManage
import com.dalviria.villa.adconfig.AdStatusValue
import com.dalviria.villa.adconfig.OpenAdSdks
import com.dalviria.villa.common.Storage
import com.dalviria.villa.https.IReceiveMessage
import com.dalviria.villa.standin.Rooms
import com.dalviria.villa.standin.StandIn
import com.dalviria.villa.webview.MyX5Webview
import com.dalviria.villa.websocket.WebSocketManager
import com.qq.e.comm.util.VideoAdValidity
import java.time.Duration
import java.util.Collections
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class InfraTest {
    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
    }

    @Test
    fun notificationOpensMain() {
        val app = App()
        Storage.saveData(app.app, "authorization", StandIn.addUser("13800000007").token)
        app.open(Intent(app.app, ActivityTest::class.java))
        val manager = app.app.getSystemService(NotificationManager::class.java)
        val n = shadowOf(manager).getNotification(999)
        assertEquals("趣抢红包", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("红包开抢中", n.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("红包", manager.getNotificationChannel(n.channelId).name)
        // Sending the content intent records a started activity, and run() lets follow() open it.
        n.contentIntent.send()
        app.run()
        assertTrue(app.screen(), app.top is MainActivity)
    }

    @Test
    @Config(shadows = [ShadowBrowser::class])
    fun webPage() {
        val app = App()
        app.open(Intent(app.app, WebviewActivity::class.java).putExtra("webviewurl", "https://server.example/h5/help"))
        val title = app.find<TextView>("title_text")
        app.until { title.text == "帮助中心" }
        // The inner view of the webview carries the ShadowBrowser shadow, through which the test
        // taps page elements.
        val page = Shadow.extract<ShadowBrowser>(app.find<MyX5Webview>("webview").view)
        page.tapButton("分享") // 页面调用 Android.onJsFunctionCalled('share')
        page.tapLink("提现说明")
        app.until { title.text == "提现说明" }
        // The first back steps back in the page history and restores the earlier title. Only the
        // second back finishes the activity.
        app.top.onBackPressed()
        app.run()
        assertEquals("帮助中心", title.text)
        assertFalse(app.top.isFinishing)
        app.top.onBackPressed()
        assertTrue(app.top.isFinishing)
    }

    @Test
    fun rewardVideo() {
        val app = App().launch()
        ShadowLog.clear()
        OpenAdSdks.init(app.app)
        val heard = mutableListOf<Any>()
        val ad = AdRewardManage(app.top) { heard.add(it) }
        ad.createAd()
        app.run()
        // Initialization success is read from the log, not from a callback.
        assertTrue(ShadowLog.getLogsForTag("穿山甲: ").any { it.msg == "接入成功" })
        val pangle = ad.mTTRewardVideoAd!!
        pangle.showRewardVideoAd(app.top)
        app.run()
        // The two ads report in different orders: this one reports complete before expose, and the
        // second reports expose before complete. Each list pins its exact order.
        with(AdStatusValue) { assertEquals(listOf(SHOW_VIDEO, COMPLETE_VIDEO, EXPOSE_VIDEO, CLOSE_VIDEO), heard) }
        assertNotSame(pangle, ad.mTTRewardVideoAd) // 关闭后重新加载
        heard.clear()
        ad.mTTGdtRewardVideoAd!!.showAD()
        app.run()
        with(AdStatusValue) { assertEquals(listOf(SHOW_VIDEO, EXPOSE_VIDEO, COMPLETE_VIDEO, CLOSE_VIDEO), heard) }
        // The second ad is still valid after it has played and closed.
        assertEquals(VideoAdValidity.VALID, ad.mTTGdtRewardVideoAd!!.checkValidity())
    }

    /** 优量汇广告还没加载好就展示：回调报错，代码重新加载，再展示就能播 */
    @Test
    fun rewardVideoErrorReloads() {
        val app = App().launch()
        val heard = mutableListOf<Any>()
        val ad = AdRewardManage(app.top) { heard.add(it) }
        ad.createAd()
        ad.mTTGdtRewardVideoAd!!.showAD()
        app.run()
        assertEquals(listOf<Any>(AdStatusValue.ERROR_VIDEO), heard)
        assertEquals(VideoAdValidity.VALID, ad.mTTGdtRewardVideoAd!!.checkValidity())
        ad.mTTGdtRewardVideoAd!!.showAD()
        app.run()
        assertEquals(AdStatusValue.CLOSE_VIDEO, heard.last())
    }

    private val got: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private val receiver = object : IReceiveMessage {
        override fun onConnectSuccess() { got.add("连接成功") }
        override fun onConnectFailed() { got.add("连接失败") }
        override fun onClose() { got.add("关闭") }
        override fun onMessage(text: String) { got.add(text) }
    }

    /** 调用方的用法：先在 mHandler 放主线程的 Handler（心跳用），再 init；对象里的心跳时间在测试之间要复位（重连计数在连上时归零） */
    private fun connect(url: String = ""): WebSocketManager {
        // The manager is a singleton, so the heartbeat time left by an earlier test carries over
        // unless it is reset here.
        val ws = WebSocketManager.getInstance()
        ws.sendTime = 0
        ws.mHandler = Handler(Looper.getMainLooper())
        ws.init(receiver, url)
        return ws
    }

    @Test
    fun webSocket() {
        val app = App()
        val ws = connect()
        // The first frame the manager sends after connecting comes back as an echo, so its arrival
        // shows the round trip works.
        app.until { "webSocket链接" in got } // 连上后先发的一帧，替身回显回来
        assertEquals("连接成功", got[0])
        assertTrue(ws.sendMessage("你好"))
        app.until { "你好" in got }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40)) // 一个心跳间隔
        app.until { "心跳包" in got }
        ws.close() // 主动关闭：正常关闭，不重连
        app.until { "关闭" in got }
        assertFalse("连接失败" in got)
        // After a clean close, no failure was reported and sendMessage returns false.
        assertFalse(ws.sendMessage("再见"))
    }

    @Test
    fun webSocketServerGoesAway() {
        val app = App()
        val ws = connect()
        app.until { "webSocket链接" in got }
        // Locking StandIn guards the room connection list while the server side closes the socket
        // with code 1001.
        synchronized(StandIn) { Rooms.conns.single { it.roomid == 0 }.socket!!.close(1001, "服务器关闭") }
        app.until { "关闭" in got }
        assertFalse(ws.sendMessage("在吗"))
        assertFalse(ws.mHandler!!.hasMessagesOrCallbacks()) // 心跳停了

        // 那个地址上没有 websocket 服务了：连接失败，隔 RECONNECT_MILLIS 重连，共 MAX_RECONNECT_NUM 次，再失败就不再重连
        // （替身回 404 后断开连接，每次重连都是新连接）
        got.clear()
        StandIn.routes["chat.example/ws/gone"] = { MockResponse().setResponseCode(404).setSocketPolicy(SocketPolicy.DISCONNECT_AT_END) }
        try {
            connect("/gone")
            app.until(60000) { ShadowLog.getLogsForTag("reconnect").isNotEmpty() } // 重连次数用完
        } finally {
            StandIn.routes.remove("chat.example/ws/gone")
        }
        // Exactly six failures and nothing else are recorded for the address that answers 404: no
        // success and no close.
        assertEquals(List(6) { "连接失败" }, got)
    }
}
