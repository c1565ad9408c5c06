/*
 * Holds the WeChat open-platform app id, the shared IWXAPI, and the login fields for later use.
 * wx_api stays null until init runs, and init uses the application context, so no activity is
 * held.
 */
package com.dalviria.villa.common

import android.content.Context

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * @instructions 微信开放平台配置与授权信息
 */
object WxConfig {

    const val APP_ID = "YOUR_WX_APP_ID" // 微信开放平台AppID，与WXRequest中一致

    var wx_api: IWXAPI? = null

    var code: String = ""
    var access_token: String = ""
    var refresh_token: String = ""
    var unionid: String = ""
    var openid: String = ""
    var expires_in: Int = 0

    /**
     * @instructions 创建并注册微信API，应用启动时调用
     */
    fun init(context: Context) {
        wx_api = WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true)
        wx_api?.registerApp(APP_ID)
    }
}
