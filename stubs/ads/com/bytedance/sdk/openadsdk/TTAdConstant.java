// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: no real ads; loads and shows report through the listeners.
package com.bytedance.sdk.openadsdk;

/**
 * 穿山甲常量：视频播放方向
 */
public final class TTAdConstant {
    // 竖屏
    public static final int VERTICAL = 1;
    // 横屏
    public static final int HORIZONTAL = 2;

    private TTAdConstant() {
    }
}
