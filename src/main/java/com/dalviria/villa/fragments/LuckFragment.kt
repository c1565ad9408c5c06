/*
 * Lists the rooms of the Config.redLuck category and enters the room the server assigns. On every
 * onResume the list is rebuilt from the cached module JSON in Config.moduleData, using the node
 * array of each category whose id equals Config.redLuck. A room tap reaches toPrentActivity, which
 * calls Api.luckredinit, keeps the reply in luckRoomData and posts message 300. The main-looper
 * handler then opens LuckActivity with the assigned room's name and id, starting it from the
 * context saved in mContext.
 */
package com.dalviria.villa.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.dalviria.villa.LuckActivity
import com.dalviria.villa.R
import com.dalviria.villa.adapter.GameRoomAdapter
import com.dalviria.villa.common.Config
import com.dalviria.villa.https.Api
import com.dalviria.villa.model.PartData

import org.json.JSONArray
import org.json.JSONObject

class LuckFragment : Fragment() {
    var listView: ListView? = null
    var adapter: GameRoomAdapter? = null
    /**
     * Reply of luckredinit, parsed only when message 300 is handled.
     */
    var luckRoomData = ""
    /**
     * Context passed to toPrentActivity. The handler starts LuckActivity from it, so it is set
     * before the request goes out.
     */
    var mContext: Context? = null

    // 300: 分配到房间后进入拼手气房间
    val handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        when (msg.what) {
            300 -> {
                val roomInfo = JSONObject(luckRoomData).getString("data")
                // getString renders a JSON null as the text "null", so no room is opened when none
                // was assigned.
                if (roomInfo != "null") {
                    val intent = Intent(mContext, LuckActivity::class.java)
                    intent.putExtra("title", JSONObject(roomInfo).getString("name"))
                    intent.putExtra("id", JSONObject(roomInfo).getInt("id").toString())
                    mContext!!.startActivity(intent)
                }
            }
        }
        false
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_luck, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen rebuilds the room list.
        listView = view!!.findViewById(R.id.list)
        redcategorygetroomlist()
    }

    // 点击房间（GameRoomAdapter 以新实例调用）：获取系统分配的房间
    fun toPrentActivity(data: JSONObject, context: Context, activity: Activity) {
        // mContext and luckRoomData belong to this instance, and only this instance's handler
        // reads them when the reply arrives.
        mContext = context
        Api.luckredinit(activity, context, data.getInt("id")) {
            luckRoomData = it
            handler.sendEmptyMessage(300)
        }
    }

    // 拼手气房间列表：红包分类中拼手气（id 3）的 node
    private fun redcategorygetroomlist() {
        val gameResult = JSONObject(Config.moduleData).getString("data")
        val data: MutableList<PartData> = ArrayList()
        // When data is JSON null, the adapter is still set, with an empty room list.
        if (gameResult != "null") {
            val jsonArr = JSONArray(gameResult)
            for (i in 0 until jsonArr.length()) {
                val itemObj = JSONObject(jsonArr.get(i).toString())
                if (itemObj.getInt("id") == Config.redLuck) {
                    val node = JSONArray(itemObj.getString("node"))
                    for (j in 0 until node.length()) {
                        val room = JSONObject(node.get(j).toString())
                        // Images go by position: index 0 gets image 1, index 1 gets image 2, and
                        // index 2 onward gets image 3. For example, four rooms get 1, 2, 3, 3.
                        var img = Config.defaultImageLuck_1
                        if (j == 1) {
                            img = Config.defaultImageLuck_2
                        } else if (j > 1) {
                            img = Config.defaultImageLuck_3
                        }
                        data.add(PartData(room.getInt("id"), room.getInt("price"), room.getString("title"), img, Config.redLuck, Config.redLuck))
                    }
                }
            }
        }
        // Built after the loop, so the list shows exactly the rooms gathered above.
        adapter = GameRoomAdapter(activity as Activity, context!!, data, view!!)
        listView?.adapter = adapter
    }
}
