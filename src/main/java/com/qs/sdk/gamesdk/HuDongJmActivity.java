/*
 * Hosts a web page in a WebView and lets that page request ads from two ad SDKs, the TT SDK
 * (com.bytedance) and the GDT SDK (com.qq.e), through a JavaScript bridge named AndroidWebView.
 * Bridge calls arrive off the UI thread and are forwarded as numbered messages to a main-looper
 * Handler, which picks a loader by advertiser id and ad type. Load listeners store ready ads in
 * fields such as ttRewardAd and ttFullVideoAd, which later show messages read and clear. Playback
 * results go back to the page as jsOpenAdCallback codes, while a loading overlay, a five-tick
 * timer, a no-network panel and back-navigation rules frame the page.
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
 * The activity is also the listener for the GDT banner built in createBannerView. Of those banner
 * callbacks, only onADClicked does anything.
 */
public class HuDongJmActivity extends Activity implements UnifiedBannerADListener {
    /**
     * Application context, assigned only at the very end of initViews. onCreate therefore calls
     * initViews before loadInterstitial and before the network check, because both read this
     * field.
     */
    private Context appContext;
    /**
     * Taken from the "gameId" intent extra and passed to every postLog call and status map. It is
     * null when the extra is absent.
     */
    private String gameId;
    /**
     * Holds either the GDT banner added by createBannerView or a rendered TT banner view added in
     * setBannerListener.
     */
    private FrameLayout bannerContainer;
    /**
     * Created in loadAdSlots only when a TT config exists under key "1". Messages 29 and 31 check
     * it for null; 27, 28 and 33 instead rely on their slot, which is built in the same block, so
     * a null slot also means this is null.
     */
    private TTAdNative ttAdNative;
    private LinearLayout splashContainer;
    private SplashAD splashAd;
    /**
     * Built in loadAdSlots only when the matching id is non-empty. A null slot makes the handler
     * ignore that TT ad request silently.
     */
    private AdSlot bannerSlot;
    private AdSlot interstitialSlot;
    private AdSlot splashSlot;
    private UnifiedInterstitialAD interstitialAd;
    private RewardVideoAD rewardVideoAd;
    /**
     * onCreate replaces a missing "game_url" extra with an empty string and stores the UTF-8
     * decoded form. shouldOverrideUrlLoading compares hosts against this value.
     */
    private String gameUrl = null;
    private WebView webView;
    /**
     * Each TT banner and interaction express ad that loads is appended here. Nothing in this class
     * removes entries.
     */
    private List<TTNativeExpressAd> expressAds = new ArrayList<>();
    /**
     * Collects every status text produced by the TT reward and full-video error and cached
     * callbacks, whether or not that status was reported.
     */
    private ArrayList<String> adStatusList = new ArrayList<>();
    /**
     * Error statuses produced while openGameInfo is still null are kept here instead of being
     * passed to reportAdStatus.
     */
    private ArrayList<String> pendingAdStatus = new ArrayList<>();
    private ImageView reloadButton;
    /**
     * Empty until the first openAd bridge call sets it to "game". It is sent under the key
     * "adfrom".
     */
    private String adFrom = "";
    /**
     * Latest loaded TT reward ad. onRewardVideoAdLoad writes it, message 29 clears it before a new
     * load, and message 30 clears it after showing.
     */
    private TTRewardVideoAd ttRewardAd = null;
    /**
     * Latest loaded TT full-screen video. onFullScreenVideoAdLoad writes it, and message 32 clears
     * it after showing.
     */
    private TTFullScreenVideoAd ttFullVideoAd = null;
    /**
     * These six callback fields are copied from AdQsGameSdk statics by bindAdCallbacks. While a
     * field is null, the matching listener forwards nothing.
     */
    private JzGDTUnifiedBannerADListenerCallBack gdtBannerCallback;
    private JzGDTUnifiedInterstitialADListenerCallBack gdtInterstitialCallback;
    private JzTTRewardVideoAdListenerCallBack ttRewardCallback;
    private JzTTFullVideoAdListenerCallBack ttFullVideoCallback;
    private JzTTBannerAdListenerCallBack ttBannerCallback;
    private JzTTSplashListenerCallBack ttSplashCallback;
    private ResponseEntity responseEntity;
    private TextView titleView;
    private ImageView backButton;
    private ImageView closeButton;
    private WebViewClient webViewClient;
    /**
     * Set by openGameCallback and by message 26. Once it is non-null, TT error statuses are
     * reported immediately instead of being queued in pendingAdStatus.
     */
    private JsCallbackEntity openGameInfo;
    private ImageView gifImage;
    /**
     * False when the decoded URL contains "jm_rti=1". It decides whether navigateBack handles back
     * natively or asks the page through viewChangeCallback. It is set at start and again on every
     * navigation routed through shouldOverrideUrlLoading.
     */
    boolean normalUrlMode = true;
    private LinearLayout noNetLayout;
    private RelativeLayout loadingLayout;
    /**
     * progressTimer and progressTask are always set and cleared together, and both being null
     * means no loading timer is running.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    UnifiedBannerView bannerView;
    /**
     * Tick counter for the loading timer. Reaching 5 ends the loading state with the no-network
     * panel.
     */
    private int progressValue = 0;
    /**
     * Counts automatic reloads after an error page. It is capped at 3 by onProgressChanged and is
     * never reset.
     */
    private int reloadCount = 0;
    /**
     * Raw JSON of the last openAd request, echoed back to the page by message 2000.
     */
    private String openAdJson;
    /**
     * Set to true by the first openAd call and never cleared. From then on, every TT reward load
     * queues a show.
     */
    private boolean openAdRequested;
    /**
     * The parsed openAd request. Message 25 dispatches on its advertiserId and adType, and it is
     * null until a request parses successfully.
     */
    JsCallbackEntity openAdEntity;
    private String horizontalRewardId;
    private String verticalRewardId;
    List<Integer> advertiserIds = new ArrayList<>();
    /**
     * Argument read by message 10 when it calls loadAdvertiserIds.
     */
    private int pendingAdType;
    private boolean portrait;
    private boolean rewardShown;
    private String horizontalFullVideoId;
    private String verticalFullVideoId;

    // Resolves the auto-play policy; 0 depends on whether Wi-Fi is connected
    public static int toVideoPlayPolicy(int policy, Context context) {
        if (policy == 1) {
            return 1;
        } else if (policy == 0) {
            // For 0, only the Wi-Fi state decides. A null NetworkInfo (no Wi-Fi type on the
            // device) and a disconnected Wi-Fi both give 2, so a phone on mobile data gets 2 and
            // one on Wi-Fi gets 1.
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                return 1;
            } else {
                return 2;
            }
        } else if (policy == 2) {
            return 2;
        } else
            return 0;
    }


    /**
     * Builds a fresh GDT banner for the id under config key "2" and places it in bannerContainer.
     * Message 34 then calls loadAD on the returned view, and banner events arrive at this
     * activity. Any previous banner is removed and destroyed first; otherwise each call would add
     * another view to the container.
     */
    private UnifiedBannerView createBannerView() {

        AdInfo adInfo = PrefsStore.getAdInfo(getApplicationContext(), String.valueOf(2));
        String nativebannerId = adInfo.getNativebannerId();
        if (bannerView != null) {
            bannerContainer.removeView(bannerView);
            bannerView.destroy();
        }
        bannerView = new UnifiedBannerView(this, nativebannerId, this);
        bannerContainer.addView(bannerView, createBannerLayoutParams());
        return bannerView;

    }

    /**
     * For a TT banner, a successful render, not a successful load, is what puts the ad on screen.
     * A click logs event "10", as every ad click callback in this class does.
     */
    private void setBannerListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                SdkUtils.postLog("10", getApplicationContext(), gameId);
            }

            @Override
            public void onAdShow(View view, int type) {
                //原生banner广告广告展示
                JzLog.log("TTBanner onAdShow ");


            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                //渲染失败
                JzLog.log("TTBanner onRenderFail ");

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //渲染成功
                JzLog.log("TTBanner onRenderSuccess ");
                // Clears the container first, so a new render replaces whatever banner is shown
                // rather than stacking below it.
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.addView(view);
                // Status built from advertiser 1 and type 1, the same numbering message 25 uses
                // for a TT banner request.
                String adStausText = SdkUtils.concatInts(1, 1, 0);
                reportAdStatus(adStausText, 1, 1);

            }
        });
    }

    /**
     * Replaces the GDT interstitial with a new instance and starts loading it. It returns at once
     * when no config exists under key "2". It runs at startup, when showInterstitial finds no
     * valid ad, and after every close, so one is usually loading or ready.
     */
    private void loadInterstitial() {
        final AdInfo adInfo = PrefsStore.getAdInfo(appContext, String.valueOf(2));
        if (adInfo == null)
            return;
        String interstitialId = adInfo.getInterId();
        if (null != interstitialAd) {
            // The old instance is closed and destroyed before being dropped. That makes the null
            // check below always pass, so a new instance is always created.
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (null == interstitialAd) {
            this.interstitialAd = new UnifiedInterstitialAD(this, interstitialId, new GdtInterstitialListener());
        }
        // Loading finishes later in GdtInterstitialListener, which only logs. Nothing here shows
        // the ad; showInterstitial does that on the next request.
        interstitialAd.loadAD();
    }

    /**
     * A TT interaction ad is shown as soon as it renders, and the type-7 status is reported. A
     * render failure is ignored, so the page gets no signal.
     */
    private void setInterstitialListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                SdkUtils.postLog("10", getApplicationContext(), gameId);
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                ad.showInteractionExpressAd(HuDongJmActivity.this);
                String adStausText = SdkUtils.concatInts(1, 7, 0);
                reportAdStatus(adStausText, 1, 7);
            }
        });
    }

    /**
     * The banner spans the full screen width, with a height of width / 6.4 rounded. For example,
     * 1080 px gives 168.75, which rounds to 169, and 720 px gives 112.5, which rounds to 113.
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        FrameLayout.LayoutParams params;
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        int width = screenSize.x;
        params = new FrameLayout.LayoutParams(width, Math.round(width / 6.4F));
        return params;
    }

    /**
     * Reads the TT config under key "1". It creates ttAdNative, preloads reward and full-screen
     * videos in both orientations, and only builds (does not load) the banner, interaction and
     * splash slots, which messages 27, 33 and 28 load on demand. Each piece is skipped when its id
     * is empty. With no TT config, ttAdNative stays null.
     */
    private void loadAdSlots() {
        AdInfo toutiaoAdInfo = PrefsStore.getAdInfo(appContext, String.valueOf(1));
        if (toutiaoAdInfo != null) {
            ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
            horizontalRewardId = toutiaoAdInfo.getRewardVideoHorizontalId();
            verticalRewardId = toutiaoAdInfo.getRewardVideoVerticalId();


            if (!TextUtils.isEmpty(verticalRewardId)) {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(verticalRewardId)
                        .setSupportDeepLink(true)
                        .setAdCount(2)
                        .setImageAcceptedSize(1080, 1920)
                        .setRewardName("金币")  //奖励的名称
                        .setRewardAmount(3)  //奖励的数量
                        .setUserID("")//用户id
                        .setOrientation(TTAdConstant.VERTICAL)
                        .setMediaExtra("media_extra") //附加参数
                        .build();
                // Preload. The listener stores the loaded ad in ttRewardAd, and the horizontal
                // load below writes the same field, so whichever load finishes last is the one
                // kept.
                ttAdNative.loadRewardVideoAd(adSlot, new TtRewardVideoListener(TTAdConstant.VERTICAL));
            }
            if (!TextUtils.isEmpty(horizontalRewardId)) {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(horizontalRewardId)
                        .setSupportDeepLink(true)
                        .setAdCount(2)
                        .setImageAcceptedSize(1080, 1920)
                        .setRewardName("金币")
                        .setRewardAmount(3)  //奖励的数量
                        .setUserID("")//用户id
                        .setOrientation(TTAdConstant.HORIZONTAL)
                        .setMediaExtra("media_extra") //附加参数
                        .build();
                ttAdNative.loadRewardVideoAd(adSlot, new TtRewardVideoListener(TTAdConstant.HORIZONTAL));
            }

            // Full-screen preloads share ttFullVideoAd in the same way. Message 32 later shows
            // whatever is stored, whatever orientation the page asked for.
            horizontalFullVideoId = toutiaoAdInfo.getFullVideoHorizontalId();
            verticalFullVideoId = toutiaoAdInfo.getFullVideoVerticalId();
            if (!TextUtils.isEmpty(horizontalFullVideoId)) {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(horizontalFullVideoId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setOrientation(TTAdConstant.HORIZONTAL)
                        .build();
                ttAdNative.loadFullScreenVideoAd(adSlot, new TtFullScreenVideoListener(TTAdConstant.HORIZONTAL));
            }
            if (!TextUtils.isEmpty(verticalFullVideoId)) {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(verticalFullVideoId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .build();
                ttAdNative.loadFullScreenVideoAd(adSlot, new TtFullScreenVideoListener(TTAdConstant.VERTICAL));
            }
            String bannerId = toutiaoAdInfo.getNativebannerId();
            if (!TextUtils.isEmpty(bannerId)) {
                // Built here but loaded only when the page asks for a TT banner (message 27). The
                // 640x50 sizes are passed for both the template view and images.
                bannerSlot = new AdSlot.Builder()
                        .setCodeId(bannerId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        //个性化模板广告的大小
                        .setExpressViewAcceptedSize(640, 50)
                        .setImageAcceptedSize(640, 50)
                        .build();
            }

            String intersAdId = toutiaoAdInfo.getInterId();
            if (!TextUtils.isEmpty(intersAdId)) {

                interstitialSlot = new AdSlot.Builder()
                        // 广告位ID
                        .setCodeId(intersAdId)
                        // 支持DeepLink
                        .setSupportDeepLink(true)
                        // 模板广告大小
                        .setExpressViewAcceptedSize(350, 350)
                        // 原生广告大小
                        .setImageAcceptedSize(600, 600)
                        .build();
            }

            String loadingNativeId = toutiaoAdInfo.getLoadingNativeId();
            if (!TextUtils.isEmpty(loadingNativeId)) {
                splashSlot = new AdSlot.Builder()
                        // 广告位ID
                        .setCodeId(loadingNativeId)
                        // 支持DeepLink
                        .setSupportDeepLink(true)
                        // 原生广告大小
                        .setImageAcceptedSize(1080, 1920)
                        .build();
            }

        }

        final AdInfo gdtAdInfo = PrefsStore.getAdInfo(appContext, String.valueOf(3));
        if (gdtAdInfo != null) {
            String appId = gdtAdInfo.getAppId();
            if (TextUtils.isEmpty(appId)) {
            }

        }
    }

    /**
     * Copies the static callbacks from AdQsGameSdk at the moment of the call, so later changes to
     * those statics are not seen. It runs only when onCreate has a non-empty URL; otherwise every
     * callback field stays null.
     */
    private void bindAdCallbacks() {
        if (AdQsGameSdk.gdtBannerCallBack != null) {
            gdtBannerCallback = AdQsGameSdk.gdtBannerCallBack;
        }

        if (AdQsGameSdk.gdtInterstitialCallBack != null) {
            gdtInterstitialCallback = AdQsGameSdk.gdtInterstitialCallBack;
        }
        if (AdQsGameSdk.ttRewardVideoCallBack != null) {
            ttRewardCallback = AdQsGameSdk.ttRewardVideoCallBack;
        }
        if (AdQsGameSdk.ttFullVideoCallBack != null) {
            ttFullVideoCallback = AdQsGameSdk.ttFullVideoCallBack;
        }
        if (AdQsGameSdk.ttBannerCallBack != null) {
            ttBannerCallback = AdQsGameSdk.ttBannerCallBack;
        }
        if (AdQsGameSdk.ttSplashCallBack != null) {
            ttSplashCallback = AdQsGameSdk.ttSplashCallBack;
        }
    }

    /**
     * Looks up the views, wires the reload, close and click-blocking handlers, and configures the
     * WebView settings and its URL routing. appContext is assigned at the end; the reload listener
     * reads it only when clicked, by which time it is set.
     */
    private void initViews() {
        this.webView = (WebView) findViewById(R.id.game_webView);
        this.bannerContainer = (FrameLayout) findViewById(R.id.bannerLayout);
        this.splashContainer = (LinearLayout) findViewById(R.id.viewgrop1);
        this.reloadButton = (ImageView) findViewById(R.id.net_relaod);
        this.reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload only happens while connected. Offline, the tap does nothing and the
                // no-network panel stays. Resetting progressValue gives the new load a full five
                // ticks, but startProgressTimer does nothing if a timer is still running.
                if (SdkUtils.isNetworkConnected(appContext)) {
                    noNetLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    webView.reload();
                    progressValue = 0;
                    startProgressTimer();
                }
            }
        });
        this.noNetLayout = (LinearLayout) findViewById(R.id.no_net);
        this.noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Preventing click leak
                Log.e("android", "");
            }
        });

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_viewg);
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Preventing click leak
                Log.e("android", "");
            }
        });
        gifImage = (ImageView) findViewById(R.id.hudong_gif_image);
        // Glide loads the animated loading image from mipmap resources into the overlay.
        Glide.with(getApplicationContext()).load(R.mipmap.hudong_gif).into(gifImage);
        TextView txtProgress = (TextView) findViewById(R.id.game_proce_text);


        View ivClose = findViewById(R.id.close);
        // This only hides the loading overlay. The timer keeps running and can still show the
        // no-network panel when it reaches five ticks.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.GONE);
            }
        });

        WebSettings settings = webView.getSettings();

        // Enable JavaScript
        settings.setJavaScriptEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAllowFileAccess(true);


        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
// 支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);//设置WebVIew触摸是否支持缩放
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
// 开启缓存和本地DOM存储
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Every link the page navigates to is routed here, and the method always returns true, so
        // the WebView never loads a URL on its own.
        webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // The one-argument URLDecoder.decode uses the platform default charset. The
                // decoded text is used only for the jm_rti check; the original url is what gets
                // loaded or handed to the system.
                String urlDecode = URLDecoder.decode(url);

                if (urlDecode.contains("jm_rti=1")) {
                    normalUrlMode = false;
                } else {
                    normalUrlMode = true;
                }
                // These lines only log. An empty hit-test extra or an unknown hit type marks a
                // navigation not started by a tap on a link, which is logged as a redirect.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (TextUtils.isEmpty(hitTestResult.getExtra()) || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    Log.e("重定向", "重定向: " + hitTestResult.getType() + " && " + "EXTRA（）" + hitTestResult.getExtra() + "------");
                    Log.e("重定向", "GetURL: " + view.getUrl() + "\ngetOriginalUrl()" + view.getOriginalUrl());
                    Log.d("重定向", "URL: " + url);
                }
                // 页面桥只留给互动页自己的站点：别的站点和非 http(s) 链接交给系统处理
                if ((url.startsWith("http://") || url.startsWith("https://"))
                        && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(gameUrl).getHost())) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    // Any exception is swallowed, for example ActivityNotFoundException when no
                    // app handles the scheme, and the link is dropped.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

        };
        webView.setWebViewClient(webViewClient);

        appContext = getApplicationContext();

    }

    /**
     * Exposes JsBridge as window.AndroidWebView to every page this WebView loads.
     */
    private void addJsBridge() {
        webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");
    }

    /**
     * Returns early when there is no interstitial, for example with no config under key "2". The
     * default options and the policy from toVideoPlayPolicy are applied only to the instance
     * existing now; instances created later by loadInterstitial do not receive them.
     */
    private void configureVideoOption() {
        if (interstitialAd == null)
            return;
        VideoOption videoOption = new VideoOption.Builder().build();
        interstitialAd.setVideoOption(videoOption);
        interstitialAd.setMinVideoDuration(0);
        interstitialAd.setMaxVideoDuration(0);
        interstitialAd.setVideoPlayPolicy(toVideoPlayPolicy(videoOption.getAutoPlayPolicy(), this));
    }


    /**
     * Shows the interstitial only if the loaded ad is valid. Otherwise it starts a fresh load and
     * shows nothing, so the page must request again. The toast appears whenever the field is null,
     * and a load is started right after it.
     */
    private void showInterstitial() {
        if (interstitialAd == null) {
            Toast.makeText(getApplicationContext(), "null ！ ", Toast.LENGTH_LONG).show();
        }
        if (null != interstitialAd && interstitialAd.isValid()) {
            interstitialAd.show();
        } else {
            loadInterstitial();
        }
    }


    /**
     * Reports GDT reward playback to the page through jsOpenAdCallback: "10" on show, "0" on close
     * after the video completed, "2" on close before completion, and "1" on error.
     * gdtVideoCompleted carries the state from show to close.
     */
    class GdtRewardVideoListener implements RewardVideoADListener {

        @Override
        public void onReward(Map<String, Object> map) {
        }

        @Override
        public void onADLoad() {

            Log.i("oneadlogs", "onADLoad");
        }

        @Override
        public void onVideoCached() {
            Log.i("oneadlogs", "onVideoCached");

        }

        @Override
        public void onADShow() {
            // Cleared on every show so that a completion from an earlier ad does not count for
            // this one.
            gdtVideoCompleted = false;
            JSONObject object = new JSONObject();
            try {
                object.put("code", "10");
                object.put("version", "1.2.0");

                webView.loadUrl("javascript:jsOpenAdCallback(" + object.toString() + ")");
                rewardShown = false;
                JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
            } catch (Exception e) {
                e.printStackTrace();
                JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
            }
            // Preloads the next GDT reward ad while this one plays, replacing rewardVideoAd. The
            // playing instance keeps its own listener, and showRewardVideo will check the new one.
            AdInfo info = PrefsStore.getAdInfo(getApplicationContext(), String.valueOf(2));
            String videoAdId = info.getRewardVideoVerticalId();
            rewardVideoAd = new RewardVideoAD(getApplicationContext(), videoAdId, new GdtRewardVideoListener());
            rewardVideoAd.loadAD();

            Log.i("oneadlogs", "onADShow");
        }

        @Override
        public void onADExpose() {
            Log.i("oneadlogs", "onADExpose");
        }

        @Override
        public void onADClick() {
            //点击回调
            SdkUtils.postLog("10", getApplicationContext(), gameId);
            Log.i("oneadlogs", "onADClick");
        }

        @Override
        public void onVideoComplete() {
            Log.i("oneadlogs", "onVideoComplete");
            gdtVideoCompleted = true;
        }

        @Override
        public void onADClose() {
            JSONObject object = new JSONObject();
            // Trace: show, then complete, then close sends "0"; show followed directly by close
            // sends "2".
            if (gdtVideoCompleted) {
                try {
                    object.put("code", "0");
                    object.put("version", "1.2.0");

                    webView.loadUrl("javascript:jsOpenAdCallback(" + object.toString() + ")");
                    JzLog.log("close______RewardjsOpenAdCallback0");
                } catch (Exception e) {
                    e.printStackTrace();
                    JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
                }
            } else {
                try {
                    object.put("code", "2");
                    object.put("version", "1.2.0");

                    webView.loadUrl("javascript:jsOpenAdCallback(" + object.toString() + ")");
                    JzLog.log("close______RewardjsOpenAdCallback2");
                } catch (Exception e) {
                    e.printStackTrace();
                    JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
                }
            }

            Log.i("oneadlogs", "onADClose");
        }

        /**
         * Errors send "1" and do not start a new load, so rewardVideoAd stays as it was.
         */
        @Override
        public void onError(AdError adError) {
            JSONObject object = new JSONObject();
            try {
                object.put("code", "1");
                object.put("version", "1.2.0");

                webView.loadUrl("javascript:jsOpenAdCallback(" + object.toString() + ")");
                JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
            } catch (Exception e) {
                e.printStackTrace();
                JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
            }
            Log.i("oneadlogs", "adError");
        }
    }

    /**
     * Shared by all GdtRewardVideoListener instances; written on show and on complete, and read on
     * close.
     */
    boolean gdtVideoCompleted = false;

    public class JsBridge {

        public JsBridge(Context context) {
        }

        @JavascriptInterface
        public void jzExitGameCallback(String msg) {
            // 游戏退出回调
            JzLog.log("jzExitGameCallback = " + msg + "------->");
        }

        /**
         * Message 41 is sent before isPortrait is read. If that key is missing, getBoolean throws
         * after the loading state has already ended, and portrait keeps its old value. Invalid
         * JSON sends nothing, and the loading timer runs on.
         */
        @JavascriptInterface
        public void openGameCallback(String data) {
            JzLog.log("openGameCallback = " + data);
            JzLog.log("openGameCallback==--------");
            try {
                JSONObject jsonObject = new JSONObject(data);

                openGameInfo = JsCallbackEntity.fromJson(jsonObject);
                JzLog.log("openGameCallback  = " + openGameInfo.toString());
                handler.sendEmptyMessage(41);
                portrait = jsonObject.getBoolean("isPortrait");
                Log.i("openGameCallback", jsonObject.getBoolean("isPortrait") + "-------->");
            } catch (Exception e) {
                Log.i("openGameCallback", e.getMessage() + "-------->");
            }
        }

        @JavascriptInterface
        public void jzOpenHdAdView(String data) {
            JzLog.log("jzOpenHdAdView = " + data);
        }

        @JavascriptInterface
        public void closeView() {
            //退出当前页
            JzLog.log("----->closeView");
            finish();
        }

        @JavascriptInterface
        public void viewGoBack() {
            //返回上一个页面
            JzLog.log("----->viewGoBack");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();
                }
            });
        }

        @JavascriptInterface
        public void setTitle(String title) {

        }

        /**
         * Returns the Android ID, the same value initAccount returns as accountId.
         */
        @JavascriptInterface
        public String openISplashAdListener() {

            return SdkUtils.getAndroidId(appContext);
        }

        /**
         * Returns a JSON string holding version, accountId (the Android ID) and userId from
         * SdkConfig. On a JSONException it returns whatever keys were already put.
         */
        @JavascriptInterface
        public String initAccount() {
            //获取账号id，和用户id

            JzLog.log("initAccount--------");
            String deviceId = SdkUtils.getAndroidId(appContext);
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("version", "1.2.0");
                jsonObject.put("accountId", deviceId);
                jsonObject.put("userId", SdkConfig.userId);
            } catch (JSONException e) {

                JzLog.log("initAccount--------" + e.getMessage());
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        /**
         * openAdJson, openAdRequested and adFrom are set before parsing. A malformed request still
         * sets them, while openAdEntity keeps its previous value and no message is sent. It posts
         * 25, not 2000, so the page is not called back through jsOpenHdAd.
         */
        @JavascriptInterface
        public void openAd(String data) {
            openAdJson = data;
            openAdRequested = true;
            adFrom = "game";
            try {
                JSONObject jsonObject = new JSONObject(data);
                openAdEntity = JsCallbackEntity.fromJson(jsonObject);
                JzLog.log("openAd = " + data + "----->");

                Message msg = new Message();
                msg.what = 25;
                handler.sendMessage(msg);
            } catch (Exception e) {
                JzLog.log("openAd = " + e.getMessage() + "---->Exception");

            }
        }

    }

    /**
     * Runs on the main looper, so every case executes on the UI thread. The message numbers form a
     * protocol: 10 fills advertiserIds, 25 dispatches a request, 2000 echoes the request to the
     * page and then continues as 25, 27/28/33 load TT banner/splash/interaction, 29/30 load/show a
     * TT reward, 31/32 load/show a TT full video, 34/35/64/65 handle GDT
     * banner/interstitial/splash/reward, 40 loads responseEntity's URL, and 41 ends loading.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 10: {

                    try {

                        // Any exception from loadAdvertiserIds is swallowed, leaving advertiserIds
                        // empty or partly filled.
                        loadAdvertiserIds(pendingAdType);
                    } catch (Exception e) {

                    }
                    break;
                }
                case 22: {
                    if (loadingLayout != null) {
                    }
                    break;
                }
                case 2000:
                    // Adds the version key to the stored request and passes it to the page's
                    // jsOpenHdAd. With no break, control then drops into case 25.
                    if (webView != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(openAdJson);
                            jsonObject.put("version", "1.2.0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        webView.loadUrl("javascript:jsOpenHdAd(" + jsonObject.toString() + ")");

                    }
                    // continues with opening the requested ad
                case 25:
                    // Null means no openAd request has parsed yet, so there is nothing to
                    // dispatch.
                    if (openAdEntity == null) {
                        break;
                    }

                    SdkUtils.postLog("9", getApplicationContext(), gameId);
                    JzLog.log("MSG_OPEN_AD_25---->");
                    // advertiser 1 is Toutiao, 2 is GDT
                    switch (openAdEntity.advertiserId) {
                        // GDT requests: type 7 goes to the interstitial (35), 1 to the banner
                        // (34), 2 to the splash (64), and 3 and 4 both to the single reward ad
                        // (65), which is always built from the vertical id. Any other type is
                        // ignored.
                        case 2:
                            Log.i("adlog123", openAdEntity.toString());
                            switch (openAdEntity.adType) {
                                case 7:
                                    sendEmptyMessage(35);
                                    break;
                                case 1:
                                    sendEmptyMessage(34);
                                    break;
                                case 2:
                                    sendEmptyMessage(64);
                                    break;
                                case 3:
                                case 4:
                                    sendEmptyMessage(65);
                                    break;
                            }
                            break;
                        // TT requests carry the orientation in msg.obj. Type 3 is a vertical
                        // reward, 4 a horizontal reward, 5 a vertical full video and 6 a
                        // horizontal full video; 1 is the banner, 2 the splash and 7 the
                        // interaction ad. Example: advertiserId 1 with adType 6 sends 31 with
                        // HORIZONTAL.
                        case 1:
                            switch (openAdEntity.adType) {
                                case 1:
                                    sendEmptyMessage(27);
                                    break;

                                case 3:
                                    sendMessage(MessageFactory.obtain(29, TTAdConstant.VERTICAL));
                                    break;
                                case 5:
                                    sendMessage(MessageFactory.obtain(31, TTAdConstant.VERTICAL));
                                    break;
                                case 4:
                                    sendMessage(MessageFactory.obtain(29, TTAdConstant.HORIZONTAL));
                                    break;
                                case 6:
                                    sendMessage(MessageFactory.obtain(31, TTAdConstant.HORIZONTAL));
                                    break;
                                case 7:
                                    sendEmptyMessage(33);
                                    break;
                                case 2:
                                    sendEmptyMessage(28);
                                    break;
                            }
                            break;

                    }
                    break;
                case 26: {
                    // msg.obj must be a JsCallbackEntity here; any other object throws
                    // ClassCastException.
                    openGameInfo = (JsCallbackEntity) msg.obj;
                    HashMap<String, String> postData = new HashMap<String, String>();
                    postData.put("token", PrefsStore.getToken(appContext));
                    postData.put("time", SdkUtils.currentTimeToken());
                    postData.put("clientId", PrefsStore.getClientId(appContext));
                    postData.put("gameId", String.valueOf(gameId));
                    postData.put("gameAccountId", SdkUtils.getAndroidId(appContext));
                    break;
                }
                case 27:

                    if (bannerSlot != null) {

                        ttAdNative.loadBannerExpressAd(bannerSlot, new TtBannerListener());
                    }
                    break;
                case 33: {
                    if (interstitialSlot != null) {
                        ttAdNative.loadInteractionExpressAd(interstitialSlot, new TtInteractionListener());
                    }
                    break;
                }
                case 64: {
                    showSplashAd();
                    break;
                }
                case 28: {
                    if (splashSlot != null)
                        ttAdNative.loadSplashAd(splashSlot, new TtSplashListener());
                    break;
                }
                case 65: {
                    showRewardVideo();
                    break;
                }
                case 29: {
                    JzLog.log("MSG_TT_REWARD_AD_29---->");

                    // Null when no TT config existed under key "1", so no request can be made.
                    if (ttAdNative == null) {
                        JzLog.log("ttAdNative ==null---->");
                        break;
                    }
                    // msg.obj must be a boxed Integer orientation; a null obj would throw when
                    // unboxed.
                    int orientation = (int) msg.obj;
                    // 不展示之前存下的广告（方向可能不对），等这次加载的
                    ttRewardAd = null;
                    if (orientation == TTAdConstant.VERTICAL) {
                        JzLog.log("TTAdConstant.VERTICAL");
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(verticalRewardId)
                                .setSupportDeepLink(true)
                                .setAdCount(2)
                                .setImageAcceptedSize(1080, 1920)
                                .setRewardName("金币")  //奖励的名称
                                .setRewardAmount(3)  //奖励的数量
                                .setUserID("")//用户id
                                .setOrientation(TTAdConstant.VERTICAL)
                                .setMediaExtra("media_extra") //附加参数
                                .build();

                        ttAdNative.loadRewardVideoAd(adSlot, new TtRewardVideoListener(TTAdConstant.VERTICAL));
                    } else if (orientation == TTAdConstant.HORIZONTAL) {
                        JzLog.log("TTAdConstant.HORIZONTAL");
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(horizontalRewardId)
                                .setSupportDeepLink(true)
                                .setAdCount(2)
                                .setImageAcceptedSize(1080, 1920)
                                .setRewardName("金币")  //奖励的名称
                                .setRewardAmount(3)  //奖励的数量
                                .setUserID("")//用户id
                                .setOrientation(TTAdConstant.HORIZONTAL)
                                .setMediaExtra("media_extra") //附加参数
                                .build();

                        ttAdNative.loadRewardVideoAd(adSlot, new TtRewardVideoListener(TTAdConstant.HORIZONTAL));
                    }
                    // Handled after the field was cleared above, so this shows an ad only if a
                    // load callback stored one in between. The usual show path is the message
                    // posted from onRewardVideoAdLoad while openAdRequested is true.
                    sendMessage(MessageFactory.obtain(30, ttRewardAd));
                    break;
                }

                case 30:
                    // Shows the field, not msg.obj, and clears it so a later 30 cannot show the
                    // same ad again.
                    if (ttRewardAd != null) {
                        ttRewardAd.showRewardVideoAd(HuDongJmActivity.this);
                        ttRewardAd = null;
                        JzLog.log("......ttRewardVideoAd.showRewardVideoAd");
                    }
                    break;
                case 31: {
                    if (ttAdNative == null) {
                        JzLog.log("ttAdNative ==null---->");
                        break;
                    }
                    int orientation = (int) msg.obj;
                    // An orientation other than VERTICAL or HORIZONTAL loads nothing, but message
                    // 32 is still sent.
                    if (orientation == TTAdConstant.VERTICAL) {

                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(verticalFullVideoId)
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(1080, 1920)
                                .setOrientation(TTAdConstant.VERTICAL)
                                .build();

                        ttAdNative.loadFullScreenVideoAd(adSlot, new TtFullScreenVideoListener(TTAdConstant.VERTICAL));
                    } else if (orientation == TTAdConstant.HORIZONTAL) {

                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(horizontalFullVideoId)
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(1080, 1920)
                                .setOrientation(TTAdConstant.HORIZONTAL)
                                .build();

                        ttAdNative.loadFullScreenVideoAd(adSlot, new TtFullScreenVideoListener(TTAdConstant.HORIZONTAL));
                    }

                    // Message 32 shows a full video already stored, such as a preload from
                    // loadAdSlots, possibly in the other orientation. The ad requested just above
                    // is stored when it loads and is shown only by a later 32.
                    sendMessage(MessageFactory.obtain(32, null));

                    break;
                }
                case 32: {
                    // The field is cleared after showing so the same ad is not shown twice. The
                    // status uses type 5, matching message 25's numbering.
                    if (ttFullVideoAd != null) {
                        ttFullVideoAd.showFullScreenVideoAd(HuDongJmActivity.this);
                        ttFullVideoAd = null;
                        String adStausText = SdkUtils.concatInts(1, 5, 0);
                        reportAdStatus(adStausText, 1, 5);
                    }
                    break;
                }
                case 35: {
                    showInterstitial();

                    break;
                }

                case 34: {
                    createBannerView().loadAD();
                    break;
                }

                case 40: {
                    if (responseEntity != null) {
                        gameUrl = responseEntity.advUrl;
                        // If decoding fails, for example on a malformed % escape, gameUrl keeps
                        // the raw advUrl, and the finally block still loads it when non-empty.
                        try {
                            gameUrl = URLDecoder.decode(gameUrl, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (!TextUtils.isEmpty(gameUrl)) {
                                webView.loadUrl(gameUrl);
                            }
                        }
                    }
                    break;
                }
                case 41: {
                    // removeAllViews empties the overlay, so showing loadingLayout again later, as
                    // the reload button does, displays an empty layer.
                    loadingLayout.setVisibility(View.GONE);
                    loadingLayout.removeAllViews();
                    // Stopping the timer here keeps the five-tick limit from showing the
                    // no-network panel over a page that reported it is ready.
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                        progressTask = null;
                    }
                    noNetLayout.setVisibility(View.GONE);


                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the GDT splash using the id under config key "2", with a fetch delay of 0, and shows
     * it in splashContainer. GdtSplashListener empties the container on dismiss.
     */
    private void showSplashAd() {
        AdInfo info = PrefsStore.getAdInfo(getApplicationContext(), String.valueOf(2));
        String splashAdId = info.getLoadingNativeId();
        splashAd = new SplashAD(this, splashAdId, new GdtSplashListener(), 0);
        splashAd.fetchAndShowIn(splashContainer);
    }

    /**
     * count is 2 from the close button and the back key, and 1 from the title-bar back button when
     * the WebView has no history. Every call logs event "6".
     */
    void navigateBack(int count) {
        SdkUtils.postLog("6", getApplicationContext(), gameId);
        // Offline, finish is requested but the method does not return, so the branches below still
        // run.
        if (!SdkUtils.isNetworkConnected(getApplicationContext())) {
            finish();
        }
        if (normalUrlMode) {
            Log.e("webviewgo", "1111111");
            // In normal mode the back key and the close button pass 2 and always finish, even with
            // history. The title-bar back button only reaches this point with count 1 when there
            // is no history, so it also finishes.
            if (count == 2 || !webView.canGoBack()) {
                finish();
            } else {
                webView.goBack();
            }
        } else {
            Log.e("webviewgo", "222222");
            JSONObject object = new JSONObject();
            try {
                // In jm_rti mode the activity never closes itself here; it tells the page "1" if
                // the WebView can go back and "2" if not, and the page decides, for example by
                // calling closeView.
                object.put("code", webView.canGoBack() ? "1" : "2");

                webView.loadUrl("javascript:viewChangeCallback(" + object.toString() + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reportAdStatus(String openAdStatus, int advertiserId, int adType) {
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("type", "adplaystatus");
        postData.put("time", SdkUtils.currentTimeToken());
        postData.put("appId", PrefsStore.getClientId(appContext));
        postData.put("adType", String.valueOf(adType));
        Log.i("adlogs", adType + "---->>");
        postData.put("gameId", gameId);
        postData.put("gameAccountId", SdkUtils.getAndroidId(appContext));
        postData.put("advertiserId", String.valueOf(advertiserId));
        postData.put("openAdStatus", openAdStatus);
        postData.put("adfrom", adFrom);
    }

    /**
     * A title is treated as an error page when it contains one of the listed error phrases. For
     * example, "找不到网页" or "503 Service Unavailable" gives true, and null gives false.
     */
    public boolean isErrorPage(String title) {


        return title != null && (title.contains("访问被拒绝") || title.contains("禁止访问") ||
                title.contains("找不到网页") ||
                title.contains("网页无法打开") || title.contains("Service Unavailable"));
    }

    /**
     * Rebuilds advertiserIds from SdkConfig.gameAdInfo, keeping each entry that has a non-empty id
     * for the given type: 1 banner, 2 splash, 3 vertical reward, 4 horizontal reward, 5 vertical
     * full, 6 horizontal full, 7 interstitial. Example: entries for advertisers 1 and 2 where only
     * 2 has a banner id, type 1 gives [2]. Any other type gives an empty list, and duplicates are
     * kept in list order.
     */
    public void loadAdvertiserIds(int type) {
        // Cleared first, so each early return below leaves the list empty rather than stale.
        advertiserIds.clear();

        GameAdInfo gameAdInfo = SdkConfig.gameAdInfo;
        if (gameAdInfo == null) {
            return;
        }
        if (gameAdInfo.getAdInfoList() == null) {
            return;
        }
        List<AdInfo> adInfoList = SdkConfig.gameAdInfo.getAdInfoList();
        if (adInfoList == null) {

            return;
        } else {
            for (int i = 0; i < adInfoList.size(); i++) {
                if (type == 1) {
                    if (TextUtils.isEmpty(adInfoList.get(i).getNativebannerId())) {
                        continue;
                    }
                } else if (type == 2) {
                    if (TextUtils.isEmpty(adInfoList.get(i).getLoadingNativeId())) {
                        continue;
                    }
                } else if (type == 3) {
                    if (TextUtils.isEmpty(adInfoList.get(i).getRewardVideoVerticalId())) {
                        continue;
                    }
                } else if (type == 4) {
                    if (TextUtils.isEmpty(adInfoList.get(i).getRewardVideoHorizontalId())) {
                        continue;
                    }
                } else if (type == 5) {
                    if (TextUtils.isEmpty(adInfoList.get(i).getFullVideoVerticalId())) {
                        continue;
                    }
                } else if (type == 6) {
                    if (TextUtils.isEmpty(adInfoList.get(i).getFullVideoHorizontalId())) {
                        continue;
                    }
                } else if (type == 7) {
                    if (TextUtils.isEmpty(adInfoList.get(i).getInterId())) {
                        continue;
                    }
                } else {
                    continue;
                }
                advertiserIds.add(adInfoList.get(i).getAdvertiserId());
            }
        }
    }

    @Override
    public void finish() {

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hd_center);
        // Registers this activity in the shared SdkConfig.activities list.
        SdkConfig.activities.add(this);
        // Must come first, since it finds webView and sets appContext, and both are used by every
        // step below.
        initViews();
        loadInterstitial();
        // Must follow loadInterstitial, because it configures the instance that call created.
        configureVideoOption();

        // The loading timer starts before the network check. Offline, the panel is shown right
        // away, and the timer shows it again after five ticks.
        startProgressTimer();
        if (!SdkUtils.isNetworkConnected(appContext)) {
            noNetLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        titleView = (TextView) findViewById(R.id.jm_hd_title);


        backButton = (ImageView) findViewById(R.id.jum_hd_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title-bar back button walks WebView history first and calls navigateBack
                // only when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    navigateBack(1);

                }
            }
        });
        closeButton = (ImageView) findViewById(R.id.jum_hd_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack(2);
            }
        });


        // Preloads a GDT reward ad from the vertical id under key "2". With no such config,
        // rewardVideoAd stays null, and a later request only shows the toast in showRewardVideo.
        AdInfo info = PrefsStore.getAdInfo(getApplicationContext(), String.valueOf(2));
        if (info != null) {
            final String videoAdId = info.getRewardVideoVerticalId();
            rewardVideoAd = new RewardVideoAD(getApplicationContext(), videoAdId, new GdtRewardVideoListener());
            rewardVideoAd.loadAD();
        }

        Intent intent = getIntent();
        gameUrl = intent.getStringExtra("game_url");
        intent.getStringExtra("gameIcon");
        gameId = intent.getStringExtra("gameId");
        intent.getStringExtra("skipType");
        intent.getStringExtra("closegamejump");
        intent.getBooleanExtra("isPortrait", true);
        intent.getStringExtra("game_center_url");
        intent.getStringExtra("webHeadTitle");
        if (gameUrl == null) {
            gameUrl = "";
        }

        // Sets the initial mode from the start URL. shouldOverrideUrlLoading updates it on later
        // navigations.
        if (URLDecoder.decode(gameUrl).contains("jm_rti=1")) {
            normalUrlMode = false;
        } else {
            normalUrlMode = true;
        }

        // The bridge, the TT ad slots, the chrome client and the callbacks are set up only when
        // there is a URL. An empty URL leaves a blank page with ttAdNative null and no callbacks.
        if (!TextUtils.isEmpty(gameUrl)) {
            try {

                gameUrl = URLDecoder.decode(gameUrl, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (!TextUtils.isEmpty(gameUrl)) {
                    webView.loadUrl(gameUrl);

                }
            }

            // The bridge is registered after loadUrl has been called for the first page.
            addJsBridge();
            loadAdSlots();
            setChromeClient();
            bindAdCallbacks();
        }

        SdkUtils.postLog("1", getApplicationContext(), gameId);
    }


    /**
     * Watches load progress to retry error pages and puts a shortened page title in the title bar.
     */
    public void setChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reload the game url up to three times while an error page is shown
                if (newProgress <= 90 && isErrorPage(webView.getTitle()) && reloadCount < 3) {
                    // A retry happens only while progress is at most 90 and the title looks like
                    // an error page. Because reloadCount is never reset, the activity retries at
                    // most three times in its life; a fourth error page stays.
                    webView.loadUrl(gameUrl);
                    reloadCount++;
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles longer than nine characters are cut. For example, a 12-character title
                // shows its first 9 characters plus "...", and a title of exactly 9 shows whole.
                if (title.length() > 9) {
                    titleView.setText(title.substring(0, 9) + "...");
                } else {
                    titleView.setText(title);
                }


                Log.e("title", title + "--------->>>");
            }

        });
    }

    /**
     * Does nothing if a timer is already running. Ticks start immediately and repeat every 1000
     * ms; the counter is incremented on the timer thread and checked on the UI thread. A check
     * that sees exactly 5 (ticks at about 0, 1, 2, 3 and 4 s) swaps the loading overlay for the
     * no-network panel, so a page that does not call openGameCallback within about four seconds
     * gets that panel even online.
     */
    public void startProgressTimer() {
        if (progressTimer == null && progressTask == null) {
            progressTimer = new Timer();
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    progressValue++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressValue == 5) {
                                progressValue = 0;
                                loadingLayout.setVisibility(View.GONE);

                                // The timer is cancelled from inside its own task, and both fields
                                // are cleared so startProgressTimer can start a new one.
                                progressTimer.cancel();
                                progressTimer = null;
                                progressTask = null;
                                noNetLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            };
            progressTimer.schedule(progressTask, 0, 1000);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key always goes through navigateBack with 2 and is consumed. In normal
        // mode that finishes the activity without walking history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack(2);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sends "1" to the page, the same code used for reward errors. showRewardVideo sends it when
     * the GDT reward ad cannot be shown.
     */
    public void notifyRewardCallback() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", "1");
            object.put("version", "1.2.0");

            webView.loadUrl("javascript:jsOpenAdCallback(" + object.toString() + ")");
            JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
        } catch (Exception e) {
            e.printStackTrace();
            JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
        }
    }

    /**
     * With a reward ad present, SHOWED, OVERDUE and NONE_CACHE each answer the page with "1" and
     * show nothing, while any other result, such as VALID, shows the ad. With no ad, only a toast
     * appears and the page gets no callback.
     */
    public void showRewardVideo() {

        if (rewardVideoAd != null) {
            VideoAdValidity validity = rewardVideoAd.checkValidity();
            switch (validity) {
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
            return;
        }
        Toast.makeText(getApplicationContext(), "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
    }

    /**
     * Only a close has an effect: it starts loading the next interstitial, so one is usually ready
     * for the next request. The other events only log or log a click.
     */
    class GdtInterstitialListener implements UnifiedInterstitialADListener {

        @Override
        public void onNoAD(AdError adError) {
            Log.i("adlogons", "adError" + adError.getErrorMsg());
        }

        @Override
        public void onADReceive() {
            Log.i("adlogons", "onADReceive");

        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onADExposure() {
            Log.i("adlogons", "onADExposure");
        }


        @Override
        public void onADClicked() {
            SdkUtils.postLog("10", getApplicationContext(), gameId);

            Log.i("adlogons", "onADClicked");
        }

        @Override
        public void onADOpened() {
            Log.i("adlogons", "onADOpened");
        }

        @Override
        public void onADLeftApplication() {
            Log.i("adlogons", "onADLeftApplication");
        }

        @Override
        public void onADClosed() {
            loadInterstitial();

            Log.i("adlogons", "onADClosed");
        }

        @Override
        public void onRenderSuccess() {
        }

        @Override
        public void onRenderFail() {

        }
    }

    class GdtSplashListener implements SplashADListener {

        @Override
        public void onADDismissed() {
            Log.i("adlogons", "onADDismissed");
            // The splash view is removed from the container when dismissed, so the page underneath
            // becomes visible again.
            splashContainer.removeAllViews();
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.i("adlogons", "onNoAD" + adError.getErrorMsg());
        }

        @Override
        public void onADPresent() {
            Log.i("adlogons", "onADPresent");
        }

        @Override
        public void onADClicked() {
            SdkUtils.postLog("10", getApplicationContext(), gameId);

            Log.i("adlogons", "onADClicked");
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            Log.i("adlogons", "onADTick" + millisUntilFinished);
        }

        @Override
        public void onADExposure() {
            Log.i("adlogons", "onADExposure");
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            Log.i("adlogons", "onADLoaded");
        }
    }

    /**
     * These banner callbacks belong to the activity itself as the GDT banner listener; all are
     * empty except the click, which logs event "10".
     */
    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADReceive() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADClicked() {
        SdkUtils.postLog("10", getApplicationContext(), gameId);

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

    /**
     * The orientation argument is ignored, and every loaded ad goes into the single ttRewardAd
     * field.
     */
    class TtRewardVideoListener implements TTAdNative.RewardVideoAdListener {

        public TtRewardVideoListener(int orientation) {
        }

        @Override
        public void onError(int code, String message) {
            JzLog.log("TTRewardVideoAdListener " + code + " --> " + message);
            String adStausText = SdkUtils.concatInts(1, 3, 3);
            // Reported immediately once openGameInfo is known; before that, the status is queued
            // in pendingAdStatus. Either way it is also added to adStatusList.
            if (openGameInfo != null) {

                reportAdStatus(adStausText, 1, 3);
            } else {
                pendingAdStatus.add(adStausText);
            }
            adStatusList.add(adStausText);
            Log.i("adlogs", adStausText + "TTRewardVideoAdListeneronError------>>>");
            if (ttRewardCallback != null) {
                ttRewardCallback.onRewardVideoError(code, message);
            }

        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            JzLog.log("onRewardVideoAdLoad---->");
            // Stored so that message 30 can show it. A later load, such as the other orientation's
            // preload, overwrites it.
            ttRewardAd = ttRewardVideoAd;
            if (ttRewardCallback != null) {
                ttRewardCallback.onRewardVideoAdLoad();
            }
            // Page codes sent through jsOpenAdCallback: "10" on show, "0" on close after
            // completion, "2" on close otherwise, and "1" on a video error.
            ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", "10");
                        object.put("version", "1.2.0");

                        webView.loadUrl("javascript:jsOpenAdCallback(" + object.toString() + ")");
                        rewardShown = false;
                        JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
                    } catch (Exception e) {
                        e.printStackTrace();
                        JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
                    }
                    JzLog.log("onAdShow---->");
                    rewardShown = true;
                    if (ttRewardCallback != null) {
                        ttRewardCallback.onAdShow();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    //点击回调
                    SdkUtils.postLog("10", getApplicationContext(), gameId);

                    JzLog.log("onAdVideoBarClick---->");
                    if (ttRewardCallback != null) {
                        ttRewardCallback.onAdVideoBarClick();
                    }

                }

                @Override
                public void onAdClose() {
                    JzLog.log("onAdClose---->");

                    if (ttRewardCallback != null) {
                        ttRewardCallback.onAdClose();
                    }

                    // rewardCompleted starts true and is set only by onVideoComplete (true) and
                    // onSkippedVideo (false), never on show. Trace: skip, then a later ad closed
                    // without completing sends "2"; a first ad closed before any skip or
                    // completion sends "0".
                    if (rewardCompleted) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("code", "0");
                            object.put("version", "1.2.0");

                            webView.loadUrl("javascript:jsOpenAdCallback(" + object.toString() + ")");
                            JzLog.log("onAdClose----->RewardjsOpenAdCallback");
                        } catch (Exception e) {
                            e.printStackTrace();
                            JzLog.log(e.getMessage() + "onAdClose----->RewardjsOpenAdCallback");
                        }
                    } else {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("code", "2");
                            object.put("version", "1.2.0");

                            webView.loadUrl("javascript:jsOpenAdCallback(" + object.toString() + ")");
                            rewardShown = false;
                            JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
                        } catch (Exception e) {
                            e.printStackTrace();
                            JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
                        }
                    }

                }

                @Override
                public void onVideoComplete() {
                    JzLog.log("onVideoComplete---->");


                    rewardCompleted = true;
                    if (ttRewardCallback != null) {
                        ttRewardCallback.onVideoComplete();
                    }

                }

                @Override
                public void onVideoError() {
                    JzLog.log("onVideoError---->");
                    if (ttRewardCallback != null) {
                        ttRewardCallback.onVideoError();
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", "1");
                        object.put("version", "1.2.0");

                        webView.loadUrl("javascript:jsOpenAdCallback(" + object.toString() + ")");
                        rewardShown = false;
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
                    rewardCompleted = false;
                    JzLog.log("onSkippedVideo---->");
                    if (ttRewardCallback != null) {
                        ttRewardCallback.onSkippedVideo();
                    }
                }
            });
            // 页面要了激励视频：加载好就展示这一条
            if (openAdRequested) {
                // Posts 30, which shows the ttRewardAd field just set above and then clears it.
                handler.sendMessage(MessageFactory.obtain(30, ttRewardVideoAd));
            }
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        }

        /**
         * Only this no-argument cached callback records a status and forwards the event; the
         * overload taking the ad does nothing.
         */
        @Override
        public void onRewardVideoCached() {
            String adStausText = SdkUtils.concatInts(1, 3, 2);
            adStatusList.add(adStausText);
            Log.i("adlogs", adStausText + "TTRewardVideoAdListeneronRewardVideoCached------>>>");
            Log.i("adtrace", "onRewardVideoCached------->1");
            if (ttRewardCallback != null) {
                Log.i("adtrace", "onRewardVideoCached------->2");
                ttRewardCallback.onRewardVideoCached();
            }
        }
    }

    /**
     * Shared by all TT reward listeners. See the trace in onAdClose for how its starting value and
     * updates combine.
     */
    boolean rewardCompleted = true;

    /**
     * The full-video load listener. A loaded ad is stored in ttFullVideoAd and is not shown until
     * message 32. closeCallbackEnabled belongs to each listener instance and keeps the page from
     * being told "0" twice.
     */
    class TtFullScreenVideoListener implements TTAdNative.FullScreenVideoAdListener {

        boolean closeCallbackEnabled = true;

        public TtFullScreenVideoListener(int orientation) {
        }

        @Override
        public void onError(int code, String message) {
            JzLog.log("TTFullVideoAdListener " + code + " --> " + message);
            String adStausText = SdkUtils.concatInts(1, 4, 3);
            // Queued or reported as for reward errors, with the status built from 1, 4, 3 and
            // reported under type 5.
            if (openGameInfo != null) {

                reportAdStatus(adStausText, 1, 5);
            } else {
                pendingAdStatus.add(adStausText);
            }
            adStatusList.add(adStausText);
            Log.i("adlogs", adStausText + "TTFullVideoAdListeneronError------>>>");
            if (ttFullVideoCallback != null) {
                ttFullVideoCallback.onError(code, message);
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {
            ttFullVideoAd = ttFullScreenVideoAd;
            if (ttFullVideoCallback != null) {
                ttFullVideoCallback.onFullScreenVideoAdLoad();
            }
            ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    closeCallbackEnabled = true;
                    if (ttFullVideoCallback != null) {
                        ttFullVideoCallback.onAdShow();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    SdkUtils.postLog("10", getApplicationContext(), gameId);

                    if (ttFullVideoCallback != null) {
                        ttFullVideoCallback.onAdVideoBarClick();
                    }
                }

                @Override
                public void onAdClose() {
                    if (ttFullVideoCallback != null) {
                        ttFullVideoCallback.onAdClose();
                    }

                    // Trace: complete sends "0" at once and silences close; skip silences close,
                    // so the page gets nothing; close before completion or skip sends "0".
                    // onAdShow re-enables close for each showing.
                    if (closeCallbackEnabled) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("code", "0");
                            object.put("version", "1.2.0");

                            webView.loadUrl("javascript:jsOpenAdCallback(" + object.toString() + ")");
                            JzLog.log("onVideoComplete----->FulljsOpenAdCallback");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (ttFullVideoCallback != null) {
                        ttFullVideoCallback.onVideoComplete();
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", "0");
                        object.put("version", "1.2.0");

                        webView.loadUrl("javascript:jsOpenAdCallback(" + object.toString() + ")");
                        closeCallbackEnabled = false; // 已通知完成，关闭时不再通知
                        JzLog.log("onVideoComplete----->FulljsOpenAdCallback");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    closeCallbackEnabled = false;
                    if (ttFullVideoCallback != null) {
                        ttFullVideoCallback.onSkippedVideo();
                    }
                }
            });
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
        }

        @Override
        public void onFullScreenVideoCached() {
            String adStausText = SdkUtils.concatInts(1, 4, 2);
            adStatusList.add(adStausText);
            Log.i("adlogs", adStausText + "onFullScreenVideoCached------>>>");
            if (ttFullVideoCallback != null) {
                ttFullVideoCallback.onFullScreenVideoCached();
            }
        }
    }

    /**
     * A loaded TT splash is wrapped in an AdContent and opened in FullScreenAdActivity, filling
     * the screen. Load reports status (1,2,0), an error reports (1,2,1), and a timeout is only
     * forwarded.
     */
    class TtSplashListener implements TTAdNative.SplashAdListener {

        @Override
        public void onError(int code, String message) {
            JzLog.log("TTRewardVideoAdListener " + code + " --> " + message);

            String adStausText = SdkUtils.concatInts(1, 2, 1);
            reportAdStatus(adStausText, 1, 2);
            if (ttSplashCallback != null) {
                ttSplashCallback.onTTSplashError(code, message);
            }
        }

        @Override
        public void onSplashAdLoad(final TTSplashAd ttSplashAd) {
            JzLog.log(" onSplashAdLoad ");

            AdContent adContent = new AdContent() {
                @Override
                public View createView(Activity activity) {
                    return ttSplashAd.getSplashView();
                }

                @Override
                public ViewGroup.LayoutParams createLayoutParams() {
                    // The layout size is the full display size in pixels, centered.
                    DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
                    return new FrameLayout.LayoutParams(
                            metrics.widthPixels,
                            metrics.heightPixels,
                            Gravity.CENTER);
                }

                @Override
                public TTSplashAd getSplashAd() {

                    return ttSplashAd;
                }
            };
            FullScreenAdActivity.startActivity(appContext, adContent);
            String adStausText = SdkUtils.concatInts(1, 2, 0);
            reportAdStatus(adStausText, 1, 2);
            if (ttSplashCallback != null) {
                ttSplashCallback.onTTSplashSplashAdLoad();
            }
        }

        @Override
        public void onTimeout() {
            if (ttSplashCallback != null) {
                ttSplashCallback.onTTSplashTimeout();
            }
        }
    }

    /**
     * Only the first ad of a load is used. An empty or null list returns without any callback or
     * status.
     */
    class TtBannerListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String message) {
            JzLog.log("TTBannerAdListener = " + message + "------->");
            String adStausText = SdkUtils.concatInts(1, 1, 1);
            reportAdStatus(adStausText, 1, 1);
            JzLog.log("TTBanner onError " + code + " " + message + " status " + adStausText);
            if (ttBannerCallback != null) {
                ttBannerCallback.onTTBannerError(code, message);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            TTNativeExpressAd nativeExpressAd = list.get(0);
            expressAds.add(nativeExpressAd);

            // 轮播间隔，单位毫秒
            nativeExpressAd.setSlideIntervalTime(30 * 1000);
            setBannerListener(nativeExpressAd);
            //调用render方法开始渲染广告
            nativeExpressAd.render();
            if (ttBannerCallback != null) {
                ttBannerCallback.onTTBannerNativeExpressAdLoad();
            }
        }
    }

    /**
     * Interaction ads have no callback object. Errors only report status (1,7,1), and a loaded ad
     * shows itself after rendering, through setInterstitialListener.
     */
    class TtInteractionListener implements TTAdNative.NativeExpressAdListener {

        @Override
        public void onError(int code, String message) {
            JzLog.log("TTNativeExpressAdListener = " + message + "------->");
            String adStausText = SdkUtils.concatInts(1, 7, 1);
            reportAdStatus(adStausText, 1, 7);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            TTNativeExpressAd nativeExpressAd = list.get(0);
            expressAds.add(nativeExpressAd);
            nativeExpressAd.setSlideIntervalTime(30 * 1000);

            setInterstitialListener(nativeExpressAd);

            //调用render方法开始渲染广告
            nativeExpressAd.render();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Keeps the WebView's own pause state in step with the activity.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped first so its UI task cannot touch views after this point. The
        // WebView stops loading before it is destroyed, and the field is then nulled. Any
        // exception is logged, and super.onDestroy still runs.
        try {
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
                progressTask = null;
            }
            if (this.webView != null) {
                JzLog.log("onDestroy game");
                this.webView.stopLoading();

                this.webView.destroy();

                webView = null;
            }
        } catch (Exception e) {
            JzLog.log("onDestroy game" + e.toString() + e.getMessage());
            Log.e("GameActivity", e.getMessage());
        }
        super.onDestroy();
    }
}
