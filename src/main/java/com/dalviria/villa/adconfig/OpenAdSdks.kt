/*
 * Sets up both ad SDKs with fixed app settings. init runs the 穿山甲 setup with a built TTAdConfig
 * and a callback that only logs the result, then starts the 优量汇 SDK with its app ID. Callers get
 * no result back.
 */
package com.dalviria.villa.adconfig

import android.content.Context
import android.util.Log

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.qq.e.comm.managers.GDTAdSdk

/**
 * 穿山甲广告平台及优量汇广告管理平台初始化
 */
object OpenAdSdks {

    /**
     * 广告平台初始化
     */
    fun init(context: Context) {
        openAdSdk(context)
        gdtSdk(context)
    }

    /**
     * 穿山甲广告平台初始化
     */
    private fun openAdSdk(context: Context) {
        // The success or failure of this setup is only logged; init returns nothing, so the rest
        // of the code cannot react if the setup fails.
        TTAdSdk.init(
            context,
            TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .useTextureView(true)
                .appName("趣抢红包")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(true)
                .directDownloadNetworkType(4)
                .supportMultiProcess(true)
                .asyncInit(true)
                .build(),
            object : TTAdSdk.InitCallback {
                override fun success() {
                    Log.e("穿山甲: ", "接入成功")
                }
                override fun fail(code: Int, msg: String?) {
                    Log.e("穿山甲: ", "失败原因，code: $code，msg: $msg")
                }
            })
    }

    /**
     * 优量汇广告平台初始化
     */
    private fun gdtSdk(context: Context) {
        GDTAdSdk.init(context, "YOUR_GDT_APP_ID")
    }

}
