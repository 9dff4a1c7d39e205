/*
 * Runs the dubbing screen: the user edits text, chooses a voice, an emotion, background music and
 * voice settings, sends the text to a synthesis service and plays the returned audio. onCreate
 * binds the views, restores text from the intent or the cached draft, and picks the voice from the
 * intent bean, the stored SetVoiceBean or a server default. Every text edit is filtered and then
 * posted to mHandler, which updates the counters, caches the draft and recolours the sync buttons.
 * synthFinal records the text, voice and emotion it sent in firstContent, firstVoiceId and
 * firstQingxu, and later edits are compared against these together with the isChange flag. One
 * MediaPlayer field is shared by playback of synthesized audio and by emotion previews.
 */
package com.draravex.peiyinwang.activitymain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.AudioFormatActivity;
import com.draravex.peiyinwang.activity.BgMusicActivity;
import com.draravex.peiyinwang.activity.DuoYinActivity;
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.PeiYinLogActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activity.VoiceTypeActivity;
import com.draravex.peiyinwang.adapter.QingxuMainAdapter;
import com.draravex.peiyinwang.base.MyFileProvider;
import com.draravex.peiyinwang.bean.BgMusicBean;
import com.draravex.peiyinwang.bean.DefVoiceBean;
import com.draravex.peiyinwang.bean.OneVoiceBean;
import com.draravex.peiyinwang.bean.PayBean;
import com.draravex.peiyinwang.bean.QingXuBean;
import com.draravex.peiyinwang.bean.SetVoiceBean;
import com.draravex.peiyinwang.bean.UpdateBean;
import com.draravex.peiyinwang.bean.VipBean;
import com.draravex.peiyinwang.download.DownloadAppUtil;
import com.draravex.peiyinwang.download.DownloadListener;
import com.draravex.peiyinwang.listener.KeyboardVisibleEvent;
import com.draravex.peiyinwang.utils.JihuoUtil;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.baseutil.UserInfoSp;
import com.draravex.peiyinwang.utils.dialogutil.DialogCleanTxt;
import com.draravex.peiyinwang.utils.dialogutil.DialogGeSu;
import com.draravex.peiyinwang.utils.dialogutil.DialogPeiYinWarn;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.dialogutil.DialogSyncVipWarn;
import com.draravex.peiyinwang.utils.dialogutil.DialogVoiceLoad;
import com.draravex.peiyinwang.utils.dialogutil.DialogVoiceSet;
import com.draravex.peiyinwang.utils.dialogutil.DialogVoiceSuf;
import com.draravex.peiyinwang.utils.dialogutil.DialogXuFeiWarn;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManager;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.utils.permission.PermissionAsk;
import com.draravex.peiyinwang.utils.screenutil.DensityUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PeiYinActivity extends BaseActivity {
    /**
     * Static handle to the live instance, set in onCreate; onDestroy clears it only while it still
     * points at this instance, so an older instance being destroyed never clears a newer one.
     */
    public static PeiYinActivity is;
    private Activity activity;
    /**
     * True when a setting, emotion, voice or background music differs from what the last synthesis
     * used; it lets the re-sync button work on unchanged text and sets its colour, and synthFinal
     * resets it.
     */
    private boolean isChange;
    DialogSwitchLoading ceshiLoad;
    private ImageView ivSave;
    /**
     * Favourite state of the current voice, mirrored by the ivSave icon; the click flips it
     * locally before saveVoice is sent, and getIsSave overwrites it with the server's answer.
     */
    private boolean isSave;
    /**
     * The bottom and top counter rows hold the same counts; onEventMainThread shows one or the
     * other depending on keyboard visibility.
     */
    private LinearLayout blayEditCount;
    private LinearLayout tlayEditCount;
    Dialog dialogs;
    QingXuBean xuBean;
    /**
     * Voice passed in the "voice_model" extra; when it is non-null, setDef takes every voice
     * parameter and any content from it instead of from stored settings.
     */
    private OneVoiceBean comeBean;
    /**
     * Text passed in the "et_content" extra; setContent prefers it over the cached draft and over
     * text already in the box.
     */
    private String tiquContent;
    RelativeLayout qingxuBg;
    private TextView updateTitle;
    private TextView mPro;
    private ProgressBar mProgress;
    /**
     * Set once update info has arrived and cleared when a download starts, so repeated taps on the
     * progress text cannot start a second download; a failed download sets it back.
     */
    private boolean isDown;
    private String Update_URL;
    private TextView tvtCount;
    private LinearLayout barLay;
    /**
     * Maximum characters for the current voice; starts at 5000 and is replaced by the voice's
     * words_up. Every truncation in this class keeps substring(0, wordCount).
     */
    private int wordCount = 5000;
    private RecyclerView qingxuView;
    LinearLayoutManager qingxuManager;
    RelativeLayout downLay;
    private EditText etContent;
    private TextView tvCount, tvVoiceName, tvBgMusic,tvDesc;
    private String defPerson, defImage, defDesc;
    /**
     * Current voice parameters, kept as strings because they go straight into the request map;
     * these initial values match the fallback that getDefValue applies when the server returns no
     * default.
     */
    String yuSu = "0";
    String name = "思诚";
    String voiceID = "004";
    String yuDiao = "0";
    String volume = "100";
    /**
     * Snapshots taken in synthFinal; the handler, the emotion click and onActivityResult compare
     * the current voice and emotion against them to decide whether re-sync should be offered.
     */
    String firstVoiceId = "004";
    String firstQingxu = "";
    String bgVolume = "5";
    String imgPath = "https://assets.example/peiyin_doudi/peiyinyuan/ali/sicheng.png";
    String descfinal = "声音嘹亮，慷慨激昂";
    /**
     * ID of the chosen background music; empty means none, and it is sent unchanged as id_bgm.
     */
    private String bgID = "";
    TextView tvReSync;
    RelativeLayout reSyncLay;
    /**
     * Message 1 refreshes counters, the draft cache and button colours after a text change; any
     * other message plays playPath, and synthesis success sends 2. The handler is created on the
     * main thread, so messages run there after the current callback returns.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                //编辑框有内容时更新合成按钮和字数
                if (!TextUtils.isEmpty(etContent.getText().toString())) {
                    // hasWords drops spaces and pause markers first, so text made only of markers
                    // keeps the sync button grey.
                    if (hasWords()) {
                        //有字，没字不能合成
                        tvSync.setBackgroundResource(R.drawable.lay_blue6_bj);
                    } else {
                        tvSync.setBackgroundResource(R.drawable.lay_gray6_solid);
                    }
                    // Example: with wordCount 5000, a paste that brings the length to 5003 shows
                    // the toast, keeps the first 5000 characters, puts the cursor at 5000 and
                    // shows 5000 in both counters. The setText call fires the watcher again, and
                    // that second message takes the else branch because the length is now equal.
                    if (etContent.getText().toString().length() > wordCount) {
                        ToastHelper.showCenterToast("输入内容不能超过" + wordCount + "字");
                        String content = etContent.getText().toString().substring(0, wordCount);
                        etContent.setText(content);
                        SharePManager.setCACHED_EDIT_CONTENT(content);
                        etContent.setSelection(wordCount);
                        tvCount.setText(String.valueOf(wordCount));
                        tvtCount.setText(String.valueOf(wordCount));
                        tvLimit1.setText("/" + wordCount);
                        tvLimit.setText("/" + wordCount);
                    } else {
                        SharePManager.setCACHED_EDIT_CONTENT(etContent.getText().toString());
                        tvCount.setText(String.valueOf(etContent.getText().toString().length()));
                        tvtCount.setText(String.valueOf(etContent.getText().toString().length()));
                        tvLimit1.setText("/" + wordCount);
                        tvLimit.setText("/" + wordCount);
                    }
                    //已合成过时，根据内容和语音是否变化设置重新合成按钮
                    if (tvSync.getVisibility() == View.GONE) {
                        if (firstVoiceId.equals(voiceID)) {
                            if (!firstContent.equals(etContent.getText().toString())) {
                                reSyncLay.setBackgroundResource(R.drawable.lay_blue6_bj);
                            } else {
                                reSyncLay.setBackgroundResource(R.drawable.lay_gray6_solid);
                            }
                        } else {
                            //如果语音发生改变时。合成按钮要变蓝
                            reSyncLay.setBackgroundResource(R.drawable.lay_blue6_bj);
                        }
                    }
                } else {
                    // Empty text resets the counters, clears the cached draft and, if a result was
                    // showing, goes back to the first layout: the sync button is shown and the
                    // player bar and download row are hidden.
                    tvSync.setBackgroundResource(R.drawable.lay_gray6_solid);
                    tvCount.setText("0");
                    tvtCount.setText("0");
                    tvLimit1.setText("/" + wordCount);
                    tvLimit.setText("/" + wordCount);
                    SharePManager.setCACHED_EDIT_CONTENT("");
                    //没有内容时恢复显示合成按钮
                    if (tvSync.getVisibility() == View.GONE) {
                        tvSync.setVisibility(View.VISIBLE);
                        barLay.setVisibility(View.GONE);
                        reDownLay.setVisibility(View.GONE);
                    }
                }
            } else {
                // Reached by message 2 from the synthesis success callback, after playPath has
                // been set.
                play(playPath);
            }
        }
    };
    /**
     * Text as last synthesized or as first loaded by setContent or setInfo; a re-sync click with
     * text equal to this and isChange false is refused.
     */
    private String firstContent = "";
    private ImageView ivPerson;
    private TextView tvSync, tvTime, tvTotalTime;
    private SeekBar proBar;
    private LinearLayout reDownLay;
    private ImageView ivPlay;
    /**
     * Link returned by the synthesis call; it is passed on as py_link when downloading, and
     * playPath is this value with ".mp3" appended.
     */
    private String synthPath = "";
    private MediaPlayer mediaPlayer;
    private Handler handler = new Handler();
    private String playPath;
    /**
     * While the player is playing, this reads duration and position in milliseconds, converts them
     * to whole seconds for the SeekBar and updates both labels, then reposts itself after 200 ms.
     * It stops reposting once playback pauses, so every resume must post it again. Example: a
     * duration of 65400 ms gives totalTime 65 and the label "/1:05".
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    long sbs = mediaPlayer.getDuration();
                    totalTime = (int) sbs / 1000;
                    proBar.setMax(totalTime);

                    setTime(tvTotalTime, totalTime);
                    int sb = mediaPlayer.getCurrentPosition();
                    proBar.setProgress(sb / 1000);
                    tvTime.setText(time(sb));
                    ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
                    handler.postDelayed(runnable, 200);
                }
            }
        }
    };
    /**
     * Duration in whole seconds; it is also the SeekBar maximum, so SeekBar progress is measured
     * in seconds.
     */
    private int totalTime;
    private TextView tvLimit, tvLimit1;
    private String qingxu_uuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this screen is shown; the EventBus registration on the next
        // line is needed for onEventMainThread and is undone in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_peiyin);
        activity = this;
        PeiYinActivity.is = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();


        // Order matters: initView must come first because the others use its views. setContent
        // truncates with the initial wordCount of 5000 before setDef replaces it. controlContent
        // attaches the watcher last, so the setText calls made during setup never reach mHandler.
        comeBean = (OneVoiceBean) getIntent().getSerializableExtra("voice_model");
        tiquContent = getIntent().getStringExtra("et_content");
        initView();
        setContent();
        setHLayoutManager();
        setDef();
        setUpdate();
        controlContent();
    }

    private void initView() {
        TextView jubaoTv = findViewById(R.id.main_jubao_tv);
        RelativeLayout logLay = findViewById(R.id.log_lay);
        qingxuBg = findViewById(R.id.qingxu_lay_bg);
        tlayEditCount = findViewById(R.id.count_topedit_lay);
        blayEditCount = findViewById(R.id.count_edit_lay);
        etContent = findViewById(R.id.one_synth_edit);
        tvCount = findViewById(R.id.editcount_voice_tv);
        tvVoiceName = findViewById(R.id.sync_personname_tv);
        qingxuView = findViewById(R.id.qingxu_choose_view);
        TextView tvPerson = findViewById(R.id.change_person_tv);
        RelativeLayout bgMusicLay = findViewById(R.id.bg_music_lay);
        tvBgMusic = findViewById(R.id.bg_music_tv);
        tvDesc = findViewById(R.id.sync_desc_tv);
        tvtCount = findViewById(R.id.editcount_voice_toptv);
        TextView tvClean = findViewById(R.id.edit_clean_tv);
        TextView tvJiange = findViewById(R.id.edit_jiange_tv);
        TextView tvDuoYin = findViewById(R.id.edit_duoyin_tv);
        TextView tvTopDuoYin = findViewById(R.id.edit_topduoyin_tv);
        TextView tvTopClean = findViewById(R.id.edit_topclean_tv);

        TextView tvTopJian = findViewById(R.id.edit_topjiange_tv);
        proBar = findViewById(R.id.one_seekBar);
        tvSync = findViewById(R.id.tv_sync_voice);
        tvTime = findViewById(R.id.tv_seekbar_time);
        tvTotalTime = findViewById(R.id.tv_totaltime);
        barLay = findViewById(R.id.play_progress_lay);
        reDownLay = findViewById(R.id.down_resync_lay);

        ivPlay = findViewById(R.id.play_pause_iv);
        downLay = findViewById(R.id.down_peiyin_lay);
        reSyncLay = findViewById(R.id.sync_voice_lay);
        tvReSync = findViewById(R.id.tv_re_sync);
        RelativeLayout setVoiceLay = findViewById(R.id.lay_set_voice);
        tvLimit = findViewById(R.id.word_limit_tv);
        tvLimit1 = findViewById(R.id.word_limit_tv1);
        ivPerson = findViewById(R.id.iv_voice_image);
        ivSave = findViewById(R.id.save_voice_iv);
        // Every clickable view here shares the one listener, which dispatches on view ID; the exit
        // dialog buttons and the update progress text use it too.
        tvSync.setOnClickListener(click);
        reSyncLay.setOnClickListener(click);
        downLay.setOnClickListener(click);
        ivPlay.setOnClickListener(click);
        tvJiange.setOnClickListener(click);
        tvClean.setOnClickListener(click);
        tvPerson.setOnClickListener(click);
        tvTopClean.setOnClickListener(click);
        tvTopJian.setOnClickListener(click);
        setVoiceLay.setOnClickListener(click);
        bgMusicLay.setOnClickListener(click);
        ivSave.setOnClickListener(click);
        tvDuoYin.setOnClickListener(click);
        tvTopDuoYin.setOnClickListener(click);

        RadioGroup mainRg = findViewById(R.id.tabs_rgs);
        logLay.setOnClickListener(click);
        jubaoTv.setOnClickListener(click);

        RadioButton rbMain1 = findViewById(R.id.tab_rb_bs);
        RadioButton rbMain3 = findViewById(R.id.tab_rb_cs);
        // When the channel string equals this value, the tool and creation-center tabs are hidden.
        if ("huawei".equals(getString(R.string.youmeng_channel))) {
            rbMain1.setVisibility(View.GONE);

            rbMain3.setVisibility(View.GONE);
        }
        // Each tab opens its screen through toIntent, which adds the voice_uuid extra, then
        // finishes this screen and passes 0, 0 so no transition animation plays.
        mainRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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

                    case R.id.tab_rb_ds://我的
                        toIntent(MyActivity.class);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                }
            }
        });
    }

    /**
     * Fetches the emotion list for a voice ID. A non-empty list is shown and bound through
     * setQingxuData; an empty list or an error hides the emotion row; onStatus does nothing. Each
     * request method sets the base URL on the shared RetrofitManagers instance just before
     * building its call.
     */
    private void getQingxu(String ID) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", ID);
        map.put("versions", getString(R.string.update_version));
        RxManager manager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://tengxun.app.example/peiyin_qn/");
        manager.addObserver(instance.doRequest(instance.getRequestService().getQingXu(map), new RxObserverListener<List<QingXuBean>>() {

            @Override
            public void onSuccess(List<QingXuBean> bean) {

                if (bean != null && !bean.isEmpty()) {
                    mQingxuDatas = bean;
                    qingxuView.setVisibility(View.VISIBLE);
                    qingxuBg.setVisibility(View.VISIBLE);
                    setQingxuData();
                } else {
                    qingxuView.setVisibility(View.GONE);
                    qingxuBg.setVisibility(View.GONE);

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                qingxuView.setVisibility(View.GONE);
                qingxuBg.setVisibility(View.GONE);
            }

            @Override
            public void onStatus(ErrorBean bean) {

            }
        }));
    }

    /**
     * Last emotion list fetched; adapter positions index directly into it.
     */
    List<QingXuBean> mQingxuDatas;

    private void setHLayoutManager() {
        // Horizontal emotion row with nested scrolling off and a fixed size; setFocusable(false)
        // keeps the row from taking focus from the edit box.
        qingxuManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        qingxuView.setLayoutManager(qingxuManager);
        qingxuView.setNestedScrollingEnabled(false);
        qingxuView.setHasFixedSize(true);
        qingxuView.setFocusable(false);
    }

    /**
     * Name of the current emotion, sent as qingxu_name. An empty value means none has been chosen,
     * so setQingxuData selects the first item.
     */
    private String defQingxu;

    /**
     * Builds a new adapter on each fetch. With no current emotion it selects index 0; otherwise
     * getIndex finds the emotion by name and the list scrolls to it. Example: for the list [A, B,
     * C], a current emotion "C" selects index 2, while a name not in the list selects 0 and the
     * current emotion becomes "A". The list is never empty here because getQingxu calls this only
     * for a non-empty result.
     */
    private void setQingxuData() {

        QingxuMainAdapter fixedAdapter = new QingxuMainAdapter(activity, mQingxuDatas);
        qingxuView.setAdapter(fixedAdapter);
        if (TextUtils.isEmpty(defQingxu)) {
            fixedAdapter.setSelect(0);
            fixedAdapter.notifyDataSetChanged();
            xuBean = mQingxuDatas.get(0);
            defQingxu = xuBean.getQingxu_name();
        } else {
            int position = getIndex();
            moveToPosition(qingxuManager, qingxuView, position);
            fixedAdapter.setSelect(position);
            fixedAdapter.notifyDataSetChanged();
            xuBean = mQingxuDatas.get(position);
            defQingxu = xuBean.getQingxu_name();
        }

        // A tap selects the item, shows the toast only when the emotion name actually changes,
        // recomputes isChange against firstQingxu and, if the item has a listen URL, stores the
        // voice and emotion IDs and previews it through playQingxu.
        fixedAdapter.setOnItemClick(new QingxuMainAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                fixedAdapter.setSelect(position);
                fixedAdapter.notifyDataSetChanged();
                xuBean = mQingxuDatas.get(position);

                if (!defQingxu.equals(xuBean.getQingxu_name())) {
                    ToastHelper.showCenterToast("情绪已切换，请点击重新生成配音");
                    defQingxu = xuBean.getQingxu_name();
                }

                // isChange is replaced here by the emotion comparison alone, so an earlier setting
                // or music change no longer counts once an emotion is tapped.
                isChange = !firstQingxu.equals(defQingxu);
                if (isChange) {
                    barLay.setVisibility(View.GONE);
                    reSyncLay.setBackgroundResource(R.drawable.lay_blue6_bj);
                } else {
                    reSyncLay.setBackgroundResource(R.drawable.lay_gray6_solid);
                }
                if (xuBean != null) {
                    if (!TextUtils.isEmpty(xuBean.getUrl_listen())) {
                        SharePManager.setUSE_VOICE_UUID(xuBean.getId_peiyin());
                        SharePManager.setUSE_QINGXU_UUID(xuBean.getQingxu_name());
                        playQingxu(xuBean.getUrl_listen(), xuBean.getUuid());
                    } else {
                        ToastHelper.showToast("音频链接数据为空");
                    }
                }
            }
        });
    }

    //获取默认情绪的索引
    private int getIndex() {
        // Linear search by emotion name that returns the first match; it falls back to 0 when the
        // list is null or empty or no name matches.
        if (mQingxuDatas != null && !mQingxuDatas.isEmpty()) {
            for (int i = 0; i < mQingxuDatas.size(); i++) {
                if (defQingxu.equals(mQingxuDatas.get(i).getQingxu_name())) {
                    return i;
                }
            }
        }
        return 0;
    }

    //首次进入默认显示样式
    private void setDef() {
        // Chooses the starting voice. Without an intent bean it uses the stored SetVoiceBean when
        // that bean has an image path, and otherwise asks the server through getDefValue. With an
        // intent bean it copies every parameter, truncates and shows the bean's content, persists
        // the voice and sets the favourite icon from is_shoucang. The emotion row stays hidden
        // until getQingxu returns a list.
        if (comeBean == null) {
            qingxuBg.setVisibility(View.GONE);
            qingxuView.setVisibility(View.GONE);
            // UserInfoSp keeps the current voice as a SetVoiceBean; a bean with an empty image
            // path is treated the same as no saved voice.
            SetVoiceBean bean = UserInfoSp.getObject(activity, SetVoiceBean.class);
            if (bean == null) {
                getDefValue();
            } else {
                if (TextUtils.isEmpty(bean.getImg_path())) {
                    getDefValue();
                } else {
                    imgPath = bean.getImg_path();
                    defImage = bean.getImg_path();
                    wordCount = bean.getWord_count();
                    descfinal = bean.getDesc();
                    defDesc = descfinal;
                    volume = bean.getVolume();
                    bgVolume = bean.getBgVolume();
                    voiceID = bean.getVoiceId();
                    yuDiao = bean.getYudiao();
                    name = bean.getName();
                    defPerson = name;
                    yuSu = bean.getYusu();
                    // Cleared so that setQingxuData selects the first emotion of the stored voice.
                    defQingxu = "";
                    ImageUtil.loadImg(activity, defImage, ivPerson);
                    tvDesc.setText(defDesc);
                    tvVoiceName.setText(defPerson);
                    getQingxu(voiceID);
                    SharePManager.setUSE_VOICE_UUID(voiceID);
                    getIsSave();
                }
            }
        } else {
            // wordCount is replaced by the bean's words_up before truncation, so the cut below
            // uses the new voice's limit; bgVolume is reset to "5" instead of being taken from the
            // bean.
            defQingxu = comeBean.getName_qingxu();
            wordCount = comeBean.getWords_up();
            voiceID = comeBean.getId_peiyin_yuan();
            name = comeBean.getName_dubber();
            imgPath = comeBean.getImg_dubber();
            yuDiao = comeBean.getPitch_rate();
            yuSu = comeBean.getSpeech_rate();
            descfinal = comeBean.getDesc_dubber();
            volume = comeBean.getVolume();
            bgVolume = "5";
            getQingxu(voiceID);
            if (!TextUtils.isEmpty(comeBean.getContent())) {
                // Example: with words_up 300 and 320 characters of content, the box gets the first
                // 300 characters, the cursor goes to 300 and both counters show 300.
                etContent.setText("");
                //设置字符截取
                if (comeBean.getContent().length() > wordCount) {
                    etContent.setText(comeBean.getContent().substring(0, wordCount));
                    etContent.setSelection(wordCount);
                    tvCount.setText(String.valueOf(wordCount));
                    tvtCount.setText(String.valueOf(wordCount));
                } else {
                    etContent.setText(comeBean.getContent());
                    etContent.setSelection(comeBean.getContent().length());
                    tvCount.setText(String.valueOf(comeBean.getContent().length()));
                    tvtCount.setText(String.valueOf(comeBean.getContent().length()));
                }
                tvSync.setBackgroundResource(R.drawable.lay_blue6_bj);
            }

            // Persists the intent voice so the settings dialog and the voice picker result compare
            // against it; replay is not set on this bean.
            SharePManager.setUSE_VOICE_UUID(voiceID);
            SharePManager.setUSE_QINGXU_UUID(defQingxu);
            SetVoiceBean bean = new SetVoiceBean();
            bean.setVoiceId(voiceID);
            bean.setVolume(volume);
            bean.setYudiao(yuDiao);
            bean.setYusu(yuSu);
            bean.setBgVolume(bgVolume);
            bean.setDesc(descfinal);
            bean.setImg_path(imgPath);
            bean.setName(name);
            bean.setWord_count(wordCount);
            UserInfoSp.putObject(activity, bean);
            ImageUtil.loadImg(activity, comeBean.getImg_dubber(), ivPerson);
            tvDesc.setText(comeBean.getDesc_dubber());
            tvVoiceName.setText(comeBean.getName_dubber());
            if (comeBean.getIs_shoucang() == 1) {
                isSave = true;
                ivSave.setImageResource(R.mipmap.ic_save_select);
            } else {
                isSave = false;
                ivSave.setImageResource(R.mipmap.ic_save_normal);
            }
        }
        // Limit labels are written with the wordCount known at this point; when getDefValue
        // answers later it changes wordCount but does not rewrite these labels.
        tvLimit1.setText("/" + wordCount);
        tvLimit.setText("/" + wordCount);
    }

    /**
     * n is an adapter position and n - firstItem turns it into an index among the visible
     * children; for example, firstItem 3 and n 5 give child index 2. Positions before or after the
     * visible range use scrollToPosition.
     */
    private void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    //设置文本和提取内容
    private void setContent() {

        // Priority when the box is empty: extracted text first, through setInfo, then the cached
        // draft truncated to wordCount, and otherwise a grey sync button. When the box already has
        // text, extracted text replaces it. The cached-draft and setInfo paths also set
        // firstContent, so a re-sync right away compares against the loaded text.
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            if (!TextUtils.isEmpty(SharePManager.getCACHED_EDIT_CONTENT())) {
                if (null != etContent) {
                    if (TextUtils.isEmpty(tiquContent)) {
                        if (SharePManager.getCACHED_EDIT_CONTENT().length() > wordCount) {
                            etContent.setText(SharePManager.getCACHED_EDIT_CONTENT().substring(0, wordCount));
                            firstContent = SharePManager.getCACHED_EDIT_CONTENT().substring(0, wordCount);
                            tvCount.setText(String.valueOf(wordCount));
                            tvtCount.setText(String.valueOf(wordCount));
                            etContent.setSelection(wordCount);
                        } else {
                            etContent.setText(SharePManager.getCACHED_EDIT_CONTENT());
                            firstContent = SharePManager.getCACHED_EDIT_CONTENT();
                            tvCount.setText(String.valueOf(SharePManager.getCACHED_EDIT_CONTENT().length()));
                            tvtCount.setText(String.valueOf(SharePManager.getCACHED_EDIT_CONTENT().length()));
                            etContent.setSelection(SharePManager.getCACHED_EDIT_CONTENT().length());
                        }
                        tvSync.setBackgroundResource(R.drawable.lay_blue6_bj);
                    } else {
                        //有提取内容时优先使用提取内容
                        setInfo();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(tiquContent)) {
                    setInfo();
                } else {
                    tvSync.setBackgroundResource(R.drawable.lay_gray6_solid);
                }
            }
        } else {
            if (!TextUtils.isEmpty(tiquContent)) {
                setInfo();
            } else {
                tvSync.setBackgroundResource(R.drawable.lay_gray6_solid);
            }
        }
        // Focus goes to the edit box so the screen opens ready for typing.
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
    }

    /**
     * Callers reach this only after checking that tiquContent is not empty. Example: 6000
     * characters with wordCount 5000 keeps the first 5000 in both the box and firstContent;
     * shorter text is used whole. Either way the sync button turns blue and the cursor goes to the
     * end.
     */
    private void setInfo() {
        if (tiquContent.length() > wordCount) {
            etContent.setText(tiquContent.substring(0, wordCount));
            firstContent = tiquContent.substring(0, wordCount);
            tvCount.setText(String.valueOf(wordCount));
            tvtCount.setText(String.valueOf(wordCount));
            tvSync.setBackgroundResource(R.drawable.lay_blue6_bj);
            etContent.setSelection(wordCount);
        } else {
            etContent.setText(tiquContent);
            firstContent = tiquContent;
            tvCount.setText(String.valueOf(tiquContent.length()));
            tvtCount.setText(String.valueOf(tiquContent.length()));
            tvSync.setBackgroundResource(R.drawable.lay_blue6_bj);
            etContent.setSelection(tiquContent.length());
        }
    }


    /**
     * Shared click handler for this screen, the exit dialog and the update dialog; cases are
     * chosen by view ID.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_sync_voice://合成
                    synthVoice();
                    break;
                case R.id.sync_voice_lay://重新合成
                    // Re-sync is refused only when the text equals firstContent and isChange is
                    // false; an edited text or a changed setting is enough to allow it.
                    if (etContent.getText().toString().equals(firstContent)) {
                        if (!isChange) {
                            ToastHelper.showCenterToast("请修改内容或重新设置后操作");
                            return;
                        }
                    }
                    synthVoice();
                    break;
                case R.id.down_peiyin_lay:
                    // Opens AudioFormatActivity with the current parameters and synthesized link;
                    // see toIntentDown for the length cut applied to non-members.
                    toIntentDown();
                    break;
                case R.id.change_person_tv://选择新语音
                    // The current voice ID is stored before the picker opens; the picker's answer
                    // arrives in onActivityResult with request code 100 and result code 101.
                    SharePManager.setUSE_VOICE_UUID(voiceID);
                    Intent intent = new Intent(activity, VoiceTypeActivity.class);
                    startActivityForResult(intent, 100);
                    break;
                case R.id.bg_music_lay://背景音乐
                    // Uses the same request code 100; result 102 brings a chosen track and result
                    // 103 removes the music.
                    Intent musicI = new Intent(activity, BgMusicActivity.class);
                    musicI.putExtra("bg_model", musicBean);
                    startActivityForResult(musicI, 100);
                    break;
                // These two cases belong to the exit dialog from showExit, which sets the dialogs
                // field; System.exit ends the whole process.
                case R.id.exit_user_app://退出应用
                    dialogs.dismiss();
                    System.exit(0);
                    break;
                case R.id.know_user_app://取消
                    dialogs.dismiss();
                    break;
                // An existing player is toggled, and a resume must post the runnable again because
                // it stops reposting when paused. With no player, either never started or released
                // on completion, play(playPath) builds a new one.
                case R.id.play_pause_iv://暂停播放
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
                        } else {
                            mediaPlayer.start();
                            handler.postDelayed(runnable, 200);
                            ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
                        }
                    } else {
                        play(playPath);
                    }
                    break;
                case R.id.log_lay://配音记录，未登录时先登录
                    if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        Intent loginIntent = new Intent(activity, LoginPhoneActivity.class);
                        loginIntent.putExtra("to_login", 2);
                        startActivity(loginIntent);
                    } else {
                        toIntent(PeiYinLogActivity.class);
                    }
                    break;
                case R.id.edit_clean_tv://清空文本
                case R.id.edit_topclean_tv://清空文本
                    // The text is cleared only if it has a character other than a space, and then
                    // only after the dialog is confirmed.
                    if (!TextUtils.isEmpty(etContent.getText().toString().replace(" ", ""))) {
                        cleanTxt();
                    }
                    break;
                case R.id.edit_jiange_tv://分隔符
                case R.id.edit_topjiange_tv://分隔符
                    showSetDialog();
                    break;
                case R.id.edit_duoyin_tv:
                case R.id.edit_topduoyin_tv:
                    //多音字
                    if (returnStr().length() > 4) {
                        Intent duoyin = new Intent(activity, DuoYinActivity.class);
                        duoyin.putExtra("content", etContent.getText().toString().replace(" ", ""));
                        startActivityForResult(duoyin, 200);
                    } else {
                        ToastHelper.showCenterToast("最少输入5个字哦");
                    }
                    break;
                case R.id.main_jubao_tv://售后举报
                    if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toIntent(LoginPhoneActivity.class);
                    } else {
                        JihuoUtil jihuo = new JihuoUtil(activity);
                        jihuo.showJubao();
                    }
                    break;
                case R.id.update_progress_info://下载更新
                    // The progress text of the update dialog acts as the download button only
                    // while isDown is true.
                    if (isDown) {
                        //申请权限
                        requestDown();
                    }
                    break;
                case R.id.lay_set_voice://设置语音
                    // The dialog's values are compared with the stored SetVoiceBean: all equal
                    // sets isChange false, any difference sets it true and stores a new bean that
                    // copies the voice identity fields from the old one. Example: a stored speech
                    // rate "0" against a returned "50" turns the re-sync button blue. The fields
                    // and openReplay take the new values whether or not a stored bean exists.
                    DialogVoiceSet voiceSetDialog = new DialogVoiceSet(activity);
                    voiceSetDialog.showVoiceSet();
                    voiceSetDialog.setOnClick(new DialogVoiceSet.OnClick() {
                        @Override
                        public void onConfirm(String yuliang, String yusu, String yudiao, String bgV, int replay) {
                            SetVoiceBean voiceBean = UserInfoSp.getObject(activity, SetVoiceBean.class);
                            if (voiceBean != null) {
                                if (voiceBean.getBgVolume().equals(bgV) && voiceBean.getVolume().equals(yuliang) &&
                                        voiceBean.getYusu().equals(yusu) && voiceBean.getYudiao().equals(yudiao) && replay == voiceBean.getReplay()) {
                                    isChange = false;
                                } else {
                                    isChange = true;
                                    SetVoiceBean bean = new SetVoiceBean();
                                    bean.setBgVolume(bgV);
                                    bean.setYusu(yusu);
                                    bean.setYudiao(yudiao);
                                    bean.setVolume(yuliang);
                                    bean.setReplay(replay);
                                    bean.setVoiceId(voiceBean.getVoiceId());
                                    bean.setDesc(voiceBean.getDesc());
                                    bean.setImg_path(voiceBean.getImg_path());
                                    bean.setName(voiceBean.getName());
                                    bean.setWord_count(voiceBean.getWord_count());

                                    UserInfoSp.putObject(activity, bean);
                                }
                                //设置没变，重新合成按钮置灰
                                if (!isChange) {
                                    reSyncLay.setBackgroundResource(R.drawable.lay_gray6_solid);
                                } else {
                                    reSyncLay.setBackgroundResource(R.drawable.lay_blue6_bj);
                                }
                            }
                            yuSu = yusu;
                            volume = yuliang;
                            yuDiao = yudiao;
                            bgVolume = bgV;
                            openReplay = replay;
                        }
                    });
                    break;
                case R.id.save_voice_iv:
                    // Requires login. The icon is flipped before the request, and saveVoice's
                    // success callback does not change it; getIsSave on the next onResume reads
                    // the server state back.
                    if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toIntent(LoginPhoneActivity.class);
                    } else {
                        isSave = !isSave;
                        if (isSave) {
                            ivSave.setImageResource(R.mipmap.ic_save_select);
                        } else {
                            ivSave.setImageResource(R.mipmap.ic_save_normal);
                        }
                        saveVoice(voiceID);
                    }
                    break;
            }
        }
    };

    private void controlContent() {
        // Each change is passed through stringFilter. If characters were removed, the filtered
        // text replaces the box content and the cursor goes to the end. That setText re-enters
        // onTextChanged, where nothing is left to filter, so the nesting stops after one level.
        // Example: typing "a@b" leaves "ab" with the cursor at 2. Both paths post message 1.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String laststr = etContent.getText().toString();
                String newStr = stringFilter(laststr);
                //判断newStr中是否含有非法字符
                if (!laststr.equals(newStr)) {
                    //设置新的字符串
                    etContent.setText(newStr);
                    //设置新的光标所在位置
                    etContent.setSelection(newStr.length());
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
     * The regex is a negated character class, so replaceAll removes every character outside the
     * listed set. '#', '!', digits and the letters 'm' and 's' are in the set, so pause markers
     * such as "#!200ms#" survive filtering. The pattern is compiled on every call.
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        //规则，只保留中英文、数字和常用标点
        String regEx = "[^a-zA-Z0-9\\u4E00-\\u9FA5，。&='“”,%./<>?？!！\\[\\] （）\\n();；‘：#:’《》…]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * Confirming the dialog empties the box; that setText fires the watcher, whose empty branch
     * clears the draft cache and counters, while the lines below reset the layout at once.
     */
    private void cleanTxt() {
        DialogCleanTxt cleanDialog = new DialogCleanTxt(activity);
        cleanDialog.showConfrim();
        cleanDialog.setOnClick(new DialogCleanTxt.OnClick() {
            @Override
            public void onClick() {
                etContent.setText("");
                if (tvSync.getVisibility() == View.GONE) {
                    tvSync.setVisibility(View.VISIBLE);
                    reDownLay.setVisibility(View.GONE);
                    barLay.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Empty text only shows a toast. When the cached member flag is 0, the content is cut to 100
     * characters, so 250 characters pass on as the first 100. The bean carries every current voice
     * parameter, the synthesized link and the favourite state as is_shoucang.
     */
    private void toIntentDown() {
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showCenterToast("请输入合成文案");
        } else {
            if (SharePManager.getCachedVip() == 0) {
                if (content.length() > 100) {
                    content = content.substring(0, 100);
                }
            }
            OneVoiceBean bean = new OneVoiceBean();
            bean.setContent(content);
            bean.setVolume(volume);
            bean.setPitch_rate(yuDiao);
            bean.setSpeech_rate(yuSu);
            bean.setName_dubber(name);
            bean.setName_qingxu(defQingxu);
            bean.setImg_dubber(imgPath);
            bean.setId_peiyin_yuan(voiceID);
            bean.setDesc_dubber(descfinal);
            bean.setPy_link(synthPath);
            bean.setWords_up(wordCount);
            if (isSave) {
                bean.setIs_shoucang(1);
            } else {
                bean.setIs_shoucang(0);
            }
            Intent i = new Intent(activity, AudioFormatActivity.class);
            i.putExtra("voice_model", bean);
            startActivity(i);
        }
    }

    private BgMusicBean musicBean;

    /**
     * Branches on the request and result code pairs. The block at the end recolours the re-sync
     * button from isChange after every result, including cancelled or unmatched ones.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 101) {
            if (data != null) {
                OneVoiceBean bean = (OneVoiceBean) data.getSerializableExtra("voice_model");
                if (bean != null) {
                    // Voice picker result: every voice parameter is replaced except bgVolume, the
                    // voice is persisted together with openReplay, the text is re-truncated to the
                    // new limit, emotions are fetched again, and isChange is true when the voice
                    // ID differs from firstVoiceId; for the same voice it depends on the emotion
                    // alone.
                    name = bean.getName_dubber();
                    tvDesc.setText(bean.getDesc_dubber());
                    voiceID = bean.getId_peiyin_yuan();
                    name = bean.getName_dubber();
                    imgPath = bean.getImg_dubber();
                    yuDiao = bean.getPitch_rate();
                    yuSu = bean.getSpeech_rate();
                    descfinal = bean.getDesc_dubber();
                    volume = bean.getVolume();
                    wordCount = bean.getWords_up();
                    defQingxu = bean.getName_qingxu();
                    SetVoiceBean voiceBean1 = new SetVoiceBean();
                    voiceBean1.setVoiceId(voiceID);
                    voiceBean1.setVolume(volume);
                    voiceBean1.setYudiao(yuDiao);
                    voiceBean1.setYusu(yuSu);
                    voiceBean1.setBgVolume(bgVolume);
                    voiceBean1.setName(name);
                    voiceBean1.setDesc(descfinal);
                    voiceBean1.setWord_count(wordCount);
                    voiceBean1.setImg_path(imgPath);
                    voiceBean1.setReplay(openReplay);
                    UserInfoSp.putObject(activity, voiceBean1);
                    ImageUtil.loadImg(activity, bean.getImg_dubber(), ivPerson);
                    // Example: a new words_up of 1000 with 1200 characters in the box keeps the
                    // first 1000. The else branch sets the same text again, which moves the cursor
                    // to the end; both setText calls fire the watcher.
                    if (!TextUtils.isEmpty(etContent.getText().toString())) {
                        //设置字符截取
                        if (etContent.getText().toString().length() > wordCount) {
                            etContent.setText(etContent.getText().toString().substring(0, wordCount));
                            etContent.setSelection(wordCount);
                            tvCount.setText(String.valueOf(wordCount));
                            tvtCount.setText(String.valueOf(wordCount));
                        } else {
                            etContent.setText(etContent.getText().toString());
                            etContent.setSelection(etContent.getText().toString().length());
                            tvCount.setText(String.valueOf(etContent.getText().toString().length()));
                            tvtCount.setText(String.valueOf(etContent.getText().toString().length()));
                        }
                    }

                    tvVoiceName.setText(bean.getName_dubber());
                    if (bean.getIs_shoucang() == 1) {
                        isSave = true;
                        ivSave.setImageResource(R.mipmap.ic_save_select);
                    } else {
                        isSave = false;
                        ivSave.setImageResource(R.mipmap.ic_save_normal);
                    }
                    tvLimit1.setText("/" + wordCount);
                    tvLimit.setText("/" + wordCount);
                    getQingxu(voiceID);
                    if (firstVoiceId.equals(voiceID)) {
                        isChange = !firstQingxu.equals(defQingxu);
                    } else {
                        isChange = true;
                    }

                }
            }
        } else if (requestCode == 100 && resultCode == 102) {
            if (data != null) {
                // Chosen music: isChange is true only when its uuid differs from bgID, and
                // bgVolume resets to "5". A null bean counts as no change and only resets the
                // label.
                musicBean = (BgMusicBean) data.getSerializableExtra("bg_model");
                if (musicBean != null) {
                    isChange = !bgID.equals(musicBean.getUuid());
                    bgID = musicBean.getUuid();
                    bgVolume = "5";
                    tvBgMusic.setText(musicBean.getBgm_title());
                    tvBgMusic.setTextColor(Color.parseColor("#6F3CFF"));
                } else {

                    isChange = false;
                    musicBean = null;
                    tvBgMusic.setTextColor(Color.parseColor("#000000"));
                    tvBgMusic.setText("背景音乐");
                }
            }
        } else if (requestCode == 100 && resultCode == 103) {
            // Music removed: bgID and bgVolume are emptied, so the next synthesis sends empty
            // id_bgm and bgm_yinliang.
            isChange = true;
            bgID = "";
            bgVolume = "";
            tvBgMusic.setTextColor(Color.parseColor("#000000"));
            tvBgMusic.setText("背景音乐");
            musicBean = null;
        } else if (requestCode == 200 && resultCode == 201) {
            //多音字替换
            if (data != null) {
                String duoyinContent = data.getStringExtra("duoyin_content");
                etContent.setText(duoyinContent);
            }
        }

        if (!isChange) {
            reSyncLay.setBackgroundResource(R.drawable.lay_gray6_solid);
        } else {
            reSyncLay.setBackgroundResource(R.drawable.lay_blue6_bj);
        }
    }

    //设置分隔符
    private void showSetDialog() {
        // Dialog types 0 to 4 map to pause markers, and any other type inserts nothing. hasWords
        // strips exactly these five strings, so a new marker must be added in both places to stay
        // out of the five-character minimum.
        DialogGeSu geSuDialog = new DialogGeSu(activity);
        geSuDialog.showVoiceSet();
        geSuDialog.setOnClick(new DialogGeSu.OnClick() {
            @Override
            public void onClick(int type) {
                String ret = "";
                if (type == 0) {
                    ret = "#!200ms#";
                } else if (type == 1) {
                    ret = "#!500ms#";
                } else if (type == 2) {
                    ret = "#!1000ms#";
                } else if (type == 3) {
                    ret = "#!2000ms#";
                } else if (type == 4) {
                    ret = "#!2500ms#";
                }
                if (!TextUtils.isEmpty(ret)) {
                    setEditContent(ret);
                }
            }
        });
    }

    //输入框中插入文本
    private void setEditContent(String str) {
        // Inserts at the cursor. An index of -1 or one at or past the end appends instead; for
        // example, with 10 characters and the cursor at 4 the marker is inserted at 4. The edit
        // fires the watcher like typed input.
        int index = etContent.getSelectionStart();
        Editable editable = etContent.getEditableText();
        if (index < 0 || index >= editable.length()) {
            editable.append(str);
        } else {
            editable.insert(index, str);
        }
    }

    /**
     * Every screen opened through here gets the current voice ID as "voice_uuid".
     */
    private void toIntent(Class c) {
        Intent intent = new Intent(activity, c);
        intent.putExtra("voice_uuid", voiceID);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            getIsVip();
            getIsSave();
        }
        if (!TextUtils.isEmpty(SharePManager.getCACHED_EDIT_CONTENT())) {
            if (null != etContent) {
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    etContent.setText(SharePManager.getCACHED_EDIT_CONTENT());
                    firstContent = SharePManager.getCACHED_EDIT_CONTENT();
                    tvCount.setText(String.valueOf(SharePManager.getCACHED_EDIT_CONTENT().length()));
                    tvtCount.setText(String.valueOf(SharePManager.getCACHED_EDIT_CONTENT().length()));
                }
            }

        }
    }

    //语音合成
    private void synthVoice() {
        // Requires login. The text without spaces must be non-empty and pass hasWords; both checks
        // show the same toast. The request itself receives the full text with its spaces.
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            toIntent(LoginPhoneActivity.class);
        } else {
            String content = etContent.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(content)) {
                ToastHelper.showCenterToast("最少输入5个字哦");
                return;
            }
            if (!hasWords()) {
                ToastHelper.showCenterToast("最少输入5个字哦");
                return;
            }
            synthFinal();
        }
    }

    /**
     * Shows the member prompt with the server message; its button opens VipActivity and closes the
     * dialog.
     */
    private void showVipDialog(String flag) {
        DialogSyncVipWarn vipWarn = new DialogSyncVipWarn(activity);
        vipWarn.showVipDialog(flag);
        vipWarn.setClick(new DialogSyncVipWarn.onClick() {
            @Override
            public void toVip() {
                toIntent(VipActivity.class);
                vipWarn.dismiss();
            }
        });
    }

    /**
     * The snapshot is taken before the request is sent, so firstContent, firstVoiceId and
     * firstQingxu move forward and the re-sync button turns grey even if the call later fails.
     */
    private void synthFinal() {
        firstContent = etContent.getText().toString();
        firstVoiceId = voiceID;
        firstQingxu = defQingxu;
        if (isChange) {
            isChange = false;
        }
        reSyncLay.setBackgroundResource(R.drawable.lay_gray6_solid);
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showCenterToast("请输入合成文案");
        } else {
            synthNewMethod(content);
        }
    }


    /**
     * Pauses synthesized playback and stops the progress runnable, shows a loading dialog, and
     * posts every current parameter through RetrofitManager, a different client and base URL from
     * the other requests.
     */
    private void synthNewMethod(String content) {

        //暂停播放
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                handler.removeCallbacks(runnable);
                mediaPlayer.pause();
                ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
            }
        }
        ceshiLoad = new DialogSwitchLoading(activity);
        ceshiLoad.showLoading();
        SharePManager.setUSE_QINGXU_UUID(defQingxu);
        Map<String, String> map = new HashMap<>();
        map.put("bgm_yinliang", bgVolume);
        map.put("id_peiyin_yuan", voiceID);
        map.put("id_bgm", bgID);
        map.put("device_qudao", getString(R.string.youmeng_channel));
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("qingxu_name", defQingxu);
        map.put("speech_rate", yuSu);
        map.put("volume", volume);
        map.put("pitch_rate", yuDiao);
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("text", content);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log("合成接口" + map.toString());
        RxManager manager = new RxManager();
        RetrofitManager instance = RetrofitManager.getInstance();
        instance.setHEADER_URL("https://app.example/peiyin_qn/");
        manager.addObserver(instance.doRequest(instance.getRequestService().syncNewVoice(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String link) {
                if (!TextUtils.isEmpty(link)) {
                    synthPath = link;
                    tvSync.setVisibility(View.GONE);
                    barLay.setVisibility(View.VISIBLE);
                    reDownLay.setVisibility(View.VISIBLE);
                    playPath = synthPath + ".mp3";
                    mHandler.sendEmptyMessage(2);
                } else {
                    ToastHelper.showCenterToast("链接为空");
                }
            }

            @Override
            public void onStatus(ErrorBean bean) {
                if (null != ceshiLoad) {
                    ceshiLoad.dismiss();
                }
                LogUtil.log(bean.getStatus() + "全能配音王" + bean.getMessage());
                if ("1001".equals(bean.getStatus())) {
                    if (!TextUtils.isEmpty(bean.getMessage())) {
                        ToastHelper.showCenterToast(bean.getMessage());
                    } else {
                        ToastHelper.showCenterToast("合成成功");
                    }
                } else if ("1002".equals(bean.getStatus())) {
                    if (!TextUtils.isEmpty(bean.getMessage())) {
                        if ("已达上限".equals(bean.getMessage())) {
                            if (SharePManager.getCachedVip() == 0) {
                                showVipDialog(bean.getMessage());
                            } else {
                                DialogPeiYinWarn warn = new DialogPeiYinWarn(activity);
                                warn.showWarn();
                                warn.setOnClick(new DialogPeiYinWarn.OnClick() {
                                    @Override
                                    public void onClick() {
                                        warn.dismiss();
                                    }
                                });
                            }
                        } else {
                            ToastHelper.showCenterToast("合成失败");
                        }
                    } else {
                        ToastHelper.showCenterToast("合成失败");
                    }
                } else if ("1003".equals(bean.getStatus())) {
                    DialogVoiceSuf sufDialog = new DialogVoiceSuf(activity);
                    sufDialog.showWarn();
                    sufDialog.setOnClick(new DialogVoiceSuf.OnClick() {
                        @Override
                        public void onClick() {
                            toIntent(ChuangZuoActivity.class);
                        }
                    });
                } else if ("1004".equals(bean.getStatus())) {
                    DialogVoiceLoad load = new DialogVoiceLoad(activity);
                    load.showWarn();
                    load.setOnClick(new DialogVoiceLoad.OnClick() {
                        @Override
                        public void onClick() {
                            toIntent(ChuangZuoActivity.class);
                        }
                    });
                } else if ("1006".equals(bean.getStatus())) {
                    ToastHelper.showCenterToast(bean.getMessage());
                    toIntent(VipActivity.class);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (null != ceshiLoad) {
                    ceshiLoad.dismiss();
                }
            }
        }));
    }

    /**
     * Formats milliseconds as mm:ss in UTC so the local time zone adds no offset. Example: 65400
     * gives "01:05". Minutes wrap after 59, so 3600000 gives "00:00".
     */
    protected String time(long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return format.format(calendar.getTime());
    }

    /**
     * Formats seconds with a leading slash; minutes are padded only when zero. Examples: 5 gives
     * "/00:05", 65 gives "/1:05" and 600 gives "/10:00".
     */
    private void setTime(TextView tv, int time) {
        int minute = time / 60;
        int second = time % 60;
        if (minute == 0) {
            if (second < 10) {
                tv.setText("/" + "00:0" + second);
            } else {
                tv.setText("/" + "00:" + second);
            }
        } else {
            if (second < 10) {
                tv.setText("/" + minute + ":0" + second);
            } else {
                tv.setText("/" + minute + ":" + second);
            }
        }
    }

    /**
     * Set from the settings dialog and persisted with the voice picker result; only play() reads
     * it, and emotion previews ignore it.
     */
    private int openReplay;//0关闭，1开启

    private void play(String playPath) {
        // Releases any existing player, including one used for an emotion preview, then prepares
        // the URL asynchronously; playback and the progress runnable start only in onPrepared.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(playPath);
            // Looping follows openReplay, so when it is 1 the completion listener below is not
            // called at the end of the track.
            if (openReplay == 1) {//开启循环播放
                mediaPlayer.setLooping(true);
            } else {
                mediaPlayer.setLooping(false);
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    handler.postDelayed(runnable, 0);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On completion the UI resets and the player is released and set to null, so the next play
        // tap goes through play(playPath) again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                proBar.setProgress(0);
                mediaPlayer.seekTo(0);//跳到开头时间
                tvTime.setText("00:00");
                mediaPlayer.release();
                mediaPlayer = null;
                ivPlay.setImageResource(R.mipmap.ic_zhubo_play);//设置播放
            }
        });
        // SeekBar progress is in seconds, so multiplying by 1000 gives the millisecond seek
        // position; a seek while no player exists is ignored.
        proBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress() * 1000);
                }
            }

        });
    }


    /**
     * 播放情绪
     */
    private void playQingxu(String uuid, String xuUuid) {
        // The first argument, named uuid, receives the item's url_listen; xuUuid is the emotion's
        // uuid. Tapping the emotion last previewed pauses or resumes the current player, or starts
        // a new preview if the player is null; any other emotion releases and replaces the player.
        // The player is shared with synthesized playback, so a preview replaces that audio.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        if (qingxu_uuid.equals(xuUuid)) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                startPlayQingx(uuid, xuUuid);
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            }
        } else {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            startPlayQingx(uuid, xuUuid);
        }
    }

    /**
     * qingxu_uuid is updated only after setDataSource and prepareAsync run without an IOException,
     * and only when xuUuid is non-empty, so a failed start leaves the previous preview ID in
     * place.
     */
    private void startPlayQingx(String uuid, String xuUuid) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (!TextUtils.isEmpty(uuid)) {
            try {
                mediaPlayer.setDataSource(uuid);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                if (!TextUtils.isEmpty(xuUuid)) {
                    qingxu_uuid = xuUuid;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts characters after removing spaces and the five pause markers. Example: "#!500ms#你好"
     * becomes "你好", length 2, so false; five Chinese characters give true. The ASCII-to-full-width
     * punctuation swaps in returnStr keep one character each, so they do not change the length.
     */
    public boolean hasWords() {
        String str = returnStr();
        String st = str.replace("#!200ms#", "");
        String st1 = st.replace("#!500ms#", "");
        String st2 = st1.replace("#!1000ms#", "");
        String st3 = st2.replace("#!2000ms#", "");
        String st4 = st3.replace("#!2500ms#", "");
        return st4.length() >= 5;
    }

    /**
     * Removes spaces and turns ASCII ',', '.' and '?' into their full-width forms, one character
     * each.
     */
    private String returnStr() {
        String str = etContent.getText().toString();
        str = str.replace(" ", "");
        str = str.replace(",", "，");
        str = str.replace(".", "。");
        str = str.replace("?", "？");
        return str;
    }

    //获取是否保存
    private void getIsSave() {
        // An answer of "0", an empty answer or a request error all mean not a favourite; any other
        // non-empty answer means favourite. The callback parameter named isVip holds this
        // favourite answer.
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", voiceID);
        map.put("versions", getString(R.string.update_version));

        RxManager manager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://tengxun.app.example/peiyin_qn/");
        manager.addObserver(instance.doRequest(instance.getRequestService().isSave(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String isVip) {
                if (!TextUtils.isEmpty(isVip)) {
                    if ("0".equals(isVip)) {
                        isSave = false;
                        ivSave.setImageResource(R.mipmap.ic_save_normal);
                    } else {
                        isSave = true;
                        ivSave.setImageResource(R.mipmap.ic_save_select);
                    }
                } else {
                    isSave = false;
                    ivSave.setImageResource(R.mipmap.ic_save_normal);
                }
            }

            @Override
            public void onStatus(ErrorBean bean) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                isSave = false;
                ivSave.setImageResource(R.mipmap.ic_save_normal);
            }
        }));
    }

    /**
     * Loading dialog for getDefValue, kept apart from the synthesis dialog ceshiLoad.
     */
    DialogSwitchLoading loading;

    //获取默认配音员信息
    private void getDefValue() {
        // Shows a loading dialog that only the onStatus and onError callbacks dismiss. A returned
        // bean becomes the current voice, is persisted and shown, and the emotion and favourite
        // requests follow. A null bean falls back to the built-in values that match the field
        // initializers.
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));
        RxManager manager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://tengxun.app.example/peiyin_qn/");
        manager.addObserver(instance.doRequest(instance.getRequestService().getDef(map), new RxObserverListener<DefVoiceBean>() {
            @Override
            public void onSuccess(DefVoiceBean bean) {
                if (bean != null) {
                    imgPath = bean.getImg_dubber();
                    defImage = imgPath;
                    descfinal = bean.getDesc_dubber();
                    defDesc = descfinal;

                    volume = bean.getVolume();
                    wordCount = bean.getWords_up();
                    defQingxu = "";
                    bgVolume = "5";
                    voiceID = bean.getUuid();
                    yuDiao = bean.getPitch_rate();
                    name = bean.getName_dubber();
                    defPerson = name;
                    yuSu = bean.getSpeech_rate();
                    SetVoiceBean voiceBean = new SetVoiceBean();
                    voiceBean.setVoiceId(voiceID);
                    voiceBean.setVolume(volume);
                    voiceBean.setYudiao(yuDiao);
                    voiceBean.setYusu(yuSu);
                    voiceBean.setBgVolume(bgVolume);
                    voiceBean.setWord_count(wordCount);
                    voiceBean.setImg_path(defImage);
                    voiceBean.setName(name);
                    voiceBean.setDesc(defDesc);
                    SharePManager.setUSE_VOICE_UUID(bean.getUuid());
                    UserInfoSp.putObject(activity, voiceBean);
                    ImageUtil.loadImg(activity, defImage, ivPerson);
                    tvDesc.setText(defDesc);
                    tvVoiceName.setText(defPerson);
                    getQingxu(voiceID);
                    getIsSave();
                } else {
                    yuSu = "0";
                    defPerson = "思诚";
                    name = defPerson;
                    voiceID = "004";
                    yuDiao = "0";

                    volume = "100";
                    defQingxu = "";
                    bgVolume = "5";

                    defImage = "https://assets.example/peiyin_doudi/peiyinyuan/ali/sicheng.png";
                    imgPath = defImage;

                    descfinal = "声音嘹亮，慷慨激昂";
                    defDesc = descfinal;
                    wordCount = 5000;
                    SetVoiceBean voiceBean = new SetVoiceBean();
                    voiceBean.setVoiceId(voiceID);
                    voiceBean.setVolume(volume);
                    voiceBean.setYudiao(yuDiao);
                    voiceBean.setYusu(yuSu);
                    voiceBean.setBgVolume(bgVolume);
                    voiceBean.setWord_count(wordCount);
                    voiceBean.setImg_path(imgPath);
                    voiceBean.setName(name);
                    voiceBean.setDesc(descfinal);

                    SharePManager.setUSE_VOICE_UUID(voiceID);
                    UserInfoSp.putObject(activity, voiceBean);
                    ImageUtil.loadImg(activity, imgPath, ivPerson);
                    tvDesc.setText(descfinal);
                    tvVoiceName.setText(name);
                    getQingxu(voiceID);
                    getIsSave();
                }
            }

            @Override
            public void onStatus(ErrorBean bean) {
                if (null != loading) {
                    loading.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (null != loading) {
                    loading.dismiss();
                }
            }
        }));
    }

    //获取是否在vip
    private void getIsVip() {
        // Caches the member flag, end time and type. toIntentDown reads the flag for its
        // 100-character cut, and the 1002 synthesis branch reads it to choose between dialogs.
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));

        RxManager manager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://tengxun.app.example/peiyin_qn/");
        manager.addObserver(instance.doRequest(instance.getRequestService().isVip(map), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean bean) {
                if (bean != null) {
                    SharePManager.setCachedVip(bean.getIs_member());
                    SharePManager.setCACHED_VIP_END(bean.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(bean.getMember_type());
                }
            }

            @Override
            public void onStatus(ErrorBean bean) {
            }
        }));
    }

    /**
     * Restarts this screen with the given voice bean as the "voice_model" extra and finishes the
     * current instance.
     */
    private void setDefTan(OneVoiceBean bean) {
        Intent intent = new Intent(activity, PeiYinActivity.class);
        intent.putExtra("voice_model", bean);
        startActivity(intent);
        finish();
    }

    /**
     * Back shows a confirmation dialog instead of finishing the screen.
     */
    @Override
    public void onBackPressed() {
        showExit();
    }

    private void showExit() {
        // The dialog is not cancelable, so only its two buttons close it; they use the shared
        // click listener, which dismisses it through the dialogs field.
        dialogs = new Dialog(activity, R.style.Dialog);
        @SuppressLint("InflateParams") View view = View.inflate(activity, R.layout.dialog_exit_lay, null);
        TextView exitTv = view.findViewById(R.id.exit_user_app);
        TextView cancelTv = view.findViewById(R.id.know_user_app);
        exitTv.setOnClickListener(click);
        cancelTv.setOnClickListener(click);
        dialogs.setCancelable(false);
        dialogs.setContentView(view);
        dialogs.show();
    }

    @Override
    protected void onDestroy() {
        // Swaps in an empty layout, releases the player and unregisters from EventBus before
        // clearing the static handle.
        super.onDestroy();
        setContentView(R.layout.view_null);
        destroyMedia();
        EventBus.getDefault().unregister(this);
        if (PeiYinActivity.is == this) {
            PeiYinActivity.is = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
            }
        }
        if (null != etContent) {
            SharePManager.setCACHED_EDIT_CONTENT(etContent.getText().toString());
        }
    }

    /**
     * With the keyboard visible, the top counter row shows and the bottom padding becomes 20 dp;
     * when hidden, the bottom row shows and all padding is 30 px.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeyboardVisibleEvent used) {

        if (used.isVisible) {
            etContent.setPadding(30, 30, 30, DensityUtil.dip2px(activity, 20));
            tlayEditCount.setVisibility(View.VISIBLE);
            blayEditCount.setVisibility(View.GONE);
        } else {
            etContent.setPadding(30, 30, 30, 30);
            tlayEditCount.setVisibility(View.GONE);
            blayEditCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置是否保存到我的收藏
     *
     * @param id_peiyin_yuan 配音员的id
     */
    private void saveVoice(final String id_peiyin_yuan) {
        // The loading dialog closes in onStatus, which shows the server message or "成功" when it is
        // empty, or in onError; onSuccess does nothing.
        final DialogSwitchLoading loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", id_peiyin_yuan);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager manager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://tengxun.app.example/peiyin_qn/");
        manager.addObserver(instance.doRequest(instance.getRequestService().saveVoiceData(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String isSave) {
            }

            @Override
            public void onStatus(ErrorBean bean) {
                String content = TextUtils.isEmpty(bean.getMessage()) ? "成功" : bean.getMessage();
                ToastHelper.showCenterToast(content);
                loading.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading.dismiss();
            }
        }));
    }

    /**
     * @Description 销毁多媒体资源
     */
    private void destroyMedia() {
        // Stops and releases the player, then sets it to null so later null checks see no player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Path of the downloaded package, rebuilt in update().
     */
    private String saveFileName = "";

    /**
     * The update check sends only the app's version string.
     */
    private void setUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("versions", getString(R.string.update_version));
        getVersionData(params);
    }

    /**
     * A returned bean stores the download URL, enables the download flag and shows the update
     * dialog when AppUtil.isDismiss(activity) returns true. A 1002 status instead triggers
     * getInfo.
     */
    private void getVersionData(final Map<String, String> params) {
        RxManager manager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://tengxun.app.example/peiyin_qn/");
        manager.addObserver(instance.doRequest(instance.getRequestService().getUpdateUrl(params), new RxObserverListener<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean bean) {
                if (bean != null) {
                    Update_URL = bean.getDownload_url();
                    isDown = true;
                    if (AppUtil.isDismiss(activity)) showUpdateTan(bean.getMsg());
                }
            }

            @Override
            public void onStatus(ErrorBean bean) {
                if ("1002".equals(bean.getStatus())) {
                    getInfo();
                }
            }
        }));
    }

    //获取会员信息
    private void getInfo() {
        // Caches the same member fields as getIsVip; errors and statuses are ignored.
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        RxManager manager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://tengxun.app.example/peiyin_qn/");
        manager.addObserver(instance.doRequest(instance.getRequestService().isVip(map), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean bean) {
                if (bean != null) {
                    SharePManager.setCachedVip(bean.getIs_member());
                    SharePManager.setCACHED_VIP_END(bean.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(bean.getMember_type());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }

            @Override
            public void onStatus(ErrorBean bean) {

            }
        }));
    }

    //获取续费规格
    private void getPayGuiGe() {
        // Uses only the first plan. The renewal dialog appears only when that plan's is_forever is
        // 1, the stored day differs from today, and the show flag is still true.
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        LogUtil.log("支付规格参数" + map.toString());
        RxManager manager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://tengxun.app.example/peiyin_qn/");
        manager.addObserver(instance.doRequest(instance.getRequestService().getPayGuiGe(map), new RxObserverListener<List<PayBean>>() {

            @Override
            public void onSuccess(List<PayBean> bean) {

                if (bean != null && !bean.isEmpty()) {
                    PayBean model = bean.get(0);
                    if (model.getIs_forever() == 1) {
                        if (!DateUtils.getToday().equals(SharePManager.getCACHED_CORRENT_DAY())) {
                            if (SharePManager.getIS_DAOJI_TAN()) {
                                showXufei(model);
                            }
                        }
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean bean) {

            }
        }));
    }

    //显示续费弹框
    private void showXufei(final PayBean bean) {
        // toVip opens VipActivity; noShow sets the flag to false, which stops getPayGuiGe from
        // showing this dialog again.
        DialogXuFeiWarn warn = new DialogXuFeiWarn(activity);
        warn.showXfDialog(bean);
        warn.setClick(new DialogXuFeiWarn.onClick() {
            @Override
            public void toVip() {
                toIntent(VipActivity.class);
            }

            @Override
            public void noShow() {
                SharePManager.setIS_DAOJI_TAN(false);
            }
        });
    }

    //下载文件
    private void requestDown() {
        // After the permission step, toControl starts the download only if isDown is still true,
        // clearing it first so a second callback cannot start another download.
        final PermissionAsk ask = new PermissionAsk(activity);
        ask.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {
                if (isDown) {
                    isDown = false;
                    downloadFile();
                }
            }
        });
        ask.showMethod();
    }

    /**
     * Download callbacks are moved to the UI thread with runOnUiThread. mProgress and mPro exist
     * only after showUpdateTan, whose progress text is the only way to reach this method.
     * currentLength is shown as a percentage, with white text above 50. onFinish calls update(),
     * which uses its own fixed path; a failure sets isDown back and shows the error.
     */
    private void downloadFile() {
        DownloadAppUtil downloadAppUtil = new DownloadAppUtil("update");
        downloadAppUtil.downloadFile(Update_URL, new DownloadListener() {
            @Override
            public void onStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onProgress(final int currentLength) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setProgress(currentLength);
                        if (currentLength > 50) {
                            mPro.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            mPro.setTextColor(Color.parseColor("#4E5EEB"));
                        }
                        mPro.setText(currentLength + "%");
                    }
                });
            }

            @Override
            public void onFinish(String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                });
            }

            @Override
            public void onFailure(final String erroInfo) {
                runOnUiThread(new Runnable() {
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
     * Looks for update.apk in the Downloads folder of external storage and returns after a log
     * line if it is missing. Otherwise it opens the file through the file provider authority with
     * the package-archive MIME type, using a new-task flag and a read grant so the installer can
     * read the URI.
     */
    private void update() {
        saveFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/update.apk";
        File file = new File(saveFileName);
        if (file.exists() == false) {
            LogUtil.log("数据错误");
            return;
        }
        Uri fileUri = MyFileProvider.getUriForFile(activity, "com.draravex.peiyinwang.myfileprovider", new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/", "update.apk"));
        Intent intents = new Intent(Intent.ACTION_VIEW);
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        LogUtil.log("数据不更新");
        intents.setDataAndType(fileUri, "application/vnd.android.package-archive");
        startActivity(intents);
    }

    /**
     * Keeps the progress bar and text in fields for downloadFile. An empty message hides the
     * title; otherwise the title includes app_version and the message is shown. The dialog is not
     * cancelable, and a tap on the progress text reaches the shared listener's
     * update_progress_info case.
     */
    private void showUpdateTan(String info) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog);

        View view = View.inflate(activity, R.layout.dialog_update_lay, null);
        mProgress = view.findViewById(R.id.update_progress);
        mPro = view.findViewById(R.id.update_progress_info);
        updateTitle = view.findViewById(R.id.update_title);
        TextView tvInfo = view.findViewById(R.id.update_info);
        if (TextUtils.isEmpty(info)) {
            updateTitle.setVisibility(View.GONE);
        } else {
            updateTitle.setText("软件更新" + getString(R.string.app_version));
            tvInfo.setText(info);
        }
        mPro.setOnClickListener(click);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();

    }
}
