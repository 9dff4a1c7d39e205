// Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog) InitConfig: the settings
// handed to AppLog.init. The stand-in reports nothing, so the settings are not used.
package com.bytedance.applog;

public class InitConfig {

    public InitConfig(String appId, String channel) {
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setImeiEnable(boolean imeiEnable) {
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
    }

    public void setLogEnable(boolean logEnable) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }
}
