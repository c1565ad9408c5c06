/*
 * Receives OkHttp WebSocket callbacks for one connection and routes them by the shared
 * Config.webSocketType value. onOpen stores the socket for sendMessage and announces the current
 * type to the server. Text frames go to LuckActivity for the redLuck type, or to a new PkFragment
 * on the UI thread once the type is 300. Close and failure callbacks are only logged.
 */
package com.dalviria.villa.websocket

import android.app.Activity
import android.content.Context
import android.util.Log

import com.dalviria.villa.LuckActivity
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.DateFormatSelf
import com.dalviria.villa.fragments.PkFragment

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

class EchoWebSocketListener(activity: Activity, context: Context) : WebSocketListener() {
    private val mActivity: Activity
    private val mContext: Context

    /**
     * Set by onOpen. While it is null, sendMessage and the owner's close do nothing.
     */
    var mSocket: WebSocket? = null

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        mSocket = webSocket
        val open_msg = "{\"id\":\"" + Config.webSocketType + "\"" + ",\"连接状态\":\"连接成功\"}"
        Log.e("response", "response.code: " + response.code())
        mSocket?.send(open_msg)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        // A type of zero or below drops every text frame, such as the -1 written when the owner
        // closes the connection.
        if (Config.webSocketType > 0) {
            Log.e("startWebSocket:", text);
            Log.e("startWebSocketTime:", DateFormatSelf().getTimeDateAll());
            if (Config.webSocketType == Config.redLuck) {
                (mContext as LuckActivity).getMessage(text)
            } else if (Config.webSocketType == 200) {
                Config.webSocketType = 300
            } else if (Config.webSocketType == 300) {
                // OkHttp calls listeners on its own background thread, so delivery is posted to
                // the UI thread.
                mActivity.runOnUiThread { PkFragment().getMessage(text, mContext) }
            }
        }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        super.onMessage(webSocket, bytes)
        // Binary frames are decoded as UTF-8 and passed on only for the redLuck type, without the
        // positive-type check used for text.
        if (Config.webSocketType == Config.redLuck) {
            (mContext as LuckActivity).getMessage(bytes.utf8())
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        outputText("已关闭", reason)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        outputText("关闭中", reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        t.message.toString().indexOf("close")
        outputText("失败", t.message.toString())
    }

    private fun outputText(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun sendMessage(text: String) {
        mSocket?.send(text)
    }

    init {
        mActivity = activity
        mContext = context
    }
}
