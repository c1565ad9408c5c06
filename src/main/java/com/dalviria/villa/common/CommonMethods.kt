/*
 * Shared UI and utility helpers used across screens: sizing a ListView to its content, wiring a
 * title bar's back button, applying an icon font, string and click checks, clipboard copy, random
 * numbers and image loading. The user-info helper pulls the profile from Api, writes its fields
 * into Config and Storage, and only then hands the response to the caller. Click throttling keeps
 * one shared timestamp, so every caller of isNotFastClick shares the same 500 ms window.
 */
package com.dalviria.villa.common

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.dalviria.villa.R
import com.dalviria.villa.componement.MyToast
import com.dalviria.villa.https.Api

import org.json.JSONObject

import java.io.IOException
import java.net.URL
import java.util.Random

/**
 * @instructions 公共方法页面
 */
object CommonMethods {

    const val DELAY: Int = 500 // 快速点击判定间隔（毫秒）
    private var lastClickTime: Long = 0 // 最后一次点击的时间
    
    /**
     * @instructions 重新规定listview高度，listview嵌套在srcollview中出现
     */
    fun layoutListView(context: Context?, listView: ListView, adapter: BaseAdapter): ViewGroup.LayoutParams {
        var height = 0
        val itemCount = adapter.count
        for (i in 0 until itemCount){
            // Each row is built without a recycled view and measured with a 0 spec, which is
            // UNSPECIFIED, so it reports its natural height.
            val listItem = adapter.getView(i, null, listView)
            listItem?.measure(0, 0)
            height += listItem!!.measuredHeight
        }
        val params = listView.layoutParams
        // Example: three rows of 100 px, a 2 px divider and density 2 give 300 + 2*2 + 20 = 324
        // px, the last term being the extra 10 dp. context must not be null and the params must be
        // margin params, or this throws; the margins set next are raw pixels, not dp.
        params.height =
            height + listView.dividerHeight * (adapter.count - 1) + dp2px(context!!, 10)
        (params as ViewGroup.MarginLayoutParams).setMargins(10, 10, 10, 10)
        return params
    }

    /**
     * @instructions 尺寸转换
     */
    fun dp2px(context: Context, dpValue: Int): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * @instructions 设置页面头部返回按钮和图片
     * @param view 页面的根视图view
     * @param activity 页面的根活动activity
     * @param title 标题文字
     */
    fun setTitleActivityImg(activity: Activity, view: View, title: String) {
        // Glide loads the bundled back icon asynchronously into the same ImageView that then
        // closes the activity on click.
        Glide.with(activity).load(Config.defaultBackIcon).into(view.findViewById<ImageView>(R.id.view_back))
        view.findViewById<TextView>(R.id.title_text).text = title
        view.findViewById<ImageView>(R.id.view_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity.finish()
            }
        })
    }

    /**
     * @instructions 设置页面头部返回按钮
     * @param view 页面的根视图view
     * @param activity 页面的根活动Activity
     * @param title 标题文字
     */
    fun setTitleActivity(activity: Activity, view: View, title: String) {
        view.findViewById<TextView>(R.id.title_text).text = title
        view.findViewById<ImageView>(R.id.view_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity.finish()
            }
        })
    }

    /**
     * @instructions 加载页面icon
     * @param textViewList 图标的视图数组
     */
    fun setIcons(activity: Activity, textViewList: MutableList<TextView>) {
        // The font is loaded once and shared by every view in the list; a missing asset makes
        // createFromAsset throw before any view changes.
        val typeface = Typeface.createFromAsset(activity.assets, "iconfont/iconfont.ttf")
        for (i in textViewList.indices) {
            textViewList[i].typeface = typeface
        }
    }

    /**
     * @instructions 判断传入参数是否为空值
     */
    fun isNotEmptyString(string: String): Boolean {
        // Returns false for "" and for the literal text "null"; any other string, even one of
        // spaces, gives true.
        return (string != "" && string != "null" && string.isNotEmpty())
    }

    /**
     * @instructions 获取传入参数是否为空值
     */
    fun getNotEmptyValue(string: String): String {
        // Maps the same empty cases to "", so "null" becomes "".
        return if (isNotEmptyString(string)) string else ""
    }

    /**
     * @instructions 复制文字
     */
    fun copyText(activity: Activity, text: String) {
        val clipboard : ClipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("label", text))

        MyToast(activity).show("已复制")
    }

    /**
     * @instructions 获取并缓存用户信息
     */
    fun getUserInfoInit(activity: Activity, context: Context, callback: (data: Any) -> Unit) {
        // Nothing happens when code is not 0: Config, storage and the callback are all left
        // untouched. The response is parsed from its string form.
        Api.getUserInfo(activity, context, { data ->
            if (JSONObject(data.toString()).getInt("code") == 0) {
                val userInfo = JSONObject(JSONObject(data.toString()).getString("data"))

                // Config is filled before saving and before the callback, so the callback already
                // sees the new user values; a missing key makes getInt or getString throw and
                // stops the remaining steps.
                Config.userId = userInfo.getInt("id")
                Config.userName = userInfo.getString("nickname")
                Config.userIcon = userInfo.getString("headsrc")
                Config.userIphone = userInfo.getString("iphone")
                Config.userAccount = userInfo.getInt("goldcount")
                Config.userPrice = userInfo.getInt("price")

                // The raw data object is stored as a JSON string under "userinfo".
                Storage.saveData(context, "userinfo", JSONObject(data.toString()).get("data").toString())

                callback(data)
            }
        })
    }

    /**
     * The getter and setter let other code read or reset the shared throttle timestamp; setting 0
     * lets the next click through.
     */
    fun getLastClickTime(): Long {
        return lastClickTime
    }
    fun setLastClickTime(value: Long) {
        this.lastClickTime = value
    }

    /**
     * @instructions 判断快速点击
     */
    fun isNotFastClick(): Boolean {
        val time = System.currentTimeMillis()
        val diff = time - lastClickTime
        // Only accepted clicks move lastClickTime: with clicks at 1000, 1400 and 1600 ms, the
        // first passes, 1400 is 400 ms later and is rejected, and 1600 is 600 ms after 1000 and
        // passes. A gap of exactly 500 ms counts as fast.
        return if (diff > DELAY) {
            lastClickTime = time
            true
        } else {
            false
        }
    }

    /**
     * @instructions 生成随机范围的数字
     */
    fun randInt(min: Int, max: Int): Int {
        val rand = Random()
        // Both ends are inclusive: randInt(3, 5) draws nextInt(3), giving 0 to 2, then adds 3. max
        // must be at least min, or nextInt gets a bound of zero or less and throws.
        return rand.nextInt(max - min + 1) + min
    }

    /**
     * @instructions 加载网络图片
     */
    fun loadImageFromNetwork(context: Context, imageUrl: Any): Drawable? {
        var drawable: Drawable? = null
        try {
            // A String is opened as a URL on the calling thread and decoded; an Int is treated as
            // a drawable resource id; any other type yields null.
            if (imageUrl is String) {
                drawable = URL(imageUrl).openStream().use { Drawable.createFromStream(it, "image.jpg") }
            }
            if (imageUrl is Int) {
                drawable = ContextCompat.getDrawable(context, imageUrl)
            }
        } catch (e: IOException) {
            // Network or read failures are printed and the method returns null.
            println(e.message)
        }

        if (drawable == null) {
            println(null)
        } else {
            println(null)
        }
        return drawable
    }

    /**
     * 震动（空实现）
    */
    fun vibratorDo(context: Context, duration: Long = 40L, power: Int = 100) {
    }
}
