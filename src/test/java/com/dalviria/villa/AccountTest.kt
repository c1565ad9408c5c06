/*
 * Robolectric tests that drive login and account flows through the App helper against StandIn.
 * StandIn holds users, SMS codes, and request routes keyed by host and path. Each test seeds users
 * with addUser, acts on screens by text or view id, and waits with until for the expected top
 * activity or toast. It then checks the stored authorization token, the stored user info or
 * StandIn's user record. Some tests swap a route for a wrapper to inspect or alter one response,
 * and restore the original in finally.
 */
package com.dalviria.villa

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Storage
import com.dalviria.villa.standin.StandIn
import com.dalviria.villa.users.SettingActivity
import com.dalviria.villa.users.ZhanghuAnquanActivity
import com.dalviria.villa.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun setUp() {
        // Each test starts from a reset StandIn and adds its own users.
        StandIn.start()
        StandIn.reset()
    }

    /** 已同意协议，从桌面启动，停在登录页或首页 */
    private fun start(token: String = ""): App {
        val app = App()
        Storage.saveData(app.app, "argumentAgree", "argumentAgree")
        if (token.isNotEmpty()) Storage.saveData(app.app, "authorization", token)
        app.launch().until { app.top !is SplashActivity }
        return app
    }

    /** 改密码后应用自己发的 Intent 打开密码登录页，登录 */
    private fun passwordLogin(phone: String, password: String): App {
        val app = App()
        app.open(Intent(app.app, LoginByPassword::class.java))
        app.type("phone_value", phone).type("form_pass", password).tapId("success_submit")
        return app
    }

    @Test
    fun agreementAndPolicyTexts() {
        // Without argumentAgree saved, the launch shows the agreement links. Finishing each
        // document page returns to them, then 同意 leads to login, where the policy link works
        // again.
        val app = App().launch().run(1200)
        app.tap("《用户协议》").until { app.top is PrivacyActivity }
        assertTrue(app.texts().any { it.startsWith("趣抢红包用户协议") })
        app.top.finish()
        app.run().tap("《隐私政策》").until { app.top is PolicyActivity }
        assertTrue(app.texts().any { it.startsWith("趣抢红包隐私政策") })
        app.top.finish()
        app.run().tap("同意").until { app.top is LoginActivity }
        app.tap("《隐私政策》").until { app.top is PolicyActivity }
    }

    @Test
    fun autoLoginWithStoredToken() {
        val u = StandIn.addUser("13800000001", "abc123")
        // A token StandIn recognises goes straight to MainActivity, and screen() supplies the
        // failure message.
        val app = start(u.token)
        assertTrue(app.screen(), app.top is MainActivity)
    }

    @Test
    fun refusedTokenIsClearedAndLoginShown() {
        // No user has this token, so the app must both show login and drop the token from storage.
        val app = start("gone-token")
        assertTrue(app.screen(), app.top is LoginActivity)
        assertEquals("", Storage.getData(app.app, "authorization"))
    }

    @Test
    fun smsLoginThenSetPassword() {
        val inviter = StandIn.addUser("13800000009", "abc123")
        val app = start()
        app.type("phone_value", "13800000002").tap("获取验证码").until { app.top is LoginActivityCode }
        // Types the real code from StandIn plus the inviter's id; the check below confirms the
        // inviter link was recorded.
        app.type("phone_code_input", StandIn.codeFor("13800000002")!!).type("user_invitee", "${inviter.id}")
        app.tapId("next_step").until { app.top is LoginActivityPass }
        val u = StandIn.users.first { it.phone == "13800000002" }
        assertEquals(u.token, Storage.getData(app.app, "authorization"))
        assertEquals(inviter.id, u.inviter)
        // 服务器不认这次设置密码：提示它的话，还能再提交
        val token = u.token
        // Changing the server-side token makes the app's stored token stale, so the set-password
        // request is refused. Restoring it lets the same form submit again.
        u.token = "changed"
        app.type("form_pass", "new123").tapId("success_submit").until { app.toast() == "请先登录用户" }
        assertTrue(app.top is LoginActivityPass)
        u.token = token
        app.tapId("success_submit").until { app.top is MainActivity }
        assertEquals("new123", u.password)
    }

    @Test
    fun wrongSmsCodeShowsServerMessage() {
        val app = start()
        app.type("phone_value", "13800000003").tap("获取验证码").until { app.top is LoginActivityCode }
        // Picks a code guaranteed to differ from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        val wrong = if (StandIn.codeFor("13800000003") == "000000") "111111" else "000000"
        app.type("phone_code_input", wrong).tapId("next_step").until { app.toast() != null }
        assertEquals("验证码错误", app.toast())
        assertTrue(app.screen(), app.top is LoginActivityCode)
        // A failed verification must not store any token.
        assertEquals("", Storage.getData(app.app, "authorization"))
    }

    @Test
    fun passwordLoginStoresTokenAndUser() {
        val u = StandIn.addUser("13800000001", "abc123", 500)
        val app = passwordLogin("13800000001", "abc123")
        app.until { app.top is MainActivity }
        assertEquals(u.token, Storage.getData(app.app, "authorization"))
        // The stored user info must include the phone number.
        assertTrue(Storage.getData(app.app, "userinfo")!!.contains("13800000001"))
    }

    @Test
    fun passwordLoginRefusals() {
        StandIn.addUser("13800000001", "abc123")
        var app = passwordLogin("1380000", "abc123")
        // The two format errors are asserted without waiting. The wrong password below waits for a
        // toast other than the previous one.
        assertEquals("手机号码格式不正确", app.toast())
        app = passwordLogin("13800000001", "ab")
        assertEquals("密码格式不正确", app.toast())
        app = passwordLogin("13800000001", "wrong123")
        app.until { app.toast() != "密码格式不正确" }
        assertEquals("账号或密码错误", app.toast())
        assertTrue(app.top is LoginByPassword)
        // None of the three refusals stores a token.
        assertEquals("", Storage.getData(app.app, "authorization"))
    }

    @Test
    fun changePasswordFromAccountSecurity() {
        val u = StandIn.addUser("13800000001", "abc123")
        u.iphone = "13800000001"
        val app = start(u.token)
        Storage.saveData(app.app, "userinfo", "{}")
        app.open(Intent(app.app, ZhanghuAnquanActivity::class.java)).let { app.run(500) }
        app.tapId("tixian_box").until { app.top is PasswordActivityCode }
        // 倒计时结束后点重新获取：服务器再发一个验证码
        StandIn.codes.remove("13800000001")
        // Removing the old code first means the wait below passes only once a reload sends a new
        // one. The looper moves past 60 seconds so the countdown has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        app.tapId("code_reload_button").until { StandIn.codeFor("13800000001") != null }
        // Typing the code alone moves on to the submit page, with no button tap.
        app.type("phone_code_input", StandIn.codeFor("13800000001")!!).until { app.top is PasswordActivitySubmit }
        app.type("form_pass", "xyz789").tapId("success_submit").until { app.top is LoginByPassword }
        assertEquals("xyz789", u.password)
        // Afterwards the old password must fail and the new one must reach MainActivity.
        val old = passwordLogin("13800000001", "abc123")
        old.until { old.toast() != null }
        assertTrue(old.top is LoginByPassword)
        val now = passwordLogin("13800000001", "xyz789")
        now.until { now.top is MainActivity }
    }

    @Test
    fun resetForgottenPasswordWhileLoggedOut() {
        val u = StandIn.addUser("13800000001", "abc123")
        // code maps the real SMS code to what gets typed, so one flow covers both a wrong and a
        // correct code.
        fun reset(code: (String) -> String, password: String): App {
            val app = App()
            app.open(Intent(app.app, LoginByPassword::class.java))
            app.tap("忘记密码").until { app.top is PasswordActivity }
            app.type("phone_value", "13800000001").tapId("get_code").until { app.top is PasswordActivityCode }
            app.type("phone_code_input", code(StandIn.codeFor("13800000001")!!)).until { app.top is PasswordActivitySubmit }
            app.type("form_pass", password).tapId("success_submit")
            return app
        }
        // 新密码放在请求体里，不进地址
        val key = "server.example/red/resetpassword"
        val route = StandIn.routes.getValue(key)
        val paths = mutableListOf<String>()
        // Wraps the route to record each request path while still answering through the original
        // handler. finally puts the original back even if reset throws.
        StandIn.routes[key] = { r -> paths.add(r.raw.path!!); route(r) }
        // The lambda yields 000000 when the real code is 999999 and 999999 otherwise, so the typed
        // code is always wrong.
        val wrong = try { reset({ if (it == "999999") "000000" else "999999" }, "bad789").run(1500) } finally { StandIn.routes[key] = route }
        // single() also requires exactly one reset request, and its path must end at the endpoint.
        assertTrue(paths.single().endsWith("/red/resetpassword"))
        assertEquals("验证码错误", wrong.toast())
        assertTrue(wrong.top is PasswordActivitySubmit)
        assertEquals("abc123", u.password)
        val right = reset({ it }, "xyz789")
        right.until { right.top is LoginByPassword }
        val now = passwordLogin("13800000001", "xyz789")
        now.until { now.top is MainActivity }
    }

    @Test
    fun weChatLogin() {
        val app = start()
        app.tap("微信登录")
        // Tapping the button alone must not log anyone in.
        assertTrue(Config.authorization.isEmpty())
        // 微信的应答：它发回给 WXEntryActivity 的 Intent
        val resp = SendAuth.Resp()
        resp.code = "wx-code-1"
        // errCode 0 is the WeChat SDK's success code, and toBundle writes the response fields into
        // the extras.
        resp.errCode = 0
        val extras = Bundle()
        resp.toBundle(extras)
        val content = "weixin://sendresp?appid=wx"
        val intent = Intent(app.app, WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x27000D00)
            .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_wxapi_command_type", 1)
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"))
        // 微信的应答里没有 unionid（应用没绑开放平台时就是这样）也能登录
        val key = "api.weixin.qq.com/sns/oauth2/access_token"
        val route = StandIn.routes.getValue(key)
        // The wrapper passes the real answer through after removing unionid.
        StandIn.routes[key] = { r -> (route(r) as JSONObject).apply { remove("unionid") } }
        try {
            app.open(intent)
            app.until { app.top is MainActivity }
        } finally {
            StandIn.routes[key] = route
        }
        // single() requires that the login created exactly one user, who holds the stored token
        // and a non-empty openid.
        val u = StandIn.users.single()
        assertEquals(u.token, Storage.getData(app.app, "authorization"))
        assertTrue(u.openid.isNotEmpty())
    }

    @Test
    fun logOut() {
        val u = StandIn.addUser("13800000001", "abc123")
        val app = start(u.token)
        app.open(Intent(app.app, SettingActivity::class.java))
        app.tapId("login_out").until { app.top is LoginActivity }
        // Logging out must also blank the stored token.
        assertEquals("", Storage.getData(app.app, "authorization"))
    }

    @Test
    fun deleteAccount() {
        val u = StandIn.addUser("13800000001", "abc123")
        val app = start(u.token)
        app.open(Intent(app.app, SettingActivity::class.java))
        app.tapId("cancel_out")
        // Deletion asks for confirmation first; only confirm_ok removes the user.
        assertTrue(app.dialog() != null)
        app.tapId("confirm_ok").until { app.top is LoginActivity }
        assertNull(StandIn.users.firstOrNull { it.phone == "13800000001" })
        // After deletion the old credentials no longer log in.
        val again = passwordLogin("13800000001", "abc123")
        again.until { again.toast() != null }
        assertTrue(again.top is LoginByPassword)
    }
}
