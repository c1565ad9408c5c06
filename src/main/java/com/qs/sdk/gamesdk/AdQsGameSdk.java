/*
 * Process-wide entry object for the game SDK. jzInitGame must run first. It keeps the application
 * context, switches JzLog, stores the ad config in SdkConfig, and saves every AdInfo plus the
 * client id, secret and host through PrefsStore. It then reports code 0 to the optional callback.
 * jzShowGameView records the app key in SdkConfig and starts GameActivity from the context
 * jzInitGame stored. The static callback fields are set by the host and shared by the SDK's
 * screens.
 */
package com.qs.sdk.gamesdk;

import android.content.Context;
import android.content.Intent;

import com.qs.sdk.gamesdk.callback.JzGDTUnifiedBannerADListenerCallBack;
import com.qs.sdk.gamesdk.callback.JzGDTUnifiedInterstitialADListenerCallBack;
import com.qs.sdk.gamesdk.callback.JzTTBannerAdListenerCallBack;
import com.qs.sdk.gamesdk.callback.JzTTFullVideoAdListenerCallBack;
import com.qs.sdk.gamesdk.callback.JzTTInterAdListenerCallBack;
import com.qs.sdk.gamesdk.callback.JzTTRewardVideoAdListenerCallBack;
import com.qs.sdk.gamesdk.callback.JzTTSplashListenerCallBack;

/**
 * SDK 入口：保存宿主的广告配置，打开游戏中心
 */
public class AdQsGameSdk {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AdQsGameSdk instance = null;

    // 宿主设置的广告回调，各页面打开时读取
    public static JzTTInterAdListenerCallBack ttInterCallBack;
    public static JzGDTUnifiedBannerADListenerCallBack gdtBannerCallBack;
    public static JzGDTUnifiedInterstitialADListenerCallBack gdtInterstitialCallBack;
    public static JzTTRewardVideoAdListenerCallBack ttRewardVideoCallBack;
    public static JzTTFullVideoAdListenerCallBack ttFullVideoCallBack;
    public static JzTTBannerAdListenerCallBack ttBannerCallBack;
    public static JzTTSplashListenerCallBack ttSplashCallBack;

    private Context context;

    private AdQsGameSdk() {}

    public static AdQsGameSdk getInstance() {
        if (instance == null) {
            synchronized (AdQsGameSdk.class) {
                if (instance == null) {
                    instance = new AdQsGameSdk();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化：保存广告位（按 advertiserId）与 clientId/clientSecret/host，isDebug 控制日志
     */
    public void jzInitGame(Context context, GameAdInfo gameAdInfo, IJzInitGameSdkCallback callback, boolean isDebug) {
        // The application context is kept instead of the caller's, so holding it for the life of
        // the process ties up no Activity.
        this.context = context.getApplicationContext();
        // Set before the log call below, so that call already follows isDebug.
        JzLog.setEnabled(isDebug);
        SdkConfig.gameAdInfo = gameAdInfo;
        SdkConfig.clientSecret = gameAdInfo.getClientSecret();
        for (AdInfo info : gameAdInfo.getAdInfoList()) {
            PrefsStore.saveAdInfo(this.context, info);
        }
        PrefsStore.saveClientId(this.context, gameAdInfo.getClientId());
        PrefsStore.saveClientSecret(this.context, gameAdInfo.getClientSecret());
        PrefsStore.saveHost(this.context, gameAdInfo.getHost());
        JzLog.log("jzInitGame " + gameAdInfo);
        if (callback != null) {
            callback.jzInitGameSdkCallback(new JzMessage(0, "初始化成功"));
        }
    }

    /**
     * 打开游戏中心（GameActivity 没有 url 时自己请求 InitList）
     */
    public void jzShowGameView(String appKey) {
        SdkConfig.appKey = appKey;
        Intent intent = new Intent(context, GameActivity.class);
        // Required because the stored context is the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", ""); // 游戏中心本身没有游戏ID（日志的 infoid 为空）
        context.startActivity(intent);
    }
}
