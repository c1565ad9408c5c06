/*
 * Logs the response, then invokes the callback with it unless it equals the sentinel string.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiResetPasswordClosure constructor(private val callback: (result: String) -> Unit?) : (String) -> Unit {
    override fun invoke(result: String) {
        Log.e("重置密码", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
