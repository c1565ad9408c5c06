/*
 * Closes the loading control first, then handles non-marker strings as user info does: parse JSON,
 * clear authorization when logged out, forward.
 */
package com.dalviria.villa.https

import android.content.Context
import android.util.Log
import com.dalviria.villa.common.Config
import com.dalviria.villa.common.LoadingControl
import com.dalviria.villa.common.Storage
import org.json.JSONObject

internal class ApiLoginClosure(private val context: Context, private val callback: (String) -> Unit) : (String) -> Unit {

    override fun invoke(it: String) {
        Log.e("用户登录", it)
        LoadingControl.close()
        if (it != "卧槽") {
            val json = JSONObject(it) //创建json对象
            //判断登录是否过期 过期 清除登录状态
            val msg = json.optString("msg")
            val code = json.opt("code")
            if (msg == "请先登录用户" || code == -1) {
                Storage.removeData(context, "authorization")
                Config.authorization = ""
            }
            callback.invoke(it)
        }
    }
}
