/*
 * Builds the account page. onResume redraws the header from values cached in SharePManager. When a
 * user id is cached, it also asks the server for membership and redraws once the reply is cached.
 * One shared click listener routes taps by view id and opens login first for entries that need an
 * account. The bottom tabs replace this page with another one without animation, and Back opens an
 * exit dialog instead of closing.
 */
package com.draravex.peiyinwang.activitymain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.BindSWActivity;
import com.draravex.peiyinwang.activity.FeedActivity;
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.MailActivity;
import com.draravex.peiyinwang.activity.PeiYinLogActivity;
import com.draravex.peiyinwang.activity.SetActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.bean.VipBean;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的
 * Header with the cached user (sign in when no user id is cached), membership state leading to
 * VipActivity, and the entries to records, binding, feedback, contact and settings.
 */
public class MyActivity extends BaseActivity {
    private Activity activity;
    /**
     * Created by showExit; the two dialog cases in click use it, and those cases are only reached
     * from that dialog's buttons.
     */
    Dialog dialogs;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        activity = this;
        ImmersionBar.with(this).statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black).init();
        initView();
    }

    private void initView() {
        ivHead = findViewById(R.id.my_head_iv);
        tvName = findViewById(R.id.my_name_tv);
        tvVip = findViewById(R.id.my_vip_tv);
        LinearLayout userLay = findViewById(R.id.my_user_lay);
        LinearLayout vipLay = findViewById(R.id.my_vip_lay);
        LinearLayout logLay = findViewById(R.id.my_log_lay);
        LinearLayout bindLay = findViewById(R.id.my_bind_lay);
        LinearLayout feedLay = findViewById(R.id.my_feed_lay);
        LinearLayout mailLay = findViewById(R.id.my_mail_lay);
        LinearLayout setLay = findViewById(R.id.my_set_lay);

        // All entries share the click listener below, which tells them apart by view id.
        userLay.setOnClickListener(click);
        vipLay.setOnClickListener(click);
        logLay.setOnClickListener(click);
        bindLay.setOnClickListener(click);
        feedLay.setOnClickListener(click);
        mailLay.setOnClickListener(click);
        setLay.setOnClickListener(click);

        RadioGroup tabsRg = findViewById(R.id.tabs_rgs);
        RelativeLayout tabRbMs = findViewById(R.id.tab_rb_ms);
        RadioButton tabRbBs = findViewById(R.id.tab_rb_bs);
        RadioButton tabRbCs = findViewById(R.id.tab_rb_cs);
        //华为渠道隐藏部分标签
        if ("huawei".equals(getString(R.string.youmeng_channel))) {
            tabRbBs.setVisibility(View.GONE);
            tabRbCs.setVisibility(View.GONE);
        }
        // Each tab starts its page, finishes this one and turns off the transition, so switching
        // looks like one screen and the back stack does not grow with each tab.
        tabsRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_rb_as:
                        toIntent(MainActivity.class);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                    case R.id.tab_rb_bs://工具
                        toIntent(ToolActivity.class);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                    case R.id.tab_rb_cs://创作中心
                        toIntent(ChuangZuoActivity.class);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                }
            }
        });
        // This tab is a RelativeLayout rather than a RadioButton, so it is handled by the click
        // listener instead of the group's change listener.
        tabRbMs.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // With a cached user id, the tap does nothing.
                case R.id.my_user_lay://未登录时登录，登录后回到此页
                    if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toLogin();
                    }
                    break;
                case R.id.my_vip_lay://会员
                    toIntent(VipActivity.class);
                    break;
                case R.id.my_log_lay://配音记录，未登录时先登录
                    if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toLogin();
                    } else {
                        toIntent(PeiYinLogActivity.class);
                    }
                    break;
                case R.id.my_bind_lay://账号绑定，未登录时先登录
                    if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toLogin();
                    } else {
                        toIntent(BindSWActivity.class);
                    }
                    break;
                case R.id.my_feed_lay://意见反馈
                    toIntent(FeedActivity.class);
                    break;
                case R.id.my_mail_lay://联系我们
                    toIntent(MailActivity.class);
                    break;
                case R.id.my_set_lay://设置
                    toIntent(SetActivity.class);
                    break;
                case R.id.tab_rb_ms:
                    toIntent(PeiYinActivity.class);
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                case R.id.know_user_app:
                    dialogs.dismiss();
                    break;
                case R.id.exit_user_app:
                    dialogs.dismiss();
                    // Dismiss comes first so the dialog window is closed before System.exit ends
                    // the whole process.
                    System.exit(0);
                    break;
            }
        }
    };

    private void toLogin() {
        Intent loginIntent = new Intent(activity, LoginPhoneActivity.class);
        loginIntent.putExtra("to_login", 2);
        startActivity(loginIntent);
    }

    private void toIntent(Class cls) {
        startActivity(new Intent(activity, cls));
    }

    /**
     * 显示缓存的用户信息和会员状态
     */
    private void setInfo() {
        // Reads only SharePManager values, so it can run before the network reply and again after
        // it.
        if (TextUtils.isEmpty(SharePManager.getCachedUserHead())) {
            ivHead.setImageResource(R.mipmap.ic_default_avatar);
        } else {
            ImageUtil.loadImg(activity, SharePManager.getCachedUserHead(), ivHead);
        }
        // Once logged in, the name falls back from nickname to phone; with no user id, the text
        // invites the user to sign in.
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            tvName.setText("点击登录");
        } else if (!TextUtils.isEmpty(SharePManager.getCachedUsername())) {
            tvName.setText(SharePManager.getCachedUsername());
        } else {
            tvName.setText(SharePManager.getCachedPhone());
        }
        // A member state of 1 with type 1 reads as permanent; any other type shows the cached end
        // text followed by 到期.
        if (SharePManager.getCachedVip() == 1) {
            if (SharePManager.getCACHED_VIP_TYPE() == 1) {
                tvVip.setText("永久会员");
            } else {
                tvVip.setText(SharePManager.getCACHED_VIP_END() + "到期");
            }
        } else {
            tvVip.setText("尚未开通会员 无法享受会员权益");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cache is drawn first so the header fills at once, and the request then refreshes it;
        // running in onResume means that returning from login or VipActivity updates the page.
        setInfo();
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            getIsVip();
        }
    }

    /**
     * 获取会员信息
     */
    private void getIsVip() {
        Map<String, String> mapTime = new HashMap<>();
        // Parameters are the cached user id plus the channel name and version string from
        // resources.
        mapTime.put("id_user", SharePManager.getCachedUserid());
        mapTime.put("qudao", getString(R.string.youmeng_channel));
        mapTime.put("versions", getString(R.string.update_version));
        RxManager mManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        // The base address is set on the shared RetrofitManagers instance before the request is
        // built, so the isVip call goes to it.
        managers.setHEADER_URL("https://api.example/peiyin_qn/");
        mManager.addObserver(managers.doRequest(managers.getRequestService().isVip(mapTime), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean response) {
                if (response != null) {
                    // The reply is cached before setInfo redraws, so later screens that read
                    // SharePManager see the same state.
                    SharePManager.setCachedVip(response.getIs_member());
                    SharePManager.setCACHED_VIP_END(response.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(response.getMember_type());
                    setInfo();
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }
        }));
    }

    //点击返回键弹出退出确认框
    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes this page directly; only the dialog's exit
        // button ends the app.
        showExit();
    }

    private void showExit() {
        dialogs = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_exit_lay, null);
        TextView exitTv = view.findViewById(R.id.exit_user_app);
        TextView cancelTv = view.findViewById(R.id.know_user_app);
        exitTv.setOnClickListener(click);
        cancelTv.setOnClickListener(click);
        // Not cancelable: Back and outside taps are ignored, so the only way out is one of the two
        // buttons.
        dialogs.setCancelable(false);
        dialogs.setContentView(view);
        dialogs.show();
    }
}
