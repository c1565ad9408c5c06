/*
 * Builds loading dialogs: Builder collects options through chainable setters, each of which
 * returns the same Builder, and create assembles a DialogLoading from the loading_dialog layout.
 * create loads the loading drawable into loading_img via Glide and applies the AppCompat dialog
 * overlay theme. It also makes the window background transparent, so only the layout is visible.
 */
package com.dalviria.villa.componement

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dalviria.villa.R

open class DialogLoading : Dialog {


    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    class Builder(private val context: Context) {

        private var message: String? = null
        private var isShowMessage = true
        // By default the dialog can be cancelled with back but not by touching outside it.
        private var isCancelable = true
        private var isCancelOutside = false

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setShowMessage(isShowMessage: Boolean): Builder {
            this.isShowMessage = isShowMessage
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder {
            this.isCancelable = isCancelable
            return this
        }

        fun setCancelOutside(isCancelOutside: Boolean): Builder {
            this.isCancelOutside = isCancelOutside
            return this
        }

        fun create(): DialogLoading {
            val inflater = LayoutInflater.from(context)
            // Inflated with no parent; setContentView then attaches it to the dialog.
            val layout = inflater.inflate(R.layout.loading_dialog, null)
            Glide.with(context).load(R.drawable.loading).into(layout.findViewById<ImageView>(R.id.loading_img))
            val loadingDialog = DialogLoading(context, R.style.ThemeOverlay_AppCompat_Dialog)
            loadingDialog.setContentView(layout)
            loadingDialog.setCancelable(isCancelable)
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside)

            val window = loadingDialog.window
            // window can be null, so the transparent background is applied only when a window
            // exists.
            window?.setBackgroundDrawableResource(android.R.color.transparent)

            return loadingDialog
        }
    }
}
