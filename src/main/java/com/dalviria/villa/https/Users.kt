/*
 * Wraps each account and red-packet endpoint in a function that builds an Https request, logs the
 * raw response, and passes it to the caller's callback. The callback runs only when the response
 * differs from the marker string "卧槽"; otherwise it is skipped or a toast is shown. userInfo and
 * userLogin also check the parsed JSON for an expired session and clear the stored and in-memory
 * authorization before calling back. Login, income list and withdrawal show LoadingControl while
 * their request is in flight.
 */
package com.dalviria.villa.https

import android.app.Activity
import android.content.Context
import android.util.Log
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.LoadingControl
import com.dalviria.villa.common.Storage
import com.dalviria.villa.componement.MyToast
import org.json.JSONObject

object Users {
    /**
     * Fetches the current user's info; if the response has the "please log in" message or code -1,
     * the saved authorization is cleared before the callback runs.
     */
    fun userInfo(activity: Activity,context:Context,callback:(success:Any)->Unit){
        val url="https://api.server.example/red/getInfo"
        val https = Https(url,"get")
        https.request {
            Log.e("用户信息",it)
            // Responses equal to the marker are dropped silently here, so the caller's callback
            // never fires for them.
            if(it!="卧槽"){
                var json=JSONObject(it)
                var msg=json.get("msg").toString();
                // JSONObject.get throws JSONException if "code" or "msg" is absent; code is
                // compared with ==, so only a numeric -1 matches and a string "-1" does not.
                var code=json.get("code");
                if(msg=="请先登录用户"||code==-1){//登录失效，清除本地授权
                    // Both the persisted and the in-memory value are cleared, so later requests
                    // stop sending the old token.
                    Storage.removeData(context,"authorization")
                    Config.authorization=""
                }
                callback(it)
            }
        }
    }
    //发送短信验证码
    fun sendCode(activity: Activity,context:Context,iphone:JSONObject,callback:(success:Any)->Unit){

        // Reads the phone number from the "iphone" key and appends it to the query without URL
        // encoding; a missing key throws JSONException.
        val url="https://api.server.example/red/send"+"?iphone="+iphone.get("iphone")
        val https= Https(url,"post")
        https.request {
            Log.e("发送短信验证码",it)
            if(it!="卧槽"){
                callback(it)
            }else{
                // runOnUiThread is used because the toast must be shown from the main thread.
                activity.runOnUiThread { MyToast(activity).show("短信验证码获取失败，请检查网络") }
            }
        }
    }
    //用户登录
    fun userLogin(activity: Activity,context:Context,data:JSONObject ,callback:(success:Any)->Unit){
        // The spinner is shown before the request and closed first in the response handler, so it
        // closes on both success and failure.
        LoadingControl.show(context)
        val https= Https("https://api.server.example/red/login","post",data)
        https.request {
            Log.e("用户登录",it)
            LoadingControl.close()
            if(it!="卧槽"){
                var json=JSONObject(it)
                var msg=json.get("msg").toString();
                var code=json.get("code");
                if(msg=="请先登录用户"||code==-1){
                    Storage.removeData(context,"authorization")
                    Config.authorization=""
                }
                callback(it)
            }else{
                // On failure the toast appears and the calling activity is finished, closing the
                // login screen.
                activity.runOnUiThread {
                    MyToast(activity).show("登录失败，请检查网络")
                    activity.finish()
                }
            }
        }
    }
    //是否有新人红包标识
    fun haveNewRed(activity: Activity,context:Context, callback:(success:Any)->Unit){
        val https= Https("https://api.server.example/red/isnewred","get")
        https.request {
            Log.e("新人红包",it)
            if(it!="卧槽"){
                callback(it)
            }
        }
    }
    //领取新人红包标识
    fun getNewRed(activity: Activity,context:Context, callback:(success:Any)->Unit){
        val https= Https("https://api.server.example/red/newred","get")
        https.request {
            Log.e("领取新人红包",it)
            if(it!="卧槽"){
                callback(it)
            }
        }
    }
    //收支记录
    fun getIncomeList(activity: Activity,context:Context, callback:(success:Any)->Unit){
        // Unlike the login flow, the spinner here is closed after the callback returns, on both
        // branches.
        LoadingControl.show(context)
        val https= Https("https://api.server.example/red/incomelist","get")
        https.request {
            Log.e("收支记录",it)
            if(it!="卧槽"){
                callback(it)
            }
            LoadingControl.close()
        }
    }
    //抢红包
    fun getGrabRed(activity: Activity,context:Context,interactiveid:String, callback:(success:Any)->Unit){
        // interactiveid is concatenated into the query as given, so it must already be URL-safe.
        val https= Https("https://api.server.example/red/grabred"+"?interactiveid="+interactiveid,"get")
        https.request {
            Log.e("抢红包",it)
            if(it!="卧槽"){
                callback(it)
            }
        }
    }
    //提现接口
    fun withdrawal(activity: Activity,context:Context,data:JSONObject ,callback:(success:Any)->Unit){
        // The spinner closes before the marker check, but a failed request gives no toast or
        // callback.
        LoadingControl.show(context)
        val https= Https("https://api.server.example/red/withdrawal","post",data)
        https.request {
            LoadingControl.close()
            Log.e("提现",it)
            if(it!="卧槽"){
                callback(it)
            }
        }
    }
    //发送红包信息
    fun sendMessage(activity: Activity,context:Context,data:JSONObject ,callback:(success:Any)->Unit){
        // data is passed to Https as the request body.
        val https= Https("https://api.server.example/red/sendmessage","post",data)
        https.request {
            Log.e("发送消息及红包",it)
            if(it!="卧槽"){
                callback(it)
            }
        }
    }
    //判断用户是否完成最佳红包
    fun isRedStatus(activity: Activity,context:Context ,callback:(success:Any)->Unit){
        val https= Https("https://api.server.example/red/isredstatus","get")
        https.request {
            Log.e("判断用户是否完成最佳红包",it)
            if(it!="卧槽"){
                callback(it)
            }
        }
    }
    //绑定支付宝和用户信息
    fun bindPay(
        activity: Activity,
        context: Context,
        alipaycode:String,
        bankcode:String,
        idcard:String,
        name:String,
        wechatcode:String,
        iphone:String,
        callback:(success:Any)->Unit){
        // All values are joined into the query string as given, without encoding, so names or
        // codes with & or = would change the parameters.
        val https= Https("https://api.server.example/red/bindpay"+"?alipaycode="+alipaycode+"&bankcode="+bankcode+"&idcard="+idcard+"&name="+name+"&wechatcode="+wechatcode,"get")
        https.request {
            Log.e("绑定支付宝和用户信息",it)
            if(it!="卧槽"){
                callback(it)
            }
        }
    }
    //获取我邀请的人列表
    fun getInviteeList(activity: Activity,context: Context,callback: (success: Any) -> Unit){
        val https= Https("https://api.server.example/red/getinviteelist","get")
        https.request {
            Log.e("获取我邀请的人列表信息",it)
            if(it!="卧槽"){
                callback(it)
            }
        }
    }
    //重置密码
    fun resetPassword(activity: Activity,context: Context,password:String,callback: (success: Any) -> Unit){
        // The body is a JSON object with the single key "password".
        val https= Https("https://api.server.example/red/resetpassword","post",JSONObject().put("password",password))
        https.request {
            Log.e("重置密码",it)
            if(it!="卧槽"){
                callback(it)
            }
        }
    }
    //注销账号
    fun delAccount(activity: Activity,context: Context,callback: (success: Any) -> Unit){
        // The log label matches resetPassword's, so the two calls show the same tag in the log.
        val https= Https("https://api.server.example/red/delaccount","get")
        https.request {
            Log.e("重置密码",it)
            if(it!="卧槽"){
                callback(it)
            }
        }
    }
}
