/*
 * Logs every received string, then hands it to callback unless it matches the marker literal.
 */
package com.dalviria.villa.https

import android.util.Log

internal class ApiGetInviteeListClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("获取我邀请的人列表信息", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
