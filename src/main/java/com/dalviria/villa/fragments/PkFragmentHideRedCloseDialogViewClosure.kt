/*
 * A stateless dialog button listener shared as one object: any click dismisses the dialog.
 */
package com.dalviria.villa.fragments

import android.content.DialogInterface

internal object PkFragmentHideRedCloseDialogViewClosure : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
