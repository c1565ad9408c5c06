package com.dalviria.villa

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Domain
import com.dalviria.villa.common.Storage
import com.dalviria.villa.standin.Rooms
import com.dalviria.villa.standin.StandIn
import com.dalviria.villa.standin.User
import okio.ByteString
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PkLuckTest {
    /**
     * Set by module(). Tests compare its beans, id and ledger with what the screen shows.
     */
    lateinit var u: User

    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
        // These globals outlive a single test in the same JVM. Emptying moduleData makes the wait
        // on "node" in module() wait for fresh data instead of passing at once.
        Domain.pkFinish = 0
        Domain.fragmentName = ""
        Config.moduleData = ""
        Config.isCanClick = true
    }

    /** 已登录，从桌面启动到首页，点模块入口进入模块页的某个标签 */
    private fun module(entry: String, beans: Int = 20000): App {
        val app = App()
        // With the agreement flag and the token stored, launch has to land on MainActivity as a
        // signed-in user, which the next wait expects.
        Storage.saveData(app.app, "argumentAgree", "argumentAgree")
        // The default of 20000 is the base that ticket prices are subtracted from, e.g. 20000 −
        // 1000 = 19000 after joining.
        u = StandIn.addUser("13800000009", "abc123", beans)
        Storage.saveData(app.app, "authorization", u.token)
        app.launch().until { app.top is MainActivity }
        app.until { Config.moduleData.contains("node") }
        // The module page counts as ready only once a text starting with the entry-bean label is
        // drawn.
        app.tapId(entry).until { app.top is ModuleActivity && app.texts().any { it.startsWith("入场金豆") } }
        return app
    }

    /** 滚到并点列表 list 的第 position 行 */
    private fun tapRow(app: App, list: String, position: Int): App {
        val lv = app.find<ListView>(list)
        // ListView only keeps views for visible rows, so after scrolling the child index is
        // position − firstVisiblePosition. For example, position 19 with rows 12..19 visible gives
        // child 7.
        lv.setSelection(position)
        app.run(100)
        lv.getChildAt(position - lv.firstVisiblePosition).performClick()
        return app.run()
    }

    /** 防快速点击（真实时间 500 毫秒）：像人一样停一下再点 */
    private fun pause() = Thread.sleep(600)

    /** 主线程时间往后走 ms（本地计时，不等网络） */
    private fun later(app: App, ms: Long): App {
        // Only the main looper clock moves, so the round's timers fire while network threads keep
        // real time. run() then settles whatever those timers posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        return app.run()
    }

    /**
     * An opened packet shows an amount line: the first character is a digit and the line ends with
     * the bean unit.
     */
    private fun opened(app: App) = app.texts().any { it.endsWith("金豆") && it.first().isDigit() }

    @Test
    fun pkMatchOpensTheRound() {
        val app = module("module_pk")
        // The ticket is charged when joining, before any match starts. The pool of 20000 equals 20
        // seats × 1000.
        app.tap("入场金豆：1000").until { app.texts().contains("门票：1000") }
        assertTrue(app.screen(), app.texts().containsAll(listOf("门票：1000", "人数：20人", "奖池：20000", "一等奖：6000")))
        assertEquals(19000, u.beans)
        // The regex accepts only 1..19 of 20, so the matching count is caught mid-match.
        app.until { app.texts().any { Regex("匹配中,([1-9]|1[0-9])/20").matches(it) } } // 每秒查询的报名人数
        app.until { app.top is PkActivity }
        // 收到开局消息的读线程回到读 socket，没有卡在消息循环里
        app.run(500)
        // Scans every live thread whose name starts with OkHttp. A frame in android.os.Looper
        // whose method name contains "loop" counts as stuck.
        assertFalse(Thread.getAllStackTraces().filterKeys { it.name.startsWith("OkHttp") }.values
            .any { st -> st.any { it.className == "android.os.Looper" && it.methodName.contains("loop") } })
        // single() also proves that joining created exactly one batch on the server.
        val batch = Rooms.batches.single()
        assertEquals(20, batch.seats.size)
        assertEquals("新手场", app.find<TextView>("title_text").text.toString())
        assertEquals(batch.code, app.top.intent.getStringExtra("batchcode"))
    }

    @Test
    fun pkMatchRefusedOrCancelled() {
        Rooms.robotEvery = 600_000 // 没有别人来报名
        val app = module("module_pk", beans = 1500)
        // With 1500 beans the 5000 tier is refused. The bottom box stays hidden and the balance
        // does not move.
        app.tap("入场金豆：5000").until { app.toast() != null }
        assertEquals("金豆不足，无法报名", app.toast())
        assertEquals(View.GONE, app.find<View>("box_bottom").visibility)
        assertEquals(1500, u.beans)

        // Waits for an acknowledged server connection in room 21 before quitting. Like every conns
        // read in this file, it runs under the StandIn lock.
        app.tap("入场金豆：1000").until { synchronized(StandIn) { Rooms.conns.any { it.roomid == 21 && it.acked } } }
        app.tapId("box_red_close_button")
        assertTrue(app.screen(), app.texts().contains("确定退出匹配吗，退出后报名费用不作退回。"))
        app.tap("取消")
        // Cancel keeps the match going, so the box stays visible.
        assertEquals(View.VISIBLE, app.find<View>("box_bottom").visibility)
        app.tapId("box_red_close_button").tap("确定")
        assertEquals(View.GONE, app.find<View>("box_bottom").visibility)
        app.until { synchronized(StandIn) { Rooms.conns.isEmpty() } } // 连接已关闭
        assertTrue(Rooms.batches.single().seats.isEmpty()) // 退出了这一局
        // 1500 − 1000 = 500.
        assertEquals(500, u.beans) // 门票不退
        app.run(3000)
        // After 3 s of looper time the app is still on the module page and has not entered a
        // round.
        assertTrue(app.top is ModuleActivity)
    }

    @Test
    fun pkRoundThenRanking() {
        // A small robotEvery lets the seats fill; compare 600_000 in the test above, where nobody
        // else signs up.
        Rooms.robotEvery = 20
        val app = module("module_pk")
        app.tap("入场金豆：1000").until { app.top is PkActivity }
        val batch = Rooms.batches.single()
        // The header reads 2/20 after 20 s. It reads 20/20 after another 18 × 20 s, and one more
        // 20 s ends the round.
        later(app, 20_000)
        assertTrue(app.screen(), app.texts().contains("当前红包2/20"))
        // 第 2 个红包发出后再开第 1 个、第 2 个：各自的编号
        for (i in 0..1) {
            pause()
            tapRow(app, "page_list", i)
            pause()
            app.tap("開").until { opened(app) }
            // The amount shown must equal the user's last ledger entry, which is the server credit
            // for this claim.
            assertTrue(app.screen(), app.texts().contains("${u.ledger.last().amount}金豆"))
            // Row i maps to packets[i], so rows 0 and 1 claim the first two packets and not only
            // the newest one.
            assertTrue(batch.packets[i].claims.containsKey(u.id))
            app.tapId("box_close_button")
        }
        pause()
        tapRow(app, "page_list", 0) // 已开过的不再弹出
        assertEquals(View.GONE, app.find<View>("box_bottom").visibility)

        later(app, 18 * 20_000L)
        assertTrue(app.screen(), app.texts().contains("当前红包20/20"))
        pause()
        tapRow(app, "page_list", 19)
        pause()
        app.tap("開").until { opened(app) }
        assertTrue(batch.packets[19].claims.containsKey(u.id))
        // Sums what the user grabbed in this batch. Packets the user did not claim count 0.
        val grabbed = batch.packets.sumOf { it.claims[u.id]?.price ?: 0 }

        later(app, 20_000).until { app.top is ModuleActivity && app.texts().contains("一等奖 +6000") }
        val first = batch.ranking.first()
        // The top-ranked player's nickname and score are shown next to the first prize.
        assertTrue(app.screen(), app.texts().containsAll(listOf(first.first.nickName, first.second.toString(), "6000")))
        val prize = u.ledger.filter { it.title.endsWith("等奖") }.sumOf { it.amount }
        // Balance = 20000 − 1000 ticket + grabbed + prizes, where prizes are ledger entries whose
        // title ends with the prize suffix.
        assertEquals(19000 + grabbed + prize, u.beans)

        app.tap("再来一局").until { app.top is PkActivity }
        assertEquals(2, Rooms.batches.size)
        // Playing again charges another 1000, so 19000 becomes 18000 on top of grabbed + prize,
        // and a second batch exists.
        assertEquals(18000 + grabbed + prize, u.beans)
        val next = Rooms.batches.last() // 新的一局，不是刚结束的那局
        assertEquals(next.code, app.top.intent.getStringExtra("batchcode"))
        later(app, 20_000)
        pause()
        tapRow(app, "page_list", 0)
        pause()
        app.tap("開").until { opened(app) }
        assertTrue(next.packets[0].claims.containsKey(u.id))
    }

    @Test
    fun pkRoundLeftEarlyShowsNoRanking() {
        Rooms.robotEvery = 20
        val app = module("module_pk")
        app.tap("入场金豆：1000").until { app.top is PkActivity }
        // A back press asks for confirmation, and cancel keeps the round open.
        app.top.onBackPressed()
        app.run()
        assertTrue(app.screen(), app.texts().contains("确定退出PK，退出后报名费用不作退回。"))
        app.tap("取消")
        assertTrue(app.top is PkActivity)
        // view_back shows the same dialog. After confirming, 1 s of looper time returns to the
        // module page.
        app.tapId("view_back").tap("确定").run(1000)
        assertTrue(app.screen(), app.top is ModuleActivity)
        assertTrue(app.screen(), !app.texts().contains("再来一局"))
        // No ranking, no prize and no refund: the balance stays at the post-ticket 19000.
        assertEquals(19000, u.beans)
        // 21 × 20 s is longer than the whole 20-packet round in pkRoundThenRanking, so a pkFinish
        // of 0 shows this round was never marked finished.
        later(app, 21 * 20_000L) // 离开后这一局的计时不再跑，不会标成打完
        assertEquals(0, Domain.pkFinish)
    }

    @Test
    fun rankingShownOnce() {
        Rooms.robotEvery = 20
        val app = module("module_pk")
        app.tap("入场金豆：1000").until { app.top is PkActivity }
        later(app, 20 * 20_000L).until { app.top is ModuleActivity && app.texts().contains("再来一局") }
        // Closes the ranking dialog before switching tabs.
        app.tapId("box_cancel_button")
        // 换到拼手气再回到 PK：不再弹出上一局的排名
        app.tap("拼手气").run(500)
        app.tap("PK").run(2000)
        assertTrue(app.screen(), !app.texts().contains("再来一局"))
    }

    @Test
    fun luckRoom() {
        Rooms.luckEvery = 600_000 // 连上后只推来一个
        val app = module("module_luck")
        app.tap("入场金豆：1000").until { app.top is LuckActivity }
        assertEquals("小试手气", app.find<TextView>("title_text").text.toString())
        // 房间里已有 3 个红包，连上后推来一个新的
        app.until { app.find<ListView>("page_list").adapter.count == 4 }
        // 二进制消息同样进到正在显示的房间
        val packet = JSONObject().put("id", 999).put("nickName", "好运").put("headSrc", "").put("price", 1000)
            .put("count", 5).put("addTimeFmt", "12:00").put("isReceive", 0)
        // Sent as a binary frame on room 31's server socket, holding the StandIn lock.
        synchronized(StandIn) { Rooms.conns.single { it.roomid == 31 }.socket!!.send(ByteString.encodeUtf8(packet.toString())) }
        app.until { app.find<ListView>("page_list").adapter.count == 5 }
        // The pushed packet is the fourth in room 31, after the three that were already there.
        val pushed = Rooms.luckRooms.getValue(31).packets[3].first
        pause()
        tapRow(app, "page_list", 3)
        pause()
        app.tap("開").until { opened(app) }
        val got = pushed.claims.getValue(u.id).price
        assertTrue(app.screen(), app.texts().contains("${got}金豆"))
        // Entering the luck room charged nothing, so the balance is 20000 + got.
        assertEquals(20000 + got, u.beans)
        pause()
        app.tap("查看领取详情").until { app.top is EnvelopesActivity && app.texts().contains("已领取1/5，共1000金豆") }
        assertTrue(app.screen(), app.texts().contains("+$got"))
    }

    @Test
    fun luckPacketTakenOrAlreadyOpened() {
        val app = module("module_luck")
        // Waits until at least the three preloaded packets are listed.
        app.tap("入场金豆：1000").until { app.top is LuckActivity && app.find<ListView>("page_list").adapter.count >= 3 }
        // 第一个已被别人抢完
        pause()
        tapRow(app, "page_list", 0)
        pause()
        app.tap("開").until { app.toast() != null }
        assertEquals("手慢了，红包已领完", app.toast())
        assertEquals(20000, u.beans)
        pause()
        // Tapping the same row again opens the detail page instead of the open dialog.
        tapRow(app, "page_list", 0).until { app.top is EnvelopesActivity && app.texts().contains("已领取5/5，共1000金豆") }
        assertTrue(app.screen(), app.texts().contains("很遗憾，没有抢到红包"))
        app.top.onBackPressed()
        app.run()
        // 开过的红包再点只看记录，金豆只入一次
        pause()
        tapRow(app, "page_list", 1)
        pause()
        app.tap("開").until { opened(app) }
        // Snapshot taken after the first open. Reopening row 1 only shows records, and beans >
        // 20000 proves the first open credited.
        val beans = u.beans
        app.tapId("box_close_button")
        pause()
        tapRow(app, "page_list", 1).until { app.top is EnvelopesActivity && app.texts().contains("已领取3/5，共1000金豆") }
        assertEquals(beans, u.beans)
        assertTrue(beans > 20000)
    }
}
