/*
 * Lets the user edit one text item for multi-person synthesis and hands the edited item back to
 * the calling screen as the activity result. onCreate reads the DuoTxtBean and a count from the
 * intent. initView then derives the character limit, fills the editor and attaches a TextWatcher.
 * Every text change is filtered by stringFilter, and the watcher posts message 1 to mHandler,
 * which truncates over-limit text and refreshes both pairs of counter views. Interval markers go
 * in at the cursor through DialogGeSu. Keyboard visibility events from EventBus decide which
 * counter row is shown.
 */
package com.draravex.peiyinwang.activityduo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.bean.DuoTxtBean;
import com.draravex.peiyinwang.listener.KeyboardVisibleEvent;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogCleanTxt;
import com.draravex.peiyinwang.utils.dialogutil.DialogGeSu;
import com.draravex.peiyinwang.utils.screenutil.DensityUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多人合成时编辑文本用的页面
 */
public class DuoEditActivity extends BaseActivity {

    private Activity activity;
    DuoTxtBean fromData;
    private TextView jiangeTv, jiangeTopTv, cleanTv, cleanTopTv;
    private EditText etContent;
    /**
     * Character limit; stays at 5000 only when no DuoTxtBean arrived, otherwise initView
     * recomputes it before any text is set.
     */
    private int wordCount = 5000;
    /**
     * Shared handler for the back button, the finish button and both the top and bottom copies of
     * the clear and interval buttons.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_lay:
                    finish();
                    break;
                case R.id.duo_inputfinish_lay:
                    //检测内容是否有内容
                    if (TextUtils.isEmpty(etContent.getText().toString().replace(" ",""))) {
                        ToastHelper.showCenterToast("最少输入1个字哦");
                    } else {
                        // hasWords also rejects text that is nothing but interval markers, for
                        // example "#!500ms##!200ms#".
                        if (!hasWords()) {
                            ToastHelper.showCenterToast("最少输入1个字哦");
                        } else {
                            // The bean is updated in place with the raw editor text, not the
                            // normalised form from returnStr.
                            if (fromData != null) {
                                fromData.setPy_text(etContent.getText().toString());
                            }
                            // Result code 101 with the bean under "voice_model" is what the caller
                            // receives; when fromData is null a null extra is returned.
                            Intent in = new Intent(activity, DuorenMainActivity.class);
                            in.putExtra("voice_model", fromData);
                            setResult(101, in);
                            finish();
                        }
                    }
                    break;
                case R.id.edit_topclean_tv:
                case R.id.edit_clean_tv:
                    if (!TextUtils.isEmpty(etContent.getText().toString().replace(" ",""))) {
                        cleanTxt();
                    }
                    break;
                case R.id.edit_topjiange_tv:
                case R.id.edit_jiange_tv:
                    showSetDialog();
                    break;
            }
        }
    };
    TextView countTv, countTopTv, allCountTopTv, allCountTv;
    /**
     * Count received as "data_count" in the intent, used only in the limit formula in initView.
     */
    int yuan_count;
    /**
     * Length of this item's own text at open time, added back into the limit.
     */
    int content_yuancount;
    String editContent;
    private LinearLayout blayEditCount, tlayEditCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists and unregistered in onDestroy, so keyboard events only
        // arrive while the activity is alive.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_duo_edit);
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        fromData = (DuoTxtBean) getIntent().getSerializableExtra("data_edit");
        yuan_count = getIntent().getIntExtra("data_count", 0);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //初始化控件
    private void initView() {
        TextView fin_tv = (TextView) findViewById(R.id.duo_inputfinish_lay);
        RelativeLayout back_lay = (RelativeLayout) findViewById(R.id.back_lay);
        etContent = (EditText) findViewById(R.id.duo_synth_edit);
        cleanTv = (TextView) findViewById(R.id.edit_clean_tv);
        jiangeTv = (TextView) findViewById(R.id.edit_jiange_tv);
        cleanTopTv = (TextView) findViewById(R.id.edit_topclean_tv);
        jiangeTopTv = (TextView) findViewById(R.id.edit_topjiange_tv);
        countTv = (TextView) findViewById(R.id.editcount_tv);
        allCountTv = (TextView) findViewById(R.id.word_limit_tv);
        countTopTv = (TextView) findViewById(R.id.editcount_toptv1);
        allCountTopTv = (TextView) findViewById(R.id.word_limit_toptv1);
        blayEditCount = (LinearLayout) findViewById(R.id.count_bottomedit_lay);
        tlayEditCount = (LinearLayout) findViewById(R.id.count_topedit_lay);
        fin_tv.setOnClickListener(click);
        jiangeTv.setOnClickListener(click);
        back_lay.setOnClickListener(click);
        jiangeTopTv.setOnClickListener(click);
        cleanTopTv.setOnClickListener(click);
        cleanTv.setOnClickListener(click);
        // The watcher is attached before setText below, so the initial fill already goes through
        // filtering and a counter update.
        controlContent();

        if (fromData != null) {
            content_yuancount = fromData.getPy_text().length();
            // The limit is words_up minus the passed count, plus this item's own length. For
            // example, words_up 5000, data_count 1200 and a 200-character text give 5000 - 1200 +
            // 200 = 4000.
            wordCount = fromData.getWords_up() - yuan_count + content_yuancount;
            etContent.setText(fromData.getPy_text());
            allCountTopTv.setText("/" + wordCount);
            allCountTv.setText("/" + wordCount);

            if (TextUtils.isEmpty(fromData.getPy_text())) {
                countTv.setText("0");
                countTopTv.setText("0");
            } else {
                // Only possible when words_up is below the passed count. For example, 1000 - 1100
                // + 300 = 200, so a 300-character text is cut to its first 200 characters.
                if (fromData.getPy_text().length() > wordCount) {
                    editContent = fromData.getPy_text().substring(0, wordCount);
                    etContent.setText(editContent);
                    countTv.setText(String.valueOf(wordCount));
                    countTopTv.setText(String.valueOf(wordCount));
                    etContent.setSelection(etContent.getText().length());
                } else {
                    etContent.setText(fromData.getPy_text());
                    editContent = fromData.getPy_text();
                    countTv.setText(String.valueOf(editContent.length()));
                    countTopTv.setText(String.valueOf(editContent.length()));
                    etContent.setSelection(etContent.getText().length());
                }
            }

            // Focus is requested only when a bean was supplied.
            etContent.setFocusable(true);
            etContent.setFocusableInTouchMode(true);
            etContent.requestFocus();
        }
    }

    //用户添加间隔的dialog
    private void showSetDialog() {
        DialogGeSu dialog = new DialogGeSu(activity);
        dialog.showVoiceSet();
        dialog.setOnClick(new DialogGeSu.OnClick() {
            @Override
            public void onClick(int index) {
                String space = "";
                // Indexes 0 to 4 map to five fixed markers. Any other index leaves space empty,
                // and nothing is inserted.
                if (index == 0) {
                    space = "#!200ms#";
                } else if (index == 1) {
                    space = "#!500ms#";
                } else if (index == 2) {
                    space = "#!1000ms#";
                } else if (index == 3) {
                    space = "#!2000ms#";
                } else if (index == 4) {
                    space = "#!2500ms#";
                }

                if (!TextUtils.isEmpty(space)) {
                    setEditContent(space);
                }
            }
        });
    }

    //清空文本框的dialog
    private void cleanTxt() {
        // Called only when the text has non-space content. Clearing fires the watcher, which
        // resets both counters to 0.
        DialogCleanTxt dialog = new DialogCleanTxt(activity);
        dialog.showConfrim();
        dialog.setOnClick(new DialogCleanTxt.OnClick() {
            @Override
            public void onClick() {
                etContent.setText("");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeyboardVisibleEvent isKeyShow) {
        // With the keyboard up, the top counter row replaces the bottom one and the bottom padding
        // becomes 20dp.
        if (isKeyShow.isVisible) {
            etContent.setPadding(30,30,30,DensityUtil.dip2px(activity,20));
            tlayEditCount.setVisibility(View.VISIBLE);
            blayEditCount.setVisibility(View.GONE);
        } else {
            etContent.setPadding(30,30,30,30);
            tlayEditCount.setVisibility(View.GONE);
            blayEditCount.setVisibility(View.VISIBLE);
        }
    }

    //在光标位置插入
    private void setEditContent(String sb) {
        // getSelectionStart returns -1 when there is no selection, which falls through to append.
        int index = etContent.getSelectionStart();// 获取光标所在位置
        Editable edit = etContent.getEditableText();
        // An index equal to the length means the cursor is at the end, so append gives the same
        // result as inserting there.
        if (index >= 0 && index < edit.length()) {
            edit.insert(index, sb);// 光标所在位置插入文字
        } else {
            edit.append(sb);// 光标已经移到最后，把文字添加到文字的最后
        }
    }

    //控制输入内容
    private void controlContent() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole editor rather than the changed range. Calling setText here
                // re-enters the watcher, but the second pass finds already-filtered text
                // unchanged, so it stops.
                String content = etContent.getText().toString();
                String stringFilter = stringFilter(content);
                // After a replacement the cursor is moved to the end, because setText would
                // otherwise reset the selection.
                if (!content.equals(stringFilter)) {
                    etContent.setText(stringFilter);
                    etContent.setSelection(stringFilter.length());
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

    //输入框显示的字数的handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs after the watcher returns, since the message is queued on the looper of the
            // thread that created the handler.
            switch (msg.what) {
                case 1:
                    if (!TextUtils.isEmpty(etContent.getText().toString())) {
                        // Truncation calls setText, which fires the watcher and posts another
                        // message. That pass finds the length within the limit and only refreshes
                        // the counters.
                        if (etContent.getText().toString().length() > wordCount) {
                            ToastHelper.showCenterToast("输入内容不能超过" + wordCount + "字");
                            String sub = etContent.getText().toString().substring(0, wordCount);
                            etContent.setText(sub);
                            // The cursor index equals wordCount, which is valid because the text
                            // now has exactly that many characters.
                            etContent.setSelection(wordCount);
                            countTv.setText(String.valueOf(wordCount));
                            countTopTv.setText(String.valueOf(wordCount));
                            allCountTopTv.setText("/" + wordCount);
                            allCountTv.setText("/" + wordCount);
                        } else {
                            countTv.setText(String.valueOf(etContent.getText().toString().length()));
                            countTopTv.setText(String.valueOf(etContent.getText().toString().length()));
                            allCountTopTv.setText("/" + wordCount);
                            allCountTv.setText("/" + wordCount);
                        }

                    } else {
                        countTv.setText("0");
                        countTopTv.setText("0");
                        allCountTopTv.setText("/" + wordCount);
                        allCountTv.setText("/" + wordCount);
                    }
                    break;
            }
        }
    };

    /**
     * 过滤除汉字数字字母以外的符号
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        // The class is negated, so every character outside ASCII letters, digits, CJK
        // U+4E00–U+9FA5, the listed punctuation, the space and newline is deleted. For example,
        // "ab@c" becomes "abc".
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5，。“”,%./<>?？!！ （）/\\n/();；‘：#:’《》…]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        // 删除不允许的字符
        return matcher.replaceAll("");
    }

    //检测去除间隔之外是否包含内容
    public boolean hasWords() {
        // Punctuation alone still counts as content: "。" returns true, while "#!1000ms#" alone
        // returns false.
        String s = returnStr();
        return s.replace("#!200ms#", "").replace("#!500ms#", "").replace("#!1000ms#", "")
                .replace("#!2000ms#", "").replace("#!2500ms#", "").length() > 0;
    }

    private String returnStr() {
        // Removes spaces and turns ASCII comma, period and question mark into full-width forms.
        // None of the marker strings contain these characters, so marker removal in hasWords is
        // unaffected.
        return etContent.getText().toString().replace(" ", "").replace(",", "，").replace(".", "。").replace("?", "？");
    }

}
