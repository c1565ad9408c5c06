// Stand-in for the Tencent GDT ad SDK (com.qq.e.*), which no registry serves: no real ads; loads and shows report through the listeners.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 激励视频广告：加载成功回调 加载、缓存；展示时依次回调 展示、曝光、发奖、播放完成、关闭。
 * 广告位ID为空时报加载失败；加载后 30 分钟过期
 */
public class RewardVideoAD {
    // 广告有效期（毫秒）
    private static final long EXPIRE_TIME = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;
    // 加载成功的时刻，0 表示还没有加载好的广告
    private long loadedAt;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(4001, "广告位ID为空"));
                return;
            }
            loadedAt = SystemClock.elapsedRealtime();
            shown = false;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public VideoAdValidity checkValidity() {
        if (loadedAt == 0) {
            return VideoAdValidity.NONE_CACHE;
        }
        if (shown) {
            return VideoAdValidity.SHOWED;
        }
        if (SystemClock.elapsedRealtime() - loadedAt > EXPIRE_TIME) {
            return VideoAdValidity.OVERDUE;
        }
        return VideoAdValidity.VALID;
    }

    public void showAD() {
        if (checkValidity() != VideoAdValidity.VALID) {
            handler.post(() -> listener.onError(new AdError(4014, "请加载广告成功后再进行广告展示！")));
            return;
        }
        shown = true;
        // Show, exposure, reward, completion and close all arrive on one main-loop turn, so the
        // reward never waits for playback, whereas the real ad plays its video first.
        handler.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            // 发奖信息：本次展示的交易ID
            Map<String, Object> rewardInfo = new HashMap<>();
            rewardInfo.put("transId", UUID.randomUUID().toString());
            listener.onReward(rewardInfo);
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
