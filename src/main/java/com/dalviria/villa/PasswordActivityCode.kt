/*
 * Second step of password recovery: shows which phone the code was sent to, waits for the code to
 * be entered, and runs a resend countdown. A full code from PhoneCode opens PasswordActivitySubmit
 * with the code and the phone. MySetInterval ticks once a second through mHandle and counts
 * getTimes down. When the count ends, the resend button is shown and reloadState is cleared. A
 * click on that button then sends a new code and starts the next countdown.
 */
package com.dalviria.villa

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.componement.PhoneCode
import com.dalviria.villa.https.Api

import org.json.JSONObject

class PasswordActivityCode: AppCompatActivity() {

    var pc: PhoneCode? = null
    var phoneView: TextView? = null;
    var reloadView: TextView? = null;
    var reloadButton: Button? = null;
    /**
     * Countdown value. The first tick, one second after onCreate, shows 58, and each later tick
     * shows one less.
     */
    var getTimes = 59
    var phoneMsg = "验证码已发送至"
    val reloadMsg = "秒后可重新获取验证码"
    /**
     * Resend is allowed only while this is false, which the countdown sets when it reaches its
     * end.
     */
    var reloadState = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_code)
        ActivityCollector.addActivity(this)
        val intentPhone = intent.getStringExtra("phone")
        phoneView = findViewById(R.id.code_phone)
        reloadView = findViewById(R.id.code_reload_time)
        reloadButton = findViewById(R.id.code_reload_button)
        phoneView?.text = phoneMsg + intentPhone
        pc = findViewById(R.id.my_phone_code)
        pc?.setOnInputListener(object : PhoneCode.OnInputListener{
            override fun onSucess(code: String) {
                val intentCode = Intent(this@PasswordActivityCode, PasswordActivitySubmit::class.java)
                intentCode.putExtra("code", code)
                intentCode.putExtra("phone", intentPhone)
                startActivity(intentCode)
            }
            override fun onInput(code: String) {
            }
        })
        reloadButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // A click while the countdown is running does nothing.
                if (!reloadState) {
                    mHandle.postDelayed(MySetInterval(), 1000)
                    Api.sendCode(this@PasswordActivityCode, this@PasswordActivityCode, JSONObject().put("iphone", intentPhone)) {}
                }
                // Set on every click, so a second tap before the next countdown ends sends no
                // further code.
                reloadState = true
            }
        })
        // Starts the first countdown as soon as the screen opens, because a code was just sent.
        mHandle.postDelayed(MySetInterval(), 1000)
    }

    val mHandle: Handler = Handler(Looper.getMainLooper())

    inner class MySetInterval : Runnable {
        override fun run() {
            // Removes any pending post of this same runnable before it may post itself again.
            mHandle.removeCallbacks(this)
            // Counts down while above 1: a value of 2 becomes 1 and is shown, and the next tick
            // ends the countdown.
            if (getTimes > 1) {
                getTimes--
                reloadView?.text = getTimes.toString() + reloadMsg
                reloadButton?.visibility = View.INVISIBLE
                reloadView?.visibility = View.VISIBLE
                mHandle.postDelayed(this, 1000)
            } else {
                reloadState = false
                // Reset to 60 so the next countdown's first tick shows 59.
                getTimes = 60
                reloadView?.text = getTimes.toString() + reloadMsg
                reloadView?.visibility = View.INVISIBLE
                reloadButton?.visibility = View.VISIBLE
            }
          }
        }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending ticks so none run after the activity is destroyed.
        mHandle.removeCallbacksAndMessages(null)
    }
}
