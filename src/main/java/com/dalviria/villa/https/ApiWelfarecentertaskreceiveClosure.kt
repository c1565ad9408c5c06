/*
 * Logs the response at error level and passes it to the callback, skipping it only when it equals
 * the sentinel.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiWelfarecentertaskreceiveClosure constructor(private val callback: ((result: String) -> Unit?)) : Function1<String, Unit> {
    override fun invoke(result: String) {
        Log.e("任务领取", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
