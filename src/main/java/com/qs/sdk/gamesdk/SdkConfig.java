/*
 * Process-wide settings shared by the SDK as mutable static fields. They hold the request base
 * URL, client credentials, the loaded GameAdInfo that gates material requests, and the ids and app
 * key sent with log posts.
 */
package com.qs.sdk.gamesdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SdkConfig {

    public static String baseUrl = "https://center.sdkhost.example/Game";
    public static String clientId;
    public static String clientSecret;
    public static GameAdInfo gameAdInfo;
    public static List<Activity> activities = new ArrayList<>();

    public static String markTime;
    public static String userId = "";
    public static String centerId = "";
    public static String appKey = "";


}
