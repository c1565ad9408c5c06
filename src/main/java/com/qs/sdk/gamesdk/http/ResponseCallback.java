/*
 * Declares the success and failure pair, each given a status code and a response string.
 */
package com.qs.sdk.gamesdk.http;

public abstract class ResponseCallback {
    public abstract void onSuccess(int code, String response);
    public abstract void onFailure(int code, String response);
}
