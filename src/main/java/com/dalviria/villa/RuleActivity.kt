/*
 * Shows a screen of game rules: onCreate sets the title and starts an HTTP GET for a config file,
 * and the reply's callback posts message 200, on which the handler builds the rule list. The list
 * holds the same four entries on every call, each a drawable paired with fixed text, while the
 * fetched configString is only printed.
 */
package com.dalviria.villa

import android.os.Bundle
import android.os.Handler
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.dalviria.villa.adapter.RuleAdapter
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.https.Https
import com.dalviria.villa.model.RuleData
import java.util.Date

class RuleActivity : AppCompatActivity() {

    var listView: ListView? = null
    var configString = ""

    val handler = Handler(Handler.Callback {
        when(it.what){
            200 -> {
                setRuleView()
            }
        }
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rule)

        CommonMethods.setTitleActivityImg(this,findViewById(R.id.title_box),"规则")
        getConfig()
    }

    private fun getConfig(){
            // The current time in milliseconds is appended as a query value, so each request URL
            // differs from the last.
            Https("http://config-host.example/config.json?time=${Date().time}","get").request {
                configString = it
                handler.sendEmptyMessage(200)
            }
    }

    private fun setRuleView(){
        // The list view is looked up only once the reply has arrived, so listView stays null until
        // then.
        listView = findViewById(R.id.rule_list)

        println(configString)

        // Each RuleData pairs a drawable resource id with its description, in the order the rows
        // are shown.
        val adapter = RuleAdapter(this,
            mutableListOf(
                RuleData(R.drawable.rule_classic,"经典模式平台用户进入，立刻会展示平台发的福利红包，用户只需要点击【開】就会获得随机奖励金豆，点击红包 领取详情就会看到发放福利红包总金豆，凭运气会由5位平台用户随机分总福利金豆，用户返回经典模式主页面，平台还会不间断的发福利红包大家开心抢红包咯！"),
                RuleData(R.drawable.rule_pk,"PK赛专区平台用户进入，立刻会展示新手专区，精英专区，大师专区，需要缴纳对应的门票报名费1000/3000/5000金豆，匹配成功20人报名参赛开始，平台会在规定的时间 内不断累计发放20个 相同额度的金豆红包，每个红包报名参赛的用户拼手速只有最快的10人開启红包会随机分得不同金额金豆，20个红包发完累计总金豆排名前3获得奖励如下：新手专区(第1名奖励15000金豆，第2名奖励2000金豆，第3名奖励1000金豆)，精英专区（第1名奖励75000豆，第2名奖励10000豆，第3名奖励5000豆），大师专区（第1名奖励150000豆，第2名奖励20000豆，第3名奖励10000豆）。"),
                RuleData(R.drawable.rule_luck,"拼手气专区平台用户进入，立刻会展示新手专区，精英专区，大师专区，需要缴纳对应的1000/3000/5000金豆押金，进入红包专区所有平台好友拼手速抢红包，点击【開】红包，只有手速最快的10人能才能抢到，拼手气红包金豆随机，手气最佳者需要在规定时间内主动发出一个包，如未在规定的时间内发放平台会强制发出一个，依次循环大家开心開红包抢金豆咯！"),
                RuleData(R.drawable.rule_list,"榜单平台用户进入可查看当日累计通过，经典，pk赛，拼手气，福利专区全部总金豆收益，平台公开展示以示鼓励！")
            )
        )

        listView!!.adapter = adapter
    }
}
