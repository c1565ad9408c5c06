package com.dalviria.villa.adconfig

/**
 * 广告平台反馈的广告状态
 */
object AdStatusValue {
    /**
     * SHOW_VIDEO is 0, and receivers compare raw Ints, so all seven values must stay distinct.
     */
    const val COMPLETE_VIDEO: Int = 1 // 广告播放完成
    const val SKIP_VIDEO: Int = 2 // 视频跳过
    const val SHOW_VIDEO: Int = 0 // 广告视频开始播放
    const val CLOSE_VIDEO: Int = 3 // 广告被用户主动关闭
    const val ERROR_VIDEO: Int = 4 // 播放失败
    const val CLICK_VIDEO: Int = 5 // 视频下载bar被点击
    const val EXPOSE_VIDEO: Int = 6 // 广告曝光
}
