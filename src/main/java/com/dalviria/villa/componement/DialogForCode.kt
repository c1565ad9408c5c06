/*
 * Provides a dialog view that inflates code_dialog into itself, shows the code_img drawable
 * through Glide and uses an icon font for its close control. showView makes it visible and runs
 * AnimationControl.alphaScale with "show" on the box. Closing runs it with "hide" and then sets
 * the view to GONE after 200 ms.
 */
package com.dalviria.villa.componement

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dalviria.villa.R
import com.dalviria.villa.animation.AnimationControl

class DialogForCode: RelativeLayout {
    var view: View? = null
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadView()
    }

    private fun loadView() {
        view = LayoutInflater.from(context).inflate(R.layout.code_dialog, this)

        // 引入图标字体
        val iconfont = Typeface.createFromAsset(context.assets, "iconfont/iconfont.ttf")
        // The font must exist at iconfont/iconfont.ttf in assets, or createFromAsset fails.
        view?.findViewById<TextView>(R.id.close_dialog)?.typeface = iconfont

        // findViewById on this finds the image because inflate attached the layout to this view.
        Glide.with(getContext()).load(R.drawable.code_img).into(findViewById<ImageView>(R.id.code_img))

        view?.findViewById<TextView>(R.id.close_dialog)?.setOnClickListener {
            // 关闭弹框
            hideView()
        }
    }

    fun showView() {
        view?.visibility = View.VISIBLE

        view?.findViewById<LinearLayout>(R.id.argument_dialog_box)?.let { AnimationControl.alphaScale(it,"show") }
    }

    private fun hideView() {
        view?.findViewById<LinearLayout>(R.id.argument_dialog_box)?.let { AnimationControl.alphaScale(it,"hide") }
        // The 200 ms delay lets the hide animation run before the view goes GONE. It needs a
        // looper on the calling thread.
        Handler(Looper.myLooper()!!).postDelayed({
            view?.visibility = View.GONE
        },200)
    }

}
