/*
 * Shows a room's lucky red packets and opens them. onCreate reads the room id and title from the
 * intent, and getRedList loads the packets already sent. Only after that load is handled does
 * startWebSocket connect, and pushed packets then arrive through getMessage. Network callbacks
 * store raw JSON text in apiResult or tRedResult and signal handlerBox, so parsing and view
 * changes run on the main thread. Tapping an unclaimed packet opens the closed dialog, whose
 * button calls openRed; tapping a claimed one opens EnvelopesActivity.
 */
package com.dalviria.villa

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.dalviria.villa.adapter.LuckAdapter
import com.dalviria.villa.animation.AnimationControl
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api
import com.dalviria.villa.model.MeetData
import com.dalviria.villa.websocket.MyOkHttpWebSocket

import org.json.JSONArray
import org.json.JSONObject

class LuckActivity : AppCompatActivity(), View.OnClickListener {
    var listView: ListView? = null
    var roomid = 0
    /**
     * Position of the last tapped packet. onRedClick sets it, and the adapter marks that row when
     * the open result arrives.
     */
    var openIndex = 0
    var apiResult = ""
    var tRedResult = ""
    /**
     * Item JSON behind the last closed dialog. openRed, showOpenRed and the opened dialog's button
     * read its id, nickname and headsrc.
     */
    var boxDialogData: JSONObject? = null
    var mySocket: MyOkHttpWebSocket? = null
    val dataList: MutableList<MeetData> = ArrayList()

    // dialog 组件
    var boxBottom: RelativeLayout? = null
    /**
     * boxRedContent is the closed-packet panel and boxContent is the opened-result panel. Both sit
     * in boxBottom, which every show and hide method toggles.
     */
    var boxRedContent: RelativeLayout? = null
    var boxRedButton: Button? = null
    var boxRedClose: ImageView? = null
    var boxRedUserName: TextView? = null
    var boxRedUserIcon: ImageView? = null

    var boxContent: RelativeLayout? = null
    var boxValue: TextView? = null
    var boxButton: Button? = null
    var boxClose: ImageView? = null
    var boxUserName: TextView? = null
    var boxUserIcon: ImageView? = null

    companion object {
        // 当前房间的红包列表，websocket 推送（可能来自新实例）时使用
        var luckAdapter: LuckAdapter? = null
    }

    // 1: 历史红包加载完成，6: 开红包结果
    val handlerBox = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        when (msg.what) {
            // Only a numeric code of 0 counts as success, and each item goes through readRed with
            // isAdd false. The socket starts even when the code is not 0, so pushes still arrive.
            1 -> {
                val result = JSONObject(apiResult)
                if (result.get("code") == 0) {
                    val array = JSONArray(result.get("data").toString())
                    for (i in 0 until array.length()) {
                        dataList.add(readRed(JSONObject(array.get(i).toString()), false))
                    }
                    luckAdapter?.notifyDataSetChanged()
                }
                startWebSocket()
            }
            // The tapped item is marked before the result is checked, so it changes on failure
            // too. A JSON null data field prints as the text null and selects the toast path,
            // which also closes the dialog and re-enables openRed.
            6 -> {
                luckAdapter?.changeListDataIndex(openIndex)
                val data = JSONObject(tRedResult).get("data").toString()
                val message = JSONObject(tRedResult).get("msg").toString()
                if (data != "null") {
                    showOpenRed(data)
                } else {
                    hideRedCloseDialogView()
                    MyToast(this).show(message)
                }
            }
        }
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_luck)
        ActivityCollector.addActivity(this)
        CommonMethods.setLastClickTime(0)
        this.findViewById<ImageView>(R.id.view_back).setOnClickListener(this)
        val title = intent.getStringExtra("title")
        // The intent must carry title and id. An empty title keeps the layout's text, and id must
        // be a decimal integer string or toInt throws.
        if (title!!.isNotEmpty()) {
            findViewById<TextView>(R.id.title_text).text = title
        }
        roomid = intent.getStringExtra("id")!!.toInt()
        listView = this.findViewById(R.id.page_list)
        // Kept in the companion so that getMessage reaches the adapter of the most recently
        // created instance.
        luckAdapter = LuckAdapter(this, dataList)
        listView?.adapter = luckAdapter
        setRedDialogView()
        getRedList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_back -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mySocket?.closeWebSocket()
        Config.webSocketType = 0
        // Once the adapter is cleared, a later getMessage does nothing, because the safe call
        // skips parsing when the adapter is null.
        luckAdapter = null
    }

    // 房间里已发出的红包
    private fun getRedList() {
        Api.luckredgetlist(this, this, roomid) {
            apiResult = it.toString()
            handlerBox.sendEmptyMessage(1)
        }
    }

    // 连接房间，接收新发出的红包
    private fun startWebSocket() {
        // The socket type is set before connecting. For example, roomid 12 and userId 5 give the
        // query ?roomid=12&userid=5.
        Config.webSocketType = Config.redLuck
        mySocket = MyOkHttpWebSocket(this, this)
        mySocket?.startWebSocket("?roomid=" + roomid + "&userid=" + Config.userId)
    }

    // websocket 推送的新红包，切到主线程加入列表
    fun getMessage(text: String) {
        // Posting to the main looper lets this be called from any thread; pushed items are parsed
        // inside the posted block with isAdd true.
        Handler(Looper.getMainLooper()).post {
            luckAdapter?.addListData(readRed(JSONObject(text), true))
        }
    }

    /**
     * Maps one packet JSON to MeetData; getString and getInt throw if a key is missing. The third
     * argument is fixed at 2, and headSrc falls back to Config.defaultSenderIcon when
     * isNotEmptyString rejects it.
     */
    private fun readRed(item: JSONObject, isAdd: Boolean): MeetData {
        val headSrc = item.getString("headSrc")
        return MeetData(
            isAdd,
            item.getInt("id"),
            2,
            item.getString("nickName"),
            item.getInt("price"),
            item.getString("addTimeFmt"),
            if (CommonMethods.isNotEmptyString(headSrc)) headSrc else Config.defaultSenderIcon,
            "",
            item.getInt("count"),
            Config.redLuck,
            item.getInt("isReceive"),
            false,
            ""
        )
    }

    // 点击红包：未领取弹出开红包窗口，已领取查看红包记录
    fun onRedClick(data: JSONObject, view: View) {
        // The data must hold position, isReceive and id, plus nickname and headsrc for the dialog;
        // these last two keys are lowercase, unlike the keys readRed reads.
        openIndex = data.getInt("position")
        if (data.getInt("isReceive") == 1) {
            toEnvelopes(data.getInt("id"))
        } else {
            showRedCloseDialogView(data)
        }
    }

    /**
     *  红包事件处理组件
     */
    private fun setRedDialogView() {
        boxBottom = this.findViewById(R.id.box_bottom)
        boxRedContent = this.findViewById(R.id.box_red_content)
        boxRedButton = this.findViewById(R.id.box_red_ok_button)
        boxRedClose = this.findViewById(R.id.box_red_close_button)
        boxRedUserName = this.findViewById(R.id.box_red_user_name)
        boxRedUserIcon = this.findViewById(R.id.box_red_user_icon)

        boxContent = this.findViewById(R.id.box_content)
        boxValue = this.findViewById(R.id.box_value_text)
        boxButton = this.findViewById(R.id.box_ok_button)
        boxClose = this.findViewById(R.id.box_close_button)
        boxUserName = this.findViewById(R.id.box_user_name)
        boxUserIcon = this.findViewById(R.id.box_user_icon)

        // Only this button passes through isNotFastClick; openRed adds the Config.isCanClick guard
        // against a second request.
        boxRedButton?.setOnClickListener {
            if (CommonMethods.isNotFastClick()) {
                openRed()
            }
        }
        boxButton?.setOnClickListener {
            hideRedOpenDialogView()
            toEnvelopes(boxDialogData!!.getInt("id"))
        }
        boxRedClose?.setOnClickListener {
            hideRedCloseDialogView()
        }
        boxClose?.setOnClickListener {
            hideRedOpenDialogView()
        }
    }

    /**
     * 显示红包待打开领取窗口
     */
    fun showRedCloseDialogView(params: JSONObject) {
        boxDialogData = params
        boxRedUserName?.text = params["nickname"].toString()
        Glide.with(this).load(params["headsrc"]).into(boxRedUserIcon!!)

        boxBottom?.visibility = View.VISIBLE
        AnimationControl.alphaScale(boxRedContent!!, "show")
    }

    fun hideRedCloseDialogView() {
        // Both hide methods set Config.isCanClick back to true, and this is what re-enables
        // openRed.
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
     *  打开红包事件
     */
    fun openRed() {
        if (Config.isCanClick) {
            // 按钮防抖动,防止重复请求
            Config.isCanClick = false
            // The flag stays false until a hide method runs; message 6 reaches one on both of its
            // branches.
            Api.luckredopen(this, this, roomid, boxDialogData!!.getInt("id")) {
                tRedResult = it.toString()
                handlerBox.sendEmptyMessage(6)
            }
        }
    }

    /**
     * 显示已领取红包窗口
     */
    fun showOpenRed(data: String) {
        // Hiding the closed dialog first also resets Config.isCanClick. The opened dialog then
        // shows the price, so a price of 30 reads 30金豆.
        hideRedCloseDialogView()
        boxValue?.text = "${JSONObject(data).getInt("price")}金豆"
        boxUserName?.text = boxDialogData!!["nickname"].toString()
        Glide.with(this).load(boxDialogData!!["headsrc"]).into(boxUserIcon!!)

        boxBottom?.visibility = View.VISIBLE
        AnimationControl.alphaScale(boxContent!!, "show")
    }

    // 红包记录：谁抢到了多少
    private fun toEnvelopes(redid: Int) {
        val intent = Intent(this, EnvelopesActivity::class.java)
        intent.putExtra("type", "luck")
        intent.putExtra("roomid", roomid)
        intent.putExtra("redid", redid)
        startActivity(intent)
    }
}
