/*
 * Logs every response string at error level, then hands it to the wrapped callback unless it
 * equals the fixed sentinel string.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiQuartzredtaskexecuteluckopenClosure constructor(private val callback: ((result: String) -> Unit?)) : Function1<String, Unit> {
    override fun invoke(result: String) {
        Log.e("系统抽奖中奖任务-执行计划任务(手气)", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
