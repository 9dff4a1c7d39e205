/*
 * Lets the user pick a dubbing audio file, either one passed in through the launching Intent or
 * one chosen on a separate screen, and submit a silence-cleaning request for it with a duration
 * typed into an edit field. onCreate reads the extras into voiceModel or the py_* fields, and
 * setViewShow switches the layout between three states: chosen model, raw link with content, or
 * nothing. One click listener routes the back, choose, clean, export and play/pause buttons.
 * Playback runs through playSound and setPlayPath, and a 200 ms runnable redraws the seek bar
 * until the player is released. A successful clean request stores the returned path and reveals
 * the export button, which opens the log details screen.
 */
package com.draravex.peiyinwang.activitytool;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.AudioFormatActivity;
import com.draravex.peiyinwang.activity.LogDetailsActivity;
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.base.BaseTools;
import com.draravex.peiyinwang.bean.LogBean;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogLoading;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManager;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 音频静音清理的界面
 */
public class VolumeCleanActivity extends BaseActivity {

    RelativeLayout choseLay;
    LinearLayout playChangeLay;
    EditText secondEt;
    /**
     * Duration sent as the "haomiao" parameter; the edit field starts with this value, and the
     * text watcher only accepts values from 1 to 2500.
     */
    String valume = "1200";
    TextView tvClean, tvOutPut, tvTotalTime, tvProTime;

    private TextView timeTv;//时间
    private TextView contentTv;//合成的内容
    private TextView changeTv;//选择配音
    private ImageView ivNoFile;//无文件的时候显示
    private ImageView ivPlay;// 播放的时候显示暂停的视图
    private SeekBar proBar;
    /**
     * These three fields describe a file passed in through Intent extras; they are used whenever
     * voiceModel is null, and setViewShow may refill them from a chosen model.
     */
    private String py_content = "";//合成的具体内容
    private String create_time = "";//合成的时间
    private String py_link = "";

    private Activity activity;

    LogBean voiceModel;

    /**
     * Shared handler for every clickable view; it branches on the view id, so any new button also
     * needs a case here and a setOnClickListener call in initView.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_lay:
                    finish();
                    break;
                case R.id.clean_tv:
                    // With a chosen model the request can be built from its uuid or path, so no
                    // link check is needed; without one, an empty py_link means there is nothing
                    // to clean.
                    if (voiceModel!=null){
                        toClean();

                    }else {
                        if (TextUtils.isEmpty(py_link)){
                            ToastHelper.showCenterToast("请选择音频文件");
                        }else {
                            toClean();
                        }

                    }

                    break;
                case R.id.chose_lay:
                    // An empty cached user id is treated as logged out and sends the user to the
                    // phone login screen with to_login set to 2; otherwise the chooser opens with
                    // request code 200, which onActivityResult matches.
                    if (!TextUtils.isEmpty(SharePManager.getCachedUserid())){
                        Intent intent = new Intent(activity, CleanVolumeChoseActivity.class);
                        startActivityIfNeeded(intent,200);
                    }else {
                        Intent intent = new Intent(activity, LoginPhoneActivity.class);
                        intent.putExtra("to_login", 2);
                        startActivity(intent);
                    }

                    break;
                case R.id.daochu_tv:
                    // Calls finishAppoint for any format and details screens before a new details
                    // screen opens.
                    AppManager.get().finishAppoint(AudioFormatActivity.class);
                    AppManager.get().finishAppoint(LogDetailsActivity.class);
                    // When the file came in through raw extras, a LogBean is built from py_link,
                    // py_content and create_time, so the details screen always receives a model;
                    // the new model then also drives later clean and play calls.
                    if (voiceModel==null){
                        voiceModel = new LogBean();
                        voiceModel.setPy_path(py_link);
                        voiceModel.setPy_text(py_content);
                        voiceModel.setCreate_time(create_time);
                    }
                    Intent intent = new Intent(activity, LogDetailsActivity.class);
                    intent.putExtra("voice_model", voiceModel);
                    startActivity(intent);
                    break;
                case R.id.play_pause_detailsiv:
                    // A live player is only toggled; start is guarded by prepared, so a click
                    // while prepareAsync is still running does nothing.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
                        } else if (prepared) {
                            mediaPlayer.start();
                            ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                        }
                    } else {
                        if (voiceModel==null){
                            if (TextUtils.isEmpty(py_link)) {
                                ToastHelper.showCenterToast("音频链接已失效");
                                return;
                            }
                            ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                            // Stored paths have no extension, so ".mp3" is appended before
                            // playback; the play icon switches to the pause image before
                            // preparation finishes.
                            playSound(py_link + ".mp3");
                        }else {
                            if (TextUtils.isEmpty(voiceModel.getPy_path())) {
                                ToastHelper.showCenterToast("文件已失效，请重新合成");
                                return;
                            }
                            ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                            playSound(voiceModel.getPy_path() + ".mp3");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Corrects out-of-range input outside the TextWatcher callback, because onTextChanged only
     * posts message 102 instead of calling setText on the field it is watching.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102://请输入规定范围内的值
                    ToastHelper.showCenterToast("请输入规定范围内的值");
                    // Values above 2500 are clamped to 2500 and zero becomes 1, each with the
                    // cursor placed after the last digit (length 4 and 1); e.g. typing 3000 leaves
                    // "2500" in the field and in valume.
                    if (!TextUtils.isEmpty(secondEt.getText().toString())) {
                        if (Integer.parseInt(secondEt.getText().toString())>2500){
                            secondEt.setText("2500");
                            valume = "2500";
                            secondEt.setSelection(4);
                        }else if (Integer.parseInt(secondEt.getText().toString())==0){
                            secondEt.setText("1");
                            valume = "1";
                            secondEt.setSelection(1);
                        }
                    } else {
                        // Reached only if the field is empty when the message is handled; clearing
                        // the field by hand sends no message and keeps the last accepted value.
                        valume = "1200";
                    }
                    break;
                default:
                    break;
            }
        }
    };


    MediaPlayer mediaPlayer;
    /**
     * Set true only in onPrepared and reset by setPlayPath, so it tells whether start may be
     * called on the current player.
     */
    private boolean prepared;
    /**
     * Path of the last source that finished preparing; playSound compares against it to decide
     * whether to reuse or replace the player.
     */
    private String voice_url = "";
    /**
     * Duration in whole seconds, used as the seek bar maximum so progress is also set in seconds.
     */
    private int totalTime;//总时间
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_clean);
        activity = this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();


        // Either a serialized LogBean or the three string extras may be supplied; setViewShow
        // decides the layout from whichever is present.
        voiceModel = (LogBean) getIntent().getSerializableExtra("voice_model");
        py_content = getIntent().getStringExtra("content_py");
        create_time = getIntent().getStringExtra("createtime_py");
        py_link = getIntent().getStringExtra("link_py");

        initView();
        initData();
    }

    private void initView() {
        secondEt = findViewById(R.id.valume_second_edit);
        choseLay = findViewById(R.id.chose_lay);
        playChangeLay = findViewById(R.id.play_changevoice_lay);
        timeTv = findViewById(R.id.time_tv);
        contentTv = findViewById(R.id.conetnt_tv);
        changeTv = findViewById(R.id.xuanze_tv);
        ivNoFile = findViewById(R.id.iv_empty);
        ivPlay = findViewById(R.id.play_pause_detailsiv);
        tvTotalTime = findViewById(R.id.tv_play_totaltime);
        tvProTime = findViewById(R.id.tv_play_seekbar_time);
        tvOutPut = findViewById(R.id.daochu_tv);
        tvClean = findViewById(R.id.clean_tv);
        proBar = findViewById(R.id.play_seekBar);
        RelativeLayout backLay = findViewById(R.id.back_lay);

        // Written before controlContent adds the watcher, so the initial text is not run through
        // the range check.
        secondEt.setText(valume);
        choseLay.setOnClickListener(click);
        backLay.setOnClickListener(click);
        tvOutPut.setOnClickListener(click);
        tvClean.setOnClickListener(click);

        ivPlay.setOnClickListener(click);
        controlContent();
    }

    /**
     * 为数字严格限制范围
     */
    private void controlContent() {
        secondEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String edit = secondEt.getText().toString();
                if (!TextUtils.isEmpty(edit)) {
                    // Parses the whole text on each change; a value outside 1..2500 posts message
                    // 102 instead of being stored, so valume only ever holds accepted input or a
                    // handler correction.
                    if (Integer.parseInt(edit)>2500|| Integer.parseInt(edit)==0){
                        mHandler.sendEmptyMessage(102);
                    }else {
                        valume = edit;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 201 from the chooser started with request code 200 is handled; the raw
        // link and content are cleared so the new model drives the layout and the request.
        if (requestCode==200&&resultCode==201){
            if (data!=null){
                voiceModel = (LogBean) data.getSerializableExtra("voice_model");
                if (voiceModel!=null){
                    py_link = "";
                    py_content = "";
                    setViewShow();
                }
            }
        }
    }

    private void initData() {
        setViewShow();
    }
    /**
     * 播放的内容的单独处理方式
     *
     * @param url 播放的路径
     */
    private void playSound(final String url) {
        // Same path as the last prepared one: a new player is made if none exists, otherwise
        // playback is toggled; a different path gets a fresh player either way.
        if (voice_url.equals(url)) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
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
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = new MediaPlayer();
            }
        }

        // Every branch ends here, which resets prepared and sets the data source on the current
        // player.
        setPlayPath(url);
    }

    private void setPlayPath(final String path) {
        prepared = false;
        try {
            mediaPlayer.setDataSource(path);
            // Preparation is asynchronous, so start, the progress polling and voice_url are all
            // deferred to onPrepared.
            mediaPlayer.prepareAsync();
            //异步准备
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                //准备好以后
                @Override
                public void onPrepared(MediaPlayer player) {
                    prepared = true;
                    mediaPlayer.start();
                    // Starts the progress runnable at once; it keeps reposting itself while
                    // mediaPlayer is non-null.
                    handler.postDelayed(runnable, 0);
                    if (!TextUtils.isEmpty(path)) {
                        voice_url = path;
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A path the player cannot open drops the player and restores the play icon, so the
            // next click begins again through playSound.
            mediaPlayer.release();
            mediaPlayer = null;
            ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
            return;
        }
        //播放结束的监听器
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends the UI is reset and the player released and nulled, which
                // also stops the progress runnable on its next run and makes the next play click
                // build a new player.
                proBar.setProgress(0);
                mediaPlayer.seekTo(0);
                tvProTime.setText("00:00");
                mediaPlayer.release();
                mediaPlayer = null;
                ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
            }
        });
    }

    /**
     * 定时器，mediaPlayer播放时，监听现在播放的进度
     */
    private Runnable runnable = new Runnable() {
        // Runs every 200 ms; with a 125400 ms duration and position 62000 ms it sets max 125,
        // progress 62 and the label "01:02".
        @Override
        public void run() {
            if (mediaPlayer != null) {
                long totle = mediaPlayer.getDuration();
                // The cast applies before the division, so the millisecond duration is truncated
                // to whole seconds.
                totalTime = (int) totle / 1000;
                proBar.setMax(totalTime);
                setTime(totalTime);
                int position = mediaPlayer.getCurrentPosition();
                proBar.setProgress(position / 1000);
                tvProTime.setText(time(position));
                handler.postDelayed(runnable, 200);
            }
        }
    };

    /**
     * Formats a millisecond count as mm:ss using UTC so no local offset is added; e.g. 65000 gives
     * "01:05", and hours are not shown, so 3725000 gives "02:05".
     */
    protected String time(long milliseconds) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Builds the total-time label from seconds with a leading slash; 125 gives "/2:05" and 7 gives
     * "/00:07", because minutes are zero-padded only when they are zero.
     */
    private void setTime(int extent) {
        //设置播放时间
        int minute = extent / 60;//分
        int second = extent % 60;
        if (minute == 0) {
            if (second < 10) {
                tvTotalTime.setText("/00:0" + second);
            } else {
                tvTotalTime.setText("/00:" + second);
            }
        } else {
            if (second < 10) {
                tvTotalTime.setText("/" + minute + ":0" + second);
            } else {
                tvTotalTime.setText("/" + minute + ":" + second);
            }
        }
    }

    /**
     * 控制布局展示问题
     */
    private void setViewShow(){
        // Three layouts: a chosen model, a raw link with content, or the empty state with the grey
        // clean button and the "选择配音" label; the export button is hidden in every case until a
        // clean succeeds.
        if (voiceModel!=null){
            timeTv.setVisibility(View.VISIBLE);
            ivNoFile.setVisibility(View.GONE);
            contentTv.setVisibility(View.VISIBLE);
            // A model with no uuid has its path, text and time copied into the py_* fields, so
            // cleanVolume can send py_path in place of the log id.
            if (TextUtils.isEmpty(voiceModel==null?"":voiceModel.getUuid())){
                if (voiceModel!=null){
                    py_link = voiceModel.getPy_path();
                    py_content = voiceModel.getPy_text();
                    create_time = voiceModel.getCreate_time();
                }
            }
            timeTv.setText(voiceModel.getCreate_time());
            contentTv.setText(voiceModel.getPy_text());
            changeTv.setText("重新选择");
            playChangeLay.setVisibility(View.VISIBLE);
            tvClean.setBackgroundResource(R.drawable.lay_blue6_bj);
            tvOutPut.setVisibility(View.GONE);
        }else {
            if (!TextUtils.isEmpty(py_content)&&!TextUtils.isEmpty(py_link)){
                timeTv.setVisibility(View.VISIBLE);
                ivNoFile.setVisibility(View.GONE);
                contentTv.setVisibility(View.VISIBLE);
                timeTv.setText(create_time);
                contentTv.setText(py_content);
                changeTv.setText("重新选择");
                playChangeLay.setVisibility(View.VISIBLE);
                tvClean.setBackgroundResource(R.drawable.lay_blue6_bj);
                tvOutPut.setVisibility(View.GONE);
            }else {
                timeTv.setVisibility(View.GONE);
                contentTv.setVisibility(View.GONE);
                ivNoFile.setVisibility(View.VISIBLE);
                playChangeLay.setVisibility(View.GONE);
                changeTv.setText("选择配音");
                tvOutPut.setVisibility(View.GONE);
                tvClean.setBackgroundResource(R.drawable.lay_gray6_solid);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen resets the progress display and play icon; a player that is playing
        // is paused and released.
        tvProTime.setText("00:00");
        proBar.setProgress(0);
        ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * 进行音频静音的操作
     */
    private void toClean() {
        // A cached VIP value of 1, or a true result from BaseTools.isHuaWei, allows the request;
        // any other case shows a toast and opens the VIP screen.
        if (SharePManager.getCachedVip() == 1) {
            cleanVolume();
        } else {
            if (BaseTools.isHuaWei(activity)) {
                cleanVolume();
            } else {
                ToastHelper.showCenterToast("请开通会员后使用");
                toIntent(VipActivity.class);
            }
        }
    }


    /**
     * 清理音频的静音的内容
     */
    private void cleanVolume() {
        // The loading dialog is dismissed in onSuccess, onError and onStatus for statuses other
        // than "1001".
        final DialogLoading loading = new DialogLoading(activity);
        loading.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        //音频日志的id
        map.put("id_peiyin_log", voiceModel==null?"":voiceModel.getUuid());
        //静音的时间
        map.put("haomiao", StringUtil.toVoidNull(valume));
        //音频的文件的连接的地址
        map.put("py_path", StringUtil.toVoidNull(py_link));
        //渠道
        map.put("qudao", getString(R.string.youmeng_channel));
        //版本
        map.put("versions", getString(R.string.update_version));
        LogUtil.log("参数" + map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManager manager = RetrofitManager.getInstance();
        manager.setHEADER_URL("https://peiyin.example/peiyin_qn/");
        // cleanAudio returns the new file path as a string; a non-empty result replaces py_link
        // and the model's path, so later play and export calls use the cleaned file.
        rxManager.addObserver(manager.doRequest(manager.getRequestService().cleanAudio(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String o) {
                if (!TextUtils.isEmpty(o)){
                    loading.dismiss();
                    py_link = o;
                    if (voiceModel!=null){
                        voiceModel.setPy_path(o);
                    }
                    tvOutPut.setVisibility(View.VISIBLE);
                }else {
                    loading.dismiss();
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if (!TextUtils.isEmpty(errorBean.getMessage())) {
                    ToastHelper.showCenterToast(errorBean.getMessage());
                }
                // Status "1006" opens the VIP screen after the toast, and "1002" only shows a
                // toast.
                if (!"1001".equals(errorBean.getStatus())) {
                    loading.dismiss();
                    if ("1006".equals(errorBean.getStatus())) {
                        ToastHelper.showCenterToast(errorBean.getMessage());
                        toIntent(VipActivity.class);
                    } else if ("1002".equals(errorBean.getStatus())) {
                        ToastHelper.showCenterToast(errorBean.getMessage());
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading.dismiss();
            }
        }));
    }

    private void toIntent(Class target) {
        Intent intent = new Intent(activity, target);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing callbacks stops the polling runnable, which would otherwise keep reposting
            // while a player exists.
            handler.removeCallbacks(runnable);
            handler = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
