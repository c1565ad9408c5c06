/*
 * Holds the game's client credentials, host, app keys and ad list, with getters and setters.
 * setAdInfoList copies its argument, while setAppKey keeps the caller's list.
 */
package com.qs.sdk.gamesdk;

import java.util.ArrayList;
import java.util.List;

public class GameAdInfo {

    private String clientId;
    private List<String> appKeys;
    private String host;
    private String clientSecret;
    private List<AdInfo> adInfoList = new ArrayList<>();


    public List<AdInfo> getAdInfoList() {
        return adInfoList;
    }

    public List<String> getAppKey() {
        return appKeys;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getHost() {
        return host;
    }


    /**
     * Copies into a fresh list, so later changes to the caller's list don't show here; a null
     * argument throws from addAll.
     */
    public void setAdInfoList(List<AdInfo> infoList) {
        adInfoList = new ArrayList<>();
        adInfoList.addAll(infoList);
    }


    public void setAppKey(List<String> appKey) {
        this.appKeys = appKey;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Prints appKeys under the label appId and host under the label url.
     */
    @Override
    public String toString() {
        return "GameAdInfo{" +
                "clientId='" + clientId + '\'' +
                ", appId='" + appKeys + '\'' +
                ", url='" + host + '\'' +
                ", clientSecret='" + clientSecret + '\'' +
                ", infoArrayList=" + adInfoList +
                '}';
    }
}
