/*
 * Handles phone-and-password sign-in by validating the fields, sending a login request and
 * relaying the results through a message handler. Message 8 parses the saved reply and, on
 * success, stores the token and requests the profile. Message 9 follows once the profile is saved
 * and opens MainActivity. apiResult must be written before message 8 is sent, because the handler
 * reads the reply from there.
 */
package com.dalviria.villa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Regular
import com.dalviria.villa.common.Storage
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api
import org.json.JSONObject

class LoginByPassword : AppCompatActivity(), View.OnClickListener {
    var apiResult: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_by_pass)
        ActivityCollector.addActivity(this)

        // Clearing both the stored and in-memory token means later requests go out without the
        // previous session's authorization.
        Storage.removeData(this, "authorization")
        Config.authorization = ""

        findViewById<Button>(R.id.success_submit).setOnClickListener(this)

        findViewById<TextView>(R.id.login_by_code).setOnClickListener(this)
        findViewById<TextView>(R.id.login_change_pass).setOnClickListener(this)
    }

    private fun getUserInfo() {
        Api.getUserInfo(this, this) {
            // JSONObject.get returns a boxed integer for a numeric code, so code 0 passes. Any
            // other code leaves the profile unsaved, and message 9 is never sent.
            if (JSONObject(it.toString()).get("code") == 0){
                Storage.saveData(this, "userinfo", JSONObject(it.toString()).get("data").toString())
                handler.sendEmptyMessage(9)
            }
        }
    }

    // 8: login response received, 9: user info stored
    private val handler = Handler(Handler.Callback {
        when (it.what) {
            8 -> {
                val json = JSONObject(apiResult)
                // A non-zero code shows the server's msg text and keeps the user on this screen.
                if (json.get("code") != 0) {
                    MyToast(this).show(json.get("msg").toString())
                } else {
                    // The token reaches Config before getUserInfo runs, so the profile request can
                    // use it.
                    Storage.saveData(this, "authorization", json.get("token").toString())
                    Config.authorization = json.get("token").toString()
                    getUserInfo()
                }
            }
            9 -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
        false
    })

    override fun onBackPressed() {
        // With false, the task goes to the background only when this activity is the task's root,
        // and the activity is not finished.
        moveTaskToBack(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.success_submit -> {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)

                val phone = findViewById<EditText>(R.id.phone_value).text
                val password = findViewById<EditText>(R.id.form_pass).text

                // The phone is checked first, so when both fields are bad only the phone message
                // shows.
                if (!Regular.regularPhone(phone)) {
                    MyToast(this).show("手机号码格式不正确")
                } else if (!Regular.regularPassword(password)) {
                    MyToast(this).show("密码格式不正确")
                } else {
                    val params = JSONObject()
                    params.put("logintype", 1)
                    params.put("password", password)
                    params.put("username", phone)

                    Api.login(this, this, params) {
                        apiResult = it as String
                        handler.sendEmptyMessage(8)
                    }
                }
            }

            R.id.login_by_code -> {
                // Switching to code login finishes this screen, whereas opening PasswordActivity
                // leaves it on the back stack.
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }

            R.id.login_change_pass -> {
                startActivity(Intent(this, PasswordActivity::class.java))
            }
        }
    }
}
