/*
 * Writes each response to the error log, then passes it on to the callback unless it matches the
 * sentinel string.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiTraditionredGetlistClosure constructor(private val callback: (result: String) -> Unit?) : (String) -> Unit {
    override fun invoke(result: String) {
        Log.e("获取红包列表", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
