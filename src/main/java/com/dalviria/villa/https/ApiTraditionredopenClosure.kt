/*
 * Logs each result, then calls the callback with it unless the result equals the sentinel string.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiTraditionredopenClosure constructor(private val callback: (result: String) -> Unit?) : (String) -> Unit {
    override fun invoke(result: String) {
        Log.e("开启红包", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
