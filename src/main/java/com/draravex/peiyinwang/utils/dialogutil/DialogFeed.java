/*
 * Shows a non-cancelable report dialog with a list of five fixed reasons and a text box, and hands
 * the chosen reason and the text to the caller's OnClick. showWarn inflates the layout and looks
 * up the views. It then calls initContent, which fills the list and sets the shared type index,
 * and controlContent, which hooks the text box. Each text change is filtered by stringFilter and
 * then posts message 8 to mHandler, which caps the text at 200 characters once the change callback
 * has returned. The submit button builds the result from type and the text, and the close icon
 * dismisses the dialog.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.adapter.JubaoAdapter;
import com.draravex.peiyinwang.bean.FeedBean;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DialogFeed {

    private Activity activity;
    private Dialog dialog;
    public OnClick clickListener;
    EditText etContent;
    MyListView jubaoView;
    JubaoAdapter contentAdapter;
    List<FeedBean> feedData;
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates DialogFeed. Message 8 trims text longer than 200 characters: 205 characters
     * become the first 200, with the cursor at 200. That setText re-enters the watcher, which
     * posts 8 again, and the second check finds nothing to trim.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (8 == msg.what) {
                if (!TextUtils.isEmpty(etContent.getText().toString()) && etContent.getText().toString().length() > 200) {
                    ToastHelper.showCenterToast("输入内容不能超过200字");
                    String content = etContent.getText().toString().substring(0,200);
                    etContent.setText(content);
                    etContent.setSelection(200);
                }
            }
        }
    };
    public void setOnClick(OnClick click) {
        this.clickListener = click;
    }

    public interface OnClick {
        void onClick(int type,String s);
    }

    public DialogFeed(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new Dialog on each call, and only when AppUtil.isDismiss(activity) returns true.
     * Back press cannot close it, so it closes only through the close icon or a call to dismiss.
     */
    public void showWarn() {
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_feed_lay, null);
            TextView submitTv = (TextView) view.findViewById(R.id.commit_button_tv);
            etContent = (EditText) view.findViewById(R.id.feed_et);
            ImageView closeFunctionIv = (ImageView) view.findViewById(R.id.iv_close_tan);
            jubaoView = (MyListView)view.findViewById(R.id.jubao_content_view);
            // Must run after the views are looked up, because initContent uses jubaoView and
            // controlContent uses etContent.
            initContent();
            controlContent();
            closeFunctionIv.setOnClickListener(click);
            submitTv.setOnClickListener(click);
            dialog.setCancelable(false);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    private void initContent() {
        feedData = new ArrayList<>();
        FeedBean bean = new FeedBean();
        bean.setContent("色情");
        FeedBean bean1 = new FeedBean();
        bean1.setContent("血腥暴力");
        FeedBean bean2 = new FeedBean();
        bean2.setContent("有害的");
        FeedBean bean3 = new FeedBean();
        bean3.setContent("其它");
        FeedBean bean4 = new FeedBean();
        bean4.setContent("不喜欢/不再显示");
        feedData.add(bean);
        feedData.add(bean1);
        feedData.add(bean2);
        feedData.add(bean3);
        feedData.add(bean4);
        contentAdapter = new JubaoAdapter(activity, feedData);
        jubaoView.setAdapter(contentAdapter);
        // Row 3 starts selected and type is set to match it, so submitting without tapping a row
        // reports row 3.
        contentAdapter.setSelect(3);
        type = 3;
        jubaoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position serves both as the index into feedData and as the value sent
                // to the listener.
                type = position;
                contentAdapter.setSelect(position);
            }
        });
    }

    /**
     * Shared by the item click listener and the submit handler. Its values run from 0 to 4,
     * matching the five rows.
     */
    int type = 3;
    private void controlContent() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole box rather than s. If filtering changes the text, setText fires
                // this callback again with the filtered text; that text comes back from the filter
                // unchanged, so the loop ends after one extra pass.
                String content = etContent.getText().toString();
                String s1 = stringFilter(content);
                if (!content.equals(s1)) {
                    etContent.setText(s1);
                    etContent.setSelection(s1.length());
                    mHandler.sendEmptyMessage(8);
                } else {
                    mHandler.sendEmptyMessage(8);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 功能：输入时对非正常字符的检查。
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母、数字、汉字和常用标点
        String regEx = "[^a-zA-Z0-9\\u4e00-\\u9fa5，。“”,./<>?？—_!！（）();；‘：:’《》……]";
        // 清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        // Every character outside the allowed set is removed and outer whitespace is trimmed. For
        // example, "hi #1" becomes "hi1", because neither the space nor # is in the set. The
        // pattern is compiled again on every call.
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.commit_button_tv:
                    String content = etContent.getText().toString();
                    // Position 4 sends the typed text alone. Any other position sends the row
                    // label, a hyphen, then the text; row 3 with "abc" gives its label followed by
                    // "-abc". The dialog stays open, so the caller decides when to dismiss it.
                    if (type == 4) {
                        clickListener.onClick(type,content);
                    } else {
                        clickListener.onClick(type,feedData.get(type).getContent()+"-"+content);
                    }
                    break;
                case R.id.iv_close_tan:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Does nothing if showWarn never built a dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
