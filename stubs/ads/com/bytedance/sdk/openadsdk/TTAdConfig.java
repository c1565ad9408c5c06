// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: no real ads; loads and shows report through the listeners.
package com.bytedance.sdk.openadsdk;

/**
 * 穿山甲初始化配置
 */
public final class TTAdConfig {
    /**
     * Only appId matters in this stub, where init fails when it is empty; the other settings are
     * kept but change nothing, whereas the real SDK applies them.
     */
    String appId;
    String appName;
    boolean useTextureView;
    int titleBarTheme;
    boolean allowShowNotify;
    boolean debug;
    int[] directDownloadNetworkType;
    boolean supportMultiProcess;
    boolean asyncInit;

    private TTAdConfig() {
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            config.titleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            config.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder asyncInit(boolean asyncInit) {
            config.asyncInit = asyncInit;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
