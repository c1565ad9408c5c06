/*
 * Logs each incoming string, forwarding it to callback unless it equals the marker literal.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiIsRedStatusClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("判断用户是否完成最佳红包", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
