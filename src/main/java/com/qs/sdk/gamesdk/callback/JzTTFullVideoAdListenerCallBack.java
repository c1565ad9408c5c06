package com.qs.sdk.gamesdk.callback;

public abstract interface JzTTFullVideoAdListenerCallBack {
    
    public abstract void onFullScreenVideoCached();

    public abstract void onSkippedVideo();

    public abstract void onVideoComplete();

    public abstract void onAdShow();

    public abstract void onAdVideoBarClick();

    public abstract void onFullScreenVideoAdLoad();

    public abstract void onError(int code, String message);

    public abstract void onAdClose();
    
}
