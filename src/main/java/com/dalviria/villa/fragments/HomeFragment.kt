/*
 * Home tab showing the module entry images and the list of red-packet room types, refreshed by
 * pulling MainActivity's SwipeRefreshLayout. getData sends two independent requests. The
 * red-packet categories go raw into Config.moduleData for the module and PK pages. The home list
 * text is passed to handler, whose renderList installs a new MainListAdapter and stops the
 * spinner. When Mains.getHomeList returns the marker string checked in getData, the list is left
 * unchanged and only the spinner stops.
 */
package com.dalviria.villa.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.dalviria.villa.MainActivity
import com.dalviria.villa.ModuleActivity
import com.dalviria.villa.R
import com.dalviria.villa.adapter.MainListAdapter
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.https.Api
import com.dalviria.villa.https.Mains
import com.dalviria.villa.model.MainData

import org.json.JSONArray
import org.json.JSONObject

class HomeFragment : Fragment() {
    var listView: ListView? = null
    var adapter: MainListAdapter? = null
    var refreshLayout: SwipeRefreshLayout? = null

    var dataList: JSONArray = JSONArray()
    var homeResult = ""

    // 1: 渲染首页专场列表
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback {
        when (it.what) {
            1 -> renderList()
        }
        false
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listView = view.findViewById(R.id.home_list)
        // 下拉刷新使用 MainActivity 外层的刷新控件
        refreshLayout = (activity as MainActivity).refreshLayout
        refreshLayout?.setOnRefreshListener {
            getData()
        }
        // 只在首页、且列表已在顶部时下拉刷新，福利和我的页照常上下滚动
        refreshLayout?.setOnChildScrollUpCallback { _, _ -> !isResumed || listView!!.canScrollVertically(-1) }
        setModuleView(view)
        getData()
    }

    // 模块入口：经典、PK、拼手气、榜单，点击进入对应的模块页
    private fun setModuleView(view: View) {
        // The two lists pair by index and must keep the same length and order. For example,
        // tapping module_luck stores 2 in Config.moduleIndex before ModuleActivity starts.
        val moduleViews = mutableListOf(R.id.module_classic, R.id.module_pk, R.id.module_luck, R.id.module_list)
        val moduleImages = mutableListOf(Config.defaultModule1, Config.defaultModule2, Config.defaultModule3, Config.defaultModule4)
        for (i in moduleViews.indices) {
            val imageView = view.findViewById<ImageView>(moduleViews[i])
            Glide.with(this).load(moduleImages[i]).into(imageView)
            imageView.setOnClickListener {
                if (CommonMethods.isNotFastClick()) {
                    Config.moduleIndex = i
                    startActivity(Intent(activity, ModuleActivity::class.java))
                }
            }
        }
    }

    private fun getData() {
        // 红包分类，模块页和PK页读取
        Api.redcategorygetlist(requireActivity(), requireContext()) {
            // Stored as raw text without checking its code.
            Config.moduleData = it.toString()
        }
        // 首页红包房间类型列表
        Mains.getHomeList(requireActivity(), requireContext()) {
            if (it != "卧槽") {
                homeResult = it.toString()
                handler.sendEmptyMessage(1)
            } else {
                // Posted to the main looper so that the spinner only changes on the main thread;
                // on success, renderList stops it instead.
                handler.post { refreshLayout?.isRefreshing = false }
            }
        }
    }

    private fun renderList() {
        val result = JSONObject(homeResult)
        if (result.get("code") == 0) {
            dataList = JSONArray(result.get("data").toString())
            val list: MutableList<MainData> = ArrayList()
            for (i in 0 until dataList.length()) {
                val item = JSONObject(dataList.get(i).toString())
                list.add(MainData(item.get("id").toString(), item.getString("title"), item.getString("remark")))
            }
            // A new adapter replaces the old one on every successful load instead of updating it.
            adapter = MainListAdapter(requireActivity(), list)
            listView?.adapter = adapter
        }
        // The spinner stops whether or not the code was 0.
        refreshLayout?.isRefreshing = false
    }
}
