/*
 * Hosts four fragments in a ViewPager2 tied to a TabLayout, and stores those two views in Domain
 * statics for other code to use. It also runs a two-step red-envelope overlay inside the shared
 * boxBottom container. A show method stores the data and type. Its button then calls openRed,
 * whose Api callback saves the response and posts message 6 to handlerBox, and the handler fills
 * the result overlay through showOpenRed. Config.isCanClick is cleared while a request is pending
 * and set again by either hide method. Tab titles come from the JSON in Config.moduleData.
 */
package com.dalviria.villa

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalviria.villa.animation.AnimationControl
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Domain
import com.dalviria.villa.fragments.ClassicFragment
import com.dalviria.villa.fragments.ListFragment
import com.dalviria.villa.fragments.LuckFragment
import com.dalviria.villa.fragments.PkFragment
import com.dalviria.villa.https.Api
import com.dalviria.villa.model.ModelItem

import java.lang.reflect.Field

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements View.OnClickListener only for the back and rule icons; the overlay buttons use their
 * own anonymous listeners.
 */
class ModuleActivity : AppCompatActivity(), View.OnClickListener {
    // 返回按钮和规则按钮
    var backView: ImageView? = null
    var ruleView: ImageView? = null

    // 初始化模块分类
    val fragments: MutableList<Fragment> = ArrayList()
    // 加载模块列表成功或失败后渲染到
    var tabList: List<ModelItem> = ArrayList()

    /**
     * Order matters here: the Domain views must be assigned before initTabAndPager, which
     * dereferences them with !!. backView and ruleView must be found before setImageView, which
     * also uses !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module)
        // 设置依赖
        Domain.moduleLabelView = findViewById(R.id.tabSegment)
        Domain.moduleViewPage = findViewById(R.id.contentViewPager)
        backView = findViewById(R.id.view_back)
        ruleView = findViewById(R.id.view_rule)
        // 设置背景图片和动态功能
        setImageView()
        // 添加Fragments
        addFragments()
        // 初始化 分类栏和 Pager
        initTabAndPager()
        // Runs after initTabAndPager so the adapter already exists when the starting page from
        // Config.moduleIndex is chosen.
        Domain.moduleViewPage?.setCurrentItem(Config.moduleIndex)
        setRedDialogView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 静态引用只在指向本页时清掉，不再留住已关闭的页面
        if (Domain.moduleViewPage?.context === this) {
            Domain.moduleLabelView = null
            Domain.moduleViewPage = null
        }
    }

    /**
     * On the "pk" fragment, back only leaves after confirmation. The "取消" button runs the closure,
     * and the "确定" button dismisses the dialog and then calls super.
     */
    override fun onBackPressed() { // 报名后回退提醒
        if (Domain.fragmentName == "pk") {
            AlertDialog.Builder(this).setTitle("提醒")
                    .setMessage("确定退出PK，退出后报名费用不作退回。")
                    .setPositiveButton("取消", ModuleActivityOnBackPressedClosure)
                    .setNegativeButton("确定") { di, i ->
                        di.dismiss()
                        super.onBackPressed()
                    }.create().show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Binds two overlays that share boxBottom: the unopened envelope (boxRed*) and the result
     * panel (box*). It must run before any show or hide method, because those use !! on these
     * fields.
     */
    private fun setRedDialogView() {
        boxBottom = findViewById(R.id.box_bottom)
        boxRedContent = findViewById(R.id.box_red_content)
        boxRedButton = findViewById<Button>(R.id.box_red_ok_button)
        boxRedClose = findViewById(R.id.box_red_close_button)
        boxRedUserName = findViewById(R.id.box_red_user_name)
        boxRedUserIcon = findViewById(R.id.box_red_user_icon)
        boxContent = findViewById(R.id.box_content)
        boxValue = findViewById(R.id.box_value_text)
        boxButton = findViewById<Button>(R.id.box_ok_button)
        boxClose = findViewById(R.id.box_close_button)
        boxUserName = findViewById(R.id.box_user_name)
        boxUserIcon = findViewById(R.id.box_user_icon)
        // openRed only runs when CommonMethods.isNotFastClick returns true.
        boxRedButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if (CommonMethods.isNotFastClick()) {
                    openRed()
                }
            }

        })
        // Sends boxOp, the data string last saved by showOpenRed, to EnvelopesActivity with type
        // "classic".
        boxButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                hideRedOpenDialogView()
                val intent = Intent(this@ModuleActivity, EnvelopesActivity::class.java)
                intent.putExtra("data", boxOp)
                intent.putExtra("type", "classic")
                startActivity(intent)
            }

        })
        boxRedClose?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                hideRedCloseDialogView()
            }

        })
        boxClose?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                hideRedOpenDialogView()
            }

        })
    }

    // 显示开奖弹窗
    fun showRedCloseDialogView(params: JSONObject, type: Int) {
        boxDialogData = params
        boxDialogType = type
        if (type == 1) {
            boxRedUserName?.text = params["nickname"].toString()
            Glide.with(this)
                    .load(R.drawable.default_sender_icon)
                    .into(boxRedUserIcon!!)
        }
        boxBottom?.visibility = View.VISIBLE
        AnimationControl.alphaScale(boxRedContent!!, "show")
    }

    // 显示红包详情弹窗
    fun showRedOpenDialogView(params: JSONObject, type: Int) {
        boxDialogType = type
        if (type == 1) {
            val jsonObj = JSONObject()
            jsonObj.put("data", params.getString("data"))
            showOpenRed(jsonObj.toString(), 1) // 根据详情显示哪些人抢到红包了
        }
        boxBottom?.visibility = View.VISIBLE
        AnimationControl.alphaScale(boxContent!!, "show")
    }

    /**
     * Setting isCanClick back to true lets openRed send again.
     */
    fun hideRedCloseDialogView() {
        Config.isCanClick = true

        boxBottom?.visibility = View.GONE
        AnimationControl.alphaScale(boxRedContent!!, "close")
    }

    fun hideRedOpenDialogView() {
        Config.isCanClick = true

        boxBottom?.visibility = View.GONE
        AnimationControl.alphaScale(boxContent!!, "close")
    }


    /**
     * Acts only for type 1 while isCanClick is true. It clears the flag so repeated taps send no
     * further requests until a hide method resets it. boxDialogData must hold an Int "id", or the
     * cast throws.
     */
    fun openRed() {
        if (boxDialogType == 1 && Config.isCanClick) {
            Config.isCanClick = false
            Api.traditionredopen(this,this,boxDialogData?.get("id") as Int) {
                redResult = it.toString()
                // The callback only saves the response and posts message 6, so the parsing and UI
                // work happen in handlerBox's callback.
                handlerBox.sendEmptyMessage(6)
            }
        }
    }



    /**
     * Raw response text written by openRed's callback and read by handlerBox.
     */
    var redResult: String = ""
    /**
     * oldUser and sendUser are JSON strings set only by the live-room branch of showOpenRed.
     */
    var oldUser: String = ""
    var sendUser: String = ""
    /**
     * The "data" string of the last shown result, passed on by boxButton.
     */
    var boxOp: String = ""
    /**
     * Built without an explicit Looper, so it is bound to the thread that creates the activity.
     */
    var handlerBox: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(it: Message): Boolean {
            if (it.what == 6) { // 开奖
                val data = JSONObject(redResult).get("data").toString()
                val message = JSONObject(redResult).get("msg").toString()

                // A JSON null "data" reads back through toString as the text "null". In that case
                // the server's "msg" is toasted instead.
                if (data != "null") {
                    showOpenRed(redResult, 0)
                } else {
                    Toast.makeText(this@ModuleActivity, message, Toast.LENGTH_LONG).show()
                }
                if (boxDialogType == 1) { // 传统红包开奖成功，回调刷新传统红包列表
                    // Calls the list refresh on a newly constructed ClassicFragment, not on the
                    // instance held in fragments.
                    ClassicFragment().getRoomInterActiveList()
                }
            }
            return false
        }
    })

    /**
     * Hides the unopened overlay first, which also resets isCanClick, then fills the result panel.
     * openType 1 reads an oldUser array; any other value reads a single price record.
     */
    fun showOpenRed(result: String, openType: Int) {
        // 关闭第一个弹窗
        hideRedCloseDialogView()
        // 显示按结果显示没抢上
        System.out.println("查看结果")
        System.out.println(result)
        val redId = R.drawable.aowu
        // getString coerces a nested object into its JSON text, so boxOp holds the whole data
        // payload.
        val string = JSONObject(result).getString("data")
        boxOp = string // 记录中奖信息，给红包记录使用
        if (openType == 1) { // 传统红包点击入口
            var price = 0
            val jsonObj = JSONObject(JSONObject(result).get("data").toString())
            val jsonArray = jsonObj.getJSONArray("oldUser")
            // Keeps the price of the entry whose userId equals Config.userId; a later match
            // overwrites an earlier one. For example, oldUser [{userId:5,price:20}] with
            // Config.userId 5 shows "20金豆". If no entry matches, price stays 0 and the text is
            // "未抢到红包".
            for (i in 0 until jsonArray.length()) {
                val any = jsonArray.get(i) as JSONObject
                if (any.getInt("userId") == Config.userId) {
                    price = any.getInt("price")
                }
            }
            if (price > 0) {
                boxValue?.text = price.toString() + "金豆"
            } else {
                boxValue?.text = "未抢到红包"
            }
            Glide.with(this).load(redId).into(boxUserIcon!!)
        } else { // 直播间的点击入口
            // Expects price, oldUser, sendUser (a JSON string with nickName) and isReceive in
            // data.
            val jsonObj = JSONObject(JSONObject(result).get("data").toString())
            val price = jsonObj.getInt("price")
            oldUser = jsonObj.getString("oldUser")
            sendUser = jsonObj.getString("sendUser")
            val nickName = JSONObject(sendUser).getString("nickName")
            val isReceive = jsonObj.getInt("isReceive")
            if (isReceive == 2) {
                boxValue?.text = "红包已领完"
            } else {
                boxValue?.text = price.toString() + "金豆"
            }
            // This check runs last, so price 0 wins. For example, price 0 with isReceive 2 shows
            // "红包已领取", not "红包已领完".
            if (price == 0) {
                boxValue?.text = "红包已领取"
            }
            boxUserName?.text = nickName
            Glide.with(this).load(redId).into(boxUserIcon!!)
        }
        boxBottom?.visibility = View.VISIBLE
        AnimationControl.alphaScale(boxContent!!, "show")
    }

    /**
     * 1 selects the classic path. It stays null until a show method runs, so openRed does nothing
     * before then.
     */
    var boxDialogType: Int? = null
    var boxDialogData: JSONObject? = null
    var boxRedUserName: TextView? = null
    var boxRedUserIcon: ImageView? = null
    var boxRedClose: ImageView? = null
    var boxRedButton: Button? = null
    var boxUserName: TextView? = null
    var boxUserIcon: ImageView? = null

    var boxValue: TextView? = null
    var boxButton: Button? = null
    var boxClose: ImageView? = null
    var boxBottom: RelativeLayout? = null
    var boxRedContent: RelativeLayout? = null
    var boxContent: RelativeLayout? = null
    /**
     * Both icon clicks go to this activity's onClick.
     */
    private fun setImageView() {
        var imageView = findViewById<ImageView>(R.id.bg_img) // 背景图片
        Glide.with(this)
                .load(R.drawable.home_bg2)
                .into(imageView)
        Glide.with(this)
                .load(R.drawable.back_icon)
                .into(backView!!)
        Glide.with(this)
                .load(R.drawable.rule_icon)
                .into(ruleView!!)
        if (backView != null) {
            backView!!.setOnClickListener(this)
        }
        if (ruleView != null) {
            ruleView!!.setOnClickListener(this)
        }
    }

    /**
     * Insertion order fixes the pager positions 0 to 3. The tab backgrounds chosen by index in
     * initTabDataAndRender use the same order.
     */
    private fun addFragments() {
        fragments.add(ClassicFragment())
        fragments.add(PkFragment())
        fragments.add(LuckFragment())
        fragments.add(ListFragment())
    }

    /**
     * Parses Config.moduleData's "data" array into ModelItems and then rebuilds the tabs from
     * tabList. If "data" is "null", tabList keeps its previous contents, which start out empty. A
     * missing key throws into the catch, so work stops partway and tab listeners may be left
     * unset.
     */
    private fun initTabDataAndRender() {
        val moduleData = Config.moduleData
        try {
            val string = JSONObject(moduleData).getString("data")
            if (string != "null") {
                val array = JSONArray(string)
                val list: MutableList<ModelItem> = ArrayList()
                for (i in 0 until array.length()) {
                    val item = array[i].toString()
                    val jsonObj = JSONObject(item)
                    val id = jsonObj.getInt("id")
                    val title = jsonObj.getString("title")
                    val remark = jsonObj.getString("remark")
                    // Items past index 3 keep the classic background.
                    var backgroundId = R.drawable.classic
                    when (i) {
                        0 -> backgroundId = R.drawable.classic
                        1 -> backgroundId = R.drawable.pk
                        2 -> backgroundId = R.drawable.luck
                        3 -> backgroundId = R.drawable.list
                        else -> {
                        }
                    }
                    val adddate = jsonObj.getString("adddate")
                    val status = jsonObj.getInt("status")
                    val isdelete = jsonObj.getInt("isdelete")
                    val typeid = jsonObj.getInt("typeid")
                    val orderid = jsonObj.getInt("orderid")
                    // Each item also carries the whole array text.
                    list.add(ModelItem(id, title, remark, backgroundId, adddate, status, isdelete, typeid, orderid, string))
                }
                tabList = list
            }
            // Replaces the tabs that TabLayoutMediator created with one titled tab per tabList
            // entry.
            Domain.moduleLabelView?.removeAllTabs()
            for (i in 0 until tabList.size) {
                val item = tabList[i]
                Domain.moduleLabelView?.addTab(Domain.moduleLabelView!!.newTab().setText(item.title))
            }
            for (i in 0 until Domain.moduleLabelView!!.tabCount) {
                var view = getTabItem(Domain.moduleLabelView!!, i)
                // Each tab view is tagged with its index, presumably for the shared touch listener
                // to read.
                view.tag = i
                view.setOnTouchListener(ModuleActivityInitTabDataAndRenderClosure)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 通过反射取得 Tab 对应的视图
    fun getTabItem(tabLayout: TabLayout, index: Int): View {
        val tabAt = tabLayout.getTabAt(index)!!
        var field: Field? = null
        try {
            field = TabLayout.Tab::class.java.getDeclaredField("view")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        field!!.isAccessible = true
        var view: View? = null
        try {
            view = field[tabAt] as View
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return view!!
    }

    private fun initTabAndPager() {
        // 使用默认的预加载设置
        Domain.moduleViewPage?.offscreenPageLimit = -1
        // 设置适配器
        Domain.moduleViewPage?.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                // Returns the prebuilt instances, so each position always maps to the same
                // fragment object.
                return fragments[position]
            }
        }
        // 关联 TabLayout 和 ViewPager
        TabLayoutMediator(Domain.moduleLabelView!!, Domain.moduleViewPage!!, ModuleActivityInitTabAndPagerClosure).attach()
        initTabDataAndRender()
    }

    /**
     * Both icons do nothing while Domain.fragmentName is "pk"; leaving then goes only through
     * onBackPressed's confirmation.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_back -> {
                if (Domain.fragmentName != "pk") {
                    finish()
                }
            }
            R.id.view_rule -> {
                if (Domain.fragmentName != "pk") {
                    startActivity(Intent(this, RuleActivity::class.java))
                }
            }
            else -> {
            }
        }
    }

}
