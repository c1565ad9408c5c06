/*
 * Decides where the app goes after launch. onCreate loads the stored authorization and sound
 * switch into Config, initializes WxConfig and draws the background. If the stored argumentAgree
 * value is empty, it shows the DialogForArgument after one second. Otherwise it starts a
 * one-second countdown on mHandle. When the countdown reaches zero, a stored token is checked
 * through Api.validata, whose callback hands the reply to handler, which opens MainActivity or
 * LoginActivity; with no token the user goes straight to LoginActivity.
 */
package com.dalviria.villa

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Storage
import com.dalviria.villa.common.WxConfig
import com.dalviria.villa.componement.DialogForArgument
import com.dalviria.villa.https.Api

import org.json.JSONObject

class SplashActivity : AppCompatActivity() {
/**
 * Starting at 3, ticks at 1s, 2s and 3s bring this to 2, 1 and 0, so navigation happens about
 * three seconds after onCreate.
 */
var timeDistance: Int = 3;
    val mHandle = Handler(Looper.getMainLooper())
    // 倒计时只用这一个实例，销毁时才能移除它
    private val mSetInterval = MySetInterval()
    /**
     * Inside MySetInterval, this is the Runnable, so the activity is reached through that.
     */
    val that = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        ActivityCollector.addActivity(this)
        // The !! throws NullPointerException if getData returns null.
        Config.authorization = Storage.getData(this, "authorization")!!
        Config.SOUND_SWITCH = Storage.getData(this, "sound_switch") == "true"
        WxConfig.init(this)
        Glide.with(this).load(R.drawable.splash_bg).into(findViewById<ImageView>(R.id.splash_bg));
        val needAgree: String? = Storage.getData(this, "argumentAgree")
        val emptyString = needAgree!!.isEmpty()
        // This branch never posts mSetInterval, so the countdown does not start from here.
        if (emptyString) {
            val mHandler: Handler = Handler(Looper.myLooper()!!);
            val mRunnable: Runnable = Runnable() {
                val dialog: DialogForArgument = findViewById(R.id.argument_dialog);
                dialog.showView()

            };
            mHandler.postDelayed(mRunnable, 1000);
        } else {
            mHandle.postDelayed(mSetInterval, 1000);
        }
    }

    /**
     * Written by the Api.validata callback just before message 1 is sent, then read by handler.
     */
    var validataString: String = ""
    /**
     * Returning false from the callback also lets Handler.handleMessage run after it.
     */
    val handler = Handler { msg ->
        when (msg.what) {
            1 -> {
                // A reply equal to this literal leaves the user on the splash screen with no
                // navigation.
                if (validataString != "卧槽") {
                    val intent: Intent
                    // JSONObject throws JSONException on text that is not JSON, and getInt throws
                    // if code is missing.
                    val code: Int = JSONObject(validataString).getInt("code")
                    if (code == 0) {
                        intent = Intent(that, MainActivity::class.java)
                    } else {
                        // Any non-zero code, for example 401, clears the in-memory token here and
                        // the stored one below, so the next launch takes the no-token path to
                        // LoginActivity.
                        Config.authorization = ""
                        intent = Intent(that, LoginActivity::class.java)
                    }
                    if (code != 0) {
                        Storage.removeData(this, "authorization")
                    }
                    println("哈哈哈哈哈" + code)
                    startActivity(intent)
                    // Finishing removes the splash screen, so Back does not return to it.
                    finish()
                }
            }
        }
        false
    }

    fun getValidata() {
        // The reply is passed on through handler, so parsing and navigation run on the looper that
        // handler was created on.
        Api.validata(this, this, Config.authorization) {
            this.validataString = it as String;
            //登录成功后数据信息
            handler.sendEmptyMessage(1)
        }
    }

    inner class MySetInterval: Runnable {
        override fun run() {
            timeDistance--;
            // Clears any pending copy of this tick, so only one tick is queued at a time.
            mHandle.removeCallbacks(this);
            if(timeDistance == 0) {
                if(Config.authorization.isNotEmpty() && Config.authorization != ""){
                    getValidata();
                }else{
                    val loginin = Intent(that,LoginActivity::class.java)
                    startActivity(loginin);
                    finish();
                }
            }else {
                mHandle.postDelayed(this,1000);
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending tick stops a destroyed splash screen from validating or opening the
        // next screen.
        mHandle.removeCallbacks(mSetInterval)
    }

    override fun onStop() {
        super.onStop()
    }
}
