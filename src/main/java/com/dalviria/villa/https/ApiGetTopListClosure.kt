/*
 * Calls LoadingControl.close() before anything else, even for the marker string, then logs and
 * forwards other strings.
 */
package com.dalviria.villa.https

import android.util.Log
import com.dalviria.villa.common.LoadingControl

internal class ApiGetTopListClosure(private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        LoadingControl.close()
        Log.e("榜单", it)
        if (it != "卧槽") {
            callback.invoke(it)
        }
    }
}
