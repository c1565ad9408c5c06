/*
 * Declares three no-argument callbacks for a full-view ad: skip, complete and clicked.
 */
package com.qs.sdk.gamesdk.callback;

public interface QsFullViewCallBack {
    void onADSkip();
    void onADComplete();
    void onADClicked();
}
