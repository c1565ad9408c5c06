/*
 * Shows the user's profile page: when the view is created and on every resume, it fetches a remote
 * config document and the user's info. Each reply is stored in a field and handed to the handler
 * with a message code, 200 for config and 9 for user info. The handler then fills the avatar,
 * name, invitation code and balance views, shows or hides the money box and banner from the config
 * switches, and rebuilds the bottom list. Click handlers open the invitation list or copy the
 * stored code.
 */
package com.dalviria.villa.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.dalviria.villa.R
import com.dalviria.villa.adapter.MineAdapter
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.componement.RoundImageView
import com.dalviria.villa.https.Api
import com.dalviria.villa.https.Https
import com.dalviria.villa.model.MineData
import com.dalviria.villa.users.YaoqingUsersActivity
import com.dalviria.villa.users.ZhanghuAnquanActivity

import java.util.ArrayList
import java.util.Date

import org.json.JSONObject

class MineFragment : Fragment(), View.OnClickListener {

    /**
     * Raw JSON text of the latest user-info reply, parsed only inside the message-9 branch.
     */
    var userInfo = ""
    var adapter: MineAdapter? = null
    /**
     * Set from the user id on message 9; the banner and copy clicks use its initial value until
     * the first reply with code 0.
     */
    var yaoqingCode = ""
    var listView: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }
    /**
     * Raw config JSON, written just before message 200 is sent and read by that branch.
     */
    var configString = ""
    /**
     * Network callbacks only store text and post a code here, so all view updates run on this
     * handler's looper.
     */
    val handler: Handler = Handler(Handler.Callback { msg ->
        //获取到用户信息
        if (msg.what == 9 && view != null) {
            // Only a reply whose code is 0 updates the views; any other code leaves them as they
            // were.
            if (JSONObject(userInfo)["code"] == 0) {
                val userData = JSONObject(userInfo)["data"]
                //提取出用户信息
                val avatarUrl = (if(CommonMethods.isNotEmptyString(JSONObject(userData.toString())["headsrc"].toString())) JSONObject(userData.toString())["headsrc"] else R.drawable.default_user_icon)
                val userId = JSONObject(userData.toString())["id"]
                val userName = JSONObject(userData.toString())["nickname"]
                val userAccount = JSONObject(userData.toString())["goldcount"]
                // Shows the gold count divided by 10000, e.g. 25000 becomes 2.5.
                val account = ((userAccount as Int).toFloat()/10000).toFloat()
                Glide.with(context!!).load(avatarUrl).into(view!!.findViewById<ImageView>(R.id.user_icon))
                //设置用户名称
                view?.apply {
                    findViewById<TextView>(R.id.user_name)?.let { it.text = userName.toString() }
                }
                //用户ID，也就是邀请码
                view?.apply {
                    findViewById<TextView>(R.id.user_code)?.let { it.text = "邀请码："+ userId.toString() }
                }
                // 设置金豆数量
                view?.apply {
                    findViewById<TextView>(R.id.user_account)?.let { it.text = userAccount.toString() }
                }
                // 设置现金数量
                view?.apply {
                    findViewById<TextView>(R.id.user_money)?.let { it.text = "（" + account + "元）" }
                }
                // Later banner and copy clicks use this id.
                yaoqingCode = userId.toString()
                refreshLayout?.isRefreshing = false
            }
        }
        //获取到云端控制信息
        if(msg.what == 200) {
            // A missing config key or a view that is already gone throws here; the catch prints it
            // and skips the rest of the update.
            try{
                Config.moneySwitch = JSONObject(configString).getBoolean("moneySwitch")
                Config.tixianSwitch = JSONObject(configString).getBoolean("tixianSwitch")
                Config.yaoqingSwitch = JSONObject(configString).getBoolean("yaoqingSwitch")
                //是否显示自己的钱
                if (Config.moneySwitch){
                    view!!.findViewById<RelativeLayout>(R.id.user_money_box).visibility = View.VISIBLE
                }else{
                    view!!.findViewById<RelativeLayout>(R.id.user_money_box).visibility = View.GONE
                }
                //是否显示邀请好友
                if (Config.yaoqingSwitch){
                    view!!.findViewById<ImageView>(R.id.user_banner).visibility = View.VISIBLE
                }else{
                    view!!.findViewById<ImageView>(R.id.user_banner).visibility = View.GONE
                }
                //设置控制列表
                setListView(Config.tixianSwitch)
            }catch (e: java.lang.Exception){
                e.printStackTrace()
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        false
    })

    /**
     * Fetches again each time the fragment returns to the foreground, so the balance and switches
     * stay current.
     */
    override fun onResume() {
        super.onResume()
        getConfig()
        loadUserInfo()
    }

    var refreshLayout: SwipeRefreshLayout? = null
    private fun getConfig(){
        // The current time in milliseconds is appended so that each request URL differs.
        Https("http://config-host.example/config.json?time=${Date().time}", "get").request{ res ->
            if(res != "卧槽"){
                configString = res
                handler.sendEmptyMessage(200)
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getConfig()
        loadUserInfo()
        setImageView(view)
        setClickView(view)
    }

    private fun setClickView(view: View) {
        view.findViewById<ImageView>(R.id.user_banner).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.yaoqing_code).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.user_add).setOnClickListener(this)
    }

    private fun setImageView(view: View) {
        val imageView = view.findViewById<ImageView>(R.id.copy_id)
        Glide.with(view).load(R.drawable.copy_icon).into(imageView)
        val imageIcon = view.findViewById<RoundImageView>(R.id.user_icon)
        imageIcon.setOnClickListener {
            context!!.startActivity(Intent(context, ZhanghuAnquanActivity::class.java))
        }
        Glide.with(view).load(R.drawable.aowu).into(imageIcon)
        val userAccount = view.findViewById<TextView>(R.id.user_account)
        // Shows the locally stored account value until the user-info reply replaces it.
        userAccount.text = Config.userAccount.toString()
        val userAdd = view.findViewById<ImageView>(R.id.user_add)
        Glide.with(view).load(R.drawable.add_icon).into(userAdd)
        val userBean = view.findViewById<ImageView>(R.id.user_bean)
        Glide.with(view).load(R.drawable.bean_icon).into(userBean)
        val userBanner = view.findViewById<ImageView>(R.id.user_banner)
        Glide.with(view).load(R.drawable.icon_fenxiang).into(userBanner)
    }
    // 设置下方的功能列表
    private fun setListView(isHaveTixian : Boolean) {
        // Rebuilt on every config message, so the list always follows the latest switch value.
        listView = view!!.findViewById(R.id.list)
        // 每个item数据
        var list: MutableList<MineData> = ArrayList()
        // 如果有提现功能选项
        if(isHaveTixian) {
            list.add(MineData(1, "金豆提现", R.drawable.icon_tixian, "more", "tixian"))
        }
        list.add(MineData(1, "收支明细", R.drawable.icon_shouzhi, "more", "mingxi"))
        list.add(MineData(1, "设置", R.drawable.icon_shezhi, "more", "shezhi"))

        // 给ListView绑定内容适配器
        listView!!.adapter = MineAdapter(context!!, list)
        // 重新设置高度
        listView!!.layoutParams.height = list.size * 280
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.user_banner -> {
                //前往邀请列表
                val intent = Intent(Intent(context, YaoqingUsersActivity::class.java))
                // Passes the invitation code to the next screen under the key "code".
                intent.putExtra("code", yaoqingCode)
                startActivity(intent)

            }
            R.id.yaoqing_code -> {
                // 复制邀请码
                CommonMethods.copyText(activity as Activity, yaoqingCode)
            }
        }
    }
    // 获取用户信息
    private fun loadUserInfo() {
        // Needs the fragment attached, since activity and context are force-unwrapped; the reply
        // is stored as text and handed on through message 9.
        Api.getUserInfo(activity!!, context!!) { res: Any ->
            userInfo = res.toString()
            handler.sendEmptyMessage(9)
        }
    }
}
