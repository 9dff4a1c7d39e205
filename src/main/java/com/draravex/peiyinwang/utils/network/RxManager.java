/*
 * Collects the Disposables returned by requests into one CompositeDisposable owned by this
 * instance; the shown code only adds to it.
 */
package com.draravex.peiyinwang.utils.network;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 保存请求的 Disposable。
 */
public class RxManager {

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void addObserver(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }
}
