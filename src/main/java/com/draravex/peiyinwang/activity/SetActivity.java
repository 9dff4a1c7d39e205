/*
 * Settings screen for the voice-dubbing app: it wires each row to a navigation target, a dialog or
 * a network request through one shared click handler, and shows a banner ad once the current time
 * is past the configured show time. Update checking runs in a chain: the version request stores
 * the download URL and sets isDown, the update dialog's progress label asks for permission, then
 * the download starts and the installer opens on finish. Account removal and logout both end by
 * clearing the cached session, calling Unicorn.logout() and finishing the activity. The ad path
 * runs loadExpressAd, then bindAdListener, then bindDislike, and its callbacks add views to or
 * clear bannerLay.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.base.MyFileProvider;
import com.draravex.peiyinwang.bean.UpdateBean;
import com.draravex.peiyinwang.download.DownloadAppUtil;
import com.draravex.peiyinwang.download.DownloadListener;
import com.draravex.peiyinwang.utils.adutil.DislikeDialog;
import com.draravex.peiyinwang.utils.adutil.TTAdManagerHolder;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.RandomUntil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.utils.permission.PermissionAsk;
import com.gyf.immersionbar.ImmersionBar;
import com.qiyukf.unicorn.api.Unicorn;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置页面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static reference to the most recently created instance, assigned in onCreate so other code
     * can reach this screen.
     */
    public static SetActivity is;
    FrameLayout bannerLay;
    TTAdNative mTTAdNative;
    // 广告开始渲染的时间，用于日志中计算渲染耗时
    private long startTime = 0;
    /**
     * Only ever set to true by the ad download listener; it starts false and is never reset.
     */
    private boolean mHasShowDownloadActive = false;
    TTNativeExpressAd mBannerAd;
    /**
     * Logout confirmation dialog created in showExit; the shared click listener dismisses it, so
     * it must exist before exit_user_app or know_user_app can be tapped.
     */
    Dialog dialogs;

    private Activity activity;
    /**
     * Account-removal dialog from showZhuxiaoTan; its buttons route to this activity's onClick,
     * which dismisses it or calls zhuXiao.
     */
    private Dialog dialogZhu;
    /**
     * Cache-size label, kept as a field so the clean row can overwrite it later.
     */
    private TextView tvCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        activity = this;
        is = this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        bannerLay = (FrameLayout) findViewById(R.id.banner_container);
        RelativeLayout back_lay = (RelativeLayout) findViewById(R.id.back_lay);
        LinearLayout banben_lay = (LinearLayout) findViewById(R.id.banben_lay);
        LinearLayout gongyue_lay = (LinearLayout) findViewById(R.id.gongyue_lay);
        LinearLayout beian_lay = (LinearLayout) findViewById(R.id.beian_lay);
        TextView exit_login = (TextView) findViewById(R.id.exit_login);
        TextView banben_tv = (TextView) findViewById(R.id.banben_tv);
        tvCache = (TextView) findViewById(R.id.clean_tv);
        LinearLayout switch_model_lay = (LinearLayout) findViewById(R.id.switch_model_lay);
        LinearLayout xieyi_lay = (LinearLayout) findViewById(R.id.xieyi_lay);
        LinearLayout yinsi_lay = (LinearLayout) findViewById(R.id.yinsi_lay);
        LinearLayout clean_lay = (LinearLayout) findViewById(R.id.clean_lay);
        LinearLayout zhuxiao = (LinearLayout) findViewById(R.id.zhuxiao_lay);
        zhuxiao.setOnClickListener(this);
        back_lay.setOnClickListener(this);
        exit_login.setOnClickListener(this);
        clean_lay.setOnClickListener(this);
        banben_lay.setOnClickListener(this);
        xieyi_lay.setOnClickListener(this);
        yinsi_lay.setOnClickListener(this);
        gongyue_lay.setOnClickListener(this);
        beian_lay.setOnClickListener(this);
        switch_model_lay.setOnClickListener(this);
        banben_tv.setText(getResources().getString(R.string.app_version));
        // The cache label is not measured from files; it shows RandomUntil.getNum(120, 800)
        // followed by "KB".
        String numStr = String.valueOf(RandomUntil.getNum(120, 800));
        tvCache.setText(numStr + "KB");
        // An empty cached user id means no one is logged in, so the logout and account-removal
        // rows are hidden; otherwise both are shown.
        String cachedUserid = SharePManager.getCachedUserid();
        if (TextUtils.isEmpty(cachedUserid)) {
            exit_login.setVisibility(View.GONE);
            zhuxiao.setVisibility(View.GONE);
        } else {
            exit_login.setVisibility(View.VISIBLE);
            zhuxiao.setVisibility(View.VISIBLE);
        }
        // The showtime string resource is parsed into a timestamp, and the banner is created and
        // loaded only when the current time is later than it; before that, mTTAdNative stays null
        // and no ad request is made.
        String showtime = getResources().getString(R.string.showtime);
        long l = DateUtils.dateToStamp(showtime);
        long l1 = DateUtils.currentTime();
        if (l1 > l) {
            mTTAdNative = TTAdManagerHolder.get().createAdNative(SetActivity.this);
            loadExpressAd();
        }
    }


    /**
     * Handles taps from the settings rows and also from the account-removal dialog buttons, which
     * register this activity as their listener in showZhuxiaoTan.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.banben_lay://版本检测
                setUpdate();
                break;
            case R.id.xieyi_lay://用户协议
                toIntent(WebActivity.class, "1");
                break;
            case R.id.yinsi_lay://隐私政策
                toIntent(WebActivity.class, "2");
                break;
            case R.id.gongyue_lay://社区公约
                toIntent(WebActivity.class, "10");
                break;
            case R.id.beian_lay://备案信息
                toIntent(WebActivity.class, "12");
                break;
            case R.id.exit_login://退出登录
                showExit();
                break;
            // The clean row only shows a toast and sets the label to "0.0KB"; it deletes no files.
            case R.id.clean_lay:
                ToastHelper.showCenterToast("已清理");
                tvCache.setText("0.0KB");
                break;
            // queren_zhuxiao and zaixiang_zhuxiao exist only in the account-removal dialog, so
            // these cases run only after showZhuxiaoTan has set dialogZhu.
            case R.id.queren_zhuxiao:
                zhuXiao();
                break;
            case R.id.zaixiang_zhuxiao:
                dialogZhu.dismiss();
                break;
            case R.id.zhuxiao_lay:
                showZhuxiaoTan();
                break;
            // Not logged in opens phone login with type "0"; logged in with no cached value from
            // getKEY_CACHED_SHAONIAN opens SwitchModelActivity, otherwise SwitchPWDActivity.
            case R.id.switch_model_lay:
                String cachedUserid = SharePManager.getCachedUserid();
                if (TextUtils.isEmpty(cachedUserid)) {
                    toIntent(LoginPhoneActivity.class, "0");
                } else {
                    String keyCachedShaonian = SharePManager.getKEY_CACHED_SHAONIAN();
                    if (TextUtils.isEmpty(keyCachedShaonian)) {
                        startActivity(new Intent(activity, SwitchModelActivity.class));
                    } else {
                        startActivity(new Intent(activity, SwitchPWDActivity.class));
                    }
                }
                break;
        }
    }

    /**
     * Starts cls with the string passed as the "type" extra; the web rows use it to choose which
     * page WebActivity loads.
     */
    private void toIntent(Class cls, String idstr) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("type", idstr);
        startActivity(intent);
    }



    /*
    更新app
     */
    private String Update_URL;
    /**
     * Sends the app's version string from resources as the "versions" parameter; the server
     * decides whether an update exists.
     */
    private void setUpdate() {
        Map<String, String> map = new HashMap<>();
        String update_version = getString(R.string.update_version);
        map.put("versions", update_version);
        getVersionData(map);
    }

    /**
     * Each call makes a new RxManager and registers the request observer on it; the header URL is
     * set on the instance from getInstance before the request service is taken from it.
     */
    private void getVersionData(Map<String, String> params) {
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://service.example/api/");
        rxManager.addObserver(retrofitManagers.doRequest(
                retrofitManagers.getRequestService().getUpdateUrl(params), new RxObserverListener<UpdateBean>() {

                    @Override
                    public void onSuccess(UpdateBean data) {
                        // A non-null result means an update exists: its download URL is stored for
                        // downloadFile, isDown allows the dialog's progress label to start a
                        // download, and the dialog appears only when AppUtil.isDismiss(activity)
                        // returns true.
                        if (data != null) {
                            Update_URL = data.getDownload_url();
                            isDown = true;
                            if (AppUtil.isDismiss(activity)) {
                                showUpdateTan(data.getMsg());
                            }
                        }
                    }

                    // Status "1002" means no newer version and shows a toast; any other status is
                    // ignored here.
                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        String code = errorBean.getStatus();
                        if ("1002".equals(code)) {
                            ToastHelper.showCenterToast("已是最新版本");
                        }
                    }
                }));
    }

    /**
     * Sends the cached user id and the app version to the account-removal endpoint; the outcome is
     * read only in onStatus, since onSuccess does nothing.
     */
    private void zhuXiao() {
        Map<String, String> map = new HashMap<>();
        String cachedUserid = SharePManager.getCachedUserid();
        map.put("id_user", cachedUserid);
        String update_version = getString(R.string.update_version);
        map.put("versions", update_version);

        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://service.example/api/");
        rxManager.addObserver(retrofitManagers.doRequest(
                retrofitManagers.getRequestService().zhuxiao(map), new RxObserverListener<String>() {
                    @Override
                    public void onSuccess(String data) {

                    }

                    // Status "1001" counts as success: it shows a toast and logs out; the dialog
                    // is dismissed, the session cache cleared and the screen finished only when
                    // dialogZhu is non-null. Any other status shows the server message, or the
                    // success text if that message is empty.
                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        String code = errorBean.getStatus();
                        if ("1001".equals(code)) {
                            ToastHelper.showCenterToast("注销成功");
                            Unicorn.logout();
                            if (dialogZhu != null) {
                                dialogZhu.dismiss();
                                SharePManager.clearCache();
                                finish();
                            }
                        } else {
                            String message = errorBean.getMessage();
                            if (TextUtils.isEmpty(message)) {
                                ToastHelper.showCenterToast("注销成功");
                            } else {
                                ToastHelper.showCenterToast(message);
                            }
                        }

                    }
                }));
    }
    /*
    检查权限
     */
    private boolean isDown;
    /**
     * Builds a PermissionAsk whose callback starts the download; showMethod is called after the
     * callback is set so the callback is in place when it fires.
     */
    private void requestDown() {
        final PermissionAsk permissionAsk = new PermissionAsk(activity);
        permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {
                // isDown is cleared before downloadFile so repeated taps cannot start a second
                // download; onFailure sets it back to true to allow a retry.
                if (isDown) {
                    isDown = false;
                    downloadFile();
                }
            }
        });

        permissionAsk.showMethod();
    }

    /*
     * 下载app
     * */
    private void downloadFile() {
        // Downloads from Update_URL, which stays null unless a version check succeeded first. The
        // listener callbacks may arrive off the main thread, so each one posts its UI work through
        // runOnUiThread.
        DownloadAppUtil apkUtil = new DownloadAppUtil("update");
        String downurl = Update_URL;
        apkUtil.downloadFile(downurl, new DownloadListener() {
            @Override
            public void onStart() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }

            @Override
            public void onProgress(final int currentLength) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setProgress(currentLength);
                        // The label is white above 50 and red at 50 or below, so 50 stays red and
                        // 51 turns white.
                        if (currentLength > 50) {
                            mPro.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            mPro.setTextColor(Color.parseColor("#f71a1a"));
                        }
                        mPro.setText(currentLength + "%");
                    }
                });

            }

            // The filePath argument is not used; update() looks for update.apk at a fixed path
            // under the external Downloads folder.
            @Override
            //下载完毕后自动跳转到安装界面
            public void onFinish(String filePath) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                });

            }

            // Restores isDown so another tap on the progress label can retry, and shows the error
            // text from the downloader.
            @Override
            public void onFailure(final String erroInfo) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isDown = true;
                        Toast.makeText(activity, erroInfo, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * Holds the full path of the expected APK, rebuilt on every update() call.
     */
    private String saveFileName = "";

    /**
     * Opens the package installer for the downloaded file, or returns silently if the file is not
     * at the expected path.
     */
    private void update() {
        saveFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "update.apk";
        File file = new File(saveFileName);
        if (!file.exists()) {
            return;
        }
        // Wraps the file in a content URI through the file provider authority, so the installer
        // can read it without a raw file path.
        Uri uriForFile = MyFileProvider.getUriForFile(activity, "com.draravex.peiyinwang.myfileprovider", new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/", "update.apk"));

        //核心是使用FileProvider适配
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_GRANT_READ_URI_PERMISSION gives the receiving installer read access to the content
        // URI; without it, it could not open the file.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Progress bar and percent label inside the update dialog; they are set in showUpdateTan and
     * updated by onProgress.
     */
    private ProgressBar mProgress;
    private TextView mPro;
    /**
     * The dialog cannot be cancelled, and its percent label is the only control: tapping it goes
     * through the shared click listener to requestDown while isDown is true.
     */
    private void showUpdateTan(String msg) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_update_lay, null);
        mProgress = view.findViewById(R.id.update_progress);
        mPro = view.findViewById(R.id.update_progress_info);
        TextView updateinfo = (TextView) view.findViewById(R.id.update_info);
        updateinfo.setText(msg);
        mPro.setOnClickListener(click);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * A new dialog replaces dialogZhu on each call; its confirm and cancel buttons use this
     * activity as their listener, not the shared click field.
     */
    private void showZhuxiaoTan() {
        dialogZhu = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_zhuxiao_lay, null);
        TextView qr = (TextView) view.findViewById(R.id.queren_zhuxiao);
        TextView zaixian = (TextView) view.findViewById(R.id.zaixiang_zhuxiao);
        qr.setOnClickListener(this);
        zaixian.setOnClickListener(this);
        dialogZhu.setCancelable(false);
        dialogZhu.setContentView(view);
        dialogZhu.show();
    }

    /**
     * Shows a non-cancellable confirmation; tuichu_view is looked up but gets no listener.
     */
    private void showExit() {
        dialogs = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_exit_lay, null);
        TextView exit_user_app = (TextView) view.findViewById(R.id.exit_user_app);
        TextView know_user_app = (TextView) view.findViewById(R.id.know_user_app);
        TextView tuichu_view = (TextView) view.findViewById(R.id.tuichu_view);
        exit_user_app.setOnClickListener(click);
        know_user_app.setOnClickListener(click);
        dialogs.setCancelable(false);
        dialogs.setContentView(view);
        dialogs.show();
    }

    /**
     * Shared listener for the logout dialog buttons and the update progress label; it relies on
     * dialogs or the update state having been set up by the method that registered it.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Dismisses the dialog, clears the stored session, logs out of Unicorn and closes
                // the screen.
                case R.id.exit_user_app:
                    dialogs.dismiss();
                    SharePManager.clearCache();
                    Unicorn.logout();
                    finish();
                    break;
                case R.id.know_user_app:
                    dialogs.dismiss();
                    break;
                case R.id.update_progress_info:
                    if (isDown) {
                        requestDown();
                    }
                    break;
            }
        }
    };

    /**
     * Clears the container, then asks for a preloaded banner at 300 by 150; two ads are requested
     * but only the first is used.
     */
    private void loadExpressAd() {
        bannerLay.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(activity.getString(R.string.csj_banner_id)) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setExpressViewAcceptedSize(300f, 150f)
                .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求用途为预加载
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // On a load error the container is emptied, so no old banner stays visible.
                bannerLay.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // The first ad rotates every 30 seconds (30 * 1000 ms); render() starts drawing,
                // and its result arrives later through the listener bound on the next line.
                mBannerAd = ads.get(0);
                mBannerAd.setSlideIntervalTime(30 * 1000);
                mBannerAd.render();
                bindAdListener(mBannerAd);
                // Render time is measured from here; the render callbacks log the elapsed
                // milliseconds since this point.
                startTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Attaches the render and interaction listener, then the dislike handling; the download
     * listener is added only when the ad's interaction type is a download.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.log("render fail:" + (System.currentTimeMillis() - startTime));
                ToastHelper.showCenterToast(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.log("render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                bannerLay.setVisibility(View.VISIBLE);
                // Removing existing children before adding the rendered view keeps at most one
                // banner in the container.
                bannerLay.removeAllViews();
                bannerLay.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Ads that do not lead to an app download return here, with no download listener attached.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    /**
     * Always called with customStyle false here, so the default template dislike callback is used.
     * The custom branch shows a DislikeDialog only when the ad offers at least one filter word.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // With no dislike info or no filter words there is nothing to choose, so no custom
            // dialog is set.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    // 用户选择不喜欢原因后，移除广告展示
                    bannerLay.setVisibility(View.GONE);
                    bannerLay.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            // Any selected dislike reason removes the banner and hides its container.
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                bannerLay.removeAllViews();
                bannerLay.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Releases the banner ad when the screen is destroyed, then swaps in an empty layout.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        setContentView(R.layout.view_null);
    }

}
