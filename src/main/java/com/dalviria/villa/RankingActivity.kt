/*
 * Shows a leaderboard: the first three entries of a fetched list fill fixed podium views, and the
 * next seven go into a list view. getTopList asks Api.getTopList for the board of the current
 * dataType, stores the raw reply in apiResult and posts message 5. The handler then parses that
 * text and rebuilds the views. Three triggers share this path: the first fetch in onCreate, a pull
 * on the SwipeRefreshLayout and a change of the SwitchButton, which also replaces dataType.
 */
package com.dalviria.villa

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.dalviria.villa.adapter.RankingListAdapter
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.componement.SwitchButton
import com.dalviria.villa.https.Api
import com.dalviria.villa.model.RankingData
import org.json.JSONArray
import org.json.JSONObject

class RankingActivity : AppCompatActivity(), View.OnClickListener {

    var dataType = 0
    var refreshLayout: SwipeRefreshLayout? = null
    var switchButton: SwitchButton? = null
    var adapter: RankingListAdapter? = null
    /**
     * Raw reply text, written by the request callback and parsed later by the handler; only the
     * most recently stored reply is kept.
     */
    var apiResult = ""

    private val handler = Handler(Handler.Callback {
        when(it.what){
            5 -> {
                val jsonObject = JSONObject(apiResult)
                // The board is rebuilt only when the code field equals the integer 0; otherwise
                // the previous podium and list stay on screen.
                if(jsonObject.get("code") == 0){
                    val list: MutableList<RankingData> = mutableListOf()
                    val data = JSONArray(jsonObject.get("data").toString())
                    // 不足三名时清空上一次留在领奖台上的名次
                    for (id in listOf(R.id.rank_1_name, R.id.rank_1_account, R.id.rank_2_name, R.id.rank_2_account, R.id.rank_3_name, R.id.rank_3_account)) findViewById<TextView>(id).text = ""
                    for (id in listOf(R.id.rank_1_icon, R.id.rank_2_icon, R.id.rank_3_icon)) findViewById<ImageView>(id).setImageDrawable(null)
                    // The top three fill their own slots; ranks 4 to 10 go into the list
                    for (i in 0 until data.length()){
                        // Example: with 12 entries, indices 0 to 2 go to the podium, 3 to 9 become
                        // seven list rows, and 10 and 11 are dropped.
                        if(i < 3){
                            when (i){
                                0 -> {
                                    Glide.with(this).load(JSONObject(data.get(i).toString()).get("headsrc").toString()).into(findViewById<ImageView>(R.id.rank_1_icon))
                                    findViewById<TextView>(R.id.rank_1_name).text = JSONObject(data.get(i).toString()).get("nickname").toString()
                                    findViewById<TextView>(R.id.rank_1_account).text = JSONObject(data.get(i).toString()).get("goldcount").toString()
                                }
                                1 -> {
                                    Glide.with(this).load(JSONObject(data.get(i).toString()).get("headsrc").toString()).into(findViewById<ImageView>(R.id.rank_2_icon))
                                    findViewById<TextView>(R.id.rank_2_name).text = JSONObject(data.get(i).toString()).get("nickname").toString()
                                    findViewById<TextView>(R.id.rank_2_account).text = JSONObject(data.get(i).toString()).get("goldcount").toString()
                                }
                                2 -> {
                                    Glide.with(this).load(JSONObject(data.get(i).toString()).get("headsrc").toString()).into(findViewById<ImageView>(R.id.rank_3_icon))
                                    findViewById<TextView>(R.id.rank_3_name).text = JSONObject(data.get(i).toString()).get("nickname").toString()
                                    findViewById<TextView>(R.id.rank_3_account).text = JSONObject(data.get(i).toString()).get("goldcount").toString()
                                }
                            }
                            continue
                        }
                        if(i < 10){
                            // When CommonMethods.isNotEmptyString rejects the headsrc text, the
                            // drawable resource id is passed in its place, so RankingData receives
                            // either a String or an Int as its first argument.
                            list.add(RankingData(
                                if(CommonMethods.isNotEmptyString(JSONObject(data.get(i).toString()).get("headsrc").toString())) JSONObject(data.get(i).toString()).get("headsrc").toString()
                                else R.drawable.aowu,
                                JSONObject(data.get(i).toString()).get("nickname").toString(),
                                JSONObject(data.get(i).toString()).get("goldcount").toString()))
                        }
                    }

                    // A new adapter is built for every successful reply, so the list contents are
                    // replaced rather than merged with the previous ones.
                    adapter = RankingListAdapter(this,list)
                    findViewById<ListView>(R.id.list_ranking).apply {
                        adapter = this@RankingActivity.adapter
                        layoutParams = CommonMethods.layoutListView(this@RankingActivity,this,this@RankingActivity.adapter!!)
                    }

                }
                // This sits outside the code check, so the refresh spinner stops for any reply
                // that reaches this point, successful or not.
                refreshLayout?.isRefreshing = false
            }
        }
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking)
        ActivityCollector.addActivity(this)

        findViewById<TextView>(R.id.view_back).setOnClickListener(this)
        switchButton = findViewById(R.id.switch_button)
        // This first fetch starts before refreshLayout is assigned; the reply is handled later
        // through the handler, and refreshLayout is read with ?. so a null value is skipped.
        getTopList(dataType.toString())

        CommonMethods.setIcons(this, mutableListOf(findViewById<TextView>(R.id.view_back)))

        refreshLayout = findViewById(R.id.refresh_layout)
        refreshLayout?.setOnRefreshListener {
            getTopList(dataType.toString())
        }

        // A switch change both stores the new type and fetches it, so later pull-to-refresh
        // requests reload that same board.
        switchButton?.switchChangeListen {
            dataType = it
            getTopList(dataType.toString())
        }

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.view_back -> finish()
        }
    }

    private fun getTopList(type: String){
        Api.getTopList(this,this,type){
            apiResult = it.toString()
            // Message 5 is the only value the handler reacts to; all view work is deferred to it
            // rather than done in this callback.
            handler.sendEmptyMessage(5)
        }
    }
}
