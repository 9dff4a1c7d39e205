/*
 * Builds a WeChat PayReq from values cached in SharePManager plus the prepay id and nonce passed
 * in, signs it, and hands it to the SDK. Pay creates and registers an IWXAPI for the cached app id
 * on every call, so it needs no setup beyond those cached values.
 */
package com.draravex.peiyinwang.wxpay;

import com.draravex.peiyinwang.base.MyApp;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付：用 getWxConfig 存下的 appid / 商户号 / 支付密钥组装 PayReq 并签名，交给微信。
 * 支付结果由微信回调 wxapi.WXPayEntryActivity。
 */
public class WXPayUtils {

    public void Pay(String prepayId, String nonceStr) {
        String appId = SharePManager.getWX_APP_ID();
        IWXAPI api = WXAPIFactory.createWXAPI(MyApp.getContext(), appId);
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = SharePManager.getWX_SHANGHU_ID();
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        // Whole seconds since the epoch, as a decimal string.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";

        // 签名：参数按键名排序拼接，末尾加 &key=支付密钥，MD5 后转大写
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.append("key=").append(SharePManager.getWX_ZHIFU_KEY());
        // The sign covers exactly the six fields set above, so changing any of them after this
        // line would leave the sign stale.
        req.sign = md5(sb.toString()).toUpperCase();

        // A true return only means the request was handed over; false is reported with a log line
        // and a toast.
        if (!api.sendReq(req)) {
            LogUtil.log("微信支付调起失败");
            ToastHelper.showCenterToast("微信支付调起失败，请确认已安装微信");
        }
    }

    private static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x gives two lowercase hex digits per byte, so the 16-byte digest becomes 32
                // characters before toUpperCase.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // On any failure the result is an empty string, which then becomes the sign.
            return "";
        }
    }
}
