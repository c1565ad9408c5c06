/*
 * Logs each response at error level and forwards it to the callback, except when it matches the
 * sentinel string.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiQuartzredtaskpkstartClosure constructor(private val callback: ((result: String) -> Unit?)) : Function1<String, Unit> {
    override fun invoke(result: String) {
        Log.e("测试链接", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
