/*
 * Holds a status code and message; toString renders them as a query fragment, e.g. code 200 and
 * message ok give &code=200&msg=ok.
 */
package com.qs.sdk.gamesdk.http;

public abstract class HttpResult {
    public int code;
    public String message;

    @Override
    public String toString() {
        return "&code="+code+ "&msg="+message;
    }
}
