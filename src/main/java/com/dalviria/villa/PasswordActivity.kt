/*
 * First step of password recovery: checks a phone number, requests a verification code for it, and
 * opens PasswordActivityCode when the server accepts. The click handler validates the input and
 * calls sendUserMessage, which stores the phone and starts the request. The request callback keeps
 * the raw reply in messageApi and signals the handler with message 11. The handler then parses
 * that reply and starts the next screen.
 */
package com.dalviria.villa

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.Regular
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api

import org.json.JSONObject

class PasswordActivity: AppCompatActivity(), View.OnClickListener {

    /**
     * Raw reply from the last sendCode call; the handler reads it when it receives message 11.
     */
    var messageApi = ""
    /**
     * Set before each request, so the next screen gets the number that was actually sent.
     */
    var phone: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password)
        ActivityCollector.addActivity(this)
        val apiCodeButton = findViewById<Button>(R.id.get_code)
        apiCodeButton.setOnClickListener(this)
    }

    /**
     * The reply is parsed here, not in the API callback, so the next screen is started on this
     * handler's looper.
     */
    val handler: Handler = Handler(Handler.Callback { msg: Message ->
        when (msg.what) {
           11 -> {
               // Goes on only when "code" holds the integer 0, such as {"code":0}; any other reply
               // is ignored with no message shown.
               if (JSONObject(messageApi)["code"] == 0) {
                   val intentCode = Intent(this@PasswordActivity, PasswordActivityCode::class.java)
                   intentCode.putExtra("phone", phone)
                   startActivity(intentCode)
               }
           }
        }
        false
    })

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.get_code -> {
                val phoneValue = findViewById<EditText>(R.id.phone_value).text
                // Invalid numbers never reach the network and only show a toast.
                if (Regular.regularPhone(phoneValue)) {
                    sendUserMessage(phoneValue.toString())
                } else {
                    MyToast(this).show("手机号码不正确")
                }
            }
        }
    }

    /**
     * 发送验证码
     */
    private fun sendUserMessage(iphone: String) {
        phone = iphone
        val requestJson = JSONObject()
        requestJson.put("iphone", iphone)
        // The reply is saved before the signal is sent, so the handler always reads the reply for
        // this request.
        Api.sendCode(this, this, requestJson) { message ->
            this.messageApi = message.toString()
            handler.sendEmptyMessage(11)
        }
    }
}
