/*
 * Logs each result at error level; any result except the fixed sentinel string is then passed to
 * the wrapped callback.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiWelfarecenterreceiveClosure constructor(private val callback: ((result: String) -> Unit?)) : Function1<String, Unit> {
    override fun invoke(result: String) {
        Log.e("互动抽奖随机奖励金额获取", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
