/*
 * Shows the rooms for the id passed in the intent and opens a room once the user can pay for it.
 * renderViewList calls Api.getRoomList. Its callback stores the raw JSON in roomResult and sends
 * message 1 to handle, which builds SquareData items, replaces the adapter and stops the refresh
 * spinner. Pull-to-refresh runs the same path again. lookingToMeeting compares the cached user's
 * goldcount with a room price, asks Api.isRedStatus, and then opens LuckActivity or PkActivity, or
 * posts message 14 for a toast.
 */
package com.dalviria.villa

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalviria.villa.adapter.PageListAdapter
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Storage
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api
import com.dalviria.villa.model.SquareData

import org.json.JSONArray
import org.json.JSONObject

class SquareListActivity : AppCompatActivity(), View.OnClickListener {
    var roomResult: String = ""
    /**
     * Holds the id extra. It is reread on every refresh and sent as the room list query.
     */
    var roomidIt: String = ""

    var adapter: PageListAdapter? = null
    var listView: ListView? = null
    var refreshLayout: SwipeRefreshLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_square_list)
        ActivityCollector.addActivity(this)
        CommonMethods.setLastClickTime(0)
        val view_back: TextView = findViewById(R.id.view_back)
        view_back.setOnClickListener(this)
        setTitle();
        renderViewList()
        CommonMethods.getUserInfoInit(this,this){

        }

        refreshLayout = findViewById(R.id.refresh_layout)
        refreshLayout?.setOnRefreshListener {
            renderViewList();
        }
    }

    private fun setTitle() {
        // getStringExtra returns null when there is no title extra, and the !! below then throws.
        val titleStr = intent.getStringExtra("title");

        if ( !titleStr!!.isEmpty() ) {
            val titleText = findViewById<TextView>(R.id.title_text);
            titleText.text = titleStr;
        }

        CommonMethods.setIcons(this, mutableListOf(findViewById<TextView>(R.id.view_back)));
    }

    /**
     * Both amounts are parsed as floats. A price of "50" with goldcount 80 goes on to the status
     * check, while a price of "100" shows the toast. A value that is not a number throws
     * NumberFormatException.
     */
    fun lookingToMeeting(title: String, id: String, prize: String) {
        val data = Storage.getData(this, "userinfo")
        val userInfo = JSONObject(data!!)
        if (prize.toFloat() <= userInfo.get("goldcount").toString().toFloat()) {
            Api.isRedStatus(this, this) {
                val result =  JSONObject(it.toString())
                var type: Int? = null
                // Entry is allowed when code is 0 or when the reported roomid matches this room.
                // The comparison with 0 is true only if code was parsed as an integer, so a string
                // "0" does not match.
                if(result.get("code") == 0 || result.get("roomid").toString() == id) {
                    // A roomType of 1 opens LuckActivity; any other value opens PkActivity.
                    if (Config.roomType == 1) {
                        type = 1
                    } else {
                        type = 2
                    }
                    val intent: Intent = if(type == 1) {
                        Intent(this, LuckActivity::class.java)
                    }else{
                        Intent(this, PkActivity::class.java)
                    }
                    intent.putExtra("title", title)
                    intent.putExtra("id", id)
                    startActivity(intent)
                }else{
                    // The toast is sent through handle, so it is shown on handle's looper rather
                    // than the callback's thread.
                    handle.sendEmptyMessage(14)
                }
            }
        } else {
            MyToast(this).show("元宝数额不足，无法参与房间红包活动")
        }
    }

    private val handle = Handler { msg ->
        when (msg.what) {
            14 -> { //当前存在未结算的红包
                MyToast(this).show("当前存在未结算红包")
            }
            1 -> {
                // Throws JSONException if roomResult is not JSON. The list and spinner change only
                // when code is 0, so on any other code the spinner keeps turning.
                val allData = JSONObject(roomResult);
                if (allData.get("code") == 0) {
                    val dataArray = JSONArray(allData.get("data").toString());
                    var resultList = mutableListOf<SquareData>();
                    for(i in 0 until dataArray.length()) {
                        // Each field is read by reparsing the element. An empty logosrc is
                        // replaced by the R.drawable.aowu resource id, so that argument is either
                        // a URL string or an Int.
                        val room : SquareData = SquareData(
                            JSONObject(dataArray.get(i).toString()).get("remark").toString(),
                            if( CommonMethods.isNotEmptyString(JSONObject(dataArray.get(i).toString()).get("logosrc").toString()) ) JSONObject(dataArray.get(i).toString()).get("logosrc").toString() else R.drawable.aowu,
                            JSONObject(dataArray.get(i).toString()).get("id").toString(),
                            JSONObject(dataArray.get(i).toString()).get("numbercode").toString(),
                            JSONObject(dataArray.get(i).toString()).get("price").toString()
                        );

                        resultList.add(room);
                    }

                    // A new adapter is built on every refresh, replacing the whole list instead of
                    // appending to it.
                    adapter = PageListAdapter(this,resultList);
                    listView = findViewById(R.id.page_list)
                    listView?.adapter = adapter;
                    refreshLayout?.isRefreshing = false;
                }
            }
        }
        false
    }

    private fun renderViewList() {
        // toString turns a missing id extra into the text "null", which is then sent as the query.
        roomidIt = intent.getStringExtra("id").toString()
        Api.getRoomList(this, this, roomidIt) {
            roomResult = it as String;
            handle.sendEmptyMessage(1)
        };
    }

    override fun onClick(v: View?) {
        val id: Int? = v?.id
        // Only view_back is handled; clicks on any other view do nothing.
        when (id) {
            R.id.view_back -> {
                finish();
            }
            else -> {

            }
        }
    }
}
