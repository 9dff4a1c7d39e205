/*
 * Screen where the user types or pastes text and submits it for a server-side check. The server's
 * answer is parsed as HTML and written back into the same EditText, replacing the input. onCreate
 * binds the views and calls controlContent, whose TextWatcher posts message 5 or 6 to mHandler so
 * the check button turns blue when there is text and gray when there is none. onClick handles the
 * back, clear, paste and check buttons. The check button calls getWord only for cached VIP users
 * or when the BaseTools device check passes; otherwise it opens VipActivity.
 */
package com.draravex.peiyinwang.activitytool;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.base.BaseTools;
import com.draravex.peiyinwang.base.MyApp;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 违禁词检测
 */
public class WeiJinCiActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCheck, tvWarn;
    private EditText etContent;
    /**
     * Kept so the anonymous listeners and network callbacks can build Intents and dialogs against
     * this screen.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weijinci);
        // Must be assigned before any click, since onClick and getWord both use it.
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                //修改flyme OS状态栏字体颜色
                .flymeOSStatusBarFontColor(R.color.black)
                .init();

        RelativeLayout backLay = findViewById(R.id.back_lay);
        tvCheck = findViewById(R.id.check_tv);
        tvWarn = findViewById(R.id.warn_tv);
        TextView tvClean = findViewById(R.id.clean_tv);
        TextView tvZhantie = findViewById(R.id.zhantie_view);
        etContent = findViewById(R.id.word_check_et);
        tvClean.setOnClickListener(this);
        tvZhantie.setOnClickListener(this);
        backLay.setOnClickListener(this);
        tvCheck.setOnClickListener(this);

        // The hint is HTML, so the phrase inside the font tag renders red once Html.fromHtml turns
        // it into a styled Spanned.
        tvWarn.setText(Html.fromHtml("提示：系统会根据最新违禁词词库和广告法中的相关关键词进行检查，查出关键词汇后会进行<font color='#D91616'>标红处理</font>，请及时修改，文案不是唯一过审标准，请仔细阅读各平台细则。"));

        // The watcher only fires on later edits, so the button's starting background comes from
        // the layout.
        controlContent();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.check_tv:
                //点击查询
                if (TextUtils.isEmpty(etContent.getText().toString().replace(" ", ""))) {
                    ToastHelper.showCenterToast("请输入要检查文案");
                    return;
                }
                // A cached value of 1 means VIP; any other value falls through to the device
                // check.
                if (SharePManager.getCachedVip() == 1) {
                    getWord(etContent.getText().toString());

                } else {
                    //未升级为vip

                    if (BaseTools.isHuaWei(activity)) {
                        // A non-VIP user on a device that passes the check still gets a request;
                        // the server can answer 1006, which onStatus turns into a VipActivity
                        // launch.
                        getWord(etContent.getText().toString());


                    } else {
                        //不是华为手机，引导开通会员
                        ToastHelper.showCenterToast("请开通会员后使用");
                        Intent intent = new Intent(activity, VipActivity.class);
                        startActivity(intent);
                    }

                }

                break;
            case R.id.clean_tv:
                //清空输入
                etContent.setText("");
                break;
            case R.id.zhantie_view:
                //获取剪切板数据并粘贴
                String chongfu_value = getClipboardMsg();//获取剪贴板中信息；
                if (!TextUtils.isEmpty(chongfu_value)) {
                    // Replaces the whole field rather than inserting at the cursor.
                    etContent.setText(chongfu_value);
                } else {
                    ToastHelper.showCenterToast("请先复制内容");
                }
                break;
            default:
                break;
        }
    }


    //获取剪切板内容
    public String getClipboardMsg() {
        // An empty string is the result on every failure path. Only the first item of the primary
        // clip is read, and getText returns null for items that hold only a URI or an Intent.
        String contenttext = "";
        // Uses the application context from MyApp rather than this activity.
        ClipboardManager clipboard = (ClipboardManager) MyApp.getMyApp().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return contenttext;
        }
        ClipData data = clipboard.getPrimaryClip();
        if (data != null && data.getItemCount() > 0) {
            ClipData.Item item = data.getItemAt(0);
            if (item == null) {
                return contenttext;
            }
            CharSequence content = item.getText();
            if (content == null) {
                return contenttext;
            }
            contenttext = content.toString();
        }
        return contenttext;
    }

    //获取需要检测违禁词的内容
    DialogSwitchLoading loadingInit;

    /**
     * loadingInit is replaced on every call, and the callbacks dismiss whichever dialog the field
     * holds when they run.
     */
    private void getWord(String string) {

        loadingInit = new DialogSwitchLoading(activity);
        loadingInit.showLoading();
        // Form parameters: the cached user id, the raw text, and the channel and version strings
        // from resources.
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("text", string);
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofit = RetrofitManagers.getInstance();
        // The base URL is set on the instance from getInstance before getRequestService builds the
        // call.
        retrofit.setHEADER_URL("https://api.example/peiyin_qn/");

        // doRequest wraps the getFontWord call with this listener, and the result is registered
        // with a fresh local RxManager.
        rxManager.addObserver(retrofit.doRequest(retrofit.getRequestService().getFontWord(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String bean) {
                // An empty answer leaves the user's text untouched.
                if (!TextUtils.isEmpty(bean)) {
                    // Each setText fires afterTextChanged. The first posts 6 (gray) and the second
                    // posts 5 (blue) when the parsed HTML has any text, so the button ends blue.
                    etContent.setText("");
                    etContent.setText(Html.fromHtml(bean));
                    // After the first non-empty result the button label switches to the re-check
                    // wording.
                    tvCheck.setText("重新查询");

                    // The length comes from the parsed text without tags, which matches the
                    // Editable length, so the cursor lands at the end.
                    etContent.setSelection(etContent.getText().toString().length());

                }


            }

            @Override
            public void onStatus(ErrorBean e) {
                loadingInit.dismiss();
                //返回1006时提示开通会员
                if ("1006".equals(e.getStatus())) {
                    ToastHelper.showCenterToast(e.getMessage());
                    Intent intent = new Intent(activity, VipActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onError(Throwable e) {
                // The base listener's error handling runs before the dialog is dismissed.
                super.onError(e);
                loadingInit.dismiss();
            }
        }));

    }


    private void controlContent() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String allStr = etContent.getText().toString();
                // Any non-empty text, even only spaces, turns the button blue; the length is not
                // limited.
                if (allStr != null && allStr.length() > 0) {//不控制长度
                    //状态恢复
                    mHandler.sendEmptyMessage(5);
                } else {
                    mHandler.sendEmptyMessage(6);
                }
            }
        });
    }

    /**
     * Created on the main thread. Only what values 5 and 6 change the check button background; any
     * other value is ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (5 == msg.what) {
                tvCheck.setBackgroundResource(R.drawable.lay_blue4_bj);
            } else if (6 == msg.what) {
                tvCheck.setBackgroundResource(R.drawable.lay_gray4_solid);
            }

        }
    };


}
