/*
 * Holds integer constants naming two ad platforms: OPEN_AD is 1 and GDT_AD is 2.
 */
package com.dalviria.villa.adconfig

/**
 * 广告平台类型
 */
object AdPlatform {
    const val OPEN_AD: Int = 1
    const val GDT_AD: Int = 2
}
