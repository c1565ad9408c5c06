/*
 * Extends the base result with the response body held as a string.
 */
package com.qs.sdk.gamesdk.http;

public class DefaultHttpResult extends HttpResult {
    public String body;
}
