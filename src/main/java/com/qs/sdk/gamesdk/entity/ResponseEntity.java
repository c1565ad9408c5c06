/*
 * Parses a server reply into an entity. When the reply holds a data object, it also copies that
 * object's token, user id and record id into static SdkConfig fields; postBody later sends the
 * token as a header. The code and the data fields are read through SdkUtils helpers, and anything
 * not reached keeps its default.
 */
package com.qs.sdk.gamesdk.entity;

import android.content.Context;

import com.qs.sdk.gamesdk.SdkConfig;
import com.qs.sdk.gamesdk.SdkUtils;

import org.json.JSONObject;

public class ResponseEntity {
    /**
     * Starts at -1 so that an entity whose code read failed with an exception reports -1.
     */
    public int code = -1;
    public int dataId;
    public int typeId;
    public String centerUrl;
    public String url, advUrl;
    public String name;
    public String userId;
    public String icon;

    public static ResponseEntity fromJson(Context context, JSONObject object) {
        ResponseEntity entity = new ResponseEntity();
        try {
            entity.code = SdkUtils.optInt(object, "code");
            if (object.has("data")) {
                // getJSONObject throws when data is not a JSON object, and the catch below
                // swallows it. That leaves code set, the data fields at their defaults and
                // SdkConfig unchanged.
                JSONObject dataObject = object.getJSONObject("data");
                entity.dataId = SdkUtils.optInt(dataObject, "id");
                entity.typeId = SdkUtils.optInt(dataObject, "typeid");
                entity.centerUrl = SdkUtils.optString(dataObject, "centerurl");
                // url, advUrl and centerUrl all end up holding the same centerurl string.
                entity.url = entity.advUrl = entity.centerUrl;
                entity.name = SdkUtils.optString(dataObject, "name");
                entity.userId = SdkUtils.optString(dataObject, "userid");
                entity.icon = SdkUtils.optString(dataObject, "Icon");
                //对SDk全局变量赋值
                SdkConfig.clientId = SdkUtils.optString(dataObject, "token");
                SdkConfig.userId = entity.userId;
                // Stored as text, e.g. an id of 42 becomes "42".
                SdkConfig.centerId = String.valueOf(entity.dataId);
            }
        } catch (Exception ignored) {

        }

        return entity;
    }

    @Override
    public String toString() {
        return "ResponseEntity{" +
                "code=" + code +
                ", id=" + dataId +
                ", typeid=" + typeId +
                ", centerurl=" + centerUrl +
                ", name='" + name + '\'' +
                ", userid='" + userId + '\'' +
                ", Icon='" + icon + '\'' +
                '}';
    }
}
