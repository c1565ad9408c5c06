/*
 * Lists the users this account has invited. getInviteeList shows a loading indicator and calls
 * Api.getInviteeList. The callback closes the indicator, stores the raw reply in apiResult and
 * posts message 13. The handler parses the reply, writes the invitee count and reward total into
 * two labels and gives the list view a YaoqingAdapter. A reply with a non-zero code leaves the
 * screen unchanged.
 */
package com.dalviria.villa

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.dalviria.villa.adapter.YaoqingAdapter
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.LoadingControl
import com.dalviria.villa.https.Api
import com.dalviria.villa.model.YaoqingData

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class YaoqingActivity : AppCompatActivity() {
    var adapter: YaoqingAdapter? = null
    var listView: ListView? = null
    var apiResult: String = ""
    // Message 13: invitee list has been loaded into apiResult
    var handler: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(message: Message): Boolean {
            if (message.what == 13){
                val result = JSONObject(apiResult)
                // getInt throws if "code" is missing or not numeric.
                val code = result.getInt("code")
                val resultList = ArrayList<YaoqingData>()
                if (code == 0){
                    // getString returns the JSON text of the data array, which is parsed again
                    // here to count the entries.
                    val array = JSONArray(result.getString("data"))
                    val number = array.length()
                    if (number > 0){
                        val array1 = JSONArray(result.get("data").toString())
                        // The total takes the price from the first entry only and multiplies it by
                        // the number of entries. For example, 3 invitees whose first price is 50
                        // give 150.
                        val price = JSONObject(array.get(0).toString()).getInt("price")
                        val totalMoney = price * number
                        findViewById<TextView>(R.id.mans_value).text = "邀请人数：$number"
                        findViewById<TextView>(R.id.account_value).text = "获得金豆：$totalMoney"
                        for (i in 0 until array1.length()){
                            val item = JSONObject(array1.get(i).toString())
                            resultList.add(YaoqingData(item.getString("headsrc"), item.getString("nickname"),item.getString("nickname"), item.getString("price")))
                        }
                        adapter = YaoqingAdapter(this@YaoqingActivity,
                            resultList)
                        listView?.adapter = adapter
                    }else{
                        findViewById<TextView>(R.id.mans_value).text = "邀请人数：0"
                        findViewById<TextView>(R.id.account_value).text = "获得元宝：0"
                    }
                    // This runs in both branches, so an empty reply still replaces any earlier
                    // rows with an empty list.
                    adapter = YaoqingAdapter(this@YaoqingActivity,
                        resultList)
                    listView?.adapter = adapter
                }
            }
            return false
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yaoqing_list)
        CommonMethods.setTitleActivity(this, findViewById(R.id.title_box), "我的邀请")
        listView = findViewById(R.id.yaoqing_list)
        getInviteeList()
    }

    private fun getInviteeList(){
        LoadingControl.show(this)
        Api.getInviteeList(this, this, { result ->
            LoadingControl.close()
            apiResult = result.toString()
            handler.sendEmptyMessage(13)
        })
    }
}
