/*
 * Wraps the WeChat open-platform OAuth and user-info endpoints as GET calls made through Https,
 * and keeps the shared login state in WxConfig. getAccessToken exchanges an authorization code for
 * tokens and stores them, and refreshAccessToken replaces them using the stored refresh token.
 * getUserInfo and isAuth only read the stored access token and openid, so one of the first two
 * must have filled WxConfig before they are called. Each callback receives the raw response
 * string.
 */
package com.dalviria.villa.https

import android.util.Log
import com.dalviria.villa.common.WxConfig
import org.json.JSONObject

object WXRequest {

    /**
     * 获取用户信息
     */
    fun getUserInfo(callback: (Any) -> Unit) {
        Https(
            method = "get",
            url = "https://api.weixin.qq.com/sns/userinfo?access_token=${WxConfig.access_token}&openid=${WxConfig.openid}&lang=zh_CN"
        )
            .request {
                Log.e("获取用户信息", it)
                // A response equal to this literal is dropped, and the callback is never called
                // for it.
                if (it != "卧槽") {
                    callback(it)
                }
            }

    }

    /**
    获取access_token
     */
    fun getAccessToken(code: String, callback: (Any) -> Unit) {
        Https(
            method = "get",
            url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=${code}&grant_type=authorization_code"
        )
            .request {
                // 响应中包含令牌，不写入日志
                Log.e("获取accesstoken", "response received")
                if (it != "卧槽") {
                    // JSONObject throws JSONException on a body that is not JSON, and that
                    // exception leaves this callback.
                    val json = JSONObject(it)
                    // Keys missing from the reply, as in an error body, still overwrite the stored
                    // fields: optString falls back to an empty string and optInt falls back to 0.
                    WxConfig.access_token = json.optString("access_token")
                    WxConfig.refresh_token = json.optString("refresh_token")
                    WxConfig.unionid = json.optString("unionid")
                    WxConfig.openid = json.optString("openid")
                    WxConfig.expires_in = json.optInt("expires_in")
                    callback(it)
                }
            }
    }

    /**
     * 刷新access_token
     */
    fun refreshAccessToken(callback: (Any) -> Unit) {
        // Reads WxConfig.refresh_token, so a token must already have been stored by
        // getAccessToken.
        Https(
            method = "get",
            url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WX_APP_ID&grant_type=refresh_token&refresh_token=${WxConfig.refresh_token}"
        )
            .request {
                // 响应中包含令牌，不写入日志
                Log.e("刷新accesstoken", "response received")
                if (it != "卧槽") {
                    // Uses the same parse-and-store steps as getAccessToken, so every stored field
                    // is replaced, including openid and unionid.
                    val json = JSONObject(it)
                    WxConfig.access_token = json.optString("access_token")
                    WxConfig.refresh_token = json.optString("refresh_token")
                    WxConfig.unionid = json.optString("unionid")
                    WxConfig.openid = json.optString("openid")
                    WxConfig.expires_in = json.optInt("expires_in")
                    callback(it)
                }
            }

    }

    /**
     * 检验授权凭证（access_token）是否有效
     */
    fun isAuth(callback: (Any) -> Unit) {
        Https(
            method = "get",
            url = "https://api.weixin.qq.com/sns/auth?access_token=${WxConfig.access_token}&openid=${WxConfig.openid}"
        )
            .request {
                Log.e("刷新accesstoken", it)
                if (it != "卧槽") {
                    callback(it)
                }
            }

    }
}
