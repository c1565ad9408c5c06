/*
 * Finishes a WeChat login. The SDK's authorization result arrives in onResp, its code is exchanged
 * for a token, and the WeChat profile is fetched and sent to the app backend as a login request.
 * On success the backend token and the user info are stored before MainActivity opens. Steps hand
 * over through a Handler: message 18 carries the built params, 999 the saved login reply, and 9
 * the final navigation, so params and loginResult must be set before their message is posted.
 */
package com.dalviria.villa.wxapi

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.dalviria.villa.MainActivity
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.LoadingControl
import com.dalviria.villa.common.Storage
import com.dalviria.villa.common.WxConfig
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api
import com.dalviria.villa.https.WXRequest
import org.json.JSONObject

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    var loginResult: String = ""
    var params:JSONObject? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes the launch intent to the SDK, which calls onReq or onResp on this activity; if
        // wx_api is null nothing is dispatched and the screen stays open.
        WxConfig.wx_api?.handleIntent(intent, this)
    }

    override fun onResp(baseResp: BaseResp) {
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                Log.i("WXTest","onResp OK")
                LoadingControl.show(this)
                // Only an auth response goes on, so any other successful response leaves the
                // loading indicator showing.
                if (baseResp is SendAuth.Resp) {
                    val code = baseResp.code
                    WxConfig.code= code
                    // 获取access_token
                    WXRequest.getAccessToken(WxConfig.code) { getWxUserInfo() }
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Log.i("WXTest","onResp ERR_USER_CANCEL ")
                finish()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                Log.i("WXTest","onResp ERR_AUTH_DENIED")
                finish()
            }
            else -> {
                Log.i("WXTest","onResp ERR_AUTH_DENIED")
                finish()
            }
        }
    }

    override fun onReq(baseReq: BaseReq?) {
        println("发送微信请求$baseReq")
    }

    // 微信登录
    private fun getWxUserInfo() {
        WXRequest.getUserInfo(
            fun(text: Any) {
                val json = JSONObject(text.toString())
                // 微信回了错误（授权码失效等）：提示后关闭
                if (!json.has("openid")) {
                    runOnUiThread {
                        LoadingControl.close()
                        MyToast(this).show(json.optString("errmsg"))
                        finish()
                    }
                    // This exits only the anonymous callback, so no params are built and no login
                    // starts.
                    return
                }
                params = JSONObject()
                params?.put("logintype","3")
                params?.put("nickname",json["nickname"])
                params?.put("openid",json["openid"])
                // The parts are joined with no separator, so "A", "B" and "C" give "ABC".
                params?.put("address","" + json["country"] + json["province"] + json["city"])
                params?.put("headsrc",json["headimgurl"])
                params?.put("codeid","123123")
                // The handler reads params when it handles 18, so params has to be filled in
                // first.
                handler.sendEmptyMessage(18)
            }
        )
    }



    private fun loginByWx(params: JSONObject) {
        LoadingControl.close()
        Api.login(
            this,
            this,
            params,
            fun(text: Any) {
                loginResult = text.toString()
                handler.sendEmptyMessage(999)
            }
        )
    }

    /**
     * Returning false leaves the message unmarked as handled; each branch matches one what code
     * posted in this class.
     */
    val handler = Handler { msg ->
        when (msg.what) {
            9->{
                startActivity(Intent(this,MainActivity::class.java))
                finish()
            }
            // 微信登陆
            18 -> {
                loginByWx(params!!)
            }
            // 登陆成功是执行后台返回的内容
            999 -> run {
                val loginJson =  JSONObject(loginResult.toString())
                val data: String = loginJson.getString("data")
                val msg: String = loginJson.getString("msg")
                // getString turns a JSON null into the text "null", so this checks for a missing
                // data object.
                if (data != "null") {
                    val dataJson =JSONObject(data)
                    // The token is saved both in storage and in Config before the profile is
                    // requested.
                    Storage.saveData(this,"authorization",dataJson.get("token").toString())
                    Config.authorization = dataJson.get("token").toString()
                    getUserInfo()
                } else {
                    val toast = MyToast(this)
                    toast.show(msg)

                }
            }
        }
        false
    }
    private fun getUserInfo(){
        Api.getUserInfo(this,this,::fetchUserInfo)
    }


    private fun fetchUserInfo(text :Any){
        // Only code 0 stores the data part as text under "userinfo" and moves on to MainActivity
        // through message 9.
        if (JSONObject(text.toString())["code"]==0){
            Storage.saveData(this,"userinfo", JSONObject(text.toString())["data"].toString())
            handler.sendEmptyMessage(9)
        } else {
            runOnUiThread {
                MyToast(this).show(JSONObject(text.toString()).optString("msg"))
                finish()
            }
        }
    }

}
