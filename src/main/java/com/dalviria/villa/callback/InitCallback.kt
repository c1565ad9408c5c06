/*
 * Re-declares the ad SDK's init success and failure callbacks as an app interface.
 */
package com.dalviria.villa.callback

import com.bytedance.sdk.openadsdk.TTAdSdk

interface InitCallback: TTAdSdk.InitCallback {
    override fun success()
    override fun fail(code: Int, msg: String?)
}
