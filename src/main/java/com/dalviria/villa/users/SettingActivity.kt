/*
 * Settings screen that routes clicks on its rows and buttons to other screens, sign-out, account
 * deletion and a sound toggle. Sign-out and a successful deletion both clear the authorization
 * from Storage and Config, then open LoginActivity and finish. Deletion goes through a confirm
 * dialog, then Api.delAccount, whose callback saves the raw response in delResult and posts
 * message 19 for the handler to parse.
 */
package com.dalviria.villa.users

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch

import androidx.appcompat.app.AppCompatActivity

import com.dalviria.villa.LoginActivity
import com.dalviria.villa.PolicyActivity
import com.dalviria.villa.PrivacyActivity
import com.dalviria.villa.R
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Storage
import com.dalviria.villa.componement.DialogConfirm
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api

import org.json.JSONObject

class SettingActivity : AppCompatActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    /**
     * Handles message 19 posted by the delAccount callback; returning false marks the message
     * unhandled, so Handler.handleMessage still runs afterwards.
     */
    var handler: Handler = Handler { msg: Message ->
        when (msg.what) {
            19 -> {
                // Only a code of 0 signs the user out; any other code leaves the dialog open and
                // shows nothing. get returns a boxed value, so a code sent as the string "0" would
                // not match.
                if (JSONObject(delResult).get("code") == 0) {
                    Storage.removeData(this@SettingActivity, "authorization")
                    Config.authorization = ""
                    MyToast(this@SettingActivity).show("注销成功")
                    if (dialogConfirm != null) {
                        dialogConfirm!!.dismiss()
                    }
                    val i = Intent(this@SettingActivity, LoginActivity::class.java)
                    startActivity(i)
                    finish()
                }
            }

            else -> {}
        }
        false
    }
    /**
     * Created by the cancel_out click and shared with the dialog callback and the handler, which
     * both dismiss it.
     */
    var dialogConfirm: DialogConfirm? = null
    /**
     * Written by the delAccount callback just before message 19 is sent, so the handler parses
     * that response; empty until then.
     */
    var delResult: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //将创建界面活动添加到管理器
        ActivityCollector.addActivity(this)
        setContentView(R.layout.activity_setting)
        val swh = findViewById<View>(R.id.swh_status) as Switch
        // Set before setViewClick attaches the listener, so restoring the saved state does not
        // fire onCheckedChanged and rewrite Storage.
        swh.isChecked = Config.SOUND_SWITCH
        setViewClick()
    }

    /**
     * 设置点击监听器
     */
    private fun setViewClick() {
        // Every view registered here is matched by id in onClick, except the switch, which goes to
        // onCheckedChanged instead.
        val tixianBox = findViewById<View>(R.id.tixian_box) as LinearLayout
        tixianBox.setOnClickListener(this)
        val shouzhiBox = findViewById<View>(R.id.shouzhi_box) as LinearLayout
        shouzhiBox.setOnClickListener(this)
        val loginOut = findViewById<View>(R.id.login_out) as Button
        loginOut.setOnClickListener(this)
        val cancelOut = findViewById<View>(R.id.cancel_out) as Button
        cancelOut.setOnClickListener(this)
        val back = findViewById<View>(R.id.back_view) as ImageView
        back.setOnClickListener(this)
        val username = findViewById<View>(R.id.us_box) as LinearLayout
        username.setOnClickListener(this)
        val swh = findViewById<View>(R.id.swh_status) as Switch
        swh.setOnCheckedChangeListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.us_box -> CommonMethods.copyText(this, "123456789")
            R.id.tixian_box -> startActivity(Intent(this@SettingActivity, PrivacyActivity::class.java))
            R.id.shouzhi_box -> startActivity(Intent(this@SettingActivity, PolicyActivity::class.java))
            R.id.login_out -> {
                // Sign-out makes no server call; it only clears the saved and in-memory tokens
                // before switching to the login screen.
                Storage.removeData(this@SettingActivity, "authorization")
                Config.authorization = ""
                val i = Intent(this@SettingActivity, LoginActivity::class.java)
                startActivity(i)
                finish()
            }
            R.id.cancel_out -> {
                // A new dialog is built on each press; a which of 0 only dismisses it, while any
                // other value starts deletion and leaves it shown until the handler closes it.
                dialogConfirm = DialogConfirm.Builder(this@SettingActivity).setTitle("确认注销帐号吗？")
                    .setMessage("注销后帐号相关数据将被永久删除，且无法恢复")
                    .setCancelOutside(true)
                    .create { which: Int ->
                        if (which == 0) {
                            if (dialogConfirm != null) {
                                dialogConfirm!!.dismiss()
                            }
                        } else {
                            delAccount()
                        }
                    }
                dialogConfirm?.show()
            }
            R.id.back_view -> finish()
        }
    }

    private fun delAccount() {
        Api.delAccount(this@SettingActivity, this@SettingActivity) { response: String ->
            delResult = response
            handler.sendEmptyMessage(19)
        }
    }

    /**
     * On stores the string "true" under sound_switch; off removes the key instead of saving false,
     * so only the on state leaves a stored entry.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.swh_status -> {
                Config.SOUND_SWITCH = isChecked
                if (isChecked) {
                    Storage.saveData(this@SettingActivity, "sound_switch", "true")
                } else {
                    Storage.removeData(this@SettingActivity, "sound_switch")
                }
            }
        }
    }
}
