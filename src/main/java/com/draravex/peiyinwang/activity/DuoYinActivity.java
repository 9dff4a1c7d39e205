/*
 * Lets the user pick a reading for each multi-reading character of a text and stores the picks as
 * inline marks. showContent scans content and uses markEnd to skip marks already there. It puts a
 * clickable span on each character for which getYin finds more than one reading, and a tap opens
 * DialogDuoYin through showDuoYin. The dialog's answer is written back by setMark or setAllMark,
 * which replace content as a whole. showContent then rebuilds every span, because the inserted
 * marks shift the indices the old spans captured.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.bean.DuoYinBean;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogDuoYin;
import com.gyf.immersionbar.ImmersionBar;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 多音字
 * PeiYinActivity opens this screen with extra "content" (request 200). Every character that has
 * more than one reading (pinyin4j) is shown in blue; a tap opens DialogDuoYin with its readings.
 * "完成" returns result 201 with "duoyin_content", the text with the chosen readings marked.
 * <p>
 * Mark form, in the style of the pause marks ("#!200ms#"): the character is followed by
 * "#=" + pinyin + tone number + "#", e.g. "银行#=hang2#". The tone number is 1-5 (5 = neutral tone),
 * "ü" is written "u:" as pinyin4j does (e.g. "女#=nu:3#"). A character that already carries a mark
 * gets its mark replaced. Only characters PeiYinActivity's input filter keeps are used ('@' it drops).
 */
public class DuoYinActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private TextView tvContent;
    private TextView tvHint;
    /**
     * 当前文本（带读音标记）
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duo_yin);
        activity = this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();

        RelativeLayout layBack = findViewById(R.id.back_lay);
        TextView tvFinish = findViewById(R.id.duoyin_finish_tv);
        tvContent = findViewById(R.id.duoyin_content_tv);
        tvHint = findViewById(R.id.duoyin_hint_tv);

        layBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);

        // A missing extra leaves content as "", which shows no spans and the no-multi-reading
        // hint.
        String str = getIntent().getStringExtra("content");
        if (str != null) {
            content = str;
        }
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans set
        // in showContent.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        showContent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back finishes without setResult, so the caller receives RESULT_CANCELED and keeps
            // its own text.
            case R.id.back_lay:
                finish();
                break;
            case R.id.duoyin_finish_tv:
                Intent intent = new Intent();
                intent.putExtra("duoyin_content", content);
                setResult(201, intent);
                finish();
                break;
        }
    }

    /**
     * 显示文本，多音字可点击
     */
    private void showContent() {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        int count = 0;
        for (int i = 0; i < content.length(); i++) {
            // 标记（停顿、读音）原样显示，不可点击
            int end = markEnd(i);
            // i jumps to end - 1 because the loop adds one: for "#!200ms#" starting at 3, markEnd
            // gives 11, i becomes 10 and the scan resumes at 11, so the letters inside a mark
            // never get spans.
            if (end > 0) {
                i = end - 1;
                continue;
            }
            final char zi = content.charAt(i);
            // pinyin4j returns null for non-Chinese characters, which getYin turns into an empty
            // list, so letters, digits and punctuation are never clickable.
            final List<String> yin = getYin(zi);
            if (yin.size() > 1) {
                count++;
                final int index = i;
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        DuoYinBean bean = new DuoYinBean();
                        bean.setZi(String.valueOf(zi));
                        bean.setYin(yin);
                        showDuoYin(bean, index);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#3676FF"));
                        ds.setUnderlineText(false);
                    }
                }, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tvContent.setText(builder);
        if (count == 0) {
            tvHint.setText("文本中没有多音字");
        } else {
            tvHint.setText("点击蓝色文字设置读音");
        }
    }

    private void showDuoYin(final DuoYinBean bean, final int index) {
        final DialogDuoYin dialog = new DialogDuoYin(activity);
        dialog.showConfrim(bean);
        dialog.setOnClick(new DialogDuoYin.OnClick() {
            @Override
            public void onClick(String yinjie, String pinyin, String yindiao, boolean isCheck) {
                String reading;
                // Typed pinyin wins over a picked reading: spaces are removed and it is
                // lower-cased, so " Hang" with tone 2 becomes "hang2"; only letters and ':' pass,
                // which leaves room for the "u:" form.
                String self = pinyin == null ? "" : pinyin.replace(" ", "").toLowerCase();
                if (!TextUtils.isEmpty(self)) {
                    // 自定义拼音加音调
                    if (!self.matches("[a-z:]+")) {
                        ToastHelper.showCenterToast("请输入正确的拼音");
                        return;
                    }
                    reading = self + yindiao;
                } else if (!TextUtils.isEmpty(yinjie)) {
                    reading = yinjie;
                } else {
                    // With neither input the toast shows and the dialog stays open, since dismiss
                    // is not reached.
                    ToastHelper.showCenterToast("请选择读音");
                    return;
                }
                if (isCheck) {
                    setAllMark(bean.getZi().charAt(0), reading);
                } else {
                    content = setMark(content, index, reading);
                }
                dialog.dismiss();
                showContent();
            }
        });
    }

    /**
     * 同一个字全部标记
     */
    private void setAllMark(char zi, String reading) {
        // Works on a local copy and re-reads its length on each pass, because every setMark makes
        // it longer. Example: in "行行", marking the first gives "行#=hang2#行"; at i = 1 markEnd
        // skips the new mark, so the scan reaches the second 行 and does not mark the first one
        // twice.
        String str = content;
        for (int i = 0; i < str.length(); i++) {
            int end = markEnd(str, i);
            if (end > 0) {
                i = end - 1;
                continue;
            }
            if (str.charAt(i) == zi) {
                str = setMark(str, i, reading);
            }
        }
        content = str;
    }

    /**
     * Puts "#=reading#" right after the character at index, replacing a reading mark already there.
     */
    private String setMark(String str, int index, String reading) {
        // Example: "银行" with index 1 and "hang2" gives "银行#=hang2#"; on "银行#=xing2#" the old mark
        // runs from index 2 to 9, so end becomes 10 and the old mark is replaced instead of
        // stacked.
        String mark = "#=" + reading + "#";
        int start = index + 1;
        int end = start;
        if (str.startsWith("#=", start)) {
            int close = str.indexOf('#', start + 2);
            // Without a closing '#', end stays at start, so the new mark is inserted in front of
            // the unclosed text.
            if (close > 0) {
                end = close + 1;
            }
        }
        return str.substring(0, start) + mark + str.substring(end);
    }

    private int markEnd(int i) {
        return markEnd(content, i);
    }

    /**
     * When a mark ("#!...#" pause or "#=...#" reading) starts at i, returns the index after it,
     * otherwise -1.
     */
    private int markEnd(String str, int i) {
        // An opening with no closing '#' returns -1, so that '#' is treated as an ordinary,
        // non-clickable character.
        if (str.charAt(i) == '#' && (str.startsWith("#!", i) || str.startsWith("#=", i))) {
            int close = str.indexOf('#', i + 2);
            if (close > 0) {
                return close + 1;
            }
        }
        return -1;
    }

    /**
     * 一个字的全部读音（拼音加音调），来自 pinyin4j，去重
     */
    private List<String> getYin(char zi) {
        List<String> list = new ArrayList<>();
        String[] arr = PinyinHelper.toHanyuPinyinStringArray(zi);
        if (arr != null) {
            // The LinkedHashSet drops readings that pinyin4j lists more than once and keeps their
            // order, so a character whose entries collapse to one reading is not treated as
            // multi-reading.
            list.addAll(new LinkedHashSet<>(Arrays.asList(arr)));
        }
        return list;
    }
}
