// Stand-in for ByteDance's ad-conversion SDK (com.bytedance.ads.convert) BDConvert: conversion
// reporting on top of AppLog. The stand-in reports nothing.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

public class BDConvert {

    private static final BDConvert INSTANCE = new BDConvert();

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
    }
}
