// Stand-in for the Tencent GDT ad SDK (com.qq.e.*), which no registry serves: no real ads; loads and shows report through the listeners.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * 开屏广告：拉取成功后把一个空白广告视图放进容器，回调 加载、展示、曝光，
 * 每秒回调剩余时间，5 秒后回调结束；广告位ID为空时报没有广告
 */
public class SplashAD {
    // 开屏倒计时（毫秒）
    private static final long SHOW_TIME = 5000;
    // 广告有效期（毫秒）
    private static final long EXPIRE_TIME = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    /**
     * fetchDelay is ignored and the ad loads at once, while the GDT SDK treats it as the fetch
     * timeout.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "广告位ID为空"));
                return;
            }
            listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_TIME);
            container.addView(new View(activity), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            listener.onADExposure();
            tick(SHOW_TIME);
        });
    }

    // 倒计时：每秒报一次剩余时间，到 0 报结束
    private void tick(long left) {
        if (left <= 0) {
            listener.onADDismissed();
            return;
        }
        listener.onADTick(left);
        handler.postDelayed(() -> tick(left - 1000), 1000);
    }
}
