/*
 * Lets a user type or paste copy, sends it to a remote check, and shows the returned HTML in the
 * same field. A TextWatcher posts message 5 or 6 to a main-thread Handler, which colors the check
 * button blue when the field has text and gray when it is empty. Tapping check needs a cached VIP
 * flag of 1; otherwise VipActivity opens and this screen closes. Replacing the text with a
 * non-empty response fires the watcher again.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.base.MyApp;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogLoading;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 违禁词页面
 */
public class WeiJinCiActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout ivLeftBack;
    private TextView tvCheck, tvWarn;
    private EditText etContent;
    /**
     * Reassigned on every getWord call; the network callbacks dismiss whichever dialog the field
     * holds when they run.
     */
    DialogLoading loadingInit;

    private Activity activity;

    /**
     * Created during construction on the main thread, so its messages are handled there; it only
     * restyles tvCheck.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 5 means the field has text and 6 means it is empty; any other what value is ignored.
            if (5 == msg.what) {
                tvCheck.setBackgroundResource(R.drawable.lay_blue4_bj);
            } else if (6 == msg.what) {
                tvCheck.setBackgroundResource(R.drawable.lay_gray4_solid);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weijinci);
        activity = this;

        AppUtil.setStatusBarColor(this, R.color.white);
        AppUtil.setBarTextColor(activity, true);

        ivLeftBack = (RelativeLayout) findViewById(R.id.back_lay);
        tvCheck = (TextView) findViewById(R.id.check_tv);
        tvWarn = (TextView) findViewById(R.id.warn_tv);
        TextView cleanTv = findViewById(R.id.clean_tv);
        TextView zhantieTv = findViewById(R.id.zhantie_view);
        etContent = (EditText) findViewById(R.id.word_check_et);

        cleanTv.setOnClickListener(this);
        zhantieTv.setOnClickListener(this);
        ivLeftBack.setOnClickListener(this);
        tvCheck.setOnClickListener(this);

        String con = "提示：系统会根据最新违禁词词库和广告法中的相关关键词进行检查，" +
                "查出关键词汇后会进行<font color='#D91616'>标红处理</font>，请及时修改，" +
                "文案不是唯一过审标准，请仔细阅读各平台细则。";
        // Html.fromHtml turns the font tag into a red span, so only that phrase is colored.
        tvWarn.setText(Html.fromHtml(con));

        // Attached only after etContent has been found, since the watcher reads it.
        controlContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.check_tv:
                String word = "";
                // Only a cached value of exactly 1 unlocks the check; any other value leads to the
                // membership screen.
                int vip = SharePManager.getCachedVip();
                if (vip == 1) {
                    // Spaces are stripped only for the emptiness test: "   " becomes "" and is
                    // rejected with a toast, while " a b " becomes "ab" and passes.
                    word = etContent.getText().toString().replace(" ", "");
                    if (TextUtils.isEmpty(word)) {
                        ToastHelper.showCenterToast("请输入要检查文案");
                        return;
                    }

                    // The request carries the unstripped text, so " a b " is sent with its spaces.
                    getWord(etContent.getText().toString());
                } else {
                    startActivity(new Intent(activity, VipActivity.class));
                    finish();
                }
                break;

            case R.id.clean_tv:
                // Clearing fires the watcher, which posts 6 and turns the button gray.
                etContent.setText("");
                break;
            case R.id.zhantie_view:
                String clip = getClipboardMsg();
                if (TextUtils.isEmpty(clip)){
                    ToastHelper.showCenterToast("请先复制内容");
                }else {
                    etContent.setText(clip);
                }
                break;
        }


    }

    /**
     * Returns the text of the first clip item, or an empty string when the service, clip, item or
     * text is missing; it never returns null.
     */
    public String getClipboardMsg() {
        // 获取剪贴板管理服务
        ClipboardManager cmb = (ClipboardManager) MyApp.getMyApp().getSystemService(CLIPBOARD_SERVICE);
        if (cmb == null) {
            return "";
        }
        ClipData cd = cmb.getPrimaryClip();
        if (cd == null || cd.getItemCount() <= 0) {
            return "";
        }
        ClipData.Item item = cd.getItemAt(0);
        if (item == null) {
            return "";
        }
        // getText is null for items that hold only a URI or intent, which also yields an empty
        // string.
        CharSequence msg = item.getText();
        if (msg == null) {
            return "";
        }
        return msg.toString();
    }


    private void getWord(String input) {

        // A new loading dialog is made for each request and stored in loadingInit for the
        // callbacks.
        loadingInit = new DialogLoading(activity);
        loadingInit.showLoading();

        // The keys are the cached user id, the raw input and the app version string from
        // resources; the map is logged before sending.
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("text", input);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());

        RxManager manager = new RxManager();
        RetrofitManagers rt = RetrofitManagers.getInstance();
        rt.setHEADER_URL("https://voice-api.example/peiyin_qn/");
        manager.addObserver(rt.doRequest(rt.getRequestService().getFontWord(map),
                new RxObserverListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // An empty or null response leaves both the field and the button label
                        // unchanged.
                        if (!TextUtils.isEmpty(response)) {
                            // Each setText fires the watcher: clearing posts 6, then the rendered
                            // HTML posts 5 again if it has text.
                            etContent.setText("");
                            etContent.setText(Html.fromHtml(response));
                            tvCheck.setText("重新查询");
                            // Moves the caret to the end of the new text; the length comes from
                            // the rendered text, not from the HTML source.
                            etContent.setSelection(etContent.getText().toString().length());
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {
                        loadingInit.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingInit.dismiss();
                    }
                }));
    }

    /**
     * 文本输入监听
     **/
    private void controlContent() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length of the field's current text alone decides the message: 0 posts 6, and
                // anything longer posts 5.
                String content = etContent.getText().toString();
                if (content != null && content.length() > 0) {
                    mHandler.sendEmptyMessage(5);
                } else {
                    mHandler.sendEmptyMessage(6);
                }
            }
        });
    }


}
