/*
 * Describes one full-screen ad for FullScreenAdActivity. Subclasses build its view and supply the
 * splash ad that the activity attaches its interaction listener to. The default layout centers the
 * view at its natural size.
 */
package com.qs.sdk.gamesdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;

public abstract class AdContent {

    public abstract View createView(Activity activity);

    public abstract TTSplashAd getSplashAd();

    public ViewGroup.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER);
    }
}
