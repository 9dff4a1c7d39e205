/*
 * Shows the membership purchase screen. On creation it requests the plan list, whether the second
 * payment channel is enabled, recent purchase notices and the user's membership status, and fills
 * the views from each response. A tap on the pay button passes the youth-mode, plan, agreement and
 * channel checks in that order. It then either fetches WeChat config and a prepay order for
 * WXPayUtils, or fetches an Alipay order string that PayTask runs on a worker thread, with the
 * outcome returning through mHandler. chooseBean, payMethod and xieyiAgree are the selection state
 * that the click listener reads, and a non-member leaving the screen goes through a retention
 * dialog.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.adapter.GuiGeAdapter;
import com.draravex.peiyinwang.bean.AutoNotifyBean;
import com.draravex.peiyinwang.bean.PayBean;
import com.draravex.peiyinwang.bean.VipBean;
import com.draravex.peiyinwang.bean.WxPayBean;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.CacheShare;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.baseutil.UserInfoSp;
import com.draravex.peiyinwang.utils.dialogutil.DialogPaySuf;
import com.draravex.peiyinwang.utils.dialogutil.DialogVipTan;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.view.RoundImageView;
import com.draravex.peiyinwang.wxpay.PrepayIdInfo;
import com.draravex.peiyinwang.wxpay.WXPayUtils;
import com.draravex.peiyinwang.wxpay.WeiXinConfig;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipActivity extends BaseActivity  {
    LinearLayout innerLay;
    private RecyclerView guigeView;
    ImageView ivcheck;
    TextView tvPrice;
    ScrollView mScrollView;
    /**
     * Holds this activity as the Context used inside anonymous callbacks, dialogs and intents,
     * where plain this would refer to the inner object.
     */
    private Activity activity;
    /**
     * The int default of 0 means the WeChat branch is taken until the Alipay row is tapped, and
     * getPayMethod forces it back to 0 when the server disables Alipay.
     */
    private int payMethod;//0 微信  1支付宝
    private ImageView ivWechat, ivAliPay;
    private RelativeLayout wechatPay, aliPay;
    private RelativeLayout backLay;
    TextView tvDate, tvPhone, tvNotice;
    RoundImageView ivHead;
    /**
     * The currently selected plan. It stays null until getPayGuiGe returns a non-empty list, so
     * the pay button refuses to proceed before the plans load.
     */
    private PayBean chooseBean;
    /**
     * Order number of the most recent payment attempt, taken from the prepay response or the
     * Alipay order string. It stays empty until a payment starts.
     */
    private String orderNum = "";
    /**
     * One listener serves every clickable view and dispatches by view id. showvip reuses it by
     * passing the pay button view, so both entry points run the same checks.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_lay:
                    // A cached value of 0, as written by getIsVip, means not a member. The back
                    // arrow then behaves like onBackPressed and offers the retention dialog
                    // instead of closing.
                    if (SharePManager.getCachedVip()==0){
                        showvip();
                    }else {
                        finish();
                    }
                    break;
                case R.id.weixin_lay:
                    setSelectImage(0);
                    break;
                case R.id.zfb_lay:
                    setSelectImage(1);
                    break;
                case R.id.check_all_quanyi:
                    scrollToBottom(mScrollView);
                    break;
                case R.id.pay_btn_lay:


                    // A non-empty youth-mode value blocks payment outright. The checks after it
                    // run in order (plan chosen, agreement ticked, channel), so only the first
                    // failing one shows its toast.
                    if (TextUtils.isEmpty(SharePManager.getKEY_CACHED_SHAONIAN())){
                        if (chooseBean != null) {
                            // 先判断是否同意协议
                            if (xieyiAgree == 1) {
                                // The WeChat branch does no local install check. It starts a chain
                                // of calls: config request, then prepay in that callback, then
                                // WXPayUtils.Pay.
                                if (payMethod == 0) {
                                    getWxConfig();
                                } else {
                                    // Alipay needs its client app, so the order request is only
                                    // sent when an app answers the alipays scheme.
                                    if (isAliPayInstalled()){
                                        buy_member_ai(chooseBean.getGuige_name());
                                    }else {
                                        ToastHelper.showCenterToast("请先安装支付宝客户端");
                                    }
                                }
                            } else {
                                ToastHelper.showCenterToast("请先勾选并同意《会员服务协议》");
                            }
                        } else {
                            ToastHelper.showCenterToast("请选择服务类型");
                        }

                    }else {
                        ToastHelper.showCenterToast("青少年模式开启中，无法进行支付");
                    }
                    break;
                case R.id.xieyi_agree_lay:
                    // Flips between 0 and 1 on each tap, and setSelectAgree redraws the checkbox
                    // to match.
                    if (xieyiAgree == 0) {
                        xieyiAgree = 1;
                    } else {
                        xieyiAgree = 0;
                    }

                    setSelectAgree(xieyiAgree);
                    break;
                case R.id.xieyi_vip_tv:
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("type", "11");
                    startActivity(intent);
                    break;
            }
        }
    };
    /**
     * Starts at 0, so the agreement must be ticked on every new instance of this screen before
     * paying. The listener reads it at click time, so declaring it after click is fine.
     */
    private int xieyiAgree = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        activity = this;
        // 初始化沉浸式
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        initView();
    }

    private void initView() {
        LinearLayout xieyilay = findViewById(R.id.xieyi_agree_lay);
        ivcheck = (ImageView) findViewById(R.id.order_xieyi_iv);
        TextView xieyiVip = findViewById(R.id.xieyi_vip_tv);
        ivHead = findViewById(R.id.iv_head);
        tvDate = findViewById(R.id.user_vip_date);
        tvPhone = findViewById(R.id.tv_account);
        backLay = findViewById(R.id.back_lay);
        wechatPay = findViewById(R.id.weixin_lay);
        aliPay = findViewById(R.id.zfb_lay);
        ivWechat = findViewById(R.id.wechat_select);
        ivAliPay = findViewById(R.id.ali_select);
        guigeView = findViewById(R.id.pay_guige_view);
        mScrollView = findViewById(R.id.all_view);
        innerLay = findViewById(R.id.inner_lay);
        tvPrice = findViewById(R.id.vip_buy_piece);
        tvNotice = findViewById(R.id.vip_notice_tv);
        RelativeLayout payBtnLay = findViewById(R.id.pay_btn_lay);

        LinearLayout checkAllLay = findViewById(R.id.check_all_quanyi);
        checkAllLay.setOnClickListener(click);
        backLay.setOnClickListener(click);
        wechatPay.setOnClickListener(click);
        xieyiVip.setOnClickListener(click);
        payBtnLay.setOnClickListener(click);
        aliPay.setOnClickListener(click);
        xieyilay.setOnClickListener(click);

        // Falls back to the bundled default avatar when no head image address is cached.
        if (TextUtils.isEmpty(SharePManager.getCachedUserHead())){
            ivHead.setImageResource(R.mipmap.ic_default_avatar);
        }else {
            ImageUtil.loadImg(activity,SharePManager.getCachedUserHead(),ivHead);
        }

        // The layout manager is set before getPayGuiGe, whose callback attaches the adapter. The
        // requests that follow do not wait on each other, and each callback updates only its own
        // views.
        setGLayoutManager();
        getPayGuiGe();
        getPayMethod();
        getVipNotify();
        getIsVip();

        // Logged-out users see the guest label. A logged-in user with no cached username keeps
        // whatever text the layout provides.
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            if (!TextUtils.isEmpty(SharePManager.getCachedUsername())) {
                tvPhone.setText(SharePManager.getCachedUsername());
            }
        } else {
            tvPhone.setText("游客登录");
        }

    }

    // 设置协议选择状态
    private void setSelectAgree(int type) {
        // Values other than 0 and 1 leave the checkbox image unchanged.
        if (type == 0) {
            ivcheck.setImageResource(R.mipmap.order_no_chose);
        } else if (type == 1) {
            ivcheck.setImageResource(R.mipmap.order_chose);
        }
    }

    /**
     * 判断支付宝客户端是否存在
     */
    public  boolean isAliPayInstalled() {
        // Builds a VIEW intent for the alipays scheme. resolveActivity returns null when no
        // installed app can handle it, which gives false here.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        return componentName != null;
    }

    private void setSelectImage(int position) {
        // Both icons are set on every call, so exactly one looks selected. Positions other than 0
        // and 1 change nothing.
        if (position == 0) {
            payMethod = 0;
            ivWechat.setImageResource(R.mipmap.ic_pay_select);
            ivAliPay.setImageResource(R.mipmap.ic_pay_normal);
        } else if (position == 1) {
            payMethod = 1;
            ivWechat.setImageResource(R.mipmap.ic_pay_normal);
            ivAliPay.setImageResource(R.mipmap.ic_pay_select);
        }
    }


    private void getWxConfig() {
        String id_user = SharePManager.getCachedUserid();
        Map<String, String> data = new HashMap<String, String>();
        data.put("id_user", id_user);
        data.put("versions", activity.getString(R.string.update_version));
        RxManager manager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        // Every request in this class sets the base address on the manager returned by getInstance
        // before issuing its call, rather than relying on an earlier setting.
        managers.setHEADER_URL("https://api.example/peiyin_qn/");
        manager.addObserver(
                managers.doRequest(
                        managers.getRequestService().getWxConfig(data),
                        new RxObserverListener<WeiXinConfig>() {
                            @Override
                            public void onSuccess(WeiXinConfig response) {
                                // A null config response ends the WeChat flow silently, with no
                                // toast.
                                if (response != null) {
                                    // The app id comes from resources, while the merchant id and
                                    // key come from the server. All three are stored before
                                    // toPayPre is called with the config id.
                                    SharePManager.setWX_APP_ID(getString(R.string.wx_id));
                                    SharePManager.setWX_SHANGHU_ID(response.getMchid());
                                    SharePManager.setWX_ZHIFU_KEY(response.getKey());
                                    toPayPre(response.getId_sys_wx_config());
                                }
                            }

                            @Override
                            public void onStatus(ErrorBean error) {
                                // Status "1002" reissues the same config request. Every other
                                // status is ignored without feedback.
                                if ("1002".equals(error.getStatus())) {
                                    getWxConfig();
                                }
                            }
                        }));
    }

    private void toPayPre(String id_sys_wx_config) {
        String id_user = SharePManager.getCachedUserid();
        Map<String, String> data = new HashMap<String, String>();
        data.put("id_user", id_user);
        // The plan name comes from chooseBean as it is when the request is built. The openid field
        // is filled from the cached phone value.
        data.put("guige_name", chooseBean.getGuige_name());
        data.put("id_sys_wx_config", id_sys_wx_config);
        data.put("openid", SharePManager.getCachedPhone());
        data.put("qudao", activity.getString(R.string.youmeng_channel));
        data.put("device", "android");
        data.put("versions", activity.getString(R.string.update_version));
        RxManager manager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://api.example/peiyin_qn/");
        manager.addObserver(
                managers.doRequest(
                        managers.getRequestService().toPrePay(data),
                        new RxObserverListener<PrepayIdInfo>() {
                            @Override
                            public void onSuccess(PrepayIdInfo respose) {
                                if (respose != null) {
                                    // Keeps the server's order number. The same number is passed
                                    // to WXPayUtils.Pay together with the nonce.
                                    orderNum = respose.getOrderNo();
                                    WxPayBean bean = new WxPayBean();
                                    bean.setUserid(SharePManager.getCachedUserid());
                                    bean.setOrderid(orderNum);
                                    bean.setItem(chooseBean.getGuige_name());
                                    bean.setAmount(chooseBean.getZhekou_money());
                                    // Persists the user id, order number, plan name and discounted
                                    // price (the value shown in tvPrice) through UserInfoSp before
                                    // the WeChat pay call starts.
                                    UserInfoSp.putObject(activity, bean);
                                    WXPayUtils wxPayUtils = new WXPayUtils();
                                    wxPayUtils.Pay(respose.getOrderNo(), respose.getNonce_str());
                                }
                            }

                            @Override
                            public void onStatus(ErrorBean error) {
                                // Only status "1002" produces the retry toast. Any other failure
                                // status shows nothing.
                                if ("1002".equals(error.getStatus())) {
                                    ToastHelper.showCenterToast("支付失败，请重试");
                                }
                            }
                        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads a stored payment result, defaulting to "error". Each recognised value is handled
        // once and then reset to "error", so a "fail" shows its toast on this resume and matches
        // nothing on the next one.
        String payresult = CacheShare.getValue(activity, "payquan", "payresqn", "error");
        if ("succesful".equals(payresult)) {
            showVipSuc();
            CacheShare.putValue(activity, "payquan", "payresqn", "error");
        } else if ("fail".equals(payresult)) {
            ToastHelper.showCenterToast("支付失败");
            CacheShare.putValue(activity, "payquan", "payresqn", "error");
        } else if ("cancle".equals(payresult)) {
            ToastHelper.showCenterToast("取消支付");
            CacheShare.putValue(activity, "payquan", "payresqn", "error");
        }
        // Refreshes membership on every resume for logged-in users, so tvDate updates after
        // returning from an outside payment screen.
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            getIsVip();
        }

    }

    // 提示支付成功
    private void showVipSuc() {
        // Confirming the success dialog opens PeiYinActivity and finishes this screen.
        DialogPaySuf paySuf = new DialogPaySuf(activity);
        paySuf.showWarn();
        paySuf.setOnClick(new DialogPaySuf.OnClick() {
            @Override
            public void onClick() {
                Intent intent = new Intent(activity, PeiYinActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * The server response is an order string that is passed unchanged to PayTask. Status callbacks
     * do nothing, so a failed request gives no feedback.
     */
    private void buy_member_ai(String guige_name) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("guige_name", guige_name);
        params.put("openid", SharePManager.getCachedPhone());
        params.put("qudao", getString(R.string.youmeng_channel));
        // The app version is sent under both version and versions.
        params.put("version", getString(R.string.update_version));
        params.put("versions", getString(R.string.update_version));
        LogUtil.log("参数"+params.toString());
        RxManager manager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://api.example/peiyin_qn/");
        manager.addObserver(managers.doRequest(managers.getRequestService().buy_member_ai(params),
                new RxObserverListener<String>() {
                    @Override
                    public void onSuccess(String response) {

                        // An empty response starts no payment and leaves orderNum unchanged.
                        if (!TextUtils.isEmpty(response)){
                            orderNum = response;

                            // PayTask.pay blocks until the user finishes in the Alipay client, so
                            // it runs on a new thread. The result then goes to mHandler, which
                            // touches views on the main thread.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(activity);
                                    // The second argument is the SDK's show-loading flag.
                                    String result = alipay.pay(response, true);

                                    if (!TextUtils.isEmpty(result)) {
                                        // Takes the value out of the resultStatus={...} segment.
                                        // For example, "resultStatus={9000};memo={}" splits into
                                        // "resultStatus={9000}" and "memo={}", and the first
                                        // becomes "9000". If no segment matches, the raw string is
                                        // kept and the handler treats it as a failure.
                                        String[] split = result.split(";");
                                        if (split != null && split.length > 0) {
                                            for (int i = 0; i < split.length; i++) {
                                                String s = split[i];
                                                int resultIndex = s.indexOf("resultStatus");
                                                if (resultIndex != -1) {
                                                    String replace =
                                                            s.replace("resultStatus={", "").replace("}", "");
                                                    result = replace;
                                                    break;
                                                }
                                            }
                                        }

                                    } else {
                                        // An empty result becomes "500", which matches no known
                                        // code and so falls to the failure toast.
                                        result = "500";
                                    }

                                    // what 191 tags the message as an Alipay result, and the
                                    // handler treats any other tag as a failure.
                                    Message msg = new Message();
                                    msg.what = 191;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {
                    }
                }));
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating this activity, which is
     * the main thread. This lets handleMessage show toasts and dialogs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 191) {
                String resultStr = (String) msg.obj;
                LogUtil.log("支付回调信息" + resultStr);
                // 9000 counts as success, 8000 as still being confirmed and 6001 as cancelled. Any
                // other string, including "500" or an unparsed result, shows the failure toast.
                if (TextUtils.equals(resultStr, "9000")) {
                    // Success also re-requests membership so that tvDate reflects the new state.
                    showVipSuc();
                    getIsVip();
                } else if (TextUtils.equals(resultStr, "8000")) {
                    ToastHelper.showCenterToast("支付结果确认中");
                } else if (TextUtils.equals(resultStr, "6001")) {
                    ToastHelper.showCenterToast("取消支付");
                } else {
                    ToastHelper.showCenterToast("支付失败");
                }
            } else {
                ToastHelper.showCenterToast("支付失败");
            }

        }
    };

    /**
     * 是否开通会员及到期时间和当前会员类型
     */
    private void getIsVip() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("id_user", SharePManager.getCachedUserid());
        data.put("versions", activity.getString(R.string.update_version));
        LogUtil.log(data.toString());
        RxManager manager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://api.example/peiyin_qn/");
        manager.addObserver(
                managers.doRequest(
                        managers.getRequestService().isVip(data),
                        new RxObserverListener<VipBean>() {
                            @Override
                            public void onSuccess(VipBean response) {
                                // The three values are stored first and then read back to build
                                // the label. For example, member 1 with type 1 shows the permanent
                                // label, member 1 with type 2 shows the end time plus the expiry
                                // suffix, and member 0 shows the not-yet-member message. A null
                                // response leaves the label untouched.
                                if (response != null) {
                                    SharePManager.setCachedVip(response.getIs_member());
                                    SharePManager.setCACHED_VIP_END(response.getTime_to());
                                    SharePManager.setCACHED_VIP_TYPE(response.getMember_type());
                                    if (SharePManager.getCachedVip()==1){
                                        if (SharePManager.getCACHED_VIP_TYPE()==1){
                                            tvDate.setText("永久会员");
                                        }else {
                                            tvDate.setText(SharePManager.getCACHED_VIP_END()+"到期");
                                        }
                                    }else {
                                        tvDate.setText("尚未开通会员 无法享受会员权益");
                                    }
                                }

                            }

                            @Override
                            public void onStatus(ErrorBean error) {
                            }
                        }));
    }

    /**
     * 滚动到内容底部
     */
    public void scrollToBottom(final View scroll) {
        // The scroll is posted rather than done at once, so it runs after pending layout work and
        // innerLay has a measured height.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the full inner content height as the offset. ScrollView limits scrollTo to
                // its scrollable range, so this lands at the bottom.
                int off = innerLay.getHeight();
                if (off < 0) {
                    off = 0;
                }
                scroll.scrollTo(0, off);
            }
        });
    }

    private void setGLayoutManager() {
        // A horizontal, non-reversed list of plans. The item animator is removed so that
        // reselecting plans redraws without change animations.
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        guigeView.setLayoutManager(manager);
        guigeView.setItemAnimator(null);
        guigeView.setNestedScrollingEnabled(true);
        guigeView.setHasFixedSize(true);
        guigeView.setFocusable(false);
    }

    private void getPayGuiGe() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("qudao", getString(R.string.youmeng_channel));
        params.put("versions", getString(R.string.update_version));
        LogUtil.log("支付规格参数"+params.toString());
        RxManager manager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://api.example/peiyin_qn/");
        manager.addObserver(managers.doRequest(managers.getRequestService().getPayGuiGe(params),
                new RxObserverListener<List<PayBean>>() {
                    @Override
                    public void onSuccess(List<PayBean> response) {
                        // A null or empty list never creates the adapter, so chooseBean stays null
                        // and the pay button keeps showing the choose-a-plan toast.
                        if (response != null && !response.isEmpty()) {
                            setGuiGData(response);
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {

                    }
                }));
    }

    /**
     * 支付宝通道是否开启，未开启时只保留微信支付
     */
    private void getPayMethod() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("qudao", getString(R.string.youmeng_channel));
        params.put("versions", getString(R.string.update_version));
        RxManager manager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://api.example/peiyin_qn/");
        manager.addObserver(managers.doRequest(managers.getRequestService().getPayMethod(params),
                new RxObserverListener<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {
                        // Any value other than 1, including null, hides the Alipay row and forces
                        // the WeChat selection. A value of 1 leaves both rows visible.
                        if (response == null || response != 1) {
                            aliPay.setVisibility(View.GONE);
                            setSelectImage(0);
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {

                    }
                }));
    }

    /**
     * 会员购买动态
     */
    private void getVipNotify() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("qudao", getString(R.string.youmeng_channel));
        params.put("versions", getString(R.string.update_version));
        RxManager manager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://api.example/peiyin_qn/");
        manager.addObserver(managers.doRequest(managers.getRequestService().getVipNotify(params),
                new RxObserverListener<List<AutoNotifyBean>>() {
                    @Override
                    public void onSuccess(List<AutoNotifyBean> response) {
                        if (response != null && !response.isEmpty()) {
                            StringBuilder sb = new StringBuilder();
                            for (AutoNotifyBean bean : response) {
                                // Each notice becomes one line made of the phone text, a space and
                                // the content. trim then drops the final newline.
                                sb.append(bean.getUser_phone()).append(" ").append(bean.getPay_content()).append("\n");
                            }
                            tvNotice.setText(sb.toString().trim());
                            tvNotice.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {

                    }
                }));
    }

    private void setGuiGData(List<PayBean> response) {
        GuiGeAdapter adapter = new GuiGeAdapter(activity, response);
        guigeView.setAdapter(adapter);

        // The first plan is preselected, so chooseBean and the price are set as soon as the plans
        // load.
        adapter.setSelect(0);
        chooseBean = response.get(0);
        setTimerTxt();
        adapter.setOnItemClick(new GuiGeAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                adapter.setSelect(position);
                // position indexes the same list given to the adapter, so chooseBean always
                // matches the highlighted item.
                chooseBean = response.get(position);
                setTimerTxt();
            }
        });
    }

    private void setTimerTxt() {
        if (chooseBean != null) {
            tvPrice.setVisibility(View.VISIBLE);
            // Shows the discounted price exactly as returned, prefixed with the yuan sign.
            tvPrice.setText("￥" + (chooseBean.getZhekou_money()));
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. A non-member gets the retention dialog, and anyone
        // else simply finishes.
        if (SharePManager.getCachedVip()==0){
            showvip();
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the status bar to white on leaving, since onCreate switched it to dark font
        // through ImmersionBar.
        AppUtil.setStatusBarColor(activity, R.color.white);
    }



    // 会员弹窗
    private void showvip() {
        // The dialog offers two exits: toVip reruns the pay path, and toClose leaves the screen.
        DialogVipTan vipDialog = new DialogVipTan(activity);
        vipDialog.showTanDialog();
        vipDialog.setClick(new DialogVipTan.onClick() {
            @Override
            public void toVip() {
                // 与支付按钮同一路径：青少年模式、协议勾选、支付宝安装检查都生效
                click.onClick(findViewById(R.id.pay_btn_lay));
                vipDialog.dismiss();
            }

            @Override
            public void toClose() {
                // The dialog is dismissed before finish so it is not left attached to a finishing
                // activity.
                vipDialog.dismiss();
                finish();
            }
        });
    }
}
