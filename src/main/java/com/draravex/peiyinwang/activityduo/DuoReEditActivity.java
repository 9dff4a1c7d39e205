/*
 * Edits the text of one DuoTxtBean passed in under "data_edit" and returns it to the calling
 * activity. Every text change strips disallowed characters, then posts a message to mHandler,
 * which cuts the text to wordCount and refreshes both counter rows. Dialogs can clear the text or
 * insert pause markers at the cursor. Finishing with non-marker text writes it back into the bean
 * and returns it under "voice_model" with result code 101. EventBus keyboard events, subscribed
 * between onCreate and onDestroy, choose which counter row is shown.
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
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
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

/**多人合成编辑框*/
public class DuoReEditActivity  extends BaseActivity {

    /**
     * Set only in initView, to the text first shown in the editor; later edits do not update it.
     */
    String editContent;
    DuoTxtBean fromData;
    private Activity activity;
    private EditText etContent;
    TextView cleanTv,jiangeTv;
    TextView countTv,allCountTv,countTopTv,allCountTopTv;

    private TextView cleanTopTv,jiangeTopTv;

    /**
     * The default of 5000 applies only when no bean arrives; initView replaces it otherwise.
     */
    private int wordCount=5000;//总字数限制5000
    private LinearLayout blayEditCount,tlayEditCount;

    /**
     * Count passed in under "data_count", 0 if absent; initView combines it with
     * content_yuancount, the length of the bean's original text, to get the limit.
     */
    int yuan_count;
    /*+===原文字数===*/
    int content_yuancount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; the subscriber uses views that initView assigns.
        EventBus.getDefault().register(this);//订阅
        setContentView(R.layout.activity_duo_reedit);
        activity=this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        // May be null, in which case the editor starts empty with the 5000 limit.
        fromData = (DuoTxtBean) getIntent().getSerializableExtra("data_edit");
        yuan_count = getIntent().getIntExtra("data_count",0);
        if(fromData!=null){
            LogUtil.log("数据"+fromData.getPosition());
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView(){
        TextView finishTv = (TextView) findViewById(R.id.duo_inputfinish_lay);
        RelativeLayout backLay = (RelativeLayout) findViewById(R.id.back_lay);
        etContent= (EditText) findViewById(R.id.duo_synth_edit);
        cleanTv= (TextView) findViewById(R.id.edit_clean_tv);
        jiangeTv= (TextView) findViewById(R.id.edit_jiange_tv);
        cleanTopTv= (TextView) findViewById(R.id.edit_topclean_tv);
        jiangeTopTv= (TextView) findViewById(R.id.edit_topjiange_tv);
        countTv= (TextView) findViewById(R.id.editcount_tv);
        allCountTv= (TextView) findViewById(R.id.word_limit_tv);
        countTopTv= (TextView) findViewById(R.id.editcount_toptv1);
        allCountTopTv= (TextView) findViewById(R.id.word_limit_toptv1);
        blayEditCount= (LinearLayout) findViewById(R.id.count_bottomedit_lay);
        tlayEditCount= (LinearLayout) findViewById(R.id.count_topedit_lay);
        finishTv.setOnClickListener(click);
        jiangeTv.setOnClickListener(click);
        backLay.setOnClickListener(click);
        jiangeTopTv.setOnClickListener(click);
        cleanTopTv.setOnClickListener(click);
        cleanTv.setOnClickListener(click);
        // The watcher is attached before the initial setText calls, so the incoming text is
        // filtered and counted too.
        controlContent();
        if(fromData!=null){
            content_yuancount=fromData.getPy_text().length();
            // Example: words_up 1000, data_count 300 and a 120-character text give 1000 - 300 +
            // 120 = 820.
            wordCount=fromData.getWords_up()-yuan_count+content_yuancount;
            etContent.setText(fromData.getPy_text());
            allCountTopTv.setText("/"+wordCount);
            allCountTv.setText("/"+wordCount);

            if(TextUtils.isEmpty(fromData.getPy_text())){
                countTv.setText("0");
                countTopTv.setText("0");
            }else if(fromData.getPy_text().length()>wordCount){//字数大于上限
                // Keeps only the first wordCount characters; each setText here triggers the
                // watcher again.
                editContent=fromData.getPy_text().substring(0,wordCount);
                etContent.setText(editContent);
                countTv.setText(String.valueOf(wordCount));
                countTopTv.setText(String.valueOf(wordCount));
                etContent.setSelection(etContent.getText().length());
            }else{
                etContent.setText(fromData.getPy_text());
                editContent=fromData.getPy_text();
                countTv.setText(String.valueOf(editContent.length()));
                countTopTv.setText(String.valueOf(editContent.length()));
                etContent.setSelection(etContent.getText().length());
            }

            etContent.setFocusable(true);
            etContent.setFocusableInTouchMode(true);
            etContent.requestFocus();
        }
    }

    View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.duo_inputfinish_lay:
                    // hasWords additionally removes the pause markers, so text made only of
                    // markers gets the same toast.
                    if(TextUtils.isEmpty(etContent.getText().toString().replace(" ",""))) {
                        ToastHelper.showCenterToast("最少输入1个字哦");
                    }
                    else if (!hasWords()){
                        ToastHelper.showCenterToast("最少输入1个字哦");
                    }
                    else{
                        if(fromData!=null){
                            fromData.setPy_text(etContent.getText().toString());
                        }
                        // The intent only carries the bean back through setResult; its target
                        // class is not started. A null fromData is put as a null extra.
                        Intent intent = new Intent(activity, DuoRenReEditActivity.class);
                        intent.putExtra("voice_model",fromData);
                        setResult(101,intent);
                        finish();
                    }
                    break;

                case R.id.back_lay://返回
                    // Leaves without setResult, so the edits are not sent back.
                    finish();
                    break;

                case R.id.edit_clean_tv://清空
                case R.id.edit_topclean_tv://清空
                    // Whitespace-only text is not offered for clearing; the confirmed clear fires
                    // the watcher, which resets the counters to 0.
                    if(!TextUtils.isEmpty(etContent.getText().toString().replace(" ","")))
                        cleanTxt();
                    break;

                case R.id.edit_jiange_tv://间隔
                case R.id.edit_topjiange_tv://间隔
                    showSetDialog();
                    break;


            }
        }
    };

    private void cleanTxt() {
        DialogCleanTxt dialogCleanTxt=new DialogCleanTxt(activity);
        dialogCleanTxt.showConfrim();
        dialogCleanTxt.setOnClick(new DialogCleanTxt.OnClick() {
            @Override
            public void onClick() {
                etContent.setText("");
            }
        });
    }

    private void showSetDialog(){
        DialogGeSu dialogGeSu = new DialogGeSu(activity);
        dialogGeSu.showVoiceSet();
        dialogGeSu.setOnClick(new DialogGeSu.OnClick() {
            @Override
            public void onClick(int code) {
                // Codes 0 to 4 map to the five markers that hasWords recognises; any other code
                // leaves gesu empty and inserts nothing.
                String gesu="";
                if(code==0){
                    gesu="#!200ms#";
                }else if(code==1){
                    gesu="#!500ms#";
                }else if(code==2){
                    gesu="#!1000ms#";
                }else if(code==3){
                    gesu="#!2000ms#";
                }else if(code==4){
                    gesu="#!2500ms#";
                }

                if(!TextUtils.isEmpty(gesu))setEditContent(gesu);
            }
        });
    }

    /**插入间隔*/
    private void setEditContent(String content){
        // When nothing is focused this is -1, and a cursor at the end equals the length; both
        // cases append instead of inserting.
        int selectPos = etContent.getSelectionStart();
        Editable editable = etContent.getEditableText();
        if (selectPos >= 0 && selectPos < editable.length()) {
            editable.insert(selectPos, content);
        } else {
            editable.append(content);
        }
    }

    /**
     * Created on the main thread, so messages run there after the current text change finishes.
     * Truncating calls setText, which posts another message; that pass finds the text within the
     * limit and only updates the counters.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                if(!TextUtils.isEmpty(etContent.getText().toString())){
                    if(etContent.getText().toString().length()>wordCount){
                        ToastHelper.showCenterToast("输入内容不能超过"+wordCount+"字");
                        // Example: limit 820 and 830 characters after a paste leave characters 0
                        // to 819 and put the cursor at 820.
                        String countContent=etContent.getText().toString().substring(0,wordCount);
                        etContent.setText(countContent);
                        etContent.setSelection(wordCount);
                        countTv.setText(String.valueOf(wordCount));
                        countTopTv.setText(String.valueOf(wordCount));
                        allCountTopTv.setText("/"+wordCount);
                        allCountTv.setText("/"+wordCount);
                    }else{
                        countTv.setText(String.valueOf(etContent.getText().toString().length()));
                        countTopTv.setText(String.valueOf(etContent.getText().toString().length()));
                        allCountTopTv.setText("/"+wordCount);
                        allCountTv.setText("/"+wordCount);
                    }
                }else{
                    countTv.setText("0");
                    countTopTv.setText("0");
                    allCountTopTv.setText("/"+wordCount);
                    allCountTv.setText("/"+wordCount);
                }

            }
        }
    };

    private void controlContent(){
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole text rather than the changed range. Replacing it re-enters this
                // method, and that nested pass finds nothing left to filter.
                String str = etContent.getText().toString();
                String str2 = stringFilter(str.toString());
                if(!str.equals(str2)){
                    etContent.setText(str2);
                    // The cursor moves to the end whenever characters were removed, wherever the
                    // edit happened.
                    etContent.setSelection(str2.length());
                    // Both branches post the same message, so the counters refresh after every
                    // change.
                    mHandler.sendEmptyMessage(1);
                }else{
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public String stringFilter(String str) throws PatternSyntaxException {
        // Anything outside the class is deleted: ASCII letters and digits, CJK characters from
        // U+4E00 to U+9FA5, space, newline, and the listed ASCII and full-width punctuation. The
        // pause markers use only allowed characters, so they survive filtering. The pattern is
        // recompiled on every call.
        String regg="[^a-zA-Z0-9\u4E00-\u9FA5，。“”,%./<>?？!！ （）/\\n/();；‘：#:’《》…]";
        Pattern p = Pattern.compile(regg);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    private String returnStr() {
        // Spaces are removed and ASCII ',', '.', '?' become full-width forms; in this class the
        // result is only used for the non-empty check in hasWords.
        String s=etContent.getText().toString().replace(" ", "");
        //半角转全角
        return s.replace(",", "，").replace(".", "。").replace("?", "？");
    }

    //是否有文字
    public boolean hasWords(){
        // Example: "#!500ms# " loses its space in returnStr, then its marker here, leaving "" and
        // false.
        boolean isHave=false;
        String str = returnStr();
        str = str.replace("#!200ms#", "");
        str = str.replace("#!500ms#", "");
        str = str.replace("#!1000ms#", "");
        str = str.replace("#!2000ms#", "");
        str = str.replace("#!2500ms#", "");
        if(str.length()>0)isHave=true;
        return  isHave;
    }

    //判断事件
    @Subscribe(threadMode = ThreadMode. MAIN)
    public  void  onEventMainThread(KeyboardVisibleEvent event) {
        // While the keyboard is up, the top counter row replaces the bottom one and the bottom
        // padding becomes 20dp. The other paddings are 30 raw pixels, not dp.
        if (event.isVisible) {
            etContent.setPadding(30,30,30,DensityUtil.dip2px(activity,20));
            tlayEditCount.setVisibility(View.VISIBLE);
            blayEditCount.setVisibility(View.GONE);
        }else{
            etContent.setPadding(30,30,30,30);
            tlayEditCount.setVisibility(View.GONE);
            blayEditCount.setVisibility(View.VISIBLE);
        }
    }
}
