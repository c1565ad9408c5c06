/*
 * Shows who has claimed a red envelope and how much the current user got from it. When the
 * intent's type is "classic", the envelope JSON arrives in the "data" extra and is parsed at once.
 * Otherwise getEnvelopes asks Api.luckreddetailed for it; the callback stores the text in
 * apiResult and posts message 200, and the handler reads the "data" field and passes it to
 * dealData. dealData builds the EnvelopeData list for EnvelopesAdapter and fills the header views
 * from the stored "userinfo" record.
 */
package com.dalviria.villa

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.dalviria.villa.adapter.EnvelopesAdapter
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Storage
import com.dalviria.villa.https.Api
import com.dalviria.villa.model.EnvelopeData

import org.json.JSONArray
import org.json.JSONObject

class EnvelopesActivity : AppCompatActivity() {
    var adapter: EnvelopesAdapter? = null
    var listView: ListView? = null
    var redid = 0
    var roomid = 0
    var dataType = ""

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler(Handler.Callback { msg ->
        if (msg.what == 200) {
            val dataObj = JSONObject(apiResult)
            val data = dataObj.getString("data")
            // getString returns a JSON null as the text "null", so that case is shown as a failed
            // request.
            if (data != "null") {
                dealData(data)
            } else {
                Toast.makeText(this@EnvelopesActivity, "接口失败", Toast.LENGTH_LONG).show()
            }
        }
             // Returning false leaves the message unconsumed, so the empty handleMessage of the
             // anonymous subclass also runs.
             false
        }) {

    }
    var apiResult = ""
    @SuppressLint("SetTextI18n", "CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_envelopes)
        ActivityCollector.addActivity(this)
        listView = findViewById(R.id.list_envelopes) as ListView
        val titleBox = findViewById<View>(R.id.title_box)
        CommonMethods.setTitleActivity(this, titleBox, "已抢红包")
        // The "type" extra is required; without it the non-null assertion throws before any view
        // is filled.
        dataType = intent.getStringExtra("type")!!
        roomid = intent.getIntExtra("roomid", 0)
        redid = intent.getIntExtra("redid", 0)
        if (dataType == "classic") {
            val data = intent.getStringExtra("data")
            dealData(data!!)
        } else {
            getEnvelopes()
        }
    }

    fun getHandler(): Handler {
        return handler
    }

    private fun dealData(envelopedata: String) {
        val json = JSONObject(envelopedata)
        val oldUsersList = json.getString("oldUser")
        val jsonArray = JSONArray(oldUsersList)
        val sendUserList = json.getString("sendUser")
        val sendPrice = JSONObject(sendUserList).getInt("price")
        val sendCount = json.getInt("count")
        val list: MutableList<EnvelopeData> = ArrayList()
        // The header always shows the logged-in user's stored nickname and avatar, whether or not
        // they claimed a share.
        val envelopeData = Storage.getData(this, "userinfo")!!
        val userNickname = JSONObject(envelopeData).getString("nickname")
        val headIcon = JSONObject(envelopeData).getString("headsrc")
        var haveEnv = false
        var amount = 0
        for (i in 0 until jsonArray.length()) {
            val mainuserlist = jsonArray[i].toString()
            val mainObj = JSONObject(mainuserlist)
            // If the same userId appears more than once, the last entry's price wins and becomes
            // the "+amount" shown in the header.
            if (Config.userId == mainObj.getInt("userId")) {
                amount = mainObj.getInt("price")
                haveEnv = true
            }
            val userId = mainObj["userId"].toString()
            // The avatar is either the URL text or, when "headSrc" is missing, a drawable resource
            // id, so the type is Any.
            val headSrc: Any =
                if (mainObj.has("headSrc")) mainObj["headSrc"].toString() else R.drawable.aowu
            val nickName = mainObj["nickName"].toString()
            val addTimeFmt = mainObj["addTimeFmt"].toString()
            val price = mainObj["price"].toString()
            // The boolean is passed to EnvelopeData as 1 or 0.
            val isBest = if (mainObj.getBoolean("isBest")) 1 else 0
            val items = EnvelopeData(userId, headSrc, nickName, addTimeFmt, price, isBest)
            list.add(items)
        }
        // A missing view or failed cast is only printed, so the screen may be left partly filled.
        try {
            Glide.with(this)
                .load(headIcon)
                .into(findViewById<View>(R.id.icon_other_user) as ImageView)
            val userName = findViewById<View>(R.id.name_other_user) as TextView
            userName.text = userNickname

            if (haveEnv) {
                val addmoney = findViewById<View>(R.id.account_other_user) as TextView
                addmoney.text = "+$amount"
                (findViewById<View>(R.id.none_get) as TextView).visibility = View.GONE
                (findViewById<View>(R.id.have_get) as LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.account_add) as LinearLayout).visibility = View.VISIBLE
            } else {
                (findViewById<View>(R.id.none_get) as TextView).visibility = View.VISIBLE
                (findViewById<View>(R.id.have_get) as LinearLayout).visibility = View.GONE
                (findViewById<View>(R.id.account_add) as LinearLayout).visibility = View.GONE
            }
            val envelopeCount = findViewById<View>(R.id.all_detail) as TextView
            // With 3 claim entries, a count of 5 and a sender price of 100, this reads
            // "已领取3/5，共100金豆".
            envelopeCount.text =
                "已领取" + jsonArray.length() + "/" + sendCount + "，" + "共" + sendPrice + "金豆"
            adapter = EnvelopesAdapter(this, this, list)
            if (listView != null) {
                listView!!.adapter = adapter as ListAdapter
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    private fun getEnvelopes() {
        Api.luckreddetailed(this,this,roomid,redid){result->
            apiResult = result
            // apiResult is written before the message is posted, so the handler reads the new
            // result.
            handler.sendEmptyMessage(200)
        }
    }
}
