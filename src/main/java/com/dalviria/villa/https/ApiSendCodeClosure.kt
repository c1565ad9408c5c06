/*
 * Logs each response and forwards it to the callback unless it equals the sentinel string.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiSendCodeClosure constructor(private val callback: (result: String) -> Unit?) : (String) -> Unit {
    override fun invoke(result: String) {
        Log.e("发送短信验证码", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
