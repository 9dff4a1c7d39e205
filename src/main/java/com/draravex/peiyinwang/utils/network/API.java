/*
 * Two base URL constants, one per host, shared as static strings.
 */
package com.draravex.peiyinwang.utils.network;

/**
 * 存放项目接口地址
 */
public class API {

    public static final String MAINS_URL = "https://main.voicehost.example/peiyin_qn/";
    public static final String SYNTH_URL = "https://voicehost.example/peiyin_qn/";



}
