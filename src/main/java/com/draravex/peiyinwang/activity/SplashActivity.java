/*
 * Runs the launch sequence. It first asks the server whether the privacy prompt should be shown
 * and stores the answer. It then either shows the agreement dialogs or, for a user who has already
 * agreed, goes straight to activation. Activation sends device details to the server through
 * toJiHuo or toOaidJiHuo; on a status result or an error, loadAndShowSplashAd shows a splash ad,
 * or opens the next screen at once until the configured show time has passed. gotoMainActivity
 * opens login when no user id is cached, otherwise the main screen, and finishes this activity.
 * jihuoStarted is shared between agreeXieyi and the asynchronous onIdsValid callback so that only
 * one of them starts activation.
 */
package com.draravex.peiyinwang.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.base.DemoHelper;
import com.draravex.peiyinwang.utils.adutil.TTAdManagerHolder;
import com.draravex.peiyinwang.utils.adutil.UIUtils;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.UUIDUtils;
import com.draravex.peiyinwang.utils.dialogsplash.DialogYinSiConfirm;
import com.draravex.peiyinwang.utils.dialogsplash.DialogYinSiZhCe;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 开屏
 */
public class SplashActivity extends BaseActivity implements DemoHelper.AppIdsUpdater{
    private CSJSplashAd mCsjSplashAd;
    private FrameLayout mSplashContainer;
    private Activity activity;
    TextView tvInfo;
    TextView tvMac;
    TextView tvAndroidId;
    /**
     * Built in initListeners before each ad load; this load listener attaches the interaction
     * listener once the ad renders.
     */
    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener;
    private CSJSplashAd.SplashAdListener mCSJSplashInteractionListener;
    /**
     * Holds Build.VERSION.RELEASE, the Android version string, which is sent as the ua parameter
     * with spaces removed.
     */
    private String ua="";
    Handler handler = new Handler();
    /**
     * Set by whichever of agreeXieyi or onIdsValid starts activation first, so the other does not
     * send a second request.
     */
    private boolean jihuoStarted = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;
        // The answer from this request is only stored; nothing else in onCreate waits for it.
        getIsInitYinsi();
        // IS_LANUCH stays false until gotoMainActivity sets it to true.
        SharePManager.setIS_LANUCH(false);
        SharePManager.setIS_SY_TAN(false);
        ImmersionBar.with (this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        mSplashContainer = findViewById(R.id.splash_container);
        tvInfo = (TextView) findViewById(R.id.show_info);
        tvMac = (TextView) findViewById(R.id.mac_info);
        tvAndroidId = (TextView) findViewById(R.id.androidid_info);
        ua = Build.VERSION.RELEASE;
        // Returning users skip the dialogs. With READ_PHONE_STATE granted, toJiHuo also rewrites
        // the cached device fields; without it, only the OAID-based activation is sent.
        if(SharePManager.getIS_READ_XIEYI()){
            if(isAllow()){
                SharePManager.setIS_ALLOW(true);
                toJiHuo();
            }else{
                SharePManager.setIS_ALLOW(false);
                toOaidJiHuo ();
            }
        }else{
            showXieYi();
        }
    }
    
    private boolean isAllow() {
       return ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * 第一次进入APP，显示协议说明
     */
    private void showXieYi() {
        DialogYinSiZhCe dialog = new DialogYinSiZhCe(activity);
        dialog.showWarn();
        dialog.setOnClick(new DialogYinSiZhCe.OnClick() {
            @Override
            public void onToMain() {
                agreeXieyi();
            }
            
            @Override
            public void onShowNext() {
                 // Stored before the confirm dialog opens; leaving through onExit clears it again,
                 // so the next launch shows this first dialog.
                 SharePManager.setIS_READ_XIEYI(true);
                DialogYinSiConfirm dialogconfirm = new DialogYinSiConfirm(activity);
                dialogconfirm.showWarn();
                dialogconfirm.setOnClick(new DialogYinSiConfirm.OnClick() {
                    @Override
                    public void onToMain() {
                        agreeXieyi();
                    }
                    
                    @Override
                    public void onExit() {
                        SharePManager.setIS_READ_XIEYI(false);
                        finish();
                    }
                });
            }
        });
    }
    
    /**
     * 同意协议后激活，没有OAID时直接进入主界面
     */
    private void agreeXieyi() {
        // Device IDs may come back later through onIdsValid. By then jihuoStarted has been set
        // below, so onIdsValid only stores the later OAID and starts no second activation.
        new DemoHelper(this).getDeviceIds(this,true,false,false);
        // Stored here as well because the first dialog's onToMain reaches agreeXieyi without
        // passing through onShowNext.
        SharePManager.setIS_READ_XIEYI(true);
        if (jihuoStarted) {
            return;
        }
        jihuoStarted = true;
        // With an OAID already cached, activation runs and the splash ad path follows; without
        // one, no activation request is sent here and the next screen opens directly.
        if(!TextUtils.isEmpty(SharePManager.getUSER_OAID())){
            toOaidJiHuo ();
        }else{
            gotoMainActivity();
        }
    }
    
    private void toJiHuo() {
        // The cached OAID is read and written back unchanged. The other device fields in
        // SharePManager are overwritten with empty strings, and the model is set to brand plus
        // system model.
        String uuid = SharePManager.getUSER_OAID();
        String model = UUIDUtils.getDeviceBrand() + UUIDUtils.getSystemModel();
        SharePManager.setUSER_ANDROID("");
        SharePManager.setUSER_MODEL(model);
        SharePManager.setUSER_OAID(uuid);
        SharePManager.setUSER_MAC("");
        SharePManager.setCachedDeviceID ("");
        SharePManager.setUSER_IMEI("");
        SharePManager.setUSER_IMEI1("");
        RxManager rxManager = new RxManager();
        Map<String, String> map = new HashMap<>();
        map.put("device_id", "");
        map.put("id_sys", "");
        map.put("oaid", uuid);
        map.put("id_user", StringUtil.toVoidNull(SharePManager.getCachedUserid()));
        // StringUtil.toVoidNull is applied before replace, and spaces are stripped from ua and
        // phone_model before sending.
        map.put("ua", StringUtil.toVoidNull(ua).replace(" ",""));
        map.put("device", "android");
        map.put("mac", StringUtil.toVoidNull("").replace(" ", ""));
        map.put("imei", "");
        map.put("imei1", "");
        map.put("androidid", StringUtil.toVoidNull("").replace(" ", ""));
        map.put("phone_model", StringUtil.toVoidNull(model).replace(" ", ""));
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        LogUtil.log("激活参数"+map.toString());
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManagers.doRequest(
                retrofitManagers.getRequestService().toJihuo(map), new RxObserverListener<String>() {
            // onSuccess does nothing; the splash ad is loaded only from onStatus and onError.
            @Override
            public void onSuccess(String id_user) {
                
            }
            
            @Override
            public void onStatus(ErrorBean errorBean) {
                loadAndShowSplashAd();
            }
    
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadAndShowSplashAd();
            }
    
        }));
    }
    
    /**
     * 跳转到主界面
     */
    private void gotoMainActivity() {
        Intent intent = new Intent();
        SharePManager.setIS_LANUCH(true);
        SharePManager.setIS_LANUCH_START(false);
        // An empty cached user id sends the user to LoginPhoneActivity instead of PeiYinActivity.
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            intent.setClass(activity, LoginPhoneActivity.class);
        } else {
            intent.setClass(activity, PeiYinActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }
    
    private void toOaidJiHuo() {
        // Unlike toJiHuo, this writes nothing to SharePManager and sends empty mac, androidid and
        // phone_model values.
        String uuid = SharePManager.getUSER_OAID();
        RxManager rxManager = new RxManager();
        Map<String, String> map = new HashMap<>();
        map.put("device_id", "");
        map.put("id_sys", "");
        map.put("oaid",uuid);
        map.put("id_user", StringUtil.toVoidNull(SharePManager.getCachedUserid()));
        map.put("ua", StringUtil.toVoidNull(ua).replace(" ",""));
        map.put("device", "android");
        map.put("mac", "");
        map.put("imei", "");
        map.put("imei1", "");
        map.put("androidid", "");
        map.put("phone_model", "");
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        LogUtil.log("激活参数" + map.toString());
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManagers.doRequest(
                retrofitManagers.getRequestService().toJihuo(map), new RxObserverListener<String>() {
    
            @Override
            public void onStatus(ErrorBean errorBean) {
                loadAndShowSplashAd();
            }
    
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadAndShowSplashAd();
            }
    
            @Override
            public void onSuccess(String id_user) {
    
            }
    
        }));
    }
    
    /**
     * 开始显示广告
     */
    private void loadAndShowSplashAd() {
        // Ads are shown only once the current time is past the timestamp parsed from the showtime
        // string resource; until then the splash goes straight on to the next screen.
        if(DateUtils.currentTime()>DateUtils.dateToStamp (getResources ().getString (R.string.showtime))){
            TTAdManagerHolder.start(this);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(getResources().getString(R.string.csj_splash_id))
                    .setImageAcceptedSize(UIUtils.getScreenWidthInPx(this), UIUtils.getScreenHeightInPx(this))
                    .build();
            TTAdNative adNativeLoader = TTAdManagerHolder.get().createAdNative(this);
            // The listeners must exist before loadSplashAd, because the call receives whatever
            // mCSJSplashAdListener refers to at that moment.
            initListeners();
            // 3500 is the load timeout passed to the SDK; a failed load reaches onSplashLoadFail,
            // which opens the next screen.
            adNativeLoader.loadSplashAd(adSlot, mCSJSplashAdListener, 3500);
        } else{
            gotoMainActivity ();
        }
    }
    
    private void initListeners() {
        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                LogUtil.log("splash render success");
                mCsjSplashAd = ad;
                // mCSJSplashInteractionListener is assigned later in initListeners, but this
                // callback only runs after loadSplashAd, so the field is set by then.
                ad.setSplashAdListener(mCSJSplashInteractionListener);
                View view = ad.getSplashView();
                // A view can have only one parent, so it is detached before being added to the
                // container, which is emptied first.
                UIUtils.removeFromParent(view);
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(view);
            }
            
            public void onSplashLoadSuccess(){
                LogUtil.log("splash load success");
            }
            
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            
            }
            
            @Override
            public void onSplashLoadFail(CSJAdError error) {
                LogUtil.log("splash load fail, errCode: " + error.getCode() + ", errMsg: " + error.getMsg());
                gotoMainActivity();
            }
            
            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                LogUtil.log("splash render fail, errCode: " + error.getCode() + ", errMsg: " + error.getMsg());
                gotoMainActivity();
            }
        };
        
        mCSJSplashInteractionListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                LogUtil.log("splash show");
                
            }
    
            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                LogUtil.log("splash click");
                
            }
    
            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                // Types 1 and 2 open the next screen; type 3 and any other value only log, and the
                // splash is finished in every case.
                switch (closeType){
                    case 1:
                        LogUtil.log("开屏广告点击跳过");
                        gotoMainActivity();
                        break;
                    case 2:
                        LogUtil.log("开屏广告点击倒计时结束");
                        gotoMainActivity();
                        break;
                    case 3:
                        LogUtil.log("点击跳转");
                        break;
                }
                activity.finish();
            }
        };
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The mediation manager is destroyed only when an ad was rendered and the SDK returns one.
        if(mCsjSplashAd!=null){
            if(mCsjSplashAd.getMediationManager() != null) {
                mCsjSplashAd.getMediationManager().destroy();
            }
        }
        if(handler!=null){
            // Passing null removes every pending callback and message posted to this handler.
            handler.removeCallbacksAndMessages (null);
            handler=null;
        }
        setContentView (R.layout.view_null);
    }
    
    /**
     * 获取是否显示隐私政策弹框
     */
    private void getIsInitYinsi() {
        RxManager rxManager = new RxManager();
        Map<String, String> map = new HashMap<>();
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version) + "");
        LogUtil.log("接口参数"+ map);
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManagers.doRequest(
                retrofitManagers.getRequestService().getShowQuanxian(map), new RxObserverListener<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                // The server's value is stored as returned.
                SharePManager.setShowYinsi(data);
            }
            
            @Override
            public void onStatus(ErrorBean errorBean) {
                // Status 1001 leaves the stored value alone; any other status or an error stores 1
                // as the fallback.
                if(!"1001".equals(errorBean.getStatus())){
                    SharePManager.setShowYinsi(1);
                }
            }
            
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                SharePManager.setShowYinsi(1);
            }
            
        }));
    }
    
    
    @Override
    public void onIdsValid(String oaid) {
        // The OAID callback may arrive off the main thread; the value is stored on the UI thread,
        // and activation starts there only if it has not started yet.
        runOnUiThread(() -> {
            LogUtil.log("唯一值"+oaid);
            // The OAID is stored even when activation has already started, so later reads of
            // getUSER_OAID see it.
            SharePManager.setUSER_OAID(oaid);
            if (!jihuoStarted) {
                jihuoStarted = true;
                toOaidJiHuo();
            }
        });
    }
}
