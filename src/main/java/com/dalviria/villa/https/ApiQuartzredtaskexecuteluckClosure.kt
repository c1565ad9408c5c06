/*
 * Logs each string it receives, then hands it to callback unless it equals the marker literal.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiQuartzredtaskexecuteluckClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("系统初始化发红包-执行计划任务(手气)", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
