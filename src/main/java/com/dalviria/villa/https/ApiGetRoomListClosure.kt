/*
 * Logs each incoming string, then passes it to callback unless it equals the marker literal.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiGetRoomListClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("红包房间列表", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
