/*
 * Keeps one shared WebSocket connection in a singleton object. init builds a client with 60-second
 * timeouts and opens the socket, and SocketListener callbacks write the live socket and connection
 * flag into the object's fields. After a successful open, a heartbeat repeats on mHandler every 40
 * seconds. Failures trigger a blocking retry of up to five attempts. Events and received frames
 * are forwarded to the IReceiveMessage given to init. init must run before connect or reconnect,
 * since those reuse its client and request.
 */
package com.dalviria.villa.websocket

import android.os.Handler
import android.util.Log

import com.dalviria.villa.https.IReceiveMessage

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

object WebSocketManager {
    //webSocket 连接成功后返回的 WebSocket 可以 利用返回的 WebSocket 发消息
    var mWebSocket: WebSocket? = null
    //当前 webSocket 的连接状态
    var isConnectState = false
    /**
     * Must be non-null before an open succeeds and before close is called, because both
     * dereference it with !!.
     */
    var mHandler: Handler? = null
    var request: Request? = null
    var client: OkHttpClient? = null

    //webSocket 的接口
    var receiveMessage: IReceiveMessage? = null

    //总共尝试次数
    val MAX_RECONNECT_NUM = 5

    //重连间隔 单位毫秒
    val RECONNECT_MILLIS = 5000

    //当前重连次数
    var connectNum = 0

    //上一次发送心跳的时间
    var sendTime: Long = 0

    //心跳间隔 毫秒
    val HEART_BEAT_RATE = 40 * 1000

    var mInstance: WebSocketManager? = null

    /**
     * Returns the object itself; the null check only stores this into mInstance the first time.
     */
    fun getInstance(): WebSocketManager {
        if (null == mInstance) {
            synchronized(WebSocketManager::class.java) {
                if (null == mInstance) {
                    mInstance =
                        this
                }
            }
        }
        return mInstance!!
    }

    /**
     * Only clears mInstance; the socket, client and handler fields keep their values.
     */
    fun release() {
        try {
            if (mInstance != null) {
                mInstance = null
            }
        } catch (e: Exception) {
            Log.e("WebSocketManager", "release : ${e.toString()}")
        }

    }

    /**
     *  初始化
     */
    fun init(message: IReceiveMessage, url: String) {
        client = OkHttpClient.Builder()
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
            .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
            .build()
        println("wss://chat.example/ws" + url)
        request = Request.Builder().url("wss://chat.example/ws" + url).build()
        receiveMessage = message
        client?.newWebSocket(request!!, SocketListener())
    }

    /**
     * 发起连接
     */
    fun connect() {
        if (isConnected()) {
            Log.e("WebSocket", "WebSocket 已经连接！")
            return
        }
        val listener = SocketListener()
        client!!.newWebSocket(request!!, listener)
    }

    /**
     * 是否连接成功
     */
    fun isConnected(): Boolean {
        return mWebSocket != null && isConnectState
    }

    /**
     * 断开后 重连
     */
    fun reconnect() {
        // connectNum counts attempts since the last successful onOpen, which resets it to 0. After
        // five attempts (values 0 through 4), further calls only log. The sleep blocks the calling
        // thread for 5000 ms before each attempt.
        if (connectNum < MAX_RECONNECT_NUM) {
            try {
                Thread.sleep(RECONNECT_MILLIS.toLong())
                connect()
                connectNum++
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } else {
            Log.e(
                "reconnect",
                "reconnect over " + MAX_RECONNECT_NUM + ",please check url or network"
            )
        }
    }

    /**
     * 发送消息
     * @param text
     */
    fun sendMessage(text: String?): Boolean {
        // Returns false without sending when not connected. Otherwise it returns OkHttp's result,
        // which is false if the socket is closing or its outgoing queue is full.
        return if (!isConnected()) false else mWebSocket!!.send(text!!)
    }

    /**
     * 发送心跳包
     */
    private val heartBeatRunnable: Runnable = object : Runnable {
        override fun run() {
            // Skips the send if less than 40,000 ms have passed since the last one. It reschedules
            // itself every time either way.
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                sendTime = System.currentTimeMillis()
                val send_heart: Boolean = sendMessage("心跳包")
                Log.e("心跳", "心跳是否发送成功$send_heart")
            }
            mHandler!!.postDelayed(this, HEART_BEAT_RATE.toLong())
        }
    }

    /**
     * 发送消息
     * @param byteString
     */
    fun sendMessage(byteString: ByteString?): Boolean {
        return if (!isConnected()) false else mWebSocket!!.send(byteString!!)
    }

    /**
     * 主动关闭连接
     */
    fun close() {
        if (isConnected()) {
            // 先正常关闭，关不了时才断开
            if (!mWebSocket!!.close(
                1001,
                "客户端主动关闭连接"
            )) {
                mWebSocket!!.cancel()
            }
        }
        mHandler!!.removeCallbacksAndMessages(null)
        mHandler = null
    }

    class SocketListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            mWebSocket = webSocket
            isConnectState = true
            connectNum = 0
            //回调连接成功 实现接口即可，可根据需求额外添加
            receiveMessage?.onConnectSuccess()

            // 按心跳间隔发送心跳包
            if (sendMessage("webSocket链接")) {
                mHandler!!.postDelayed(heartBeatRunnable, HEART_BEAT_RATE.toLong())
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            //回调返回数据 实现接口即可，可根据需求额外添加
            receiveMessage?.onMessage(text)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)
            //回调返回数据 实现接口即可，可根据需求额外添加
            receiveMessage?.onMessage(bytes.base64())
        }


        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            mWebSocket = null
            isConnectState = false
            // Clearing the handler here ends the heartbeat loop, which otherwise reposts itself
            // indefinitely.
            mHandler?.removeCallbacksAndMessages(null);
            //回调关闭链接 实现接口即可，可根据需求额外添加
            receiveMessage?.onClose()
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            mWebSocket = null
            isConnectState = false
            mHandler?.removeCallbacksAndMessages(null);
            receiveMessage?.onClose()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            if (response != null) {
                Log.e("WebSocket", "WebSocket 连接失败：${response.message()}")
            }
            Log.e("WebSocket", "WebSocket 连接失败异常原因：${t.message}")
            isConnectState = false
            mHandler?.removeCallbacksAndMessages(null);
            receiveMessage?.onConnectFailed()

            // A null or empty message, or exactly "Socket closed", is not retried. Any other
            // failure calls reconnect, which blocks this OkHttp callback thread.
            if (t.message.isNullOrEmpty() || t.message == "Socket closed") {
            } else {
                reconnect()
            }
        }
    }
}
