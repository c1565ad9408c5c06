/*
 * Declares eight full-screen video ad callbacks; only onError carries data, a numeric code and a
 * message.
 */
package com.qs.sdk.gamesdk.callback;

public interface JzTTFullVideoAdListenerCallBack {
    
    void onFullScreenVideoCached();

    void onSkippedVideo();

    void onVideoComplete();

    void onAdShow();

    void onAdVideoBarClick();

    void onFullScreenVideoAdLoad();

    void onError(int code, String message);

    void onAdClose();
    
}
