/*
 * Declares a banner ad manager built from a context and a callback that receives feedback values.
 */
package com.dalviria.villa.adconfig

import android.content.Context

class AdBannerManage(context: Context, callback: (feedback: Any) -> Unit)
