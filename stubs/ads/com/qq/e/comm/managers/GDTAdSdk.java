// Stand-in for the Tencent GDT ad SDK (com.qq.e.*), which no registry serves: no real ads; loads and shows report through the listeners.
package com.qq.e.comm.managers;

import android.content.Context;

/**
 * 优量汇 SDK 入口
 */
public final class GDTAdSdk {

    // 初始化时给的应用ID；替身不向网络请求广告，加载成败只看广告位ID
    private static String appId;

    private GDTAdSdk() {
    }

    public static void init(Context context, String id) {
        appId = id;
    }
}
