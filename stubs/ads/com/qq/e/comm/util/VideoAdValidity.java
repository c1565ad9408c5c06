// Stand-in for the Tencent GDT ad SDK (com.qq.e.*), which no registry serves: no real ads; loads and shows report through the listeners.
package com.qq.e.comm.util;

/**
 * 视频广告是否可展示
 */
public enum VideoAdValidity {
    // 可以展示
    VALID,
    // 已经展示过
    SHOWED,
    // 已过期
    OVERDUE,
    // 还没有加载好的广告
    NONE_CACHE
}
