/*
 * Formats the current moment as year-month-day hour:minute:second.millisecond text in 24-hour
 * time, using a new formatter on each call.
 */
package com.dalviria.villa.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @instructions 时间格式化
 */
class DateFormatSelf {

    /**
     * @instructions 当前完整时间（到毫秒）
     */
    fun getTimeDateAll(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(Date())
    }
}
