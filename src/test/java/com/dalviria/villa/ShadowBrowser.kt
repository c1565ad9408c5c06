/*
 * Replaces the system WebView under Robolectric by fetching pages over HTTP and keeping their HTML
 * in pages, keyed by URL. loadUrl and tapLink both go through navigate. navigate fetches on a new
 * thread and posts the history push and client callbacks to the main looper, so a test must run
 * the looper before a page exists. current() looks the HTML up by the shadow's originalUrl.
 * tapLink and tapButton search that HTML with regexes and throw AssertionError when nothing
 * matches.
 */
package com.dalviria.villa

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import java.net.URL
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView

/**
 * 系统 WebView 在 Robolectric 里没有浏览器内核（X5 没有内核时退回的就是它）。这个影子替它做浏览器的事：
 * 从替身服务器取页面，按页面的 <title> 报标题，记前进后退；点页面里的链接先问 WebViewClient 要不要接管；
 * 按钮的 onclick 只认 "接口名.方法('参数')"，按系统 JS 桥的规则调用（实现方法上要有 @JavascriptInterface）。
 */
@Implements(WebView::class)
class ShadowBrowser : ShadowWebView() {
    @RealObject
    private lateinit var view: WebView
    private val pages = HashMap<String, String>() // 网址 -> 页面 HTML

    // loadUrl(url) 也走到这里
    @Implementation
    override fun loadUrl(url: String?, headers: MutableMap<String, String>?) {
        super.loadUrl(url, headers)
        // url!! throws on a null URL before any fetch starts.
        navigate(url!!)
    }

    /** 后退时浏览器重新显示上一页，也重新报它的标题 */
    @Implementation
    override fun goBack() {
        super.goBack()
        // The title is read from the stored HTML of the entry that is now current. A page without
        // a title tag reports its URL.
        webChromeClient?.onReceivedTitle(view, title(current()))
    }

    /** 点页面上写着 text 的链接 */
    fun tapLink(text: String) {
        val href = Regex("<a href=\"([^\"]*)\">${Regex.escape(text)}</a>").find(current())?.groupValues?.get(1)
            ?: throw AssertionError("页面上没有链接「$text」")
        // A relative href resolves against the page URL, e.g. href "b.html" on .../a/x.html gives
        // .../a/b.html.
        val url = URL(URL(originalUrl), href).toString()
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        // 没有 WebViewClient 或它接管时，页面不在本视图里打开
        if (webViewClient?.shouldOverrideUrlLoading(view, request) == false) navigate(url)
    }

    /** 点页面上写着 text 的按钮：执行它的 onclick */
    fun tapButton(text: String) {
        // Only an onclick of the form name.method('arg') with one single-quoted argument matches.
        // Any other form is reported as a missing button.
        val call = Regex("<button onclick=\"(\\w+)\\.(\\w+)\\('([^']*)'\\)\">${Regex.escape(text)}</button>").find(current())
            ?: throw AssertionError("页面上没有按钮「$text」")
        val (name, method, arg) = call.destructured
        val target = getJavascriptInterface(name) ?: throw AssertionError("页面里没有 $name（ReferenceError）")
        // Only public methods are searched. The first one with that name and the annotation gets
        // the string argument unchanged.
        val function = target.javaClass.methods.find { it.name == method && it.isAnnotationPresent(JavascriptInterface::class.java) }
            ?: throw AssertionError("$name.$method 不是函数（TypeError：方法没有 @JavascriptInterface）")
        function.invoke(target, arg)
    }

    /**
     * Empty while a page is still loading, so link and button searches on it fail.
     */
    private fun current(): String = pages[originalUrl] ?: ""

    private fun title(html: String): String = Regex("<title>(.*?)</title>").find(html)?.groupValues?.get(1) ?: originalUrl

    // 在网络线程取页面，回到主线程显示：记入历史，回调开始、标题、结束
    private fun navigate(url: String) {
        Thread {
            // Blocking read off the main thread. If it throws, the exception stays on this thread
            // and the page never appears.
            val html = URL(url).openStream().use { it.readBytes().toString(Charsets.UTF_8) }
            Handler(Looper.getMainLooper()).post {
                // The page is stored before the callbacks run, so the title lookup and later taps
                // can find it.
                pages[url] = html
                pushEntryToHistory(url)
                webViewClient?.onPageStarted(view, url, null)
                webChromeClient?.onReceivedTitle(view, title(html))
                webViewClient?.onPageFinished(view, url)
            }
        }.start()
    }
}
