package com.dalviria.villa.https

/**
 * @instructions WebSocket 消息回调
 */
interface IReceiveMessage {

    fun onConnectSuccess() // 连接成功

    fun onConnectFailed() // 连接失败

    fun onClose() // 关闭

    /**
     * Only text frames arrive here; there is no callback for binary messages.
     */
    fun onMessage(text: String) // 收到消息
}
