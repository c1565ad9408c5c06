/*
 * Logs each received string, then forwards it to callback unless it equals the marker literal.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiBindPayClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("绑定支付宝和用户信息", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
