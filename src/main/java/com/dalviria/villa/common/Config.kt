/*
 * Holds app-wide constants and mutable state in one singleton: server addresses, red-packet type
 * codes, the signed-in user's profile, drawable resource ids for default images, feature switches
 * and a few shared UI references. The var fields are plain globals read and written from anywhere.
 * The user fields are filled by CommonMethods.getUserInfoInit after a successful profile request,
 * and the rest keep their defaults here until other code assigns them.
 */
package com.dalviria.villa.common

import android.view.View

import com.dalviria.villa.R
import com.dalviria.villa.adapter.MeetAdapter

/**
 * @instructions 定义全局通用对象
 */
object Config {

    const val staticUrl = "http://app.example/"  // 静态资源地址
    const val webSocketDomain = "wss://api.example/ws"
    const val domain = "https://api.example" // API地址
    const val WEB_SITE_URL = "http://app.example/" // 官网地址

    /**
     * Screen size stays 0 until some code stores measured values, so earlier reads see zero.
     */
    var SCREEN_WIDTH: Int = 0
    var SCREEN_HEIGHT: Int = 0

    var roomType: Int = 1 // 频道类型 1：普通，2：高级
    var redClassic: Int = 1 // 古典红包，红包类型 1：古典
    var redPk: Int = 2 // pk红包，红包类型 2：pk
    var redLuck: Int = 3 // 锦鲤红包，红包类型 3：锦鲤

    var redData: String = ""
    var moduleData: String = ""
    var classicOpenPosition: Int = -1 // 古典红包插入位置，-1 尚未给出

    var webSocketType: Int = 0 // 1:用户连接已断开

    var isCanClick: Boolean = true // 是否可以点击，默认可以

    /**
     * Starts empty and is only filled by other code.
     */
    var authorization: String = ""
    /**
     * Filled by CommonMethods.getUserInfoInit from the keys id, nickname, headsrc, iphone,
     * goldcount and price; until then these hold 0 or "".
     */
    var userId: Int = 0
    var userName: String = ""
    var userIcon: String = ""
    var userIphone: String = ""
    var userAccount: Int = 0
    var userPrice: Int = 0

    /**
     * The drawable ids are compile-time constants taken from R, so they can be passed straight to
     * Glide or ContextCompat.getDrawable.
     */
    const val defaultHomeBg: Int = R.drawable.home_bg

    const val defaultHomeIcon: Int = R.drawable.icon_home
    const val defaultGiftIcon: Int = R.drawable.icon_gift
    const val defaultMineIcon: Int = R.drawable.icon_mine

    const val defaultHomeOutIcon: Int = R.drawable.icon_home_out
    const val defaultGiftOutIcon: Int = R.drawable.icon_gift_out
    const val defaultMineOutIcon: Int = R.drawable.icon_mine_out

    const val defaultSenderIcon: Int = R.drawable.default_sender_icon // 默认发红包用户头像

    const val defaultBeanIcon: Int = R.drawable.bean_icon // 默认金豆图标
    const val defaultClosedIcon: Int = R.drawable.icon_box // 默认古典红包未打开图标
    const val defaultOpenedIcon: Int = R.drawable.icon_box_open // 默认古典红包已打开图标
    const val defaultRuleIcon: Int = R.drawable.rule_icon // 默认古典红包领取规则按钮
    const val defaultRightIcon: Int = R.drawable.right_icon // 默认古典红包过了几分钟图标

    const val defaultModule1: Int = R.drawable.classic // 默认古典红包
    const val defaultModule2: Int = R.drawable.pk // 默认红包PK
    const val defaultModule3: Int = R.drawable.luck // 默认锦鲤红包
    const val defaultModule4: Int = R.drawable.list // 默认列表
    const val defaultAddIcon: Int = R.drawable.add_icon // 默认增加图标
    var moduleIndex: Int = 0 // 当前第几个模块

    const val defaultShareBanner: Int = R.drawable.icon_fenxiang // 默认分享图标
    const val defaultTixianIcon: Int = R.drawable.icon_tixian // 默认提现图标
    const val defaultShouzhiIcon: Int = R.drawable.icon_shouzhi // 默认收支明细图标
    const val defaultShezhiIcon: Int = R.drawable.icon_shezhi // 默认设置图标
    const val defaultCopyIcon: Int = R.drawable.copy_icon // 默认复制图标
    const val defaultUserIcon: Int = R.drawable.aowu // 默认用户头像
    /**
     * Used by CommonMethods.setTitleActivityImg as the back-button image.
     */
    const val defaultBackIcon: Int = R.drawable.back_icon
    const val QRCodeUrl: Int = R.drawable.code_img

    const val defaultUserCenter: Int = R.drawable.default_user_icon // 默认用户头像三角

    const val defaultImageRank_1: Int = R.drawable.rank_1_icon
    const val defaultImageRank_2: Int = R.drawable.rank_2_icon
    const val defaultImageRank_3: Int = R.drawable.rank_3_icon
    const val defaultImagePk_1: Int = R.drawable.pk_1
    const val defaultImagePk_2: Int = R.drawable.pk_2
    const val defaultImagePk_3: Int = R.drawable.pk_3

    const val defaultImageLuck_1: Int = R.drawable.luck_1
    const val defaultImageLuck_2: Int = R.drawable.luck_2
    const val defaultImageLuck_3: Int = R.drawable.luck_3

    const val defaultHudongIcon1: Int = R.drawable.icon_rotary
    const val defaultHudongIcon2: Int = R.drawable.icon_mony
    const val defaultHudongIcon3: Int = R.drawable.icon_eggs
    const val defaultHudongIcon4: Int = R.drawable.icon_night

    const val sqBanner: Int = R.drawable.main1
    const val jdBanner: Int = R.drawable.main2

    const val shezhiName: String = "shezhi"
    const val tixianName: String = "tixian"
    const val mingxiName: String = "mingxi"

    /**
     * Switches default to off and change only when other code assigns them.
     */
    var moneySwitch: Boolean = false
    var tixianSwitch: Boolean = false
    var yaoqingSwitch: Boolean = false // 邀请功能开关 true：开启，false：关闭

    var SOUND_SWITCH: Boolean = false

    /**
     * Holds a view reference for the whole process lifetime; it is null until assigned.
     */
    var welView: View? = null

    /**
     * A single shared adapter instance, null until assigned, so readers must null-check before
     * use.
     */
    var classicAdapter: MeetAdapter? = null
}
