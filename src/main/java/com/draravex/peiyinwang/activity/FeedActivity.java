/*
 * Collects feedback text and posts it with the cached user id and the app version. On every change
 * a TextWatcher strips disallowed characters and then signals mHandler. The handler caps the text
 * at 200 characters, updates the counter, and switches the submit button between its active and
 * grey backgrounds. Submitting is throttled by IsAvailable.isNotFastClick and needs at least two
 * characters. The server answer is handled in onStatus, where status 1001 means success and closes
 * the screen.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.utils.baseutil.IsAvailable;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FeedActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private EditText etFeed;
    private TextView tvCommit;
    private TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        activity = this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();

        RelativeLayout layBack = (RelativeLayout) findViewById(R.id.back_lay);
        etFeed = (EditText) findViewById(R.id.feed_edit);
        tvCommit = (TextView) findViewById(R.id.tijiao_feed);
        tvCount = (TextView) findViewById(R.id.editcount_feed_tv);

        layBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);

        controlContent();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.tijiao_feed:

                if (IsAvailable.isNotFastClick()) {
                    // Both checks show the same prompt: the text is empty once spaces are removed,
                    // or it is shorter than two characters, such as a single 好.
                    if (TextUtils.isEmpty(etFeed.getText().toString().replace(" ", ""))) {
                        ToastHelper.showCenterToast("请输入意见反馈");
                    } else if (etFeed.getText().toString().length() < 2) {
                        ToastHelper.showCenterToast("请输入意见反馈");
                    } else {

                        feed();
                    }
                }


                break;
        }
    }

    /**
     * Created as a field during construction on the main thread, so messages are handled on the
     * main thread; only message 1 is acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                if (!TextUtils.isEmpty(etFeed.getText().toString())) {
                    tvCommit.setBackgroundResource(R.drawable.lay_blue6_bj);
                    // For example, pasting 250 allowed characters keeps the first 200, moves the
                    // cursor to the end and sets the counter to 200. The setText call triggers the
                    // watcher again, which sends another message 1 that only updates the count.
                    if (etFeed.getText().toString().length() > 200) {
                        ToastHelper.showCenterToast("输入内容不能超过200字");
                        String str = etFeed.getText().toString().substring(0, 200);
                        etFeed.setText(str);
                        etFeed.setSelection(200);
                        tvCount.setText("200");
                    } else {
                        tvCount.setText(String.valueOf(etFeed.getText().toString().length()));
                    }

                } else {
                    tvCommit.setBackgroundResource(R.drawable.lay_gray6_solid);
                    tvCount.setText("0");
                }
            }
        }
    };

    private void controlContent() {

        etFeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int i1, int i2) {

                // Reads the whole field rather than s and compares it with the filtered text. The
                // field is replaced only when they differ; that triggers this watcher once more,
                // which stops there because the filtered text passes unchanged. Both branches send
                // message 1, so the counter and the button update after every change.
                String content = etFeed.getText().toString();
                String contentTemp = stringFilter(content);

                if (!content.equals(contentTemp)) {
                    etFeed.setText(contentTemp);
                    etFeed.setSelection(contentTemp.length());
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        });


    }

    /**
     * Removes every character outside ASCII letters, digits, CJK ideographs U+4E00 to U+9FA5 and
     * the listed punctuation, then trims. For example, "ab c" becomes "abc", because the space is
     * not in the allowed set.
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5，。“”,./<>?？!！（）();；‘：:’《》……]";  //要过滤掉的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Sends id_user, versions taken from the update_version string resource, and comments. The
     * outcome is handled in onStatus; onSuccess does nothing.
     */
    private void feed() {
        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("versions", getString(R.string.update_version));
        params.put("comments", etFeed.getText().toString());

        RxManager mRxManger = new RxManager();
        RetrofitManagers retrofitManager = RetrofitManagers.getInstance();

        // Sets the base URL on the instance returned by getInstance before the request service is
        // built from it.
        retrofitManager.setHEADER_URL("https://api.example/voice_api/");
        mRxManger.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().feed(
                params), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String changesBean) {

            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // Success is the status string 1001. Any other status shows the server's message,
                // or a generic failure toast when that message is empty.
                if ("1001".equals(errorBean.getStatus())) {

                    ToastHelper.showCenterToast("提交成功");
                    if (mHandler != null) {
                        etFeed.setText("");
                    }
                    finish();
                } else {
                    if (TextUtils.isEmpty(errorBean.getMessage())) {
                        ToastHelper.showCenterToast("提交反馈失败");
                    } else {
                        ToastHelper.showCenterToast(errorBean.getMessage());
                    }
                }
            }
        }));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清理旧的资源
        if (mHandler != null) {
            // Dropping pending messages keeps handleMessage from touching etFeed after
            // destruction; setting the field to null also makes onStatus skip clearing the text.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
