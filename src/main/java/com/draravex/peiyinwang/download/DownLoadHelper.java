/*
 * Builds an OkHttp client with per-call timeouts and wraps it in a Retrofit instance that creates
 * API interfaces. Calls must go buildRetrofit, then createService. getInstance lazily makes one
 * shared helper with 30-second timeouts.
 */
package com.draravex.peiyinwang.download;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class DownLoadHelper {
    private OkHttpClient mHttpClient;
    private static DownLoadHelper mInstance;
    private Retrofit              mRetrofit;

    private DownLoadHelper() {
        this(30, 30, 30);
    }

    /**
     * This constructor is public, so callers may build separate helpers with their own timeouts
     * besides the shared one.
     */
    public DownLoadHelper(int connectSecond, int readSecond, int writeSecond) {

        mHttpClient =
                new OkHttpClient.Builder().connectTimeout(connectSecond, TimeUnit.SECONDS)
                        .readTimeout(readSecond, TimeUnit.SECONDS)
                        .writeTimeout(writeSecond, TimeUnit.SECONDS)
                        .build();
    }

    public static DownLoadHelper getInstance() {
        if (null == mInstance) {
            mInstance = new DownLoadHelper();
        }
        return mInstance;
    }

    /**
     * Replaces any Retrofit built earlier on this helper, so services created later use the newest
     * base URL.
     */
    public DownLoadHelper buildRetrofit(String baseUrl) {
        mRetrofit =
                new Retrofit.Builder().baseUrl(baseUrl)
                        .client(mHttpClient)
                        .build();
        return this;
    }

    public <T> T createService(Class<T> clz) {
        // mRetrofit is null until buildRetrofit runs, so calling this first throws a
        // NullPointerException.
        return mRetrofit.create(clz);
    }
}
