// Stand-in for the app's own game server (server.example, api.service.example), which we don't have: red-packet categories and home areas with their rooms, the unsettled-packet check, and the classic (经典) packets the platform sends.
package com.dalviria.villa.standin

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

import com.dalviria.villa.standin.StandIn.fail
import com.dalviria.villa.standin.StandIn.ok
import com.dalviria.villa.standin.StandIn.route

import org.json.JSONObject

/**
 * @instructions 红包分类下的一个房间（node），price 为入场金豆
 */
class Node(val id: Int, val price: Int, val title: String)

/**
 * @instructions 红包分类：1 经典，2 PK，3 拼手气，4 榜单；首页专场 area 不为空时列在首页，房间就是它的 node
 */
class Category(val id: Int, val title: String, val remark: String, val area: String, val nodes: List<Node>)

/**
 * @instructions 一个经典红包：平台发出，count 份随机金豆，先到先得
 */
class ClassicRed(val id: Int, val total: Int, val count: Int, val time: Long) {
    val shares = mutableListOf<Int>() // 还没领的份额
    val grabs = mutableListOf<Grab>() // 已领的
}

class Grab(val userId: Int, val nickName: String, val headSrc: String, val time: Long, val price: Int)

/**
 * @instructions 红包分类、首页专场和房间、未结算红包、经典红包
 */
object Packets {

    const val CLASSIC_COUNT = 5 // 每个经典红包的份数
    const val CLASSIC_EVERY = 180000L // 平台发经典红包的间隔（毫秒）
    const val SENDER = "趣抢红包" // 经典红包都由平台发出

    // PK 和拼手气的房间与 Rooms 的房间同号同价
    val categories = listOf(
        Category(1, "经典", "平台不间断发福利红包，点開就领", "", emptyList()),
        Category(2, "PK", "20人报名开赛，抢得最多的前三名得奖", "经典专场",
            listOf(Node(21, 1000, "新手场"), Node(22, 5000, "进阶场"), Node(23, 10000, "高手场"))),
        Category(3, "拼手气", "拼手速抢红包，金豆随机", "手气专场",
            listOf(Node(31, 1000, "小试手气"), Node(32, 5000, "好运连连"), Node(33, 10000, "鸿运当头"))),
        Category(4, "榜单", "今日和累计金豆排行", "", emptyList())
    )

    val classic = mutableListOf<ClassicRed>()

    private val random = Random()
    private var nextId = 1
    private val robots = listOf("好运来", "小锦鲤", "发财猫", "欧皇附体", "招财进宝", "大吉大利", "红包猎手")
    private val added = "2024-01-01 00:00:00"

    fun install() {
        route("server.example/api/redcategory/getlist") { ok(categories.toJson(::category)) }
        route("server.example/api/redcategory/getroomlist") { r ->
            val c = categories.find { it.id == r.param("id").toIntOrNull() } ?: return@route fail("分类不存在")
            ok(c.nodes.toJson(::node))
        }
        route("api.service.example/red/homelist") {
            ok(categories.filter { it.area.isNotEmpty() }.sortedByDescending { it.id }.toJson {
                JSONObject().put("id", it.id).put("title", it.area).put("remark", it.remark)
            })
        }
        route("server.example/red/roomlist", "api.service.example/red/roomlist") { r ->
            val c = categories.find { it.id == r.param("categoryid").toIntOrNull() } ?: return@route fail("专场不存在")
            ok(c.nodes.toJson {
                JSONObject().put("id", it.id).put("remark", it.title).put("logosrc", "")
                    .put("numbercode", String.format("%04d", it.id)).put("price", it.price)
            })
        }
        route("server.example/red/isredstatus", "api.server.example/red/isredstatus") { r -> r.withUser(::redStatus) }
        route("server.example/api/traditionred/getlist") { r ->
            r.withUser { u ->
                post()
                ok(classic.toJson { item(it, u) })
            }
        }
        route("server.example/api/traditionred/get") { r -> r.withUser { u -> ok(item(post(), u)) } }
        route("server.example/api/traditionred/open") { r -> r.withUser { open(r, it) } }
    }

    /**
     * @instructions 清空经典红包，再放上三个平台刚发过的：第一个已被抢完，第二个被抢了两份，第三个没人抢
     */
    fun clear() {
        classic.clear()
        nextId = 1
        val now = System.currentTimeMillis()
        for (i in 0 until 3) {
            val red = newRed(now - (3 - i) * 60000L)
            for (k in 0 until listOf(CLASSIC_COUNT, 2, 0)[i]) grab(red, k + 1, robots[(i + k) % robots.size], "")
        }
    }

    private fun category(c: Category): JSONObject = JSONObject()
        .put("id", c.id)
        .put("title", c.title)
        .put("remark", c.remark)
        .put("adddate", added)
        .put("status", 1)
        .put("isdelete", 0)
        .put("typeid", c.id)
        .put("orderid", c.id)
        .put("node", c.nodes.toJson(::node))

    private fun node(n: Node): JSONObject = JSONObject().put("id", n.id).put("price", n.price).put("title", n.title)

    // 未结算红包：在还没结束的一局 PK 里（报了名就算），roomid 为那一局的房间
    private fun redStatus(u: User): Any {
        val batch = Rooms.batches.lastOrNull { !it.ended && it.seats.any { s -> s.userId == u.id } } ?: return ok(null)
        return fail("当前存在未结算红包").put("roomid", batch.room.id)
    }

    private fun newRed(time: Long): ClassicRed {
        val red = ClassicRed(nextId++, (10 + random.nextInt(41)) * 100, CLASSIC_COUNT, time)
        // 随机拆成 count 份，每份至少 1
        val weights = (1..red.count).map { random.nextDouble() + 0.1 }
        val shares = weights.map { 1 + ((red.total - red.count) * it / weights.sum()).toInt() }.toMutableList()
        shares[0] += red.total - shares.sum()
        red.shares.addAll(shares)
        classic.add(red)
        return red
    }

    // 距上一个红包满间隔时平台再发一个，返回最新的
    private fun post(): ClassicRed {
        val last = classic.lastOrNull()
        if (last == null || System.currentTimeMillis() - last.time >= CLASSIC_EVERY) return newRed(System.currentTimeMillis())
        return last
    }

    // 领一份，已领过或领完时为 null
    private fun grab(red: ClassicRed, userId: Int, nickName: String, headSrc: String): Int? {
        if (red.grabs.any { it.userId == userId } || red.shares.isEmpty()) return null
        val price = red.shares.removeAt(0)
        red.grabs.add(Grab(userId, nickName, headSrc, System.currentTimeMillis(), price))
        return price
    }

    // 领取详情：price 为这个用户领到的，isReceive 1 为他领过或已领完
    private fun detail(red: ClassicRed, u: User, price: Int): JSONObject {
        val best = red.grabs.maxByOrNull { it.price }
        val format = SimpleDateFormat("HH:mm:ss")
        return JSONObject()
            .put("price", price)
            .put("isReceive", if (red.shares.isEmpty() || red.grabs.any { it.userId == u.id }) 1 else 0)
            .put("count", red.count)
            .put("sendUser", JSONObject().put("nickName", SENDER).put("price", red.total))
            .put("oldUser", red.grabs.toJson {
                val one = JSONObject().put("userId", it.userId).put("nickName", it.nickName)
                    .put("addTimeFmt", format.format(Date(it.time))).put("price", it.price).put("isBest", it === best)
                if (it.headSrc.isNotEmpty()) one.put("headSrc", it.headSrc)
                one
            })
    }

    // 列表里的一个红包
    private fun item(red: ClassicRed, u: User): JSONObject {
        val data = detail(red, u, red.grabs.find { it.userId == u.id }?.price ?: 0)
        return JSONObject()
            .put("id", red.id)
            .put("nickName", SENDER)
            .put("headSrc", "")
            .put("price", red.total)
            .put("count", red.count)
            .put("addTimeFmt", SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(red.time)))
            .put("isReceive", data.getInt("isReceive"))
            .put("data", data)
    }

    // 開红包：参数 userid 是红包ID；领到的记入金豆；已领过时 price 为 0；领完时 data 为 null
    private fun open(r: Req, u: User): Any {
        val red = classic.find { it.id == r.param("userid").toIntOrNull() } ?: return fail("红包不存在")
        if (red.grabs.any { it.userId == u.id }) return ok(detail(red, u, 0), "您已领取过该红包")
        val price = grab(red, u.id, u.nickname, u.headsrc) ?: return fail("手慢了，红包已领完")
        StandIn.credit(u, price, "经典红包")
        return ok(detail(red, u, price), "领取成功")
    }
}
