/*
 * Declares ten reward video ad callbacks; onRewardVerify receives a result string and
 * onRewardVideoError a numeric code and message, while the rest take no arguments.
 */
package com.qs.sdk.gamesdk.callback;

public interface JzTTRewardVideoAdListenerCallBack {
    
    void onRewardVerify(String result);

    void onVideoError();

    void onAdVideoBarClick();

    void onRewardVideoCached();

    void onRewardVideoAdLoad();

    void onRewardVideoError(int code, String message);

    void onSkippedVideo();

    void onVideoComplete();

    void onAdShow();

    void onAdClose();
    
}
