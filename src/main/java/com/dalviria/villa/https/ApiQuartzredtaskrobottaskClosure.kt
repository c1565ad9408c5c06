/*
 * Logs each result at error level; any result other than the fixed sentinel string is passed to
 * the callback.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiQuartzredtaskrobottaskClosure constructor(private val callback: ((result: String) -> Unit?)) : Function1<String, Unit> {
    override fun invoke(result: String) {
        Log.e("开启机器人计划任务(手气)", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
