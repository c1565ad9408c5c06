/*
 * Builds a pooled Android Message carrying the given what code and object.
 */
package com.qs.sdk.gamesdk;

import android.os.Message;

/**
 * 生成带 what/obj 的 Handler 消息
 */
public class MessageFactory {

    public static Message obtain(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }
}
