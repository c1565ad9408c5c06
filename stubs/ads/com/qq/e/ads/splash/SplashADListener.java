// Stand-in for the Tencent GDT ad SDK (com.qq.e.*), which no registry serves: no real ads; loads and shows report through the listeners.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * 开屏广告回调
 */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
