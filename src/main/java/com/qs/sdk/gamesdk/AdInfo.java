/*
 * Holds one advertiser's app id and ad slot ids, and converts them to and from a flat JSON object
 * whose keys match the field names. createAdInfoFromString and createStringFromObject use the same
 * ten keys, so a string written by one can be read back by the other. toString returns that JSON,
 * so logging an AdInfo prints the same text that is stored. Neither conversion lets a
 * JSONException escape: each prints it and returns what it has.
 */
package com.qs.sdk.gamesdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个广告平台的广告位配置（advertiserId：1 穿山甲，2 广点通），按 advertiserId 存入 PrefsStore
 */
public class AdInfo {

    private int advertiserId;
    private String appId;
    /**
     * Private, and within this class read only by createStringFromObject, so appName reaches other
     * code only through the JSON form.
     */
    private String appName;
    private String rewardVideoVerticalId;
    private String rewardVideoHorizontalId;
    private String fullVideoVerticalId;
    private String fullVideoHorizontalId;
    private String nativebannerId;
    private String interId;
    private String loadingNativeId;

    public int getAdvertiserId() {
        return advertiserId;
    }

    public String getAppId() {
        return appId;
    }

    public String getRewardVideoVerticalId() {
        return rewardVideoVerticalId;
    }

    public String getRewardVideoHorizontalId() {
        return rewardVideoHorizontalId;
    }

    public String getFullVideoVerticalId() {
        return fullVideoVerticalId;
    }

    public String getFullVideoHorizontalId() {
        return fullVideoHorizontalId;
    }

    public String getNativebannerId() {
        return nativebannerId;
    }

    public String getInterId() {
        return interId;
    }

    // 开屏广告位
    public String getLoadingNativeId() {
        return loadingNativeId;
    }

    public void setAdvertiserId(int advertiserId) {
        this.advertiserId = advertiserId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setRewardVideoVerticalId(String rewardVideoVerticalId) {
        this.rewardVideoVerticalId = rewardVideoVerticalId;
    }

    public void setRewardVideoHorizontalId(String rewardVideoHorizontalId) {
        this.rewardVideoHorizontalId = rewardVideoHorizontalId;
    }

    public void setFullVideoVerticalId(String fullVideoVerticalId) {
        this.fullVideoVerticalId = fullVideoVerticalId;
    }

    public void setFullVideoHorizontalId(String fullVideoHorizontalId) {
        this.fullVideoHorizontalId = fullVideoHorizontalId;
    }

    public void setNativebannerId(String nativebannerId) {
        this.nativebannerId = nativebannerId;
    }

    public void setInterId(String interId) {
        this.interId = interId;
    }

    // 开屏广告位
    public void setLoadingNativeId(String loadingNativeId) {
        this.loadingNativeId = loadingNativeId;
    }

    /**
     * If str isn't valid JSON, the constructor throws before any field is assigned. The result
     * then keeps advertiserId 0 and every string null, and the caller still gets an AdInfo rather
     * than null.
     */
    public static AdInfo createAdInfoFromString(String str) {
        AdInfo info = new AdInfo();
        try {
            JSONObject json = new JSONObject(str);
            // Absent keys are left to SdkUtils.optInt and optString, whose defaults decide what
            // missing values become.
            info.advertiserId = SdkUtils.optInt(json, "advertiserId");
            info.appId = SdkUtils.optString(json, "appId");
            info.appName = SdkUtils.optString(json, "appName");
            info.rewardVideoVerticalId = SdkUtils.optString(json, "rewardVideoVerticalId");
            info.rewardVideoHorizontalId = SdkUtils.optString(json, "rewardVideoHorizontalId");
            info.fullVideoVerticalId = SdkUtils.optString(json, "fullVideoVerticalId");
            info.fullVideoHorizontalId = SdkUtils.optString(json, "fullVideoHorizontalId");
            info.nativebannerId = SdkUtils.optString(json, "nativebannerId");
            info.interId = SdkUtils.optString(json, "interId");
            info.loadingNativeId = SdkUtils.optString(json, "loadingNativeId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static String createStringFromObject(AdInfo info) {
        JSONObject json = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so unset string fields are
            // left out of the output rather than written as null.
            json.put("advertiserId", info.advertiserId);
            json.put("appId", info.appId);
            json.put("appName", info.appName);
            json.put("rewardVideoVerticalId", info.rewardVideoVerticalId);
            json.put("rewardVideoHorizontalId", info.rewardVideoHorizontalId);
            json.put("fullVideoVerticalId", info.fullVideoVerticalId);
            json.put("fullVideoHorizontalId", info.fullVideoHorizontalId);
            json.put("nativebannerId", info.nativebannerId);
            json.put("interId", info.interId);
            json.put("loadingNativeId", info.loadingNativeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toString() {
        // For example, an AdInfo with only appId set to "x" prints {"advertiserId":0,"appId":"x"},
        // because the int field is always written and null strings are skipped.
        return createStringFromObject(this);
    }
}
