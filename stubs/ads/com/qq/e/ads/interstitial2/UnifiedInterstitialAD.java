// Stand-in for the Tencent GDT ad SDK (com.qq.e.*), which no registry serves: no real ads; loads and shows report through the listeners.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

/**
 * 插屏广告：加载成功回调 收到广告、缓存、渲染成功；展示时回调 打开、曝光、关闭。
 * 广告位ID为空时报没有广告
 */
public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean shown;
    private VideoOption videoOption;
    private int minVideoDuration;
    private int maxVideoDuration;
    private int videoPlayPolicy;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "广告位ID为空"));
                return;
            }
            loaded = true;
            shown = false;
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public void show() {
        shown = true;
        // Open, exposure and close all arrive on one main-loop turn and show() never checks
        // isValid, whereas the real ad stays open until the user closes it.
        handler.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        });
    }

    /**
     * 关闭：还没送出的回调不再送出
     */
    public void close() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 销毁：不再送出回调，广告不能再展示
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
    }

    /**
     * These video settings are stored but never read, so they change no callback.
     */
    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMinVideoDuration(int minVideoDuration) {
        this.minVideoDuration = minVideoDuration;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
        this.videoPlayPolicy = videoPlayPolicy;
    }
}
