/*
 * Receives the result of a WeChat payment and records it, then closes at once. A fresh launch and
 * a relaunch through onNewIntent both pass the intent to the SDK's handleIntent, which calls back
 * onReq or onResp. An intent the SDK does not handle finishes the activity straight away.
 */
package com.draravex.peiyinwang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.CacheShare;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 * Writes the pay result where VipActivity.onResume reads it: CacheShare file "payquan", key
 * "payresqn", value "succesful", "fail" or "cancle" (spellings as VipActivity reads them).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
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
        // setIntent keeps getIntent() in step with the latest launch.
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
        // Only pay responses are recorded; other response types just close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                result = "succesful";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = "cancle";
            } else {
                result = "fail";
            }
            CacheShare.putValue(this, "payquan", "payresqn", result);
        }
        // Finishes in every case, so this screen never stays open after a response.
        finish();
    }
}
