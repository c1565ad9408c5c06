// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: no real ads; loads and shows report through the listeners.
package com.bytedance.sdk.openadsdk;

/**
 * 广告加载类型
 */
public enum TTAdLoadType {
    // 预加载
    PRELOAD
}
