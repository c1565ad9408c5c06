/*
 * Shows an account-and-security screen that loads the user's profile, marks the identity, WeChat
 * and Alipay rows as bound, and sends taps to the auth, binding or password screens. Each Api
 * callback saves the raw reply text in a field and posts a message number to the Handler. Message
 * 9 parses the profile and updates the labels; message 11 checks a send-code reply and opens the
 * password screen with the phone. The profile loads in onCreate and again on each onRestart, and
 * the bound flags are only ever set to true here.
 */
package com.dalviria.villa.users

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.dalviria.villa.AuthActivity
import com.dalviria.villa.PasswordActivityCode
import com.dalviria.villa.R
import com.dalviria.villa.binds.BindWxActivity
import com.dalviria.villa.binds.BindZfbActivity
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api

import org.json.JSONObject

class ZhanghuAnquanActivity : AppCompatActivity(), View.OnClickListener {
    var userInfo: String = ""
    var userPhone: String = ""
    var messageApi: String = ""
    var isBindWx = false
    var isBindZfb = false
    var isAuth = false
    /**
     * Created without a Looper while the activity is being built, so it runs on the thread that
     * created it; returning false lets the message fall through to the default handleMessage.
     */
    val handler = Handler { message ->
        when (message.what) {
            9 -> {
                val user = JSONObject(userInfo)
                val code = user.get("code")
                // get returns Any, so this matches only an integer 0; a string "0" would not pass
                // and the labels would stay unchanged.
                if(code == 0) {
                    val userJson = user.get("data")
                    val userInfos = JSONObject(userJson.toString())
                    userPhone = userInfos.get("iphone").toString()
                    val wechatCode = userInfos.get("wechatcode").toString()
                    val alipayCode = userInfos.get("alipaycode").toString()
                    val idcard = userInfos.get("idcard").toString()
                    // org.json turns a JSON null into the text "null" through toString, so that
                    // text counts as unbound, just like an empty value; a missing key makes get
                    // throw instead.
                    if(wechatCode.isNotEmpty() && wechatCode != "" && wechatCode != "null") {
                        isBindWx = true
                    }
                    if(alipayCode.isNotEmpty() && alipayCode != "" && alipayCode != "null") {
                        isBindZfb = true
                    }
                    if(idcard.isNotEmpty() && idcard != "" && idcard != "null") {
                        isAuth = true
                    }
                    setItemDisplay()
                }

            }
            11 -> {
                val sendRes = JSONObject(messageApi);
                val code = sendRes.get("code")
                // The phone passed along is the one saved by the last profile load, since
                // userPhone is set only by message 9.
                if(code == 0) {
                    val intent = Intent(this, PasswordActivityCode::class.java)
                    intent.putExtra("phone", userPhone)
                    startActivity(intent)
                }
            }
        }
        return@Handler false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhanghu_anquan)
        ActivityCollector.addActivity(this)
        CommonMethods.setTitleActivity(this, findViewById(R.id.title_box), "账户与安全")

        setIcons()
        loadUserInfo()
    }

    /**
     * Reloads the profile when the user comes back from a binding or auth screen, so newly bound
     * rows show as bound.
     */
    override fun onRestart() {
        super.onRestart()
        loadUserInfo()
    }

    private fun setIcons() {
        var iconArr = arrayOf<TextView>(
            findViewById(R.id.user_tixian),
            findViewById(R.id.shouzhi_icon),
            findViewById(R.id.shouzhi_icon),
            findViewById(R.id.zhanghu_anquan),
            findViewById(R.id.set_icon),
            findViewById(R.id.zfb_icon)
        )
        var iconsArr = iconArr.toMutableList()
        CommonMethods.setIcons(this, iconsArr)
        findViewById<LinearLayout>(R.id.tixian_box).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.shouzhi_box).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.account_box).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.set_box).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.set_zfb).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tixian_box -> {
                // Asks for a verification code only once a phone is known; a tap before the
                // profile arrives shows the toast instead.
                if(CommonMethods.isNotEmptyString(userPhone)) {
                    sendUserMessage(userPhone)
                }else{
                    MyToast(this).show("请先实名认证并绑定手机号")
                }
            }
            R.id.account_box -> startActivity(Intent(this, AuthActivity::class.java))
            R.id.shouzhi_box -> {
                if (!CommonMethods.isNotEmptyString(userPhone)) {
                    startActivity(Intent(this, AuthActivity::class.java))
                }
            }
            R.id.set_box -> {
                // Once bound, a tap does nothing, because the flag is never set back to false.
                if (isBindWx == false) startActivity(Intent(this, BindWxActivity::class.java))
            }
            R.id.set_zfb -> {
                if (isBindZfb == false) startActivity(Intent(this, BindZfbActivity::class.java))
            }
        }
    }

    private fun loadUserInfo() {
        Api.getUserInfo(this, this) {
            // The callback only stores the reply and posts 9, so all JSON parsing and view changes
            // happen in the Handler.
            userInfo = it.toString()
            handler.sendEmptyMessage(9)
        }
    }

    private fun setItemDisplay() {
        if (isBindWx) {
            findViewById<TextView>(R.id.anquan_2).text = "已绑定"
            findViewById<TextView>(R.id.anquan_2).setTextColor(ContextCompat.getColor(this, R.color.buttonColor))
        }
        if (isBindZfb) {
            findViewById<TextView>(R.id.anquan_3).text = "已绑定"
            findViewById<TextView>(R.id.anquan_3).setTextColor(ContextCompat.getColor(this, R.color.buttonColor))
        }
        if (isAuth) {
            findViewById<TextView>(R.id.anquan_1).text = "已绑定"
            findViewById<TextView>(R.id.anquan_1).setTextColor(ContextCompat.getColor(this, R.color.buttonColor))
        }
        // Until the profile loads, userPhone is empty, so the row shows the unverified text.
        if (CommonMethods.isNotEmptyString(userPhone)) {
            findViewById<TextView>(R.id.anquan_phone).text = userPhone;
        } else {
            findViewById<TextView>(R.id.anquan_phone).text = "未认证";
        }
    }

    private fun sendUserMessage(userPhone: String) {
        val phoneJson = JSONObject()
        // The request uses the same "iphone" key that the profile reply uses for the number.
        phoneJson.put("iphone", userPhone)
        Api.sendCode(this, this, phoneJson) {
            messageApi = it.toString()
            handler.sendEmptyMessage(11)
        }
    }
}
