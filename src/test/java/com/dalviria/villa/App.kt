/*
 * Drives the app under Robolectric as a user would. launch() reads the launcher intent, and open()
 * builds each activity and pushes its controller onto a stack whose last entry is the visible
 * page. run() and until() advance the main looper in 100 ms steps while background threads run in
 * real time. After every step, follow() opens the intents the app started and unwinds finished
 * pages. The view helpers look in a showing dialog before the page, and tap, tapId and type end by
 * running the looper.
 */
package com.dalviria.villa

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * 测试和启动共用的驱动：像手机一样从桌面图标启动应用，跟着应用自己发出的 Intent 打开下一页，点按、输入、读屏幕上的字。
 */
class App {
    /**
     * Controllers in opening order. follow() never removes the last remaining one, so once
     * anything is open, top always has a page to return.
     */
    val stack = mutableListOf<ActivityController<out Activity>>()
    val app get() = RuntimeEnvironment.getApplication()
    val top: Activity get() = stack.last().get()

    /** 从清单里找到桌面入口并启动 */
    fun launch(): App {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        open(intent)
        return this
    }

    /** 按应用发出的 Intent 打开一页 */
    fun open(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // The page underneath is paused and stopped like a covered activity. One that is already
        // finishing is left for follow() to destroy.
        stack.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
        val c = Robolectric.buildActivity(cls, intent)
        stack.add(c)
        // setup() runs create, start and resume and makes the window visible, so the views exist
        // when open returns.
        c.setup()
        return c.get()
    }

    /** 主线程走 ms 毫秒（每 100 毫秒一步），网络线程照真实时间跑；跟上新开的页、关掉已结束的页 */
    fun run(ms: Long = 300): App {
        var left = ms
        while (left > 0) {
            // Looper time is virtual, and the short real sleep gives network threads time to
            // deliver. ms is used up 100 at a time, so run(250) takes three steps, or 300 ms of
            // looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(15)
            follow()
            left -= 100
        }
        return this
    }

    /** 等到条件成立（网络应答要真实时间），最多 timeout 毫秒 */
    fun until(timeout: Long = 8000, what: () -> Boolean): App {
        // The deadline is wall-clock time. The condition is tested before each 100 ms step, so a
        // condition that is already true returns without running the looper.
        val end = System.currentTimeMillis() + timeout
        while (!what()) {
            if (System.currentTimeMillis() > end) throw AssertionError("等不到：屏幕是 " + screen())
            run(100)
        }
        return this
    }

    fun follow() {
        while (true) {
            // Drains every pending started intent. Intents aimed at another package are taken off
            // the queue and dropped.
            val next = shadowOf(app).nextStartedActivity ?: break
            if (next.component?.packageName == app.packageName) open(next)
        }
        // Finished pages below the top are destroyed at once. A finished top is popped in the loop
        // below, so the page it uncovers is restarted and resumed as on a device.
        stack.filter { it !== stack.last() && it.get().isFinishing }.forEach { it.destroy(); stack.remove(it) }
        while (stack.size > 1 && stack.last().get().isFinishing) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.last().restart().resume()
        }
    }

    /**
     * Only the latest dialog counts, and only while it is showing.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** 当前可见的根：正在显示的对话框优先，其次是页面 */
    fun roots(): List<View> = listOfNotNull(dialog()?.window?.decorView, top.window.decorView)

    fun views(root: View = top.window.decorView): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            // Hidden subtrees are skipped, so text and taps see only what is on screen. Adapter
            // views contribute just the rows currently laid out as children.
            if (v.visibility != View.VISIBLE) return
            out.add(v)
            if (v is ViewGroup && v !is AdapterView<*>) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            if (v is AdapterView<*>) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun texts(): List<String> = roots().flatMap { views(it) }.filterIsInstance<TextView>()
        .map { it.text.toString().trim() }.filter { it.isNotEmpty() }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun screen(): String = top.javaClass.simpleName + " " + texts() + (toast()?.let { " 提示：$it" } ?: "")

    /** 点屏幕上写着 text 的控件（文字里的链接也算） */
    fun tap(text: String): App {
        for (root in roots()) {
            val tv = views(root).filterIsInstance<TextView>()
            // Within a root, an exact trimmed match wins over a link inside longer text. Otherwise
            // the clickable span at the first occurrence of the text is fired.
            tv.firstOrNull { it.text.toString().trim() == text }?.let { clickUp(it); return run() }
            for (t in tv) {
                val s = t.text as? Spanned ?: continue
                val at = s.toString().indexOf(text)
                if (at < 0) continue
                s.getSpans(at, at + 1, ClickableSpan::class.java).firstOrNull()?.let { it.onClick(t); return run() }
            }
        }
        throw AssertionError("屏幕上没有「$text」：" + screen())
    }

    /** 点 id 名为 name 的控件 */
    fun tapId(name: String): App {
        clickUp(find(name))
        return run()
    }

    private fun clickUp(v: View) {
        var x: View? = v
        // The click goes to the nearest ancestor with a listener, so tapping a label inside a
        // clickable row reaches the row.
        while (x != null && !x.hasOnClickListeners()) x = x.parent as? View
        // 没有监听器时点最近的可点控件（标签页的 TabView 自己处理点按）
        if (x == null) { x = v; while (!x!!.isClickable && x.parent is View) x = x.parent as View }
        x.performClick()
    }

    fun <T : View> find(name: String): T {
        // The id is resolved by name at run time, and the showing dialog is searched before the
        // page.
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        for (root in roots()) root.findViewById<T>(id)?.let { return it }
        throw AssertionError("没有 id $name：" + screen())
    }

    fun type(name: String, text: String): App {
        find<EditText>(name).setText(text)
        return run(100)
    }
}
