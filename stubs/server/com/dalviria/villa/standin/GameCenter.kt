// Stand-in for the game SDK's server (center.sdkhost.example/Game: InitList, GetMaterial, //Log) and the H5 pages it names (the game centre, the games), which we don't have.
package com.dalviria.villa.standin

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

import com.dalviria.villa.standin.StandIn.fail
import com.dalviria.villa.standin.StandIn.ok
import com.dalviria.villa.standin.StandIn.route

import okhttp3.mockwebserver.MockResponse
import okio.Buffer

import org.json.JSONObject

/**
 * @instructions 一个接入游戏中心的宿主应用：运营方发给它的 clientId、clientSecret 和 appkey 列表
 */
class Client(val clientId: String, val secret: String, val appKeys: List<String>, val centerId: Int, val name: String) {
    var token: String = "" // 最近一次 InitList 发出的令牌
    val devices = LinkedHashMap<String, Int>() // 包名 -> 游戏中心里的用户ID
}

/**
 * @instructions 游戏中心里的一个游戏，viewType "1" 为互动广告页，其他为普通游戏
 */
class Game(val id: Int, val name: String, val viewType: String) {
    val url: String get() = "${GameCenter.BASE}/game.html?id=$id"
    val icon: String get() = "${GameCenter.BASE}/icon.png?id=$id"

    // 游戏中心页面点开这个游戏时交给 AndroidWebView.showGameView 的参数
    fun json(): JSONObject = JSONObject().put("baseUrl", url).put("gameIcon", icon).put("gameId", id.toString()).put("viewType", viewType)
}

/**
 * @instructions 一张素材图：type 1 为横幅图（QSImage），type 2 为全屏图（QSFullImage）
 */
class Material(val appKey: String, val type: Int, val src: String, val width: Int, val height: Int)

/**
 * @instructions 游戏 SDK 的服务器：初始化（InitList）、素材（GetMaterial）、使用日志（//Log），以及游戏中心和游戏的页面
 */
object GameCenter {
    const val HOST = "center.sdkhost.example"
    const val BASE = "https://$HOST/Game"

    val clients = mutableListOf<Client>()
    val games = mutableListOf<Game>()
    val materials = mutableListOf<Material>()
    val logs = mutableListOf<Map<String, String>>() // 收到的日志行（表单参数原样保存）
    var down = false // 为 true 时服务器出错：所有接口应答 HTTP 500

    private var nextUser = 1

    fun install() {
        route("$HOST/Game/InitList") { r -> serve { initList(r) } }
        route("$HOST/Game/GetMaterial") { r -> serve { material(r) } }
        route("$HOST/Game//Log") { r -> serve { log(r) } }
        route("$HOST/Game/center.html") { r -> serve { page(centerPage(r.param("centerid").toIntOrNull() ?: 0)) } }
        route("$HOST/Game/game.html") { r -> serve { gamePage(r.param("id").toIntOrNull() ?: 0) } }
        route("$HOST/Game/icon.png") { serve { png(0xFF3366) } }
        route("$HOST/Game/material.png") { r -> serve { png(if (r.param("type") == "1") 0x33AAFF else 0xFFAA33) } }
    }

    /**
     * @instructions 清空数据，只留运营方发给本应用（趣抢红包）的客户端、它的素材和游戏中心里的游戏
     */
    fun clear() {
        clients.clear()
        games.clear()
        materials.clear()
        logs.clear()
        down = false
        nextUser = 1
        addClient("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", (1..5).map { "YOUR_GAME_APP_KEY_$it" })
        games.add(Game(1, "消消乐", "0"))
        games.add(Game(2, "互动福利", "1"))
    }

    /**
     * @instructions 登记一个宿主应用，每个 appkey 都有一张横幅素材和一张全屏素材
     */
    fun addClient(clientId: String, secret: String, appKeys: List<String>): Client {
        val client = Client(clientId, secret, appKeys, clients.size + 1, "游戏中心")
        clients.add(client)
        for (key in appKeys) {
            materials.add(Material(key, 1, "/Game/material.png?type=1", 300, 60))
            materials.add(Material(key, 2, "/Game/material.png?type=2", 360, 640))
        }
        return client
    }

    fun centerUrl(client: Client): String = "$BASE/center.html?centerid=${client.centerId}"

    private fun serve(block: () -> Any): Any = if (down) MockResponse().setResponseCode(500).setBody("") else block()

    // 初始化：clientId 和 clientSecret 对上才发令牌和游戏中心地址
    private fun initList(r: Req): Any {
        val client = clients.find { it.clientId == r.param("clientId") } ?: return fail("客户端不存在")
        if (client.secret != r.param("clientSecret")) return fail("客户端密钥错误")
        client.token = StandIn.newToken()
        val userId = client.devices.getOrPut(r.param("packageName")) { nextUser++ }
        return ok(JSONObject()
            .put("id", client.centerId)
            .put("typeid", 1)
            .put("centerurl", centerUrl(client))
            .put("name", client.name)
            .put("userid", userId.toString())
            .put("Icon", "$BASE/icon.png?id=0")
            .put("token", client.token))
    }

    // 素材：按 appkey 和 type 找
    private fun material(r: Req): Any {
        val key = r.param("appkey")
        val client = clients.find { key in it.appKeys } ?: return fail("appkey 不存在")
        val m = materials.find { it.appKey == key && it.type.toString() == r.param("type") } ?: return fail("没有素材")
        return ok(JSONObject()
            .put("materialsrc", m.src)
            .put("width", m.width.toString())
            .put("height", m.height.toString())
            .put("host", "https://$HOST")
            .put("token", client.token))
    }

    // 日志：必须有已登记的 appkey 和日志类型
    private fun log(r: Req): Any {
        if (clients.none { r.param("appkey") in it.appKeys }) return fail("appkey 不存在")
        if (r.param("log_type").isEmpty()) return fail("缺少日志类型")
        logs.add(HashMap(r.form))
        return ok(null)
    }

    // 游戏中心页面：列出游戏，点开时调 AndroidWebView.showGameView
    private fun centerPage(centerId: Int): String {
        val client = clients.find { it.centerId == centerId }
        val items = games.joinToString("\n") {
            "<li onclick='AndroidWebView.showGameView(JSON.stringify(${it.json()}))'>${it.name}</li>"
        }
        return "<html><head><title>${client?.name ?: "游戏中心"}</title></head>" +
            "<body onload='AndroidWebView.closeLoadingView()'><ul>\n$items\n</ul></body></html>"
    }

    // 游戏页面：打开后报 openGameCallback，按钮向 SDK 要激励视频
    private fun gamePage(id: Int): Any {
        val game = games.find { it.id == id } ?: return MockResponse().setResponseCode(404).setBody("")
        return page("<html><head><title>${game.name}</title><script>" +
            "function jsOpenAdCallback(r){document.getElementById('ad').innerText=r.code}</script></head>" +
            "<body onload='AndroidWebView.openGameCallback(JSON.stringify({gameId:$id,isPortrait:true}))'>" +
            "<button onclick='AndroidWebView.openAd(JSON.stringify({gameId:$id,adType:3,advertiserId:1,isjsCallback:1}))'>看视频领奖励</button>" +
            "<span id='ad'></span></body></html>")
    }

    private fun page(html: String): MockResponse =
        MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8").setBody(html)

    // 一张 8x8 的单色 PNG
    private fun png(rgb: Int): MockResponse {
        val image = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 8) for (y in 0 until 8) image.setRGB(x, y, rgb)
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png").setBody(Buffer().write(out.toByteArray()))
    }
}
