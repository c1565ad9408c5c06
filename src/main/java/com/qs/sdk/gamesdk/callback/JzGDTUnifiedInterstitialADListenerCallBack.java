/*
 * Declares seven callbacks for interstitial ad events; only onIntersNoAD carries data, an error
 * string.
 */
package com.qs.sdk.gamesdk.callback;

public interface JzGDTUnifiedInterstitialADListenerCallBack {
    void onIntersADReceive();

    void onIntersADExposure();

    void onIntersNoAD(String error);

    void onIntersADClicked();

    void onIntersADLeftApplication();

    void onIntersADClosed();

    void onIntersADOpened();
}
