/*
 * Screen for binding an Alipay account: the user types an account, and submitting sends it to the
 * binding API. The request also carries bank, ID, name, WeChat and phone values taken from the
 * stored user info. A text watcher keeps submitState and the button's dimmed look in step with the
 * input, and the click handler checks submitState before sending anything. The API callback stores
 * the raw reply in bindResult and posts message 15, and the handler then parses the reply, shows a
 * toast and closes the screen on success.
 */
package com.dalviria.villa.binds

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.dalviria.villa.R
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Storage
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api

import org.json.JSONObject

class BindZfbActivity : AppCompatActivity() {
    var submitButton: Button? = null
    var submitEditText : EditText? = null
    var submitState :Int = 0
    var userInfo : JSONObject? = null
    /**
     * These profile fields stay empty strings until the getUserInfoInit callback fills them, so a
     * submit before then sends the empty defaults through getNotEmptyValue.
     */
    var alipaycode = ""
    var bankcode = ""
    var idcard = ""
    var username = ""
    var wechatcode = ""
    var keywordZFB = ""
    /**
     * Shared between the API callback, which writes it, and the handler, which parses it as JSON.
     */
    var bindResult = ""
    var iphone = ""
    //收到绑定结果(消息15)后解析并提示
    val handler = Handler(Handler.Callback { msg: Message ->
        if (msg.what == 15) {
            // The handler was built on the activity's thread, so the parse and the toasts run
            // there.
            val bindResultJson = JSONObject(bindResult)
            // get returns Any, so this matches only when code is stored as an integer 0; for
            // example, a string "0" falls to the failure toast.
            if (bindResultJson.get("code") == 0) {
                MyToast(this).show(bindResultJson.get("msg").toString())
                finish()
            }else{
                MyToast(this).show("绑定失败")
            }
        }
        // Returning false leaves the message to Handler.handleMessage, which is not overridden
        // here.
        false
    })
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_zfb)
        CommonMethods.setTitleActivity(this, findViewById(R.id.title_box),"绑定支付宝")
        setIcons()
        submitButton = findViewById(R.id.bind_submit)
        submitEditText = findViewById(R.id.account_value)
        //没有输入之前按钮显示为不可点击状态
        setButtonStates(submitState)
        //账号输入框内容变化时更新按钮状态并记录账号
        submitEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text gives state 1 and full opacity, and clearing the field gives
                // 0 and half opacity.
                submitState = if (s!!.isNotEmpty()){
                    submitButton?.alpha = 1.0F
                    1
                }else{
                    submitButton?.alpha = 0.5F
                    0
                }
                setButtonStates(submitState)
                keywordZFB = s.toString()
            }
        })
        submitButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button is never disabled, only dimmed, so this check is what blocks a submit
                // with no account.
                if(submitState>0){
                    Api.bindPay(this@BindZfbActivity,this@BindZfbActivity,keywordZFB,
                        CommonMethods.getNotEmptyValue(bankcode),
                        CommonMethods.getNotEmptyValue(idcard),
                        CommonMethods.getNotEmptyValue(username),
                        CommonMethods.getNotEmptyValue(wechatcode),
                        CommonMethods.getNotEmptyValue(iphone)){ msg->
                        bindResult = msg.toString()
                        handler.sendEmptyMessage(15)
                    }
                }
            }
        })
        CommonMethods.getUserInfoInit(this@BindZfbActivity,this@BindZfbActivity){ _ ->
            userInfo = JSONObject(Storage.getData(this,"userinfo")!!)
            alipaycode = userInfo!!["alipaycode"].toString()
            bankcode = userInfo!!["bankcode"].toString()
            idcard = userInfo!!["idcard"].toString()
            username = userInfo!!["name"].toString()
            wechatcode = userInfo!!["wechatcode"].toString()
            iphone = userInfo!!["iphone"].toString()
        }

    }
    /**
     * Sets only the alpha: 1.0 for a positive state, 0.5 otherwise.
     */
    private fun setButtonStates(value:Int) {
        if(value>0){
            submitButton?.alpha = 1.0F
        }else{
            submitButton?.alpha = 0.5F
        }

    }
    private fun setIcons() {
        CommonMethods.setIcons(this, mutableListOf(
            findViewById<TextView>(R.id.zfb_icon)
        ))
    }
}
