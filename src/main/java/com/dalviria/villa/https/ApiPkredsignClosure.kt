/*
 * Logs the incoming string and forwards it to callback when it differs from the marker.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiPkredsignClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("报名参赛", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
