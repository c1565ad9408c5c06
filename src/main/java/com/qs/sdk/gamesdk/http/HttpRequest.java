/*
 * Form request built on BaseRequest. Its URL comes from a prefix and a path set by chained calls,
 * and every outcome, success or failure, goes to one callback as a DefaultHttpResult.
 */
package com.qs.sdk.gamesdk.http;

import com.qs.sdk.gamesdk.SdkUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 表单请求：地址 = baseUrl + path，有参数时为 POST，结果（code + 响应内容）交给 Callback
 */
public class HttpRequest extends BaseRequest {
    private Callback<DefaultHttpResult> resultCallback;

    public HttpRequest(Callback<DefaultHttpResult> callback) {
        super("");
        this.resultCallback = callback;
    }

    public HttpRequest baseUrl(String baseUrl) {
        setUrlPrefix(baseUrl);
        return this;
    }

    public HttpRequest path(String path) {
        setUrlSuffix(path);
        return this;
    }

    public void params(Map<String, String> params) {
        setPayload(SdkUtils.encodeParams(params, "utf-8").toString());
    }

    // 已编码的表单参数
    public void setPayload(String payload) {
        body = payload.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected String getUrl() {
        return getFullUrl();
    }

    @Override
    protected void onSuccess(int code, String response) {
        deliver(code, response);
    }

    @Override
    protected void onFailure(int code, String response) {
        deliver(code, response);
    }

    /**
     * Success and failure produce the same shape, so callers tell them apart by code. message and
     * body both carry the raw response text.
     */
    private void deliver(int code, String response) {
        DefaultHttpResult result = new DefaultHttpResult();
        result.code = code;
        result.message = response;
        result.body = response;
        resultCallback.onResult(result);
    }
}
