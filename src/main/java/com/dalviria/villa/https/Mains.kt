/*
 * Sends GET requests to the red-packet endpoints, each built from its string arguments, and hands
 * the response text to a caller-supplied callback. Most calls show LoadingControl before the
 * request and close it in the response block, so each show pairs with one close. roomMessageRedDtl
 * and roomMessageRedList skip the indicator. Every call except getHomeList withholds a response
 * equal to one fixed string instead of forwarding it.
 */
package com.dalviria.villa.https

import android.app.Activity
import android.content.Context
import android.util.Log
import com.dalviria.villa.common.LoadingControl

object Mains {

    /**
     * 首页红包房间类型列表
     */
    fun getHomeList(activity: Activity, context: Context, callback:(Any?) -> Unit){
        // The indicator is closed only inside the response block below, so it stays shown until
        // that block runs.
        LoadingControl.show(context)
        val url = "https://api.service.example/red/homelist"
        Https(url, "get").request {
            LoadingControl.close()
            // Unlike the other calls, this one forwards every response, with no check against the
            // fixed string.
            Log.e("首页红包房间类型列表", it)
            callback(it)
        }
    }

    /**
     * 红包房间列表
     * categoryid	红包房间类型id
     */
    fun getRoomList(activity: Activity, context: Context, id:String, callback:(Any?) -> Unit){
        LoadingControl.show(context)
        // The id is inserted without URL encoding, so it should hold only characters that are safe
        // in a query string.
        val url = "https://api.service.example/red/roomlist?categoryid=${id}"
        Https(url, "get").request {
            LoadingControl.close()
            Log.e("红包房间列表", it)
            // A response equal to this literal is logged but not passed on, so the caller gets no
            // callback and must not rely on one.
            if(it != "卧槽")
                callback(it)
        }
    }

    /**
     * 房间信息列表
     * roomid	房间id
     */
    fun getRoomMessageList(activity: Activity, context: Context, roomid:String, callback:(Any?) -> Unit){
        LoadingControl.show(context)
        val url = "https://api.service.example/red/roommessagelist?roomid=${roomid}"
        Https(url, "get").request {
            LoadingControl.close()
            Log.e("房间信息列表", it)
            if(it != "卧槽")
                callback(it)
        }
    }

    /**
     * 经典房间获取一个红包
     * roomid	房间id
     */
    fun getRoomMessageRedList(activity: Activity, context: Context, roomid:String, callback:(Any?) -> Unit){
        LoadingControl.show(context)
        val url = "https://api.service.example/red/roommessagered?roomid=${roomid}"
        Https(url, "get").request {
            LoadingControl.close()
            Log.e("经典房间获取一个红包", it)
            if(it != "卧槽")
                callback(it)
        }
    }

    /**
     * 经典房间开红包
     * id	红包id
     * roomid	房间id
     */
    fun roomMessageRedDtl(activity: Activity, context: Context, id:String, roomid:String, callback:(Any?) -> Unit){
        // There is no LoadingControl call here, so opening a packet shows no indicator.
        val url = "https://api.service.example/red/roommessagered_dtl?id=${id}&roomid=${roomid}"
        Https(url, "get").request {
            Log.e("经典房间开红包", it)
            if(it != "卧槽")
                callback(it)
        }
    }

    /**
     * 经典房间红包消息列表
     * roomid	房间id
     */
    fun roomMessageRedList(activity: Activity, context: Context, roomid:String, callback:(Any?) -> Unit){
        val url = "https://api.service.example/red/roommessageredlist?roomid=${roomid}"
        Https(url, "get").request {
            Log.e("经典房间红包消息列表", it)
            if(it != "卧槽")
                callback(it)
        }
    }

    /**
     * 榜单
     * typeid	排行类型
     */
    fun getTopList(activity: Activity, context: Context, type:String, callback:(Any?) -> Unit){
        LoadingControl.show(context)
        val url = "https://api.service.example/red/toplist?typeid=${type}"
        Https(url, "get").request {
            LoadingControl.close()
            Log.e("榜单", it)
            if(it != "卧槽")
                callback(it)
        }
    }

    /**
     * 根据互动消息id获取所有参与互动用户列表
     * roominteractive_id	互动消息id
     */
    fun roomInterActiveList(activity: Activity, context: Context, roominteractive_id:String, callback:(Any?) -> Unit){
        LoadingControl.show(context)
        // The id is appended as is; for id 42 the URL ends in roominteractive_id=42.
        val url = "https://api.service.example/red/roominteractivelist?roominteractive_id=${roominteractive_id}"
        Https(url, "get").request {
            LoadingControl.close()
            Log.e("根据互动消息id获取所有参与互动用户列表", it)
            if(it != "卧槽")
                callback(it)
        }
    }
}
