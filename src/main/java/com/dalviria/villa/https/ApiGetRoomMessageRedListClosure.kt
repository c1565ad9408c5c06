/*
 * Logs the received string and forwards it to callback unless it equals the marker literal.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiGetRoomMessageRedListClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("经典房间获取一个红包", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
