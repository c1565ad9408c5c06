/*
 * Builds an OkHttp client with 30-second timeouts and opens a WebSocket to a fixed base address
 * plus the given suffix. All callbacks go to one EchoWebSocketListener created at construction.
 * Sending and closing act through that listener's stored socket, so they have an effect only after
 * onOpen has run.
 */
package com.dalviria.villa.websocket

import android.app.Activity
import android.content.Context
import android.util.Log

import com.dalviria.villa.common.Config

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

class MyOkHttpWebSocket(activity: Activity, context: Context) {
    private val socketListener: EchoWebSocketListener
    private var mOkHttpClient: OkHttpClient? = null

    val mActivity: Activity
    val mContext: Context

    fun startWebSocket(url: String) {
        mOkHttpClient = OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                .build()
        val request = Request.Builder().url("wss://chat.example/ws" + url).build()
        Log.e(
            "webSocketUrl: ",
            "wss://chat.example/ws" + url
        )
        mOkHttpClient?.newWebSocket(request, socketListener)
        mOkHttpClient?.dispatcher()?.executorService()?.shutdown() //关闭调度线程池
    }

    fun closeWebSocket() {
        // Setting -1 makes the listener ignore text frames that still arrive during shutdown.
        Config.webSocketType = -1
        try {
            // 正常关闭发出关闭帧，关不了时才断开
            if (socketListener.mSocket?.close(1000, "webSocket close") == false) {
                socketListener.mSocket?.cancel()
            }
            mOkHttpClient?.connectionPool()?.evictAll() //踢掉webSocket无用链接
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendMessage(text: String) {
        socketListener.sendMessage(text)
    }

    init {
        mActivity = activity
        mContext = context
        socketListener = EchoWebSocketListener(mActivity, mContext)
    }
}
