/*
 * Shows a dialog inside the layout: a RelativeLayout that inflates dialog_box into itself and
 * toggles its own visibility instead of opening a window. showDialog stores the texts and binds
 * them and the button handlers through renderDialog. It then makes the view visible and stores the
 * callback. Cancel hides the view through closeDialog, while OK passes 1 to the callback and
 * leaves the view visible.
 */
package com.dalviria.villa.componement

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalviria.villa.R

class DialogCommon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {
    var type: String = ""
    var title: String = ""
    var content: String = ""
    var view: View? = null
    var mActivity: Activity? = null
    var callback: ((Any) -> Unit)? = null

    init {
        // Because this is passed as the root, inflate attaches the layout and returns this same
        // view. Changing view's visibility therefore shows or hides the whole component.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_box, this)
    }

    private fun renderDialog() {
        view?.findViewById<TextView>(R.id.dialog_title)?.apply {
            text = title
        }
        view?.findViewById<TextView>(R.id.dialog_content)?.apply {
            text = content
        }
        view?.findViewById<Button>(R.id.dialog_cancel)?.apply {
            setOnClickListener(object : OnClickListener{
                override fun onClick(view: View?) {
                    closeDialog()
                }
            })
        }
        view?.findViewById<Button>(R.id.dialog_ok)?.apply {
            setOnClickListener(object : OnClickListener{
                override fun onClick(view: View?) {
                    // The callback is read at click time, so the assignment at the end of
                    // showDialog is already in place by then.
                    callback!!.invoke(1)
                }

            })
        }
    }

    fun showDialog(activity: Activity, title: String, content: String, type: String, callback: (Any) -> Unit) {
        mActivity = activity
        this.title = title
        this.content = content
        this.type = type

        renderDialog()

        view?.visibility = View.VISIBLE
        this.callback = callback
    }

    fun closeDialog() {
        view?.visibility = View.GONE
    }


}
