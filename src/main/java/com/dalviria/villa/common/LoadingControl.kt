/*
 * Keeps one app-wide loading dialog: show replaces any current dialog, and close dismisses it from
 * any thread.
 */
package com.dalviria.villa.common

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.dalviria.villa.componement.DialogLoading

/**
 * @instructions 全局加载框控制
 */
object LoadingControl {

    private var loadingDialog: DialogLoading? = null
    private var mActivity: Activity? = null
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * @instructions 显示加载框（在主线程调用）
     */
    fun show(context: Context) {
        // A finishing or destroyed activity cannot host a new dialog window, so the call is
        // ignored.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        dismissDialog()
        // A non-activity context leaves mActivity null, and the destroyed check in dismissDialog
        // then passes.
        mActivity = context as? Activity
        loadingDialog = DialogLoading.Builder(context).setCancelable(true).create()
        loadingDialog?.show()
    }

    /**
     * @instructions 关闭加载框，网络线程中调用时切回主线程
     */
    fun close() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissDialog()
        } else {
            mHandler.post {
                dismissDialog()
            }
        }
    }

    private fun dismissDialog() {
        val dialog = loadingDialog
        // 页面已销毁时窗口已随之移除，不再关闭
        if (dialog != null && dialog.isShowing && mActivity?.isDestroyed != true) {
            dialog.dismiss()
        }
        // Both references are cleared even when dismiss was skipped, so a second close does
        // nothing.
        loadingDialog = null
        mActivity = null
    }
}
