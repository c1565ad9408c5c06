// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: no real ads; loads and shows report through the listeners.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 穿山甲 SDK 入口：初始化与广告管理器
 */
public final class TTAdSdk {

    /**
     * 初始化结果回调
     */
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /**
     * 初始化：没有应用ID时报失败，否则报成功（像真 SDK 一样在主线程回调）
     */
    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        // Nothing is initialized here; only the appId is checked.
        post(() -> {
            if (TextUtils.isEmpty(adConfig.appId)) {
                callback.fail(4000, "应用ID为空");
            } else {
                callback.success();
            }
        });
    }

    // 回调都放到主线程的消息队列里执行
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
