/*
 * Immutable pair of a status code and a text message, the type IJzInitGameSdkCallback receives.
 */
package com.qs.sdk.gamesdk;

public class JzMessage {
    private int status;
    private String message;

    public JzMessage(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
