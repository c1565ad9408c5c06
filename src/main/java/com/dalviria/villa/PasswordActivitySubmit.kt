/*
 * Last step of password recovery: takes a new password and sends it with the phone and code from
 * the earlier screens. The submit click validates the password and calls changePassword. The API
 * callback saves the reply and signals the handler with message 16. The handler opens
 * LoginByPassword on success or shows the server's message on failure. successState blocks
 * repeated submits while one is in progress.
 */
package com.dalviria.villa

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.Regular
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api

import org.json.JSONObject

class PasswordActivitySubmit: AppCompatActivity(), View.OnClickListener {

    /**
     * Set before validation and cleared on a bad password or a failed reply. After a successful
     * reset it stays set, so later taps do nothing.
     */
    var successState = false
    var phone = ""
    var code = ""
    var apiResult: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_submit)
        ActivityCollector.addActivity(this)
        findViewById<Button>(R.id.success_submit).setOnClickListener(this)
        // toString() on a missing extra gives the text "null", not an empty value.
        phone = intent.getStringExtra("phone").toString()
        code = intent.getStringExtra("code").toString()
    }

    val handler: Handler = Handler(Handler.Callback { msg: Message ->
        when (msg.what) {
           16 -> {
               // Success only when "code" is the integer 0. Any other value shows the server's
               // "msg" text and allows a new try.
               if (JSONObject(apiResult)["code"] == 0) {
                   startActivity(Intent(this@PasswordActivitySubmit, LoginByPassword::class.java))
                } else {
                   MyToast(this).show(JSONObject(apiResult)["msg"].toString())
                   successState = false
                }
           }
        }
        false
    })

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.success_submit -> {
                if (successState) {
                    return
                }
                // Closes the soft keyboard so the toast or the next screen is not covered.
                val imm: InputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                val hide: View = window.decorView
                imm.hideSoftInputFromWindow(hide.windowToken, 0)
                // Set before the request starts, so a quick second tap returns early.
                successState = true;
                var successPassword: Editable = findViewById<EditText>(R.id.form_pass).text
                if (Regular.regularPassword(successPassword)) {
                   changePassword(successPassword)
                } else {
                    MyToast(this).show("密码格式不正确")
                    successState = false;
                }
            }
        }
    }

    /**
     * 重置密码
     */
    private fun changePassword(password: Editable) {
        // The reply is stored before message 16 is sent, so the handler parses this request's
        // result.
        Api.resetPassword(this, this, password.toString(), phone, code) { message ->
            this.apiResult = message.toString()
            handler.sendEmptyMessage(16)
        }
    }

    /**
     * Back does not close this screen. With false, the task moves to the background only if this
     * activity is the task's root.
     */
    override fun onBackPressed() {
         moveTaskToBack(false);
    }
}
