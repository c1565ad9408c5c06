/*
 * Declares a generic one-method callback that receives a single result of type T.
 */
package com.qs.sdk.gamesdk.http;

public interface Callback<T> {
    void onResult(T result);
}
