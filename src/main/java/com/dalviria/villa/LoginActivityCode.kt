/*
 * Runs the second login step: it shows the phone number passed in, collects a six-digit SMS code
 * and logs in with it plus an optional invitee. A runnable on mHandle reposts itself to drive a
 * countdown. When the countdown ends the resend button appears, and reloadState gates the next
 * resend. Network callbacks store raw JSON in loginApi or messageApi and signal handler with what
 * 8 or 11, which parses the reply on the main thread. A successful login stores the token and
 * opens LoginActivityPass.
 */
package com.dalviria.villa

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Storage
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.componement.PhoneCode
import com.dalviria.villa.https.Api

import org.json.JSONObject

class LoginActivityCode : AppCompatActivity() {
    var phoneView : TextView? = null
    var reloadView : TextView? = null
    var reloadButton : Button? = null
    var nextButton : Button? = null
    /**
     * Seconds left in the countdown. The first tick shows 58, and the reset branch stores 60, so
     * the first tick after a resend shows 59.
     */
    var getTimes = 59
    var phoneMsg = "验证码已发送至"
    val reloadMsg = "秒后可重新获取验证码"
    /**
     * Set false only when the countdown ends. While it is true, resend clicks do nothing.
     */
    var reloadState = true
    /**
     * Latest text from the PhoneCode input, updated on every keystroke and not only when the code
     * is complete.
     */
    var successCode = ""
    var pc : PhoneCode? = null
    var phone: String = ""
    val mHandle = Handler(Looper.getMainLooper())

    var loginApi: String = ""
    var messageApi: String = ""

    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_code)
        ActivityCollector.addActivity(this)
        phoneView = findViewById(R.id.code_phone)
        reloadView = findViewById(R.id.code_reload_time)
        reloadButton = findViewById(R.id.code_reload_button)
        nextButton = findViewById(R.id.next_step)

        // A missing phone extra throws here. An empty one closes the screen without starting the
        // countdown.
        if (intent.getStringExtra("phone")!!.isNotEmpty()) {
            phoneView?.text = phoneMsg + intent.getStringExtra("phone").toString()
            phone = intent.getStringExtra("phone").toString()

            pc = findViewById(R.id.my_phone_code)
            pc?.setOnInputListener(object: PhoneCode.OnInputListener{
                override fun onSucess(code: String?) {
                    code?.let { successCode = it }
                }

                override fun onInput(code: String?) {
                    code?.let { successCode = it }
                }
            })

            reloadButton?.setOnClickListener(object: View.OnClickListener{
                override fun onClick(value: View?) {
                    // Restarts the countdown and resends the code only once the previous countdown
                    // has finished.
                    if(!reloadState){
                        mHandle.postDelayed(MySetInterval(), 1000);
                        sendUserMessage(phone)
                    }
                    reloadState = true
                }
            })
            mHandle.postDelayed(MySetInterval(), 1000);
        } else {
            finish()
        }

        nextButton?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(value: View?) {
                // Only a six-character code is sent. Anything shorter shows a toast asking for the
                // full code.
                if(successCode.length == 6) {
                    loginForCode(successCode)
                }else{
                    MyToast(this@LoginActivityCode).show("请输入完整的短信验证码")
                }
            }
        })
    }

    private fun loginForCode(code: String){
        val requestData = JSONObject()
        val invitee = findViewById<EditText>(R.id.user_invitee).text

        requestData.put("logintype", 2)
        requestData.put("username", phone)
        requestData.put("code", code)
        requestData.put("invitee", invitee)
        // The callback may run off the main thread, so it only stores the reply and lets handler
        // parse it.
        Api.login(this, this, requestData){
            loginApi = it.toString()
            handler.sendEmptyMessage(8)
        }
    }

    /**
     * Built during construction on the main thread, so its messages are handled there. what 8 is a
     * login reply and 11 is a resend reply.
     */
    val handler = Handler(Handler.Callback {
        when (it.what) {
            8 -> {
                val json = JSONObject(loginApi)
                // code 0 means success. The token is saved to Storage for later launches and to
                // Config for the current session before user info is loaded.
                if(json["code"] == 0) {
                    Storage.saveData(this,"authorization", json["token"].toString())

                    Config.authorization = json["token"].toString()

                    CommonMethods.getUserInfoInit(this, this){}

                    startActivity(Intent(this, LoginActivityPass::class.java))
                }else{
                    MyToast(this).show(json["msg"].toString())
                }
            }
            11 -> {
                val result = JSONObject(messageApi)
                // Only failures are shown; a successful send is silent.
                if(result["code"] != 0){
                    MyToast(this).show(result["msg"].toString())
                }
            }
        }
        false
    })
    override fun onDestroy() {
        super.onDestroy()
        // Stop the countdown; each tick posts its own runnable instance
        mHandle.removeCallbacksAndMessages(null)
    }

    private fun sendUserMessage(phone: String) {
        this.phone = phone
        val send = JSONObject()
        send.put("iphone", this.phone)
        Api.sendCode(this, this, send){
            messageApi = it.toString()
            handler.sendEmptyMessage(11)
        }
    }

    inner class MySetInterval : java.lang.Runnable {
        override fun run() {
            mHandle.removeCallbacks( this )
            // Each tick reposts itself after 1000 ms until getTimes reaches 1. For example, 59
            // becomes 58 and so on down to 1 over 58 ticks, and the next tick shows the button and
            // clears reloadState.
            if (getTimes > 1) {
                getTimes -= 1
                reloadView?.text = getTimes.toString() + reloadMsg
                reloadButton?.visibility = View.INVISIBLE
                reloadView?.visibility = View.VISIBLE
                mHandle.postDelayed( this, 1000 );
            } else {
                reloadState = false
                getTimes = 60
                reloadView?.text = getTimes.toString() + reloadMsg
                reloadView?.visibility = View.INVISIBLE
                reloadButton?.visibility = View.VISIBLE
            }
        }
    }
}
