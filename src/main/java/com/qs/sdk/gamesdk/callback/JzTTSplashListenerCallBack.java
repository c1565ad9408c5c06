/*
 * Declares three splash ad callbacks; only onTTSplashError carries data, a numeric code and a
 * message.
 */
package com.qs.sdk.gamesdk.callback;

public interface JzTTSplashListenerCallBack {
    void onTTSplashError(int code, String message);

    void onTTSplashSplashAdLoad();

    void onTTSplashTimeout();
}
