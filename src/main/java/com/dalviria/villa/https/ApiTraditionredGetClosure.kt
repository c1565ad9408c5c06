/*
 * Logs the response string and hands it to the callback, except when it equals the sentinel
 * string.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiTraditionredGetClosure constructor(private val callback: (result: String) -> Unit?) : (String) -> Unit {
    override fun invoke(result: String) {
        Log.e("获取发送的红包", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
