/*
 * Callback contract for one request: success value, server status, failure and completion.
 */
package com.draravex.peiyinwang.utils.network;

public interface BaseObserverListener<T> {
    void onComplete();

    void onError(Throwable e);

    void onStatus(ErrorBean errorBean);

    void onSuccess(T t);
}
