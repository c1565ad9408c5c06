/*
 * Declares five ad event callbacks; the click and show callbacks receive an int type, and the rest
 * take nothing.
 */
package com.qs.sdk.gamesdk.callback;

public interface JzTTInterAdListenerCallBack {
    void onTTInterAdClicked(int type);

    void onTTInterAdShow(int type);

    void onTTInterAdSkip();

    void onTTInterAdTimeOver();

    void onTTInterDetachedFromWindow();
}
