/*
 * Lets the user bind a WeChat account. The typed value enables the submit button and is sent
 * through Api.bindPay along with payment and identity fields from the stored user profile. Those
 * profile fields are filled by the getUserInfoInit callback. The Api result reaches a Handler as
 * message 15, which shows a toast and closes the screen on success.
 */
package com.dalviria.villa.binds

import android.os.Bundle
import android.os.Handler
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

class BindWxActivity : AppCompatActivity() {

    var userInfo: JSONObject? = null
    var alipaycode = ""
    var bankcode = ""
    var idcard = ""
    var username = ""
    var wechatcode = ""
    var keywordWX = ""
    var bindResult = ""
    var iphone = ""

    var submitButton: Button? = null
    var submitEditText: EditText? = null
    var submitState = 0

    /**
     * Message 15 parses bindResult, which the bindPay callback sets before sending. A code equal
     * to 0 shows the server's msg and finishes the activity, and any other code shows a generic
     * failure toast.
     */
    val handler = Handler(Handler.Callback {
        if (it.what == 15) {
            var dataJson = JSONObject(bindResult)
            val code = dataJson.get("code")
            if (code == 0) {
                MyToast(this).show(dataJson.get("msg").toString())
                finish()
            } else {
                MyToast(this).show("绑定失败")
            }
        }
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_wx)
        CommonMethods.setTitleActivity(
            this,
            findViewById(R.id.title_box),
            "绑定微信",
        )
        setIcons()

        submitButton = findViewById(R.id.bind_submit)
        submitEditText = findViewById(R.id.account_value)
        setButtonStates(submitState)

        submitEditText?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // submitState becomes 1 for non-empty text and 0 when the field is cleared. The
                // typed text is kept in keywordWX for the request.
                submitState = if (s!!.isNotEmpty()) {
                    submitButton?.alpha = 1f
                    1
                } else {
                    submitButton?.alpha = 0.5f
                    0
                }
                setButtonStates(submitState)
                keywordWX = s.toString()
            }
        })

        submitButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicks are ignored while the field is empty. Only keywordWX comes from the
                // field. The other values are profile fields, still at their empty defaults if the
                // profile callback has not run yet.
                if (submitState > 0) {
                    Api.bindPay(
                        this@BindWxActivity,
                        this@BindWxActivity,
                        CommonMethods.getNotEmptyValue(alipaycode),
                        CommonMethods.getNotEmptyValue(bankcode),
                        CommonMethods.getNotEmptyValue(idcard),
                        CommonMethods.getNotEmptyValue(username),
                        keywordWX,
                        CommonMethods.getNotEmptyValue(iphone),
                    ) {
                        // The result is stored before the message is sent because the handler
                        // reads bindResult, not the message.
                        bindResult = it.toString()
                        handler.sendEmptyMessage(15)
                    }
                }
            }
        })

        CommonMethods.getUserInfoInit(
            this,
            this,
        ) {
            // The stored "userinfo" string must exist here, or the !! throws. Each field is read
            // with get, so a missing key throws JSONException.
            userInfo = JSONObject(Storage.getData(this, "userinfo")!!)
            alipaycode = userInfo?.get("alipaycode").toString()
            bankcode = userInfo?.get("bankcode").toString()
            idcard = userInfo?.get("idcard").toString()
            username = userInfo?.get("name").toString()
            wechatcode = userInfo?.get("wechatcode").toString()
            iphone = userInfo?.get("iphone").toString()
        }
    }

    private fun setButtonStates(submitState: Int) {
        if (submitState > 0) submitButton?.alpha = 1f else submitButton?.alpha = 0.5f
    }

    private fun setIcons() {
        CommonMethods.setIcons(
            this,
            mutableListOf(
                findViewById<TextView>(R.id.wx_icon),
            )
        )
    }

}
