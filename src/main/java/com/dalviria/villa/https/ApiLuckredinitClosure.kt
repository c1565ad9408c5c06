/*
 * Logs every received string, handing it to callback unless it equals the marker literal.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiLuckredinitClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("进入房间，获取系统分配的房间号", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
