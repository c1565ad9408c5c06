package com.dalviria.villa

import android.content.DialogInterface

object PkActivityDialogStopClosure : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Any button just dismisses; a null dialog throws.
        dialog!!.dismiss()
    }
}
