/*
 * Gathers the app's server calls into one object: each method builds a URL for a fixed path on a
 * single host, turns its arguments into query parameters or a JSONObject body, and passes the
 * request to Https along with a closure made for that endpoint that wraps the caller's callback.
 * None of the methods return a value, so results reach the caller only through the callback inside
 * that closure. Login, withdrawal and getTopList first show a loading indicator through
 * LoadingControl using the given context. The object holds no fields, and each call builds a new
 * Https, so calls share no state here.
 */
package com.dalviria.villa.https

import android.app.Activity
import android.content.Context

import com.dalviria.villa.common.LoadingControl

import org.json.JSONObject

import java.net.URLEncoder

/**
 * Stateless singleton: every method makes a fresh Https(url, method[, body]) and calls request on
 * it once, so two calls never share a request object.
 */
object Api {

    /**
     * GET with the token placed straight into the query as token=<value>; unlike most methods
     * here, the callback takes a String.
     */
    fun validata(activity: Activity, context: Context, token: String, callback: (String) -> Unit) {
        val url = "https://server.example/api/users/validata?token=$token"
        Https(url, "get").request(ApiValidataClosure(callback))
    }

    /**
     * Shows the loading indicator before the request starts, so it is already visible while the
     * POST runs; data is sent as the request body, and context is handed to the closure as well as
     * the callback.
     */
    fun login(activity: Activity, context: Context, data: JSONObject, callback: (Any) -> Unit) {
        LoadingControl.show(context)
        val url = "https://server.example/api/users/login"
        Https(url, "post", data).request(ApiLoginClosure(context, callback))
    }

    /**
     * POST with no body; like login, it passes context to its closure as well as the callback.
     */
    fun getUserInfo(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/users/info"
        Https(url, "post").request(ApiGetUserInfoClosure(context, callback))
    }

    /**
     * The phone number goes into the query string, not a body, even though the method is post.
     */
    fun sendCode(activity: Activity, context: Context, iphone: JSONObject, callback: (Any) -> Unit) {
        // Reads only the "iphone" key through JSONObject.get, which throws JSONException if the
        // key is absent, so no request is made in that case; the value's string form is used, e.g.
        // {"iphone":"12345"} gives iphone=12345.
        val phone = "iphone=${iphone["iphone"]}"
        val url = "https://server.example/api/code/send?$phone"
        Https(url, "post").request(ApiSendCodeClosure(callback))
    }

    fun isNewUser(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/users/isnewred"
        Https(url, "get").request(ApiIsNewUserClosure(callback))
    }

    fun getNewRed(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/users/newred"
        Https(url, "get").request(ApiGetNewRedClosure(callback))
    }

    /**
     * The Int renders as plain digits, e.g. goldtype 2 gives incomelist?goldtype=2.
     */
    fun getIncomeList(activity: Activity, context: Context, goldtype: Int, callback: (Any) -> Unit) {
        val url = "https://server.example/api/users/incomelist?goldtype=$goldtype"
        Https(url, "get").request(ApiGetIncomeListClosure(callback))
    }

    /**
     * Shows the loading indicator the same way login does, but only the callback goes to the
     * closure, not context.
     */
    fun withdrawal(activity: Activity, context: Context, data: JSONObject, callback: (Any) -> Unit) {
        LoadingControl.show(context)
        val url = "https://server.example/red/withdrawal"
        Https(url, "post", data).request(ApiWithdrawalClosure(callback))
    }

    fun isRedStatus(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/red/isredstatus"
        Https(url, "get").request(ApiIsRedStatusClosure(callback))
    }

    fun getInviteeList(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/users/getinviteelist"
        Https(url, "get").request(ApiGetInviteeListClosure(callback))
    }

    /**
     * POST with no body; the callback takes a String.
     */
    fun delAccount(activity: Activity, context: Context, callback: (String) -> Unit) {
        val url = "https://server.example/api/users/clear"
        Https(url, "post").request(ApiDelAccountClosure(callback))
    }

    fun getRoomList(activity: Activity, context: Context, id: String, callback: (Any) -> Unit) {
        // The id argument is sent under the query name categoryid.
        val param = "categoryid=${id}"
        val url = "https://server.example/red/roomlist?$param"
        Https(url, "get").request(ApiGetRoomListClosure(callback))
    }

    fun getRoomMessageRedList(activity: Activity, context: Context, roomid: String, callback: (Any) -> Unit) {
        val param = "roomid=${roomid}"
        val url = "https://server.example/red/roommessagered?$param"
        Https(url, "get").request(ApiGetRoomMessageRedListClosure(callback))
    }

    fun roomMessageRedDtl(activity: Activity, context: Context, id: String, roomid: String, callback: (Any) -> Unit) {
        // Two parameters joined with &, e.g. id "7" and roomid "3" give
        // roommessagered_dtl?id=7&roomid=3.
        val param = "id=${id}&roomid=${roomid}"
        val url = "https://server.example/red/roommessagered_dtl?$param"
        Https(url, "get").request(ApiRoomMessageRedDtlClosure(callback))
    }

    fun getTopList(activity: Activity, context: Context, type: String, callback: (Any) -> Unit) {
        // The loading indicator is shown before the request; the type string is sent under the
        // query name typeid.
        LoadingControl.show(context)
        val url = "https://server.example/api/users/top?typeid=${type}"
        Https(url, "get").request(ApiGetTopListClosure(callback))
    }

    /**
     * All six account values travel as query parameters of a GET rather than as a body.
     */
    fun bindPay(
        activity: Activity,
        context: Context,
        alipaycode: String,
        bankcode: String,
        idcard: String,
        name: String,
        wechatcode: String,
        iphone: String,
        callback: (Any) -> Unit
    ) {
        // Each value goes through encode so that spaces, & or = inside a value cannot split the
        // query, e.g. name "A B&C" becomes name=A+B%26C.
        val param =
            "alipaycode=${encode(alipaycode)}&bankcode=${encode(bankcode)}&idcard=${encode(idcard)}&name=${encode(name)}&wechatcode=${encode(wechatcode)}&iphone=${encode(iphone)}"
        val url = "https://server.example/red/bindpay?$param"
        Https(url, "get").request(ApiBindPayClosure(callback))
    }

    /**
     * iphone and code default to empty strings, so a caller can pass only the password and the
     * callback (named, since callback comes last).
     */
    fun resetPassword(activity: Activity, context: Context, password: String, iphone: String = "", code: String = "", callback: (Any) -> Unit) {
        // JSONObject.put returns the same object, which lets the three puts chain; all three keys
        // are always in the body, even when the defaults are used.
        val param = JSONObject().put("password", password).put("iphone", iphone).put("code", code)
        val url = "https://server.example/red/resetpassword"
        Https(url, "post", param).request(ApiResetPasswordClosure(callback))
    }

    fun traditionredGetlist(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/traditionred/getlist"
        Https(url, "get").request(ApiTraditionredGetlistClosure(callback))
    }

    fun traditionredGet(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/traditionred/get"
        Https(url, "get").request(ApiTraditionredGetClosure(callback))
    }

    fun traditionredopen(activity: Activity, context: Context, userid: Int, callback: (Any) -> Unit) {
        // Sends the Int user id as userid=<digits>.
        val param = "userid=${userid}"
        val url = "https://server.example/api/traditionred/open?$param"
        Https(url, "get").request(ApiTraditionredopenClosure(callback))
    }

    /**
     * Like the other init and detail calls below, this takes a callback on String rather than Any,
     * and that type is passed unchanged to its closure.
     */
    fun luckredinit(activity: Activity, context: Context, category: Int, callback: (String) -> Unit) {
        val param = "category=${category}"
        val url = "https://server.example/api/luckred/init?$param"
        Https(url, "get").request(ApiLuckredinitClosure(callback))
    }

    fun luckredgetlist(activity: Activity, context: Context, roomid: Int, callback: (Any) -> Unit) {
        val param = "roomid=${roomid}"
        val url = "https://server.example/api/luckred/getlist?$param"

        Https(url, "get").request(ApiLuckredgetlistClosure(callback))
    }

    fun luckredopen(activity: Activity, context: Context, roomid: Int, id: Int, callback: (Any) -> Unit) {
        // Room first, then id, e.g. roomid 3 and id 12 give luckred/open?roomid=3&id=12.
        val param = "roomid=${roomid}&id=${id}"
        val url = "https://server.example/api/luckred/open?$param"
        Https(url, "get").request(ApiLuckredopenClosure(callback))
    }

    fun luckreddetailed(activity: Activity, context: Context, roomid: Int, id: Int, callback: (String) -> Unit) {
        val param = "roomid=${roomid}&id=${id}"
        val url = "https://server.example/api/luckred/detailed?$param"
        Https(url, "get").request(ApiLuckreddetailedClosure(callback))
    }

    /**
     * The category Int is sent as category=<digits>, in the same shape as luckredinit but on the
     * pkred path.
     */
    fun pkredinit(activity: Activity, context: Context, category: Int, callback: (String) -> Unit) {
        val param = "category=${category}"
        val url = "https://server.example/api/pkred/init?$param"
        Https(url, "get").request(ApiPkredinitClosure(callback))
    }

    /**
     * Sends only the room as roomid=<digits>.
     */
    fun pkredsign(activity: Activity, context: Context, roomid: Int, callback: (String) -> Unit) {
        val param = "roomid=${roomid}"
        val url = "https://server.example/api/pkred/sign?$param"
        Https(url, "get").request(ApiPkredsignClosure(callback))
    }

    fun pkredgetqueuecount(activity: Activity, context: Context, roomid: Int, callback: (String) -> Unit) {
        val param = "roomid=${roomid}"
        val url = "https://server.example/api/pkred/getqueuecount?$param"
        Https(url, "get").request(ApiPkredgetqueuecountClosure(callback))
    }

    fun pkreddetailed(activity: Activity, context: Context, roomid: Int, batchCode: String, callback: (String) -> Unit) {
        // The batchCode string is inserted as given after the room, e.g.
        // roomid=3&batchCode=<code>.
        val param = "roomid=${roomid}&batchCode=${batchCode}"
        val url = "https://server.example/api/pkred/detailed?$param"
        Https(url, "get").request(ApiPkreddetailedClosure(callback))
    }

    /**
     * Takes the same two parameters as pkreddetailed, on the toplist path.
     */
    fun pkredtoplist(activity: Activity, context: Context, roomid: Int, batchCode: String, callback: (String) -> Unit) {
        val param = "roomid=${roomid}&batchCode=${batchCode}"
        val url = "https://server.example/api/pkred/toplist?$param"
        Https(url, "get").request(ApiPkredtoplistClosure(callback))
    }

    fun pkredopen(
        activity: Activity,
        context: Context,
        roomid: Int,
        batchCode: String,
        number: Int,
        callback: (Any) -> Unit
    ) {
        // Three parameters in fixed order, e.g. roomid 3, batchCode "B1" and number 5 give
        // pkred/open?roomid=3&batchCode=B1&number=5.
        val param = "roomid=${roomid}&batchCode=${batchCode}&number=${number}"
        val url = "https://server.example/api/pkred/open?$param"
        Https(url, "get").request(ApiPkredopenClosure(callback))
    }

    /**
     * The quartzredtask calls that follow, except cleartask, take no arguments and send GETs with
     * no query.
     */
    fun quartzredtaskexecuteluck(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/quartzredtask/executeluck"
        Https(url, "get").request(ApiQuartzredtaskexecuteluckClosure(callback))
    }

    fun quartzredtaskexecuteluckopen(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/quartzredtask/executeluckopen"
        Https(url, "get").request(ApiQuartzredtaskexecuteluckopenClosure(callback))
    }

    fun quartzredtaskrobottask(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/quartzredtask/robottask"
        Https(url, "get").request(ApiQuartzredtaskrobottaskClosure(callback))
    }

    fun quartzredtaskcleartask(activity: Activity, context: Context, code: String, callback: (Any) -> Unit) {
        // The code string is inserted as given as the only query parameter.
        val param = "code=${code}"
        val url = "https://server.example/api/quartzredtask/cleartask?$param"
        Https(url, "get").request(ApiQuartzredtaskcleartaskClosure(callback))
    }

    fun quartzredtasktestlink(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/quartzredtask/testlink"
        Https(url, "get").request(ApiQuartzredtasktestlinkClosure(callback))
    }

    fun quartzredtaskpkstart(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/quartzredtask/pkstart"
        Https(url, "get").request(ApiQuartzredtaskpkstartClosure(callback))
    }

    fun quartzredtaskrobotpk(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/quartzredtask/robotpk"
        Https(url, "get").request(ApiQuartzredtaskrobotpkClosure(callback))
    }

    fun redcategorygetlist(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/redcategory/getlist"
        Https(url, "get").request(ApiRedcategorygetlistClosure(callback))
    }

    fun redcategorygetroomlist(activity: Activity, context: Context, id: Int, callback: (Any) -> Unit) {
        // The Int id is sent as id=<digits> to getroomlist.
        val param = "id=${id}"
        val url = "https://server.example/api/redcategory/getroomlist?$param"
        Https(url, "get").request(ApiRedcategorygetroomlistClosure(callback))
    }

    /**
     * The welfarecenter calls that follow are GETs; only taskreceive carries a parameter.
     */
    fun welfarecentergetlist(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/welfarecenter/getlist"
        Https(url, "get").request(ApiWelfarecentergetlistClosure(callback))
    }

    fun welfarecentersign(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/welfarecenter/sign"
        Https(url, "get").request(ApiWelfarecentersignClosure(callback))
    }

    fun welfarecenterluck(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/welfarecenter/luck"
        Https(url, "get").request(ApiWelfarecenterluckClosure(callback))
    }

    fun welfarecenterreceive(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/welfarecenter/receive"
        Https(url, "get").request(ApiWelfarecenterreceiveClosure(callback))
    }

    fun welfarecentertask(activity: Activity, context: Context, callback: (Any) -> Unit) {
        // Writes a fixed message to standard output before the URL is built; it has no effect on
        // the request.
        println("任务列表获取")
        val url = "https://server.example/api/welfarecenter/task"
        Https(url, "get").request(ApiWelfarecentertaskClosure(callback))
    }

    fun welfarecentertaskreceive(activity: Activity, context: Context, id: Int, callback: (Any) -> Unit) {
        // The task id Int is sent as id=<digits>.
        val param = "id=${id}"
        val url = "https://server.example/api/welfarecenter/taskreceive?$param"
        Https(url, "get").request(ApiWelfarecentertaskreceiveClosure(callback))
    }

    /**
     * Form-style URL encoding: spaces become + and reserved characters become %XX bytes of their
     * UTF-8 form; this String-charset overload declares UnsupportedEncodingException, which
     * "UTF-8" does not raise because every Java platform must support it.
     */
    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

}
