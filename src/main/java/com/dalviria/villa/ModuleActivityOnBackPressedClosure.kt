/*
 * Dialog button listener whose only action is to close the dialog.
 */
package com.dalviria.villa

import android.content.DialogInterface

object ModuleActivityOnBackPressedClosure : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
