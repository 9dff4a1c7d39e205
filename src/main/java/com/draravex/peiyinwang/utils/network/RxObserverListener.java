/*
 * Listener base for RetrofitManagers.doRequest: subclasses must supply onSuccess and onStatus,
 * while onError and onComplete default to a log line through LogUtil.
 */
package com.draravex.peiyinwang.utils.network;

import com.draravex.peiyinwang.utils.baseutil.LogUtil;

/**
 * 请求回调。onSuccess 与 onStatus 由调用方实现；onError 与 onComplete 默认只记日志，
 * 调用方可覆盖并调用 super。
 */
public abstract class RxObserverListener<T> implements BaseObserverListener<T> {

    @Override
    public abstract void onSuccess(T t);

    @Override
    public abstract void onStatus(ErrorBean errorBean);

    @Override
    public void onError(Throwable e) {
        LogUtil.log("请求错误" + e);
    }

    @Override
    public void onComplete() {
        LogUtil.log("请求完成");
    }
}
