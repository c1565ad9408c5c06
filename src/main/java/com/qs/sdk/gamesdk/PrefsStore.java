/*
 * Reads and writes SDK settings in the private "jz_sdk" SharedPreferences file. The getters fall
 * back to a default, "" for the client id and "default" for secret, host and token, both when the
 * key is absent and when reading throws. Savers write with commit, which blocks until the value is
 * stored. Ad infos are kept as strings keyed by advertiser id.
 */
package com.qs.sdk.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsStore {

    public static String getClientId(Context context) {
        try {
            return getPrefs(context).getString("KEY_CLIENTID", "");
        } catch (Exception e) {
            return "";

        }

    }


    /**
     * The lookup key must be the String.valueOf form of the advertiser id that saveAdInfo writes;
     * an absent or empty entry returns null.
     */
    public static AdInfo getAdInfo(Context context, String advertiserId) {
        String infoStr = getPrefs(context).getString(advertiserId, "");
        if (!TextUtils.isEmpty(infoStr)) {
            return AdInfo.createAdInfoFromString(infoStr);
        }
        return null;
    }

    /**
     * A null entity is ignored; saving another entity with the same advertiser id replaces the
     * earlier entry.
     */
    public static void saveAdInfo(Context context, AdInfo entity) {
        if (entity != null) {
            String info = AdInfo.createStringFromObject(entity);
            getPrefs(context).edit().putString(String.valueOf(entity.getAdvertiserId()), info).commit();
        }
    }


    public static String getClientSecret(Context context) {
        try {
            return getPrefs(context).getString("KEY_CLIENTSECERT", "default");
        } catch (Exception e) {
            return "default";
        }
    }

    public static void saveClientId(Context context, String id) {
        getPrefs(context).edit().putString("KEY_CLIENTID", id).commit();
    }


    public static String getHost(Context context) {
        try {
            return getPrefs(context).getString("KEY_HOST", "default");
        } catch (Exception e) {
            return "default";
        }
    }

    public static void saveClientSecret(Context context, String secret) {
        getPrefs(context).edit().putString("KEY_CLIENTSECERT", secret).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("jz_sdk", Context.MODE_PRIVATE);
    }

    public static void saveHost(Context context, String host) {
        getPrefs(context).edit().putString("KEY_HOST", host).commit();
    }


    public static String getToken(Context context) {
        try {
            return getPrefs(context).getString("KEY_TOKEN", "default");
        } catch (Exception e) {
            return "default";
        }
    }
}
