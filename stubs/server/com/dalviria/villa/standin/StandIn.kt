// Stand-in for the app's own game server (server.example, api.server.example, api.service.example, config-host.example, api.weixin.qq.com ...), which we don't have: plain, in memory, no admin, no persistence.
package com.dalviria.villa.standin

import java.io.FileInputStream
import java.net.InetAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.json.JSONArray
import org.json.JSONObject

/**
 * @instructions 后端替身：在 127.0.0.1 的 443（https）和 80（http）端口上应答应用请求的所有主机，
 * 按 Host 头（去掉端口）和路径在路由表中找到处理函数，数据都存在内存里
 */
object StandIn {

    // 路由表：键为 "主机/路径"，处理函数返回 JSON（JSONObject/JSONArray/String）或原样发出的 MockResponse（如 websocket 升级）
    val routes = HashMap<String, (Req) -> Any>()

    // 内存中的数据
    val users = mutableListOf<User>()
    val codes = HashMap<String, String>() // 手机号 -> 最近一次发送的短信验证码
    val withdrawals = mutableListOf<Withdrawal>()
    val wxTokens = HashMap<String, String>() // 微信 access_token -> openid
    val switches = LinkedHashMap<String, Boolean>() // 云端控制开关（config.json）

    private var nextId = 10001 // 用户ID从10001开始
    private var started = false

    // 不打印每个请求的日志（保留引用，日志级别才不会丢）
    private val serverLog: Logger = Logger.getLogger(MockWebServer::class.java.name)

    init {
        reset()
    }

    /**
     * @instructions 启动两个服务（每个 JVM 只启动一次）
     */
    @Synchronized
    fun start() {
        if (started) return
        serverLog.level = Level.WARNING
        Accounts.install()
        Welfare.install()
        Mine.install()
        Web.install()
        Rooms.install()
        GameCenter.install()
        Packets.install()

        val dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        val local = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"))

        val https = MockWebServer()
        https.setDispatcher(dispatcher)
        https.useHttps(sslContext().socketFactory, false)
        https.setProtocols(listOf(Protocol.HTTP_1_1)) // 只用 HTTP/1.1：有 Host 头，也能升级 websocket
        https.start(local, 443)

        val http = MockWebServer()
        http.setDispatcher(dispatcher)
        http.start(local, 80)
        started = true
    }

    /**
     * @instructions 清空所有数据
     */
    @Synchronized
    fun reset() {
        users.clear()
        codes.clear()
        withdrawals.clear()
        wxTokens.clear()
        switches.clear()
        Rooms.clear()
        switches["moneySwitch"] = true
        switches["tixianSwitch"] = true
        switches["yaoqingSwitch"] = true
        nextId = 10001
        GameCenter.clear()
        Packets.clear()
    }

    // 证书来自构建时用 keytool 生成的 keystore（别名 standin）
    private fun sslContext(): SSLContext {
        val password = "changeit".toCharArray()
        val keyStore = KeyStore.getInstance("JKS")
        FileInputStream(System.getProperty("standin.keystore", "target/stubs.jks")).use { keyStore.load(it, password) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keyStore, password)
        val context = SSLContext.getInstance("TLS")
        context.init(kmf.keyManagers, null, null)
        return context
    }

    // 一次请求：找到路由并计算应答，总是 HTTP 200
    @Synchronized
    private fun answer(request: RecordedRequest): MockResponse {
        val out: Any = try {
            val req = Req(request)
            routes[req.host + req.path]?.invoke(req) ?: fail("接口不存在")
        } catch (e: Exception) {
            e.printStackTrace()
            fail("服务器错误：$e")
        }
        if (out is MockResponse) return out
        return MockResponse().setResponseCode(200)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(out.toString())
    }

    /**
     * @instructions 注册路由，同一处理函数可挂在多个 "主机/路径" 上
     */
    fun route(vararg keys: String, handler: (Req) -> Any) {
        for (key in keys) routes[key] = handler
    }

    // 成功应答
    fun ok(data: Any?, msg: String = "ok"): JSONObject =
        JSONObject().put("code", 0).put("msg", msg).put("data", data ?: JSONObject.NULL)

    // 失败应答，data 为 null
    fun fail(msg: String, code: Int = 1): JSONObject =
        JSONObject().put("code", code).put("msg", msg).put("data", JSONObject.NULL)

    // 未登录或登录失效
    fun needLogin(): JSONObject = fail("请先登录用户", -1)

    /**
     * @instructions 新建用户（登录时的新用户，也给测试用），带一个可用的 token
     */
    @Synchronized
    fun addUser(phone: String, password: String = "", beans: Int = 0): User {
        val user = User(nextId++, phone, password)
        user.iphone = phone
        user.nickname = "用户" + (if (phone.length >= 4) phone.takeLast(4) else user.id.toString())
        user.beans = beans
        user.token = newToken()
        users.add(user)
        return user
    }

    fun newToken(): String = UUID.randomUUID().toString().replace("-", "")

    fun user(id: Int): User? = users.find { it.id == id }

    fun userByToken(token: String): User? = if (token.isEmpty()) null else users.find { it.token == token }

    fun codeFor(phone: String): String? = codes[phone]

    fun ledger(userId: Int): List<Entry> = user(userId)?.ledger ?: emptyList()

    // 入账（收入 goldtype 1）
    fun credit(user: User, amount: Int, title: String) {
        user.beans += amount
        user.ledger.add(Entry(System.currentTimeMillis(), amount, title, 1))
    }

    // 出账（支出 goldtype 2）
    fun debit(user: User, amount: Int, title: String) {
        user.beans -= amount
        user.ledger.add(Entry(System.currentTimeMillis(), amount, title, 2))
    }
}

/**
 * @instructions 一次请求的读取帮助：主机、路径、参数（查询串、表单、JSON 正文）、当前用户
 */
class Req(val raw: RecordedRequest) {
    val host: String = (raw.getHeader("Host") ?: "").substringBefore(":")
    val path: String = (raw.path ?: "/").substringBefore("?")
    val method: String = raw.method ?: ""
    val text: String = raw.body.clone().readUtf8()
    val query: Map<String, String> = parse((raw.path ?: "").substringAfter("?", ""))
    val form: Map<String, String> =
        if ((raw.getHeader("Content-Type") ?: "").contains("x-www-form-urlencoded")) parse(text) else emptyMap()
    val json: JSONObject = if (text.trim().startsWith("{")) JSONObject(text) else JSONObject()

    // 应用的 OkHttp 客户端发送 Authorization: <token>；validata 另带 ?token=
    val token: String = (raw.getHeader("Authorization") ?: "").ifEmpty { query["token"] ?: "" }

    val user: User? get() = StandIn.userByToken(token)

    /**
     * @instructions 取参数：先查询串，再表单，再 JSON 正文；没有时为空字符串
     */
    fun param(name: String): String {
        query[name]?.let { return it }
        form[name]?.let { return it }
        val value = json.opt(name)
        return if (value == null || value == JSONObject.NULL) "" else value.toString()
    }

    /**
     * @instructions 需要登录的接口：有用户时执行，否则应答"请先登录用户"
     */
    fun withUser(block: (User) -> Any): Any {
        val u = user ?: return StandIn.needLogin()
        return block(u)
    }

    private fun parse(text: String): Map<String, String> {
        val map = HashMap<String, String>()
        for (pair in text.split("&")) {
            if (pair.isEmpty()) continue
            map[URLDecoder.decode(pair.substringBefore("="), "UTF-8")] =
                URLDecoder.decode(pair.substringAfter("=", ""), "UTF-8")
        }
        return map
    }
}

// 把列表转成 JSONArray
fun <T> List<T>.toJson(item: (T) -> JSONObject): JSONArray {
    val array = JSONArray()
    for (x in this) array.put(item(x))
    return array
}
