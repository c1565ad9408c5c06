package com.dalviria.villa

import com.dalviria.villa.standin.StandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * README 的启动命令跑的就是它：先起替身服务器，再从桌面入口启动应用，主线程自己走，屏幕一变就打印当前页面和可见文字。
 * -Dwalk="wait 2; tap 同意; type phone_value 13800000000; tap 获取验证码; wait 2; sms 13800000000" 可以像用户一样走下去。
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        StandIn.start()
        val app = App().launch()
        var last = ""
        fun show() {
            val now = app.screen()
            if (now != last) println("【屏幕】$now")
            last = now
        }
        // Steps are split on semicolons, trimmed, and blank ones dropped.
        val steps = System.getProperty("walk", "").ifBlank { "wait 3" }.split(";").map { it.trim() }.filter { it.isNotEmpty() }
        for (step in steps) {
            // A limit of 3 keeps everything after the second space together as the text for type.
            val w = step.split(" ", limit = 3)
            println("【操作】$step")
            when (w[0]) {
                "wait" -> repeat(w[1].toInt() * 5) { // 主线程和真实时间都过去 N 秒
                    val end = System.currentTimeMillis() + 200
                    app.run(200)
                    show()
                    Thread.sleep(maxOf(0L, end - System.currentTimeMillis()))
                }
                "tap" -> app.tap(step.substringAfter(" "))
                "tapid" -> app.tapId(w[1])
                "type" -> app.type(w[1], w[2])
                "sms" -> app.type("phone_code_input", StandIn.codeFor(w[1])!!) // 手机收到的短信验证码
            }
            app.run(500)
            show()
        }
    }
}
