// Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog) AppLog: analytics
// reporting. The stand-in reports nothing.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    private static final AppLog INSTANCE = new AppLog();

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config) {
    }
}
