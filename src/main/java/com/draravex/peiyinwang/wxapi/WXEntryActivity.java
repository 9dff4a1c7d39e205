package com.draravex.peiyinwang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录回调
 * WeChat calls this screen back after the SendAuth request of LoginPhoneActivity / BindSWActivity.
 * Those screens see the result in their onResume through SharePManager CACHED_WX_OPPENID.
 * The reply (SendAuth.Resp) carries an authorization code and the openid field of BaseResp; the
 * unionid and the profile (avatar, nickname) only come from exchanging the code with WeChat's
 * server, which needs the app secret. The app holds no secret and ApiService has no such endpoint,
 * so only the openid the reply carries is cached.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_id));
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (!TextUtils.isEmpty(resp.openId)) {
                        SharePManager.setCACHED_WX_OPPENID(resp.openId);
                    } else {
                        ToastHelper.showCenterToast("微信授权失败");
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastHelper.showCenterToast("取消授权");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastHelper.showCenterToast("拒绝授权");
                    break;
                default:
                    ToastHelper.showCenterToast("微信授权失败");
                    break;
            }
        }
        finish();
    }
}
