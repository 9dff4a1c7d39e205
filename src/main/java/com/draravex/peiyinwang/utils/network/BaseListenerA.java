package com.draravex.peiyinwang.utils.network;

/**
 * BaseWResponse is a type parameter here, bound by each implementer.
 */
public interface BaseListenerA<BaseWResponse> {

    public void onSuccess(BaseWResponse value);

    public void onComplete();

    public void onError(Throwable e);

    public void onStatus(ErrorBean bean);


}
