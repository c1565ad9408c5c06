// Stand-in for the app's own game server (server.example ...), which we don't have: the welfare centre (daily sign-in, tasks and their rewards).
package com.dalviria.villa.standin

import java.time.LocalDate

import com.dalviria.villa.standin.StandIn.fail
import com.dalviria.villa.standin.StandIn.ok
import com.dalviria.villa.standin.StandIn.route

import org.json.JSONObject

/**
 * @instructions 一个任务：进度由用户数据算出，daily 为每日任务（每天可领一次）
 */
class Task(val id: Int, val name: String, val endNum: Int, val goldCount: Int, val daily: Boolean, val progress: (User) -> Int)

/**
 * @instructions 福利中心：七天签到和任务
 */
object Welfare {

    // 任务列表，其他模块可以加上自己的任务
    val tasks = mutableListOf(
        Task(1, "每日签到", 1, 500, true) { if (signedToday(it)) 1 else 0 },
        Task(2, "邀请1位好友", 1, 2000, false) { u -> StandIn.users.count { it.inviter == u.id } },
        Task(3, "完成实名认证", 1, 1000, false) { if (it.name.isNotEmpty() && it.idcard.isNotEmpty()) 1 else 0 }
    )

    fun install() {
        route("server.example/api/welfarecenter/getlist") { r -> r.withUser(::dayList) }
        route("server.example/api/welfarecenter/sign") { r -> r.withUser(::sign) }
        route("server.example/api/welfarecenter/task") { r -> r.withUser { u -> ok(tasks.toJson { task(u, it) }) } }
        route("server.example/api/welfarecenter/taskreceive") { r -> r.withUser { taskReceive(it, r.param("id").toIntOrNull() ?: 0) } }
    }

    // 第 n 天签到的金豆
    fun dayGold(number: Int): Int = number * 1000

    fun signedToday(u: User): Boolean = u.signDays.contains(LocalDate.now())

    // 本轮七天里已签到的天数
    private fun signedInWeek(u: User): Int {
        val n = u.signDays.size % 7
        return if (n == 0 && signedToday(u)) 7 else n
    }

    private fun dayList(u: User): Any {
        val done = signedInWeek(u)
        return ok((1..7).toList().toJson {
            JSONObject().put("number", it).put("goldcount", dayGold(it)).put("isChecked", it <= done)
        })
    }

    // 签到：每天一次，按本轮第几天给金豆
    private fun sign(u: User): Any {
        if (signedToday(u)) return fail("请勿重复签到!")
        val number = u.signDays.size % 7 + 1
        u.signDays.add(LocalDate.now())
        StandIn.credit(u, dayGold(number), "签到奖励")
        return ok(JSONObject().put("number", number).put("goldcount", dayGold(number)), "签到成功")
    }

    // 每日任务按日期记领取
    private fun receivedKey(task: Task): String = if (task.daily) "${task.id}@${LocalDate.now()}" else task.id.toString()

    private fun task(u: User, task: Task): JSONObject {
        val progress = task.progress(u)
        return JSONObject()
            .put("id", task.id)
            .put("name", task.name)
            .put("endNum", task.endNum)
            .put("begNum", progress)
            .put("isReceive", u.taskReceived.contains(receivedKey(task)))
            .put("isComplete", progress >= task.endNum)
            .put("goldCount", task.goldCount)
    }

    // 领取任务奖励：完成且未领过才入账
    private fun taskReceive(u: User, id: Int): Any {
        val task = tasks.find { it.id == id } ?: return fail("任务不存在")
        if (u.taskReceived.contains(receivedKey(task))) return fail("奖励已领取")
        if (task.progress(u) < task.endNum) return fail("任务未完成")
        u.taskReceived.add(receivedKey(task))
        StandIn.credit(u, task.goldCount, task.name)
        return ok(JSONObject().put("goldCount", task.goldCount), "领取成功")
    }
}
