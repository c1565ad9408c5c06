package com.qs.sdk.gamesdk.callback;

public interface JzTTSplashListenerCallBack {
    void onTTSplashError(int i, String s);

    void onTTSplashSplashAdLoad();

    void onTTSplashTimeout();
}
