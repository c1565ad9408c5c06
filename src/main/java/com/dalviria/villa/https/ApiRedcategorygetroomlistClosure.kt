/*
 * Logs each response at error level and passes it to the callback unless it matches the fixed
 * sentinel string.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiRedcategorygetroomlistClosure constructor(private val callback: ((result: String) -> Unit?)) : Function1<String, Unit> {
    override fun invoke(result: String) {
        Log.e("获取类别集合", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
