/*
 * Runs a screen where the user picks an amount and one of two payout types, then submits a request
 * through Api.withdrawal. User data arrives through Api.getUserInfo; its callback stores the raw
 * reply in userInfo and posts message 9, and the handler parses it into userGold, idCard and the
 * account codes. On submit, onClick checks that an amount was picked, that idCard is known and
 * that the click is not too fast, then shows a confirmation dialog whose callback calls
 * withdrawal. The reply to that request lands in tixianApi and comes back through message 12. The
 * tixianFlag field is shared across this path so that only one request is in flight at a time.
 */
package com.dalviria.villa.users

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dalviria.villa.R
import com.dalviria.villa.WithdrawalSuccessActivity
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Storage
import com.dalviria.villa.componement.DialogCommon
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api
import java.io.BufferedReader
import java.io.InputStreamReader
import org.json.JSONObject
import android.content.Intent

/**
 * Listens to its own buttons through a single onClick dispatch on view id; the six amount buttons
 * get separate listeners in setAccountButtonStyle.
 */
class TixianActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Payout type: 1 sends wechatcode and 2 sends alipaycode; the wx_button and zfb_button taps
     * set it.
     */
    private var tixianType: Int = 1
    private var wx_button : Button? = null
    private var zfb_button : Button? = null
    private var tixian_button : Button? = null
    /**
     * Amount taken from the tapped button's tag; 0 means withdrawal falls back to its default
     * price.
     */
    private var tixianNumber: Int = 0
    private var userAccount: Int = 0
    private var userGold: Int = 0
    /**
     * Set to true by any amount button tap; submitting without it only shows a toast.
     */
    private var isCheckAccount: Boolean = false
    private var dialogView: LinearLayout? = null
    private var dialogShadow: RelativeLayout? = null
    private var dialogCommon: DialogCommon? = null
    /**
     * Guard against double submission. It is cleared just before withdrawal runs and set again
     * either when the reply is handled or when a required account code is missing.
     */
    private var tixianFlag: Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tixian)
        ActivityCollector.addActivity(this)
        wx_button = findViewById<Button>(R.id.wx_button)
        zfb_button = findViewById<Button>(R.id.zfb_button)
        tixian_button = findViewById<Button>(R.id.tixian_submit)

        wx_button?.setOnClickListener(this)
        zfb_button?.setOnClickListener(this)
        tixian_button?.setOnClickListener(this)
        findViewById<Button>(R.id.bind_button).setOnClickListener(this)
        findViewById<ImageView>(R.id.withdrawal_btn).setOnClickListener(this)
        findViewById<Button>(R.id.close_dialog).setOnClickListener(this)
        findViewById<ImageView>(R.id.close_dialog_icon).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_view).setOnClickListener(this)
        dialogView = findViewById<LinearLayout>(R.id.explain_withdrawal)
        dialogShadow = findViewById<RelativeLayout>(R.id.dialog_shadow)
        dialogCommon = findViewById<DialogCommon>(R.id.aaa_dialog)

        // The count must match the layout's account_1 to account_6 ids. A missing id would make
        // findViewById return null and fail at setOnClickListener.
        setAccountButtonStyle(6)
        // Runs asynchronously; the balance and tips fill in later, when message 9 is handled,
        // while setRuleText below runs at once.
        loadUserInfo()
        setRuleText()
    }
    /**
     * Reloads user data so a balance changed elsewhere, or after a successful withdrawal screen,
     * is shown. The amount listeners are re-registered, but the current selection is kept.
     */
    override fun onRestart() {
        super.onRestart()
        loadUserInfo()
        setAccountButtonStyle(6)
    }
    /**
     * Reads the asset text file line by line and shows it in withdrawal_text. AssetManager.open
     * throws IOException if the asset is absent.
     */
    private fun setRuleText() {
        val inputStream = this.resources?.getAssets()?.open("rule_withdrawal.txt")
        BufferedReader(InputStreamReader(inputStream)).use { reader ->
            var tips:String = ""
            while (true) {
                val line: String = reader.readLine() ?: break
                // A newline is added after every line, including the last, so the text always ends
                // with one.
                tips += line + "\n"
            }
            val textView = findViewById<TextView>(R.id.withdrawal_text)
            textView.text = ""
            textView.text = tips
        }
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back_view -> {
                finish()
            }
            R.id.close_dialog, R.id.close_dialog_icon -> {
                // Hides the explanation panel and its shadow, animating from the panel's own
                // position down by one panel height.
                backFloat(dialogView!!, "none", 0f, 1f)
            }
            R.id.withdrawal_btn -> {
                // Shows the panel and shadow, sliding it up from one panel height below into
                // place.
                backFloat(dialogView!!, "block", 1f, 0f)
            }
            R.id.bind_button -> {
                startActivity(Intent(this, ZhanghuAnquanActivity::class.java))
            }
            R.id.wx_button -> {
                tixianType = 1
                setTipsText()
                setViewStyle(1)
            }
            R.id.zfb_button -> {
                tixianType = 2
                setTipsText()
                setViewStyle(2)
            }
            R.id.tixian_submit -> {
                if(isCheckAccount) {
                    if (!CommonMethods.isNotFastClick()) {
                        return
                    }
                    // idCard is empty until message 9 has been handled, so a submit before user
                    // data arrives lands here.
                    if(!CommonMethods.isNotEmptyString(idCard)) {
                        MyToast(this).show("请先认证个人信息")
                        return
                    }
                    // The dialog's input text is ignored. tixianFlag stops a second confirmation
                    // from starting another request while the first is pending.
                    dialogCommon?.showDialog(this, "确认提现", "是否确认提现，1-3个工作日到账", "", { inputText ->
                        if(tixianFlag) {
                            tixianFlag = false
                            withdrawal()
                        }
                    })
                } else {
                    MyToast(this).show("请选择提现金额")
                }
            }
        }
    }
    /**
     * showType "none" hides the view and the shadow, and any other string shows them. The Y values
     * are fractions of the view's own height, animated over 200 ms.
     */
    fun backFloat(view:View, showType: String, fromYValue: Float, toYValue: Float) {
        if(showType == "none") {
            view.visibility = View.GONE
            dialogShadow?.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            dialogShadow?.visibility = View.VISIBLE
        }
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromYValue,
            Animation.RELATIVE_TO_SELF, toYValue)
        animation.setDuration(200);
        view.startAnimation(animation)
    }
    /**
     * Looks up the ids account_1 to account_num by name with getIdentifier. Each listener reads
     * the button's string tag as an integer amount, so a non-numeric tag throws
     * NumberFormatException.
     */
    private fun setAccountButtonStyle(num: Int) {
        for (i in 0..num-1) {
            var accountId = this.getResources().getIdentifier("account_" + (i+1), "id", this.packageName)
            var accountButton = findViewById<Button>(accountId)
            accountButton.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    isCheckAccount = true
                    val tag = v.tag as String
                    var tag_ = tag.toInt()
                    if(tag_ <= 0) {
                        // 0.3.toInt() truncates to 0, so any tag of zero or below stores 0.
                        // Example: tag "-5" gives tixianNumber 0, and withdrawal then sends a
                        // price of 0.3.
                        tag_ = 0.3.toInt()
                    }
                    tixianNumber = tag_
                    renderAccountButton(tag_)
                }
            })
        }
    }
    /**
     * Raw reply text of the last withdrawal request; it is written by the Api callback and read
     * when message 12 is handled.
     */
    private var tixianApi: String = ""
    // 9: user info loaded, 12: withdrawal request answered
    val handler = Handler(Handler.Callback { message ->
        when (message.what) {
            // Message 9 parses the whole reply saved by loadUserInfo. The fields below are read
            // only when code equals 0; otherwise the screen keeps its previous values.
            9 -> {
                val userInfo_json = JSONObject(userInfo)
                if (userInfo_json["code"] == 0) {
                    val data_obj = JSONObject(userInfo_json["data"].toString())
                    // The cast requires goldcount to be parsed as an Int, so a quoted or decimal
                    // value in the JSON would throw ClassCastException here.
                    userGold = data_obj["goldcount"] as Int
                    idCard = data_obj["idcard"].toString()
                    realName = data_obj["name"].toString()
                    wechatcode = data_obj["wechatcode"].toString()
                    alipaycode = data_obj["alipaycode"].toString()
                    bankcode = data_obj["bankcode"].toString()
                    findViewById<TextView>(R.id.tixian_yuanbao).text = userGold.toString()
                    // The second display divides by 10000, so a goldcount of 25000 shows as 2.5.
                    findViewById<TextView>(R.id.tixian_yuan).text = (userGold / 10000f).toString()
                    // Runs after the account codes and idCard are refreshed, so the tips reflect
                    // the newly loaded data.
                    setTipsText()
                }
            }
            // tixianFlag is reset and the dialog closed whatever the outcome, and the server's msg
            // is shown either way. Only code 0 opens the success screen and reloads the balance.
            12 -> {
                tixianFlag = true
                dialogCommon?.closeDialog()
                val requestTixian_json = JSONObject(tixianApi)
                if(requestTixian_json["code"] == 0) {
                    MyToast(this).show(requestTixian_json["msg"].toString())
                    startActivity(Intent(this, WithdrawalSuccessActivity::class.java))
                    loadUserInfo()
                } else {
                    MyToast(this).show(requestTixian_json["msg"].toString())
                }
            }
        }
        false
    })
    /**
     * Plain accessors with no side effects; none of them refresh the views or the tips.
     */
    fun getTixianType(): Int {
        return tixianType
    }
    fun setTixianType(value:Int) {
        tixianType = value
    }
    fun getTixianNumber(): Int {
        return tixianNumber
    }
    fun setTixianNumber(value:Int) {
        tixianNumber = value
    }
    fun getWx_button(): Button? {
        return wx_button
    }
    fun setWx_button(value:Button?) {
        wx_button = value
    }
    fun getZfb_button(): Button? {
        return zfb_button
    }
    fun setZfb_button(value:Button?) {
        zfb_button = value
    }
    fun getTixian_button(): Button? {
        return tixian_button
    }
    fun setTixian_button(value:Button?) {
        tixian_button = value
    }
    fun getUserAccount(): Int {
        return userAccount
    }
    fun setUserAccount(value:Int) {
        userAccount = value
    }
    fun getUserGold(): Int {
        return userGold
    }
    fun setUserGold(value:Int) {
        userGold = value
    }
    fun isCheckAccount(): Boolean {
        return isCheckAccount
    }
    fun setCheckAccount(value:Boolean) {
        isCheckAccount = value
    }
    fun getDialogView(): LinearLayout? {
        return dialogView
    }
    fun setDialogView(value:LinearLayout?) {
        dialogView = value
    }
    fun getDialogShadow(): RelativeLayout? {
        return dialogShadow
    }
    fun setDialogShadow(value:RelativeLayout?) {
        dialogShadow = value
    }
    fun getDialogCommon(): DialogCommon? {
        return dialogCommon
    }
    fun setDialogCommon(value:DialogCommon?) {
        dialogCommon = value
    }
    fun getTixianFlag(): Boolean {
        return tixianFlag
    }
    fun setTixianFlag(value:Boolean) {
        tixianFlag = value
    }
    fun getTixianApi(): String {
        return tixianApi
    }
    fun setTixianApi(value:String) {
        tixianApi = value
    }
    /**
     * Filled from the user-info reply in the handler for message 9; until then they hold empty
     * strings.
     */
    private var userInfo: String = ""
    private var idCard: String = ""
    private var realName: String = ""
    private var wechatcode: String = ""
    private var alipaycode: String = ""
    private var bankcode: String = ""
    fun getUserInfo(): String {
        return userInfo
    }
    fun setUserInfo(value:String) {
        userInfo = value
    }
    fun getIdCard(): String {
        return idCard
    }
    fun setIdCard(value:String) {
        idCard = value
    }
    fun getRealName(): String {
        return realName
    }
    fun setRealName(value:String) {
        realName = value
    }
    fun getWechatcode(): String {
        return wechatcode
    }
    fun setWechatcode(value:String) {
        wechatcode = value
    }
    fun getAlipaycode(): String {
        return alipaycode
    }
    fun setAlipaycode(value:String) {
        alipaycode = value
    }
    fun getBankcode(): String {
        return bankcode
    }
    fun setBankcode(value:String) {
        bankcode = value
    }
    /**
     * Builds the request body for the current tixianType. Each type needs its own account code,
     * and when that code is empty only a toast is shown and tixianFlag is restored, so another
     * submit is possible.
     */
    private fun withdrawal() {
        var json = JSONObject()
        // no amount selected falls back to 0.3
        var tixianAccount: Number = 0.3
        if(tixianNumber > 0) {
            // price is an Int for a selected amount and the Double 0.3 otherwise, so the JSON
            // holds either an integer or a decimal.
            tixianAccount = tixianNumber
        }
        if(this.tixianType == 1) {
            if(CommonMethods.isNotEmptyString(this.wechatcode)) {
                json.put("wechatcode", this.wechatcode)
                json.put("idcard", this.idCard)
                json.put("name", this.realName)
                json.put("price", tixianAccount)
                json.put("typeid", "1")
                Api.withdrawal(this, this, json) {
                    setTixianApi(it.toString())
                    // The Api callback only stores the text; the handler does the UI work on the
                    // thread whose looper it was created with.
                    handler.sendEmptyMessage(12)
                }
            } else {
                MyToast(this).show("请先绑定微信")
                tixianFlag = true
            }
        } else if(this.tixianType == 2) {
            if(CommonMethods.isNotEmptyString(this.alipaycode)) {
                json.put("alipaycode", this.alipaycode)
                json.put("idcard", this.idCard)
                json.put("name", this.realName)
                json.put("price", tixianAccount)
                json.put("typeid", "2")
                Api.withdrawal(this, this, json) {
                    setTixianApi(it.toString())
                    handler.sendEmptyMessage(12)
                }
            } else {
                MyToast(this).show("请先绑定支付宝")
                tixianFlag = true
            }
        }
    }
    /**
     * The callback keeps the full reply for message 9 and saves only its data member under the key
     * userinfo in Storage. JSONObject.get throws JSONException if data is absent.
     */
    private fun loadUserInfo() {
        Api.getUserInfo(this, this) {
            setUserInfo(it.toString())
            val sharedPreferencesValue = JSONObject(it.toString())["data"].toString()
            Storage.saveData(this, "userinfo", sharedPreferencesValue)
            handler.sendEmptyMessage(9)
        }
    }
    /**
     * tixian_tips, with a message naming what is missing, is shown when idCard or the chosen
     * type's code is empty; otherwise tixian_tips2 is shown instead. For a type other than 1 or 2,
     * only tixian_tips is made visible.
     */
    private fun setTipsText() {
        var childView_1 = findViewById<RelativeLayout>(R.id.tixian_tips)
        var childView_2 = findViewById<RelativeLayout>(R.id.tixian_tips2)
        var textView = findViewById<TextView>(R.id.tixian_tips_title)
        childView_1.visibility = View.VISIBLE
        if(this.tixianType == 1) {
            if (!CommonMethods.isNotEmptyString(this.wechatcode) || !CommonMethods.isNotEmptyString(this.idCard)) {
                childView_2.visibility = View.GONE
                childView_1.visibility = View.VISIBLE
                textView.text = "提现需实名认证并绑定微信"
            } else {
                childView_1.visibility = View.GONE
                childView_2.visibility = View.VISIBLE
            }
        } else if(this.tixianType == 2) {
            if (!CommonMethods.isNotEmptyString(this.alipaycode) || !CommonMethods.isNotEmptyString(this.idCard)) {
                childView_1.visibility = View.VISIBLE
                childView_2.visibility = View.GONE
                textView.text = "提现需实名认证并绑定支付宝"
            } else {
                childView_1.visibility = View.GONE
                childView_2.visibility = View.VISIBLE
            }
        }
    }
    /**
     * Resets all six buttons to the unselected style, then highlights one. Tags 1, 10, 30, 100 and
     * 200 map to buttons 2 to 6, and any other value, including 0, highlights button 1.
     */
    private fun renderAccountButton(tag: Int) {
        val account_button_1 = findViewById<Button>(R.id.account_1)
        val account_button_2 = findViewById<Button>(R.id.account_2)
        val account_button_3 = findViewById<Button>(R.id.account_3)
        val account_button_4 = findViewById<Button>(R.id.account_4)
        val account_button_5 = findViewById<Button>(R.id.account_5)
        val account_button_6 = findViewById<Button>(R.id.account_6)

        account_button_1.setBackgroundResource(R.drawable.border_button_white2)
        account_button_1.setTextColor(ContextCompat.getColor(this, R.color.buttonColor))
        account_button_2.setBackgroundResource(R.drawable.border_button_white2)
        account_button_2.setTextColor(ContextCompat.getColor(this, R.color.buttonColor))
        account_button_3.setBackgroundResource(R.drawable.border_button_white2)
        account_button_3.setTextColor(ContextCompat.getColor(this, R.color.buttonColor))
        account_button_4.setBackgroundResource(R.drawable.border_button_white2)
        account_button_4.setTextColor(ContextCompat.getColor(this, R.color.buttonColor))
        account_button_5.setBackgroundResource(R.drawable.border_button_white2)
        account_button_5.setTextColor(ContextCompat.getColor(this, R.color.buttonColor))
        account_button_6.setBackgroundResource(R.drawable.border_button_white2)
        account_button_6.setTextColor(ContextCompat.getColor(this, R.color.buttonColor))

        when(tag) {
            1 -> {
                account_button_2.setBackgroundResource(R.drawable.button_background)
                account_button_2.setTextColor(ContextCompat.getColor(this, R.color.whiteColor))
            }
            10 -> {
                account_button_3.setBackgroundResource(R.drawable.button_background)
                account_button_3.setTextColor(ContextCompat.getColor(this, R.color.whiteColor))
            }
            30 -> {
                account_button_4.setBackgroundResource(R.drawable.button_background)
                account_button_4.setTextColor(ContextCompat.getColor(this, R.color.whiteColor))
            }
            100 -> {
                account_button_5.setBackgroundResource(R.drawable.button_background)
                account_button_5.setTextColor(ContextCompat.getColor(this, R.color.whiteColor))
            }
            200 -> {
                account_button_6.setBackgroundResource(R.drawable.button_background)
                account_button_6.setTextColor(ContextCompat.getColor(this, R.color.whiteColor))
            }
            else -> {
                account_button_1.setBackgroundResource(R.drawable.button_background)
                account_button_1.setTextColor(ContextCompat.getColor(this, R.color.whiteColor))
            }
        }
    }
    /**
     * Type 1 highlights wx_button, and any other value highlights zfb_button, with the other
     * button reset to the outlined style.
     */
    fun setViewStyle(type:Int) {
        if(type == 1){
            wx_button?.setTextColor(ContextCompat.getColor(this, R.color.whiteColor))
            wx_button?.setBackgroundResource(R.drawable.button_background)
            zfb_button?.setTextColor(ContextCompat.getColor(this, R.color.buttonColor))
            zfb_button?.setBackgroundResource(R.drawable.border_button_white2)
        } else {
            wx_button?.setTextColor(ContextCompat.getColor(this, R.color.buttonColor))
            wx_button?.setBackgroundResource(R.drawable.border_button_white2)
            zfb_button?.setTextColor(ContextCompat.getColor(this, R.color.whiteColor))
            zfb_button?.setBackgroundResource(R.drawable.button_background)
        }
    }
}
