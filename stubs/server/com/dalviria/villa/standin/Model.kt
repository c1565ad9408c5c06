// Stand-in for the app's own game server (server.example ...), which we don't have: the in-memory records it keeps (users, bean ledger, withdrawals).
package com.dalviria.villa.standin

import java.time.LocalDate

/**
 * @instructions 用户
 */
class User(val id: Int, var phone: String, var password: String) {
    var token: String = ""
    var nickname: String = ""
    var headsrc: String = ""
    var beans: Int = 0 // 金豆（goldcount），10000 金豆 = 1 元
    var name: String = "" // 真实姓名
    var idcard: String = ""
    var iphone: String = "" // 绑定的手机号
    var wechatcode: String = ""
    var alipaycode: String = ""
    var bankcode: String = ""
    var inviter: Int = 0 // 邀请人的用户ID，0 为没有
    var openid: String = "" // 微信用户
    var newRed: Boolean = false // 新人红包是否已领取
    val ledger = mutableListOf<Entry>() // 金豆流水
    val signDays = mutableListOf<LocalDate>() // 签到日期
    val taskReceived = mutableSetOf<String>() // 已领取的任务（每日任务带日期）

    // 金豆折合的元
    val price: Int get() = beans / 10000
}

/**
 * @instructions 一笔金豆流水，goldtype 1 收入，2 支出
 */
class Entry(val time: Long, val amount: Int, val title: String, val goldtype: Int)

/**
 * @instructions 一笔提现申请，typeid "1" 微信，"2" 支付宝
 */
class Withdrawal(val userId: Int, val typeid: String, val account: String, val yuan: Double, val beans: Int, val time: Long)
