/*
 * Login screen that offers a WeChat sign-in request and a phone code request. On entry it clears
 * the stored and in-memory authorization and asks ActivityCollector to finish other tracked
 * activities. Tapping get_code calls sendUserMessage, which saves the phone number and calls
 * Api.sendCode. The callback stores the reply in messageApi and posts message 11. The handler then
 * opens LoginActivityCode with the phone number when the code succeeded or when the error text
 * says a code is still valid. Any other error only shows a toast.
 */
package com.dalviria.villa

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Storage
import com.dalviria.villa.common.WxConfig
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api

import org.json.JSONObject

class LoginActivity : AppCompatActivity(), View.OnClickListener {
    var jumpState = false
    var wxButtonState = false
    var messageApi = ""
    var phone = ""

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler(Handler.Callback { msg: Message ->
        when (msg.what) {
            11 -> {
                val json = JSONObject(messageApi)
                // The code value is boxed, so only an integer 0 matches; a string "0" falls into
                // the error branch.
                if (json["code"] == 0) {
                    val intent = Intent(this@LoginActivity, LoginActivityCode::class.java)
                    intent.putExtra("phone", phone)
                    startActivity(intent)
                }else{
                    // If the error text contains this phrase, a code was already sent, so the user
                    // is still sent on to enter it.
                    if (json["msg"].toString().indexOf("验证码还在有效期内")>-1){
                        MyToast(this@LoginActivity).show(json["msg"].toString())
                        val intent = Intent(this@LoginActivity, LoginActivityCode::class.java)
                        intent.putExtra("phone", phone)
                        startActivity(intent)
                    }else{
                        MyToast(this@LoginActivity).show(json["msg"].toString())
                    }
                }
            }
        }
        false
    }) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Both copies of the token are cleared, so later requests go out without the old
        // authorization.
        Storage.removeData(this, "authorization")
        Config.authorization = ""
        ActivityCollector.addActivity(this)
        if (ActivityCollector.activities.size > 0) {
            // Other activities are matched by class name, so this activity is kept while the rest
            // are closed.
            val className = LoginActivity::class.java.getName()
            ActivityCollector.finishOtherActivity(className)
        }
        val wxlogin = findViewById<View>(R.id.login_wx) as LinearLayout
        wxlogin.setOnClickListener(this)
        val yhxy_link = findViewById<View>(R.id.yhxy_link) as TextView
        yhxy_link.setOnClickListener(this)
        val yszc_link = findViewById<View>(R.id.yszc_link) as TextView
        yszc_link.setOnClickListener(this)
        findViewById<View>(R.id.get_code).setOnClickListener { sendUserMessage(findViewById<EditText>(R.id.phone_value).text.toString()) }

    }

    override fun onRestart() {
        super.onRestart()
        // Resets jumpState each time the activity returns from the stopped state.
        jumpState = false
    }

    override fun onClick(view: View?) {
        val intent: Intent
        when (view?.id) {
            R.id.yhxy_link -> {
                intent = Intent(this, PrivacyActivity::class.java)
                startActivity(intent)
            }
            R.id.yszc_link -> {
                intent = Intent(this, PolicyActivity::class.java)
                startActivity(intent)
            }
            R.id.login_wx -> {
                if (!wxButtonState) {
                    System.out.println("温馨登录")
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    // The request is sent with a fixed state value.
                    req.state = "wechat_sdk_demo_test"
                    // If wx_api has not been set, the safe call sends nothing and the user gets no
                    // feedback.
                    WxConfig.wx_api?.sendReq(req)

                }

                // Ignore repeated taps for two seconds
                wxButtonState = true
                // The delayed reset runs on the main looper, so it writes wxButtonState on the
                // same thread as onClick.
                Handler(Looper.myLooper()!!).postDelayed({
                    wxButtonState = false
                }, 2000)

            }
        }

    }

    override fun onBackPressed() {
        // Back sends the task to the background instead of finishing, so the login screen stays on
        // top.
        moveTaskToBack(false)
    }

    public fun getHandler(): Handler {
        return handler
    }

    private fun sendUserMessage(phoneNumber: String) {
        // phone is kept in a field because the handler needs it after the network reply arrives.
        phone = phoneNumber
        val requestJson = JSONObject()
        requestJson.put("iphone", phoneNumber)
         Api.sendCode(this,this,requestJson){
            result->
            messageApi = result.toString()
             handler.sendEmptyMessage(11)
        }
    }
}
