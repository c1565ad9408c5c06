/*
 * Web view built on the X5 SDK WebView. It keeps link navigation inside itself and turns on
 * JavaScript, script-opened windows and DOM storage.
 */
package com.dalviria.villa.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * @instructions 腾讯X5内核网页视图
 */
class MyX5Webview(context: Context, attributeSet: AttributeSet) : WebView(context, attributeSet) {

    private val client: WebViewClient = object : WebViewClient() {
        /**
         * 防止加载网页时调起系统浏览器，页面内跳转仍在本视图打开
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so client already exists when it is installed
     * here.
     */
    init {
        setWebViewClient(client)
        initWebViewSettings()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebViewSettings() {
        val webSetting = settings
        webSetting.setJavaScriptEnabled(true)
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true) // 设置允许JS弹窗
        webSetting.setDomStorageEnabled(true)
    }
}
