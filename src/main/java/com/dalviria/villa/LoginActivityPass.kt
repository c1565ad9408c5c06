/*
 * Lets the user set a password after code login. Submitting hides the keyboard, checks the text
 * with Regular.regularPassword and calls Api.resetPassword. The callback stores the raw reply and
 * posts what 16 to handler, which opens MainActivity on code 0 or shows the server message.
 */
package com.dalviria.villa

import android.content.Intent
import android.os.Bundle
import android.os.Handler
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

class LoginActivityPass : AppCompatActivity() ,View.OnClickListener {

    /**
     * Guards against double submits. It is set on submit and cleared only when validation or the
     * server call fails, so it stays set after success.
     */
    var successState = false
    var apiResult : String = ""

    /**
     * Created on the main thread, so the reply is parsed there even if the callback runs
     * elsewhere.
     */
    val handler = Handler(Handler.Callback {
        when (it.what) {
            16 -> {
                val json = JSONObject(apiResult)
                if(json["code"] == 0) {
                    startActivity(Intent(this, MainActivity::class.java))
                } else {
                    MyToast(this).show(json["msg"].toString())
                    successState = false
                }
            }
        }
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_pass)
        ActivityCollector.addActivity(this)
        findViewById<Button>(R.id.success_submit).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.success_submit -> {
                val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
                if(!successState) {
                    successState = true
                    val password = findViewById<EditText>(R.id.form_pass).text
                    if(Regular.regularPassword(password)){
                        setPassword(password.toString())
                    }else{
                        MyToast(this).show("密码格式不正确")
                        successState = false
                    }
                }
            }
        }
    }

    /**
     * Back sends the task to the background instead of returning to the code screen, with
     * isFinishing passed as the nonRoot flag.
     */
    override fun onBackPressed() {
        moveTaskToBack(isFinishing)
    }

    private fun setPassword(password: String){
        Api.resetPassword(this, this, password){
            apiResult = it.toString()
            handler.sendEmptyMessage(16)
        }
    }
}
