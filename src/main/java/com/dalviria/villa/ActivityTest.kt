/*
 * Opens with no layout and posts a single notification with id 999 through a
 * VillaNotificationManager built on this activity, whose tap opens MainActivity.
 */
package com.dalviria.villa

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dalviria.villa.common.VillaNotificationManager

class ActivityTest : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var villaNotificationManager:VillaNotificationManager= VillaNotificationManager(this)
        villaNotificationManager.showNotification(999,"趣抢红包","红包开抢中","红包",MainActivity::class.java)
    }
}
