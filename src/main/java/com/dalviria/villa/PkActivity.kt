/*
 * Runs a timed round of 20 red envelopes and lets the user claim them. Two runnables share the
 * main-thread sendHandler. SendRed adds one envelope row to the list every 20 seconds and, after
 * the 20th, finishes the activity 20 seconds later. CountTime counts processCount down once a
 * second and shows it on the progress bar. Tapping a row opens a claim panel, and its button calls
 * Api.pkredopen. The reply is kept in tRedResult and passed to handlerBox as message 6, which
 * shows either the amount or a toast. Config.isCanClick blocks a second request until a panel is
 * hidden.
 */
package com.dalviria.villa

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.AbsListView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.dalviria.villa.adapter.PkAdapter
import com.dalviria.villa.animation.AnimationControl
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Domain
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.componement.RoundImageView
import com.dalviria.villa.https.Api
import com.dalviria.villa.model.MeetData
import com.dalviria.villa.websocket.MyOkHttpWebSocket

import java.util.ArrayList

import org.json.JSONObject

class PkActivity : AppCompatActivity(), View.OnClickListener {
    var listView: ListView? = null
    var adapter: PkAdapter? = null

    /**
     * Row height in pixels, read from a layout view in onCreate; addListView multiplies it by
     * dataLength to tell when rows overflow the list.
     */
    var itemHeight = 0
    var dataLength = 0
    var changeStates = false

    var batchcode = ""
    /**
     * 1-based number of the envelope being added; SendRed stops incrementing at 20.
     */
    var redIndex = 1

    var backFlag: Boolean = false

    var userName: TextView? = null
    var userIcon: RoundImageView? = null

    var redCount: TextView? = null

    // dialog 组件
    var boxBottom: RelativeLayout? = null
    var boxRedContent: RelativeLayout? = null
    var boxRedButton: Button? = null
    var boxRedClose: ImageView? = null
    var boxRedUserName: TextView? = null
    var boxRedUserIcon: ImageView? = null

    var boxContent: RelativeLayout? = null
    var boxValue: TextView? = null
    var boxClose: ImageView? = null
    var boxUserName: TextView? = null
    var boxUserIcon: ImageView? = null

    var rectProgressBar: QMUIProgressBar? = null
    var pkCountTime = false
    /**
     * Seconds left in the current countdown, shown by the progress bar's text generator.
     */
    var processCount = 20

    var boxDialogData: JSONObject? = null
    var openIndex: Int = 0

    /**
     * Bound to the looper of the creating thread, so the posted runnables run on the UI thread;
     * the !! throws if that thread has no looper.
     */
    val sendHandler: Handler = Handler(Looper.myLooper()!!)

    var mySocket: MyOkHttpWebSocket? = null

    var apiResult = ""
    val dataList: MutableList<MeetData> = ArrayList()

    inner class CountTime : Runnable {
        override fun run() {
            // Drops any pending post of this same runnable so that only one copy is queued.
            sendHandler.removeCallbacks(this)
            // Changes the duration only when the bar has an animation; SendRed sets it to 0 so its
            // reset to 0 shows at once.
            rectProgressBar?.animation?.apply {
                duration = 100
            }
            // Stops rescheduling when processCount reaches 0 or pkCountTime is false; for example
            // processCount 19 gives (20-19)/20*100 = 5 percent, and 0 gives 100.
            if (processCount > 0 && pkCountTime) {
                processCount--
                rectProgressBar?.setProgress(((20f - processCount) / 20 * 100).toInt())
                sendHandler.postDelayed(this, 1000)
            }
        }
    }

    inner class SendRed : Runnable {
        override fun run() {
            sendRedTo()
            // Shows redIndex before it is incremented, so the first run reads 1/20.
            redCount?.text = "当前红包${redIndex}/20"
            sendHandler.removeCallbacks(this)
            if (redIndex < 20) {
                processCount = 20
                rectProgressBar?.animation?.apply {
                    duration = 0
                }
                rectProgressBar?.setProgress(0)
                redIndex++
                sendHandler.postDelayed(this, 20000)
            } else {
                // After the 20th envelope, one last 20-second wait runs; it then sets
                // Domain.pkFinish to 1 and closes the screen.
                processCount = 20
                sendHandler.postDelayed({
                    pkCountTime = false
                    Domain.pkFinish = 1
                    this@PkActivity.finish()
                }, 20000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pk)
        ActivityCollector.addActivity(this)
        CommonMethods.setLastClickTime(0)
        // 默认窗口,点击退出互动
        this.findViewById<ImageView>(R.id.view_back).setOnClickListener(this)
        this.findViewById<Button>(R.id.get_red).setOnClickListener(this)
        this.findViewById<TextView>(R.id.close_envelop).setOnClickListener(this)
        listView = this.findViewById(R.id.page_list)
        // Falls back to the shared Domain.batchcode when the intent carries none.
        batchcode = this.intent.getStringExtra("batchcode") ?: Domain.batchcode
        userName = this.findViewById(R.id.user_name)
        userIcon = this.findViewById(R.id.user_icon)
        itemHeight = this.findViewById<TextView>(R.id.item_height).layoutParams.height
        redCount = this.findViewById(R.id.red_count)
        dataLength = 0
        changeStates = false
        setTitle()
        initView()
        // 红包相关处理
        setRedDialogView()
        pkCountTime = true
        rectProgressBar = findViewById(R.id.rectProgressBar)
        // The bar shows the remaining seconds instead of a percentage.
        rectProgressBar?.setQMUIProgressBarTextGenerator { _, _, _ -> "${processCount}s" }
        // SendRed is posted before CountTime with the same delay, so it is queued first.
        sendHandler.postDelayed(SendRed(), 200)
        sendHandler.postDelayed(CountTime(), 200)
    }

    private fun setTitle() {
        val title = intent.getStringExtra("title")
        // The title extra must be present, because the !! throws without it; an empty title keeps
        // the layout's text.
        if (title!!.isNotEmpty()) {
            findViewById<TextView>(R.id.title_text).text = title
        }
    }

    fun sendRedTo() {
        addListView()
    }

    override fun onResume() {
        super.onResume()
    }

    fun onRedClick(data: JSONObject, view: View) {
        // Kept so that handlerBox can mark this row once the open request answers.
        openIndex = data.getInt("position")
        showRedCloseDialogView(data)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_back -> {
                this.dialogStop()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Config.webSocketType = 0
        mySocket?.closeWebSocket()
        // Cancels pending SendRed and CountTime posts and the delayed finish, so none of them run
        // after destroy.
        sendHandler.removeCallbacksAndMessages(null)
    }

    private fun addListView() {
        dataLength++
        adapter?.addListData(MeetData(true, redIndex, 0, "趣抢红包", 0, "", R.drawable.aowu, "", 0, Config.redPk, 0, false, ""))
        // Example: with itemHeight 100 and a list 450 high, the fifth row gives 500 > 450, so new
        // rows stack from the bottom; this applies only while changeStates is false.
        if (itemHeight * dataLength > listView!!.height && !changeStates) {
            listView?.isStackFromBottom = true
        }
    }

    private fun initView() {
        adapter = PkAdapter(this, dataList)
        listView?.adapter = adapter
        listView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                when (scrollState) {
                    // When scrolling stops on the last row, new rows keep the list pinned to the
                    // bottom; otherwise auto-scroll is turned off so the user's position holds.
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                        // 停止滑动
                        if (view!!.lastVisiblePosition == view.count - 1) {
                            // 滑动到底了
                            listView?.transcriptMode = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
                        } else {
                            listView?.transcriptMode = ListView.TRANSCRIPT_MODE_DISABLED
                        }
                    }
                }
            }

            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }
        })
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
        boxClose = this.findViewById(R.id.box_close_button)
        boxUserName = this.findViewById(R.id.box_user_name)
        boxUserIcon = this.findViewById(R.id.box_user_icon)

        // isNotFastClick filters repeated taps, and openRed adds the isCanClick gate on top.
        boxRedButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (CommonMethods.isNotFastClick()) {
                    openRed()
                }
            }
        })
        boxRedClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideRedCloseDialogView()
            }
        })
        boxClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideRedOpenDialogView()
            }
        })
    }

    /**
     * 显示红包待打开领取窗口
     */
    fun showRedCloseDialogView(params: JSONObject) {
        boxDialogData = params
        // JSONObject.get throws if the row data has no nickname.
        boxRedUserName?.text = params["nickname"].toString()
        Glide.with(this).load(R.drawable.aowu).into(boxRedUserIcon!!)

        boxBottom?.visibility = View.VISIBLE
        AnimationControl.alphaScale(boxRedContent!!, "show")
    }

    /**
     * 关闭领取红包窗口
     */
    fun hideRedCloseDialogView() {
        // Reopens the isCanClick gate, so the next openRed can send a request.
        Config.isCanClick = true
        boxBottom?.visibility = View.GONE
        AnimationControl.alphaScale(boxRedContent!!, "close")
    }

    /**
     * 关闭领取红包窗口
     */
    fun hideRedOpenDialogView() {
        // Same reset as hideRedCloseDialogView, applied to the result panel.
        Config.isCanClick = true
        boxBottom?.visibility = View.GONE
        AnimationControl.alphaScale(boxContent!!, "close")
    }

    var tRedResult = ""

    /**
     * The API callback posts message 6 here, so the reply is handled on this handler's looper
     * thread; returning false leaves the message marked unhandled.
     */
    var handlerBox: Handler =
        Handler(Handler.Callback { msg: Message ->
            if (msg.what == 6) {
                adapter?.changeListDataIndex(openIndex)
                // A JSON null data field turns into the text "null", which is read as a failed
                // claim.
                val data = JSONObject(tRedResult).get("data").toString()
                val msg = JSONObject(tRedResult).get("msg").toString()
                if (data != "null") {
                    showOpenRed(tRedResult)
                } else {
                    // On failure the claim panel is hidden, which also reopens isCanClick, and the
                    // server's msg is shown.
                    hideRedCloseDialogView()
                    MyToast(this).show(msg)
                }
            }
            false
        })

    /**
     *  打开红包事件
     */
    fun openRed() {
        // isCanClick stays false until a hide method runs; showOpenRed calls
        // hideRedCloseDialogView, so both success and failure reset it.
        if (Config.isCanClick) {
            // 按钮防抖动,防止重复请求
            Config.isCanClick = false
            // boxDialogData is set by showRedCloseDialogView and must contain an id; the callback
            // only stores the raw reply and signals the handler.
            Api.pkredopen(this, this, Domain.pkRoomId, batchcode, boxDialogData!!.getInt("id")) { it: Any ->
                tRedResult = it.toString()
                handlerBox.sendEmptyMessage(6)
            }
        }
    }

    /**
     * 显示已领取红包窗口
     */
    fun showOpenRed(result: String) {
        hideRedCloseDialogView()
        // The data field is read as a string and parsed again; for example a price of 5 shows as
        // 5金豆.
        val redData = JSONObject(result).getString("data")
        val rdJson = JSONObject(redData)
        boxValue?.text = "${rdJson.getInt("price")}金豆"
        boxUserName?.text = "趣抢红包"
        Glide.with(this).load(R.drawable.aowu).into(boxUserIcon!!)

        boxBottom?.visibility = View.VISIBLE
        AnimationControl.alphaScale(boxContent!!, "show")
    }

    private fun dialogStop() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        // The positive button is labelled 取消 and the negative button 确定; only 确定 finishes the
        // activity.
        builder.setTitle("提醒").setMessage("确定退出PK，退出后报名费用不作退回。")
            .setPositiveButton("取消", PkActivityDialogStopClosure)
            .setNegativeButton(
                "确定",
                DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                    di.dismiss()
                    this.finish()
                })
        builder.create().show()
    }

    override fun onBackPressed() {
        println("退出游戏")
        // After one confirmed exit, backFlag is true, so later back presses skip the dialog.
        if (backFlag) {
            super.onBackPressed()
        } else {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle("提醒").setMessage("确定退出PK，退出后报名费用不作退回。")
                .setPositiveButton("取消",
                    DialogInterface.OnClickListener { dialog: DialogInterface, _: Int ->
                        backFlag = false
                        dialog.dismiss()
                    })
                .setNegativeButton(
                    "确定",
                    DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                        di.dismiss()
                        backFlag = true
                        super.onBackPressed()
                    })
            builder.create().show()
        }
    }
}
