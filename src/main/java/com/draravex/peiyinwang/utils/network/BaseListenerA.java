package com.draravex.peiyinwang.utils.network;

/**
 * T is the type of the value passed to onSuccess, bound by each implementer.
 */
public interface BaseListenerA<T> {

    public void onSuccess(T value);

    public void onComplete();

    public void onError(Throwable e);

    public void onStatus(ErrorBean bean);


}
