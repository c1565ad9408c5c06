package com.dalviria.villa.https

import android.app.Activity
import android.content.Context

import com.dalviria.villa.common.LoadingControl

import org.json.JSONObject

import java.net.URLEncoder

object Api {

    fun validata(activity: Activity, context: Context, token: String, callback: (String) -> Unit) {
        val url = "https://server.example/api/users/validata?token=$token"
        Https(url, "get").request(ValidataCallback(callback))
    }

    fun login(activity: Activity, context: Context, data: JSONObject, callback: (Any) -> Unit) {
        LoadingControl.show(context)
        val url = "https://server.example/api/users/login"
        Https(url, "post", data).request(LoginCallback(context, callback))
    }

    fun getUserInfo(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/users/info"
        Https(url, "post").request(GetUserInfoCallback(context, callback))
    }

    fun sendCode(activity: Activity, context: Context, iphone: JSONObject, callback: (Any) -> Unit) {
        val phone = "iphone=${iphone["iphone"]}"
        val url = "https://server.example/api/code/send?$phone"
        Https(url, "post").request(SendCodeCallback(callback))
    }

    fun isNewUser(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/users/isnewred"
        Https(url, "get").request(IsNewUserCallback(callback))
    }

    fun getNewRed(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/users/newred"
        Https(url, "get").request(GetNewRedCallback(callback))
    }

    fun getIncomeList(activity: Activity, context: Context, goldtype: Int, callback: (Any) -> Unit) {
        val url = "https://server.example/api/users/incomelist?goldtype=$goldtype"
        Https(url, "get").request(GetIncomeListCallback(callback))
    }

    fun withdrawal(activity: Activity, context: Context, data: JSONObject, callback: (Any) -> Unit) {
        LoadingControl.show(context)
        val url = "https://server.example/red/withdrawal"
        Https(url, "post", data).request(WithdrawalCallback(callback))
    }

    fun isRedStatus(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/red/isredstatus"
        Https(url, "get").request(IsRedStatusCallback(callback))
    }

    fun getInviteeList(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/users/getinviteelist"
        Https(url, "get").request(GetInviteeListCallback(callback))
    }

    fun delAccount(activity: Activity, context: Context, callback: (String) -> Unit) {
        val url = "https://server.example/api/users/clear"
        Https(url, "post").request(DelAccountCallback(callback))
    }

    fun getRoomList(activity: Activity, context: Context, id: String, callback: (Any) -> Unit) {
        val param = "categoryid=${id}"
        val url = "https://server.example/red/roomlist?$param"
        Https(url, "get").request(GetRoomListCallback(callback))
    }

    fun getRoomMessageRedList(activity: Activity, context: Context, roomid: String, callback: (Any) -> Unit) {
        val param = "roomid=${roomid}"
        val url = "https://server.example/red/roommessagered?$param"
        Https(url, "get").request(GetRoomMessageRedListCallback(callback))
    }

    fun roomMessageRedDtl(activity: Activity, context: Context, id: String, roomid: String, callback: (Any) -> Unit) {
        val param = "id=${id}&roomid=${roomid}"
        val url = "https://server.example/red/roommessagered_dtl?$param"
        Https(url, "get").request(RoomMessageRedDtlCallback(callback))
    }

    fun getTopList(activity: Activity, context: Context, type: String, callback: (Any) -> Unit) {
        LoadingControl.show(context)
        val url = "https://server.example/api/users/top?typeid=${type}"
        Https(url, "get").request(GetTopListCallback(callback))
    }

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
        val param =
            "alipaycode=${encode(alipaycode)}&bankcode=${encode(bankcode)}&idcard=${encode(idcard)}&name=${encode(name)}&wechatcode=${encode(wechatcode)}"
        val url = "https://server.example/red/bindpay?$param"
        Https(url, "get").request(BindPayCallback(callback))
    }

    fun resetPassword(activity: Activity, context: Context, password: String, callback: (Any) -> Unit) {
        val param = "password=${encode(password)}"
        val url = "https://server.example/red/resetpassword?$param"
        Https(url, "get").request(ResetPasswordCallback(callback))
    }

    fun traditionredGetlist(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/traditionred/getlist"
        Https(url, "get").request(TraditionredGetlistCallback(callback))
    }

    fun traditionredGet(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/traditionred/get"
        Https(url, "get").request(TraditionredGetCallback(callback))
    }

    fun traditionredopen(activity: Activity, context: Context, userid: Int, callback: (Any) -> Unit) {
        val param = "userid=${userid}"
        val url = "https://server.example/api/traditionred/open?$param"
        Https(url, "get").request(TraditionredopenCallback(callback))
    }

    fun luckredinit(activity: Activity, context: Context, category: Int, callback: (String) -> Unit) {
        val param = "category=${category}"
        val url = "https://server.example/api/luckred/init?$param"
        Https(url, "get").request(LuckredinitCallback(callback))
    }

    fun luckredgetlist(activity: Activity, context: Context, roomid: Int, callback: (Any) -> Unit) {
        val param = "roomid=${roomid}"
        val url = "https://server.example/api/luckred/getlist?$param"

        Https(url, "get").request(LuckredgetlistCallback(callback))
    }

    fun luckredopen(activity: Activity, context: Context, roomid: Int, id: Int, callback: (Any) -> Unit) {
        val param = "roomid=${roomid}&id=${id}"
        val url = "https://server.example/api/luckred/open?$param"
        Https(url, "get").request(LuckredopenCallback(callback))
    }

    fun luckreddetailed(activity: Activity, context: Context, roomid: Int, id: Int, callback: (String) -> Unit) {
        val param = "roomid=${roomid}&id=${id}"
        val url = "https://server.example/api/luckred/detailed?$param"
        Https(url, "get").request(LuckreddetailedCallback(callback))
    }

    fun pkredinit(activity: Activity, context: Context, category: Int, callback: (String) -> Unit) {
        val param = "category=${category}"
        val url = "https://server.example/api/pkred/init?$param"
        Https(url, "get").request(PkredinitCallback(callback))
    }

    fun pkredsign(activity: Activity, context: Context, roomid: Int, callback: (String) -> Unit) {
        val param = "roomid=${roomid}"
        val url = "https://server.example/api/pkred/sign?$param"
        Https(url, "get").request(PkredsignCallback(callback))
    }

    fun pkredgetqueuecount(activity: Activity, context: Context, roomid: Int, callback: (String) -> Unit) {
        val param = "roomid=${roomid}"
        val url = "https://server.example/api/pkred/getqueuecount?$param"
        Https(url, "get").request(PkredgetqueuecountCallback(callback))
    }

    fun pkreddetailed(activity: Activity, context: Context, roomid: Int, batchCode: String, callback: (String) -> Unit) {
        val param = "roomid=${roomid}&batchCode=${batchCode}"
        val url = "https://server.example/api/pkred/detailed?$param"
        Https(url, "get").request(PkreddetailedCallback(callback))
    }

    fun pkredtoplist(activity: Activity, context: Context, roomid: Int, batchCode: String, callback: (String) -> Unit) {
        val param = "roomid=${roomid}&batchCode=${batchCode}"
        val url = "https://server.example/api/pkred/toplist?$param"
        Https(url, "get").request(PkredtoplistCallback(callback))
    }

    fun pkredopen(
        activity: Activity,
        context: Context,
        roomid: Int,
        batchCode: String,
        number: Int,
        callback: (Any) -> Unit
    ) {
        val param = "roomid=${roomid}&batchCode=${batchCode}&number=${number}"
        val url = "https://server.example/api/pkred/open?$param"
        Https(url, "get").request(PkredopenCallback(callback))
    }

    fun quartzredtaskexecuteluck(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/quartzredtask/executeluck"
        Https(url, "get").request(QuartzredtaskexecuteluckCallback(callback))
    }

    fun quartzredtaskexecuteluckopen(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/quartzredtask/executeluckopen"
        Https(url, "get").request(QuartzredtaskexecuteluckopenCallback(callback))
    }

    fun quartzredtaskrobottask(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/quartzredtask/robottask"
        Https(url, "get").request(QuartzredtaskrobottaskCallback(callback))
    }

    fun quartzredtaskcleartask(activity: Activity, context: Context, code: String, callback: (Any) -> Unit) {
        val param = "code=${code}"
        val url = "https://server.example/api/quartzredtask/cleartask?$param"
        Https(url, "get").request(QuartzredtaskcleartaskCallback(callback))
    }

    fun quartzredtasktestlink(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/quartzredtask/testlink"
        Https(url, "get").request(QuartzredtasktestlinkCallback(callback))
    }

    fun quartzredtaskpkstart(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/quartzredtask/pkstart"
        Https(url, "get").request(QuartzredtaskpkstartCallback(callback))
    }

    fun quartzredtaskrobotpk(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/quartzredtask/robotpk"
        Https(url, "get").request(QuartzredtaskrobotpkCallback(callback))
    }

    fun redcategorygetlist(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/redcategory/getlist"
        Https(url, "get").request(RedcategorygetlistCallback(callback))
    }

    fun redcategorygetroomlist(activity: Activity, context: Context, id: Int, callback: (Any) -> Unit) {
        val param = "id=${id}"
        val url = "https://server.example/api/redcategory/getroomlist?$param"
        Https(url, "get").request(RedcategorygetroomlistCallback(callback))
    }

    fun welfarecentergetlist(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/welfarecenter/getlist"
        Https(url, "get").request(WelfarecentergetlistCallback(callback))
    }

    fun welfarecentersign(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/welfarecenter/sign"
        Https(url, "get").request(WelfarecentersignCallback(callback))
    }

    fun welfarecenterluck(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/welfarecenter/luck"
        Https(url, "get").request(WelfarecenterluckCallback(callback))
    }

    fun welfarecenterreceive(activity: Activity, context: Context, callback: (Any) -> Unit) {
        val url = "https://server.example/api/welfarecenter/receive"
        Https(url, "get").request(WelfarecenterreceiveCallback(callback))
    }

    fun welfarecentertask(activity: Activity, context: Context, callback: (Any) -> Unit) {
        println("任务列表获取")
        val url = "https://server.example/api/welfarecenter/task"
        Https(url, "get").request(WelfarecentertaskCallback(callback))
    }

    fun welfarecentertaskreceive(activity: Activity, context: Context, id: Int, callback: (Any) -> Unit) {
        val param = "id=${id}"
        val url = "https://server.example/api/welfarecenter/taskreceive?$param"
        Https(url, "get").request(WelfarecentertaskreceiveCallback(callback))
    }

    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

}
