/*
 * Runs a real-name verification screen that loads the stored user profile, fills and locks the
 * name, ID card and phone fields that already have values, and lets the user submit them for
 * binding. Three text watchers keep submitState at 1 only while all three fields are non-empty,
 * and the submit button opens a confirm box only in that state. Callbacks store their results in
 * fields and post a number to the handler, which does the view work: 9 after the profile loads, 15
 * after the bind request returns.
 */
package com.dalviria.villa

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Regular
import com.dalviria.villa.common.Storage
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api
import org.json.JSONObject

class AuthActivity : AppCompatActivity() ,View.OnClickListener{
    var submitButton:Button?=null
    var submitEditText:EditText?=null
    var submitCardText:EditText?=null
    var submitIphoneText:EditText?=null
    var backView:TextView?=null
    /**
     * 1 when all three inputs are non-empty, 0 otherwise; only the text watchers set it, and the
     * submit listener and setButtonStates read it.
     */
    var submitState=0
    var confirmView:RelativeLayout?=null
   var authBox:LinearLayout?=null
   var bindBox:LinearLayout?=null

    var userInfo:JSONObject?=null
    var alipaycode:String=""

    var bankcode:String=""

    var idcard:String=""

    var username:String=""

    var wechatcode:String=""
    /**
     * Latest text of the name, card and phone fields, copied in by their watchers; the card and
     * name values are what the bind request sends.
     */
    var keywordName=""
    var keywordCard=""
    var keywordIphone=""
    var iphone:String=""

    var bindResult=""

    /**
     * Holds either a head image URL string or a drawable resource id, so Glide loads whichever was
     * chosen.
     */
    var userLogo:Any=""

    /**
     * Receives the numbers posted from callbacks so that view updates run on the thread that
     * created this handler; other numbers are ignored.
     */
    val handler = Handler { message ->
        when (message.what) {
            9 -> {
                Glide.with(this@AuthActivity).load(userLogo).into(findViewById<ImageView>(R.id.code_img))
                // Each field with a stored value is filled and then locked; setText also fires
                // that field's watcher, which copies the value into its keyword field and
                // recomputes submitState.
                if(CommonMethods.isNotEmptyString(iphone))
                {
                    submitIphoneText?.setText(iphone)
                    setEditTextDisabled(submitIphoneText!!)
                }
                if(CommonMethods.isNotEmptyString(idcard))
                {
                    submitCardText?.setText(idcard)
                    setEditTextDisabled(submitCardText!!)
                }
                if(CommonMethods.isNotEmptyString(username))
                {
                    submitEditText?.setText(username)
                    setEditTextDisabled(submitEditText!!)
                }
                // With all three values already stored there is nothing left to enter, so the
                // submit button and the is_auth_ed layout are hidden; if any one is missing, both
                // are shown.
                if(CommonMethods.isNotEmptyString(iphone)&&CommonMethods.isNotEmptyString(idcard)&&CommonMethods.isNotEmptyString(username))
                {
                    submitButton?.visibility=View.GONE
                    var authEd:LinearLayout=findViewById(R.id.is_auth_ed)
                    authEd.visibility= View.GONE
                }
                else{
                    submitButton?.visibility=View.VISIBLE
                    var authEd:LinearLayout=findViewById(R.id.is_auth_ed)
                    authEd.visibility= View.VISIBLE
                }

            }
            15 ->{
                var opts=JSONObject(bindResult)

                // Counts as success only when the parsed code equals the integer 0; the server's
                // msg is then shown and the screen closes, otherwise a fixed failure toast appears
                // and the screen stays open.
                if(opts.get("code")==0)
                {
                    var toast=MyToast(this@AuthActivity);
                    toast.show("${opts.get("msg")}")
                    finish()
                }
                else{
                    var toast=MyToast(this@AuthActivity);
                    toast.show("绑定失败")

                }

            }
            else ->{
            }
        }

        false
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        ActivityCollector.addActivity(this)
        CommonMethods.setTitleActivity(this,findViewById(R.id.title_box),"实名认证")
        submitButton = findViewById(R.id.auth_submit)
        submitEditText=findViewById(R.id.name_value)
        submitCardText=findViewById(R.id.card_value)
        submitIphoneText=findViewById(R.id.phone_value)
        setButtonStates(submitState)
        submitEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // This field's new text and the other two stored values must all be non-empty; for
                // example, a typed name with an empty card field gives state 0 and alpha 0.5. The
                // keyword is updated after the check, so the check tests s and not keywordName.
                submitState = if(s?.isNotEmpty()!!&&keywordCard.isNotEmpty()==true&&keywordIphone.isNotEmpty()==true)  {
                    submitButton?.alpha = 1F

                    1
                }
                else {
                    submitButton?.alpha = 0.5F

                    0
                }
                keywordName=s.toString()
                setButtonStates(submitState)
            }
        })
        submitCardText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                submitState = if(s?.isNotEmpty()!!&&keywordName.isNotEmpty()==true&&keywordIphone.isNotEmpty()==true)  {
                    submitButton?.alpha = 1F
                    1
                }
                else {
                    submitButton?.alpha = 0.5F
                    0
                }
                keywordCard=s.toString()
                setButtonStates(submitState)
            }
        })
        submitIphoneText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                submitState = if(s?.isNotEmpty()!!&&keywordName.isNotEmpty()==true&&keywordCard.isNotEmpty()==true)  {
                    submitButton?.alpha = 1F
                    1
                }
                else {
                    submitButton?.alpha = 0.5F
                    0
                }
                keywordIphone=s.toString()
                setButtonStates(submitState)
            }
        })
        submitButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicks made before all three fields are filled do nothing; otherwise the confirm
                // box, whose buttons are wired in setClickView, is shown.
                if(submitState>0)
                {
                    confirmView?.visibility=View.VISIBLE
                }
            }
        })
        backView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        authBox=findViewById(R.id.auth_box)
        loadUserInfo()
        setClickView()

    }
    private fun setClickView(){
        findViewById<Button>(R.id.auth_ok).setOnClickListener(this)
        findViewById<Button>(R.id.auth_off).setOnClickListener(this)
        confirmView= findViewById(R.id.auth_confirm_box)

    }
    private fun loadUserInfo(){
        // The lambda runs after getUserInfoInit finishes and reads the profile from storage under
        // "userinfo", so that entry must exist by then.
        CommonMethods.getUserInfoInit(this,this){

            userInfo=JSONObject(Storage.getData(this,"userinfo")!!)
            alipaycode="${userInfo?.get("alipaycode")}"
            bankcode="${userInfo?.get("bankcode")}"
            idcard="${userInfo?.get("idcard")}"
            username="${userInfo?.get("name")}"
            wechatcode="${userInfo?.get("wechatcode")}"
            iphone="${userInfo?.get("iphone")}"
            userLogo=if(CommonMethods.isNotEmptyString(userInfo?.get("headsrc").toString())){"${userInfo?.get("headsrc").toString()}"}else{R.drawable.aowu}

            // Posting 9 hands the fill and lock work to the handler instead of touching views
            // inside the callback.
            handler.sendEmptyMessage(9)
        }
    }
    // 禁用文本框编辑功能
    private fun setEditTextDisabled(editText: EditText) {
        // Clearing the key listener and both focus flags stops the user from typing in or focusing
        // the field, while setText from code still works.
        editText.isEnabled = false
        editText.isFocusableInTouchMode = false
        editText.keyListener = null
        editText.isClickable = false
        editText.isFocusable = false
    }
    private fun setButtonStates(value: Int) {
        if (value > 0) {
            submitButton?.alpha = 1f
        } else {
            submitButton?.alpha = 0.5f
        }
    }

    override fun onClick(v: View) {
         when(v.id)
        {
            R.id.auth_ok->{
                var phoneEdit=findViewById(R.id.phone_value) as EditText
                var phone= phoneEdit.getText()
                // The phone is read from the field itself, not from keywordIphone, and must pass
                // Regular.regularPhone before any request is sent.
                if(Regular.regularPhone(phone))
                {
                    // The payment codes go through getNotEmptyValue, while card and name come from
                    // the watcher-kept keyword values.
                    Api.bindPay(this,this, CommonMethods.getNotEmptyValue(alipaycode),
                        CommonMethods.getNotEmptyValue(bankcode),keywordCard, keywordName,
                        CommonMethods.getNotEmptyValue(wechatcode),phone.toString()){
                            res->

                        bindResult=res.toString()
                        // The raw response text was stored first, so the handler can parse it when
                        // message 15 arrives.
                        handler.sendEmptyMessage(15)

                    }
                }
                else{
                    var toast=MyToast(this);
                    toast.show("手机号码不正确")
                }
            }
            // Cancel only hides the confirm box and leaves the entered values as they are.
            R.id.auth_off->{
                confirmView?.setVisibility(View.GONE)
            }

        }
    }
}
