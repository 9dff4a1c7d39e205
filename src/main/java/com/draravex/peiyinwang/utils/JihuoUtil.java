/*
 * Sends a one-shot "jihuo" report to a fixed server and shows a two-step report dialog. toJiHuo
 * reads the OS release, brand plus model, MAC, Android ID and the IMEI of slots 0 and 1, writes
 * them back into SharePManager, then posts them with the cached OAID, user id, channel and version
 * strings through RetrofitManagers. toOaidJiHuo posts the same keys with only OAID, user id, OS
 * release, channel and version filled and the hardware fields left empty. Both set the base
 * address on the shared RetrofitManagers instance before each request and ignore the reply.
 */
package com.draravex.peiyinwang.utils;

import android.app.Activity;
import android.os.Build;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.UUIDUtils;
import com.draravex.peiyinwang.utils.dialogutil.DialogFeed;
import com.draravex.peiyinwang.utils.dialogutil.DialogFeedSuc;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;

import java.util.HashMap;
import java.util.Map;

public class JihuoUtil {
    private Activity activity;
    /**
     * Static, so it is shared by both report methods, and each of them overwrites it with the OS
     * release string before use.
     */
    private static String ua = "";
    public JihuoUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * The OAID is only read from SharePManager and stored back unchanged, so the value cached
     * before this call is the one that gets sent.
     */
    public static void toJiHuo(Activity mContext){
        ua = Build.VERSION.RELEASE;
        String  oaidIID = SharePManager.getUSER_OAID();
        // Brand and model are joined with no separator; brand "Acme" and model "X 10" give "AcmeX
        // 10", and the space stripping below sends "AcmeX10".
        String model = UUIDUtils.getDeviceBrand()+UUIDUtils.getSystemModel();
        String mac = UUIDUtils.getMac(mContext);
        String android_id = UUIDUtils.getAndroidId(mContext);
        String cachedDeviceID = UUIDUtils.getIMEI(mContext, 0);
        String cachedDeviceID1 = UUIDUtils.getIMEI(mContext, 1);


        // Identifiers are persisted before the request is made, so they stay cached even if the
        // request fails; the slot-0 value is stored both as the cached device ID and as the IMEI.
        SharePManager.setUSER_ANDROID(android_id);
        SharePManager.setUSER_MODEL(model);
        SharePManager.setUSER_OAID(oaidIID);
        SharePManager.setUSER_MAC(mac);
        SharePManager.setCachedDeviceID(cachedDeviceID);
        SharePManager.setUSER_IMEI(cachedDeviceID);
        SharePManager.setUSER_IMEI1(cachedDeviceID1);

        RxManager rxManager = new RxManager();
        Map<String, String> params = new HashMap<>();
        // The slot-0 value is sent three times, as device_id, id_sys and imei. Spaces are stripped
        // from each value except oaid, device, qudao and versions, and oaid is also the only read
        // value not passed through toVoidNull.
        params.put("device_id", StringUtil.toVoidNull(cachedDeviceID).replace(" ",""));
        params.put("id_sys", StringUtil.toVoidNull(cachedDeviceID).replace(" ",""));
        params.put("oaid", oaidIID);
        params.put("id_user", StringUtil.toVoidNull(SharePManager.getCachedUserid()));
        params.put("ua", StringUtil.toVoidNull(ua).replace(" ",""));
        params.put("device", "android");
        params.put("mac", StringUtil.toVoidNull(mac).replace(" ",""));
        params.put("imei", StringUtil.toVoidNull(cachedDeviceID).replace(" ",""));
        params.put("imei1", StringUtil.toVoidNull(cachedDeviceID1).replace(" ",""));
        params.put("androidid", StringUtil.toVoidNull(android_id).replace(" ",""));
        params.put("phone_model", StringUtil.toVoidNull(model).replace(" ",""));
        params.put("qudao", mContext.getResources().getString(R.string.youmeng_channel));
        params.put("versions", mContext.getResources().getString(R.string.update_version));
        // Logs the whole parameter map, identifiers included.
        LogUtil.log("激活参数"+params.toString());
        RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        retrofitManager.setHEADER_URL("https://api.example/peiyin_qn/");
        // The observer goes to a local RxManager that is dropped when the method returns;
        // onSuccess and onStatus are empty and onError only defers to the base listener.
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().toJihuo(params), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);

            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }
        }));
    }

    /**
     * Writes nothing to SharePManager; the key set matches toJiHuo so the server receives the same
     * shape, with the device-derived fields as empty strings.
     */
    public static void toOaidJiHuo(Activity mContext){
        ua = Build.VERSION.RELEASE;
        String  oaidIID = SharePManager.getUSER_OAID();

        RxManager rxManager = new RxManager();
        Map<String, String> params = new HashMap<>();
        params.put("device_id", "");
        params.put("id_sys", "");
        params.put("oaid", oaidIID);
        params.put("id_user", StringUtil.toVoidNull(SharePManager.getCachedUserid()));
        params.put("ua", StringUtil.toVoidNull(ua).replace(" ",""));
        params.put("device", "android");
        params.put("mac", "");
        params.put("imei", "");
        params.put("imei1", "");
        params.put("androidid", "");
        params.put("phone_model", "");
        params.put("qudao", mContext.getResources().getString(R.string.youmeng_channel));
        params.put("versions", mContext.getResources().getString(R.string.update_version));
        LogUtil.log("激活参数"+params.toString());
        RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        retrofitManager.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().toJihuo(params), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);

            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }
        }));
    }

    /**
     * 举报弹框展示
     */
    public void showJubao() {
        //点击举报展示弹框
        DialogFeed dialogFeed = new DialogFeed(activity);
        // The dialog is shown before its listener is attached, so the listener only covers clicks
        // made after this point.
        dialogFeed.showWarn();
        dialogFeed.setOnClick(new DialogFeed.OnClick() {
            @Override
            public void onClick(int position, String name) {
                // The chosen position and name are ignored; the first dialog is closed and a
                // success dialog opens on the same activity, and clicking that dialog does
                // nothing.
                dialogFeed.dismiss();
                //展示成功弹框
                DialogFeedSuc dialogFeedSuc = new DialogFeedSuc(activity);
                dialogFeedSuc.showWarn();
                dialogFeedSuc.setOnClick(new DialogFeedSuc.OnClick() {
                    @Override
                    public void onClick() {

                    }
                });


            }
        });
    }
}
