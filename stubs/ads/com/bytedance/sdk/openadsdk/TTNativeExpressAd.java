// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: no real ads; loads and shows report through the listeners.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 模板广告（banner / 插屏）：渲染成功时交出一个空白的广告视图；
 * banner 视图挂到窗口上时报展示，插屏在 showInteractionExpressAd 时报展示
 */
public final class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    // 广告交互类型：落地页
    private static final int INTERACTION_TYPE = 3;

    private final AdSlot slot;
    private final View adView;
    private ExpressAdInteractionListener listener;
    // 轮播间隔（毫秒）
    private int slideIntervalTime;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        this.adView = new FrameLayout(context);
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                listener.onAdShow(view, INTERACTION_TYPE);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setSlideIntervalTime(int slideIntervalTime) {
        // The interval is stored but never read, so the blank view never rotates.
        this.slideIntervalTime = slideIntervalTime;
    }

    public void render() {
        // Rendering never fails here and reports the requested express size as the rendered size;
        // the real SDK can call onRenderFail.
        TTAdSdk.post(() -> listener.onRenderSuccess(adView, slot.expressWidth, slot.expressHeight));
    }

    public void showInteractionExpressAd(Activity activity) {
        TTAdSdk.post(() -> listener.onAdShow(adView, INTERACTION_TYPE));
    }
}
