/*
 * Hosts an HTML5 game in a full-screen WebView and brokers ads for it from two networks: the TT
 * SDK (advertiser 1) and the GDT SDK (advertiser 2). onCreate binds the views, preloads ads and
 * loads the game URL from the intent. The page then talks back through the JsBridge object
 * registered as AndroidWebView. Bridge calls arrive on a WebView background thread, so they post
 * numbered messages to the main-looper handler, which picks load or show steps by advertiser and
 * ad type. Ad listeners store loaded ads in shared fields, call optional host callbacks taken from
 * AdQsGameSdk, and report results to the page by running jsOpenAdCallback with a JSON code.
 */
package com.qs.sdk.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.qs.sdk.gamesdk.utils.CircleImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
 * This activity is the listener for the GDT banner that createBannerView builds. Of those
 * callbacks only onADClicked acts, posting click log code 10.
 */
public class GameCenterActivity extends Activity implements UnifiedBannerADListener {
    /**
     * Current GDT banner. createBannerView destroys and replaces it on every banner request, so at
     * most one sits in bannerLayout.
     */
    UnifiedBannerView bannerView;
    /**
     * Last ad request parsed from the page by JsBridge.openAd; message 25 reads advertiserId and
     * adType from it. A failed parse leaves the previous request in place.
     */
    JsCallbackEntity openAdRequest;
    private FrameLayout bannerLayout;
    /**
     * loadTtAds builds these slots only when the TT config has a non-empty id for them. Otherwise
     * they stay null, and messages 27 and 33 then do nothing.
     */
    private AdSlot bannerSlot;
    private AdSlot interactionSlot;
    private JzTTBannerAdListenerCallBack ttBannerCallback;
    /**
     * Application context, set near the end of initViews. loadInterstitial, loadTtAds and
     * reportAdStatus read it, so they must run after initViews.
     */
    private Context context;
    private WebView webView;
    private UnifiedInterstitialAD interstitialAD;
    private ProgressBar progressBar;
    private ImageView errorImage;
    private CircleImageView loadingImage;
    private LinearLayout loadingLayout;
    private TextView progressText;
    private ImageView refreshButton;
    private ImageView backButton;
    /**
     * URL-decoded game address. It is also the host that shouldOverrideUrlLoading compares links
     * against and the target of the error-page retries.
     */
    private String gameUrl = null;
    /**
     * Fake-progress timer created in initViews. It is cancelled when the count reaches 99 or 100,
     * when the page reports itself open (message 41), or in finish.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    private ResponseEntity gameLoadResult;
    private String gameId;
    private String gameIcon;
    private JzGDTUnifiedInterstitialADListenerCallBack gdtInterstitialCallback;
    private SplashAD splashAD;
    private LinearLayout splashContainer;
    /**
     * Every TT express ad received by the banner and interaction listeners is appended here, and
     * the list only grows.
     */
    private List<TTNativeExpressAd> nativeExpressAds = new ArrayList<>();
    private ImageView refreshHoriButton;
    private ImageView closeHoriButton;
    private LinearLayout linearBtn;
    private LinearLayout linearBtnHori;
    private JzGDTUnifiedBannerADListenerCallBack gdtBannerCallback;
    private int pendingAdType;
    /**
     * Chooses which button bar message 41 reveals: linear_btn when true, linear_btn_hori when
     * false. It comes from the intent and the page can override it in openGameCallback.
     */
    private boolean isPortrait = true;
    /**
     * Set by the first openAd call and never cleared in this class. From then on, every TT reward
     * video that finishes loading is shown at once through message 30.
     */
    private boolean hasOpenAdRequest;
    /**
     * Becomes non-null once the page calls openGameCallback. The TT error handlers check it to
     * decide between reporting a status now and queuing it in pendingAdStatus.
     */
    private JsCallbackEntity openGameInfo;
    /**
     * Accumulates every TT reward and full-screen status string, both cached and error.
     */
    private ArrayList<String> adStatusList = new ArrayList<>();
    /**
     * Statuses from TT load errors that happen before the page is open. Message 41 hands each one
     * to reportAdStatus and then clears the list.
     */
    private ArrayList<String> pendingAdStatus = new ArrayList<>();
    /**
     * Together with rewardCompleted, decides what the TT reward onAdClose tells the page; the
     * cases are traced at that method.
     */
    private boolean rewardShown = true;
    /**
     * Empty until the page requests an ad, then "game". reportAdStatus puts it into its map under
     * adfrom.
     */
    private String adFrom = "";
    /**
     * Latest TT ads delivered by the load callbacks. Messages 30 and 32 null them after showing,
     * so one ad is never shown twice, and a later load overwrites an ad not yet shown.
     */
    private TTRewardVideoAd ttRewardAd = null;
    private TTFullScreenVideoAd ttFullScreenAd = null;
    /**
     * GDT reward video, created in onCreate and recreated in each onADShow so that the next ad is
     * already loading.
     */
    private RewardVideoAD rewardVideoAD;
    /**
     * Counts automatic error-page reloads and is never reset. The limit of three therefore holds
     * for the whole life of the activity, manual refreshes included.
     */
    private int reloadCount = 0;
    /**
     * Filled by loadAdvertiserIds with the ids of configured networks that have a slot id for the
     * requested ad type.
     */
    List<Integer> advertiserIds = new ArrayList<>();
    /**
     * Main-looper handler that serialises UI and ad work. The bridge methods and the icon download
     * thread reach the views only through it. Ad work is chained: message 25 dispatches, 27 to 35
     * and 64 to 65 load or show, and 30 and 32 show what a load stored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Rebuilds advertiserIds for pendingAdType. Any exception is swallowed so the
                // handler keeps running.
                case 10:
                    try {
                        loadAdvertiserIds(pendingAdType);
                    } catch (Exception e) {
                    }
                    return;
                // Network-failure view: shows the error image and drops the loading overlay. Each
                // view is null-checked first.
                case 22:
                    if (errorImage != null) {
                        errorImage.setVisibility(View.VISIBLE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    return;
                // Posted by downloadBitmap from its worker thread, because views may only change
                // on the main thread. A failed decode posts null, which clears the image.
                case 1000:
                    Bitmap bitmap = (Bitmap) message.obj;
                    loadingImage.setImageBitmap(bitmap);
                    return;
                // Reloads the game from gameLoadResult with the same rule as onCreate. If decoding
                // throws, the raw URL is still loaded in finally; an empty URL shows the error
                // image instead.
                case 40:
                    if (gameLoadResult != null) {
                        gameUrl = gameLoadResult.url;
                        try {
                            gameUrl = URLDecoder.decode(gameUrl, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (TextUtils.isEmpty(gameUrl)) {
                                errorImage.setVisibility(View.VISIBLE);
                            } else {
                                webView.loadUrl(gameUrl);
                                errorImage.setVisibility(View.GONE);
                            }
                        }
                    }
                    return;
                // Sent when the page calls openGameCallback. It jumps the bar to 100, hides the
                // overlay, stops the fake progress, and then reveals the button bar for the
                // current orientation.
                case 41:
                    if (loadingLayout != null && progressTimer != null) {
                        progressBar.setProgress(100);
                        loadingLayout.setVisibility(View.GONE);
                        progressTimer.cancel();
                    }
                    if (isPortrait) {
                        linearBtn.setVisibility(View.VISIBLE);
                        linearBtnHori.setVisibility(View.GONE);
                    } else {
                        linearBtn.setVisibility(View.GONE);
                        linearBtnHori.setVisibility(View.VISIBLE);
                    }
                    // Flushes statuses queued before the page was open. Each is passed to
                    // reportAdStatus with advertiser 1 and ad type 3, and the list is then cleared
                    // so none is reported twice.
                    if (pendingAdStatus.size() != 0) {
                        for (String status : pendingAdStatus) {
                            reportAdStatus(status, 1, 3);
                        }
                        pendingAdStatus.clear();
                    }
                    return;
                case 64:
                    showSplash();
                    return;
                case 65:
                    showRewardVideo();
                    return;
                case 26: {
                    openGameInfo = (JsCallbackEntity) message.obj;
                    Map<String, String> map = new HashMap<>();
                    map.put("token", PrefsStore.getToken(context));
                    map.put("time", SdkUtils.currentTimeToken());
                    map.put("clientId", PrefsStore.getClientId(context));
                    map.put("gameId", String.valueOf(gameId));
                    map.put("gameAccountId", SdkUtils.getAndroidId(context));
                    return;
                }
                // TT banner. bannerSlot is set in loadTtAds only after ttAdNative is created, so a
                // non-null slot also means ttAdNative exists. The same holds for splashSlot in 28
                // and interactionSlot in 33.
                case 27:
                    if (bannerSlot != null) {
                        ttAdNative.loadBannerExpressAd(bannerSlot, new TtBannerListener());
                    }
                    return;
                case 28:
                    if (splashSlot != null) {
                        ttAdNative.loadSplashAd(splashSlot, new TtSplashListener());
                    }
                    return;
                // Loads a TT reward video for the orientation in message.obj (1 vertical, 2
                // horizontal) from the code ids saved by loadTtAds. Any other value loads nothing.
                case 29: {
                    JzLog.log("MSG_TT_REWARD_AD_29---->");
                    if (ttAdNative == null) {
                        return;
                    }
                    int orientation = (Integer) message.obj;
                    // 不展示之前存下的广告（方向可能不对），等这次加载的
                    ttRewardAd = null;
                    if (orientation == 1) {
                        JzLog.log("TTAdConstant.VERTICAL");
                        AdSlot verticalRewardSlot = new AdSlot.Builder().setCodeId(verticalRewardId).setSupportDeepLink(true).setAdCount(2).setImageAcceptedSize(1080, 1920).setRewardName("金币").setRewardAmount(3).setUserID("").setOrientation(TTAdConstant.VERTICAL).setMediaExtra("media_extra").build();
                        ttAdNative.loadRewardVideoAd(verticalRewardSlot, new TtRewardVideoListener(1));
                    } else if (orientation == 2) {
                        JzLog.log("TTAdConstant.HORIZONTAL");
                        AdSlot horizontalRewardSlot = new AdSlot.Builder().setCodeId(horizontalRewardId).setSupportDeepLink(true).setAdCount(2).setImageAcceptedSize(1080, 1920).setRewardName("金币").setRewardAmount(3).setUserID("").setOrientation(TTAdConstant.HORIZONTAL).setMediaExtra("media_extra").build();
                        ttAdNative.loadRewardVideoAd(horizontalRewardSlot, new TtRewardVideoListener(2));
                    }
                    // Queues a show attempt right away. The load is asynchronous, so message 30
                    // finds ttRewardAd null unless a load callback has run in between;
                    // onRewardVideoAdLoad then sends 30 itself once hasOpenAdRequest is set.
                    sendMessage(MessageFactory.obtain(30, ttRewardAd));
                    return;
                }
                // Shows whichever TT reward ad was stored last, ignoring message.obj, and clears
                // the field so the ad cannot be shown twice.
                case 30:
                    if (ttRewardAd != null) {
                        ttRewardAd.showRewardVideoAd(GameCenterActivity.this);
                        ttRewardAd = null;
                        JzLog.log("......ttRewardVideoAd.showRewardVideoAd");
                    }
                    return;
                // Uses the same orientation scheme as 29, for TT full-screen video. Unlike 29, it
                // keeps ttFullScreenAd, so message 32 right after shows an ad already stored, such
                // as a preload from loadTtAds.
                case 31: {
                    if (ttAdNative == null) {
                        return;
                    }
                    int orientation = (Integer) message.obj;
                    if (orientation == 1) {
                        AdSlot verticalFullSlot = new AdSlot.Builder().setCodeId(verticalFullVideoId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setOrientation(TTAdConstant.VERTICAL).build();
                        ttAdNative.loadFullScreenVideoAd(verticalFullSlot, new TtFullScreenListener(1));
                    } else if (orientation == 2) {
                        AdSlot horizontalFullSlot = new AdSlot.Builder().setCodeId(horizontalFullVideoId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setOrientation(TTAdConstant.HORIZONTAL).build();
                        ttAdNative.loadFullScreenVideoAd(horizontalFullSlot, new TtFullScreenListener(2));
                    }
                    sendMessage(MessageFactory.obtain(32, null));
                    return;
                }
                // Shows and clears the stored full-screen ad, then builds status (1, 5, 0) for
                // advertiser 1, type 5. With no stored ad nothing happens.
                case 32:
                    if (ttFullScreenAd != null) {
                        ttFullScreenAd.showFullScreenVideoAd(GameCenterActivity.this);
                        ttFullScreenAd = null;
                        String status = SdkUtils.concatInts(1, 5, 0);
                        reportAdStatus(status, 1, 5);
                    }
                    return;
                case 33:
                    if (interactionSlot != null) {
                        ttAdNative.loadInteractionExpressAd(interactionSlot, new TtInteractionListener());
                    }
                    return;
                // GDT banner. createBannerView swaps in a fresh view, which is then asked to load;
                // the results come back to this activity's UnifiedBannerADListener methods.
                case 34:
                    createBannerView().loadAD();
                    return;
                // GDT interstitial. showInterstitial falls back to loading when no valid ad is
                // ready.
                case 35:
                    showInterstitial();
                    return;
                // Echoes the raw openAd JSON to the page's jsOpenHdAd function, with version 1.2.0
                // added.
                case 2000:
                    if (webView != null) {
                        JSONObject result = null;
                        try {
                            result = new JSONObject(openAdJson);
                            result.put("version", "1.2.0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        webView.loadUrl("javascript:jsOpenHdAd(" + result.toString() + ")");
                    }
                    // continues with the open-ad dispatch below
                case 25: {
                    // Dispatches openAdRequest after posting log code 9. For advertiser 1 the
                    // types map as 1 banner, 2 splash, 3 and 4 reward vertical and horizontal, 5
                    // and 6 full-screen vertical and horizontal, and 7 interaction. Unknown types
                    // send nothing.
                    if (openAdRequest == null) {
                        return;
                    }
                    SdkUtils.postLog("9", getApplicationContext(), gameId);
                    JzLog.log("MSG_OPEN_AD_25---->");
                    JsCallbackEntity request = openAdRequest;
                    if (request.advertiserId == 1) {
                        int adType = request.adType;
                        if (adType == 3) {
                            sendMessage(MessageFactory.obtain(29, 1));
                        } else if (adType == 4) {
                            sendMessage(MessageFactory.obtain(29, 2));
                        } else if (adType == 5) {
                            sendMessage(MessageFactory.obtain(31, 1));
                        } else if (adType == 6) {
                            sendMessage(MessageFactory.obtain(31, 2));
                        } else if (adType == 1) {
                            sendEmptyMessage(27);
                        } else if (adType == 7) {
                            sendEmptyMessage(33);
                        } else if (adType == 2) {
                            sendEmptyMessage(28);
                        }
                    } else if (request.advertiserId == 2) {
                        Log.i("adtrace123", request.toString());
                        int adType = openAdRequest.adType;
                        if (adType == 7) {
                            sendEmptyMessage(35);
                        } else if (adType == 1) {
                            sendEmptyMessage(34);
                        } else if (adType == 2) {
                            sendEmptyMessage(64);
                        } else if (adType == 3 || adType == 4) {
                            sendEmptyMessage(65);
                        }
                    }
                    return;
                }
                default:
                    return;
            }
        }
    };
    private JzTTRewardVideoAdListenerCallBack rewardCallback;
    private JzTTFullVideoAdListenerCallBack fullVideoCallback;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 页面桥只留给游戏自己的站点：别的站点的链接交给系统处理
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(gameUrl).getHost())) {
                // Links to other hosts open through ACTION_VIEW. A failure, such as no app able to
                // handle the link, is only printed, and true is returned either way so the WebView
                // never loads them.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Links on the same host load in this WebView. The hosts are compared as exact
            // strings, so a link to another subdomain goes out through the system.
            view.loadUrl(url);
            return true;
        }
    };
    /**
     * Code ids saved from the TT config, so that messages 29 and 31 can build fresh slots later.
     */
    private String horizontalRewardId;
    private String verticalRewardId;
    private String horizontalFullVideoId;
    private String verticalFullVideoId;
    /**
     * Created only when a TT config exists. The load messages check it, or check a slot built
     * alongside it, before using it.
     */
    private TTAdNative ttAdNative;
    private AdSlot splashSlot;
    private JzTTSplashListenerCallBack splashCallBack;
    /**
     * Written by the Timer thread and read inside runOnUiThread blocks, hence volatile; reloadPage
     * resets it.
     */
    private volatile int progressCount = 0;
    /**
     * Starts true. onSkippedVideo sets it false and onVideoComplete sets it back to true, so it
     * reflects how the last TT reward video ended.
     */
    boolean rewardCompleted = true;
    /**
     * GDT reward counterpart of rewardCompleted: cleared on show, set on completion, read on
     * close.
     */
    boolean videoCompleted = false;
    /**
     * Raw JSON of the last openAd call, kept for message 2000.
     */
    private String openAdJson;

    /**
     * Sets up the screen, starts the ad preloads and loads the game. The order matters: initViews
     * sets context, which loadInterstitial and loadTtAds read, and setupInterstitialVideo needs
     * the interstitial that loadInterstitial creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android P on, lays out full screen and into the display cutout on the short edges,
        // so the game fills notched screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_game_center);
        // Registers this activity in the shared SdkConfig.activities list.
        SdkConfig.activities.add(this);
        initViews();
        loadInterstitial();
        setupInterstitialVideo();
        // Preloads the GDT (advertiser 2) reward video now so showRewardVideo can show it at once.
        // With no GDT config it stays null, and showRewardVideo then only shows a toast.
        AdInfo gdtInfo = PrefsStore.getAdInfo(getApplicationContext(), String.valueOf(2));
        if (gdtInfo != null) {
            String verticalId = gdtInfo.getRewardVideoVerticalId();
            this.rewardVideoAD = new RewardVideoAD(getApplicationContext(), verticalId, new GdtRewardVideoListener());
            this.rewardVideoAD.loadAD();
        }
        this.gameUrl = getIntent().getStringExtra("game_url");
        this.gameIcon = getIntent().getStringExtra("gameIcon");
        this.gameId = getIntent().getStringExtra("gameId");
        getIntent().getStringExtra("skipType");
        getIntent().getStringExtra("closegamejump");
        // Defaults to portrait when the extra is absent.
        this.isPortrait = getIntent().getBooleanExtra("isPortrait", true);
        getIntent().getStringExtra("game_center_url");
        getIntent().getStringExtra("webHeadTitle");
        JzLog.log(this.gameUrl + "game_baseUrl");
        // An empty URL returns early. The bridge, TT ads, the retry client, host callbacks, the
        // icon download and log code 1 are all skipped, and only the error image shows.
        if (TextUtils.isEmpty(this.gameUrl)) {
            this.errorImage.setVisibility(View.VISIBLE);
            return;
        }
        // The URL is decoded once. If decoding throws, finally still loads the undecoded value;
        // the error image shows only when the result is empty.
        try {
            this.gameUrl = URLDecoder.decode(this.gameUrl, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!TextUtils.isEmpty(this.gameUrl)) {
                this.webView.loadUrl(this.gameUrl);
            } else {
                this.errorImage.setVisibility(View.VISIBLE);
            }
        }
        addJsBridge();
        // TT setup failures are swallowed so the game still runs without TT ads.
        try {
            loadTtAds();
        } catch (Exception ex) {
        }
        setChromeClient();
        applyCallbacks();
        // Fetches the icon on a new thread because network I/O is not allowed on the main thread.
        // downloadBitmap posts the result back as message 1000.
        try {
            if (this.gameIcon != null) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadBitmap(gameIcon);
                    }
                });
                thread.start();
            }
        } catch (Exception e2) {
        }
        // Log code 1 marks a game opened with a non-empty URL.
        SdkUtils.postLog("1", getApplicationContext(), this.gameId);
    }

    /**
     * The TT banner goes into bannerLayout only in onRenderSuccess, replacing any earlier banner.
     * A click posts log code 10; a failed render only logs, so the old banner stays.
     */
    private void bindBannerListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                SdkUtils.postLog("10", getApplicationContext(), gameId);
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
                bannerLayout.removeAllViews();
                bannerLayout.setVisibility(View.VISIBLE);
                bannerLayout.addView(view);
                // Status (1, 1, 0): TT banner shown.
                String status = SdkUtils.concatInts(1, 1, 0);
                reportAdStatus(status, 1, 1);
            }
        });
    }

    /**
     * Reads the GDT banner id from the stored config on each call. The previous view is removed
     * and destroyed first, so only one banner is attached; its height comes from
     * buildBannerLayoutParams.
     */
    private UnifiedBannerView createBannerView() {
        String bannerId = PrefsStore.getAdInfo(getApplicationContext(), String.valueOf(2)).getNativebannerId();
        if (this.bannerView != null) {
            this.bannerLayout.removeView(this.bannerView);
            this.bannerView.destroy();
        }
        this.bannerView = new UnifiedBannerView(this, bannerId, this);
        this.bannerLayout.addView(this.bannerView, buildBannerLayoutParams());
        return this.bannerView;
    }

    /**
     * Among these banner callbacks only clicks are acted on. Receive, exposure, close and no-ad
     * are ignored, so a GDT banner that fails to load leaves bannerLayout as it was.
     */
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
        SdkUtils.postLog("10", getApplicationContext(), this.gameId);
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
    public void onNoAD(AdError adError) {
    }

    /**
     * The TT interaction ad pops up as soon as it renders, and status (1, 7, 0) is built for type
     * 7. Clicks post log code 10; a failed render does nothing.
     */
    private void bindInteractionListener(TTNativeExpressAd ad) {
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
                ad.showInteractionExpressAd(GameCenterActivity.this);
                String status = SdkUtils.concatInts(1, 7, 0);
                reportAdStatus(status, 1, 7);
            }
        });
    }

    /**
     * Replaces any current GDT interstitial with a new one and starts loading it. With no GDT
     * config it returns and leaves interstitialAD as it was, which is null on the first call. It
     * is called at start, when a show finds no valid ad, and after each close.
     */
    private void loadInterstitial() {
        AdInfo gdtInfo = PrefsStore.getAdInfo(this.context, String.valueOf(2));
        if (gdtInfo == null) {
            return;
        }
        String interstitialId = gdtInfo.getInterId();
        if (this.interstitialAD != null) {
            this.interstitialAD.close();
            this.interstitialAD.destroy();
            this.interstitialAD = null;
        }
        if (this.interstitialAD == null) {
            this.interstitialAD = new UnifiedInterstitialAD(this, interstitialId, new GdtInterstitialListener());
        }
        this.interstitialAD.loadAD();
    }

    /**
     * Uses the full display width at a 6.4:1 ratio. A 1080 px wide screen gives 1080 / 6.4 =
     * 168.75, rounded to 169 px high.
     */
    private FrameLayout.LayoutParams buildBannerLayoutParams() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        return new FrameLayout.LayoutParams(width, Math.round(width / 6.4f));
    }

    /**
     * Reads the TT config (advertiser 1) and preloads every reward and full-screen orientation
     * whose id is set. Banner, interaction and splash only get slots here and load on demand. With
     * no TT config, ttAdNative and all slots stay null.
     */
    private void loadTtAds() {
        AdInfo toutiaoAdInfo = PrefsStore.getAdInfo(this.context, String.valueOf(1));
        if (toutiaoAdInfo != null) {
            this.ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
            this.horizontalRewardId = toutiaoAdInfo.getRewardVideoHorizontalId();
            this.verticalRewardId = toutiaoAdInfo.getRewardVideoVerticalId();
            if (!TextUtils.isEmpty(this.verticalRewardId)) {
                // Reward slots ask for 2 ads with a 1080x1920 image, reward name 金币 and amount 3.
                // Message 29 builds identical slots.
                AdSlot verticalRewardSlot = new AdSlot.Builder().setCodeId(this.verticalRewardId).setSupportDeepLink(true).setAdCount(2).setImageAcceptedSize(1080, 1920).setRewardName("金币").setRewardAmount(3).setUserID("").setOrientation(TTAdConstant.VERTICAL).setMediaExtra("media_extra").build();
                this.ttAdNative.loadRewardVideoAd(verticalRewardSlot, new TtRewardVideoListener(1));
            }
            if (!TextUtils.isEmpty(this.horizontalRewardId)) {
                AdSlot horizontalRewardSlot = new AdSlot.Builder().setCodeId(this.horizontalRewardId).setSupportDeepLink(true).setAdCount(2).setImageAcceptedSize(1080, 1920).setRewardName("金币").setRewardAmount(3).setUserID("").setOrientation(TTAdConstant.HORIZONTAL).setMediaExtra("media_extra").build();
                this.ttAdNative.loadRewardVideoAd(horizontalRewardSlot, new TtRewardVideoListener(2));
            }
            this.horizontalFullVideoId = toutiaoAdInfo.getFullVideoHorizontalId();
            this.verticalFullVideoId = toutiaoAdInfo.getFullVideoVerticalId();
            if (!TextUtils.isEmpty(this.horizontalFullVideoId)) {
                AdSlot horizontalFullSlot = new AdSlot.Builder().setCodeId(this.horizontalFullVideoId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setOrientation(TTAdConstant.HORIZONTAL).build();
                this.ttAdNative.loadFullScreenVideoAd(horizontalFullSlot, new TtFullScreenListener(2));
            }
            if (!TextUtils.isEmpty(this.verticalFullVideoId)) {
                AdSlot verticalFullSlot = new AdSlot.Builder().setCodeId(this.verticalFullVideoId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setOrientation(TTAdConstant.VERTICAL).build();
                this.ttAdNative.loadFullScreenVideoAd(verticalFullSlot, new TtFullScreenListener(1));
            }
            String bannerId = toutiaoAdInfo.getNativebannerId();
            if (!TextUtils.isEmpty(bannerId)) {
                // The banner expects a 640x50 express view; interaction uses 350x350 and splash a
                // 1080x1920 image.
                this.bannerSlot = new AdSlot.Builder().setCodeId(bannerId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(640.0f, 50.0f).setImageAcceptedSize(640, 50).build();
            }
            String interaction = toutiaoAdInfo.getInterId();
            if (!TextUtils.isEmpty(interaction)) {
                this.interactionSlot = new AdSlot.Builder().setCodeId(interaction).setSupportDeepLink(true).setExpressViewAcceptedSize(350.0f, 350.0f).setImageAcceptedSize(600, 600).build();
            }
            String splashCodeId = toutiaoAdInfo.getLoadingNativeId();
            if (!TextUtils.isEmpty(splashCodeId)) {
                this.splashSlot = new AdSlot.Builder().setCodeId(splashCodeId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).build();
            }
        }
        AdInfo extraAdInfo = PrefsStore.getAdInfo(this.context, String.valueOf(3));
        if (extraAdInfo != null && TextUtils.isEmpty(extraAdInfo.getAppId())) {
        }
    }

    /**
     * Copies host-app callbacks from static AdQsGameSdk fields. A null static leaves the field
     * unchanged, and every use checks for null, so hosts may register any subset. This runs only
     * when onCreate passes the empty-URL check.
     */
    private void applyCallbacks() {
        if (AdQsGameSdk.gdtBannerCallBack != null) {
            this.gdtBannerCallback = AdQsGameSdk.gdtBannerCallBack;
        }
        if (AdQsGameSdk.gdtInterstitialCallBack != null) {
            this.gdtInterstitialCallback = AdQsGameSdk.gdtInterstitialCallBack;
        }
        if (AdQsGameSdk.ttRewardVideoCallBack != null) {
            this.rewardCallback = AdQsGameSdk.ttRewardVideoCallBack;
        }
        if (AdQsGameSdk.ttFullVideoCallBack != null) {
            this.fullVideoCallback = AdQsGameSdk.ttFullVideoCallBack;
        }
        if (AdQsGameSdk.ttBannerCallBack != null) {
            this.ttBannerCallback = AdQsGameSdk.ttBannerCallBack;
        }
        if (AdQsGameSdk.ttSplashCallBack != null) {
            this.splashCallBack = AdQsGameSdk.ttSplashCallBack;
        }
    }

    private void initViews() {
        this.errorImage = (ImageView) findViewById(R.id.error_page);
        this.webView = (WebView) findViewById(R.id.game_webView);
        this.bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);
        this.splashContainer = (LinearLayout) findViewById(R.id.viewgrop1);
        this.loadingLayout = (LinearLayout) findViewById(R.id.loading_viewg);
        this.loadingImage = (CircleImageView) findViewById(R.id.game_loading);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar_1);
        this.progressText = (TextView) findViewById(R.id.game_proce_text);
        this.refreshButton = (ImageView) findViewById(R.id.game_refresh);
        this.backButton = (ImageView) findViewById(R.id.game_back);
        this.refreshHoriButton = (ImageView) findViewById(R.id.button_refresh_hori);
        this.closeHoriButton = (ImageView) findViewById(R.id.button_close_hori);
        this.linearBtn = (LinearLayout) findViewById(R.id.linear_btn);
        this.linearBtnHori = (LinearLayout) findViewById(R.id.linear_btn_hori);
        WebSettings webSettings = this.webView.getSettings();
        // JavaScript and DOM storage are needed by the game and by the AndroidWebView bridge. The
        // app cache is given Long.MAX_VALUE as its size limit.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.setWebViewClient(this.webViewClient);
        // Fake progress: each tick every 40 ms adds 1, so the bar reaches 99% after about 99 x 40
        // ms ≈ 4 s unless message 41 finishes it first. The guard keeps a second call from
        // starting another timer.
        if (this.progressTimer == null && this.progressTask == null) {
            this.progressTimer = new Timer();
            this.progressTask = new TimerTask() {
                @Override
                public void run() {
                    progressCount++;
                    // The timer thread stops at 100, and the UI block also cancels at 99, so the
                    // bar rests at 99% until the page reports that it is open.
                    if (progressCount == 100) {
                        progressTimer.cancel();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progressCount);
                                progressText.setText("" + progressCount + "%");
                                if (progressCount == 99) {
                                    progressTimer.cancel();
                                }
                            }
                        });
                    }
                }
            };
            this.progressTimer.schedule(this.progressTask, 0L, 40L);
        }
        this.context = getApplicationContext();
        // No network at start only shows the error image; loading still goes ahead.
        if (!SdkUtils.isNetworkConnected(this.context)) {
            this.errorImage.setVisibility(View.VISIBLE);
        }
        // Press feedback swaps the background of the whole portrait bar on ACTION_DOWN and
        // restores it after the action on ACTION_UP. Every event is consumed.
        this.refreshButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        linearBtn.setBackgroundResource(R.mipmap.button_refresh);
                        return true;
                    case MotionEvent.ACTION_UP:
                        reloadPage();
                        linearBtn.setBackgroundResource(R.mipmap.button_bg);
                        return true;
                    default:
                        return true;
                }
            }
        });
        this.backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        linearBtn.setBackgroundResource(R.mipmap.button_close);
                        return true;
                    case MotionEvent.ACTION_UP:
                        exitGame();
                        linearBtn.setBackgroundResource(R.mipmap.button_bg);
                        return true;
                    default:
                        return true;
                }
            }
        });
        // The landscape bar mirrors the portrait one, using the _hori images.
        this.refreshHoriButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        linearBtnHori.setBackgroundResource(R.mipmap.button_refresh_hori);
                        return true;
                    case MotionEvent.ACTION_UP:
                        reloadPage();
                        linearBtnHori.setBackgroundResource(R.mipmap.button_bg_hori);
                        return true;
                    default:
                        return true;
                }
            }
        });
        this.closeHoriButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        linearBtnHori.setBackgroundResource(R.mipmap.button_close_hori);
                        return true;
                    case MotionEvent.ACTION_UP:
                        exitGame();
                        linearBtnHori.setBackgroundResource(R.mipmap.button_bg_hori);
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    private void addJsBridge() {
        this.webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");
    }

    /**
     * Maps the SDK auto-play policy: 1 stays 1 and 2 stays 2. 0 becomes 1 on a connected Wi-Fi
     * network and 2 otherwise, and any other value gives 0. Example: policy 0 on mobile data
     * returns 2.
     */
    public static int toVideoPlayPolicy(int policy, Context context) {
        if (policy == 1) {
            return 1;
        }
        if (policy == 0) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return (info == null || !info.isConnected()) ? 2 : 1;
        } else if (policy == 2) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Applies default video options and sets both duration limits to 0. Does nothing when
     * loadInterstitial found no GDT config.
     */
    private void setupInterstitialVideo() {
        if (this.interstitialAD == null) {
            return;
        }
        VideoOption videoOption = new VideoOption.Builder().build();
        this.interstitialAD.setVideoOption(videoOption);
        this.interstitialAD.setMinVideoDuration(0);
        this.interstitialAD.setMaxVideoDuration(0);
        int policy = toVideoPlayPolicy(videoOption.getAutoPlayPolicy(), this);
        this.interstitialAD.setVideoPlayPolicy(policy);
    }

    /**
     * Its methods run on a WebView background thread, not the main thread, so anything that
     * touches views goes through handler. Calls read the activity's context field.
     */
    public class JsBridge {
        public JsBridge(Context context) {
        }

        /**
         * Returns the device id from SdkUtils.getAndroidId to the page.
         */
        @JavascriptInterface
        public String openISplashAdListener() {
            return SdkUtils.getAndroidId(context);
        }

        @JavascriptInterface
        public void jzExitGameCallback(String accountId) {
            JzLog.log("jzExitGameCallback = " + accountId + "------->");
        }

        /**
         * Entry point for ad requests from the page. The raw JSON and the flags are stored before
         * parsing, so even malformed JSON sets hasOpenAdRequest and adFrom. Only a successful
         * parse updates openAdRequest and posts message 25.
         */
        @JavascriptInterface
        public void openAd(String json) {
            openAdJson = json;
            hasOpenAdRequest = true;
            adFrom = "game";
            try {
                JSONObject jsonObject = new JSONObject(json);
                openAdRequest = JsCallbackEntity.fromJson(jsonObject);
                JzLog.log("openAd = " + json + "----->");
                Message message = new Message();
                message.what = 25;
                handler.sendMessage(message);
            } catch (Exception e) {
                JzLog.log("openAd = " + e.getMessage() + "---->Exception");
            }
        }

        /**
         * The page signals that the game is open. optBoolean keeps the current orientation when
         * isPortrait is absent. In that case the getBoolean in the log throws, but only after
         * message 41 was sent, so the catch just logs.
         */
        @JavascriptInterface
        public void openGameCallback(String json) {
            JzLog.log("openGameCallback = " + json);
            JzLog.log("openGameCallback==--------");
            try {
                JSONObject jsonObject = new JSONObject(json);
                JsCallbackEntity entity = JsCallbackEntity.fromJson(jsonObject);
                openGameInfo = entity;
                JzLog.log("openGameCallback  = " + openGameInfo.toString());
                isPortrait = jsonObject.optBoolean("isPortrait", isPortrait);
                handler.sendEmptyMessage(41);
                Log.i("openGameCallback", jsonObject.getBoolean("isPortrait") + "-------->");
            } catch (Exception e) {
                Log.i("openGameCallback", e.getMessage() + "-------->");
            }
        }

        @JavascriptInterface
        public void jzOpenHdAdView(String json) {
            JzLog.log("jzOpenHdAdView = " + json);
        }

        /**
         * Returns a JSON string with version 1.2.0, the device id as accountId, and
         * SdkConfig.userId. If a put fails, whatever was filled so far is still returned.
         */
        @JavascriptInterface
        public String initAccount() {
            JzLog.log("initAccount--------");
            String accountId = SdkUtils.getAndroidId(context);
            JSONObject result = new JSONObject();
            try {
                result.put("version", "1.2.0");
                result.put("accountId", accountId);
                result.put("userId", SdkConfig.userId);
            } catch (JSONException e) {
                JzLog.log("initAccount--------" + e.getMessage());
                e.printStackTrace();
            }
            return result.toString();
        }
    }

    /**
     * Fetches the GDT splash and shows it inside splashContainer; GdtSplashListener clears the
     * container on dismissal.
     */
    private void showSplash() {
        AdInfo adInfo = PrefsStore.getAdInfo(getApplicationContext(), String.valueOf(2));
        String splashCodeId = adInfo.getLoadingNativeId();
        this.splashAD = new SplashAD(this, splashCodeId, new GdtSplashListener(), 0);
        this.splashAD.fetchAndShowIn(this.splashContainer);
    }

    /**
     * Shows a valid GDT interstitial; otherwise starts a new load, so the page must ask again to
     * see it. A null ad also shows a short toast.
     */
    private void showInterstitial() {
        if (this.interstitialAD == null) {
            Toast.makeText(getApplicationContext(), "null ！ ", Toast.LENGTH_LONG).show();
        }
        if (this.interstitialAD != null && this.interstitialAD.isValid()) {
            this.interstitialAD.show();
        } else {
            loadInterstitial();
        }
    }

    /**
     * Blocking fetch, run on the worker thread started in onCreate, with a 6 s connect timeout and
     * no cache. The bitmap is posted as message 1000 even when decoding returns null; an exception
     * posts nothing.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            Message msg = new Message();
            msg.what = 1000;
            msg.obj = bitmap;
            this.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Shared by the back key and both close buttons: posts log code 6, then finishes.
     */
    void exitGame() {
        SdkUtils.postLog("6", getApplicationContext(), this.gameId);
        finish();
    }

    /**
     * Rebuilds advertiserIds in config order from SdkConfig.gameAdInfo, keeping an entry whose id
     * for the type is non-empty (1 banner, 2 loading, 3 and 4 reward, 5 and 6 full video, 7
     * inter). Missing config or an unknown type leaves the list empty. Example: entries (1, banner
     * set) and (2, banner empty) with type 1 give [1].
     */
    public void loadAdvertiserIds(int type) {
        this.advertiserIds.clear();
        if (SdkConfig.gameAdInfo == null) {
            return;
        }
        if (SdkConfig.gameAdInfo.getAdInfoList() == null) {
            return;
        }
        List<AdInfo> adInfoList = SdkConfig.gameAdInfo.getAdInfoList();
        if (adInfoList == null) {
            return;
        }
        for (int i = 0; i < adInfoList.size(); i++) {
            boolean added = false;
            if (type == 1) {
                added = !TextUtils.isEmpty(adInfoList.get(i).getNativebannerId());
            } else if (type == 2) {
                added = !TextUtils.isEmpty(adInfoList.get(i).getLoadingNativeId());
            } else if (type == 3) {
                added = !TextUtils.isEmpty(adInfoList.get(i).getRewardVideoVerticalId());
            } else if (type == 4) {
                added = !TextUtils.isEmpty(adInfoList.get(i).getRewardVideoHorizontalId());
            } else if (type == 5) {
                added = !TextUtils.isEmpty(adInfoList.get(i).getFullVideoVerticalId());
            } else if (type == 6) {
                added = !TextUtils.isEmpty(adInfoList.get(i).getFullVideoHorizontalId());
            } else if (type == 7) {
                added = !TextUtils.isEmpty(adInfoList.get(i).getInterId());
            }
            if (added) {
                this.advertiserIds.add(Integer.valueOf(adInfoList.get(i).getAdvertiserId()));
            }
        }
    }

    /**
     * Gathers the status with the advertiser, ad type, game id, device id, app id, a time token
     * and adFrom into one map of string entries.
     */
    public void reportAdStatus(String status, int advertiserId, int adType) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "adplaystatus");
        map.put("time", SdkUtils.currentTimeToken());
        map.put("appId", PrefsStore.getClientId(this.context));
        map.put("adType", String.valueOf(adType));
        Log.i("adtrace", adType + "---->>");
        map.put("gameId", this.gameId);
        map.put("gameAccountId", SdkUtils.getAndroidId(this.context));
        map.put("advertiserId", String.valueOf(advertiserId));
        map.put("openAdStatus", status);
        map.put("adfrom", this.adFrom);
    }

    /**
     * True when the title contains any of five fixed access-denied, not-found or unavailable
     * phrases; a null title never matches.
     */
    public boolean isErrorPage(String title) {
        return title != null && (title.contains("访问被拒绝") || title.contains("禁止访问") || title.contains("找不到网页") || title.contains("网页无法打开") || title.contains("Service Unavailable"));
    }

    /**
     * Also cancels the progress timer so that no more ticks are scheduled once the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }
    }

    /**
     * Tells the page with code 1 that no GDT reward video could be shown.
     */
    public void notifyRewardCallback() {
        JSONObject result = new JSONObject();
        try {
            result.put("code", "1");
            result.put("version", "1.2.0");
            this.webView.loadUrl("javascript:jsOpenAdCallback(" + result.toString() + ")");
            JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
        } catch (Exception e) {
            e.printStackTrace();
            JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
        }
    }

    /**
     * Installs only the retry logic. The progress bar is driven by the fake timer, not by
     * newProgress.
     */
    public void setChromeClient() {
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // retry loading the game up to three times when an error page is shown
                if (newProgress >= 90) {
                    // Example: a title containing Service Unavailable at 95% reloads gameUrl and
                    // raises reloadCount to 1. After three such reloads, later error pages stay.
                    if (isErrorPage(webView.getTitle()) && reloadCount < 3) {
                        webView.loadUrl(gameUrl);
                        reloadCount++;
                    }
                }
            }
        });
    }

    /**
     * Stops and destroys the WebView before super and nulls the field. Errors are only logged.
     */
    @Override
    protected void onDestroy() {
        try {
            if (this.webView != null) {
                JzLog.log("onDestroy game");
                this.webView.stopLoading();
                this.webView.destroy();
                this.webView = null;
            }
        } catch (Exception ex) {
            JzLog.log("onDestroy game" + ex.toString() + ex.getMessage());
            Log.e("GameActivity", ex.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Forwards pause and resume so the WebView pauses and resumes its content along with the
     * activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    /**
     * Resets the counter that the progress task reads, and reloads the current page rather than
     * gameUrl.
     */
    public void reloadPage() {
        this.progressCount = 0;
        this.webView.reload();
    }

    /**
     * Back always leaves the game through exitGame instead of navigating the WebView history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports GDT reward playback to the page through jsOpenAdCallback codes: 10 on show, 0 on
     * close after completion, 2 on early close, and 1 on error. Clicks post log code 10.
     */
    class GdtRewardVideoListener implements RewardVideoADListener {
        GdtRewardVideoListener() {
        }

        @Override
        public void onADLoad() {
            Log.i("oneadtrace", "onADLoad");
        }

        @Override
        public void onVideoCached() {
            Log.i("oneadtrace", "onVideoCached");
        }

        /**
         * Besides notifying the page, replaces rewardVideoAD with a fresh instance and loads it,
         * so the next showRewardVideo has an ad ready.
         */
        @Override
        public void onADShow() {
            videoCompleted = false;
            JSONObject result = new JSONObject();
            try {
                result.put("code", "10");
                result.put("version", "1.2.0");
                webView.loadUrl("javascript:jsOpenAdCallback(" + result.toString() + ")");
                rewardShown = false;
                JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
            } catch (Exception e) {
                e.printStackTrace();
                JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
            }
            String verticalId = PrefsStore.getAdInfo(getApplicationContext(), String.valueOf(2)).getRewardVideoVerticalId();
            rewardVideoAD = new RewardVideoAD(getApplicationContext(), verticalId, new GdtRewardVideoListener());
            rewardVideoAD.loadAD();
            Log.i("oneadtrace", "onADShow");
        }

        @Override
        public void onADExpose() {
            Log.i("oneadtrace", "onADExpose");
        }

        @Override
        public void onReward(Map<String, Object> map) {
        }

        @Override
        public void onADClick() {
            SdkUtils.postLog("10", getApplicationContext(), gameId);
            Log.i("oneadtrace", "onADClick");
        }

        /**
         * Only records completion; the page hears of it when the ad closes.
         */
        @Override
        public void onVideoComplete() {
            Log.i("oneadtrace", "onVideoComplete");
            new JSONObject();
            videoCompleted = true;
        }

        /**
         * Trace: show sets videoCompleted false, and watching to the end sets it true, so close
         * sends code 0. Closing early leaves it false, and close sends 2.
         */
        @Override
        public void onADClose() {
            JSONObject result = new JSONObject();
            if (videoCompleted) {
                try {
                    result.put("code", "0");
                    result.put("version", "1.2.0");
                    webView.loadUrl("javascript:jsOpenAdCallback(" + result.toString() + ")");
                    JzLog.log("close______RewardjsOpenAdCallback0");
                } catch (Exception e) {
                    e.printStackTrace();
                    JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
                }
            } else {
                try {
                    result.put("code", "2");
                    result.put("version", "1.2.0");
                    webView.loadUrl("javascript:jsOpenAdCallback(" + result.toString() + ")");
                    JzLog.log("close______RewardjsOpenAdCallback2");
                } catch (Exception e) {
                    e.printStackTrace();
                    JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
                }
            }
            Log.i("oneadtrace", "onADClose");
        }

        /**
         * Load or play failure sends code 1, the same code showRewardVideo uses when no ad can be
         * shown.
         */
        @Override
        public void onError(AdError adError) {
            JSONObject result = new JSONObject();
            try {
                result.put("code", "1");
                result.put("version", "1.2.0");
                webView.loadUrl("javascript:jsOpenAdCallback(" + result.toString() + ")");
                JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
            } catch (Exception e) {
                e.printStackTrace();
                JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
            }
            Log.i("oneadtrace", "adError");
        }
    }

    /**
     * Shows the GDT reward ad unless checkValidity returns SHOWED, OVERDUE or NONE_CACHE, which
     * answer the page with code 1 instead. With no ad object at all, only a toast appears and the
     * page gets no callback.
     */
    public void showRewardVideo() {
        if (this.rewardVideoAD != null) {
            VideoAdValidity validity = this.rewardVideoAD.checkValidity();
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
            this.rewardVideoAD.showAD();
            return;
        }
        Toast.makeText(getApplicationContext(), "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
    }

    /**
     * One instance per load. The orientation argument is not kept, so both orientations share the
     * ttRewardAd field.
     */
    class TtRewardVideoListener implements TTAdNative.RewardVideoAdListener {
        public TtRewardVideoListener(int type) {
        }

        /**
         * Status (1, 3, 3) is reported now if the page is open, else queued for message 41. It is
         * also added to adStatusList and passed to the host callback.
         */
        @Override
        public void onError(int code, String msg) {
            JzLog.log("TTRewardVideoAdListener " + code + " --> " + msg);
            String status = SdkUtils.concatInts(1, 3, 3);
            if (openGameInfo != null) {
                reportAdStatus(status, 1, 3);
            } else {
                pendingAdStatus.add(status);
            }
            adStatusList.add(status);
            Log.i("adtrace", status + "TTRewardVideoAdListeneronError------>>>");
            if (rewardCallback != null) {
                rewardCallback.onRewardVideoError(code, msg);
            }
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        }

        /**
         * Records cached status (1, 3, 2) and forwards it to the host callback; the one-argument
         * variant above does nothing.
         */
        @Override
        public void onRewardVideoCached() {
            String status = SdkUtils.concatInts(1, 3, 2);
            adStatusList.add(status);
            Log.i("adtrace", status + "TTRewardVideoAdListeneronRewardVideoCached------>>>");
            Log.i("cachetrace", "onRewardVideoCached------->1");
            if (rewardCallback != null) {
                Log.i("cachetrace", "onRewardVideoCached------->2");
                rewardCallback.onRewardVideoCached();
            }
        }

        /**
         * Stores the ad for message 30 and attaches the interaction listener before posting 30, so
         * every show of this ad is reported to the page.
         */
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
            JzLog.log("onRewardVideoAdLoad---->");
            ttRewardAd = rewardVideoAd;
            if (rewardCallback != null) {
                rewardCallback.onRewardVideoAdLoad();
            }
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                // Sends code 10. rewardShown ends up true, which onAdClose needs in order to send
                // code 0.
                @Override
                public void onAdShow() {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", "10");
                        result.put("version", "1.2.0");
                        webView.loadUrl("javascript:jsOpenAdCallback(" + result.toString() + ")");
                        rewardShown = false;
                        JzLog.log("onVideoComplete----->RewardjsOpenAdCallback");
                    } catch (Exception e) {
                        e.printStackTrace();
                        JzLog.log(e.getMessage() + "onVideoComplete------>printStackTrace");
                    }
                    JzLog.log("onAdShow---->");
                    rewardShown = true;
                    if (rewardCallback != null) {
                        rewardCallback.onAdShow();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    SdkUtils.postLog("10", getApplicationContext(), gameId);
                    JzLog.log("onAdVideoBarClick---->");
                    if (rewardCallback != null) {
                        rewardCallback.onAdVideoBarClick();
                    }
                }

                // Cases: completed and shown sends code 0. Completed but with rewardShown false,
                // as after onVideoError, sends nothing. Skipped sends code 2 and clears
                // rewardShown. Example: show, skip, close gives 10, then 2.
                @Override
                public void onAdClose() {
                    JzLog.log("onAdClose---->");
                    if (rewardCallback != null) {
                        rewardCallback.onAdClose();
                    }
                    if (rewardCompleted) {
                        if (!rewardShown) {
                            return;
                        }
                        JSONObject result = new JSONObject();
                        try {
                            result.put("code", "0");
                            result.put("version", "1.2.0");
                            webView.loadUrl("javascript:jsOpenAdCallback(" + result.toString() + ")");
                            JzLog.log("onAdClose----->RewardjsOpenAdCallback" + result.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            JzLog.log(e.getMessage() + "onAdClose----->RewardjsOpenAdCallback");
                        }
                    } else {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("code", "2");
                            result.put("version", "1.2.0");
                            webView.loadUrl("javascript:jsOpenAdCallback(" + result.toString() + ")");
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
                    if (rewardCallback != null) {
                        rewardCallback.onVideoComplete();
                    }
                }

                @Override
                public void onVideoError() {
                    JzLog.log("onVideoError---->");
                    if (rewardCallback != null) {
                        rewardCallback.onVideoError();
                    }
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", "1");
                        result.put("version", "1.2.0");
                        webView.loadUrl("javascript:jsOpenAdCallback(" + result.toString() + ")");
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
                    if (rewardCallback != null) {
                        rewardCallback.onSkippedVideo();
                    }
                }
            });
            // 页面要了激励视频：加载好就展示这一条
            if (hasOpenAdRequest) {
                handler.sendMessage(MessageFactory.obtain(30, rewardVideoAd));
            }
        }
    }

    /**
     * closeCallbackEnabled belongs to each listener, so to each loaded ad. Show enables it;
     * completion sends code 0 and disables it; skip disables it; close sends 0 only while it is
     * still enabled. Show, complete, close sends one 0; show, skip, close sends none.
     */
    class TtFullScreenListener implements TTAdNative.FullScreenVideoAdListener {
        boolean closeCallbackEnabled = true;

        public TtFullScreenListener(int type) {
        }

        /**
         * Status (1, 4, 3) for ad type 5, reported or queued in the same way as the reward error.
         */
        @Override
        public void onError(int code, String msg) {
            JzLog.log("TTFullVideoAdListener " + code + " --> " + msg);
            String status = SdkUtils.concatInts(1, 4, 3);
            if (openGameInfo != null) {
                reportAdStatus(status, 1, 5);
            } else {
                pendingAdStatus.add(status);
            }
            adStatusList.add(status);
            Log.i("adtrace", status + "TTFullVideoAdListeneronError------>>>");
            if (fullVideoCallback != null) {
                fullVideoCallback.onError(code, msg);
            }
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
        }

        /**
         * Records cached status (1, 4, 2) and forwards it to the host callback.
         */
        @Override
        public void onFullScreenVideoCached() {
            String status = SdkUtils.concatInts(1, 4, 2);
            adStatusList.add(status);
            Log.i("adtrace", status + "onFullScreenVideoCached------>>>");
            if (fullVideoCallback != null) {
                fullVideoCallback.onFullScreenVideoCached();
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            ttFullScreenAd = ad;
            if (fullVideoCallback != null) {
                fullVideoCallback.onFullScreenVideoAdLoad();
            }
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdVideoBarClick() {
                    SdkUtils.postLog("10", getApplicationContext(), gameId);
                    if (fullVideoCallback != null) {
                        fullVideoCallback.onAdVideoBarClick();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    closeCallbackEnabled = false;
                    if (fullVideoCallback != null) {
                        fullVideoCallback.onSkippedVideo();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (fullVideoCallback != null) {
                        fullVideoCallback.onVideoComplete();
                    }
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", "0");
                        result.put("version", "1.2.0");
                        webView.loadUrl("javascript:jsOpenAdCallback(" + result.toString() + ")");
                        closeCallbackEnabled = false; // 已通知完成，关闭时不再通知
                        JzLog.log("onVideoComplete----->FulljsOpenAdCallback");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShow() {
                    closeCallbackEnabled = true;
                    if (fullVideoCallback != null) {
                        fullVideoCallback.onAdShow();
                    }
                }

                @Override
                public void onAdClose() {
                    if (fullVideoCallback != null) {
                        fullVideoCallback.onAdClose();
                    }
                    if (closeCallbackEnabled) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("code", "0");
                            result.put("version", "1.2.0");
                            webView.loadUrl("javascript:jsOpenAdCallback(" + result.toString() + ")");
                            JzLog.log("onVideoComplete----->FulljsOpenAdCallback");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * A loaded splash opens in FullScreenAdActivity through an AdContent sized to the full
     * display. Load builds status (1, 2, 0) and error builds (1, 2, 1); a timeout only reaches the
     * host callback.
     */
    class TtSplashListener implements TTAdNative.SplashAdListener {
        @Override
        public void onTimeout() {
            if (splashCallBack != null) {
                splashCallBack.onTTSplashTimeout();
            }
        }

        @Override
        public void onError(int code, String msg) {
            JzLog.log("TTRewardVideoAdListener " + code + " --> " + msg);
            String status = SdkUtils.concatInts(1, 2, 1);
            reportAdStatus(status, 1, 2);
            if (splashCallBack != null) {
                splashCallBack.onTTSplashError(code, msg);
            }
        }

        @Override
        public void onSplashAdLoad(TTSplashAd splashAd) {
            JzLog.log(" onSplashAdLoad ");
            AdContent adContent = new AdContent() {
                @Override
                public View createView(Activity activity) {
                    return splashAd.getSplashView();
                }

                @Override
                public ViewGroup.LayoutParams createLayoutParams() {
                    // Uses the display's pixel size, centered.
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    return new FrameLayout.LayoutParams(dm.widthPixels, dm.heightPixels, Gravity.CENTER);
                }

                @Override
                public TTSplashAd getSplashAd() {
                    return splashAd;
                }
            };
            FullScreenAdActivity.startActivity(context, adContent);
            String status = SdkUtils.concatInts(1, 2, 0);
            reportAdStatus(status, 1, 2);
            if (splashCallBack != null) {
                splashCallBack.onTTSplashSplashAdLoad();
            }
        }
    }

    /**
     * Takes only the first ad, and an empty list returns silently. The ad shows once it renders in
     * bindInteractionListener; errors build status (1, 7, 1).
     */
    class TtInteractionListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String msg) {
            JzLog.log("TTNativeExpressAdListener = " + msg + "------->");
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
            ad.setSlideIntervalTime(30000);
            bindInteractionListener(ad);
            ad.render();
        }
    }

    /**
     * Same flow as the interaction listener, but renders into bannerLayout. The host load callback
     * fires once rendering is requested, before render success.
     */
    class TtBannerListener implements TTAdNative.NativeExpressAdListener {
        @Override
        public void onError(int code, String msg) {
            JzLog.log("TTBannerAdListener = " + msg + "------->");
            String status = SdkUtils.concatInts(1, 1, 1);
            reportAdStatus(status, 1, 1);
            JzLog.log("TTBanner onError " + code + " " + msg + " status " + status);
            if (ttBannerCallback != null) {
                ttBannerCallback.onTTBannerError(code, msg);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads == null || ads.size() == 0) {
                return;
            }
            TTNativeExpressAd ad = ads.get(0);
            nativeExpressAds.add(ad);
            ad.setSlideIntervalTime(30000);
            bindBannerListener(ad);
            ad.render();
            if (ttBannerCallback != null) {
                ttBannerCallback.onTTBannerNativeExpressAdLoad();
            }
        }
    }

    /**
     * Only dismissal acts, clearing splashContainer; clicks post log code 10.
     */
    class GdtSplashListener implements SplashADListener {
        GdtSplashListener() {
        }

        public void onADDismissed() {
            Log.i("adtraceons", "onADDismissed");
            splashContainer.removeAllViews();
        }

        public void onNoAD(AdError adError) {
            Log.i("adtraceons", "onNoAD" + adError.getErrorMsg());
        }

        public void onADPresent() {
            Log.i("adtraceons", "onADPresent");
        }

        public void onADClicked() {
            SdkUtils.postLog("10", getApplicationContext(), gameId);
            Log.i("adtraceons", "onADClicked");
        }

        public void onADTick(long millisUntilFinished) {
            Log.i("adtraceons", "onADTick" + millisUntilFinished);
        }

        public void onADExposure() {
            Log.i("adtraceons", "onADExposure");
        }

        public void onADLoaded(long expireTimestamp) {
            Log.i("adtraceons", "onADLoaded");
        }
    }

    /**
     * Closing an interstitial immediately loads the next one through loadInterstitial, which
     * destroys the closed instance. Clicks post log code 10.
     */
    class GdtInterstitialListener implements UnifiedInterstitialADListener {
        GdtInterstitialListener() {
        }

        @Override
        public void onADReceive() {
            Log.i("adtraceons", "onADReceive");
        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.i("adtraceons", "adError" + adError.getErrorMsg());
        }

        @Override
        public void onADOpened() {
            Log.i("adtraceons", "onADOpened");
        }

        @Override
        public void onADExposure() {
            Log.i("adtraceons", "onADExposure");
        }

        @Override
        public void onADClicked() {
            SdkUtils.postLog("10", getApplicationContext(), gameId);
            Log.i("adtraceons", "onADClicked");
        }

        @Override
        public void onADLeftApplication() {
            Log.i("adtraceons", "onADLeftApplication");
        }

        @Override
        public void onADClosed() {
            loadInterstitial();
            Log.i("adtraceons", "onADClosed");
        }

        @Override
        public void onRenderSuccess() {
        }

        @Override
        public void onRenderFail() {
        }
    }
}
