/*
 * Hosts the tools screen of the bottom tab bar: onCreate builds the layout and initView wires
 * every tool tile, the tab bar and the back key to one shared click listener, then queries
 * membership status from the server. Clicks either open a tool screen directly or, for tools that
 * need an account, first check the cached user id and open the phone login screen when it is
 * empty. Switching tabs starts the other tab's activity and finishes this one without a
 * transition. The exit dialog built by showExit is kept in a field so the same listener can
 * dismiss it.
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
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.VideoPickActivity;
import com.draravex.peiyinwang.activity.VoiceWenanActivity;
import com.draravex.peiyinwang.activity.WebActivity;
import com.draravex.peiyinwang.activityduo.DuorenMainActivity;
import com.draravex.peiyinwang.activitytool.ImagetoTxtActivity;
import com.draravex.peiyinwang.activitytool.MD5ChangeActivity;
import com.draravex.peiyinwang.activitytool.SanLianActivity;
import com.draravex.peiyinwang.activitytool.VideoWenanActivity;
import com.draravex.peiyinwang.activitytool.VolumeCleanActivity;
import com.draravex.peiyinwang.activitytool.VolumeEnlargeActivity;
import com.draravex.peiyinwang.activitytool.WebPageActivity;
import com.draravex.peiyinwang.activitytool.WeiJinCiActivity;
import com.draravex.peiyinwang.bean.VipBean;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 工具
 */
public class ToolActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners can build intents and dialogs from it.
     */
    private Activity activity;

    private RadioGroup mainRadioGroup;
    private RelativeLayout midLay;
    /**
     * Null until the back key is first pressed; showExit creates a new dialog on each press and
     * the shared listener dismisses whichever one is stored here.
     */
    Dialog dialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there reads views from
        // it.
        setContentView(R.layout.activity_tool);
        activity = this;
        ImmersionBar.with(this).statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black).init();
        initView();
    }

    private void initView() {
        ImageView jiaochengV = findViewById(R.id.jiaocheng_view);
        ImageView webBanV = findViewById(R.id.web_ban_lay);
        LinearLayout tiWenanV = findViewById(R.id.ti_wenan_lay);
        LinearLayout tiquVideoV = findViewById(R.id.tiqu_video_lay);
        LinearLayout duojuesV = findViewById(R.id.duojues_lay);
        LinearLayout sanlianV = findViewById(R.id.sanlian_lay);
        LinearLayout md5V = findViewById(R.id.md5_lay);
        LinearLayout weijingV = findViewById(R.id.weijing_lay);
        LinearLayout jingxuanV = findViewById(R.id.jingxuan_lay);
        LinearLayout imgTiquV = findViewById(R.id.img_tiqu_lay);
        LinearLayout enlargeVolume = findViewById(R.id.enlarge_volume_lay);
        LinearLayout volume_clean = findViewById(R.id.volume_clean_lay);

        jiaochengV.setOnClickListener(click);
        webBanV.setOnClickListener(click);
        tiWenanV.setOnClickListener(click);
        sanlianV.setOnClickListener(click);
        duojuesV.setOnClickListener(click);
        tiquVideoV.setOnClickListener(click);
        md5V.setOnClickListener(click);
        weijingV.setOnClickListener(click);
        jingxuanV.setOnClickListener(click);
        imgTiquV.setOnClickListener(click);
        enlargeVolume.setOnClickListener(click);
        setRadioMenu();
        volume_clean.setOnClickListener(click);

        RadioButton tabRbBs =  findViewById(R.id.tab_rb_bs);
        RadioButton tabRbCs =  findViewById(R.id.tab_rb_cs);
        // On the "huawei" channel the tab_rb_bs and tab_rb_cs tabs are hidden, so the
        // ChuangZuoActivity tab cannot be chosen on that build.
        if (getString(R.string.youmeng_channel).equals("huawei")){
            tabRbBs.setVisibility(View.GONE);
            tabRbCs.setVisibility(View.GONE);
        }

        // Runs on every creation of this screen, and so again after each tab switch back here,
        // refreshing the cached membership data.
        getIsVip();
    }

    /**
     * Registers the tab bar behaviour: the radio tabs are handled through the checked-change
     * listener, while the middle tab is a RelativeLayout rather than a RadioButton, so it goes
     * through the shared click listener instead.
     */
    private void setRadioMenu() {
        mainRadioGroup = (RadioGroup) findViewById(R.id.tabs_rgs);
        midLay = (RelativeLayout) findViewById(R.id.tab_rb_ms);
        mainRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // The tab for this screen and tab_rb_bs have no case here, so checking
                        // them does nothing.
                        switch (checkedId) {
                            case R.id.tab_rb_as:
                                toIntent(MainActivity.class);
                                // Finishing after starting the next tab keeps only one tab
                                // activity on the back stack, and overridePendingTransition(0, 0)
                                // makes the switch look instant.
                                finish();
                                overridePendingTransition(0, 0);
                                break;
                            case R.id.tab_rb_cs:
                                toIntent(ChuangZuoActivity.class);
                                finish();
                                overridePendingTransition(0, 0);
                                break;
                            case R.id.tab_rb_ds:
                                toIntent(MyActivity.class);
                                finish();
                                overridePendingTransition(0, 0);
                                break;
                        }
                    }
                });

        midLay.setOnClickListener(click);
    }

    /**
     * One listener serves the tool tiles, the middle tab and the two exit dialog buttons,
     * dispatching on the clicked view's id.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.jiaocheng_view:
                    toIntent(WebActivity.class);
                    break;
                case R.id.web_ban_lay:
                    toIntent(WebPageActivity.class);
                    break;
                case R.id.ti_wenan_lay:
                    // TextUtils.isEmpty treats both null and "" as logged out, so a user with no
                    // cached id is sent to LoginPhoneActivity instead of the tool.
                    if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toIntent(VideoWenanActivity.class);
                    }else {
                        toIntent(LoginPhoneActivity.class);
                    }
                    break;
                case R.id.sanlian_lay:
                    if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toIntent(SanLianActivity.class);
                    }else {
                        toIntent(LoginPhoneActivity.class);
                    }
                    break;
                case R.id.tiqu_video_lay:
                    if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toIntent(VideoPickActivity.class);
                    }else {
                        toIntent(LoginPhoneActivity.class);
                    }
                    break;
                case R.id.duojues_lay:
                    if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toIntent(DuorenMainActivity.class);
                    }else {
                        toIntent(LoginPhoneActivity.class);
                    }
                    break;
                case R.id.md5_lay:
                    if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toIntent(MD5ChangeActivity.class);
                    }else {
                        toIntent(LoginPhoneActivity.class);
                    }
                    break;
                case R.id.weijing_lay:
                    if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toIntent(WeiJinCiActivity.class);
                    }else {
                        toIntent(LoginPhoneActivity.class);
                    }
                    break;
                // The tutorial, web page, selected copy and volume enlarge entries open without
                // the login check.
                case R.id.jingxuan_lay:
                    toIntent(VoiceWenanActivity.class);
                    break;
                case R.id.img_tiqu_lay:
                    if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toIntent(ImagetoTxtActivity.class);
                    }else {
                        toIntent(LoginPhoneActivity.class);
                    }
                    break;
                // Leaves this tab the same way as the radio tabs: start, finish, no animation.
                case R.id.tab_rb_ms:
                    toIntent(PeiYinActivity.class);
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                case R.id.enlarge_volume_lay:
                    toIntent(VolumeEnlargeActivity.class);
                    break;
                case R.id.volume_clean_lay:
                    if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toIntent(VolumeCleanActivity.class);
                    }else {
                        toIntent(LoginPhoneActivity.class);
                    }
                    break;
                // These ids belong to the exit dialog's layout, so dialogs is set whenever these
                // cases run.
                case R.id.know_user_app:
                    dialogs.dismiss();
                    break;
                case R.id.exit_user_app:
                    dialogs.dismiss();
                    // Dismissing first closes the window before the process ends with status 0.
                    System.exit(0);
                    break;
            }
        }
    };

    /**
     * Every screen opened from here gets the same extra "type" set to "6", whether it is a tool,
     * the login screen or another tab.
     */
    private void toIntent(Class mClass){
        Intent intent = new Intent(activity, mClass);
        intent.putExtra("type", "6");
        startActivity(intent);

    }

    /**
     * 点击返回键退出
     */
    @Override
    public void onBackPressed() {
        // The super call is skipped, so the back key never closes the screen directly and always
        // shows the exit dialog.
        showExit();
    }

    private void showExit() {
        dialogs = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_exit_lay, null);

        TextView exitTv = view.findViewById(R.id.exit_user_app);
        TextView cancelTv = view.findViewById(R.id.know_user_app);

        exitTv.setOnClickListener(click);
        cancelTv.setOnClickListener(click);

        // Not cancelable, so back presses and outside touches leave it open; only its two buttons
        // close it.
        dialogs.setCancelable(false);
        dialogs.setContentView(view);
        dialogs.show();
    }

    /**
     * 获取会员信息
     */
    private void getIsVip() {

        Map<String, String> requestParams = new HashMap<>();

        requestParams.put("id_user", SharePManager.getCachedUserid());
        requestParams.put("qudao", getString(R.string.youmeng_channel));
        requestParams.put("versions", getString(R.string.update_version));

        RxManager mRxManager = new RxManager();
        RetrofitManagers mRetrofitManagers = RetrofitManagers.getInstance();
        // Sets the base address on the shared RetrofitManagers instance before the request service
        // is built from it.
        mRetrofitManagers.setHEADER_URL("https://service.example/api/");
        mRxManager.addObserver(mRetrofitManagers.doRequest(mRetrofitManagers
                .getRequestService().isVip(requestParams), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean mVipBean) {
                // A null body leaves the previously cached membership flag, end time and type
                // unchanged.
                if (mVipBean != null) {
                    SharePManager.setCachedVip(mVipBean.getIs_member());
                    SharePManager.setCACHED_VIP_END(mVipBean.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(mVipBean.getMember_type());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures only go to the base listener; the cached values are not cleared.
                super.onError(e);
            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }
        }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown the content view is replaced with the view_null layout,
        // detaching this screen's views from the window.
        setContentView(R.layout.view_null);
    }
}
