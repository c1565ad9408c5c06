/*
 * Holds what one HTTP call needs: URL parts, cookies, headers, an optional body and a download
 * target. It routes the outcome to the subclass's onSuccess or onFailure through the callback
 * field. The body decides the method: null sends a GET or a download, and anything else a POST.
 */
package com.qs.sdk.gamesdk.http;

import android.text.TextUtils;

import java.util.HashMap;

public abstract class BaseRequest {
    public HashMap<String, String> cookies = new HashMap<String, String>();
    public HashMap<String, String> headers = new HashMap<String, String>();
    public byte[] body = null;
    /**
     * Set by the dispatcher just before getUrl is called, so getUrl can use it.
     */
    protected long timestamp; // second
    protected String urlPrefix = "";
    protected String urlSuffix = "";
    public boolean isDownload = false;
    public String filePath;

    /**
     * Exceptions thrown by the subclass's onFailure are caught and printed here, while those from
     * onSuccess pass on to whoever invoked the callback.
     */
    public ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(int code, String response) {
            BaseRequest.this.onSuccess(code, response);
        }

        @Override
        public void onFailure(int code, String response) {
            try {
                BaseRequest.this.onFailure(code, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A null or empty suffix is stored as an empty string, so getFullUrl does not append "null"
     * for it.
     */
    protected BaseRequest(String urlSuffix) {
        if (TextUtils.isEmpty(urlSuffix)) {
            this.urlSuffix = "";
        } else {
            this.urlSuffix = urlSuffix;
        }
    }

    protected abstract void onSuccess(int code, String response);
    protected abstract void onFailure(int code, String response);

    private String getUrlPrefix() {
        return urlPrefix;
    }

    protected void setUrlPrefix(String prefix) {
        this.urlPrefix = prefix;
    }

    protected abstract String getUrl();

    protected void setUrlSuffix(String suffix) {
        this.urlSuffix = suffix;
    }

    /**
     * Joins prefix and suffix, e.g. prefix "api" and suffix "/login" give "api/login"; the prefix
     * defaults to an empty string.
     */
    protected String getFullUrl() {
        return getUrlPrefix() + urlSuffix;
    }

}
