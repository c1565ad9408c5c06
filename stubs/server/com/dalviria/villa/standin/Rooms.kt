// Stand-in for the app's own game server (server.example, chat.example), which we don't have: PK and luck (拼手气) red-packet rooms, their packets, and the room websocket wss://chat.example/ws.
package com.dalviria.villa.standin

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import com.dalviria.villa.standin.StandIn.fail
import com.dalviria.villa.standin.StandIn.ok
import com.dalviria.villa.standin.StandIn.route

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

import org.json.JSONObject

/**
 * @instructions 红包房间（红包分类的 node）：PK 房间报名要门票，拼手气房间的 price 是每个红包的总金豆
 */
class Room(val id: Int, val title: String, val price: Int, val pk: Boolean)

/**
 * @instructions 一局 PK 的一个座位，userId 为 0 的是凑满人数的机器人
 */
class Seat(val key: Int, val userId: Int, val nickName: String)

/**
 * @instructions 一个红包：拆好的份额，谁领了多少（key 为用户ID或机器人座位号）
 */
class Packet(val id: Int, val total: Int, val count: Int, val time: Long) {
    val shares = Rooms.split(total, count)
    val claims = LinkedHashMap<Int, Claim>()
}

class Claim(val userId: Int, val nickName: String, val headSrc: String, val time: Long, val price: Int)

/**
 * @instructions 一局 PK：20 人报满后开始（发出 BatchCode），每局 20 个编号红包，结束时按抢到的总数排名发一二三等奖
 */
class Batch(val room: Room, val code: String) {
    val seats = mutableListOf<Seat>()
    var started = false
    var ended = false
    var lastJoin = System.currentTimeMillis()
    val packets = (1..Rooms.PK_COUNT).map { Packet(it, room.price * Rooms.PK_COUNT / 2 / Rooms.PK_COUNT, Rooms.PK_COUNT, 0) }
    val ranking = mutableListOf<Pair<Seat, Int>>()

    val pool: Int get() = room.price * Rooms.PK_COUNT // 奖池：全部门票
    val prizes: List<Int> get() = listOf(pool * 30 / 100, pool * 15 / 100, pool * 5 / 100) // 一二三等奖
}

/**
 * @instructions 拼手气房间：发出的红包和连着的 websocket
 */
class LuckRoom(val room: Room) {
    val packets = mutableListOf<Pair<Packet, String>>() // 红包和发红包的人
    var nextAt = Long.MAX_VALUE // 下一个红包的时间（有人连着才发）
}

/**
 * @instructions 一条 websocket 连接：roomid 为 0 时只回显
 */
class Conn(val roomid: Int, val userid: Int) {
    var socket: WebSocket? = null
    var acked = false
}

/**
 * @instructions PK 赛和拼手气红包
 */
object Rooms {
    const val PK_COUNT = 20 // 每局人数，也是每局红包数
    const val LUCK_COUNT = 5 // 拼手气红包的份数
    const val ROBOT_EVERY = 200L // 机器人报名的间隔（毫秒）
    const val LUCK_EVERY = 15000L // 有人在拼手气房间时发红包的间隔（毫秒）

    val rooms = listOf(
        Room(21, "新手场", 1000, true), Room(22, "进阶场", 5000, true), Room(23, "高手场", 10000, true),
        Room(31, "小试手气", 1000, false), Room(32, "好运连连", 5000, false), Room(33, "鸿运当头", 10000, false)
    )
    val batches = mutableListOf<Batch>()
    val luckRooms = HashMap<Int, LuckRoom>()
    val conns = mutableListOf<Conn>()
    var robotEvery = ROBOT_EVERY
    var luckEvery = LUCK_EVERY

    private val random = Random()
    private var nextPacketId = 1
    private var nextBatch = 1
    private val names = listOf("好运来", "小锦鲤", "发财猫", "欧皇附体", "招财进宝", "大吉大利", "红包猎手", "手气王", "开心果", "幸运星")
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "standin-rooms").apply { isDaemon = true } }

    init {
        timer.scheduleWithFixedDelay({ synchronized(StandIn) { tick() } }, 100, 100, TimeUnit.MILLISECONDS)
    }

    fun install() {
        route("server.example/api/luckred/init", "server.example/api/pkred/init") { r -> r.withUser { init(r) } }
        route("server.example/api/pkred/sign") { r -> r.withUser { sign(r, it) } }
        route("server.example/api/pkred/getqueuecount") { r -> r.withUser { queueCount(r, it) } }
        route("server.example/api/pkred/open") { r -> r.withUser { pkOpen(r, it) } }
        route("server.example/api/pkred/toplist") { r -> r.withUser { topList(r) } }
        route("server.example/api/luckred/getlist") { r -> r.withUser { luckList(r, it) } }
        route("server.example/api/luckred/open") { r -> r.withUser { luckOpen(r, it) } }
        route("server.example/api/luckred/detailed") { r -> r.withUser { luckDetailed(r) } }
        route("chat.example/ws") { r ->
            MockResponse().withWebSocketUpgrade(listener(Conn(r.param("roomid").toIntOrNull() ?: 0, r.param("userid").toIntOrNull() ?: 0)))
        }
    }

    fun clear() {
        for (c in conns) c.socket?.close(1001, "重置")
        conns.clear()
        batches.clear()
        luckRooms.clear()
        robotEvery = ROBOT_EVERY
        luckEvery = LUCK_EVERY
    }

    fun room(id: Int): Room? = rooms.find { it.id == id }

    // 不在表里的房间（如专场房间列表里的）当作拼手气房间
    fun luckRoom(id: Int): LuckRoom = luckRooms.getOrPut(id) { seed(LuckRoom(room(id) ?: Room(id, "拼手气红包", 1000, false))) }

    fun batchOf(userId: Int, roomid: Int): Batch? =
        batches.lastOrNull { it.room.id == roomid && !it.ended && it.seats.any { s -> s.userId == userId } }

    /**
     * @instructions 把 total 拆成 n 份随机的正整数
     */
    fun split(total: Int, n: Int): MutableList<Int> {
        val weights = (1..n).map { random.nextDouble() + 0.1 }
        val sum = weights.sum()
        val shares = weights.map { 1 + ((total - n) * it / sum).toInt() }.toMutableList()
        shares[0] += total - shares.sum()
        return shares
    }

    private fun time(t: Long): String = SimpleDateFormat("HH:mm:ss").format(Date(t))

    // 进入房间：按分类（node 的 id）分配房间
    private fun init(r: Req): Any {
        val room = room(r.param("category").toIntOrNull() ?: 0) ?: return fail("房间不存在")
        return ok(JSONObject().put("id", room.id).put("name", room.title))
    }

    // 报名：扣门票，进入等待中的一局；金豆不足等拒绝时 code 为 -1（应用只提示 msg）
    private fun sign(r: Req, u: User): Any {
        val room = room(r.param("roomid").toIntOrNull() ?: 0)?.takeIf { it.pk } ?: return fail("房间不存在", -1)
        if (batches.any { !it.started && it.seats.any { s -> s.userId == u.id } }) return fail("您已报名，正在匹配中", -1)
        if (u.beans < room.price) return fail("金豆不足，无法报名", -1)
        StandIn.debit(u, room.price, "PK报名")
        val batch = batches.find { it.room === room && !it.started }
            ?: Batch(room, "PK" + room.id + "-" + nextBatch++).also { batches.add(it) }
        batch.seats.add(Seat(u.id, u.id, u.nickname))
        batch.lastJoin = System.currentTimeMillis()
        val prizes = batch.prizes
        return ok(
            JSONObject().put("price", room.price).put("count", PK_COUNT).put("maxprice", batch.pool)
                .put("price1", prizes[0]).put("price2", prizes[1]).put("price3", prizes[2]), "报名成功"
        )
    }

    // 已报名人数：data.number 总要有
    private fun queueCount(r: Req, u: User): Any {
        val batch = batchOf(u.id, r.param("roomid").toIntOrNull() ?: 0)
        return ok(JSONObject().put("number", batch?.seats?.size ?: 0))
    }

    // 抢 PK 红包：每人每个红包一次
    private fun pkOpen(r: Req, u: User): Any {
        val batch = batches.find { it.code == r.param("batchCode") } ?: return fail("本局不存在")
        if (batch.seats.none { it.userId == u.id }) return fail("您未参加本局")
        if (batch.ended) return fail("本局已结束")
        val packet = batch.packets.getOrNull((r.param("number").toIntOrNull() ?: 0) - 1) ?: return fail("红包不存在")
        val price = claim(packet, u.id, u.id, u.nickname, u.headsrc) ?: return fail(
            if (packet.claims.containsKey(u.id)) "您已抢过这个红包" else "手慢了，红包已抢完"
        )
        StandIn.credit(u, price, "PK红包")
        return ok(JSONObject().put("price", price))
    }

    // 一局的排名：第一次查询时结束本局，机器人抢完剩下的份额，前三名的用户得奖
    private fun topList(r: Req): Any {
        val batch = batches.find { it.code == r.param("batchCode") && it.started } ?: return fail("本局不存在")
        if (!batch.ended) {
            batch.ended = true
            for (packet in batch.packets) {
                for (seat in batch.seats.filter { it.userId == 0 }.shuffled(random)) claim(packet, seat.key, 0, seat.nickName, "")
            }
            val totals = batch.seats.map { s -> s to batch.packets.sumOf { p -> p.claims[s.key]?.price ?: 0 } }
            batch.ranking.addAll(totals.sortedByDescending { it.second })
            batch.ranking.take(3).forEachIndexed { i, (seat, _) ->
                StandIn.user(seat.userId)?.let { StandIn.credit(it, batch.prizes[i], "PK" + listOf("一", "二", "三")[i] + "等奖") }
            }
        }
        return ok(batch.ranking.toJson { (seat, price) ->
            JSONObject().put("userId", seat.userId).put("nickName", seat.nickName).put("price", price)
        })
    }

    // 领一份，返回金豆；已领过或领完时为 null
    private fun claim(packet: Packet, key: Int, userId: Int, nickName: String, headSrc: String): Int? {
        if (packet.claims.containsKey(key) || packet.shares.isEmpty()) return null
        val price = packet.shares.removeAt(0)
        packet.claims[key] = Claim(userId, nickName, headSrc, System.currentTimeMillis(), price)
        return price
    }

    // 拼手气房间：先有几个别人发的红包，第一个已被抢完，第二个被抢了两份
    private fun seed(luck: LuckRoom): LuckRoom {
        val now = System.currentTimeMillis()
        for (i in 0 until 3) {
            val packet = newPacket(luck, now - (3 - i) * 60000L)
            val robots = listOf(LUCK_COUNT, 2, 0)[i]
            for (k in 1..robots) claim(packet, -k, 0, names[(i + k) % names.size], "")
        }
        return luck
    }

    private fun newPacket(luck: LuckRoom, time: Long): Packet {
        val packet = Packet(nextPacketId++, luck.room.price, LUCK_COUNT, time)
        luck.packets.add(packet to names[random.nextInt(names.size)])
        return packet
    }

    private fun luckJson(packet: Packet, sender: String, userId: Int): JSONObject = JSONObject()
        .put("id", packet.id)
        .put("nickName", sender)
        .put("headSrc", "")
        .put("price", packet.total)
        .put("count", packet.count)
        .put("addTimeFmt", time(packet.time))
        .put("isReceive", if (packet.claims.containsKey(userId)) 1 else 0)

    // 房间里最近的红包
    private fun luckList(r: Req, u: User): Any {
        val luck = luckRoom(r.param("roomid").toIntOrNull() ?: 0)
        return ok(luck.packets.takeLast(30).toJson { (p, sender) -> luckJson(p, sender, u.id) })
    }

    private fun luckPacket(r: Req): Packet? =
        luckRooms[r.param("roomid").toIntOrNull() ?: 0]?.packets?.find { it.first.id == (r.param("id").toIntOrNull() ?: 0) }?.first

    // 抢拼手气红包：每人一份
    private fun luckOpen(r: Req, u: User): Any {
        val packet = luckPacket(r) ?: return fail("红包不存在")
        val price = claim(packet, u.id, u.id, u.nickname, u.headsrc) ?: return fail(
            if (packet.claims.containsKey(u.id)) "您已领取过该红包" else "手慢了，红包已领完"
        )
        StandIn.credit(u, price, "拼手气红包")
        return ok(JSONObject().put("price", price))
    }

    // 红包记录：谁领了多少，领完后手气最佳
    private fun luckDetailed(r: Req): Any {
        val packet = luckPacket(r) ?: return fail("红包不存在")
        val sender = luckRooms.getValue(r.param("roomid").toInt()).packets.first { it.first === packet }.second
        val best = if (packet.shares.isEmpty()) packet.claims.values.maxByOrNull { it.price } else null
        return ok(
            JSONObject()
                .put("oldUser", packet.claims.values.toList().toJson {
                    JSONObject().put("userId", it.userId).put("nickName", it.nickName).put("headSrc", it.headSrc)
                        .put("addTimeFmt", time(it.time)).put("price", it.price).put("isBest", it === best)
                })
                .put("sendUser", JSONObject().put("nickName", sender).put("price", packet.total))
                .put("count", packet.count)
        )
    }

    // 每 100 毫秒：等待中的一局补一个机器人，报满就开始；有人的拼手气房间按时发红包
    private fun tick() {
        val now = System.currentTimeMillis()
        for (batch in batches.filter { !it.started && it.seats.any { s -> s.userId != 0 } }) {
            if (now - batch.lastJoin < robotEvery) continue
            val key = -(batch.seats.size + 1)
            batch.seats.add(Seat(key, 0, "玩家" + (1000 + random.nextInt(9000))))
            batch.lastJoin = now
            if (batch.seats.size >= PK_COUNT) {
                batch.started = true
                for (c in conns.filter { it.acked && it.roomid == batch.room.id }) sendBatch(c)
            }
        }
        for (luck in luckRooms.values) {
            if (now < luck.nextAt) continue
            val packet = newPacket(luck, now)
            val sender = luck.packets.last().second
            for (c in conns.filter { it.roomid == luck.room.id }) c.socket?.send(luckJson(packet, sender, c.userid).toString())
            luck.nextAt = if (conns.any { it.roomid == luck.room.id }) now + luckEvery else Long.MAX_VALUE
        }
    }

    // 这个连接的用户所在的一局已开始、还没结束：发出批次号
    private fun sendBatch(c: Conn) {
        val batch = batchOf(c.userid, c.roomid)?.takeIf { it.started } ?: return
        c.socket?.send(JSONObject().put("BatchCode", batch.code).toString())
    }

    // websocket：PK 房间先回一帧确认、开局时发 BatchCode；拼手气房间推新红包；没有 roomid 时回显
    private fun listener(conn: Conn) = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(StandIn) {
                conn.socket = webSocket
                conns.add(conn)
                if (conn.roomid != 0 && room(conn.roomid)?.pk != true) luckRoom(conn.roomid).nextAt = System.currentTimeMillis() + 500
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(StandIn) {
                if (conn.roomid == 0) {
                    webSocket.send(text)
                } else if (room(conn.roomid)?.pk == true && !conn.acked) {
                    conn.acked = true
                    webSocket.send(JSONObject().put("type", 1).put("msg", "连接成功").toString())
                    sendBatch(conn)
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            closed()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            closed()
        }

        // 断开：还没开局就退出匹配（门票不退）
        private fun closed() {
            synchronized(StandIn) {
                if (conns.remove(conn)) {
                    batches.find { !it.started && it.room.id == conn.roomid }?.seats?.removeAll { it.userId == conn.userid && it.userId != 0 }
                }
            }
        }
    }
}
