/*
 * Logs the received string and hands it to callback when it is not the marker.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiIsNewUserClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("新人红包", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
