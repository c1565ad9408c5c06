/*
 * Logs every received string and forwards it to callback unless it matches the marker literal.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiPkredgetqueuecountClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("据房间获取已经报名的人数", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
