/*
 * Same request helper as RetrofitManagers but with 120-second timeouts and its own singleton, HTTP
 * client and service cache.
 */
package com.draravex.peiyinwang.utils.network;

/**
 * 网络请求管理（耗时接口：合成、上传、音频处理）。与 RetrofitManagers 用法相同，只是超时更长。
 */
public class RetrofitManager extends RetrofitManagers {

    private static RetrofitManager mInstance;

    private RetrofitManager() {
        super(120);
    }

    public static synchronized RetrofitManager getInstance() {
        if (null == mInstance) {
            mInstance = new RetrofitManager();
        }
        return mInstance;
    }
}
