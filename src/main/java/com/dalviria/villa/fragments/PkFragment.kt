/*
 * Shows the room list for the module whose id matches Config.redPk, signs the user into a chosen
 * PK room, runs a matchmaking wait with a countdown, and shows the final ranking when play returns
 * here. Network callbacks store raw JSON strings in fields or in the shared Domain object, then
 * post a message code to handler or handlerBox, which parses them on that handler's thread. The
 * sign-up chain runs getPkRoom, then code 300, addPlayIn and code 400. Code 400 opens a WebSocket
 * and starts a once-a-second queue-count poll that is rendered through code 500. A WebSocket
 * message arrives through getMessage as code 200 and opens PkActivity.
 */
package com.dalviria.villa.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dalviria.villa.PkActivity
import com.dalviria.villa.R
import com.dalviria.villa.adapter.GameRoomAdapter
import com.dalviria.villa.adapter.PkListAdapter
import com.dalviria.villa.animation.AnimationControl
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Domain
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api
import com.dalviria.villa.model.PartData
import com.dalviria.villa.model.PkData
import com.dalviria.villa.websocket.MyOkHttpWebSocket

import org.json.JSONArray
import org.json.JSONObject

class PkFragment : Fragment() {

    /**
     * Raw JSON text of the matching module entry, kept between calls of redcategorygetroomlist.
     * The string fields below hold the latest response of each API call until its handler message
     * parses it.
     */
    var result  = ""
    var pkRoomdData  = ""
    var getMessageValue  = ""
    var pkreddetail  = ""
    var menpiao: TextView? = null
    var renshu: TextView? = null
    var jiangchi: TextView? = null
    var yidengjiang: TextView? = null
    var erdengjiang: TextView? = null
    var sandengjiang: TextView? = null
    var boxContent: RelativeLayout? = null
    var boxButton: Button? = null
    var boxCancel: Button? = null
    var boxClose: ImageView? = null
    var boxBottom: RelativeLayout? = null
    var boxRedContent: RelativeLayout? = null
    var boxRedClose: ImageView? = null
    var listView: ListView? = null
    var pkListView: ListView? = null
    var pipeitext: TextView? = null
    var pipeiTime: TextView? = null
    var yidengjiang2: TextView? = null
    var adapter: GameRoomAdapter? = null
    var pkAdapter: PkListAdapter? = null
    var tRedResult = ""
    var userCountResult = ""
    var boxOp = ""
    /**
     * Joined-player count last shown. renderTimeView only replaces it with a positive server
     * value, and code 400 resets it to zero before a new wait.
     */
    var getUserCount = 0
    /**
     * Players needed for a match, taken from the sign-up response's count in rendAddView.
     */
    var needUserCount = 0
    //匹配倒计时秒数，由主线程Handler每秒递减
    var mTimeCount = 300
    /**
     * Runs MySetInterval on the main thread. Each tick removes its own pending post before posting
     * again, so this runnable never has two ticks queued.
     */
    val mTimeOutHandler = Handler(Looper.getMainLooper())

    /**
     * One countdown tick updates the seconds label. While time remains and Domain.pkCountTime is
     * still true, it polls the queue size and schedules the next tick. Clearing Domain.pkCountTime
     * (in onPause, on a match message or on a confirmed exit) ends the loop at the next tick. At
     * the end, fragmentName is cleared first, so hideRedCloseDialogView closes the waiting box
     * without asking.
     */
    inner class MySetInterval : Runnable{
        override fun run() {
            mTimeCount--
            pipeiTime?.text= (mTimeCount.toString() + "s")
            mTimeOutHandler.removeCallbacks(this)
            if(mTimeCount>0&&Domain.pkCountTime){
                getUserCount()
                mTimeOutHandler.postDelayed(this,1000)
            }else{
                Domain.fragmentName = ""
                hideRedCloseDialogView()
            }
        }
    }

    /**
     * Looks up the dialog views in Domain.view on every call and rebinds their listeners, so each
     * show or hide works on the view currently stored there. The result box's OK button hides it
     * and starts a new sign-up for the same Domain.pkId. Cancel and close only hide it.
     */
    private fun setRedDialogView(){
        boxBottom = Domain.view?.findViewById(R.id.box_bottom)
        boxRedContent = Domain.view?.findViewById(R.id.box_red_content)
        boxRedClose = Domain.view?.findViewById(R.id.box_red_close_button)
        menpiao = Domain.view?.findViewById(R.id.dialog_price)
        renshu = Domain.view?.findViewById(R.id.dialog_mans)
        jiangchi = Domain.view?.findViewById(R.id.dialog_account)
        yidengjiang = Domain.view?.findViewById(R.id.price_1)
        erdengjiang = Domain.view?.findViewById(R.id.price_2)
        sandengjiang = Domain.view?.findViewById(R.id.price_3)
        pipeitext = Domain.view?.findViewById(R.id.match_value)
        pipeiTime = Domain.view?.findViewById(R.id.match_time)
        boxContent = Domain.view?.findViewById(R.id.box_content)
        boxButton = Domain.view?.findViewById(R.id.box_ok_button)
        boxCancel = Domain.view?.findViewById(R.id.box_cancel_button)
        boxClose = Domain.view?.findViewById(R.id.box_close_button)
        yidengjiang2 = Domain.view?.findViewById(R.id.yideng2)
        // Keeps the screen awake while the overlay container is visible.
        boxBottom?.keepScreenOn = true
        boxButton?.setOnClickListener {
            hideRedOpenDialogView()
            getPkRoom()
        }
        boxCancel?.setOnClickListener {
            hideRedOpenDialogView()
        }
        boxRedClose?.setOnClickListener {
            hideRedCloseDialogView()
        }
        boxClose?.setOnClickListener {
            hideRedOpenDialogView()
        }
    }

    /**
     * Ends a matchmaking session. Clearing fragmentName makes later hides skip the confirmation,
     * clearing pkCountTime stops the countdown at its next tick, and the shared socket is closed.
     */
    private fun removeAll(){
        Domain.fragmentName = ""
        Domain.pkCountTime = false
        Domain.allSocket?.closeWebSocket()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pk, container, false)
    }

    /**
     * Publishes the root view globally, because setRedDialogView, rendPkData and onResume all look
     * views up through Domain.view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Domain.view = view
    }

    /**
     * Refreshes the shared context and activity, then reloads user info and the room list. If
     * Domain.pkFinish is 1, it resets the flag so the ranking is requested only once, then fetches
     * it for Domain.pkRoomId and Domain.batchcode.
     */
    override fun onResume() {
        super.onResume()
        Domain.context = context
        Domain.activity = activity
        listView = Domain.view!!.findViewById(R.id.list)
        CommonMethods.getUserInfoInit(activity!!, context!!, PkFragmentOnResumeClosure)
        initData()
        if(Domain.pkFinish==1){
            Domain.pkFinish = 0
            pkreddetailed()
        }
    }

    /**
     * Entry point for WebSocket text. The value is handled as code 200, which requires a BatchCode
     * field.
     */
    fun getMessage(websocketValue: String,context: Context){
        Domain.context = context
        getMessageValue = websocketValue
        handler.sendEmptyMessage(200)
    }

    /**
     * Takes a room's JSON, stores its id as Domain.pkId and starts the room init request.
     */
    fun toPrentActivity(data : JSONObject, context: Context, activity: Activity, view: View){
        Domain.context = context
        Domain.activity = activity
        Domain.pkId = data.getInt("id")
        getPkRoom()
    }

    override fun onPause() {
        super.onPause()
        Domain.fragmentName = ""
        removeAll()
    }

    /**
     * Requests room details for Domain.pkId. fragmentName becomes pk as soon as a response
     * arrives, and that is what makes hideRedCloseDialogView ask before closing.
     */
    private fun getPkRoom() {
        Api.luckredinit(Domain.activity!!,Domain.context!!,Domain.pkId) {
            pkRoomdData = it
            Domain.fragmentName = "pk"
            handler.sendEmptyMessage(300)
        }
    }

    private fun initData() {
        redcategorygetroomlist()
    }

    /**
     * Parses the queue-count response. Example: with needUserCount 5 and data.number 3 the label
     * shows 3/5. A later number of 0 leaves 3 in place, because only positive values are taken.
     */
    private fun renderTimeView() {
        val timeData = JSONObject(userCountResult)
        val data = JSONObject(timeData.getString("data"))
        val userCount = data.getInt("number")
        if(userCount>0){
            getUserCount = userCount
        }
        pipeitext?.text =  "匹配中,"+getUserCount + "/" + needUserCount
    }

    /**
     * Builds the room list from the cached module JSON. It finds the entry whose id equals
     * Config.redPk, then turns each element of that entry's node array into a PartData. A data
     * value of the text null gives an empty list, and the adapter is still set.
     */
    private fun redcategorygetroomlist(){
        val gameList = Config.moduleData
        val gameListData = JSONObject(gameList)
        val gameResult = gameListData.getString("data")
        val data: MutableList<PartData> = ArrayList()
        if (gameResult != "null"){
            val jsonArr = JSONArray(gameResult)
            if (jsonArr.length()>0){
                for (i in 0 until jsonArr.length()) {
                    val itemJSON = jsonArr.get(i).toString()
                    val itemObj = JSONObject(itemJSON)
                    val id = itemObj.getInt("id")
                    // If several entries match, the last one wins.
                    if(id==Config.redPk){
                        result = itemObj.toString()
                    }
                }
                if(result!=""){
                    val resultData = JSONObject(result)
                    val node = resultData.getString("node")
                    val jsonArrTwo = JSONArray(node)
                    for (i in 0 until jsonArrTwo.length()) {
                        val itemTJSON = jsonArrTwo.get(i).toString()
                        val itemTObj = JSONObject(itemTJSON)
                        val id = itemTObj.getInt("id")
                        val price = itemTObj.getInt("price")
                        val title = itemTObj.getString("title")
                        // The icon is chosen by position: index 0 gets pk_1, index 1 gets pk_2,
                        // and every later index gets pk_3. So four nodes give pk_1, pk_2, pk_3,
                        // pk_3.
                        var img = R.drawable.pk_1
                        if(i == 1){
                            img = R.drawable.pk_2
                        }else if(i > 1){
                            img = R.drawable.pk_3
                        }
                        data.add(
                            PartData(
                                id,
                                price,
                                title,
                                img,
                                Config.redPk,
                                Config.redPk
                            )
                        )
                    }
                }
            }
        }
        adapter = GameRoomAdapter(activity as Activity, context!!, data,view!!)
        listView?.adapter = adapter
    }

    /**
     * Opens the waiting box and blocks paging of Domain.moduleViewPage. rendAddView needs
     * Domain.pkAddData to already hold the sign-up response.
     */
    private fun showRedCloseDialogView() {
        Domain.moduleViewPage?.isUserInputEnabled = false
        setRedDialogView()
        rendAddView()
        boxBottom?.visibility = View.VISIBLE
        AnimationControl.alphaScale(boxRedContent!!,"show")
    }

    /**
     * Opens the result box and disables pager swiping.
     */
    private fun showRedOpenDialogView() {
        Domain.moduleViewPage?.isUserInputEnabled = false
        setRedDialogView()
        boxBottom?.visibility = View.VISIBLE
        AnimationControl.alphaScale(boxContent!!,"show")
    }

    /**
     * Closes the waiting box directly when no session is active. While fragmentName is pk it asks
     * first, and only the confirming button hides the box, re-enables paging and ends the session
     * through removeAll. The other button is handled by PkFragmentHideRedCloseDialogViewClosure.
     */
    private fun hideRedCloseDialogView() {
        setRedDialogView()
        if(Domain.fragmentName!="pk"){
            boxBottom?.visibility = View.GONE
            AnimationControl.alphaScale(boxRedContent!!,"close")
            Domain.moduleViewPage?.isUserInputEnabled = true
        }else{
            val builder = AlertDialog.Builder(Domain.context)
            builder.setTitle("提醒")
                .setMessage("确定退出匹配吗，退出后报名费用不作退回。")
                .setPositiveButton("取消", PkFragmentHideRedCloseDialogViewClosure)
                .setNegativeButton("确定",
                    DialogInterface.OnClickListener { dialog, _ ->
                        boxBottom?.visibility = View.GONE
                        AnimationControl.alphaScale(boxRedContent!!, "close")
                        Domain.moduleViewPage?.isUserInputEnabled = true
                        removeAll()
                        dialog.dismiss()
                    })
            // 通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    private fun hideRedOpenDialogView() {
        setRedDialogView()
        boxBottom?.visibility = View.GONE
        AnimationControl.alphaScale(boxContent!!,"close")
    }

    /**
     * Signs up for Domain.pkRoomId. The response is kept in Domain because rendAddView and
     * rendPkData also read it.
     */
    private fun addPlayIn(){
        Api.pkredsign(Domain.activity!!,Domain.context!!,Domain.pkRoomId) {
            Domain.pkAddData = it
            handler.sendEmptyMessage(400)
        }
    }

    /**
     * Called once per countdown tick, and the reply is rendered through code 500.
     */
    fun getUserCount() {
        Api.pkredgetqueuecount(Domain.activity!!,Domain.context!!,Domain.pkRoomId) {
            userCountResult = it
            handler.sendEmptyMessage(500)
        }
    }

    /**
     * Main message switch for network and socket results, bound to the looper of the thread that
     * constructs the fragment. Returning false lets Handler's own handleMessage run afterwards.
     */
    val handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            200 -> {
                // Stops polling before leaving for the game. At its next tick the countdown clears
                // fragmentName and closes the waiting box without asking.
                Domain.pkCountTime = false
                val value = JSONObject(getMessageValue)
                val batchCode = value.getString("BatchCode")
                val intent = Intent(Domain.context, PkActivity::class.java)
                Domain.batchcode = batchCode
                intent.putExtra("roomid", Domain.pkRoomId)
                intent.putExtra("title", Domain.pkRoomName)
                intent.putExtra("batchcode", batchCode)
                Domain.context!!.startActivity(intent)
            }
            300 -> {
                val roomData = JSONObject(pkRoomdData)
                val roomInfo = roomData.getString("data")
                // A data value of the text null means there is no room, and the chain stops here.
                if (roomInfo != "null"){
                    Domain.pkRoomId = JSONObject(roomInfo).getInt("id")
                    Domain.pkRoomName = JSONObject(roomInfo).getString("name")
                    addPlayIn()
                }
            }
            400 -> {
                getUserCount = 0
                val addData = JSONObject(Domain.pkAddData)
                val code = addData.getInt("code")
                val msg = addData.getString("msg")
                // A code of -1 means the sign-up was refused. msg is shown and no wait starts.
                if (code==-1){
                    val toast = MyToast(Domain.context!!)
                    toast.show(msg)
                }else{
                    showRedCloseDialogView()
                    Domain.pkCountTime = true
                    Domain.allSocket = MyOkHttpWebSocket(Domain.activity!!,Domain.context!!)
                    // Connects a shared socket with the room and user ids in its query, then
                    // schedules the first tick one second later.
                    Domain.allSocket?.startWebSocket("?roomid="+Domain.pkRoomId+"&userid="+ Config.userId)
                    Config.webSocketType = 200
                    mTimeOutHandler.postDelayed(MySetInterval(),1000)
                }
            }
            500 -> renderTimeView()
        }
        false
    })

    /**
     * Fills the waiting box from the sign-up data: ticket price, player count, pool and three
     * prize amounts. Progress starts at 0 of count and the label at 300s.
     */
    fun rendAddView() {
        val addData = JSONObject(Domain.pkAddData)
        val data = JSONObject(addData.getString("data"))
        menpiao?.text = "门票：" + data.getInt("price")
        renshu?.text =  "人数：" + data.getInt("count") + "人"
        jiangchi?.text =  "奖池：" + data.getInt("maxprice")
        yidengjiang?.text =  "一等奖：" + data.getInt("price1")
        erdengjiang?.text =  "二等奖：" + data.getInt("price2")
        sandengjiang?.text =  "三等奖：" + data.getInt("price3")
        pipeitext?.text =  "匹配中,0/" + data.getInt("count")
        pipeiTime?.text = "300s"
        needUserCount = data.getInt("count")
    }

    fun rendResultView() {
        showRedOpenDialogView()
        rendPkData()
    }


    /**
     * Separate handler for the ranking reply. Code 200 here opens the result box, unlike code 200
     * on handler.
     */
    var handlerBox = Handler(Handler.Callback { msg ->
        when (msg.what) {
            200 -> {
               rendResultView()
            }
        }
        false
    })

    private fun pkreddetailed(){
        Api.pkredtoplist(Domain.activity!!,Domain.context!!,Domain.pkRoomId,Domain.batchcode) {
            pkreddetail = it
            handlerBox.sendEmptyMessage(200)
        }
    }

    /**
     * Builds the ranking list in server order. The first three rows get price1, price2 and price3
     * from the sign-up data, and later rows get 0. Example: four players give prizes price1,
     * price2, price3, 0. The headline shows price1 whenever the list is not empty.
     */
    private fun rendPkData() {
        val boxDataAll = JSONObject(pkreddetail)
        val boxData = boxDataAll.getString("data")
        val addDataAll = JSONObject(Domain.pkAddData)
        val addData = JSONObject(addDataAll.getString("data"))
        if (boxData!="null"){
            val jsonArr = JSONArray(boxData)
            if (jsonArr.length()>0){
                val itemJSON = jsonArr.get(0).toString()
                val itemObj = JSONObject(itemJSON)
                val price = itemObj.getInt("price")
                yidengjiang2?.text = "一等奖 +" + addData.getInt("price1")
                val data: MutableList<PkData> = ArrayList()
                for (i in 0 until jsonArr.length()) {
                    val itemJSON = jsonArr.get(i).toString()
                    val itemObj = JSONObject(itemJSON)
                    val nickName = itemObj.getString("nickName")
                    val price = itemObj.getInt("price")
                    var priceNum = 0
                    when(i){
                        0->{
                            priceNum = addData.getInt("price1")
                        }
                        1->{
                            priceNum = addData.getInt("price2")
                        }
                        2->{
                            priceNum = addData.getInt("price3")
                        }
                    }
                    data.add(
                        PkData(
                            nickName,
                            price,
                            priceNum
                        )
                    )
                }
                // The list view is looked up here, not in setRedDialogView.
                pkListView = Domain.view?.findViewById(R.id.dialog_list)
                pkAdapter = PkListAdapter(Domain.context!!, data)
                pkListView?.adapter = pkAdapter
            }
        }
    }


}
