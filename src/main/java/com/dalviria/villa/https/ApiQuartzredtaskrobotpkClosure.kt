/*
 * Logs the response under its own tag, then forwards it to the callback unless it equals the
 * sentinel string.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiQuartzredtaskrobotpkClosure constructor(private val callback: ((result: String) -> Unit?)) : Function1<String, Unit> {
    override fun invoke(result: String) {
        Log.e("pk机器人参赛", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
