// Stand-in for the app's own game server (server.example ...), which we don't have: the "mine" pages (invitees, withdrawal, income/expense history, leaderboard).
package com.dalviria.villa.standin

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

import com.dalviria.villa.standin.StandIn.fail
import com.dalviria.villa.standin.StandIn.ok
import com.dalviria.villa.standin.StandIn.route

import org.json.JSONObject

/**
 * @instructions 我的：邀请列表、提现、收支明细、排行榜
 */
object Mine {

    fun install() {
        route("server.example/api/users/getinviteelist", "api.server.example/red/getinviteelist") { r ->
            r.withUser { u ->
                ok(StandIn.users.filter { it.inviter == u.id }.toJson {
                    JSONObject().put("headsrc", it.headsrc).put("nickname", it.nickname).put("price", Accounts.INVITE_PRICE)
                })
            }
        }
        route("server.example/red/withdrawal", "api.server.example/red/withdrawal") { r -> r.withUser { withdrawal(r, it) } }
        route("server.example/api/users/incomelist", "api.server.example/red/incomelist", handler = ::incomeList)
        route("server.example/api/users/top", "api.service.example/red/toplist", handler = ::top)
    }

    // 提现：实名、对应方式已绑定、金豆足够，才扣金豆
    private fun withdrawal(r: Req, u: User): Any {
        if (u.name.isEmpty() || u.idcard.isEmpty()) return fail("请先实名认证")
        val typeid = r.param("typeid")
        val account = when (typeid) {
            "1" -> u.wechatcode.ifEmpty { return fail("请先绑定微信") }
            "2" -> u.alipaycode.ifEmpty { return fail("请先绑定支付宝") }
            else -> return fail("不支持的提现方式")
        }
        val yuan = r.param("price").toDoubleOrNull() ?: 0.0
        if (yuan <= 0) return fail("请选择提现金额")
        val beans = Math.round(yuan * 10000).toInt() // 10000 金豆 = 1 元
        if (beans > u.beans) return fail("金豆不足")
        StandIn.debit(u, beans, "提现")
        StandIn.withdrawals.add(Withdrawal(u.id, typeid, account, yuan, beans, System.currentTimeMillis()))
        return ok(null, "提现申请成功")
    }

    // 收支明细：来自金豆流水，goldtype 为空时全部
    private fun incomeList(r: Req): Any {
        val u = r.user ?: return StandIn.needLogin()
        val goldtype = r.param("goldtype").toIntOrNull()
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return ok(u.ledger.filter { goldtype == null || it.goldtype == goldtype }.toJson {
            JSONObject()
                .put("goldtype", it.goldtype)
                .put("title", it.title)
                .put("addTimeFmt", format.format(Date(it.time)))
                .put("goldcount", it.amount)
        })
    }

    // 排行榜：typeid 0 按今日收入（日榜，开关左边），1 按金豆总数（总榜），前10名
    private fun top(r: Req): Any {
        val today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val score: (User) -> Int = if (r.param("typeid") == "1") {
            { u -> u.beans }
        } else {
            { u -> u.ledger.filter { it.goldtype == 1 && it.time >= today }.sumOf { it.amount } }
        }
        return ok(StandIn.users.sortedByDescending(score).take(10).toJson {
            JSONObject().put("headsrc", it.headsrc).put("nickname", it.nickname).put("goldcount", score(it))
        })
    }
}
