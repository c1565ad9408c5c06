/*
 * Shows the user's profile page. loadUserInfo asks Api.getUserInfo for the profile, keeps the raw
 * reply in userInfo, then posts message 9. The handler parses that reply and fills in the avatar,
 * nickname, invite code, gold count and its yuan value. Pull-to-refresh runs the same load again.
 * Taps on the boxes open other screens. The banner and the invite-code row use yaoqingCode, which
 * keeps its initial value until a load succeeds.
 */
package com.dalviria.villa

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.componement.RoundImageView
import com.dalviria.villa.https.Api
import com.dalviria.villa.users.SettingActivity
import com.dalviria.villa.users.ShouzhiActivity
import com.dalviria.villa.users.TixianActivity
import com.dalviria.villa.users.YaoqingUsersActivity
import com.dalviria.villa.users.ZhanghuAnquanActivity

import org.json.JSONObject

class UserCenterActivity : AppCompatActivity(), View.OnClickListener {
    var refreshLayout: SwipeRefreshLayout? = null
    var userInfo: String = ""
    var yaoqingCode: String = ""
    // Message 9: user info has been loaded into userInfo
    val handler: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == 9) {
                // get returns a boxed value, so only a numeric code equal to 0 passes this check.
                val res = JSONObject(userInfo).get("code")
                if (res == 0){
                    val res1 = JSONObject(userInfo).get("data")
                    // When headsrc is non-empty, Glide loads it as a URL string. Otherwise it
                    // loads the default_user_icon drawable id, since load accepts either type.
                    val icon = if (CommonMethods.isNotEmptyString(JSONObject(res1.toString()).get("headsrc").toString())){
                                    JSONObject(res1.toString()).get("headsrc")
                                }else{
                                    R.drawable.default_user_icon
                                }
                    val nickname = JSONObject(res1.toString()).get("nickname")
                    val code = JSONObject(res1.toString()).get("id")
                    val account = JSONObject(res1.toString()).get("goldcount")
                    // The cast only works if goldcount was parsed as an Int. For example, 25000
                    // gold gives 25000/10000f = 2.5, shown as （2.5元）.
                    val money = account as Int/10000f
                    val iconImageview = findViewById<ImageView>(R.id.user_icon)
                    Glide.with(this@UserCenterActivity).load(icon).into(iconImageview)
                    findViewById<TextView>(R.id.user_name).text = nickname.toString()
                    findViewById<TextView>(R.id.user_code).text = "邀请码：$code"
                    findViewById<TextView>(R.id.user_account).text = account.toString()
                    findViewById<TextView>(R.id.user_money).text = "（${money}元）"
                    // The invite code is cached here for the banner and copy actions in onClick.
                    yaoqingCode = code.toString()
                    // The spinner is only cleared on this success branch. A non-zero code leaves
                    // it as it was.
                    refreshLayout?.isRefreshing = false
                }
            }
            // Returning false lets Handler fall through to its own handleMessage.
            return false
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_center)
        ActivityCollector.addActivity(this)
        CommonMethods.setTitleActivity(this, findViewById(R.id.title_box), "个人中心")
        setIcons()
        // The load starts before refreshLayout is assigned. This works because the handler reads
        // refreshLayout only when the queued message runs, after onCreate has finished.
        loadUserInfo()
        refreshLayout = findViewById(R.id.refresh_layout)
        refreshLayout?.setOnRefreshListener {
            loadUserInfo()
        }
    }

    private fun setIcons(){
        val typeface: Typeface = Typeface.createFromAsset(assets, "iconfont/iconfont.ttf")
        val viewList = mutableListOf(findViewById<TextView>(R.id.view_back),
            findViewById<TextView>(R.id.user_copy),
            findViewById<TextView>(R.id.user_tixian),
            findViewById<TextView>(R.id.shouzhi_icon),
            findViewById<TextView>(R.id.zhanghu_anquan),
            findViewById<TextView>(R.id.set_icon),
            findViewById<TextView>(R.id.user_right1),
            findViewById<TextView>(R.id.user_right3),
            findViewById<TextView>(R.id.user_right2),
            findViewById<TextView>(R.id.user_right4))
        CommonMethods.setIcons(this, viewList)
        findViewById<LinearLayout>(R.id.tixian_box).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.shouzhi_box).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.account_box).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.set_box).setOnClickListener(this)
        findViewById<RoundImageView>(R.id.user_banner).setOnClickListener(this)
        findViewById<TextView>(R.id.view_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.yaoqing_code).setOnClickListener(this)
    }

    /**
     * Each tapped view id maps to one action, and ids with no case are ignored.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.tixian_box ->{
                val intent = Intent(this, TixianActivity::class.java)
                startActivity(intent)
            }
            R.id.shouzhi_box ->{
                val intent = Intent(this, ShouzhiActivity::class.java)
                startActivity(intent)
            }
            R.id.account_box ->{
                val intent = Intent(this, ZhanghuAnquanActivity::class.java)
                startActivity(intent)
            }
            R.id.set_box ->{
                val intent = Intent(this, SettingActivity::class.java)
                startActivity(intent)
            }
            R.id.user_banner ->{
                val intent = Intent(Intent(this, YaoqingUsersActivity::class.java))
                // The invite screen receives the cached invite code under the key "code".
                intent.putExtra("code", yaoqingCode)
                startActivity(intent)
            }
            R.id.view_back ->{
                finish()
            }
            R.id.yaoqing_code ->{
                CommonMethods.copyText(this, yaoqingCode)
            }
        }
    }

    /**
     * The callback only stores the reply and signals the handler, leaving all parsing and UI work
     * to message 9.
     */
    private fun loadUserInfo(){
        Api.getUserInfo(this, this, { result ->
            userInfo = result.toString()
            handler.sendEmptyMessage(9)
        })
    }
}
