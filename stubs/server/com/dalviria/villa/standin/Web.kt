// Stand-in for the app's own game server (server.example), which we don't have: the H5 pages the web page screen (WebviewActivity) opens.
package com.dalviria.villa.standin

import com.dalviria.villa.standin.StandIn.route

import okhttp3.mockwebserver.MockResponse

/**
 * @instructions H5 页面：帮助中心链到提现说明；"分享"按钮通过应用注入的 Android 接口调用原生
 */
object Web {

    // 路径 -> 标题和正文
    val pages = mapOf(
        "/h5/help" to Pair("帮助中心",
            "<a href=\"/h5/help/withdraw\">提现说明</a>\n<button onclick=\"Android.onJsFunctionCalled('share')\">分享</button>"),
        "/h5/help/withdraw" to Pair("提现说明", "<p>金豆满1000可提现，1-3个工作日到账</p>")
    )

    fun install() {
        route(*pages.keys.map { "server.example$it" }.toTypedArray()) { r -> page(r.path) }
    }

    private fun page(path: String): MockResponse {
        val (title, body) = pages.getValue(path)
        return MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>$title</title></head>\n<body>\n$body\n</body></html>")
    }
}
