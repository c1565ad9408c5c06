/*
 * Touch listener that consumes every touch while Domain.fragmentName equals "pk" and otherwise
 * lets the view handle it.
 */
package com.dalviria.villa

import android.view.MotionEvent
import android.view.View

import com.dalviria.villa.common.Domain

object ModuleActivityInitTabDataAndRenderClosure : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        // Returning true marks the event as handled, so the view's own touch handling does not
        // run.
        if (Domain.fragmentName == "pk") {
            return true
        }
        return false;
    }
}
