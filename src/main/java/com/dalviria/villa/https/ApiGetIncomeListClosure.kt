/*
 * Logs each string it receives, forwarding it to callback unless it equals the marker literal.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiGetIncomeListClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("收支记录", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
