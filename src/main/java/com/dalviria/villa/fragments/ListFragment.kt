/*
 * Shows a ranking fetched through Api.getTopList. The first three entries fill a fixed podium of
 * icon, name and amount views, and entries four to ten go into a ListView. A fetch runs when the
 * view is created, on pull-to-refresh and whenever the switch reports a new type, and each fetch
 * passes dataType as a string. The request callback only stores the response text in apiResult and
 * posts message 5 to a main-looper Handler. That handler runs renderList, so all view updates
 * happen on the main thread, and renderList ends the refresh spinner whatever code came back.
 */
package com.dalviria.villa.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.dalviria.villa.R
import com.dalviria.villa.adapter.RankingListAdapter
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.componement.SwitchButton
import com.dalviria.villa.https.Api
import com.dalviria.villa.model.RankingData

import org.json.JSONArray
import org.json.JSONObject

class ListFragment : Fragment() {
    /**
     * Ranking type sent to the server. Each value the switch reports replaces it, and
     * pull-to-refresh sends it again.
     */
    var dataType = 0
    var refreshLayout: SwipeRefreshLayout? = null
    var switchButton: SwitchButton? = null
    var adapter: RankingListAdapter? = null
    /**
     * Response text handed from the request callback to renderList through the handler message.
     */
    var apiResult = ""

    // 前三名的位置
    private val rankIcons = mutableListOf(R.id.rank_1_icon, R.id.rank_2_icon, R.id.rank_3_icon)
    private val rankNames = mutableListOf(R.id.rank_1_name, R.id.rank_2_name, R.id.rank_3_name)
    private val rankAccounts = mutableListOf(R.id.rank_1_account, R.id.rank_2_account, R.id.rank_3_account)

    // 5: 渲染榜单
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback {
        when (it.what) {
            5 -> renderList()
        }
        // Returning false lets the Handler's own handleMessage run as well after this callback.
        false
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        switchButton = view.findViewById(R.id.switch_button)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        refreshLayout?.setOnRefreshListener {
            getTopList(dataType.toString())
        }
        switchButton?.switchChangeListen {
            dataType = it
            getTopList(dataType.toString())
        }
        getTopList(dataType.toString())
    }

    private fun getTopList(type: String) {
        Api.getTopList(requireActivity(), requireContext(), type) {
            apiResult = it.toString()
            handler.sendEmptyMessage(5)
        }
    }

    private fun renderList() {
        val view = requireView()
        val jsonObject = JSONObject(apiResult)
        // Only code 0 redraws anything; any other code leaves the previous ranking on screen.
        if (jsonObject.get("code") == 0) {
            val list: MutableList<RankingData> = mutableListOf()
            val data = JSONArray(jsonObject.get("data").toString())
            // 不足三名时清空上一次留在领奖台上的名次
            for (i in data.length() until 3) {
                // With one entry, i runs over 1 and 2 and blanks the second and third places. With
                // three or more entries the loop is empty.
                view.findViewById<ImageView>(rankIcons[i]).setImageDrawable(null)
                view.findViewById<TextView>(rankNames[i]).text = ""
                view.findViewById<TextView>(rankAccounts[i]).text = ""
            }
            // 前三名放在领奖台，第4到10名放进列表
            for (i in 0 until data.length()) {
                val item = JSONObject(data.get(i).toString())
                val headsrc = item.get("headsrc").toString()
                // With 12 entries, indexes 0–2 go to the podium, 3–9 become seven list rows, and
                // 10–11 are dropped.
                if (i < 3) {
                    Glide.with(this).load(headsrc).into(view.findViewById<ImageView>(rankIcons[i]))
                    view.findViewById<TextView>(rankNames[i]).text = item.get("nickname").toString()
                    view.findViewById<TextView>(rankAccounts[i]).text = item.get("goldcount").toString()
                } else if (i < 10) {
                    // A list row with an empty avatar falls back to the aowu drawable id, so
                    // RankingData's first argument takes either a URL string or a resource id.
                    list.add(RankingData(
                        if (CommonMethods.isNotEmptyString(headsrc)) headsrc else R.drawable.aowu,
                        item.get("nickname").toString(),
                        item.get("goldcount").toString()))
                }
            }

            // A new adapter is built on every render, and CommonMethods.layoutListView then
            // recomputes the ListView's layout params from it.
            adapter = RankingListAdapter(requireContext(), list)
            view.findViewById<ListView>(R.id.list_ranking).apply {
                adapter = this@ListFragment.adapter
                layoutParams = CommonMethods.layoutListView(context, this, this@ListFragment.adapter!!)
            }
        }
        refreshLayout?.isRefreshing = false
    }
}
