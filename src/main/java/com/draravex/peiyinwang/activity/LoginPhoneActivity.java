/*
 * Runs the sign-in screen, where a user logs in with a phone number and SMS code, logs in through
 * WeChat, or skips straight on. Every login or get-code press first needs the agreement box
 * ticked; if it is not, a warning dialog appears, and confirming it ticks the box and carries on.
 * When SharePManager.getShowYinsi() is 1, the phone and WeChat buttons also pass through a
 * one-time permission dialog and a device-activation report before the login itself. A successful
 * login caches the returned user fields in SharePManager, then fetches membership status and
 * leaves through toMainActivity. SharePManager is the shared store for the consent choices, the
 * device identifiers sent with each request, and the cached user and WeChat ids that onResume
 * checks.
 */
package com.draravex.peiyinwang.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.bean.UserBean;
import com.draravex.peiyinwang.bean.VipBean;
import com.draravex.peiyinwang.utils.baseutil.AnimUtil;
import com.draravex.peiyinwang.utils.baseutil.CodeTimerUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogsplash.DialogPermisiion;
import com.draravex.peiyinwang.utils.dialogutil.DialogLoginWarn;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.utils.permission.PermissionUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class LoginPhoneActivity extends BaseActivity {
    private Activity activity;
    /**
     * Agreement checkbox image; its drawable switches between blue and grey to mirror isGouXuan.
     */
    private ImageView ivTongYi;

    /**
     * Raw text of the phone field, spaces included. The phone TextWatcher keeps it current, and
     * each click handler re-reads it before use.
     */
    private String phoneNum;
    /**
     * Assigned only in the login click handler, so getCode never uses it; toLogin sends it as the
     * code parameter.
     */
    private String codeNum;
    private EditText phoneEt;
    private EditText codeEt;
    private TextView loginTv;
    /**
     * Created and registered in regToWx during onCreate, so it is set before any click handler or
     * onResume can reach it.
     */
    private IWXAPI api;
    private String APPID;
    /**
     * Whether the user-agreement box is ticked. Every login and get-code path checks it, setImage
     * toggles it, and the warning dialog forces it to true.
     */
    private boolean isGouXuan = false;
    /**
     * Holds only the most recent loading dialog; the response handlers dismiss whatever it points
     * to when they run.
     */
    private DialogSwitchLoading loading;
    /**
     * Value of the to_login extra, 0 when absent. toMainActivity only closes the screen for 2 and
     * opens PeiYinActivity for anything else.
     */
    int from;
    RelativeLayout infoLay;
    LinearLayout yinSiLay;
    ImageView ivGif;
    /**
     * Android release string, such as "8.1.0", set in onCreate. It is sent as the ua parameter
     * with spaces stripped in every report and login request.
     */
    private String ua = "";

    private TextView tvSkip;
    private TextView getCodeTv;
    /**
     * Must run before toWechat, showWarnDialog or onResume touch api; onCreate calls it only after
     * APPID has been read from resources.
     */
    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(activity, APPID, true);
        //将应用的appId注册到微信
        api.registerApp(APPID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        activity=this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        ua = Build.VERSION.RELEASE;
        // getIntExtra yields 0 when the starting intent carries no to_login extra.
        from=getIntent().getIntExtra("to_login",0);


        APPID=getResources().getString(R.string.wx_id);
        initView();
        regToWx();
    }

    private void initView() {
        ivGif = findViewById(R.id.iv_login_gif);
        tvSkip=findViewById(R.id.skiplogin_text);
        phoneEt=findViewById(R.id.shoujihao_et);
        codeEt=findViewById(R.id.yanzhengma_et);
        yinSiLay=findViewById(R.id.yinsi_lay);
        getCodeTv=findViewById(R.id.huoqu_yanzhengma);
        infoLay=findViewById(R.id.bottom_lay);
        loginTv=findViewById(R.id.login_btn_tv);
        ImageView ivWxLogin=findViewById(R.id.wx_login_iv);
        TextView tvYongHuAgree=findViewById(R.id.yonghuxieyi_tv);
        TextView tvYinSiAgree=findViewById(R.id.yinsizhengce_tv);
        ivTongYi = findViewById(R.id.gouxuan_iv);
        ivTongYi.setOnClickListener(click);
        tvSkip.setOnClickListener(click);
        getCodeTv.setOnClickListener(click);
        loginTv.setOnClickListener(click);
        tvYongHuAgree.setOnClickListener(click);
        tvYinSiAgree.setOnClickListener(click);
        // The box starts unticked, so the login button stays grey until setImage or the warning
        // dialog ticks it.
        isGouXuan=false;
        ivWxLogin.setOnClickListener(click);
        ImageUtil.loadImgGif(activity, R.mipmap.login_anim, ivGif);
        // Seeds phoneNum from the field so that setChange never reads null if the code watcher
        // fires before the phone watcher has.
        phoneNum = phoneEt.getText().toString();
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setChange reads phoneNum rather than the EditText, so it is refreshed on every
                // keystroke before the button is repainted.
                phoneNum=s.toString();
                setChange();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only repaints the button; the code text itself is read from codeEt wherever it
                // is needed.
                setChange();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Paints the login button blue only when three things hold: the phone has 11 characters once
     * spaces are removed, the box is ticked, and the code is exactly 4 characters. Otherwise it is
     * grey. For example, "138 1234 5678" with the box ticked and code "1234" gives blue, while
     * code "123" gives grey. The colour is only a hint: the login click checks the code for
     * emptiness, not length.
     */
    private void setChange(){
        if (phoneNum.replace(" ", "").length() == 11) {
            if (isGouXuan) {
                if (codeEt.getText().toString().length()==4){
                    loginTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                }else {
                    loginTv.setBackgroundResource(R.drawable.lay_gray4_solid);
                }
            }else {
                loginTv.setBackgroundResource(R.drawable.lay_gray4_solid);
            }

        }else {
            loginTv.setBackgroundResource(R.drawable.lay_gray4_solid);
        }
    }

    /**
     * Sets up the AppLog SDK with the channel string, turns off IMEI collection, auto tracking and
     * logging, and turns on encrypted, compressed payloads. It then binds BDConvert to the AppLog
     * instance before AppLog.init. It is called only on the paths where phone-state access counts
     * as allowed, just before toJiHuo.
     */
    private void initByte(){
        InitConfig config = new InitConfig("YOUR_APPLOG_APP_ID", getResources().getString(R.string.youmeng_channel));
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(false);
        config.setLogEnable(false);
        AppLog.setEncryptAndCompress(true);
        config.setEnablePlay(true);
        BDConvert.getInstance().init(activity, AppLog.getInstance());
        AppLog.init(activity, config);

    }

    /**
     * Only sends a userinfo-scope authorization request to WeChat; nothing in this class receives
     * the reply. onResume finishes the login once an openid is found in SharePManager.
     */
    private void toWechat() {
        if (!api.isWXAppInstalled()) {
            //提醒用户没有安装微信客户端
            ToastHelper.showCenterToast("您的设备未安装微信客户端");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }
    /**
     * A type of 1 continues with phone login, and any other value continues with WeChat. On first
     * launch (flag 0), a permission dialog decides the path. Closing it records no permission and
     * sends the OAID-only report; agreeing asks for phone-state access. Either choice sets the
     * flag to 1, so later calls skip the dialog and follow the stored IS_ALLOW instead.
     */
    private void showQuanXian(final int type){
        if (SharePManager.getIS_FIRST_LANUCH()==0){
            DialogPermisiion dialog=new DialogPermisiion(activity);
            dialog.showPermissionDialog();
            dialog.setOnClick(new DialogPermisiion.OnClick() {
                @Override
                public void onClose() {
                    SharePManager.setIS_ALLOW(false);
                    toOaidJiHuo(type);
                    SharePManager.setIS_FIRST_LANUCH(1);
                }

                @Override
                public void onAgree() {
                    initPermission(type);
                    SharePManager.setIS_FIRST_LANUCH(1);
                }
            });
        }else {
            if (SharePManager.getIS_ALLOW()){
                initByte();
                toJiHuo(type);
            }else {
                toOaidJiHuo(type);
            }
        }
    }
    //获取电话权限
    private void initPermission(final int type) {
        // If access is already granted, the allow flag is stored and the full report runs without
        // prompting.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // A grant leads to AppLog setup and the full report, and a denial leads to the
            // OAID-only report. Both store the outcome so that showQuanXian can skip the dialog on
            // later launches.
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    SharePManager.setIS_ALLOW(true);
                    initByte();
                    toJiHuo(type);
                }

                @Override
                public void onFailed(boolean never) {
                    SharePManager.setIS_ALLOW(false);
                    toOaidJiHuo(type);
                }
            }, Manifest.permission.READ_PHONE_STATE);

        }else {
            SharePManager.setIS_ALLOW(true);
            initByte();
            toJiHuo(type);
        }

    }
    /**
     * 上报激活信息，完成后继续登录
     */
    public void toJiHuo(final int type){
        // Read first because the setter below writes this same value back while the other cached
        // identifiers are blanked.
        String oaid=SharePManager.getUSER_OAID();

        // Blanks the cached device identifiers. toLogin and toWxLogin read these same keys, so
        // after this path they send empty imei, mac, androidid and model values.
        SharePManager.setUSER_ANDROID("");
        SharePManager.setUSER_MODEL("");
        SharePManager.setUSER_OAID(oaid);
        SharePManager.setUSER_MAC("");
        SharePManager.setCachedDeviceID("");
        SharePManager.setUSER_IMEI("");
        SharePManager.setUSER_IMEI1("");
        RxManager rxManager=new RxManager();
        // The identifier fields here are all built from empty strings; only oaid, user id, ua,
        // channel and version come from real values.
        Map<String,String> map=new HashMap<>();
        // Each value goes through StringUtil.toVoidNull before its spaces are stripped, the same
        // pattern used for every identifier in this class.
        map.put("device_id",StringUtil.toVoidNull("").replace(" ",""));
        map.put("id_sys",StringUtil.toVoidNull("").replace(" ",""));
        map.put("oaid",oaid);
        map.put("id_user",StringUtil.toVoidNull(SharePManager.getCachedUserid()));
        map.put("ua", StringUtil.toVoidNull(ua).replace(" ",""));
        map.put("device","android");
        map.put("mac",StringUtil.toVoidNull("").replace(" ",""));
        map.put("imei",StringUtil.toVoidNull("").replace(" ",""));
        map.put("imei1",StringUtil.toVoidNull("").replace(" ",""));
        map.put("androidid",StringUtil.toVoidNull("").replace(" ",""));
        map.put("phone_model",  StringUtil.toVoidNull("").replace(" ",""));
        map.put("qudao",activity.getResources().getString(R.string.youmeng_channel));
        map.put("versions",activity.getResources().getString(R.string.update_version));

        LogUtil.log("激活参数"+map.toString());
        RetrofitManagers manager=RetrofitManagers.getInstance();
        // The base URL is set on the manager before each request is built, so these calls do not
        // depend on whatever was set on it last.
        manager.setHEADER_URL("https://api.example/app/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().toJihuo(map), new RxObserverListener<String>() {


            @Override
            public void onStatus(ErrorBean b) {
              // Login goes on whatever the report's outcome is: both the status and the error
              // callbacks hand off to toLogin for type 1 and to toWechat otherwise.
              if (type==1){
                  toLogin();
              }else {
                  toWechat();
              }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (type==1){
                    toLogin();
                }else {
                    toWechat();
                }
            }

            @Override
            public void onSuccess(String response) {

            }
        }));
    }
    /**
     * 仅上报OAID激活信息，完成后继续登录
     */
    public void toOaidJiHuo(final int type){
        // Unlike toJiHuo, leaves the cached identifiers untouched and puts empty strings for them
        // straight into the map; the request and its continuation are otherwise the same.
        String oaid=SharePManager.getUSER_OAID();
        RxManager rxManager=new RxManager();
        Map<String,String> map=new HashMap<>();
        map.put("device_id","");
        map.put("id_sys","");
        map.put("oaid",oaid);
        map.put("id_user",StringUtil.toVoidNull(SharePManager.getCachedUserid()));
        map.put("ua",  StringUtil.toVoidNull(ua).replace(" ",""));
        map.put("device","android");
        map.put("mac","");
        map.put("imei","");
        map.put("imei1", "");
        map.put("androidid", "");
        map.put("phone_model",  "");
        map.put("qudao",activity.getResources().getString(R.string.youmeng_channel));
        map.put("versions",activity.getResources().getString(R.string.update_version));
        LogUtil.log("激活参数"+map.toString());
        RetrofitManagers manager=RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://api.example/app/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().toJihuo(map), new RxObserverListener<String>() {


            @Override
            public void onStatus(ErrorBean b) {
                if (type==1){
                    toLogin();
                }else {
                    toWechat();
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (type==1){
                    toLogin();
                }else {
                    toWechat();
                }
            }

            @Override
            public void onSuccess(String response) {

            }
        }));
    }
    /**
     * Shown when a button is pressed with the box unticked. Confirming ticks the box and resumes
     * the pressed action: 1 is phone login, 2 is WeChat authorization (the same steps as
     * toWechat), and 3 is sending the code. Unlike the already-ticked path, types 1 and 2 go
     * straight on without the showQuanXian consent and activation step.
     */
    private void showWarnDialog(final int type){
        DialogLoginWarn dialog=new DialogLoginWarn(activity);
        dialog.showWarn();
        dialog.setOnClick(new DialogLoginWarn.OnClick() {
            @Override
            public void onToLogin() {
                isGouXuan=true;
                ivTongYi.setImageResource(R.mipmap.ic_choose_blue);
                if (type==1){
                    toLogin();
                }else if (type==2){
                    if (!api.isWXAppInstalled()) {
                        //提醒用户没有安装微信客户端
                        ToastHelper.showCenterToast("您的设备未安装微信客户端");
                    } else {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                    }
                }else if (type==3){
                    getCode();
                }
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included. When no user id is cached but a WeChat
        // openid is, the WeChat login is completed here.
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())){
            if (!TextUtils.isEmpty(SharePManager.getCACHED_WX_OPPENID())){
                toWxLogin();
            }
        }

    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.skiplogin_text://跳过登录
                    toMainActivity();
                    break;
                case R.id.gouxuan_iv://选择协议
                    setImage();

                    break;
                case R.id.huoqu_yanzhengma:
                    // Re-read from the field instead of relying on the watcher's copy.
                    phoneNum = phoneEt.getText().toString();
                    if (TextUtils.isEmpty(phoneNum)) {
                        //提醒请输入手机号
                        ToastHelper.showCenterToast("请输入手机号");
                        break;
                    }
                    // Spaces are ignored for the length check, so "138 1234 5678" passes as 11
                    // characters. getCode sends the number with the spaces removed.
                    if (phoneNum.replace(" ", "").length() != 11) {
                        //提醒请输入正确的手机号
                        ToastHelper.showCenterToast("请输入正确的手机号");
                        break;
                    }

                    // Sending a code never goes through showQuanXian, even when getShowYinsi() is
                    // 1; only the agreement box is required.
                    if (isGouXuan){
                        getCode();
                    }else {
                        AnimUtil.setLeftRight(yinSiLay, 200);
                        showWarnDialog(3);
                    }

                    break;
                case R.id.login_btn_tv://登录
                    phoneNum = phoneEt.getText().toString();
                    codeNum = codeEt.getText().toString();
                    if (TextUtils.isEmpty(phoneNum)) {
                        //提醒请输入手机号
                        ToastHelper.showCenterToast("请输入手机号");
                        break;
                    }
                    if (phoneNum.replace(" ", "").length() != 11) {
                        //提醒请输入正确的手机号
                        ToastHelper.showCenterToast("请输入正确的手机号");
                        break;
                    }
                    // Only emptiness is checked here, so a code of any length is sent.
                    if (TextUtils.isEmpty(codeNum)) {
                        //提醒请输入验证码
                        ToastHelper.showCenterToast("请输入验证码");
                        break;
                    }
                    if (isGouXuan){
                        // When getShowYinsi() is 1, the consent and activation step runs first and
                        // calls toLogin when it is done; otherwise login starts at once.
                        if (SharePManager.getShowYinsi()==1){
                            showQuanXian(1);
                        }else {
                            toLogin();
                        }
                    }else {
                        // Shakes the agreement row through AnimUtil and asks for agreement; the
                        // dialog then resumes with type 1.
                        AnimUtil.setLeftRight(yinSiLay, 200);
                        showWarnDialog(1);
                    }



                    break;
                case R.id.wx_login_iv://微信登录
                    // The same gate as phone login, but the continuation is toWechat (type 2), and
                    // no phone number or code is needed.
                    if (isGouXuan){
                        if (SharePManager.getShowYinsi()==1){
                            showQuanXian(2);
                        }else {
                            toWechat();
                        }
                    }else {
                        AnimUtil.setLeftRight(yinSiLay, 200);
                        showWarnDialog(2);
                    }


                    break;
                case R.id.yonghuxieyi_tv://用户协议
                    // The strings "1" and "2" are passed on as WebActivity's type extra.
                    toOther("1");
                    break;
                case R.id.yinsizhengce_tv://隐私协议
                    toOther("2");
                    break;
                default:
                    break;
            }
        }
    };

    private void toOther(String type){
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
    //选择协议
    private void setImage() {
        // Toggles the tick. When it becomes ticked, the button turns blue only if the code is 4
        // characters; unlike setChange, this does not look at the phone number.
        isGouXuan = !isGouXuan;
        if (isGouXuan) {
            if (codeEt.getText().toString().length()==4){
                loginTv.setBackgroundResource(R.drawable.lay_blue4_bj);
            }else {
                loginTv.setBackgroundResource(R.drawable.lay_gray4_solid);
            }
            ivTongYi.setImageResource(R.mipmap.ic_choose_blue);
        }else{
            ivTongYi.setImageResource(R.mipmap.ic_choose_grey);
            loginTv.setBackgroundResource(R.drawable.lay_gray4_solid);
        }
    }

    private void showLoadDialog() {
        // Each call creates a new dialog and overwrites loading, so the handlers dismiss the most
        // recent one.
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        showLoadDialog();
        Map<String, String> params = new HashMap<>();
        // Sent without spaces, so "138 1234 5678" becomes "13812345678"; the success toast below
        // shows phoneNum as typed.
        params.put("phone", phoneNum.replace(" ", ""));
        params.put("versions", getString(R.string.update_version));
        params.put("qudao", getString(R.string.youmeng_channel));
        // Time in whole seconds, with the millisecond clock divided down; for example, 1234567 ms
        // gives "1234".
        params.put("date_time", (System.currentTimeMillis() / 1000) + "");
        LogUtil.log("验证码参数"+params.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://api.example/app/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().getCode(params), new RxObserverListener<String>() {



            @Override
            public void onStatus(ErrorBean b) {

                if (loading != null) {
                    loading.dismiss();
                }
                // Only status "1001" starts CodeTimerUtil on the get-code view with 60000 and
                // 1000. Any other status shows the server message, or a retry prompt if that
                // message is empty.
                if ("1001".equals(b.getStatus())) {
                    ToastHelper.showCenterToast("短信验证码已发送至"+phoneNum);
                    new CodeTimerUtil(getCodeTv,60000,1000).start();
                } else {
                    if (TextUtils.isEmpty(b.getMessage())){
                        ToastHelper.showCenterToast("请再次点击获取");
                    }else {
                        ToastHelper.showCenterToast(b.getMessage());
                    }

                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastHelper.showCenterToast("验证码获取失败，请再次点击获取");
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onSuccess(String response) {

            }
        }));
    }
    /**
     * 手机号登录
     */
    private void toLogin() {
        // These identifiers come from SharePManager, so they are empty once toJiHuo has blanked
        // them.
        String oaid=SharePManager.getUSER_OAID();
        String model=SharePManager.getUSER_MODEL();
        String mac=SharePManager.getUSER_MAC();
        String androidId=SharePManager.getUSER_ANDROID();
        String imei= SharePManager.getUSER_IMEI();
        String imei1=SharePManager.getUSER_IMEI1();
        showLoadDialog();
        Map<String, String> params = new HashMap<>();
        params.put("phone", StringUtil.toVoidNull(phoneNum).replace(" ",""));
        params.put("code", StringUtil.toVoidNull(codeNum));
        params.put("versions", getString(R.string.update_version));
        params.put("qudao", getString(R.string.youmeng_channel));
        params.put("device","android");
        params.put("imei", StringUtil.toVoidNull(imei).replace(" ",""));
        params.put("ua",  StringUtil.toVoidNull(ua).replace(" ",""));
        params.put("imei1", StringUtil.toVoidNull(imei1).replace(" ",""));

        params.put("device_id", StringUtil.toVoidNull(imei).replace(" ",""));
        params.put("androidid", StringUtil.toVoidNull(androidId).replace(" ",""));
        params.put("mac", StringUtil.toVoidNull(mac).replace(" ",""));
        params.put("phone_model",  StringUtil.toVoidNull(model).replace(" ",""));
        params.put("oaid",oaid);
        //日志中不输出验证码
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("code");
        LogUtil.log("登录参数"+logParams.toString());

        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://api.example/app/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().toLogin(params), new RxObserverListener<UserBean>() {


            @Override
            public void onSuccess(UserBean response) {

                // Only a non-null user saves the session and moves on to getIsVip. Because a user
                // id is then cached, onResume no longer starts a WeChat login.
                if (response != null) {
                    SharePManager.setCachedUserid(response.getUuid());
                    SharePManager.setCachedPhone(response.getPhone());
                    SharePManager.setCachedUserHead(response.getWechat_photo());
                    SharePManager.setCachedUsername(response.getNick_name());
                    SharePManager.setCACHED_WX_OPPENID(response.getOpenid());
                    SharePManager.setCACHED_WX_UNIONID(response.getUnionid());
                    getIsVip();
                }
            }

            @Override
            public void onStatus(ErrorBean b) {

                // The loading dialog closes on every status. On success it is getIsVip, not this
                // handler, that leaves the screen.
                if (loading != null) {
                    loading.dismiss();
                }
                if ( !"1001".equals(b.getStatus())) {
                    ToastHelper.showCenterToast("" + (b.getMessage() == null ? "" : b.getMessage()));
                    SharePManager.clearCache();
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loading != null) {
                    ToastHelper.showToast("登录失败");
                    loading.dismiss();
                }
            }

        }));
    }

    /**
     * 微信登录
     */
    private void toWxLogin() {
        // Completes WeChat login with the unionid, openid, photo and nickname cached in
        // SharePManager, plus the same device fields toLogin sends. Its handlers mirror toLogin's,
        // including the cache clear on any status other than "1001".
        String oaid=SharePManager.getUSER_OAID();
        String model=SharePManager.getUSER_MODEL();
        String mac=SharePManager.getUSER_MAC();
        String androidId=SharePManager.getUSER_ANDROID();
        String imei= SharePManager.getUSER_IMEI();
        String imei1=SharePManager.getUSER_IMEI1();
        showLoadDialog();
        Map<String, String> params = new HashMap<>();
        params.put("unionid", SharePManager.getCACHED_WX_UNIONID());
        params.put("openid", SharePManager.getCACHED_WX_OPPENID());
        params.put("wechat_photo", SharePManager.getCachedUserHead());
        params.put("nick_name", SharePManager.getCachedUsername());
        params.put("versions", getString(R.string.update_version));
        params.put("qudao", getString(R.string.youmeng_channel));
        params.put("device","android");
        params.put("imei", StringUtil.toVoidNull(imei).replace(" ",""));
        params.put("ua",  StringUtil.toVoidNull(ua).replace(" ",""));
        params.put("imei1", StringUtil.toVoidNull(imei1).replace(" ",""));

        params.put("device_id", StringUtil.toVoidNull(imei).replace(" ",""));
        params.put("androidid", StringUtil.toVoidNull(androidId).replace(" ",""));
        params.put("mac", StringUtil.toVoidNull(mac).replace(" ",""));
        params.put("phone_model",  StringUtil.toVoidNull(model).replace(" ",""));
        params.put("oaid",oaid);
        // Unlike toLogin, the whole map is logged, since it holds no code.
        LogUtil.log("登录参数"+params.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://api.example/app/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().toWxLogin(params), new RxObserverListener<UserBean>() {


            @Override
            public void onSuccess(UserBean response) {

                if (response != null) {
                    SharePManager.setCachedUserid(response.getUuid());
                    SharePManager.setCachedPhone(response.getPhone());
                    SharePManager.setCachedUserHead(response.getWechat_photo());
                    SharePManager.setCachedUsername(response.getNick_name());
                    SharePManager.setCACHED_WX_OPPENID(response.getOpenid());
                    SharePManager.setCACHED_WX_UNIONID(response.getUnionid());
                    getIsVip();
                }
            }

            @Override
            public void onStatus(ErrorBean b) {

                if (loading != null) {
                    loading.dismiss();
                }
                if ( !"1001".equals(b.getStatus())) {
                    ToastHelper.showCenterToast("" + (b.getMessage() == null ? "" : b.getMessage()));
                    SharePManager.clearCache();
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loading != null) {
                    ToastHelper.showToast("登录失败");
                    loading.dismiss();
                }
            }

        }));
    }


    private void toMainActivity() {
        // For from 2 the screen only closes, returning to whatever is beneath it in the task;
        // otherwise PeiYinActivity is opened first.
        if (from==2){
            finish();
        }else {
            startActivity(new Intent(activity, PeiYinActivity.class));
            finish();
        }

    }

    /**
     * 获取会员状态
     */
    private void getIsVip() {
        Map<String, String> params = new HashMap<>();
        // Uses the user id just cached by the login handlers, so it must run after those setters.
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("versions", getString(R.string.update_version));
        LogUtil.log(params.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://api.example/app/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().isVip(params), new RxObserverListener<VipBean>() {

            @Override
            public void onSuccess(VipBean response) {
                // Stores the membership flag when a body arrives. onStatus calls toMainActivity
                // for any status, without checking it.
                if (response != null) {
                    SharePManager.setCachedVip(response.getIs_member());
                }
            }

            @Override
            public void onStatus(ErrorBean b) {
                toMainActivity();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.view_null);
    }
}
