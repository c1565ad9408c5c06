/*
 * Walks a logged-in user through the red-packet screens and checks both what is shown and the
 * balances and ledgers kept by StandIn. start() stores the agreement flag and token, launches from
 * the launcher and waits for the home areas and module data. later() spaces taps beyond the app's
 * half-second guard, and drag() and pull() act out a pull-to-refresh. The shared Config fields are
 * reset before each test because they are reached through the class, not an instance.
 */
package com.dalviria.villa

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Storage
import com.dalviria.villa.standin.Batch
import com.dalviria.villa.standin.Packets
import com.dalviria.villa.standin.Rooms
import com.dalviria.villa.standin.Seat
import com.dalviria.villa.standin.StandIn
import com.dalviria.villa.standin.User
import com.google.android.material.tabs.TabLayout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PacketTest {
    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
        Config.isCanClick = true
        Config.moduleData = ""
        Config.moduleIndex = 0
    }

    /** 已登录的用户从桌面启动，等首页的专场列表出来 */
    private fun start(u: User): App {
        val app = App()
        Storage.saveData(app.app, "argumentAgree", "argumentAgree")
        Storage.saveData(app.app, "authorization", u.token)
        // Waiting on Config.moduleData as well means the module request has answered, not just the
        // home list.
        app.launch().until { app.top is MainActivity && "手气专场" in app.texts() && Config.moduleData.isNotEmpty() }
        return app
    }

    /** 应用挡住半秒内的连点：下一次点按前等一等 */
    private fun App.later(): App {
        // 600 ms of real time is more than the 500 ms window, so the next tap is not swallowed.
        Thread.sleep(600)
        return this
    }

    private fun App.visible(name: String): Boolean = find<View>(name).visibility == View.VISIBLE

    /** 手指从 view 上方按下往下拉 */
    private fun drag(view: View) {
        val at = IntArray(2)
        view.getLocationInWindow(at)
        val x = at[0] + view.width / 2f
        // Example: a view at window position (0, 100) with width 400 is pressed at (200, 120).
        // Fifteen moves of 30 px every 20 ms bring the finger to y 570, and the release at 320 ms
        // is also at 570.
        val y = at[1] + 20f
        val root = view.rootView
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..15) root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 30, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 320, MotionEvent.ACTION_UP, x, y + 450, 0))
    }

    /** 下拉刷新：拉下去开始转圈；转圈动画结束时的回调要靠 View.onAnimationEnd，Robolectric 不调它，这里代为调用 */
    private fun pull(view: View, refresh: SwipeRefreshLayout) {
        drag(view)
        // The spinner must already be on, which shows the drag itself started the refresh.
        assertTrue(refresh.isRefreshing)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Matching Config.classicAdapter by identity picks the classic list out of the several
     * ListViews on the module screen.
     */
    private fun classicRows(app: App): ListView =
        app.views().filterIsInstance<ListView>().first { it.adapter != null && it.adapter === Config.classicAdapter }

    @Test
    fun newUserPacketOnce() {
        val u = StandIn.addUser("13800000001", "abc123")
        val app = start(u)
        app.until { app.visible("new_red_box_bg") }
        // Claiming hides the box. The user then has the new-user flag, a positive balance and a
        // single ledger entry.
        app.tapId("get_new_red").until { !app.visible("new_red_box_bg") }
        assertTrue(u.newRed)
        val beans = u.beans
        assertTrue(beans > 0)
        assertEquals(listOf("新人红包"), u.ledger.map { it.title })

        // A second launch for the same user must neither show the box nor change the balance.
        val again = start(u)
        again.run(1000)
        assertFalse(again.visible("new_red_box_bg"))
        assertEquals(beans, u.beans)
    }

    @Test
    fun homeAreasOpenTheirRooms() {
        val u = StandIn.addUser("13800000001", "abc123", 20000)
        val app = start(u)
        app.tap("手气专场").until { app.top is SquareListActivity && "小试手气" in app.texts() }
        // The luck area lists its rooms with number and entry amount. Tapping one passes its id
        // and title in the intent.
        assertTrue(app.texts().containsAll(listOf("好运连连", "鸿运当头", "房间号：0031", "1000金豆")))
        app.later().tap("小试手气").until { app.top is LuckActivity }
        assertEquals("31", app.top.intent.getStringExtra("id"))
        assertEquals("小试手气", app.top.intent.getStringExtra("title"))

        val home = start(u)
        home.later().tap("经典专场").until { home.top is SquareListActivity && "新手场" in home.texts() }
        // The classic area sets Config.roomType to 2, and its rooms open PkActivity.
        assertEquals(2, Config.roomType)
        home.later().tap("新手场").until { home.top is PkActivity }
        assertEquals("新手场", home.top.intent.getStringExtra("title"))
        assertEquals("21", home.top.intent.getStringExtra("id"))
    }

    @Test
    fun roomTapChecksBeansAndUnsettledPacket() {
        val u = StandIn.addUser("13800000001", "abc123", 6000)
        val app = start(u)
        app.tap("经典专场").until { app.top is SquareListActivity && "高手场" in app.texts() }
        app.later().tap("高手场")
        // With 6000 beans, that room is refused with a toast and the list stays on screen.
        assertEquals("元宝数额不足，无法参与房间红包活动", app.toast())
        assertTrue(app.top is SquareListActivity)

        // 报了进阶场的一局还没结束：别的房间进不去，回自己那间可以
        Rooms.batches.add(Batch(Rooms.room(22)!!, "PK22-test").apply { seats.add(Seat(u.id, u.id, u.nickname)) })
        app.later().tap("新手场").until { app.toast() == "当前存在未结算红包" }
        assertTrue(app.top is SquareListActivity)
        // The seat is added straight to Rooms.batches, so no request is needed to create the
        // unsettled packet.
        app.later().tap("进阶场").until { app.top is PkActivity }
    }

    @Test
    fun roomListPullToRefresh() {
        val u = StandIn.addUser("13800000001", "abc123", 6000)
        val app = start(u)
        app.tap("手气专场").until { app.top is SquareListActivity && "小试手气" in app.texts() }
        val list = app.find<ListView>("page_list")
        val refresh = app.find<SwipeRefreshLayout>("refresh_layout")
        val before = list.adapter
        pull(list, refresh)
        // A refresh installs a new adapter, so a change of identity shows that fresh data arrived.
        // Three rooms are listed.
        app.until { list.adapter !== before && !refresh.isRefreshing }
        assertEquals(3, list.adapter.count)
    }

    @Test
    fun homePullRefreshesAndOtherTabsStillScroll() {
        val u = StandIn.addUser("13800000001", "abc123")
        // Already true, as after claiming, so the new-user box stays hidden as on the second
        // launch in newUserPacketOnce.
        u.newRed = true
        val app = start(u)
        val refresh = app.find<SwipeRefreshLayout>("refresh_layout")
        val home = app.find<ListView>("home_list")
        val before = home.adapter
        pull(home, refresh)
        app.until { home.adapter !== before && !refresh.isRefreshing }
        // 请求失败（连接断开）时也停止转圈
        val key = "api.service.example/red/homelist"
        val route = StandIn.routes.getValue(key)
        // The route is swapped for a dropped connection and restored in finally, so the rest of
        // the test sees the normal route even if waiting fails.
        StandIn.routes[key] = { MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) }
        try {
            pull(home, refresh)
            app.until { !refresh.isRefreshing }
        } finally {
            StandIn.routes[key] = route
        }

        app.tap("我的").run(1000)
        // The third fragment is the page shown by the 我的 tab. A downward drag while it is scrolled
        // must scroll it back up, not start the home refresh.
        val mine = (app.top as MainActivity).fragments[2].requireView() as ScrollView
        mine.scrollTo(0, 200)
        val scrolled = mine.scrollY
        assertTrue(scrolled > 0)
        drag(mine)
        app.run(500)
        assertTrue(mine.scrollY < scrolled)
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun modulesScreenTabsAndRules() {
        val u = StandIn.addUser("13800000001", "abc123")
        val app = start(u)
        app.tapId("module_luck").until { app.top is ModuleActivity }
        app.run(500)
        val tabs = app.find<TabLayout>("tabSegment")
        assertEquals(listOf("经典", "PK", "拼手气", "榜单"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The module screen opens on tab 2, and the pager and tab strip agree. Tapping the first
        // tab then moves the pager to 0.
        assertEquals(2, app.find<ViewPager2>("contentViewPager").currentItem)
        assertEquals(2, tabs.selectedTabPosition)
        app.tap("经典").run(500)
        assertEquals(0, app.find<ViewPager2>("contentViewPager").currentItem)

        app.tapId("view_rule").until { app.top is RuleActivity && app.find<ListView>("rule_list").adapter != null }
        // The rules screen lists four entries once its adapter arrives.
        assertEquals(4, app.find<ListView>("rule_list").adapter.count)
        assertTrue(app.texts().any { it.startsWith("经典模式") })
    }

    @Test
    fun classicPacketOpenThenRecord() {
        val u = StandIn.addUser("13800000001", "abc123", 100)
        val app = start(u)
        app.tapId("module_classic").until { app.top is ModuleActivity }
        // Three rows must be laid out before any row is clicked by position.
        app.until { classicRows(app).childCount == 3 }
        val red = Packets.classic[2]
        app.later()
        // Row 2 is Packets.classic[2]. Clicking the row itself opens the unopened-packet box.
        classicRows(app).getChildAt(2).performClick()
        app.run()
        assertTrue(app.visible("box_red_content"))
        assertEquals("趣抢红包", app.find<TextView>("box_red_user_name").text.toString())
        app.later().tap("開").until { app.find<TextView>("box_value_text").text.endsWith("金豆") }
        // The shown amount is the user's single grab on that packet, and the balance rises from
        // 100 by exactly that amount.
        val got = red.grabs.single { it.userId == u.id }.price
        assertEquals("${got}金豆", app.find<TextView>("box_value_text").text.toString())
        assertEquals(100 + got, u.beans)
        // The adapter row is marked as received once the list updates.
        app.until { Config.classicAdapter!!.data[2].isReceive == 1 }

        app.tap("查看领取详情").until { app.top is EnvelopesActivity }
        // The details screen shows the grab, one of five shares taken with the packet's total, and
        // the user's own name.
        assertTrue(app.texts().containsAll(listOf("+$got", "已领取1/5，共${red.total}金豆", "用户0001")))
    }

    @Test
    fun classicOpenedTakenAndEmptyPackets() {
        val u = StandIn.addUser("13800000001", "abc123")
        val app = start(u)
        app.tapId("module_classic").until { app.top is ModuleActivity }
        app.until { classicRows(app).childCount == 3 }

        // 别人抢完的：直接看详情，没抢到
        app.later()
        // Row 0 was emptied by others, so the details box appears without a grab.
        classicRows(app).getChildAt(0).performClick()
        app.run()
        assertTrue(app.visible("box_content"))
        assertEquals("未抢到红包", app.find<TextView>("box_value_text").text.toString())
        app.tapId("box_close_button")

        // 列表里还能開，開的时候已被别人抢完
        Packets.classic[1].shares.clear()
        app.later()
        classicRows(app).getChildAt(1).performClick()
        app.run()
        app.later().tap("開").until { app.toast() == "手慢了，红包已领完" }
        // The late open credits nothing.
        assertEquals(0, u.beans)
        app.tapId("box_red_close_button")

        // 抢过的：再点只看详情，金豆只记一次
        app.later()
        classicRows(app).getChildAt(2).performClick()
        app.run()
        app.later().tap("開").until { app.find<TextView>("box_value_text").text.endsWith("金豆") }
        val got = u.beans
        app.tapId("box_close_button").until { Config.classicAdapter!!.data[2].isReceive == 1 }
        app.later()
        classicRows(app).getChildAt(2).performClick()
        app.run()
        assertTrue(app.visible("box_content"))
        assertEquals("${got}金豆", app.find<TextView>("box_value_text").text.toString())
        // Reopening shows the same amount, with no second credit and no second ledger line.
        assertEquals(got, u.beans)
        assertEquals(1, u.ledger.size)
    }

    @Test
    fun leaderboardDayAndTotal() {
        val me = StandIn.addUser("13800000001", "abc123", 100)
        for (i in 2..6) StandIn.addUser("1380000000$i", "abc123", i * 10000)
        // Only this user gets a credit, so the day board ranks them first with 800.
        StandIn.credit(me, 800, "经典红包")
        val app = start(me)
        app.tapId("module_list").until { app.top is ModuleActivity }
        app.until { app.find<TextView>("rank_1_name").text.isNotEmpty() }
        assertEquals("用户0001", app.find<TextView>("rank_1_name").text.toString())
        assertEquals("800", app.find<TextView>("rank_1_account").text.toString())

        // The total board ranks by balance. Users 2 to 6 hold 20000 to 60000, so user 6 leads with
        // 60000.
        app.tap("总榜").until { app.find<TextView>("rank_1_name").text.toString() == "用户0006" }
        assertEquals("60000", app.find<TextView>("rank_1_account").text.toString())
        val rest = app.find<ListView>("list_ranking")
        assertEquals(3, rest.adapter.count)

        // There are six users and the list holds three. After user 2 jumps to 90000 and the board
        // is refreshed, 2, 6 and 5 lead, and the list holds 4 (40000), 3 (30000) and 1.
        StandIn.users.first { it.phone == "13800000002" }.beans = 90000
        pull(app.find<View>("switch_button"), app.find<SwipeRefreshLayout>("refresh_layout"))
        app.until { app.find<TextView>("rank_1_name").text.toString() == "用户0002" }
        // getView builds each row from the adapter directly, so the check does not depend on which
        // rows are laid out.
        assertEquals(listOf("用户0004", "用户0003", "用户0001"), (0 until 3).map { (rest.adapter.getView(it, null, rest).findViewById<TextView>(R.id.list_name)).text.toString() })
    }
}
