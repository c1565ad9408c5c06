/*
 * Sets up AdQsGameSdk and opens a game view on a button press. initView builds two AdInfo entries
 * and registers five game app keys, a client id and client credentials in a GameAdInfo. It then
 * calls jzInitGame with the application context. The button later shows the game view for the
 * fifth key, so initView has to run in onCreate before any click.
 */
package com.dalviria.villa

import android.app.Application
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.qs.sdk.gamesdk.AdInfo
import com.qs.sdk.gamesdk.AdQsGameSdk
import com.qs.sdk.gamesdk.GameAdInfo

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        initView();
        findViewById<Button>(R.id.button_test).setOnClickListener{
                // Uses the same key as the fifth entry in adIDList.
                AdQsGameSdk.getInstance().jzShowGameView("YOUR_GAME_APP_KEY_5")
        }
    }
    fun initView() {
        val adIDList: MutableList<String> = ArrayList()
        val applicationList: MutableList<Application> = ArrayList()
        val adInfoList: MutableList<AdInfo> = ArrayList()
        var adInfo =  AdInfo();
        adInfo.setAppName(
            "在线阅读"
        )
        adInfo.setAppId("YOUR_APP_ID_1")
        adInfo.setAdvertiserId(1)
        adInfo.setRewardVideoVerticalId("YOUR_REWARD_VIDEO_ID_1")
        adInfoList.add(adInfo)
        // A new AdInfo is assigned so the first entry in the list is not overwritten. This second
        // entry gets no app name.
        adInfo =  AdInfo();
        adInfo.setAdvertiserId(2)
        adInfo.setAppId("YOUR_APP_ID_2")
        adInfo.setRewardVideoVerticalId("YOUR_REWARD_VIDEO_ID_2")
        adInfoList.add(adInfo);
        val gInfo =  GameAdInfo();
        adIDList.add("YOUR_GAME_APP_KEY_1")
        adIDList.add("YOUR_GAME_APP_KEY_2")
        adIDList.add("YOUR_GAME_APP_KEY_3")
        adIDList.add("YOUR_GAME_APP_KEY_4")
        adIDList.add("YOUR_GAME_APP_KEY_5")
        gInfo.setAppKey(adIDList);
        gInfo.setClientId("YOUR_CLIENT_ID")
        gInfo.setClientSecret("YOUR_CLIENT_SECRET")
        gInfo.setAdInfoList(adInfoList);

        // The application context is passed instead of the activity, so the SDK does not hold a
        // reference to this screen.
        AdQsGameSdk.getInstance().jzInitGame(
            applicationContext,
            gInfo,
            null, true
        )
    }
}
