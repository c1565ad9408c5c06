/*
 * Builds a confirm dialog from the dialog_confirm layout. Each Builder setter returns the builder
 * for chaining. create inflates the layout and fills in the title and message only when they are
 * non-null and accepted by CommonMethods.isNotEmptyString. It then wires both buttons to the
 * callback and wraps the layout in a DialogConfirm that uses the AppCompat dialog overlay theme.
 * Neither button dismisses the dialog, so the callback decides what happens to it.
 */
package com.dalviria.villa.componement

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.dalviria.villa.R
import com.dalviria.villa.common.CommonMethods

class DialogConfirm : Dialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) :
            super(context, cancelable, cancelListener)


    class Builder(private val context: Context) {
        private var title: String? = null
        private var message: String? = null
        // By default the back button cancels the dialog and touches outside it do not.
        private var isCancelable: Boolean = true
        private var isCancelOutside: Boolean = false
        private var isShowMessage: Boolean = true

        fun setTitle(title: String?) = apply { this.title = title }

        fun setMessage(message: String?) = apply { this.message = message }

        fun setShowMessage(isShowMessage: Boolean) = apply { this.isShowMessage = isShowMessage }

        fun setCancelable(isCancelable: Boolean) = apply { this.isCancelable = isCancelable }

        fun setCancelOutside(isCancelOutside: Boolean) = apply { this.isCancelOutside = isCancelOutside }

        fun create(callback: (Int) -> Unit): DialogConfirm {

            val inflater = LayoutInflater.from(context)
            @SuppressLint("InflateParams") val layout: View = inflater.inflate(R.layout.dialog_confirm, null)

            if (this.title?.let { CommonMethods.isNotEmptyString(it) } == true) {
                layout.findViewById<TextView>(R.id.confirm_title)
                    .text = this.title
            }
            // Hiding the message does not stop it from being set below. The text is assigned but
            // stays invisible.
            if (!this.isShowMessage) {
                layout.findViewById<TextView>(R.id.confirm_content).visibility = View.GONE
            }
            if (this.message?.let { CommonMethods.isNotEmptyString(it) } == true) {
                layout.findViewById<TextView>(R.id.confirm_content)
                    .text = this.message
            }

            layout.findViewById<Button>(R.id.confirm_cancel)
                .setOnClickListener {
                    // The callback receives 0 for cancel and 1 for OK.
                    callback(0)
                }

            layout.findViewById<Button>(R.id.confirm_ok)
                .setOnClickListener {
                    callback(1)
                }

            val dialog = DialogConfirm(context, R.style.ThemeOverlay_AppCompat_Dialog)
            dialog.setContentView(layout)
            dialog.setCancelable(isCancelable)
            dialog.setCanceledOnTouchOutside(isCancelOutside)
            if (dialog.window != null) {
                // A transparent window background means only the layout's own background is drawn.
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            }

            return dialog
        }
    }
}
