// Stand-in for the app's own game server (server.example ...) and WeChat sign-in (api.weixin.qq.com), which we don't have: accounts, tokens, SMS codes, bound accounts, remote config.
package com.dalviria.villa.standin

import java.security.MessageDigest
import kotlin.random.Random

import com.dalviria.villa.standin.StandIn.fail
import com.dalviria.villa.standin.StandIn.needLogin
import com.dalviria.villa.standin.StandIn.ok
import com.dalviria.villa.standin.StandIn.route

import org.json.JSONObject

/**
 * @instructions 账号：登录、用户信息、验证码、密码、注销、新人红包、绑定、云端配置、微信授权
 */
object Accounts {

    const val INVITE_PRICE = 2000 // 每邀请一位好友，邀请人得到的金豆

    fun install() {
        route("server.example/api/users/validata") { r -> if (r.user != null) ok(null) else needLogin() }
        route("server.example/api/users/login", "api.server.example/red/login", handler = ::login)
        route("server.example/api/users/info", "api.server.example/red/getInfo") { r -> r.withUser { ok(info(it)) } }
        route("server.example/api/code/send", "api.server.example/red/send", handler = ::sendCode)
        route("server.example/red/resetpassword", "api.server.example/red/resetpassword", handler = ::resetPassword)
        route("server.example/api/users/clear", "api.server.example/red/delaccount") { r ->
            r.withUser {
                StandIn.users.remove(it)
                ok(null, "注销成功")
            }
        }
        route("server.example/api/users/isnewred", "api.server.example/red/isnewred") { r ->
            r.withUser { ok(JSONObject().put("result", !it.newRed)) }
        }
        route("server.example/api/users/newred", "api.server.example/red/newred") { r -> r.withUser(::newRed) }
        route("server.example/red/bindpay", "api.server.example/red/bindpay") { r -> r.withUser { bindPay(r, it) } }
        route("config-host.example/config.json") {
            val config = JSONObject()
            for ((key, value) in StandIn.switches) config.put(key, value)
            config
        }
        route("api.weixin.qq.com/sns/oauth2/access_token", handler = ::wxAccessToken)
        route("api.weixin.qq.com/sns/userinfo", handler = ::wxUserInfo)
    }

    // 用户信息，每个字段都给出
    fun info(u: User): JSONObject = JSONObject()
        .put("id", u.id)
        .put("nickname", u.nickname)
        .put("headsrc", u.headsrc)
        .put("iphone", u.iphone)
        .put("goldcount", u.beans)
        .put("price", u.price)
        .put("idcard", u.idcard)
        .put("name", u.name)
        .put("wechatcode", u.wechatcode)
        .put("alipaycode", u.alipaycode)
        .put("bankcode", u.bankcode)

    // 登录：1 密码，2 短信验证码（新手机号即注册），3 微信（新 openid 即注册）
    private fun login(r: Req): Any {
        val user: User
        when (r.param("logintype")) {
            "1" -> {
                val password = r.param("password")
                user = StandIn.users.find { it.phone == r.param("username") && it.password.isNotEmpty() && it.password == password }
                    ?: return fail("账号或密码错误")
            }
            "2" -> {
                val phone = r.param("username")
                val code = StandIn.codes[phone]
                if (code == null || code != r.param("code")) return fail("验证码错误")
                StandIn.codes.remove(phone)
                user = StandIn.users.find { it.phone == phone } ?: register(phone, r.param("invitee"))
            }
            "3" -> {
                val openid = r.param("openid")
                if (openid.isEmpty()) return fail("微信授权失败")
                user = StandIn.users.find { it.openid == openid } ?: StandIn.addUser("").also {
                    it.openid = openid
                    it.nickname = r.param("nickname")
                    it.headsrc = r.param("headsrc")
                }
            }
            else -> return fail("登录方式错误")
        }
        user.token = StandIn.newToken()
        // 密码、验证码登录读顶层 token，微信登录读 data.token
        return JSONObject().put("code", 0).put("msg", "登录成功").put("token", user.token)
            .put("data", JSONObject().put("token", user.token))
    }

    // 新手机号注册，邀请码是邀请人的用户ID
    private fun register(phone: String, invitee: String): User {
        val user = StandIn.addUser(phone)
        val inviter = invitee.trim().toIntOrNull()?.let { StandIn.user(it) }
        if (inviter != null) {
            user.inviter = inviter.id
            StandIn.credit(inviter, INVITE_PRICE, "邀请好友")
        }
        return user
    }

    // 发送短信验证码：记下6位随机码
    private fun sendCode(r: Req): Any {
        val phone = r.param("iphone")
        if (phone.isEmpty()) return fail("请输入手机号")
        StandIn.codes[phone] = String.format("%06d", Random.nextInt(1000000))
        return ok(null, "发送成功")
    }

    // 重置密码：带了验证码就核对发到该手机号的验证码、改该手机号用户的密码（不用登录），否则改 token 的用户
    private fun resetPassword(r: Req): Any {
        val code = r.param("code")
        if (code.isEmpty()) return r.withUser { setPassword(r, it) }
        val phone = r.param("iphone")
        if (StandIn.codes[phone] != code) return fail("验证码错误")
        val user = StandIn.users.find { it.phone == phone || it.iphone == phone } ?: return fail("用户不存在")
        StandIn.codes.remove(phone)
        return setPassword(r, user)
    }

    private fun setPassword(r: Req, u: User): Any {
        val password = r.param("password")
        if (password.isEmpty()) return fail("密码不能为空")
        u.password = password
        return ok(null, "修改成功")
    }

    // 领取新人红包，每人一次，金额随机
    private fun newRed(u: User): Any {
        if (u.newRed) return fail("新人红包已领取")
        val amount = Random.nextInt(10, 51) * 100
        u.newRed = true
        StandIn.credit(u, amount, "新人红包")
        return ok(JSONObject().put("goldcount", amount), "领取成功")
    }

    // 绑定实名和提现账户：给了值的字段才更新
    private fun bindPay(r: Req, u: User): Any {
        fun given(key: String, set: (String) -> Unit) {
            val value = r.param(key)
            if (value.isNotEmpty() && value != "null") set(value)
        }
        given("name") { u.name = it }
        given("idcard") { u.idcard = it }
        given("iphone") { u.iphone = it }
        given("wechatcode") { u.wechatcode = it }
        given("alipaycode") { u.alipaycode = it }
        given("bankcode") { u.bankcode = it }
        return ok(null, "绑定成功")
    }

    // 微信：用授权 code 换 access_token，openid 由 code 算出
    private fun wxAccessToken(r: Req): Any {
        // Unlike WeChat's endpoint, which also requires appid, secret and grant_type and accepts
        // each code only once, this one reads only code. Any non-empty code is accepted, and the
        // same code gives the same openid on every call, because the openid is "o" plus the first
        // 27 hex digits of the code's SHA-1.
        val code = r.param("code")
        if (code.isEmpty()) return JSONObject().put("errcode", 40029).put("errmsg", "invalid code")
        val openid = "o" + hex(code).take(27)
        val accessToken = StandIn.newToken()
        // Tokens stored here are never removed and never expire. The response still reports
        // expires_in 7200, WeChat's two-hour lifetime, and WeChat rejects a token after that.
        StandIn.wxTokens[accessToken] = openid
        return JSONObject()
            .put("access_token", accessToken)
            .put("expires_in", 7200)
            .put("refresh_token", StandIn.newToken())
            .put("openid", openid)
            .put("scope", "snsapi_userinfo")
            .put("unionid", "u" + hex(openid).take(27))
    }

    // 微信：access_token 对应用户的资料
    private fun wxUserInfo(r: Req): Any {
        // Only access_token is looked up, and the openid parameter that WeChat's endpoint also
        // takes is not read. Apart from openid, nickname and unionid, the profile fields are the
        // same fixed values for every user, where WeChat returns each user's own.
        val openid = StandIn.wxTokens[r.param("access_token")]
            ?: return JSONObject().put("errcode", 40001).put("errmsg", "invalid credential, access_token is invalid or not latest")
        return JSONObject()
            .put("openid", openid)
            .put("nickname", "微信用户" + openid.takeLast(4))
            .put("sex", 0)
            .put("country", "中国")
            .put("province", "广东")
            .put("city", "深圳")
            .put("headimgurl", "")
            .put("unionid", "u" + hex(openid).take(27))
    }

    private fun hex(text: String): String =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
