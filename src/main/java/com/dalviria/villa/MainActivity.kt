/*
 * Hosts the three-tab main screen: a ViewPager2 pages through pre-built home, welfare and mine
 * fragments. A TabLayout above it swaps each tab's icon between selected and unselected drawables.
 * On start it asks the server whether the user is new and, if so, shows a red-packet popup. The
 * claim button sends one request and then closes the popup. Network callbacks only post message
 * codes, and the handler makes the view changes.
 */
package com.dalviria.villa

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dalviria.villa.adapter.MainListAdapter
import com.dalviria.villa.animation.AnimationControl
import com.dalviria.villa.common.ActivityCollector
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.fragments.HomeFragment
import com.dalviria.villa.fragments.MineFragment
import com.dalviria.villa.fragments.WelfareFragment
import com.dalviria.villa.https.Api
import org.json.JSONArray
import org.json.JSONObject

class MainActivity : AppCompatActivity(), View.OnClickListener {
    var listView: ListView? = null
    var adapter: MainListAdapter? = null
    var refreshLayout: SwipeRefreshLayout? = null
    val fragments: MutableList<Fragment> = ArrayList()
    private lateinit var viewPage: ViewPager2
    private lateinit var viewTab: TabLayout

    var dataList: JSONArray = JSONArray()
    /**
     * True when a claim may be sent. It is set false while a request is outstanding and back to
     * true when message 3 closes the popup, so repeated taps send a single request.
     */
    var isGetNewRed: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acitivity_main)

        ActivityCollector.addActivity(this)
        CommonMethods.setLastClickTime(0)

        if (ActivityCollector.activities.size > 0) {
            ActivityCollector.finishOtherActivity(MainActivity::class.java.name)
        }

        refreshLayout = findViewById(R.id.refresh_layout)

        // Pull-to-refresh only vibrates and clears the refresh indicator at once; no data is
        // reloaded.
        refreshLayout?.setOnRefreshListener {
            CommonMethods.vibratorDo(this)
            refreshLayout?.isRefreshing = false
        }

        addFragments()

        viewTab = findViewById(R.id.pageTab)
        viewPage = findViewById(R.id.pageView)
        // -1 is ViewPager2's default offscreen setting, so off-screen pages follow RecyclerView's
        // default caching.
        viewPage.offscreenPageLimit = -1

        viewPage.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                // Fixed at 3 to match the fragments added by addFragments and the entries in each
                // icon list, so changing the tab count means keeping all of them in step.
                return 3
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }

        // The mediator links tab selection to page swipes, and its tab-configuration callback does
        // nothing. addTabs runs afterward and replaces the mediator's tabs with ones carrying text
        // and icons.
        TabLayoutMediator(viewTab, viewPage) { _, _ -> }.attach()

        addTabs()
        isNewRed()
        setClickView()
        CommonMethods.getUserInfoInit(this, this) {}
    }

    // 1: show the new-user red packet, 3: close it after it was claimed
    private val handle: Handler = Handler(Handler.Callback {
        when (it.what) {
            1 -> {
                findViewById<RelativeLayout>(R.id.new_red_box_bg).visibility = View.VISIBLE
                AnimationControl.alphaScale(findViewById(R.id.new_red_box), "show")
            }

            3 -> {
                findViewById<RelativeLayout>(R.id.new_red_box_bg).visibility = View.GONE
                AnimationControl.alphaScale(findViewById(R.id.new_red_box), "close")
                isGetNewRed = true
            }
        }
        false
    })

    private fun setClickView() {
        findViewById<Button>(R.id.get_new_red).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only pending show-popup messages are dropped here; message 3 is left queued.
        handle.removeMessages(1)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Passes isFinishing as nonRoot: while the activity is not finishing this is false, so the
        // task moves back only if this activity is its root.
        moveTaskToBack(isFinishing)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.get_new_red -> getNewRed()
        }
    }

    private fun isNewRed() {
        Api.isNewUser(this, this) {
            println(it)
            val json = JSONObject(it.toString())
            if (json.get("code") == 0) {
                val jsonString = json.get("data").toString()
                // The data field is re-parsed from its string form, and a true result shows the
                // popup.
                if (JSONObject(jsonString).get("result") as Boolean) {
                    handle.sendEmptyMessage(1)
                }
            }
        }
    }

    private fun getNewRed() {
        if (isGetNewRed) {
            isGetNewRed = false
            // The callback sends message 3 whatever the response holds, so the popup closes and
            // the guard resets even when the claim fails.
            Api.getNewRed(this, this) { handle.sendEmptyMessage(3) }
        }
    }

    /**
     * Selected-state icons indexed by tab position; checkTabOutList holds the unselected ones in
     * the same order.
     */
    private val checkTabList = mutableListOf(
        R.drawable.icon_home,
        R.drawable.icon_gift,
        R.drawable.icon_mine
    )

    private val checkTabOutList = mutableListOf(
        R.drawable.icon_home_out,
        R.drawable.icon_gift_out,
        R.drawable.icon_mine_out
    )

    private fun addTabs() {
        viewTab.removeAllTabs()
        val layout = viewTab.newTab()
            .setText(R.string.home)

        // The first tab starts with its selected icon and the other two with unselected ones,
        // matching the first added tab being the selected one.
        viewTab.addTab(layout.setIcon(ContextCompat.getDrawable(this, R.drawable.icon_home)))
        viewTab.addTab(viewTab.newTab().setText(R.string.welfare)
            .setIcon(ContextCompat.getDrawable(this, R.drawable.icon_gift_out)))
        viewTab.addTab(viewTab.newTab().setText(R.string.mine)
            .setIcon(ContextCompat.getDrawable(this, R.drawable.icon_mine_out)))
// 添加选项卡选中改变监听器

        viewTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                Log.e("onTabReselected", tab.position.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                Log.e("onTabUnselected", tab.position.toString())
                // The tab's position indexes the icon list, so each list needs an entry for every
                // tab.
                viewTab.getTabAt(tab.position)?.setIcon(CommonMethods.loadImageFromNetwork(this@MainActivity, checkTabOutList[tab.position]))
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                Log.e("onTabSelected", tab.position.toString())
                viewTab.getTabAt(tab.position)?.setIcon(CommonMethods.loadImageFromNetwork(this@MainActivity, checkTabList[tab.position]))
            }

        })
    }

    private fun addFragments() {
        fragments.add(HomeFragment())
        fragments.add(WelfareFragment())
        fragments.add(MineFragment())
    }
}
