/*
 * Shows a long, centered toast with the given text, restyled with the toast_bg_color background
 * and whiteColor text.
 */
package com.dalviria.villa.componement

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.dalviria.villa.R

class MyToast(context: Context) {

    var mContext:Context = context

    fun show(string: String){
        val toast = Toast.makeText(mContext, string, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER,0,0)
        // toast.view may be null. In that case the safe calls skip the custom background and text
        // color, and the default toast is shown.
        toast.view?.setBackgroundResource(R.drawable.toast_bg_color)
        val textview = toast.view?.findViewById<TextView>(android.R.id.message)
        textview?.setTextColor(ContextCompat.getColor(mContext, R.color.whiteColor))
        toast.show()
    }

}
