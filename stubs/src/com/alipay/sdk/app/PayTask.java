// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask): a billing stand-in. There is no
// Alipay here, so nothing is ever paid: every payment answers "cancelled" (resultStatus 6001) in
// the SDK's result form.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK's pay; the answer is always unpaid. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={支付宝不可用，未付款};result={}";
    }
}
