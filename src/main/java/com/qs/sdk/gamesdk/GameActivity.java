/*
 * Hosts an H5 game page in a WebView and lets that page request and show ads from the TTAdSdk and
 * com.qq.e ad libraries. The page address comes from the launching intent or, when that is empty,
 * from an init HTTP request whose result passes through initCallback and handler messages 21, 40
 * and 43 before the page loads. The page calls the JsBridge registered as AndroidWebView; those
 * calls store parsed data in fields such as openAdInfo and openGameInfo and post numbered messages
 * to the main-looper handler, which picks an ad path by advertiserId and adType. Ad listeners keep
 * loaded ads in shared fields, report outcomes back into the page by loading
 * javascript:jsOpenAdCallback with a status code, and forward events to optional host callbacks. A
 * loading layer with a timer-driven progress bar covers the page until the page calls
 * closeLoadingView.
 */
package com.qs.sdk.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;
import com.qs.sdk.gamesdk.callback.JzGDTUnifiedBannerADListenerCallBack;
import com.qs.sdk.gamesdk.callback.JzGDTUnifiedInterstitialADListenerCallBack;
import com.qs.sdk.gamesdk.callback.JzTTBannerAdListenerCallBack;
import com.qs.sdk.gamesdk.callback.JzTTFullVideoAdListenerCallBack;
import com.qs.sdk.gamesdk.callback.JzTTRewardVideoAdListenerCallBack;
import com.qs.sdk.gamesdk.callback.JzTTSplashListenerCallBack;
import com.qs.sdk.gamesdk.entity.JsCallbackEntity;
import com.qs.sdk.gamesdk.entity.ResponseEntity;
import com.qs.sdk.gamesdk.http.Callback;
import com.qs.sdk.gamesdk.http.DefaultHttpResult;
import com.qs.sdk.gamesdk.http.HttpRequest;
import com.qs.sdk.gamesdk.http.RequestDispatcher;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 游戏页面：承载游戏 WebView，并向页面提供穿山甲与广点通广告能力。
 */
public class GameActivity extends Activity implements UnifiedBannerADListener {

    /**
     * The page address. It is filled from the "url" extra in onCreate or, when that is empty, by
     * message 40 from the init response. Its host is the one shouldOverrideUrlLoading compares
     * against, and the chrome client reloads it when a load ends on a blank or error title.
     */
    private String url = null;
    private String gameUrl;
    private String gameId, gameIcon;

    private ImageView backButton;

    private TextView titleView;
    private TextView progressText;
    private ProgressBar progressBar;
    private ImageView gifImage;

    /**
     * TT slots for banner, splash and interstitial. Each is set in loadAdSlots only when its id is
     * non-empty, and handler cases 27, 28 and 33 do nothing while it is null.
     */
    private AdSlot bannerSlot;
    private AdSlot splashSlot;
    private AdSlot interstitialSlot;

    /**
     * Full-video slots are kept so that case 32 can start a new load for the same orientation
     * right after showing an ad.
     */
    private AdSlot verticalFullVideoSlot;
    private AdSlot horizontalFullVideoSlot;
    /**
     * The most recently loaded TT reward ad. Listeners for both orientations write to it, and case
     * 30 shows it and then clears it, so each loaded ad is shown at most once through that path.
     */
    private TTRewardVideoAd ttRewardAd = null;
    private String horizontalRewardId;
    private String verticalRewardId;

    /**
     * Cached full-screen videos, one per orientation. TtFullVideoListener sets them on load, and
     * case 32 clears the one it shows.
     */
    private TTFullScreenVideoAd horizontalFullVideoAd;
    private TTFullScreenVideoAd verticalFullVideoAd;
    /**
     * Created in loadAdSlots only when TT ad settings exist. Every TT slot field is assigned
     * inside that same block, so a non-null slot means this is non-null too.
     */
    private TTAdNative adNative;
    /**
     * The init response, stored by case 21 only when its code is 0. Case 40 reads its url.
     */
    private ResponseEntity sdkResult;
    private List<TTNativeExpressAd> nativeExpressAds = new ArrayList<>();
    private WebView webView;
    /**
     * Set by the page's openGameCallback. While it is null, reward and full-video load errors are
     * queued in pendingAdStatus instead of being reported straight away.
     */
    private JsCallbackEntity openGameInfo = null;

    /**
     * The last openAd request from the page. Case 25 reads its advertiserId and adType to choose
     * the ad path.
     */
    private JsCallbackEntity openAdInfo = null;

    private FrameLayout bannerContainer;

    /**
     * Statuses collected from reward and full-video cache and error events. Case 41 clears the
     * list once the game reports that it has opened.
     */
    private ArrayList<String> adStatusList = new ArrayList<>();

    /**
     * Statuses held back while openGameInfo is null. Case 41 reports each one with advertiserId 1
     * and adType 3, then empties the list.
     */
    private ArrayList<String> pendingAdStatus = new ArrayList<>();
    private RelativeLayout loadingLayout;
    private LinearLayout noNetLayout;
    private ImageView reloadButton;
    private Context appContext;
    private UnifiedInterstitialAD interstitialAd;
    private RewardVideoAD rewardVideoAd;
    UnifiedBannerView bannerView;
    private LinearLayout splashContainer;
    private SplashAD splashAd;
    private String viewType;
    /**
     * True from a case 29 request until the shown reward ad reports its show, a close after a
     * skip, or a video error. While it is true, every TT reward ad that finishes loading is posted
     * to case 30.
     */
    private boolean rewardPending;
    private boolean reloadRequested;
    private boolean webStarted;
    /**
     * URL 中带有 jm_rti=1 时为 false，返回键交给页面处理
     */
    boolean normalUrlMode = true;
    /**
     * Turns the init HTTP result into a handler message. Status 200 with a JSON body becomes
     * message 21 carrying a ResponseEntity. An empty body, a parse failure or any other status
     * becomes message 22, which only hides the loading layer. Posting to the main-looper handler
     * makes the UI changes run on the main thread.
     */
    Callback<DefaultHttpResult> initCallback = new Callback<DefaultHttpResult>() {
        @Override
        public void onResult(DefaultHttpResult result) {
            if (result.code == 200) {
                final String initGameSDKCallback = result.body;
                JzLog.log("initGameSDKCallback " + initGameSDKCallback);

                if (TextUtils.isEmpty(initGameSDKCallback)) {
                    handler.sendEmptyMessage(22);
                } else {
                    try {
                        JSONObject json = new JSONObject(initGameSDKCallback);
                        Message msg = MessageFactory.obtain(21, ResponseEntity.fromJson(appContext, json));
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        JzLog.log("initGameSDKCallback " + e.getMessage() + ".......error");
                        handler.sendEmptyMessage(22);
                    }
                }
            } else {
                JzLog.log("" + result.body + " " + result.code);
                handler.sendEmptyMessage(22);
            }
        }
    };
    /**
     * Chooses the code sent when a TT reward ad closes. onSkippedVideo sets it false and
     * onVideoComplete sets it true, so a close after a skip reports 2 and a close after completion
     * reports 0.
     */
    boolean ttRewardCompleted = true;
    /**
     * True from a full video's onAdShow until it completes or is skipped. onAdClose sends code 0
     * only while it is still true, so completion is reported once, either at onVideoComplete or at
     * close.
     */
    boolean fullVideoClosable = true;
    /**
     * Reset on each GDT reward show and set on completion. onADClose reports 0 when it is set and
     * 2 otherwise.
     */
    boolean gdtRewardCompleted = false;
    /**
     * The percentage shown by the loading bar. The timer task moves it up by one from 0 toward 99.
     */
    private int progressValue = 0;
    /**
     * Counts the automatic reloads made by onProgressChanged. Once it passes 5, no more reloads
     * are tried.
     */
    private int reloadCount = 0;
    private Timer progressTimer;
    private TimerTask progressTask;

    /**
     * Routes every navigation the page starts. It first works out normalUrlMode from the decoded
     * request, then either hands the link to the system or loads it in this WebView. Both branches
     * return true, so the WebView never loads a link on its own.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
            // This is checked again on each navigation, so the back-key mode follows the page
            // being opened. A link carrying jm_rti=1 hands back handling to the page's
            // viewChangeCallback.
            if (URLDecoder.decode(requestUrl).contains("jm_rti=1")) {
                normalUrlMode = false;
            } else {
                normalUrlMode = true;
            }
            // The hit-test result has no extra, or an unknown type, when the navigation did not
            // come from tapping a link. This block only logs such redirects and changes nothing.
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            if (TextUtils.isEmpty(hitTestResult.getExtra()) || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                Log.e("重定向", "重定向: " + hitTestResult.getType() + " && EXTRA（）"
                        + hitTestResult.getExtra() + "------");
                Log.e("重定向", "GetURL: " + view.getUrl() + "\ngetOriginalUrl()" + view.getOriginalUrl());
                Log.d("重定向", "URL: " + requestUrl);
            }
            // 非 http(s) 链接和别的站点的链接交给系统处理，页面桥只留给游戏中心自己的站点
            if (!requestUrl.startsWith("http://") && !requestUrl.startsWith("https://")
                    || !TextUtils.equals(Uri.parse(requestUrl).getHost(), Uri.parse(url).getHost())) {
                // The condition reads as "neither http nor https, or a different host", because &&
                // binds tighter than ||. So a tel: link and an https link on another host both go
                // to the system. If no app can handle the intent, the exception is only printed
                // and the method still returns true, so the link is dropped.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Loading a same-host link here keeps it inside this WebView, where the AndroidWebView
            // bridge is attached.
            view.loadUrl(requestUrl);
            return true;
        }
    };

    /**
     * 根据广点通自动播放策略换算视频播放策略
     */
    public static int toVideoPlayPolicy(int policy, Context context) {
        // The mapping goes case by case: 1 stays 1, 2 stays 2, 0 becomes 1 when Wi-Fi is connected
        // and 2 otherwise, and any other value becomes 0. For example, 0 on mobile data gives 2.
        if (policy == 1) {
            return 1;
        }
        if (policy == 0) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo(TYPE_WIFI) can return null on a device without Wi-Fi, and the null
            // check treats that as not connected.
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (info != null && info.isConnected()) ? 1 : 2;
        }
        if (policy == 2) {
            return 2;
        }
        return 0;
    }

    /**
     * Sets up a TT banner express ad. A click posts log "10". A successful render replaces the
     * contents of bannerContainer with the rendered view and reports a banner status with adType
     * 1. A render failure only logs, so the container keeps whatever it held before.
     */
    private void setExpressListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                SdkUtils.postLog("10", getApplicationContext(), "");
            }

            @Override
            public void onAdShow(View view, int type) {
                JzLog.log("TTBanner onAdShow ");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                JzLog.log("TTBanner onRenderFail ");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                JzLog.log("TTBanner onRenderSuccess ");
                // Clearing first keeps exactly one banner view in the container, even after
                // repeated banner requests.
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.addView(view);
                String status = SdkUtils.concatInts(1, 1, 0);
                reportAdStatus(status, 1, 1);
            }
        });
    }

    /**
     * Receives TT reward video loads. The constructor does not keep its orientation argument, so
     * instances for both orientations behave the same way and share ttRewardAd, rewardPending and
     * ttRewardCompleted.
     */
    class TtRewardVideoListener implements TTAdNative.RewardVideoAdListener {

        public TtRewardVideoListener(int orientation) {
        }

        @Override
        public void onError(int code, String message) {
            JzLog.log("TTRewardVideoAdListener " + code + " --> " + message);
            String status = SdkUtils.concatInts(1, 3, 3);
            // If the game has not yet reported that it is open, the status is queued and case 41
            // reports it later. Either way it is also added to adStatusList.
            if (openGameInfo != null) {
                reportAdStatus(status, 1, 3);
            } else {
                pendingAdStatus.add(status);
            }
            adStatusList.add(status);
            //通知
            if (rewardCallback != null) {
                rewardCallback.onRewardVideoError(code, message);
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // This overwrites any earlier ad. When the horizontal and vertical preloads both
            // finish, the one that finishes later is the ad case 30 shows.
            ttRewardAd = ad;
            //通知

            if (rewardCallback != null) {
                rewardCallback.onRewardVideoAdLoad();
            }

            ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {

                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("code", "10");//10 开始展示
                        ret.put("version", "1.2.0");
                        webView.loadUrl("javascript:jsOpenAdCallback(" + ret.toString() + ")");
                        // Clearing rewardPending once the page has been told the ad started stops
                        // later loads from posting another show for the same request.
                        rewardPending = false;
                        JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
                    } catch (Exception e) {
                        e.printStackTrace();
                        JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
                    }

                }

                @Override
                public void onAdVideoBarClick() {
                    SdkUtils.postLog("10", getApplicationContext(), "");
                }

                @Override
                public void onAdClose() {
                    JzLog.log("onAdClose---->");

                    //通知
                    if (rewardCallback != null) {
                        rewardCallback.onAdClose();
                    }


                    // rewardCallback is told about the close first, whatever the outcome. The page
                    // then gets code 0 only when completion was the last relevant event. Otherwise
                    // it gets 2, and rewardPending is cleared.
                    if (ttRewardCompleted) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("code", "0");//0 完成
                            ret.put("version", "1.2.0");

                            webView.loadUrl("javascript:jsOpenAdCallback(" + ret.toString() + ")");
                            JzLog.log("onAdClose----->RewardjsOpenAdCallback");
                        } catch (Exception e) {
                            e.printStackTrace();
                            JzLog.log(e.getMessage() + "onAdClose----->RewardjsOpenAdCallback");
                        }
                    } else {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("code", "2");//2  跳过
                            ret.put("version", "1.2.0");
                            webView.loadUrl("javascript:jsOpenAdCallback(" + ret.toString() + ")");
                            rewardPending = false;
                            JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
                        } catch (Exception e) {
                            e.printStackTrace();
                            JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
                        }
                    }


                }

                @Override
                public void onVideoComplete() {
                    ttRewardCompleted = true;
                }

                @Override
                public void onVideoError() {
                    // A playback error reports code 1 and clears rewardPending, so no later load
                    // is shown for this request.
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("code", "1");//1 播放失败
                        ret.put("version", "1.2.0");
                        webView.loadUrl("javascript:jsOpenAdCallback(" + ret.toString() + ")");
                        rewardPending = false;
                        JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
                    } catch (Exception e) {
                        e.printStackTrace();
                        JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
                    }

                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                }


                @Override
                public void onSkippedVideo() {
                    ttRewardCompleted = false;//跳过播放
                }
            });
            // 页面在等激励视频：加载好就展示这一条
            if (rewardPending) {
                // Case 30 reads the field, not this message's object. It shows whatever is in
                // ttRewardAd at the moment the message is handled.
                handler.sendMessage(MessageFactory.obtain(30, ad));
            }
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {

        }

        @Override
        public void onRewardVideoCached() {
            String status = SdkUtils.concatInts(1, 3, 2);
            adStatusList.add(status);
            //通知
            if (rewardCallback != null) {
                rewardCallback.onRewardVideoCached();
            }
        }
    }

    /**
     * A loaded TT splash ad is not shown in this activity. It is wrapped in an AdContent and
     * passed to FullScreenAdActivity. Both load and error report with adType 2, while a timeout
     * only notifies splashCallback.
     */
    class TtSplashListener implements TTAdNative.SplashAdListener {

        @Override
        public void onError(int code, String message) {
            JzLog.log("TTSplashListener " + code + " --> " + message);

            String status = SdkUtils.concatInts(1, 2, 1);
            reportAdStatus(status, 1, 2);
            //通知
            if (splashCallback != null) {
                splashCallback.onTTSplashError(code, message);
            }
        }

        @Override
        public void onTimeout() {
            //通知
            if (splashCallback != null) {
                splashCallback.onTTSplashTimeout();
            }
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ttSplashAd) {
            JzLog.log(" onSplashAdLoad ");

            // Copied to a final local so the anonymous AdContent can capture it.
            final TTSplashAd tt = ttSplashAd;
            AdContent fullScreenAdContent = new AdContent() {
                @Override
                public View createView(Activity activity) {
                    return tt.getSplashView();
                }

                @Override
                public ViewGroup.LayoutParams createLayoutParams() {
                    // The layout size comes from the application context's display metrics, so the
                    // splash view fills the screen in pixels and is centred.
                    DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
                    return new FrameLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels, Gravity.CENTER);
                }

                @Override
                public TTSplashAd getSplashAd() {
                    return tt;
                }
            };
            FullScreenAdActivity.startActivity(appContext, fullScreenAdContent);
            String status = SdkUtils.concatInts(1, 2, 0);
            reportAdStatus(status, 1, 2);

            //通知
            if (splashCallback != null) {
                splashCallback.onTTSplashSplashAdLoad();
            }
        }
    }

    /**
     * Handles TT banner loads. Only the first ad in the list is used: its carousel interval is set
     * to 30 000 ms and it is rendered. The view reaches the screen later, in setExpressListener's
     * onRenderSuccess. A null or empty list returns without notifying ttBannerCallback.
     */
    class TtBannerListener implements TTAdNative.NativeExpressAdListener {

        @Override
        public void onError(int code, String message) {
            JzLog.log("TTBannerAdListener = " + message + "------->");
            String status = SdkUtils.concatInts(1, 1, 1);
            reportAdStatus(status, 1, 1);
            JzLog.log("TTBanner onError " + code + " " + message + " status " + status);

            //通知
            if (ttBannerCallback != null) {
                ttBannerCallback.onTTBannerError(code, message);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads == null || ads.size() == 0) {
                return;
            }
            TTNativeExpressAd ad = ads.get(0);
            nativeExpressAds.add(ad);
            ad.setSlideIntervalTime(30 * 1000);
            setExpressListener(ad);
            ad.render();

            //通知
            if (ttBannerCallback != null) {
                ttBannerCallback.onTTBannerNativeExpressAdLoad();
            }
        }
    }


    /**
     * Follows the same flow as the banner listener, but for the interstitial express ad, which
     * setInteractionListener shows once it has rendered. Errors report with adType 7, and no host
     * callback is notified.
     */
    class TtNativeInteractionListener implements TTAdNative.NativeExpressAdListener {

        @Override
        public void onError(int code, String message) {
            JzLog.log("TTNativeExpressAdListener = " + message + "------->");
            String status = SdkUtils.concatInts(1, 7, 1);
            reportAdStatus(status, 1, 7);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads == null || ads.size() == 0) {
                return;
            }
            TTNativeExpressAd ad = ads.get(0);
            nativeExpressAds.add(ad);

            ad.setSlideIntervalTime(30 * 1000);
            setInteractionListener(ad);
            ad.render();
        }
    }

    /**
     * Loads one full-screen video per orientation. The stored orientation decides which cache
     * field receives the ad, so case 31 can serve a request for either orientation.
     */
    class TtFullVideoListener implements TTAdNative.FullScreenVideoAdListener {

        // 1 竖屏, 2 横屏
        int orientation = 1;

        public TtFullVideoListener(int orientation) {
            this.orientation = orientation;
        }

        @Override
        public void onError(int code, String message) {
            JzLog.log("TTFullVideoAdListener " + code + " --> " + message);
            String status = SdkUtils.concatInts(1, 4, 3);
            // As with the reward listener, errors are queued until the game reports it is open.
            // The direct report here uses adType 5, while case 41 later reports queued items with
            // adType 3.
            if (openGameInfo != null) {
                reportAdStatus(status, 1, 5);
            } else {
                pendingAdStatus.add(status);
            }

            //通知
            if (fullVideoCallback != null) {
                fullVideoCallback.onError(code, message);
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
            // An orientation other than 1 or 2 stores nothing, but fullVideoCallback is still
            // notified and the listener is still attached.
            if (orientation == 2) {
                horizontalFullVideoAd = ttFullScreenVideoAd;
            } else if (orientation == 1) {
                verticalFullVideoAd = ttFullScreenVideoAd;
            }
            //通知
            if (fullVideoCallback != null) {
                fullVideoCallback.onFullScreenVideoAdLoad();
            }
            ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    // Reset on every show, so each new ad starts out able to report on close.
                    fullVideoClosable = true;
                }

                @Override
                public void onAdVideoBarClick() {
                    SdkUtils.postLog("10", getApplicationContext(), "");
                }

                @Override
                public void onAdClose() {
                    // The flag is still true here only when the video was closed without
                    // completing or being skipped. A skip leaves it false, so a skipped full video
                    // sends no page callback at all.
                    if (fullVideoClosable) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("code", "0");
                            ret.put("version", "1.2.0");

                            webView.loadUrl("javascript:jsOpenAdCallback(" + ret.toString() + ")");
                            JzLog.log("onVideoComplete----->FulljsOpenAdCallback");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onVideoComplete() {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("code", "0");
                        ret.put("version", "1.2.0");

                        webView.loadUrl("javascript:jsOpenAdCallback(" + ret.toString() + ")");
                        fullVideoClosable = false; // 已通知完成，关闭时不再通知
                        JzLog.log("onVideoComplete----->FulljsOpenAdCallback");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    fullVideoClosable = false;
                }
            });
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

        }

        @Override
        public void onFullScreenVideoCached() {
            String status = SdkUtils.concatInts(1, 4, 2);
            adStatusList.add(status);
            //通知
            if (fullVideoCallback != null) {
                fullVideoCallback.onFullScreenVideoCached();
            }
        }
    }


    public class JsBridge {

        public JsBridge(Context context) {
        }

        @JavascriptInterface
        public void showGameView(String msgs) { //打开游戏中心
            try {
                Log.i("GameViewTag", msgs);
                JSONObject json = new JSONObject(msgs);
                gameUrl = json.getString("baseUrl");
                gameIcon = json.getString("gameIcon");
                gameId = json.getString("gameId");
                viewType = json.getString("viewType");

                handler.sendEmptyMessage(48);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @JavascriptInterface
        public void jzTimeout() {
            try {
                // Message 18797 hides both the WebView and the loading layer.
                handler.sendEmptyMessage(18797);
                JzLog.log("jzTimeout---->");
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void closeLoadingView() {
            try {
                JzLog.log("MSG_LOAD_CLOASE_LOADING_js");
                handler.sendEmptyMessage(68);
            } catch (Exception e) {
                JzLog.log("MSG_LOAD_CLOASE_LOADING------" + e.getMessage());
            }
        }

        @JavascriptInterface
        public void openMygameView(String msg) {
            try {
                handler.sendMessage(MessageFactory.obtain(108, msg));
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void setTitle(String title) {
        }

        @JavascriptInterface
        public void closeView() {
            JzLog.log("----->closeView");
            // finish() goes through this class's override, which also cancels the progress timer.
            finish();
        }

        @JavascriptInterface
        public void openAd(String msg) {
            try {
                // openAdInfo is replaced before message 25 is posted, so case 25 always reads the
                // latest request. If parsing fails, the previous value stays and no message is
                // sent.
                JSONObject obj = new JSONObject(msg);
                openAdInfo = JsCallbackEntity.fromJson(obj);
                JzLog.log("openAd = " + msg + "----->");
                Message m = new Message();
                m.what = 25;
                handler.sendMessage(m);
            } catch (Exception e) {
                JzLog.log("openAd = " + e.getMessage() + "---->Exception");
            }
        }

        @JavascriptInterface
        public void openGameCallback(String data) {
            JzLog.log("openGameCallback = " + data);
            try {
                JSONObject obj = new JSONObject(data);
                // Setting openGameInfo switches reward and full-video errors from queuing to
                // immediate reporting. Message 41 then flushes whatever was queued.
                openGameInfo = JsCallbackEntity.fromJson(obj);
                JzLog.log("openGameCallback  = " + openGameInfo.toString());

                handler.sendEmptyMessage(41);
            } catch (Exception e) {
                JzLog.log("openGameCallback = " + e.getMessage());
            }
        }

        @JavascriptInterface
        public String initAccount() {
            String androidId = SdkUtils.getAndroidId(appContext);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("version", "1.2.0");
                jsonObject.put("accountId", androidId);
                jsonObject.put("userId", SdkConfig.userId);
            } catch (JSONException e) {
                e.printStackTrace();
                JzLog.log("initAccount = " + e.getMessage());
            }
            JzLog.log(jsonObject.toString() + "----->jsonObject");
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String openISplashAdListener() {
            return SdkUtils.getAndroidId(appContext);
        }

        @JavascriptInterface
        public void viewGoBack() {
            JzLog.log("----->viewGoBack");
            // WebView methods must be called on the UI thread, so the bridge thread posts goBack
            // instead of calling it directly.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();// 返回前一个页面
                }
            });
        }

        @JavascriptInterface
        public String jzGetUuid() {
            try {
                Map<String, String> data = new HashMap<String, String>();
                // The JSON text is built by joining strings with the keys appid, token, accountId
                // and version. Parsing it into json_test checks that the result is valid JSON. Any
                // exception, including a parse failure, makes the method return null instead of
                // the text.
                String app_id = "\"appid\":\"" + SdkConfig.clientSecret + "\",";
                String token = app_id + "\"token\":\"" + PrefsStore.getToken(appContext) + "\",";
                String account_id = token + "\"accountId\":\"" + SdkUtils.getAndroidId(appContext) + "\",";
                String version = account_id + "\"version\":\"v2.3.0\"";
                String out = "{" + version + "}";
                JSONObject json_test = new JSONObject(out);
                JzLog.log("----->getuuid");
                Log.i("UuidTag", "----getuuid------->");
                return out;
            } catch (Exception e) {
                return null;
            }
        }

        @JavascriptInterface
        public void jzOpenHdAdView(String msg) {
            JzLog.log("openGameCallback = " + msg);
        }


    }

    /**
     * Main-looper dispatcher for every numbered message in this class. Bridge calls, the HTTP
     * callback and ad listeners post here so that UI and ad-library calls run on the main thread.
     * Codes without a case fall to default and do nothing.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 21: { // 初始化结果
                    final ResponseEntity info = (ResponseEntity) msg.obj;
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    // The loading layer is already hidden at this point. A non-zero response code
                    // stops here, so url stays as it was and no page load is started.
                    if (info.code != 0) {

                        break;
                    }

                    sdkResult = info;
                    JzLog.log(sdkResult.toString());
                    // Messages 40 and 43 are queued in that order on the same looper, so url is
                    // set from sdkResult before 43 loads it.
                    handler.sendEmptyMessage(40);
                    handler.sendEmptyMessage(43);
                    break;
                }
                case 22: // 关闭加载层
                    if (loadingLayout == null) {
                        // Returning from handleMessage here has the same effect as break, since
                        // nothing follows the switch.
                        return;
                    }
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case 40: // 取初始化结果中的地址
                    if (sdkResult != null) {
                        url = sdkResult.url;
                        try {
                            // Decoded once as UTF-8. If decoding fails, the undecoded value taken
                            // from sdkResult stays in url.
                            url = URLDecoder.decode(url, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 41: // 游戏已打开，补报失败状态
                    // Runs after the page's openGameCallback. Collected statuses are dropped, each
                    // queued error is reported with advertiserId 1 and adType 3, and then the
                    // queue is emptied.
                    if (adStatusList.size() != 0) {
                        adStatusList.clear();
                    }
                    if (pendingAdStatus.size() != 0) {
                        for (String s : pendingAdStatus) {
                            reportAdStatus(s, 1, 3);
                        }
                        pendingAdStatus.clear();
                    }
                    break;
                case 43:
                    webStarted = true;
                    // Loads whatever url holds at this moment, which case 40 has just set when
                    // this message follows case 21.
                    webView.loadUrl(url);
                    reloadRequested = false;
                    break;
                case 48: { // 打开游戏中心
                    Log.i("GameViewTag", "111111");
                    Intent intent;
                    // viewType "1" opens HuDongJmActivity, and any other value opens
                    // GameCenterActivity. viewType is non-null here because showGameView posts 48
                    // only after getString has succeeded for it.
                    if (viewType.equals("1")) {
                        intent = new Intent(GameActivity.this, HuDongJmActivity.class);
                    } else {
                        intent = new Intent(GameActivity.this, GameCenterActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("game_url", gameUrl);
                    intent.putExtra("gameIcon", gameIcon);
                    intent.putExtra("gameId", gameId);
                    startActivity(intent);
                    break;
                }
                case 68:
                    JzLog.log("MSG_LOAD_CLOASE_LOADING-------");
                    try {
                        JzLog.log("MSG_LOAD_CLOASE_LOADING");
                        // Sent when the page calls closeLoadingView. The WebView is shown, the
                        // loading layer is hidden and its GIF removed, and the bar jumps to 100
                        // while the timer stops. Exceptions are swallowed, so a missing view
                        // cannot throw out of the handler.
                        webView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        loadingLayout.removeView(gifImage);
                        progressBar.setProgress(100);
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 18797:
                    webView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case 64:
                    showSplashAd();
                    break;
                case 65:
                    showRewardVideo();
                    break;
                case 25: // 页面请求展示广告
                    if (openAdInfo == null) {
                        return;
                    }
                    SdkUtils.postLog("9", getApplicationContext(), "");
                    JzLog.log("openAd = " + openAdInfo.toString() + "xxxxxxxx----->");
                    // advertiserId: 1 穿山甲, 2 广点通
                    if (openAdInfo.advertiserId == 1) {
                        // TT adType mapping: 3 and 4 are vertical and horizontal reward (case 29);
                        // 5 and 6 are vertical and horizontal full video (case 31); 1 is banner
                        // (27); 7 is interstitial (33); 2 is splash (28). Any other adType does
                        // nothing.
                        if (openAdInfo.adType == 3) {
                            handler.sendMessage(MessageFactory.obtain(29, 1));
                        } else if (openAdInfo.adType == 4) {
                            handler.sendMessage(MessageFactory.obtain(29, 2));
                        } else if (openAdInfo.adType == 5) {
                            handler.sendMessage(MessageFactory.obtain(31, 1));
                        } else if (openAdInfo.adType == 6) {
                            handler.sendMessage(MessageFactory.obtain(31, 2));
                        } else if (openAdInfo.adType == 1) {
                            handler.sendEmptyMessage(27);
                        } else if (openAdInfo.adType == 7) {
                            handler.sendEmptyMessage(33);
                        } else if (openAdInfo.adType == 2) {
                            handler.sendEmptyMessage(28);
                        }
                    } else if (openAdInfo.advertiserId == 2) {
                        // GDT adType mapping: 7 is interstitial (35), 1 is banner (34), and 2 is
                        // splash (64). Both 3 and 4 go to the single preloaded reward ad in case
                        // 65, which has no orientation.
                        if (openAdInfo.adType == 7) {
                            handler.sendEmptyMessage(35);
                        } else if (openAdInfo.adType == 1) {
                            handler.sendEmptyMessage(34);
                        } else if (openAdInfo.adType == 2) {
                            handler.sendEmptyMessage(64);
                        } else if (openAdInfo.adType == 3 || openAdInfo.adType == 4) {
                            handler.sendEmptyMessage(65);
                        }
                    }
                    break;
                case 26: {
                    JsCallbackEntity gameInfo = (JsCallbackEntity) msg.obj;
                    openGameInfo = gameInfo;
                    HashMap<String, Object> request = new HashMap<>();
                    request.put("token", PrefsStore.getToken(appContext));
                    request.put("time", SdkUtils.currentTimeToken());
                    request.put("clientId", PrefsStore.getClientId(appContext));
                    request.put("gameId", String.valueOf(gameInfo.gameId));
                    request.put("gameAccountId", gameInfo.gameAccountId);
                    break;
                }
                case 27:
                    // A null slot means the banner id was empty or TT settings were missing, so
                    // the request is ignored without any callback.
                    if (bannerSlot != null) {
                        adNative.loadBannerExpressAd(bannerSlot, new TtBannerListener());
                    }
                    break;
                case 28:
                    if (splashSlot != null) {
                        adNative.loadSplashAd(splashSlot, new TtSplashListener());
                    }
                    break;
                case 29: { // 加载穿山甲激励视频并展示
                    if (adNative == null) {
                        break;
                    }
                    // The cast unboxes the orientation passed by case 25. A value of 1 selects the
                    // vertical reward id and 2 the horizontal one; any other value starts no load.
                    int orientation = (int) msg.obj;
                    // 不展示之前存下的广告（方向可能不对），等这次加载的
                    ttRewardAd = null;
                    // Set before the load, so that TtRewardVideoListener posts message 30 as soon
                    // as the fresh ad arrives.
                    rewardPending = true;
                    if (orientation == 1) {
                        JzLog.log("TTAdConstant.VERTICAL");
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(verticalRewardId) //广告位id
                                .setSupportDeepLink(true)
                                .setAdCount(2)
                                .setImageAcceptedSize(1080, 1920)
                                .setRewardName("金币") //奖励的名称
                                .setRewardAmount(3)  //奖励的数量
                                .setUserID("")
                                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向：1 竖屏, 2 横屏
                                .setMediaExtra("media_extra")
                                .build();
                        //请求广告
                        adNative.loadRewardVideoAd(adSlot, new TtRewardVideoListener(1));
                    } else if (orientation == 2) {
                        JzLog.log("TTAdConstant.HORIZONTAL");
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(horizontalRewardId) //广告位id
                                .setSupportDeepLink(true)
                                .setAdCount(2)
                                .setImageAcceptedSize(1080, 1920)
                                .setRewardName("金币") //奖励的名称
                                .setRewardAmount(3)  //奖励的数量
                                .setUserID("")
                                .setOrientation(TTAdConstant.HORIZONTAL)//期望视频的播放方向：1 竖屏, 2 横屏
                                .setMediaExtra("media_extra")
                                .build();
                        //请求广告
                        adNative.loadRewardVideoAd(adSlot, new TtRewardVideoListener(2));
                    }

                    // ttRewardAd was set to null just above. This message therefore shows an ad
                    // only if one has been stored by the time it is handled; otherwise the
                    // listener's own message 30 does the showing.
                    handler.sendMessage(MessageFactory.obtain(30, ttRewardAd));
                    break;
                }
                case 30:
                    JzLog.log("MSG_TT_REWARD_AD_PLAY_30");
                    // Clearing the field right after the show means the same ad object cannot be
                    // shown again through case 30.
                    if (ttRewardAd != null) {
                        ttRewardAd.showRewardVideoAd(GameActivity.this);
                        ttRewardAd = null;
                        JzLog.log("......ttRewardVideoAd.showRewardVideoAd");
                    }
                    break;
                case 31: { // 选择已加载的全屏视频
                    JzLog.log("MSG_TT_FULLVIDEO_AD_31");
                    int orientation = (int) msg.obj;

                    TTFullScreenVideoAd ttAd = null;
                    // Each orientation prefers its own cache and falls back to the other. For
                    // example, a request for 2 with only a vertical ad cached plays the vertical
                    // one. With neither cached, nothing is shown and the page gets no callback.
                    if (orientation == 1) {
                        if (verticalFullVideoAd != null) {
                            ttAd = verticalFullVideoAd;
                        } else if (horizontalFullVideoAd != null) {
                            ttAd = horizontalFullVideoAd;
                        }
                    } else if (orientation == 2) {
                        if (horizontalFullVideoAd == null) {
                            if (verticalFullVideoAd != null) {
                                ttAd = verticalFullVideoAd;
                            }
                        } else {
                            ttAd = horizontalFullVideoAd;
                        }
                    }

                    if (ttAd != null) {
                        handler.sendMessage(MessageFactory.obtain(32, ttAd));
                    }
                    break;
                }
                case 32: {
                    JzLog.log("MSG_TT_FULLVIDEO_PLAY_AD_32");
                    TTFullScreenVideoAd fullVideo = (TTFullScreenVideoAd) msg.obj;
                    JzLog.log(fullVideo + "---->");
                    if (fullVideo != null) {
                        JzLog.log("MSG_TT_FULLVIDEO_PLAY_AD_321");
                        fullVideo.showFullScreenVideoAd(GameActivity.this);
                        // 用过的广告清掉，按它的方向重新加载
                        if (fullVideo == horizontalFullVideoAd) {
                            horizontalFullVideoAd = null;
                            adNative.loadFullScreenVideoAd(horizontalFullVideoSlot, new TtFullVideoListener(2));
                        } else {
                            verticalFullVideoAd = null;
                            adNative.loadFullScreenVideoAd(verticalFullVideoSlot, new TtFullVideoListener(1));
                        }
                        String fstatus = SdkUtils.concatInts(1, 5, 0);
                        //上报一次展示
                        reportAdStatus(fstatus, 1, 5);
                    }
                    break;
                }
                case 33:
                    if (interstitialSlot != null) {
                        adNative.loadInteractionExpressAd(interstitialSlot, new TtNativeInteractionListener());
                    }
                    break;
                case 34:
                    // createBannerView replaces any previous GDT banner before this loadAD. This
                    // activity receives the new banner's callbacks.
                    createBannerView().loadAD();
                    break;
                case 35:
                    showInterstitial();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置插屏模板广告的交互监听，渲染成功后展示
     *
     * @param ad
     */
    private void setInteractionListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                SdkUtils.postLog("10", getApplicationContext(), "");
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The interstitial is shown only after rendering succeeds, and the show is
                // reported with adType 7. A render failure shows nothing and reports nothing.
                ad.showInteractionExpressAd(GameActivity.this);
                String status = SdkUtils.concatInts(1, 7, 0);
                reportAdStatus(status, 1, 7);
            }
        });
    }

    /**
     * Logs GDT interstitial events. Only a click posts log "10", and closing loads a fresh
     * interstitial so that showInterstitial has a valid one next time.
     */
    class GdtInterstitialListener implements UnifiedInterstitialADListener {

        @Override
        public void onADReceive() {
            Log.i("GdtAdTag", "onADReceive");

        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onNoAD(AdError adError) {
            Log.i("GdtAdTag", "adError" + adError.getErrorMsg());

        }

        @Override
        public void onADOpened() {

            Log.i("GdtAdTag", "onADOpened");
        }

        @Override
        public void onADExposure() {
            Log.i("GdtAdTag", "onADExposure");
        }

        @Override
        public void onADClicked() {
            SdkUtils.postLog("10", getApplicationContext(), "");
            Log.i("GdtAdTag", "onADClicked");

        }

        @Override
        public void onADLeftApplication() {
            Log.i("GdtAdTag", "onADLeftApplication");

        }

        @Override
        public void onADClosed() {
            loadInterstitial(); //再次加载插屏广告

            Log.i("GdtAdTag", "onADClosed");

        }

        @Override
        public void onRenderSuccess() {

        }

        @Override
        public void onRenderFail() {

        }


    }

    /**
     * Clears splashContainer on dismissal, so the splash view does not stay over the game. Apart
     * from the click log, the other events only log.
     */
    class GdtSplashListener implements SplashADListener {
        @Override
        public void onADDismissed() {
            Log.i("GdtAdTag", "onADDismissed");
            splashContainer.removeAllViews();
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.i("GdtAdTag", "onNoAD" + adError.getErrorMsg());

        }

        @Override
        public void onADPresent() {

            Log.i("GdtAdTag", "onADPresent");
        }

        @Override
        public void onADClicked() {
            SdkUtils.postLog("10", getApplicationContext(), "");
            Log.i("GdtAdTag", "onADClicked");
        }

        @Override
        public void onADTick(long l) {
            Log.i("GdtAdTag", "onADTick" + l);
        }

        @Override
        public void onADExposure() {
            Log.i("GdtAdTag", "onADExposure");
        }

        @Override
        public void onADLoaded(long l) {
            Log.i("GdtAdTag", "onADLoaded");
        }
    }


    /**
     * 返回键与返回按钮的处理逻辑
     */

    public void handleBack() {
        // Posts log "6" with gameId, then handles back in one of two ways. In normal mode it moves
        // back through the WebView history or finishes. Otherwise it asks the page via
        // viewChangeCallback, with code 1 when history can go back and 2 when it cannot, and
        // leaves the page to decide.
        SdkUtils.postLog("6", getApplicationContext(), gameId);

        if (!SdkUtils.isNetworkConnected(getApplicationContext())) {

            finish();
        }
        if (normalUrlMode) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            JSONObject result = new JSONObject();
            try {
                String code = "2";
                if (webView.canGoBack()) {
                    code = "1";
                }
                result.put("code", code);
                webView.loadUrl("javascript:viewChangeCallback(" + result.toString() + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void performBack() {
        handleBack();
    }

    public void reportAdStatus(String status, int advertiserId, int adType) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("type", "adplaystatus");
        request.put("time", SdkUtils.currentTimeToken());

        request.put("appId", PrefsStore.getClientId(appContext));
        request.put("adType", String.valueOf(adType));

        request.put("gameId", "1004");
        request.put("gameAccountId", SdkUtils.getAndroidId(appContext));

        request.put("advertiserId", String.valueOf(advertiserId));
        request.put("openAdStatus", status);
        request.put("adfrom", "closegamecenter");
    }

    /**
     * Checks the title against fixed error-page phrases by substring. A null title does not count
     * as an error page. Both the back key and the chrome client's auto-reload use this check.
     */
    public boolean isErrorPage(String title) {
        if (title != null && (title.contains("访问被拒绝") || title.contains("禁止访问") || title.contains("找不到网页")
                || title.contains("网页无法打开") || title.contains("Service Unavailable"))) {
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        // The timer is cancelled after super.finish(). Finishing from the bridge, the back button
        // or the back key all pass through here.
        super.finish();

        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }


    /**
     * Sends code 1 to the page. showRewardVideo uses it for every state in which the GDT reward ad
     * cannot be shown.
     */
    public void notifyRewardCallback() {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", "1");//1 播放失败
            ret.put("version", "1.2.0");
            webView.loadUrl("javascript:jsOpenAdCallback(" + ret.toString() + ")");
            JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
        } catch (Exception e) {
            e.printStackTrace();
            JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
        }
    }

    public void startLoading() {

        // Without a network connection, the loading layer is hidden and nothing is requested.
        if (!SdkUtils.isNetworkConnected(appContext)) {
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        JzLog.log(" onClick " + url);
        // When there is no url yet, an init request carrying the stored client id, secret, host
        // and package name is queued. The method returns with the loading layer still visible, and
        // the 21 or 22 message from initCallback hides it.
        if (TextUtils.isEmpty(url)) {
            if (SdkUtils.isNetworkConnected(appContext)) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("clientId", PrefsStore.getClientId(appContext));
                data.put("clientSecret", PrefsStore.getClientSecret(appContext));
                data.put("host", PrefsStore.getHost(appContext));
                data.put("packageName", appContext.getPackageName());
                String param = SdkUtils.encodeParams(data, "utf-8").toString();
                HttpRequest http = new HttpRequest(initCallback);
                http.baseUrl(SdkConfig.baseUrl).path("/InitList").setPayload(param);
                JzLog.log(SdkConfig.baseUrl + "/InitList");
                RequestDispatcher.getInstance().enqueue(http);
                return;
            }
        } else {
            // When a url is already known, the page is reloaded and the loading layer is hidden
            // straight away.
            webView.reload();
        }
        loadingLayout.setVisibility(View.GONE);
    }

    public void showRewardVideo() {
        if (rewardVideoAd != null) {
            VideoAdValidity currentValidity = rewardVideoAd.checkValidity(); // 激励视频广告验证
            // SHOWED：广告已被展示；OVERDUE：广告已过期；NONE_CACHE：当前没有缓存
            switch (currentValidity) {
                // All three states report code 1 to the page and return, so showAD is reached only
                // for an ad in some other validity state.
                case SHOWED:
                    notifyRewardCallback();
                    return;
                case OVERDUE:
                    notifyRewardCallback();
                    return;
                case NONE_CACHE:
                    notifyRewardCallback();
                    return;
                default:
                    break;
            }

            rewardVideoAd.showAD();
        } else {
            // rewardVideoAd is null only when GDT ad settings were missing in onCreate. The user
            // sees a toast and the page gets no callback.
            Toast.makeText(getApplicationContext(), "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 添加JS监听
     */
    private void addJsBridge() {
        // Registers the bridge under the name AndroidWebView, which is the object the page's
        // JavaScript calls.
        webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");
    }

    /**
     * Reads GDT settings under key "2"; without them it returns and interstitialAd keeps its old
     * value. Otherwise any previous interstitial is closed and destroyed before a new one is
     * created and loaded, so only one instance is held at a time.
     */
    private void loadInterstitial() {

        String id;
        AdInfo adInfo = PrefsStore.getAdInfo(appContext, String.valueOf(2));
        if (adInfo == null) {
            return;
        }

        id = adInfo.getInterId();
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (interstitialAd == null) {
            interstitialAd = new UnifiedInterstitialAD(this, id, new GdtInterstitialListener());
        }
        interstitialAd.loadAD();
    }

    //展示插屏广告
    private void showInterstitial() {
        if (interstitialAd == null) {
            Toast.makeText(getApplicationContext(), "null ！ ", Toast.LENGTH_LONG).show();
        }
        if (interstitialAd != null) {
            // An ad that is no longer valid is not shown; a new one is loaded instead, so the page
            // has to request again to see it.
            if (interstitialAd.isValid()) {
                interstitialAd.show();
            } else {
                loadInterstitial();
            }
        } else {
            loadInterstitial();
        }

    }

    private void configureVideoOption() {
        // Must run after loadInterstitial, and returns when there is no interstitial. It applies
        // default video options, passes 0 for both minimum and maximum duration, and takes the
        // play policy from toVideoPlayPolicy applied to the options' auto-play policy.
        if (interstitialAd == null) {
            return;
        }
        VideoOption option = new VideoOption.Builder().build();
        interstitialAd.setVideoOption(option);
        interstitialAd.setMinVideoDuration(0);
        interstitialAd.setMaxVideoDuration(0);
        interstitialAd.setVideoPlayPolicy(toVideoPlayPolicy(option.getAutoPlayPolicy(), this));
    }

    private void showSplashAd() {
        String splashPosID;
        AdInfo adInfo = PrefsStore.getAdInfo(getApplicationContext(),
                String.valueOf(2));
        splashPosID = adInfo.getLoadingNativeId();
        // The splash is fetched and shown directly inside splashContainer. GdtSplashListener
        // clears the container when the splash is dismissed.
        splashAd = new SplashAD(this, splashPosID, new GdtSplashListener(), 0);
        splashAd.fetchAndShowIn(splashContainer);
    }

    /**
     * Removes and destroys any previous banner before adding the new one, so bannerContainer holds
     * one GDT banner. The new view is sized by createBannerLayoutParams as a full-width strip.
     */
    private UnifiedBannerView createBannerView() {
        String bannerId = PrefsStore.getAdInfo(getApplicationContext(),
                String.valueOf(2)).getNativebannerId();

        if (bannerView != null) {
            bannerContainer.removeView(bannerView);
            bannerView.destroy();
        }
        bannerView = new UnifiedBannerView(this, bannerId,
                this);
        bannerContainer.addView(bannerView, createBannerLayoutParams());

        return bannerView;
    }

    private void initWebView() {
        // Must run first in onCreate. It binds every view used later and sets appContext, which
        // loadInterstitial, loadAdSlots and the network checks read.
        webView = findViewById(R.id.webView);
        bannerContainer = findViewById(R.id.bannerLayout);
        splashContainer = findViewById(R.id.viewgrop1);
        loadingLayout = findViewById(R.id.loading_viewg);
        // 拦截加载层下方的点击
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("android", "");
            }
        });
        gifImage = findViewById(R.id.gif_image);
        progressBar = findViewById(R.id.progressbar_1);
        progressText = findViewById(R.id.game_proce_text);
        try {
            Glide.with(getApplicationContext()).load(R.mipmap.game_center).into(gifImage);
        } catch (Exception e) {
        }
        noNetLayout = findViewById(R.id.no_net);
        // The no-network layer also takes clicks, so taps do not reach the page beneath it; only
        // the reload button acts.
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("xx", "");
            }
        });
        reloadButton = findViewById(R.id.net_relaod);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on reload hides the no-network layer and reloads only when the network is
                // back. Otherwise the tap does nothing.
                if (SdkUtils.isNetworkConnected(appContext)) {
                    noNetLayout.setVisibility(View.GONE);
                    webView.reload();
                }
            }
        });
        WebSettings settings = webView.getSettings();
        // JavaScript, pop-up windows and DOM storage are enabled for the H5 game. The app cache
        // size is set to Long.MAX_VALUE, and LOAD_DEFAULT lets cached resources be used while they
        // are still fresh.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(webViewClient);
        // appContext is assigned last, so nothing that runs inside this method may read it. Only
        // the click listeners, which run later, use it.
        appContext = getApplicationContext();
    }

    /**
     * 读取穿山甲广告配置，预加载激励视频与全屏视频，并准备各类广告位
     */
    private void loadAdSlots() {
        // TT settings are stored under key "1". When there are none, adNative stays null and no TT
        // slot is created, which is why the handler cases check for null.
        AdInfo adInfo = PrefsStore.getAdInfo(appContext, String.valueOf(1));
        if (adInfo != null) {
            adNative = TTAdSdk.getAdManager().createAdNative(this);
            horizontalRewardId = adInfo.getRewardVideoHorizontalId();
            verticalRewardId = adInfo.getRewardVideoVerticalId();
            if (!TextUtils.isEmpty(horizontalRewardId)) {
                // Both reward orientations are preloaded, and whichever finishes last ends up in
                // ttRewardAd. rewardPending is false at this point, so neither preload is shown
                // when it arrives.
                AdSlot adSlot = new AdSlot.Builder().setCodeId(horizontalRewardId).setSupportDeepLink(true).setAdCount(2)
                        .setImageAcceptedSize(1080, 1920).setRewardName("金币").setRewardAmount(3).setUserID("")
                        .setOrientation(TTAdConstant.HORIZONTAL).setMediaExtra("media_extra").build();
                adNative.loadRewardVideoAd(adSlot, new TtRewardVideoListener(2));
            }
            if (!TextUtils.isEmpty(verticalRewardId)) {
                AdSlot adSlot = new AdSlot.Builder().setCodeId(verticalRewardId).setSupportDeepLink(true).setAdCount(2)
                        .setImageAcceptedSize(1080, 1920).setRewardName("金币").setRewardAmount(3).setUserID("")
                        .setOrientation(TTAdConstant.VERTICAL).setMediaExtra("media_extra").build();
                adNative.loadRewardVideoAd(adSlot, new TtRewardVideoListener(1));
            }
            String fullVideoHorizontalId = adInfo.getFullVideoHorizontalId();
            String fullVideoVerticalId = adInfo.getFullVideoVerticalId();
            if (!TextUtils.isEmpty(fullVideoHorizontalId)) {
                AdSlot adSlot = new AdSlot.Builder().setCodeId(fullVideoHorizontalId).setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920).setOrientation(TTAdConstant.HORIZONTAL).build();
                adNative.loadFullScreenVideoAd(adSlot, new TtFullVideoListener(2));
                // The slot is remembered so that case 32 can reload this orientation after a show.
                horizontalFullVideoSlot = adSlot;
            }
            if (!TextUtils.isEmpty(fullVideoVerticalId)) {
                AdSlot adSlot = new AdSlot.Builder().setCodeId(fullVideoVerticalId).setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920).setOrientation(TTAdConstant.VERTICAL).build();
                adNative.loadFullScreenVideoAd(adSlot, new TtFullVideoListener(1));
                verticalFullVideoSlot = adSlot;
            }
            String nativebannerId = adInfo.getNativebannerId();
            if (!TextUtils.isEmpty(nativebannerId)) {
                bannerSlot = new AdSlot.Builder().setCodeId(nativebannerId).setSupportDeepLink(true).setAdCount(1)
                        .setExpressViewAcceptedSize(640.0F, 50.0F).setImageAcceptedSize(640, 50).build();
            }
            String interId = adInfo.getInterId();
            if (!TextUtils.isEmpty(interId)) {
                interstitialSlot = new AdSlot.Builder().setCodeId(interId).setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(350.0F, 350.0F).setImageAcceptedSize(600, 600).build();
            }
            String loadingNativeId = adInfo.getLoadingNativeId();
            if (!TextUtils.isEmpty(loadingNativeId)) {
                splashSlot = new AdSlot.Builder().setCodeId(loadingNativeId).setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920).build();
            }
        }
        AdInfo extraAdInfo = PrefsStore.getAdInfo(appContext, String.valueOf(3));
        if (extraAdInfo != null && TextUtils.isEmpty(extraAdInfo.getAppId())) {
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and destroyed before super.onDestroy, and the field is set to
        // null afterwards.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            Log.e("GameActivity", e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    // 按下返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed by returning true, so the system does not close the
        // activity itself. On an error page, or while the loading layer is shown, finish() is
        // called and performBack still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isErrorPage(webView.getTitle())) {
                finish();
            }
            if (loadingLayout.isShown()) {
                finish();
            }
            performBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onADReceive() {
    }

    @Override
    public void onNoAD(AdError adError) {
        // These are the banner callbacks for createBannerView, since this activity is the
        // listener. A failed load only logs the error code.
        Log.i("GdtAdTag", "" + adError.getErrorCode());
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpenOverlay() {
    }

    @Override
    public void onADCloseOverlay() {

    }

    @Override
    public void onADClicked() {
        // A banner click posts log "10", the same as every other ad click.
        SdkUtils.postLog("10", getApplicationContext(), "");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsTimeout() {
                return super.onJsTimeout();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                JzLog.log("onProgressChanged---->" + newProgress);
                // On each complete load, a blank or error title triggers a reload of url. The
                // counter is checked before it is incremented, so at most six reloads happen, at
                // counts 0 to 5.
                if (newProgress == 100) {
                    if (reloadCount > 5) {
                        return;
                    }
                    // 标题为空或为错误页时重新加载
                    if (TextUtils.isEmpty(webView.getTitle()) || isErrorPage(webView.getTitle())) {
                        reloadCount++;
                        view.loadUrl(url);
                        return;
                    }
                }


            }

            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);

                // Titles longer than 9 characters are cut to 9 characters plus "...": a
                // 15-character title shows its first 9 characters and three dots. titleView is
                // bound in onCreate before this client is set.
                if (title.length() > 9) {
                    String sub = title.substring(0, 9);
                    sub += "...";
                    titleView.setText(sub);
                } else {
                    titleView.setText(title);
                }
            }


        });
    }

    /**
     * Runs at most once per activity, because the timer fields are never set back to null. The
     * task first fires after 10 ms and then every 40 ms, adding 1 each time, so the bar reaches 99
     * after about 3.9 s (10 + 98 × 40 ms).
     */
    public void startProgressTimer() {
        if (progressTimer == null && progressTask == null) {
            progressTimer = new Timer();
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    // progressValue changes on the timer thread and is read on the UI thread. The
                    // UI side cancels the timer at 99, and the check here also stops it if one
                    // more tick reaches 100 before that cancel takes effect.
                    progressValue += 1;
                    if (progressValue == 100) {
                        progressTimer.cancel();
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progressValue);
                            progressText.setText(progressValue + "%");
                            if (progressValue == 99) {
                                progressTimer.cancel();
                            }
                        }
                    });
                }
            };
            progressTimer.schedule(progressTask, 10, 40);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // jm_rti=1 is searched for in the decoded form of the extra, so back handling matches the
        // page mode from the first load.
        url = getIntent().getStringExtra("url");
        JzLog.log(url + "------->");
        if (url != null && URLDecoder.decode(url).contains("jm_rti=1")) {
            normalUrlMode = false;
        } else {
            normalUrlMode = true;
        }

        getIntent().getStringExtra("webHeadTitle");

        gameId = getIntent().getStringExtra("id");

        JzLog.log(gameId + "------->");

        initWebView();
        // loadInterstitial reads appContext, so it must come after initWebView.
        // configureVideoOption then sets up the interstitial just created.
        loadInterstitial();
        configureVideoOption();

        if (!SdkUtils.isNetworkConnected(appContext)) {
            noNetLayout.setVisibility(View.VISIBLE);
        }
        backButton = findViewById(R.id.jum_back);

        titleView = findViewById(R.id.jm_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBack();
            }
        });
        // 广点通激励视频预加载
        AdInfo adInfo = PrefsStore.getAdInfo(getApplicationContext(), String.valueOf(2));
        // GDT settings under key "2" supply the reward id. The vertical id is used for every GDT
        // reward request, here and in GdtRewardVideoListener.
        if (adInfo != null) {
            String codeId = adInfo.getRewardVideoVerticalId();
            rewardVideoAd = new RewardVideoAD(getApplicationContext(), codeId, new GdtRewardVideoListener());
            rewardVideoAd.loadAD();
        }
        TTAdSdk.getAdManager().requestPermissionIfNecessary(getApplicationContext());

        // An empty url starts the init request. Otherwise the url is decoded and loaded directly;
        // the finally block loads it even if decoding failed.
        if (TextUtils.isEmpty(url)) {
            startLoading();
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            try {
                url = URLDecoder.decode(url, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }
        }
        addJsBridge();
        loadAdSlots();

        setChromeClient();

        SdkConfig.activities.add(this);
        // Copies the static AdQsGameSdk callbacks into instance fields. Ad events handled before
        // this line find those fields still null.
        bindAdCallbacks();

        startProgressTimer();

        SdkUtils.postLog("1", getApplicationContext(), gameId);

    }

    /**
     * Uses the full display width with a 6.4:1 ratio. A 1080-pixel-wide screen gives round(1080 /
     * 6.4) = round(168.75) = 169 pixels of height.
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        int width = outSize.x; //屏幕宽度（像素）
        int height = Math.round(width / 6.4f);
        return new FrameLayout.LayoutParams(width, height);
    }

    private void bindAdCallbacks() {
        // Each field is overwritten only by a non-null static, so a null static leaves the field
        // unchanged.
        if (AdQsGameSdk.gdtBannerCallBack != null) {
            gdtBannerCallback = AdQsGameSdk.gdtBannerCallBack;
        }

        if (AdQsGameSdk.gdtInterstitialCallBack != null) {
            gdtInterstitialCallback = AdQsGameSdk.gdtInterstitialCallBack;
        }

        if (AdQsGameSdk.ttRewardVideoCallBack != null) {
            rewardCallback = AdQsGameSdk.ttRewardVideoCallBack;
        }

        if (AdQsGameSdk.ttFullVideoCallBack != null) {
            fullVideoCallback = AdQsGameSdk.ttFullVideoCallBack;
        }

        if (AdQsGameSdk.ttBannerCallBack != null) {
            ttBannerCallback = AdQsGameSdk.ttBannerCallBack;
        }

        if (AdQsGameSdk.ttSplashCallBack != null) {
            splashCallback = AdQsGameSdk.ttSplashCallBack;
        }
    }

    /**
     * Optional host listeners copied from AdQsGameSdk by bindAdCallbacks. Each place in this class
     * that calls one checks it for null first.
     */
    private JzGDTUnifiedBannerADListenerCallBack gdtBannerCallback;
    private JzGDTUnifiedInterstitialADListenerCallBack gdtInterstitialCallback;
    private JzTTBannerAdListenerCallBack ttBannerCallback;
    private JzTTRewardVideoAdListenerCallBack rewardCallback;
    private JzTTFullVideoAdListenerCallBack fullVideoCallback;
    private JzTTSplashListenerCallBack splashCallback;

    /**
     * Reports GDT reward outcomes to the page with the same codes as the TT reward path: 10 on
     * show, 0 or 2 on close depending on completion, and 1 on error.
     */
    class GdtRewardVideoListener implements RewardVideoADListener {

        @Override
        public void onADLoad() {
            Log.i("GdtRewardTag", "onADLoad");
        }

        @Override
        public void onVideoCached() {
            Log.i("GdtRewardTag", "onVideoCached");

        }

        @Override
        public void onADShow() {
            gdtRewardCompleted = false;
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", "10");//10 开始展示
                ret.put("version", "1.2.0");
                webView.loadUrl("javascript:jsOpenAdCallback(" + ret.toString() + ")");
                rewardPending = false;
                JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
            } catch (Exception e) {
                e.printStackTrace();
                JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
            }
            // 展示后预加载下一条
            String codeId = PrefsStore.getAdInfo(getApplicationContext(),
                    String.valueOf(2)).getRewardVideoVerticalId();
            // The field is replaced while the shown ad is still playing, and the new object gets
            // its own listener. All listener instances share gdtRewardCompleted through the outer
            // class.
            rewardVideoAd = new RewardVideoAD(getApplicationContext(), codeId, new GdtRewardVideoListener());
            rewardVideoAd.loadAD();


            Log.i("GdtRewardTag", "onADShow");
        }

        @Override
        public void onADExpose() {
            Log.i("GdtRewardTag", "onADExpose");
        }

        @Override
        public void onReward(Map<String, Object> map) {

        }

        @Override
        public void onADClick() {
            SdkUtils.postLog("10", getApplicationContext(), "");
            Log.i("GdtRewardTag", "onADClick");
        }

        @Override
        public void onVideoComplete() {
            Log.i("GdtRewardTag", "onVideoComplete");

            gdtRewardCompleted = true;


        }

        @Override
        public void onADClose() {

            JSONObject ret = new JSONObject();
            if (gdtRewardCompleted) {

                try {
                    ret.put("code", "0");//0 完成
                    ret.put("version", "1.2.0");
                    webView.loadUrl("javascript:jsOpenAdCallback(" + ret.toString() + ")");
                    JzLog.log("close______RewardjsOpenAdCallback0");
                } catch (Exception e) {
                    e.printStackTrace();
                    JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
                }
            } else {

                try {
                    ret.put("code", "2");//2  跳过
                    ret.put("version", "1.2.0");
                    webView.loadUrl("javascript:jsOpenAdCallback(" + ret.toString() + ")");
                    JzLog.log("close______RewardjsOpenAdCallback2");
                } catch (Exception e) {
                    e.printStackTrace();
                    JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
                }
            }

            Log.i("GdtRewardTag", "onADClose");
        }

        @Override
        public void onError(AdError adError) {
            // Any load or show error reports code 1 to the page. rewardPending is not changed
            // here.
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", "1");//1 播放失败
                ret.put("version", "1.2.0");
                webView.loadUrl("javascript:jsOpenAdCallback(" + ret.toString() + ")");
                JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
            } catch (Exception e) {
                e.printStackTrace();
                JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
            }

            Log.i("GdtRewardTag", "adError");
        }

    }
}
