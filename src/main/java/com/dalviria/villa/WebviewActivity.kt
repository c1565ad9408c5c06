/*
 * Shows a web page in a MyX5Webview, taking the address from the "webviewurl" intent extra. The
 * title bar starts as "加载中" and is replaced by each page's title as the Chrome client reports it.
 * A JavaScript object named "Android" is exposed to the page. Back presses step through the page
 * history before closing the activity.
 */
package com.dalviria.villa

import android.os.Bundle
import android.webkit.JavascriptInterface
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.webview.MyX5Webview
import com.dalviria.villa.webview.WebViewJavaScriptFunction

class WebviewActivity : AppCompatActivity() {

    private lateinit var x5WebView: MyX5Webview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        val url = intent.getStringExtra("webviewurl")
        CommonMethods.setTitleActivity(this, findViewById(R.id.title_box), "加载中")
        x5WebView = findViewById(R.id.webview)
        x5WebView.loadUrl(url)
        x5WebView.addJavascriptInterface(object : WebViewJavaScriptFunction {
            @JavascriptInterface
            override fun onJsFunctionCalled(tag: String?) {

            }

        }, "Android")
        // onReceivedTitle fires for each page the view loads, so the title follows in-page
        // navigation too.
        x5WebView.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                findViewById<TextView>(R.id.title_text).text = title
            }
        })
    }

    /**
     * The view goes back while it has history, and the activity closes once the history is
     * exhausted.
     */
    override fun onBackPressed() {
        if (x5WebView.canGoBack()) {
            x5WebView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
