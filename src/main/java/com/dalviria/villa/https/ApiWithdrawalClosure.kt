/*
 * Calls LoadingControl.close() before logging, so it runs for every response; the callback then
 * receives the result unless it equals the fixed sentinel string.
 */
package com.dalviria.villa.https

import android.util.Log
import com.dalviria.villa.common.LoadingControl

internal class ApiWithdrawalClosure constructor(private val callback: ((result: String) -> Unit?)) : Function1<String, Unit> {
    override fun invoke(result: String) {
        LoadingControl.close()
        Log.e("提现", result)
        if (result != "卧槽") {
            callback.invoke(result)
        }
    }
}
