/*
 * Logs each result at error level and forwards it to the callback, skipping only the fixed
 * sentinel string.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiRoomMessageRedDtlClosure constructor(private val callback: ((result: String) -> Unit?)) : Function1<String, Unit> {
    override fun invoke(result: String) {
        Log.e("经典房间开红包", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
