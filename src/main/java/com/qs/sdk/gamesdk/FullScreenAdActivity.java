/*
 * Shows an AdContent full screen and forwards the splash ad's interaction events to the shared
 * inter-ad callback. startActivity hands the AdContent over through a ParcelableHolder extra.
 * onCreate reads it back, adds its view and registers this activity as the splash ad's listener,
 * then loadCallback copies the callback from AdQsGameSdk. Skip and time-over events close the
 * activity, and the back key is swallowed so the ad cannot be dismissed that way.
 */
package com.qs.sdk.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qs.sdk.gamesdk.callback.JzTTInterAdListenerCallBack;

public class FullScreenAdActivity extends Activity implements TTSplashAd.AdInteractionListener{

    public static void startActivity(Context context, AdContent adContent) {
        startActivity(context, adContent, null);
    }

    /**
     * AdContent is not parcelable, so it travels as a ParcelableHolder key into a static map,
     * which works only inside the same process. Extra bundle entries are added first.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * the activity.
     */
    public static void startActivity(Context context, AdContent adContent, Bundle bundle) {
        Intent intent = new Intent(context, FullScreenAdActivity.class);

        if(bundle != null) {
            intent.putExtras(bundle);
        }

        ParcelableHolder<AdContent> wrapper =
            new ParcelableHolder<>(adContent);
        intent.putExtra("AdActivityContentWrapper", wrapper);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private AdContent adContent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 28 and above the window is made fullscreen and allowed into the display cutout
        // before super.onCreate sets up the content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }
        super.onCreate(savedInstanceState);

        try {
            FrameLayout contentView = new FrameLayout(this);

            FrameLayout container = new FrameLayout(this);
            FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            container.setLayoutParams(params);

            // The holder removes its map entry when unparcelled, so a second read of the same
            // extra yields null. That, or any other failure while building the view, lands in the
            // catch and simply finishes the activity.
            ParcelableHolder<AdContent> wrapper = getIntent().getExtras()
                .getParcelable("AdActivityContentWrapper");
            adContent = wrapper.getValue();
            container.addView(adContent.createView(this), adContent.createLayoutParams());
            adContent.getSplashAd().setSplashInteractionListener(this);
            contentView.addView(container);
            setContentView(contentView);
            loadCallback();
        } catch (Throwable t) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returning true consumes back presses, so the back key never reaches onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports a click log of type "10" with an empty info id before forwarding the event.
     */
    @Override
    public void onAdClicked(View view, int type) {
        SdkUtils.postLog("10",getApplicationContext(),"");
        if (adCallback != null) {
            adCallback.onTTInterAdClicked(type);
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (adCallback != null) {
          adCallback.onTTInterAdShow(type);
        }
    }

    @Override
    public void onAdSkip() {
        if (adCallback != null) {
            adCallback.onTTInterAdSkip();
        }
        finish();
    }

    @Override
    public void onAdTimeOver() {
        if (adCallback != null) {
            adCallback.onTTInterAdTimeOver();
        }
        finish();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adCallback != null) {
            adCallback.onTTInterDetachedFromWindow();
        }
    }

    private JzTTInterAdListenerCallBack adCallback;

    /**
     * Takes whatever callback AdQsGameSdk holds at creation time; if none is set, every event
     * below is handled without forwarding.
     */
    private void loadCallback(){
        if (AdQsGameSdk.ttInterCallBack != null) {
            adCallback = AdQsGameSdk.ttInterCallBack;
        }

    }
}
