/*
 * Callback through which SDK initialization reports its outcome as a JzMessage.
 */
package com.qs.sdk.gamesdk;

public interface IJzInitGameSdkCallback {

    void jzInitGameSdkCallback(JzMessage message);

}
