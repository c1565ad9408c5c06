// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: no real ads; loads and shows report through the listeners.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * 全屏视频广告：展示时依次回调 展示、播放完成、关闭
 */
public final class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        TTAdSdk.post(() -> {
            // A skip or bar click is never reported.
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}
