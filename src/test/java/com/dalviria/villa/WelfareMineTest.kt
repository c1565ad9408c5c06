package com.dalviria.villa

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Switch
import com.dalviria.villa.adapter.DayAdapter
import com.dalviria.villa.binds.BindWxActivity
import com.dalviria.villa.binds.BindZfbActivity
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Storage
import com.dalviria.villa.standin.StandIn
import com.dalviria.villa.standin.User
import com.dalviria.villa.users.SettingActivity
import com.dalviria.villa.users.ShouzhiActivity
import com.dalviria.villa.users.TixianActivity
import com.dalviria.villa.users.YaoqingUsersActivity
import com.dalviria.villa.users.ZhanghuAnquanActivity
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * 福利页（签到、任务、福利活动、金豆）和我的页（资料、功能列表、邀请、提现、收支、账户与安全、实名、绑定、设置、个人中心）。
 */
@RunWith(RobolectricTestRunner::class)
class WelfareMineTest {
    @Before
    fun setUp() {
        StandIn.start()
        StandIn.reset()
    }

    /** 已登录过（存着 token），从桌面启动到首页 */
    private fun start(u: User): App {
        u.newRed = true // 新人红包已领过，不挡在页面上
        val app = App()
        // With the agreement flag and token stored, launch must reach MainActivity signed in.
        Storage.saveData(app.app, "argumentAgree", "argumentAgree")
        Storage.saveData(app.app, "authorization", u.token)
        app.launch().until { app.top is MainActivity }
        return app
    }

    /** 打开我的页，等资料到了 */
    private fun mine(u: User): App {
        val app = start(u)
        // The invite-code line carries the user id, so seeing it proves the profile reply for this
        // user arrived.
        app.tap("我的").until { "邀请码：${u.id}" in app.texts() }
        return app
    }

    /** 点列表第 position 行里的控件（签到格子、福利活动图标） */
    private fun App.tapIn(list: String, position: Int, id: String): App {
        // Waits until the row is drawn. getChildAt counts visible children only.
        until { find<AdapterView<*>>(list).childCount > position }
        find<AdapterView<*>>(list).getChildAt(position).findViewById<View>(app.resources.getIdentifier(id, "id", app.packageName)).performClick()
        return run()
    }

    /** 应用挡住半秒内的连点：下一次点按前等一等 */
    private fun App.later(): App {
        // Real sleep of 600 ms, a margin over the half-second window.
        Thread.sleep(600)
        return this
    }

    /** 按返回键关掉当前页 */
    private fun App.back(): App {
        // finish() skips any back handling of the page. run(500) lets the previous activity come
        // back.
        top.finish()
        return run(500)
    }

    private fun App.clip(): String =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun App.visible(name: String): Boolean = find<View>(name).visibility == View.VISIBLE

    // 1. 每日签到：点今天的宝箱，弹出获得金豆，金豆入账，格子打开，顶上的金豆跟着变
    @Test
    fun dailySignIn() {
        val u = StandIn.addUser("13800000001", "abc123", 12000)
        val app = start(u)
        app.tap("福利").until { app.find<AdapterView<*>>("day_list").childCount == 7 }
        assertTrue("金豆：12000" in app.texts())
        // Day 0 pays 1000: 12000 + 1000 = 13000 on the server, and the header catches up after
        // that.
        app.tapIn("day_list", 0, "day_icon").until { "获得1000金豆" in app.texts() }
        assertEquals(13000, u.beans)
        app.until { "金豆：13000" in app.texts() }
        val grid = app.find<AdapterView<*>>("day_list")
        assertTrue((grid.adapter as DayAdapter).data[0].opened)
        app.tap("开心收下")
        assertFalse(app.visible("box_bottom"))
    }

    // 2. 任务：完成的任务点领取，领取成功，弹出该任务的金豆，入账，按钮变成已发放
    @Test
    fun taskReward() {
        val u = StandIn.addUser("13800000001", "abc123", 12000)
        // Signing in today completes the sign-in task, so its claim button shows. Claiming pays
        // 500: 12000 + 500 = 12500.
        u.signDays.add(LocalDate.now()) // 今天已签到：每日签到任务完成
        val app = start(u)
        app.tap("福利").until { "领取" in app.texts() }
        assertTrue(app.texts().containsAll(listOf("每日签到", "1/1", "邀请1位好友", "0/1", "未完成")))
        app.tap("领取").until { "已发放" in app.texts() }
        assertEquals("领取成功", app.toast())
        assertTrue("获得500金豆" in app.texts())
        assertEquals(12500, u.beans)
    }

    // 3. 福利活动：四个入口，点开进入红包模块页；顶上是金豆余额
    @Test
    fun gamesGridAndBalance() {
        val u = StandIn.addUser("13800000001", "abc123", 12000)
        val app = start(u)
        app.tap("福利").until { "金豆：12000" in app.texts() }
        // Adapter count rather than childCount, so all four entries count even if some are not
        // drawn.
        assertEquals(4, app.find<AdapterView<*>>("activity_list").count)
        app.tapIn("activity_list", 2, "logosrc").until { app.top is ModuleActivity }
    }

    // 4. 我的：头像、昵称、邀请码、金豆和元；点邀请码复制；云端配置打开金额、邀请横幅和提现行
    @Test
    fun profile() {
        val u = StandIn.addUser("13800000001", "abc123", 13500)
        val app = mine(u)
        // 13500 beans is shown as 1.35 yuan, i.e. 10000 beans per yuan.
        assertTrue(app.texts().containsAll(listOf("用户0001", "13500", "（1.35元）", "金豆提现", "收支明细", "设置")))
        assertTrue(app.visible("user_money_box") && app.visible("user_banner"))
        app.tap("邀请码：${u.id}")
        assertEquals("已复制", app.toast())
        assertEquals(u.id.toString(), app.clip())

        // 打开我的后资料还没到就离开了：晚到的应答不再碰已销毁的页面
        val again = start(u)
        val key = "server.example/api/users/info"
        val route = StandIn.routes.getValue(key)
        // Wraps the saved handler, so the reply is the normal one, only 1 s late. The finally
        // block puts it back.
        StandIn.routes[key] = { r -> Thread.sleep(1000); route(r) }
        try {
            again.find<TabLayout>("pageTab").getTabAt(2)!!.select()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // Tears the top activity down after 500 ms of looper time, before the 1 s reply.
            again.stack.last().pause().stop().destroy()
            // 2 s of real time lets the reply land, then idle runs what it posted. The check
            // passes if nothing throws.
            Thread.sleep(2000)
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            StandIn.routes[key] = route
        }
    }

    // 5. 功能列表：金豆提现、收支明细、设置各开各的页
    @Test
    fun menuRows() {
        val app = mine(StandIn.addUser("13800000001", "abc123"))
        app.later().tap("金豆提现").until { app.top is TixianActivity }
        app.back().later().tap("收支明细").until { app.top is ShouzhiActivity }
        app.back().later().tap("设置").until { app.top is SettingActivity }
    }

    // 6. 邀请好友：横幅 → 邀请页（邀请码、二维码、复制码和链接）→ 我的邀请：人数、金豆、好友
    @Test
    fun inviteFriends() {
        val u = StandIn.addUser("13800000001", "abc123")
        // The invitee should show up as one invite worth 2000 beans.
        val f = StandIn.addUser("13900000002")
        f.inviter = u.id
        f.nickname = "好友甲"
        val app = mine(u)
        app.tapId("user_banner").until { app.top is YaoqingUsersActivity }
        assertTrue(u.id.toString() in app.texts())
        app.tap("复制")
        assertEquals(u.id.toString(), app.clip())
        app.tap("复制邀请链接")
        assertEquals("http://share.example/", app.clip())
        app.tapId("icon_erweima")
        // The QR icon opens argument_dialog.
        assertTrue(app.visible("argument_dialog"))
        app.tap("我的邀请").until { "邀请人数：1" in app.texts() }
        assertTrue(app.texts().containsAll(listOf("获得金豆：2000", "好友甲", "+2000")))
    }

    // 7 + 11. 提现：已实名，选支付宝还没绑定 → 去绑定 → 绑好回来 → 1元 → 确认 → 提现成功，金豆扣掉
    @Test
    fun withdrawToBoundAlipay() {
        val u = StandIn.addUser("13800000001", "abc123", 30000)
        u.name = "张三"
        u.idcard = "110101199001011234"
        val app = mine(u)
        app.later().tap("金豆提现").until { "30000" in app.texts() }
        app.tap("支付宝")
        assertTrue("提现需实名认证并绑定支付宝" in app.texts())
        app.tap("去绑定").until { app.top is ZhanghuAnquanActivity && "13800000001" in app.texts() }
        app.later().tap("支付宝").until { app.top is BindZfbActivity }
        // Binding returns to account security. back() then reaches withdrawal, which now reports
        // that it is ready.
        app.type("account_value", "zhang@alipay").tap("确认绑定").until { app.top is ZhanghuAnquanActivity }
        app.back().until { "已完成实名认证和账号绑定，可直接提现" in app.texts() }
        // 1 yuan = 10000 beans, so 30000 − 10000 = 20000 after the request.
        app.later().tap("1元").later().tap("立即提现")
        assertTrue("是否确认提现，1-3个工作日到账" in app.texts())
        app.tap("确定").until { app.top is WithdrawalSuccessActivity }
        assertEquals("提现申请成功", app.toast())
        assertEquals(20000, u.beans)
        val w = StandIn.withdrawals.single()
        // Alipay is recorded with typeid 2 and the account that was just bound.
        assertEquals("2" to "zhang@alipay", w.typeid to w.account)
    }

    // 8. 收支明细：收入一侧和支出一侧来自金豆流水，总收入、总支出、当前金豆
    @Test
    fun incomeHistory() {
        val u = StandIn.addUser("13800000001", "abc123")
        StandIn.credit(u, 1000, "签到奖励")
        StandIn.credit(u, 500, "每日签到")
        // Ledger +1000, +500, −300. The page must show 1500 income, 300 expense and 1200 current
        // beans.
        StandIn.debit(u, 300, "提现")
        val app = mine(u)
        app.later().tap("收支明细").until { "签到奖励" in app.texts() && "300" in app.texts() }
        assertTrue(app.texts().containsAll(listOf("1200", "1500", "+1000元宝", "每日签到", "+500元宝")))
        assertFalse("提现" in app.texts())
        app.tap("支出").until { "-300元宝" in app.texts() }
        assertFalse("签到奖励" in app.texts())
        // 服务器不认令牌：回 code -1、没有数据，页面照常开着
        Config.authorization = "gone-token"
        val page = app.open(Intent(app.app, ShouzhiActivity::class.java)) as ShouzhiActivity
        app.until { page.getZhiResult.isNotEmpty() }.run()
        assertTrue(app.top is ShouzhiActivity)
    }

    // 9. 账户与安全：四个状态来自用户信息，各行打开实名、绑定支付宝和改密码
    @Test
    fun accountSecurity() {
        val u = StandIn.addUser("13800000001", "abc123")
        u.name = "张三"
        u.idcard = "110101199001011234"
        u.wechatcode = "wx_zhang"
        val app = mine(u)
        app.tapId("user_icon").until { app.top is ZhanghuAnquanActivity && "13800000001" in app.texts() }
        // anquan_1 and anquan_2 are the labels the real-name and WeChat tests below also read.
        // anquan_3 stays unbound here.
        assertEquals(listOf("已绑定", "已绑定", "未绑定"), listOf("anquan_1", "anquan_2", "anquan_3").map { app.find<android.widget.TextView>(it).text.toString() })
        app.tap("实名认证").until { app.top is AuthActivity }
        app.back().tap("支付宝").until { app.top is BindZfbActivity }
        app.back().tap("修改密码").until { app.top is PasswordActivityCode }
        // Opening change-password sends a code to the phone straight away.
        assertTrue("验证码已发送至13800000001" in app.texts())
    }

    // 10. 实名认证：没有手机号的微信用户从"手机号"行进来，填姓名、身份证、手机号，确认后存下，回来显示已认证
    @Test
    fun realNameWithPhone() {
        // A user with an empty phone, so the phone row leads to real-name verification.
        val u = StandIn.addUser("")
        val app = mine(u)
        app.tapId("user_icon").until { app.top is ZhanghuAnquanActivity && "未认证" in app.texts() }
        app.tap("手机号").until { app.top is AuthActivity && "提现前请先完成实名认证" in app.texts() }
        app.type("name_value", "李四").type("card_value", "110101199001011234").type("phone_value", "13700000003")
        // Submit and confirm. The server user now holds the three values, and the page shows the
        // new phone.
        app.tap("提交认证").tap("确定").until { app.top is ZhanghuAnquanActivity && "13700000003" in app.texts() }
        assertEquals("绑定成功", app.toast())
        assertEquals(Triple("李四", "110101199001011234", "13700000003"), Triple(u.name, u.idcard, u.iphone))
        assertEquals("已绑定", app.find<android.widget.TextView>("anquan_1").text.toString())
        // Reopening shows the stored name, locks the card field and hides both submit markers.
        app.tap("实名认证").until { app.top is AuthActivity && app.find<EditText>("name_value").text.toString() == "李四" }
        assertFalse(app.find<EditText>("card_value").isEnabled)
        assertFalse(app.visible("auth_submit") || app.visible("is_auth_ed"))
    }

    // 11. 绑定微信：账户与安全 → 微信 → 填账号 → 绑定成功，回来显示已绑定
    @Test
    fun bindWechat() {
        val u = StandIn.addUser("13800000001", "abc123")
        val app = mine(u)
        app.tapId("user_icon").until { app.top is ZhanghuAnquanActivity && "13800000001" in app.texts() }
        app.tap("微信").until { app.top is BindWxActivity }
        app.type("account_value", "wx_zhang").tap("确认绑定").until { app.top is ZhanghuAnquanActivity }
        // The status label updates after the return, so the test waits for it.
        app.until { app.find<android.widget.TextView>("anquan_2").text.toString() == "已绑定" }
        assertEquals("wx_zhang", u.wechatcode)
    }

    // 12. 设置：声音开关存下、下次启动读回；联系客服复制客服号；协议行打开协议页
    @Test
    fun settings() {
        val app = mine(StandIn.addUser("13800000001", "abc123"))
        app.later().tap("设置").until { app.top is SettingActivity }
        // Toggling stores the string "true" under sound_switch.
        app.tapId("swh_status")
        assertEquals("true", Storage.getData(app.app, "sound_switch"))
        app.tap("联系客服")
        assertEquals("123456789", app.clip())
        app.tap("用户协议").until { app.top is PrivacyActivity }
        app.back().tap("隐私政策").until { app.top is PolicyActivity }

        // Reset to false before a fresh launch. The launch must read the stored value back, and
        // the settings switch shows it checked.
        Config.SOUND_SWITCH = false
        val again = App()
        again.launch().until { again.top is MainActivity }
        assertTrue(Config.SOUND_SWITCH)
        again.open(Intent(again.app, SettingActivity::class.java))
        assertTrue(again.find<Switch>("swh_status").isChecked)
    }

    // 13. 个人中心：同样的资料，各行打开同样的页
    @Test
    fun userCentre() {
        val u = StandIn.addUser("13800000001", "abc123", 20000)
        val app = start(u)
        // Opened by intent rather than from a tab.
        app.open(Intent(app.app, UserCenterActivity::class.java))
        app.until { "邀请码：${u.id}" in app.texts() }
        // 20000 beans → 2.0 yuan.
        assertTrue(app.texts().containsAll(listOf("用户0001", "20000", "（2.0元）")))
        app.tap("金豆提现").until { app.top is TixianActivity }
        app.back().tap("收支明细").until { app.top is ShouzhiActivity }
        app.back().tap("账户与安全").until { app.top is ZhanghuAnquanActivity }
        app.back().tap("设置").until { app.top is SettingActivity }
        app.back().tapId("user_banner").until { app.top is YaoqingUsersActivity && u.id.toString() in app.texts() }
    }

    // 规则：重复签到、未完成的任务、已领过的任务都不给金豆，只提示服务器的话
    @Test
    fun welfareRefusals() {
        val u = StandIn.addUser("13800000001", "abc123", 12000)
        u.signDays.add(LocalDate.now())
        // The received-task key is task id, "@", then the date.
        u.taskReceived.add("1@" + LocalDate.now())
        val app = start(u)
        app.tap("福利").until { "已发放" in app.texts() }
        // Day 1 has not been opened, but today is already signed, so the server refuses and the
        // cell stays closed.
        app.tapIn("day_list", 1, "day_icon").until { app.toast() == "请勿重复签到!" }
        app.until { !(app.find<AdapterView<*>>("day_list").adapter as DayAdapter).data[1].opened }
        assertFalse("获得2000金豆" in app.texts())
        // 已发放、未完成的任务点了不去领取
        app.tap("已发放").tap("未完成").run(1000)
        assertEquals("请勿重复签到!", app.toast())
        assertEquals(12000, u.beans)
    }

    // 规则：没实名不让提现；超过余额服务器拒绝；没绑的方式提示后还能换已绑的方式提现
    @Test
    fun withdrawalRefusals() {
        val u = StandIn.addUser("13800000001", "abc123", 30000)
        val app = mine(u)
        app.later().tap("金豆提现").until { "30000" in app.texts() }
        app.later().tap("1元").later().tap("立即提现")
        // Without a name and id card the request stops at the verification toast.
        assertEquals("请先认证个人信息", app.toast())
        app.back()

        u.name = "张三"
        u.idcard = "110101199001011234"
        u.wechatcode = "wx_zhang"
        app.later().tap("金豆提现").until { "30000" in app.texts() }
        // 30 yuan = 300000 beans, more than the balance, so the server refuses and 30000 stays.
        app.later().tap("30元").later().tap("立即提现").tap("确定").until { app.toast() == "金豆不足" }
        assertEquals(30000, u.beans)
        app.later().tap("支付宝").later().tap("1元").later().tap("立即提现").tap("确定")
        assertEquals("请先绑定支付宝", app.toast())
        // WeChat was bound above and 1 yuan is still selected, so 30000 − 10000 = 20000.
        app.tap("取消").tap("微信").later().tap("立即提现").tap("确定").until { app.top is WithdrawalSuccessActivity }
        assertEquals(20000, u.beans)
    }

    // 规则：手机号格式不对不提交；三项没填全点提交不弹确认框
    @Test
    fun realNameRefusals() {
        val app = mine(StandIn.addUser(""))
        app.open(Intent(app.app, AuthActivity::class.java))
        app.type("name_value", "李四").type("card_value", "110101199001011234")
        app.tap("提交认证")
        // With the phone empty, submit opens no confirm box.
        assertFalse(app.visible("auth_confirm_box"))
        app.type("phone_value", "1370000")
        app.tap("提交认证").tap("确定")
        // A 7-digit phone reaches confirm but is rejected, the page stays open and no name is
        // saved.
        assertEquals("手机号码不正确", app.toast())
        app.run(1000)
        assertTrue(app.top is AuthActivity)
        assertEquals("", StandIn.users.single().name)
    }

    // 规则：云端配置关掉时，金额、邀请横幅和提现行都不显示
    @Test
    fun configSwitchesOff() {
        // Every cloud switch is turned off before launch.
        StandIn.switches.keys.forEach { StandIn.switches[it] = false }
        val app = mine(StandIn.addUser("13800000001", "abc123"))
        app.until { !app.visible("user_banner") }
        assertFalse(app.visible("user_money_box"))
        assertFalse("金豆提现" in app.texts())
        // The income row does not depend on any switch.
        assertTrue("收支明细" in app.texts())
    }
}
