/*
 * Supplies AbstractHttpRequest with a connection opened from a URL string at construction; no
 * network traffic happens until execute.
 */
package com.qs.sdk.gamesdk.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUrlRequest extends AbstractHttpRequest {
    private HttpURLConnection connection = null;

    /**
     * On any failure the connection stays null, and each inherited method then returns its
     * fallback value instead of throwing.
     */
    public HttpUrlRequest(String urlString) {
        URL url = null;
        try {
            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HttpURLConnection getConnection() {
        return connection;
    }
}
