/*
 * Lets the user bind a phone number to the cached user id by checking the typed number and code,
 * requesting an SMS code, then posting the binding and reporting back to the caller. Both button
 * paths share one click listener, which fills the phoneNum and codeNum fields before getCode or
 * toPhoneBind read them. Those request methods therefore run only after the checks in onClick
 * pass. Each request opens a fresh loading dialog stored in loading, and the error and status
 * callbacks dismiss it. On a successful bind, the cached phone, avatar and nickname are updated
 * and result code 101 is returned before the screen closes.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.bean.UserBean;
import com.draravex.peiyinwang.utils.baseutil.BindTimerUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseActivity {
    private Activity activity;
    EditText phoneEt, codeEt;
    TextView tvGetCode, tvBind;

    /**
     * Holds the most recently shown loading dialog; showLoadDialog replaces it on every request,
     * so the callbacks can only dismiss the latest one.
     */
    private DialogSwitchLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();

        phoneEt = findViewById(R.id.shoujihao_et);
        codeEt = findViewById(R.id.yanzhengma_et);
        tvGetCode = findViewById(R.id.huoqu_yanzhengma);
        tvBind = findViewById(R.id.bind_phone_tv);
        RelativeLayout backlay = findViewById(R.id.back_lay);
        backlay.setOnClickListener(click);
        tvBind.setOnClickListener(click);
        tvGetCode.setOnClickListener(click);
    }

    /**
     * Inputs captured by onClick and read later by toPhoneBind and getCode; they are not refreshed
     * if the text fields change afterwards.
     */
    String phoneNum, codeNum;
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_lay:
                    finish();
                    break;
                case R.id.bind_phone_tv:
                    // Spaces are stripped so a number typed as "138 0000 0000" counts as 11
                    // characters; only the length is checked, so 13800000000 passes as exactly 11.
                    phoneNum = phoneEt.getText().toString().replace(" ", "");
                    // The code is taken as typed, without trimming, and is only checked for being
                    // empty.
                    codeNum = codeEt.getText().toString();
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastHelper.showCenterToast("请输入手机号");
                    } else if (phoneNum.replace(" ", "").length() != 11) {
                        ToastHelper.showCenterToast("请输入正确的手机号");
                    } else if (TextUtils.isEmpty(codeNum)) {
                        ToastHelper.showCenterToast("请输入验证码");
                    } else {
                        toPhoneBind();
                    }
                    break;
                case R.id.huoqu_yanzhengma:
                    // Requesting a code needs only a phone number of the right length; the code
                    // field is not read on this path.
                    phoneNum = phoneEt.getText().toString().replace(" ", "");
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastHelper.showCenterToast("请输入手机号");
                    } else if (phoneNum.replace(" ", "").length() != 11) {
                        ToastHelper.showCenterToast("请输入正确的手机号");
                    } else {
                        getCode();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates a new dialog on each call rather than reusing one, and keeps it in loading so the
     * network callbacks can close it.
     */
    private void showLoadDialog() {
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
    }

    /**
     * 手机绑定
     */
    private void toPhoneBind() {
        showLoadDialog();
        // The parameters are tied to the cached user id; BindSWActivity sends the same
        // toBindWxPhone request with add_type "1" and WeChat fields instead of phone and code.
        Map<String, String> params = new HashMap<>();
        params.put("phone_user", StringUtil.toVoidNull(phoneNum));
        params.put("code", StringUtil.toVoidNull(codeNum));
        params.put("versions", getString(R.string.update_version));
        params.put("add_type", "0");
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("device", "android");
        // 只记录参数名，不记录验证码
        LogUtil.log("绑定参数" + params.keySet());
        RxManager rxManager = new RxManager();
        RetrofitManagers rm = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before getRequestService is
        // called, so the request is built against it.
        rm.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(rm.doRequest(
                rm.getRequestService().toBindWxPhone(params),
                new RxObserverListener<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        if (userBean != null) {
                            SharePManager.setCachedPhone(userBean.getPhone());
                            SharePManager.setCachedUserHead(userBean.getWechat_photo());
                            SharePManager.setCachedUsername(userBean.getNick_name());
                            Intent intent = new Intent(activity, BindSWActivity.class);
                            setResult(101, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs the listener's base handling first; this override
                        // only adds closing the dialog.
                        super.onError(e);
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean status) {
                        if (loading != null) {
                            loading.dismiss();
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

    /**
     * 获取验证码方法
     */
    private void getCode() {
        showLoadDialog();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("versions", getString(R.string.update_version));
        // date_time is the current time in whole seconds, e.g. 1234567 ms becomes "1234".
        params.put("date_time", String.valueOf(System.currentTimeMillis() / 1000));
        LogUtil.log("验证码参数" + params.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers rm = RetrofitManagers.getInstance();
        rm.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(rm.doRequest(
                rm.getRequestService().getCode(params),
                new RxObserverListener<String>() {
                    @Override
                    public void onSuccess(String bean) {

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
                    public void onStatus(ErrorBean status) {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        if ("1001".equals(status.getStatus())) {
                            ToastHelper.showCenterToast("短信验证码已发送至" + phoneNum);
                            new BindTimerUtil(tvGetCode, 60000, 1000).start();
                        } else {
                            if (TextUtils.isEmpty(status.getMessage())) {
                                ToastHelper.showCenterToast("请再次点击获取");
                            } else {
                                ToastHelper.showCenterToast(status.getMessage());
                            }
                        }
                    }
                }
        ));
    }
}
