package com.qs.sdk.gamesdk.callback;

// 宿主的广点通 Banner 回调：各页面只保存它，不调用任何方法
public interface JzGDTUnifiedBannerADListenerCallBack {
}
