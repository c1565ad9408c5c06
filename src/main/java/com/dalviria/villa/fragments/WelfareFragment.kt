/*
 * Shows a welfare screen with a daily sign-in grid, a task list, a fixed grid of four activity
 * entries and a reward box overlay. Api callbacks store the raw JSON reply in a field such as
 * dayResult, taskResult, signResult or taskGetData, then post a message number to the handler. The
 * handler parses that string and rebuilds the matching view. Views are found through the shared
 * Config.welView set in onViewCreated, so the render and box methods depend on that call having
 * run. The day adapter is kept in Domain so that a sign-in reply can mark its day opened.
 */
package com.dalviria.villa.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.dalviria.villa.MainActivity
import com.dalviria.villa.R
import com.dalviria.villa.adapter.DayAdapter
import com.dalviria.villa.adapter.HudongAdapter
import com.dalviria.villa.adapter.TaskAdapter
import com.dalviria.villa.animation.AnimationControl
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.Domain
import com.dalviria.villa.https.Api
import com.dalviria.villa.model.DayData
import com.dalviria.villa.model.HudongData
import com.dalviria.villa.model.TaskData

import org.json.JSONArray
import org.json.JSONObject

class WelfareFragment : Fragment() {
    var account: TextView? = null
    var mView: View? = null
    var mActivity: Activity? = null
    var taskAdapter: TaskAdapter? = null
    var hudongAdapter: HudongAdapter? = null
    var hudongList: GridView? = null
    var dayList: GridView? = null
    var taskList: ListView? = null
    /**
     * Grid position of the day being signed; -1 until daySign sets it.
     */
    var dayOpendIndex: Int = -1
    var signResult: String = ""
    var mContext: Context? = null
    var boxBottom: RelativeLayout? = null
    var boxContent: RelativeLayout? = null
    var boxClose: ImageView? = null
    var boxButton: Button? = null
    var boxValue: TextView? = null
    var boxUserName: TextView? = null

    /**
     * Dispatches by message number. 1 and 2 rebuild the day and task grids from the stored JSON, 3
     * handles a task reward reply, 10 handles a sign-in reply, and 500 refreshes the balance label
     * from Config.userAccount. Returning false lets the Handler's own handleMessage run as well.
     */
    var handler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            1 -> {
                rendDayView()
            }
            2 -> {
                rendTaskView()
            }
            3 -> {
                boxName = "任务"
                taskReceive()
                setUserAccount()
            }
            10 ->{
                // signResult must already hold the sign-in reply; a reply without a code field
                // makes getInt throw.
                val code  : Int = JSONObject(signResult).getInt("code")
                // 设置名称
                boxName = "签到"

                // 设置已抽状态
                Domain.dayAdapter!!.setOpend(dayOpendIndex)

                // Code 0 means the sign-in went through and the reward box opens; any other code
                // shows the repeat sign-in toast. In both cases the day list is requested again
                // after this branch.
                if(code == 0) {
                    boxAccount = "1000"
                    setRedDialogView()
                    welfarecentergetlist()
                }else{
                    Toast.makeText(mContext, "请勿重复签到!", Toast.LENGTH_LONG).show()
                }
                welfarecentergetlist()
            }
            500 -> {
                Config.welView?.findViewById<TextView>(R.id.account)?.text = "金豆：${Config.userAccount}"
            }

        }
        false
    })

    var dayResult: String = ""
    var taskResult: String = ""
    /**
     * Task id sent with the reward request; taskGetValue sets it before the call.
     */
    var taskGetId: Int = 0
    var taskGetData: String = ""
    /**
     * Label and amount for the current reward box, set by handler cases 3 and 10 and by
     * taskReceive.
     */
    var boxName: String = ""
    var boxAccount: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_welfare, container, false)
    }

    /**
     * Reloads both lists and the balance each time the fragment returns to the front.
     */
    override fun onResume() {
        super.onResume()

        getData()
        setUserAccount()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // mContext is set before setUserAccount and rendGameView, which cast or unwrap it.
        mContext = context
        mActivity = activity
        setUserAccount()

        Config.welView = view
        rendGameView(view)
        account  = view.findViewById(R.id.account);
    }

    // 获取用户信息
    private fun setUserAccount(){
        // Casts the context to Activity; when the user info call completes, message 500 updates
        // the balance label.
        CommonMethods.getUserInfoInit(mContext as Activity, mContext as Context){
            handler.sendEmptyMessage(500)
        }
    }


    /**
     * Keeps the task id and context, then sends the reward request; the reply arrives through
     * handler case 3.
     */
    fun taskGetValue(id: Int, context: Context) {

        taskGetId = id
        mContext = context
        welfarecentertaskreceive()

    }

    // 签到
    fun daySign(context: Context, position: Int, data: JSONObject) {
        // The position and the day's count are stored before the request so that the handler can
        // mark that day opened and the box can show the count. For example, data with count 50
        // makes the box text show 50.
        mContext = context
        dayOpendIndex = position
        Domain.daySignValue  = data.getInt("count")
        // The reply is stored before message 10 is sent; then both lists and the balance are
        // reloaded.
        Api.welfarecentersign(context as Activity, context){ it->
            signResult = it.toString()
            handler.sendEmptyMessage(10)
            getData()
            setUserAccount()

        }
    }

    private fun rendTaskView() {
        val parent : View? =  Config.welView
        taskList  = parent?.findViewById(R.id.task_list)
        val datas  = mutableListOf<TaskData>()
        // Reads the data array of the stored task reply and reparses each element as a JSON
        // object.
        val result : JSONArray = JSONArray(JSONObject(taskResult).get("data").toString())
        for (index in 0 until result.length()) {
            // 成员对象
            val json = JSONObject(result.get(index).toString())

            // 数据处理
            val id  = json.get("id") as Int;
            // The casts require id, endNum, begNum and goldCount to be JSON integers and isReceive
            // and isComplete to be booleans; any other type throws ClassCastException.
            val name :String = json.get("name") as String;
            val endnum :Int =  json.get("endNum")  as Int;
            val begnum  : Int = json.get("begNum")  as Int;
            val isReceives : Boolean = json.get("isReceive") as  Boolean;
            val isCompletes : Boolean = json.get("isComplete")  as  Boolean;
            val goldCount  : Int = json.get("goldCount") as  Int;
            // The second TaskData argument is passed as an empty string.
            datas.add(TaskData(id, "",name, endnum,begnum, isReceives,isCompletes,goldCount))

        }

        // A new adapter replaces the old one on every reload instead of updating it.
        taskAdapter = TaskAdapter(mContext!!, datas)
        taskList?.adapter = taskAdapter
    }

    private fun rendDayView() {
        val parent : View? =  Config.welView
        dayList   = parent?.findViewById(R.id.day_list)
        val datas  = mutableListOf<DayData>()
        val result  : String = JSONObject(dayResult).getString("data")
        val json   =   JSONArray(result)
        for (index in 0 until json.length()) {
            val item = JSONObject(json.get(index).toString())
            val number  = item.get("number") as Int;
            // number is used both as the value and, with a day suffix, as the label, so number 3
            // gives the label 3天.
            val showName  = item.get("number").toString() + "天"
            val goldCount  = item.get("goldcount") as Int;
            val isCheck  = item.get("isChecked") as Boolean;
            // Every day gets the same pair of opened and closed box icons.
            val openedIcon = R.drawable.icon_box_open
            val closedIcon = R.drawable.icon_box
            datas.add(DayData(number, showName,goldCount,isCheck,openedIcon,closedIcon))

        }

        // Kept in Domain so handler case 10 can call setOpend on it. That case unwraps it with !!,
        // so the day list must have rendered before a sign-in reply is handled.
        Domain.dayAdapter = DayAdapter(mContext!!, datas)
        dayList?.adapter = Domain.dayAdapter
    }

    @SuppressLint("CutPasteId")
    private fun rendGameView(view: View) {
        hudongList  = view.findViewById(R.id.activity_list)
        // Fixed entries in display order, with ids 1 to 4.
        val datas = arrayOf(
                HudongData(1, "福利转盘", R.drawable.icon_rotary,"福利转盘"),
                HudongData(2, "大富翁", R.drawable.icon_mony,"福利转盘"),
                HudongData(3, "扭蛋机", R.drawable.icon_eggs,"福利转盘"),
                HudongData(4, "九宫格", R.drawable.icon_night,"福利转盘")
        )
        // Spread into a mutable list for the adapter constructor.
        val hudongItems: MutableList<HudongData> = mutableListOf(*datas)

        hudongAdapter = HudongAdapter(mContext!!, hudongItems)
        hudongList?.adapter = hudongAdapter
    }

    // 获取数据
    private fun getData() {
        // The two requests run independently, and each reply triggers its own render message.
        welfarecentergetlist()
        welfarecentertask()
    }

    // 获取福利签到列表
    private fun welfarecentergetlist() {
        Api.welfarecentergetlist(mContext as Activity, mContext!!){it ->
            val result : JSONObject = JSONObject(it.toString())
            // Only a code 0 reply is kept; otherwise the previous dayResult and grid stay as they
            // are.
            if (result.get("code") == 0){
                dayResult = it.toString()
                handler.sendEmptyMessage(1)

            }

        }
    }

    // 获取任务列表
    private fun welfarecentertask() {
        Api.welfarecentertask(mContext as Activity, mContext!!){it->
            val result : JSONObject = JSONObject(it.toString())
            if (result.get("code") == 0){
                // The raw reply is cast to String here, while the day list uses toString.
                taskResult  = it as String
                handler.sendEmptyMessage(2)
            }

        }

    }

    // 领取任务
    private  fun taskReceive() {
        // getString turns a JSON null data field into the text null, which marks an ungranted
        // reward; in that case the server's msg is shown instead of the box.
        val reData  : String =  JSONObject(taskGetData).getString("data")
        val reMsg  : String =  JSONObject(taskGetData).getString("msg")
        if (reData == "null") {
            Toast.makeText(mContext, reMsg, Toast.LENGTH_LONG)
                    .show()
        } else {
            boxAccount = "2000"
            setRedDialogView()
            Toast.makeText(mContext, "领取成功", Toast.LENGTH_LONG)
                    .show()
        }

    }

    // 请求领取任务奖励
    private fun welfarecentertaskreceive() {

        // getData runs before the reply is stored, so the lists reload whether or not the reward
        // was granted.
        Api.welfarecentertaskreceive(mContext as Activity, mContext!!, taskGetId){
            getData()
            taskGetData = it.toString()
            handler.sendEmptyMessage(3)

        }

    }

    // 赋值Context
    private fun getActivityAndContext() {
        mActivity  = MainActivity();
        mContext  = MainActivity();

    }

    private fun setRedDialogView() {
        // The box views are looked up again each time the box opens, and both the OK and close
        // buttons are wired to hide it before it is shown.
        boxBottom  = Config.welView?.findViewById<RelativeLayout>(R.id.box_bottom)
        boxContent = Config.welView?.findViewById<RelativeLayout>(R.id.box_content)
        boxValue = Config.welView?.findViewById<TextView>(R.id.box_value_text)
        boxButton = Config.welView?.findViewById<Button>(R.id.box_ok_button)
        boxClose = Config.welView?.findViewById<ImageView>(R.id.box_close_button)
        boxUserName  = Config.welView?.findViewById<TextView>(R.id.box_user_name)
        boxButton?.setOnClickListener {
            hideRedOpenDialogView()
        }

        boxClose?.setOnClickListener {
            hideRedOpenDialogView()
        }

        showRedOpenDialogView()

    }
    //显示开红包对话框
    @SuppressLint("SetTextI18n")
    fun showRedOpenDialogView() {
        boxBottom?.visibility = View.VISIBLE
        // The amount comes from Domain.daySignValue, the count stored by the latest daySign.
        boxValue?.text  = "获得" + "${Domain.daySignValue}" + "金豆"
        // boxContent must have been found by setRedDialogView, or the !! throws.
        AnimationControl.alphaScale(boxContent!!, "show")

    }


    //隐藏开红包对话框
    fun hideRedOpenDialogView() {
        // The backdrop is hidden at once while the content plays its close animation.
        boxBottom?.visibility = View.GONE
        AnimationControl.alphaScale(boxContent!!, "close")

    }
}
