/*
 * Logs the response, calls LoadingControl.close(), then forwards every result to the callback;
 * unlike its siblings, it filters out no value.
 */
package com.dalviria.villa.https

import android.util.Log
import com.dalviria.villa.common.LoadingControl

internal class ApiValidataClosure constructor(private val callback: (result: String) -> Unit?) : (String) -> Unit {
    override fun invoke(result: String) {
        Log.e("登录有效期", result)
        LoadingControl.close()
        callback.invoke(result)
    }
}
