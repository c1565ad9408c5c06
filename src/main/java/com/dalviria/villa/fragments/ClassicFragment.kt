/*
 * Shows the classic red-packet list. onViewCreated puts a fresh MeetAdapter in
 * Config.classicAdapter and stores the host activity in the companion mActivity. Every onResume
 * requests the list through Api.traditionredGetlist, whose callback hands the raw text to handler
 * so that renderList rebuilds the adapter's list on the main thread. Because the adapter and
 * activity sit in static fields, getRoomInterActiveList and renderList act on whatever the last
 * onViewCreated stored. onRedClick sends a tapped packet to ModuleActivity's opened or closed
 * dialog.
 */
package com.dalviria.villa.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.dalviria.villa.ModuleActivity
import com.dalviria.villa.R
import com.dalviria.villa.adapter.MeetAdapter
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.https.Api
import com.dalviria.villa.model.MeetData

import org.json.JSONArray
import org.json.JSONObject

class ClassicFragment : Fragment() {
    var listView: ListView? = null
    var apiResult = ""

    // 1: 渲染经典红包列表（适配器在 Config.classicAdapter，新实例也能刷新）
    val handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        when (msg.what) {
            1 -> renderList()
        }
        false
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_classic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // mActivity must be set before getRoomInterActiveList runs, because that method
        // dereferences it with !!.
        mActivity = activity
        Config.classicAdapter = MeetAdapter(activity as Activity, ArrayList())
        listView = view.findViewById(R.id.list)
        listView?.adapter = Config.classicAdapter
    }

    override fun onResume() {
        super.onResume()
        getRoomInterActiveList()
    }

    // 获取经典红包列表，开奖后 ModuleActivity 也会调用刷新
    fun getRoomInterActiveList() {
        Api.traditionredGetlist(mActivity!!, mActivity!!) {
            apiResult = it.toString()
            handler.sendEmptyMessage(1)
        }
    }

    // 点击红包：未领取弹出开红包窗口，已领取显示领取详情
    fun onRedClick(json: JSONObject, context: Context) {
        // The context must be a ModuleActivity. An isReceive of 1 picks the opened dialog; any
        // other value picks the closed one.
        if (json.getInt("isReceive") == 1) {
            (context as ModuleActivity).showRedOpenDialogView(json, 1)
        } else {
            (context as ModuleActivity).showRedCloseDialogView(json, 1)
        }
    }

    private fun renderList() {
        val result = JSONObject(apiResult)
        // Only a numeric code of 0 changes the list; on any other code the previous items stay.
        if (result.get("code") == 0) {
            val array = JSONArray(result.get("data").toString())
            val list = Config.classicAdapter!!.data
            // The adapter's own list is cleared and refilled in place, so items the server no
            // longer returns disappear on the next notify.
            list.clear()
            for (i in 0 until array.length()) {
                val item = JSONObject(array.get(i).toString())
                val headSrc = item.getString("headSrc")
                // Unlike readRed in LuckActivity, the last field keeps the item's nested data as
                // JSON text. headSrc falls back to Config.defaultSenderIcon when isNotEmptyString
                // rejects it.
                list.add(
                    MeetData(
                        false,
                        item.getInt("id"),
                        2,
                        item.getString("nickName"),
                        item.getInt("price"),
                        item.getString("addTimeFmt"),
                        if (CommonMethods.isNotEmptyString(headSrc)) headSrc else Config.defaultSenderIcon,
                        "",
                        item.getInt("count"),
                        Config.redClassic,
                        item.getInt("isReceive"),
                        false,
                        item.get("data").toString()
                    )
                )
            }
            Config.classicAdapter?.notifyDataSetChanged()
        }
    }

    companion object {
        // 经典红包页所在的模块页，新实例刷新列表时使用
        var mActivity: Activity? = null
    }
}
