/*
 * Process-wide mutable state shared by the module page and the PK page. It holds the tab bar and
 * pager, the PK root view with its context and activity, and the current PK round's ids, name,
 * sign-up result and batch code. It also holds a shared socket and the sign-in data. It has no
 * methods, so each field keeps its last written value.
 */
package com.dalviria.villa.common

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.dalviria.villa.adapter.DayAdapter
import com.dalviria.villa.websocket.MyOkHttpWebSocket
import com.google.android.material.tabs.TabLayout

/**
 * @instructions 模块页面与PK页面共用的状态
 */
object Domain {

    var moduleLabelView: TabLayout? = null // 模块页面标签栏
    var moduleViewPage: ViewPager2? = null // 模块页面翻页容器

    var fragmentName: String = "" // 当前进行中的页面，"pk"：匹配或对战中

    var view: View? = null // PK页面根视图
    var context: Context? = null
    var activity: Activity? = null

    var pkId: Int = 0 // PK红包分类id
    var pkRoomId: Int = 0 // PK房间id
    var pkRoomName: String = "" // PK房间名称
    var pkAddData: String = "" // 报名结果
    var batchcode: String = "" // PK批次号
    var pkCountTime: Boolean = false // 是否在匹配倒计时中
    var pkFinish: Int = 0 // 1：刚结束一局PK
    var allSocket: MyOkHttpWebSocket? = null

    var dayAdapter: DayAdapter? = null // 签到列表适配器
    var daySignValue: Int = 0 // 签到获得金豆
}
