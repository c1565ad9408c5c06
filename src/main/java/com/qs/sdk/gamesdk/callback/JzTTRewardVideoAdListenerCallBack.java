package com.qs.sdk.gamesdk.callback;

public abstract interface JzTTRewardVideoAdListenerCallBack {
    
    public abstract void onRewardVerify(String result);

    public abstract void onVideoError();

    public abstract void onAdVideoBarClick();

    public abstract void onRewardVideoCached();

    public abstract void onRewardVideoAdLoad();

    public abstract void onRewardVideoError(int code, String message);

    public abstract void onSkippedVideo();

    public abstract void onVideoComplete();

    public abstract void onAdShow();

    public abstract void onAdClose();
    
}
