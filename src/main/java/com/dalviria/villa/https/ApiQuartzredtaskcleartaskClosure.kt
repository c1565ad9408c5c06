/*
 * Logs the incoming string and passes it to callback unless it matches the marker literal.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiQuartzredtaskcleartaskClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("清理缓存任务计划", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
