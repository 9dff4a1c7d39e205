/*
 * Builds Retrofit ApiService objects over one shared OkHttpClient and runs their RxJava calls.
 * HEADER_URL is mutable state on the instance: setHEADER_URL changes it, and getRequestService
 * builds or reuses a service for whichever URL is current. Those two calls therefore go in that
 * order, back to back. doRequest subscribes on the io scheduler and delivers results on the main
 * thread.
 */
package com.draravex.peiyinwang.utils.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求管理（普通接口）。共享一个实例，调用方每次请求前先 setHEADER_URL，
 * 再 getRequestService() 取该地址的 ApiService，最后 doRequest 发起请求。
 * 每个地址只建一个 Retrofit，之后复用。
 */
public class RetrofitManagers {

    /**
     * 系统属性，例如 http://127.0.0.1:8080 。设置时替换代码里地址的协议、主机和端口（路径不变），
     * 未设置时使用代码里的地址。
     */
    public static final String SERVER_PROPERTY = "peiyin.server";

    private static RetrofitManagers mInstance;

    private OkHttpClient mHttpClient;
    /**
     * Cache keyed by the final base URL, guarded by synchronized getRequestService.
     */
    private final Map<String, ApiService> mServices = new HashMap<>();
    /**
     * This starting value is used as is; the system-property override applies only to URLs passed
     * to setHEADER_URL.
     */
    private String HEADER_URL = API.MAINS_URL;

    protected RetrofitManagers(int timeoutSecond) {
        mHttpClient = new OkHttpClient.Builder().connectTimeout(timeoutSecond, TimeUnit.SECONDS)
                .readTimeout(timeoutSecond, TimeUnit.SECONDS)
                .writeTimeout(timeoutSecond, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized RetrofitManagers getInstance() {
        if (null == mInstance) {
            // Ordinary requests use 30-second connect, read and write timeouts.
            mInstance = new RetrofitManagers(30);
        }
        return mInstance;
    }

    public void setHEADER_URL(String baseUrl) {
        HEADER_URL = toServerUrl(baseUrl);
    }

    public synchronized ApiService getRequestService() {
        ApiService service = mServices.get(HEADER_URL);
        if (service == null) {
            // Retrofit.Builder rejects a base URL whose path does not end in "/".
            Retrofit retrofit = new Retrofit.Builder().baseUrl(HEADER_URL)
                    .client(mHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            service = retrofit.create(ApiService.class);
            mServices.put(HEADER_URL, service);
        }
        return service;
    }

    /**
     * 在 io 线程请求，主线程回调：status 为 "1001" 时先 onSuccess(data)，
     * 每个回复都会 onStatus；失败 onError，结束 onComplete。
     */
    public <T> Disposable doRequest(Observable<BaseResponse<T>> observable, final RxObserverListener<T> listener) {
        // The returned Disposable lets the caller cancel the request.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<T>>() {
                    @Override
                    public void accept(BaseResponse<T> response) {
                        ErrorBean errorBean = new ErrorBean();
                        errorBean.setStatus(response.status);
                        errorBean.setMessage(response.message);
                        // Status "1001" calls onSuccess and then onStatus; any other status, such
                        // as "1002", calls only onStatus.
                        if ("1001".equals(response.status)) {
                            listener.onSuccess(response.data);
                        }
                        listener.onStatus(errorBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // An RxJava stream ends with either an error or completion, so a failed
                        // request reaches onError but not onComplete.
                        listener.onError(e);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                });
    }

    /**
     * 系统属性 peiyin.server 设置时，用它的协议、主机和端口替换 url 的，路径保留。
     */
    public static String toServerUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl to = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }
}
