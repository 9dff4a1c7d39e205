/*
 * Shows whether a phone number and WeChat are bound, based on the phone and openid cached in
 * SharePManager, and starts binding for whichever is missing. Tapping the phone row opens
 * BindPhoneActivity with request code 100 and refreshes the display when it returns 101. Tapping
 * the WeChat row sends an authorization request through the registered IWXAPI. onCreate records in
 * isWxLogin whether an openid was already cached, and onResume posts the WeChat bind only when
 * that flag is false and an openid has since appeared. setInfo derives the isWx and isPhone flags
 * that gate both taps, so it reruns after each cache change.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.bean.UserBean;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class BindSWActivity extends BaseActivity {
    private Activity activity;
    private LinearLayout phoneLay, wxLay;
    private TextView tvPhonestate, tvWxstate;
    private ImageView ivPhone, ivWx;
    /**
     * Set only by setInfo; while a flag is true, tapping the matching row does nothing.
     */
    private boolean isWx, isPhone;
    private IWXAPI api;
    private String APPID;
    private DialogSwitchLoading loading;

    /**
     * onClick uses api without a null check, so this must run before the WeChat row can be tapped;
     * onCreate calls it after APPID is read.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(activity, APPID, true);
        api.registerApp(APPID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindsw);
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        APPID = getResources().getString(R.string.wx_id);
        RelativeLayout backlay = findViewById(R.id.back_lay);
        tvPhonestate = findViewById(R.id.tv_phone_state);
        tvWxstate = findViewById(R.id.tv_wx_state);
        ivPhone = findViewById(R.id.iv_phone_img);
        ivWx = findViewById(R.id.iv_wx_img);
        phoneLay = findViewById(R.id.phone_lay);
        wxLay = findViewById(R.id.wx_lay);
        regToWx();
        // Remembers whether WeChat was already linked on entry; if not, a later onResume that
        // finds a cached openid treats it as a fresh authorization and binds it.
        if (TextUtils.isEmpty(SharePManager.getCACHED_WX_OPPENID())) {
            isWxLogin = false;
        } else {
            isWxLogin = true;
        }
        setInfo();
        backlay.setOnClickListener(click);
        phoneLay.setOnClickListener(click);
        wxLay.setOnClickListener(click);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used to open BindPhoneActivity and 101 is the result it sets
        // after a successful bind; any other return leaves the display unchanged.
        if (requestCode == 100 && resultCode == 101) {
            setInfo();
        }
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_lay:
                    finish();
                    break;
                case R.id.phone_lay:
                    if (!isPhone) {
                        Intent intent = new Intent(activity, BindPhoneActivity.class);
                        startActivityForResult(intent, 100);
                    }
                    break;
                case R.id.wx_lay:
                    if (!isWx) {
                        // The auth request is sent only when the WeChat client is present; this
                        // screen picks up the outcome in onResume through the cached openid.
                        if (!api.isWXAppInstalled()) {
                            ToastHelper.showCenterToast("您的设备未安装微信客户端");
                        } else {
                            SendAuth.Req req = new SendAuth.Req();
                            // The snsapi_userinfo scope requests the user's profile rather than
                            // only the openid, which the bind later sends as avatar and nickname.
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            api.sendReq(req);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds both rows from the cache. A non-empty value hides the row's image, shows grey text
     * and sets the flag, while an empty one shows the image and red "未绑定" text and clears the
     * flag. When bound, the phone row displays the number itself.
     */
    private void setInfo() {
        if (!TextUtils.isEmpty(SharePManager.getCACHED_WX_OPPENID())) {
            ivWx.setVisibility(View.GONE);
            isWx = true;
            tvWxstate.setText("已绑定");
            tvWxstate.setTextColor(Color.parseColor("#646464"));
        } else {
            ivWx.setVisibility(View.VISIBLE);
            isWx = false;
            tvWxstate.setText("未绑定");
            tvWxstate.setTextColor(Color.parseColor("#F64E4E"));
        }
        if (!TextUtils.isEmpty(SharePManager.getCachedPhone())) {
            ivPhone.setVisibility(View.GONE);
            isPhone = true;
            tvPhonestate.setText(SharePManager.getCachedPhone());
            tvPhonestate.setTextColor(Color.parseColor("#646464"));
        } else {
            ivPhone.setVisibility(View.VISIBLE);
            isPhone = false;
            tvPhonestate.setText("未绑定");
            tvPhonestate.setTextColor(Color.parseColor("#F64E4E"));
        }
    }

    /**
     * The initializer is true, but onCreate overwrites it from the cache before onResume first
     * runs.
     */
    private boolean isWxLogin = true;

    @Override
    protected void onResume() {
        super.onResume();
        // 从微信绑定后，调用绑定接口
        if (!isWxLogin && !TextUtils.isEmpty(SharePManager.getCACHED_WX_OPPENID())) {
            toWxBind();
        }
    }

    private void showLoadDialog() {
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
    }

    /**
     * 微信绑定
     */
    private void toWxBind() {
        // Sends the cached WeChat ids and profile with add_type "1" to the same toBindWxPhone
        // request BindPhoneActivity uses, tied to the cached user id.
        showLoadDialog();
        Map<String, String> params = new HashMap<>();
        params.put("unionid", SharePManager.getCACHED_WX_UNIONID());
        params.put("openid", SharePManager.getCACHED_WX_OPPENID());
        params.put("wechat_photo", SharePManager.getCachedUserHead());
        params.put("nick_name", SharePManager.getCachedUsername());
        params.put("versions", getString(R.string.update_version));
        params.put("add_type", "1");
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("device", "android");
        LogUtil.log("绑定参数" + params.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers rm = RetrofitManagers.getInstance();
        rm.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(rm.doRequest(
                rm.getRequestService().toBindWxPhone(params),
                new RxObserverListener<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        // Success marks WeChat as handled for later resumes, then stores the
                        // server's phone, profile and ids and redraws; a null body only sets the
                        // flag.
                        isWxLogin = true;
                        if (userBean != null) {
                            SharePManager.setCachedPhone(userBean.getPhone());
                            SharePManager.setCachedUserHead(userBean.getWechat_photo());
                            SharePManager.setCachedUsername(userBean.getNick_name());
                            SharePManager.setCACHED_WX_UNIONID(userBean.getUnionid());
                            SharePManager.setCACHED_WX_OPPENID(userBean.getOpenid());
                            setInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean status) {
                        // Any status other than "1001" clears the cached WeChat avatar, nickname,
                        // unionid and openid, so setInfo shows WeChat unbound and the onResume
                        // check no longer finds an openid. Both branches close the dialog, then
                        // toast the message, or a fixed text when it is null.
                        if ("1001".equals(status.getStatus())) {
                            if (loading != null) {
                                loading.dismiss();
                            }
                        } else {
                            SharePManager.setCachedUserHead("");
                            SharePManager.setCachedUsername("");
                            SharePManager.setCACHED_WX_UNIONID("");
                            SharePManager.setCACHED_WX_OPPENID("");
                            if (loading != null) {
                                loading.dismiss();
                            }
                        }
                        String message = status.getMessage();
                        if (message == null) {
                            message = "操作完成";
                        }
                        ToastHelper.showCenterToast("" + message);
                    }
                }
        ));
    }
}
