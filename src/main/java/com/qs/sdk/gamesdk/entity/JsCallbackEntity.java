/*
 * Maps a JSON object onto a flat entity of game and ad identifiers, reading each field through
 * SdkUtils helpers.
 */
package com.qs.sdk.gamesdk.entity;

import com.qs.sdk.gamesdk.SdkUtils;

import org.json.JSONObject;

public class JsCallbackEntity {
    public int gameId;
    public String gameName;
    public String gameAccountId;
    public int gameType;
    public int adType;
    public int isJsCallback;
    public int advertiserId;

    /**
     * An exception stops the reads where it happens, so later fields keep their Java defaults (0
     * or null). A partly filled entity is still returned, never null.
     */
    public static JsCallbackEntity fromJson(JSONObject object) {
        JsCallbackEntity entity = new JsCallbackEntity();
        try {
            entity.gameId = SdkUtils.optInt(object, "gameId");
            entity.gameName = SdkUtils.optString(object, "gameName");
            entity.gameAccountId = SdkUtils.optString(object, "gameAccountId");
            entity.gameType = SdkUtils.optInt(object, "gameType");
            entity.adType = SdkUtils.optInt(object, "adType");
            // The JSON key is spelled isjsCallback, with a lowercase j, unlike the field name; a
            // key spelled to match the field is not read.
            entity.isJsCallback = SdkUtils.optInt(object, "isjsCallback");
            entity.advertiserId = SdkUtils.optInt(object, "advertiserId");
        } catch (Exception ignored) {

        }

        return entity;
    }

    @Override
    public String toString() {
        // Some labels differ from the field names (gameAccountid, isjsCallback), and adType is
        // printed in quotes although it is an int.
        return "JsCallbackEntity{" +
                "gameId=" + gameId +
                ", gameName='" + gameName + '\'' +
                ", gameAccountid='" + gameAccountId + '\'' +
                ", gameType=" + gameType +
                ", adType='" + adType + '\'' +
                ", isjsCallback=" + isJsCallback +
                ", advertiserId=" + advertiserId +
                '}';
    }
}
