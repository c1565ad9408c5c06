/*
 * Logs the incoming string and passes it to callback unless it matches the marker literal.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiLuckredgetlistClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("获取红包列表", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
