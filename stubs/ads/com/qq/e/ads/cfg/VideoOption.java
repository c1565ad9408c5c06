// Stand-in for the Tencent GDT ad SDK (com.qq.e.*), which no registry serves: no real ads; loads and shows report through the listeners.
package com.qq.e.ads.cfg;

/**
 * 视频播放选项
 */
public class VideoOption {
    private final int autoPlayPolicy;

    private VideoOption(Builder builder) {
        this.autoPlayPolicy = builder.autoPlayPolicy;
    }

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    /**
     * No setters, so the policy stays 0.
     */
    public static class Builder {
        // 默认：仅 WiFi 下自动播放
        private int autoPlayPolicy = 0;

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
