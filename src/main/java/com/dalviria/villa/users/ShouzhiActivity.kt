/*
 * Shows a wallet screen with the user's balance, a list of income or expense entries picked by a
 * two-sided switch, and total income and expense. Each request goes through Api with a callback.
 * The callback stores the raw reply in a string field and posts a message number to handler, which
 * parses that field and updates views on the thread the handler was created on. onCreate starts
 * three independent chains: user info, the list for the current type, and totals. The switch only
 * changes shouzhiType and refetches the list.
 */
package com.dalviria.villa.users

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalviria.villa.R
import com.dalviria.villa.adapter.ShouzhiAdapter
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.Config
import com.dalviria.villa.componement.SwitchButton
import com.dalviria.villa.https.Api
import com.dalviria.villa.model.ShouzhiData
import org.json.JSONArray
import org.json.JSONObject

class ShouzhiActivity : AppCompatActivity(), View.OnClickListener {
    var switchButton: SwitchButton? = null
    /**
     * Current list type, 1 for income and 2 for expense. The list callback also reads it to drop
     * replies for a type that is no longer selected.
     */
    var shouzhiType: Int = 1
    var adapter: ShouzhiAdapter? = null
    var userInfo: String = ""

    /**
     * Raw text of the latest list reply whose type matched shouzhiType; renderList parses it.
     */
    var apiResult: String = ""

    @SuppressLint("SetTextI18n")
    val handler = Handler(Handler.Callback {
        // 9: user info loaded, 10: list loaded, 1: income loaded, 2: expense loaded
        when (it.what) {
            9 -> {
                // Compares the boxed value with 0, so only an integer code 0 counts as success;
                // otherwise the balance text is left unchanged.
                if (JSONObject(userInfo).get("code") == 0) {
                    val data = JSONObject(userInfo).get("data")
                    val wallet = JSONObject(data.toString()).get("goldcount") as Int

                    findViewById<TextView>(R.id.user_account)?.text = wallet.toString()
                }
            }
            10 -> {
                renderList(shouzhiType)
            }
            1 -> {
                // Income totals have arrived, so fetch expenses next; this way both replies exist
                // before showMessage sums them.
                getZhi()
            }
            2 -> {
                showMessage()
            }
        }
        false
    })

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shouzhi)

        ActivityCollector.addActivity(this)

        switchButton = findViewById(R.id.switch_button)

        findViewById<ImageView>(R.id.back_view).setOnClickListener(this)

        loadUserInfo()

        getShouzhiList(shouzhiType)

        switchButton?.setLeftText("收入")
        switchButton?.setRightText("支出")
        // The left side (state 0) selects income type 1, and any other state selects expense type
        // 2; each change starts a new list request.
        switchButton?.switchChangeListen { state: Int ->
            if (state == 0) {
                shouzhiType = 1
                getShouzhiList(shouzhiType)
            } else {
                shouzhiType = 2
                getShouzhiList(shouzhiType)
            }
        }

        getShou()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_view -> {
                finish()
            }
        }
    }

    private fun loadUserInfo() {
        Api.getUserInfo(this, this) {
            userInfo = it.toString()

            handler.sendEmptyMessage(9)
        }
    }

    private fun renderList(type: Int) {
        val json = JSONObject(apiResult)
        val code = json.get("code")
        if (code == 0) {
            val dataStr = json.get("data").toString()
            val arr = JSONArray(dataStr)
            var shouzhis: MutableList<ShouzhiData> = arrayListOf()
            // For an empty array the range is 0..-1, so the loop body never runs and an empty
            // adapter is set.
            for (k in 0..(arr.length() - 1)) {
                val detailStr = arr.get(k).toString()
                val detailJson = JSONObject(detailStr)
                // Keeps only entries whose goldtype equals the requested type; for example, type 2
                // skips an entry with goldtype 1.
                if (type == detailJson.getInt("goldtype")) {
                    val sd = ShouzhiData(
                        Config.userIcon,
                        detailJson.get("title").toString(),
                        detailJson.get("addTimeFmt").toString(),
                        detailJson.get("goldcount").toString(),
                        detailJson.get("goldtype").toString()
                    )

                    shouzhis.add(sd)
                }
            }

            if (shouzhis.size > 0) {
                // Reverses the reply order, so [A, B, C] is shown as C, B, A.
                shouzhis = shouzhis.reversed() as MutableList<ShouzhiData>
            }

            adapter = ShouzhiAdapter(this, shouzhis)

            val lv = findViewById<ListView>(R.id.list_ranking)
            lv.adapter = adapter
        }
    }

    private fun getShouzhiList(type: Int) {
        Api.getIncomeList(this, this, type) {
            // 切换后才到的旧类型应答不再渲染
            if (type == shouzhiType) {
                apiResult = it.toString()
                handler.sendEmptyMessage(10)
            }
        }
    }

    var getShouResult: String = ""
    var getZhiResult: String = ""

    private fun getShou() {
        Api.getIncomeList(this, this, 1) {
            getShouResult = it.toString()

            handler.sendEmptyMessage(1)
        }
    }

    private fun getZhi() {
        Api.getIncomeList(this, this, 2) {
            getZhiResult = it.toString()

            handler.sendEmptyMessage(2)
        }
    }

    private fun showMessage() {
        // Both replies must report code 0; if either fails, the totals keep their previous text.
        if (JSONObject(getShouResult).get("code") != 0 || JSONObject(getZhiResult).get("code") != 0) {
            return
        }
        // 收入
        val respShou = JSONObject(getShouResult).getString("data")
        val jsonShou = JSONArray(respShou)

        // 支出
        val respZhi = JSONObject(getZhiResult).getString("data")
        val jsonZhi = JSONArray(respZhi)

        // Sums goldcount over every income entry; for example, 5 and 10 give 15, and an empty
        // array leaves 0.
        var shou = 0
        for (i in 0..(jsonShou.length() - 1)) {
            val json = JSONObject(jsonShou.get(i).toString())
            shou += json.getInt("goldcount").toInt()
        }

        var zhi = 0
        for (i in 0..(jsonZhi.length() - 1)) {
            val json = JSONObject(jsonZhi.get(i).toString())
            zhi += json.getInt("goldcount").toInt()
        }

        findViewById<TextView>(R.id.all_in).text = shou.toString()
        findViewById<TextView>(R.id.all_out).text = zhi.toString()
    }

}
