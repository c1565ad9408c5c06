/*
 * Single-method callback that page JavaScript calls with a string tag.
 */
package com.dalviria.villa.webview

import android.webkit.JavascriptInterface

/**
 * @instructions 网页调用原生的接口，注入名 "Android"
 */
interface WebViewJavaScriptFunction {

    @JavascriptInterface
    fun onJsFunctionCalled(tag: String?)
}
