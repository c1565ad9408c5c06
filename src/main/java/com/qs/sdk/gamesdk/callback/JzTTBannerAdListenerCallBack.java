/*
 * Declares two banner ad callbacks: onTTBannerError takes a numeric code and a message, and the
 * other takes no arguments.
 */
package com.qs.sdk.gamesdk.callback;

public interface JzTTBannerAdListenerCallBack {
    void onTTBannerError(int code, String message);

    void onTTBannerNativeExpressAdLoad();
}
