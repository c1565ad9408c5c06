/*
 * Posts a system notification whose tap opens a given activity. On Android O and later, the
 * channel is created first, and its id doubles as its visible name; repeating that call for an
 * existing channel is allowed. The id serves as both the PendingIntent request code and the
 * notification id, so a second call with the same id replaces the notification already shown.
 */
package com.dalviria.villa.common

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.dalviria.villa.R

/**
 * @instructions 系统通知
 */
class VillaNotificationManager(context: Context) {

    private val mContext: Context = context
    private val manager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * @instructions 发送通知，点击打开target页面
     * @param channel 通知渠道（同时作为渠道名称）
     */
    fun showNotification(id: Int, title: String, content: String, channel: String, target: Class<*>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val intent = Intent(mContext, target)
        // NEW_TASK is required when the context is not an activity. CLEAR_TOP finishes any
        // activities above an existing instance of the target.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent = PendingIntent.getActivity(
            mContext, id, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(mContext, channel)
            .setSmallIcon(R.drawable.bean_icon)
            .setContentTitle(title)
            .setContentText(content)
            .setTicker(content)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        manager.notify(id, notification)
    }
}
