/*
 * Static helpers for JSON field reads, parameter encoding, device and network checks, and
 * fire-and-forget POSTs to SdkConfig.baseUrl. postToUrl and postLog each build an HttpRequest and
 * enqueue it on the shared RequestDispatcher. Its callback only writes to JzLog when the response
 * JSON has code "0". Neither reports results back to the caller.
 */
package com.qs.sdk.gamesdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.qs.sdk.gamesdk.http.Callback;
import com.qs.sdk.gamesdk.http.DefaultHttpResult;
import com.qs.sdk.gamesdk.http.HttpRequest;
import com.qs.sdk.gamesdk.http.RequestDispatcher;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {

    /**
     * Returns -1 both when the key is absent and when the value isn't an int, so a stored -1 looks
     * the same as a failure.
     */
    public static int optInt(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getInt(key);
            }
        } catch (JSONException e) {
        }
        return -1;
    }

    /**
     * Current time in tenths of a second, e.g. 1234567 ms becomes "12345".
     */
    public static String currentTimeToken() {
        return String.valueOf(System.currentTimeMillis() / 100);

    }



    public static String concatInts(int v1, int v2, int v3) {
        // The leading "" makes each + a string append, so 1, 23, 4 gives "1234" rather than the
        // sum 28.
        return "" + v1 + v2 + v3;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Produces key=value pairs joined by "&", with only values URL-encoded and order following the
     * map's iteration, e.g. {type=2} gives "type=2". The last character is dropped to remove the
     * trailing "&". For an empty map that delete throws, is caught, and an empty buffer comes
     * back. A null value stops the loop, and the partial text is kept.
     */
    public static StringBuffer encodeParams(Map<String,String>param, String encoding) {
        StringBuffer data = new StringBuffer();
        try {

            for(Map.Entry<String,String>entry:param.entrySet()){
                data.append(entry.getKey()).append("=");
                data.append(URLEncoder.encode(entry.getValue(),encoding)).append("&");
            }
            data.deleteCharAt(data.length()-1);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Posts the map to baseUrl plus path; the outcome is only logged, and nothing is returned to
     * the caller.
     */
    public static void postToUrl(Context context, final String path, HashMap<String, String> hashMap) {
        final StringBuffer data = SdkUtils.toJsonString(hashMap,
                "utf-8");

        final String param = data.toString();

        Callback<DefaultHttpResult> callback = new Callback<DefaultHttpResult>() {
            @Override
            public void onResult(DefaultHttpResult result) {
                if (result.code == 200) {
                    try {
                        JSONObject responseEntity = new JSONObject(result.message);
                        if ("0".equals(responseEntity.getString("code"))) {
                            JzLog.log("------>>>>>>>>" +
                                    "gamecenter" + path + "-------->");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        JzLog.log(e.getMessage() + "----" + "gamecenter" + " >Exception");
                    }
                }
            }
        };
        HttpRequest request = new HttpRequest(callback);
        request.baseUrl(SdkConfig.baseUrl).path(path).params(hashMap);
        RequestDispatcher.getInstance().enqueue(request);
    }

    /**
     * Each log carries the configured app key, user id and center id, the device's Android ID as
     * uuid, and the given type and info id.
     */
    public static void postLog(String logType, Context context, String infoId) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("appkey", SdkConfig.appKey);
        hashMap.put("userid", SdkConfig.userId);
        hashMap.put("uuid", SdkUtils.getAndroidId(context));
        hashMap.put("infoid", infoId);
        hashMap.put("operatingsystem", "android");
        hashMap.put("centerid", SdkConfig.centerId);
        hashMap.put("log_type", logType);

        Callback<DefaultHttpResult> callback = new Callback<DefaultHttpResult>() {
            @Override
            public void onResult(DefaultHttpResult result) {
                if (result.code == 200) {
                    try {
                        JSONObject responseEntity = new JSONObject(result.message);
                        if ("0".equals(responseEntity.getString("code"))) {
                            JzLog.log("------>>>>>>>>" +
                                    "请求成功type:" + logType + "-------->");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        JzLog.log(e.getMessage() + "---->JSONException");
                    }
                }
            }
        };
        HttpRequest request = new HttpRequest(callback);
        request.baseUrl(SdkConfig.baseUrl).path("//Log").params(hashMap);
        RequestDispatcher.getInstance().enqueue(request);
    }

    /**
     * Trims found strings; a missing key or a read error gives "".
     */
    public static String optString(JSONObject json, String key) {
        try {
            if (json.has(key)) {
                return json.getString(key).trim();
            }
        } catch (JSONException e) {
        }
        return "";

    }

    /**
     * Builds "key":"value" pairs separated by commas, without surrounding braces and with values
     * URL-encoded, so {a=b c} gives "a":"b+c". The empty-map and null-value cases behave as in
     * encodeParams.
     */
    public static StringBuffer toJsonString(Map<String,String>param,String encoding){
        StringBuffer data = new StringBuffer();
        try {
            for(Iterator iterator = param.entrySet().iterator(); iterator.hasNext();){
                Map.Entry<String,String>entry = (Map.Entry<String, String>) iterator.next();
                data.append("\""+entry.getKey()+"\"").append(":");
                data.append("\"").append(URLEncoder.encode(entry.getValue(),encoding)).append("\"").append(",");
            }
            data.deleteCharAt(data.length()-1);

        }catch (Exception e){
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns false for a null context or when no network is active.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }

}
