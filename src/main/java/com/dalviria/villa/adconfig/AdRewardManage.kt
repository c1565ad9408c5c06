/*
 * Loads rewarded video ads from two SDKs together, the 穿山甲 SDK (TTAdSdk) and the 优量汇 SDK
 * (RewardVideoAD), and turns each SDK's listener events into AdStatusValue integers sent to one
 * callback. createAd starts both loads, and each loaded ad is kept in a public field. Each
 * platform has its own listener class that maps its events to status codes. After a close, each
 * platform requests a fresh ad. 优量汇 errors trigger at most one automatic reload until a later load
 * succeeds.
 */
package com.dalviria.villa.adconfig

import android.content.Context
import android.util.Log

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.dalviria.villa.adconfig.AdStatusValue.CLICK_VIDEO
import com.dalviria.villa.adconfig.AdStatusValue.CLOSE_VIDEO
import com.dalviria.villa.adconfig.AdStatusValue.COMPLETE_VIDEO
import com.dalviria.villa.adconfig.AdStatusValue.ERROR_VIDEO
import com.dalviria.villa.adconfig.AdStatusValue.EXPOSE_VIDEO
import com.dalviria.villa.adconfig.AdStatusValue.SHOW_VIDEO
import com.dalviria.villa.adconfig.AdStatusValue.SKIP_VIDEO
import com.dalviria.villa.componement.MyToast

/**
 * 激励视频广告管理：穿山甲、优量汇
 */
class AdRewardManage(context: Context, callback: (feedback: Any) -> Unit) {
    /**
     * Both platforms' listeners report through this one callback with bare AdStatusValue Ints, so
     * a code does not tell which platform sent it.
     */
    val mCallback: (feedback: Any) -> Unit = callback
    private val mContext: Context = context
    // 穿山甲广告流程实现Api
    private val mTTAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(context)
    // 穿山甲广告实例
    var mTTRewardVideoAd: TTRewardVideoAd? = null
    // 优量汇广告实例
    var mTTGdtRewardVideoAd: RewardVideoAD? = null
    // 出错后已重载过一次
    private var gdtReloaded = false

    /**
     * 广告加载流程
     */
    fun createAd() {
        // 穿山甲广告
        loadRewardVideo()
        // 优量汇广告
        loadGdtRewardVideo()
    }

    /**
     * 加载穿山甲广告
     */
    fun loadRewardVideo() {
        // A new slot is built on every load, including the reload after each close; it asks for a
        // preloaded, horizontal reward video.
        val adSlot: AdSlot = AdSlot.Builder()
            // 视频广告代码位ID
            .setCodeId("YOUR_PANGLE_REWARD_CODE_ID")
            // 预加载类型
            .setAdLoadType(TTAdLoadType.PRELOAD)
            // 屏幕方向
            .setOrientation(TTAdConstant.HORIZONTAL)
            .build()
        // 加载穿山甲广告实例
        mTTAdNative.loadRewardVideoAd(adSlot,
            object : TTAdNative.RewardVideoAdListener {

                override fun onError(code: Int, message: String?) {
                    // A null message is shown as the text "null", because toString on a nullable
                    // value gives that; ERROR_VIDEO follows.
                    MyToast(mContext).show(message.toString())
                    mCallback.invoke(ERROR_VIDEO)
                }

                override fun onRewardVideoAdLoad(rewardVideoAd: TTRewardVideoAd?) {
                    // This replaces any earlier instance. The interaction listener is attached
                    // only here, so a null ad leaves the field null and has no listener.
                    mTTRewardVideoAd = rewardVideoAd
                    // 设置广告监听
                    mTTRewardVideoAd?.setRewardAdInteractionListener(
                        MyRewardAdInteractionListener()
                    )
                }

                override fun onRewardVideoCached() {
                    Log.e("穿山甲视频", "广告加载完成")
                }

                override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                    Log.e("穿山甲视频", "广告视频本地加载完成")
                }
            })
    }

    /**
     * 穿山甲广告页面及播放完成监听
     */
    inner class MyRewardAdInteractionListener :
        TTRewardVideoAd.RewardAdInteractionListener {

        override fun onAdShow() {
            Log.e("穿山甲视频", "广告的展示回调")
            mCallback.invoke(SHOW_VIDEO)
        }

        override fun onAdVideoBarClick() {
            Log.e("穿山甲视频", "广告下载bar点击回调")
            mCallback.invoke(CLICK_VIDEO)
        }

        /**
         * The next load starts before CLOSE_VIDEO is reported; the closed ad stays in
         * mTTRewardVideoAd until the new one arrives in onRewardVideoAdLoad.
         */
        override fun onAdClose() {
            // 重新加载广告
            loadRewardVideo()
            Log.e("穿山甲视频", "广告关闭回调")
            mCallback.invoke(CLOSE_VIDEO)
        }

        override fun onVideoComplete() {
            Log.e("穿山甲视频", "视频播放完成回调")
            mCallback.invoke(COMPLETE_VIDEO)
        }

        override fun onSkippedVideo() {
            Log.e("穿山甲视频", "跳过视频播放回调")
            mCallback.invoke(SKIP_VIDEO)
        }

        override fun onVideoError() {
            Log.e("穿山甲视频", "播放失败")
            mCallback.invoke(ERROR_VIDEO)
        }

        /**
         * rewardVerify, rewardAmount, rewardName, errorCode and errorMsg are all ignored; every
         * verification is reported as EXPOSE_VIDEO.
         */
        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int,
            rewardName: String?, errorCode: Int, errorMsg: String?) {
            Log.e("穿山甲视频", "奖励验证回调")
            mCallback.invoke(EXPOSE_VIDEO)
        }
    }

    /**
     * 加载优量汇广告
     */
    fun loadGdtRewardVideo() {
        // Each call creates a new instance with a new listener and replaces the old one; later
        // reloads in onError and onADClose call loadAD on whichever instance is current.
        mTTGdtRewardVideoAd = RewardVideoAD(mContext, "YOUR_GDT_REWARD_POS_ID",
            MyRewardVideoAdListener())
        mTTGdtRewardVideoAd?.loadAD()
    }

    /**
     * 优量汇广告页面、播放完成监听
     */
    inner class MyRewardVideoAdListener : RewardVideoADListener {

        override fun onVideoCached() {
            Log.e("优量汇视频", "视频素材缓存成功")
        }

        override fun onADLoad() {
            Log.e("优量汇视频", "广告加载成功")
            // A successful load re-arms the single automatic reload in onError.
            gdtReloaded = false
        }

        override fun onError(error: AdError?) {
            Log.e("穿山甲视频", "广告流程出错，$error")
            // 出错后只重载一次，重载也失败时不再反复请求，等下次加载成功再说
            if (!gdtReloaded) {
                gdtReloaded = true
                mTTGdtRewardVideoAd?.loadAD()
            }
            // ERROR_VIDEO is sent for every error. Example: the first error reloads and reports;
            // if that reload fails too, the error is reported with no reload. Requests then stop
            // until onADClose or loadGdtRewardVideo loads again.
            mCallback.invoke(ERROR_VIDEO)
        }

        override fun onVideoComplete() {
            Log.e("优量汇视频", "广告视频素材播放完毕")
            mCallback.invoke(COMPLETE_VIDEO)
        }

        override fun onADShow() {
            Log.e("穿山甲视频", "激励视频广告页面展示")
            mCallback.invoke(SHOW_VIDEO)
        }

        override fun onADClick() {
            Log.e("优量汇视频", "激励视频广告被点击")
            mCallback.invoke(CLICK_VIDEO)
        }

        /**
         * Nothing is sent to mCallback here; this platform reaches the callback only through
         * events such as EXPOSE_VIDEO from onADExpose.
         */
        override fun onReward(rewardInfo: MutableMap<String, Any>?) {
            Log.e("优量汇视频", "激励视频广告激励发放")
        }

        override fun onADExpose() {
            Log.e("优量汇视频", "激励视频广告曝光")
            mCallback.invoke(EXPOSE_VIDEO)
        }

        override fun onADClose() {
            Log.e("优量汇视频", "激励视频广告被关闭")
            // This reuses the same RewardVideoAD instance rather than creating one, and it leaves
            // gdtReloaded unchanged.
            mTTGdtRewardVideoAd?.loadAD()
            mCallback.invoke(CLOSE_VIDEO)
        }
    }

}
