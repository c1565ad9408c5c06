/*
 * Sends one asynchronous GET or POST through a single OkHttpClient shared by all instances. That
 * client resolves hosts through ApiDns and allows 30 seconds each to connect, read and write.
 * request reads the Authorization header from Config.authorization at call time, so changing the
 * token affects only later requests. The callback receives the response body text for any HTTP
 * status, or FAIL_RESULT when the call fails or the body can't be read.
 */
package com.dalviria.villa.https

import com.dalviria.villa.common.ApiDns
import com.dalviria.villa.common.Config

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

/**
 * @instructions 网络请求（异步），结果在子线程回调，失败时回调 "卧槽"
 * @param url 请求地址
 * @param method "get" 或 "post"
 * @param data post 请求的 JSON 数据
 */
class Https(url: String, method: String, data: JSONObject? = null) {

    private val mUrl: String = url
    private val mMethod: String = method
    private val mData: JSONObject? = data

    companion object {
        const val FAIL_RESULT = "卧槽" // 请求失败时的返回值

        private val JSON_TYPE: MediaType? = MediaType.parse("application/json; charset=utf-8")

        // 全局共用一个客户端
        private val client: OkHttpClient = OkHttpClient.Builder()
            .dns(ApiDns())
            .connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
            .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
            .writeTimeout(30, TimeUnit.SECONDS)//设置写的超时时间
            .build()
    }

    fun request(callback: (String) -> Unit) {
        val builder = Request.Builder()
            .url(mUrl)
            .header("Authorization", Config.authorization)
        // Any method other than exactly "post" is sent as GET, including "POST".
        if (mMethod == "post") {
            // 没有数据时发送空 JSON
            val body = (mData ?: JSONObject()).toString()
            builder.post(RequestBody.create(JSON_TYPE, body))
        } else {
            builder.get()
        }
        client.newCall(builder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback(FAIL_RESULT)
            }

            override fun onResponse(call: Call, response: Response) {
                val result: String = try {
                    // OkHttp calls onResponse for error statuses too, so a 404 or 500 body reaches
                    // the callback just like a success. string() also closes the body.
                    response.body()?.string() ?: FAIL_RESULT
                } catch (e: IOException) {
                    FAIL_RESULT
                }
                callback(result)
            }
        })
    }
}
