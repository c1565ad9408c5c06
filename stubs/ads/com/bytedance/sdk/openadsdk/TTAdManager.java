// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: no real ads; loads and shows report through the listeners.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * 穿山甲广告管理器
 */
public final class TTAdManager {

    TTAdManager() {
    }

    /**
     * 创建加载广告用的 TTAdNative
     */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * 真 SDK 在这里申请读取设备信息的权限；替身不读设备信息，没有要申请的权限
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
