/*
 * Subclass of SwipeRefreshLayout that adds no behaviour and offers only the single Context
 * constructor.
 */
package com.dalviria.villa.refresh

import android.content.Context

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class MyRefreshLayout(context: Context) : SwipeRefreshLayout(context) {

}
