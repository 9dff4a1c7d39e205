/*
 * Lets a user pick a dubbing record, play it, and send it to the server to be amplified by a
 * chosen factor, then open the result in the log details page. The record arrives either as a
 * serialized LogBean under "voice_model" or as three loose strings for content, create time and
 * link. These come from the launching intent or from the SingleVolumeActivity result, and
 * setViewShow switches the layout between empty and loaded states from whichever is present.
 * Playback uses one MediaPlayer field that playSound recreates and setPlayPath prepares
 * asynchronously, while a Handler-posted runnable refreshes the seek bar and time labels.
 * Amplifying needs a cached user id plus VIP status or a device check, and a successful response
 * replaces the stored path and reveals the export button.
 */
package com.draravex.peiyinwang.activitytool;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.AudioFormatActivity;
import com.draravex.peiyinwang.activity.LogDetailsActivity;
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.SingleVolumeActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.base.BaseTools;
import com.draravex.peiyinwang.bean.LogBean;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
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
 * 配音文件音量放大页面
 */

public class VolumeEnlargeActivity extends BaseActivity {

    /**
     * Selected record; when it is null, py_content, create_time and py_link describe the audio
     * instead, and setViewShow and enlargeVolume read whichever source is set.
     */
    LogBean voiceModel;
    private  Activity activity;
    RelativeLayout choseLay;
    LinearLayout playChangeLay;
    private TextView timeTv, contentTv, changeTv;
    private ImageView ivNoFile;
    MediaPlayer mediaPlayer;
    /**
     * Cleared before each prepare and set in onPrepared; the play button only resumes a paused
     * player once this is true.
     */
    private boolean prepared;
    private ImageView ivPlay;
    private TextView tvTotalTime;
    private TextView tvLargeBei;
    private TextView tvProTime;
    private TextView tvWarn;
    TextView tvOutPut,tvEnlarge;
    private SeekBar proBar;
    private SeekBar enLargeBar;
    private String py_content = "";
    private String create_time = "";
    private String py_link = "";

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chose_lay:
                    // Choosing a file needs a cached user id; the chooser is started for result
                    // with request code 200, which onActivityResult matches.
                    if(!TextUtils.isEmpty( SharePManager.getCachedUserid())){
                        Intent choseIntent = new Intent(activity, SingleVolumeActivity.class);
                        startActivityIfNeeded(choseIntent, 200);
                    }else {
                        Intent choseIntent = new Intent(activity, LoginPhoneActivity.class);
                        choseIntent.putExtra("to_login",2);
                        startActivity(choseIntent);
                    }

                    break;
                case R.id.back_lay:
                    finish();
                    break;
                case R.id.enlarge_tv://放大音量
                    if(TextUtils.isEmpty( SharePManager.getCachedUserid())){
                        Intent choseIntent = new Intent(activity, LoginPhoneActivity.class);
                        startActivity(choseIntent);
                    }else {
                        chargeIsVip();
                    }
                    break;

                case R.id.daochu_tv://导出
                    // Any open AudioFormatActivity and LogDetailsActivity pages are finished
                    // through AppManager before the details page is opened again.
                    AppManager.get().finishAppoint(AudioFormatActivity.class);
                    AppManager.get().finishAppoint(LogDetailsActivity.class);
                    // With only loose strings, a LogBean is built from them so the details page
                    // always receives a voice_model extra.
                    if (voiceModel == null) {
                        voiceModel = new LogBean();
                        voiceModel.setPy_path(py_link);
                        voiceModel.setPy_text(py_content);
                        voiceModel.setCreate_time(create_time);
                    }
                    Intent intent2 = new Intent(activity, LogDetailsActivity.class);
                    intent2.putExtra("voice_model", voiceModel);
                    startActivity(intent2);

                    break;
                case R.id.play_pause_detailsiv://播放暂停
                    // An existing player toggles between pause and start; a player still preparing
                    // ignores the tap because prepared is false.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
                        } else if (prepared) {
                            mediaPlayer.start();
                            ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                        }
                    } else {
                        // With no player, a missing path shows a toast and returns before any
                        // player is made; otherwise the stored path gets ".mp3" appended and
                        // playback starts.
                        if (voiceModel == null) {
                            if(TextUtils.isEmpty(py_link)){
                                ToastHelper.showCenterToast("音频链接已失效");
                                return;
                            }
                            ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                            playSound(py_link + ".mp3");
                        } else {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_enlarge);
        activity=this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        // Any of these extras may be absent; a null bean together with empty content or link leads
        // setViewShow to the empty state.
        voiceModel = (LogBean) getIntent().getSerializableExtra("voice_model");
        py_content = getIntent().getStringExtra("content_py");
        create_time = getIntent().getStringExtra("createtime_py");
        py_link = getIntent().getStringExtra("link_py");
        // initView must run first because setViewShow in initData writes to the views it looks up.
        initView();
        initData();
    }

    private void initView() {

        choseLay = (RelativeLayout) findViewById(R.id.chose_lay);
        playChangeLay = (LinearLayout) findViewById(R.id.play_changevoice_lay);
        timeTv = (TextView) findViewById(R.id.time_tv);
        contentTv = (TextView) findViewById(R.id.conetnt_tv);
        changeTv = (TextView) findViewById(R.id.xuanze_tv);
        ivNoFile = (ImageView) findViewById(R.id.iv_empty);
        ivPlay = (ImageView) findViewById(R.id.play_pause_detailsiv);
        tvTotalTime = (TextView) findViewById(R.id.tv_play_totaltime);
        tvProTime = (TextView) findViewById(R.id.tv_play_seekbar_time);
        tvLargeBei = (TextView) findViewById(R.id.tv_enlarge);
        tvWarn= (TextView) findViewById(R.id.show_warn_tv);
        tvOutPut=(TextView) findViewById(R.id.daochu_tv);
        tvEnlarge=(TextView) findViewById(R.id.enlarge_tv);

        proBar= (SeekBar) findViewById(R.id.play_seekBar);
        enLargeBar = (SeekBar) findViewById(R.id.enlarge_seekBar);
        RelativeLayout backLay=(RelativeLayout) findViewById(R.id.back_lay);

        choseLay.setOnClickListener(click);
        backLay.setOnClickListener(click);
        tvOutPut.setOnClickListener(click);
        tvEnlarge.setOnClickListener(click);

        ivPlay.setOnClickListener(click);

    }

    /**
     * 检查会员权限后放大音量
     */
    private void chargeIsVip() {
        // A cached VIP flag of 1 allows amplifying; otherwise a BaseTools device check can still
        // allow it, and if neither passes the user is sent to VipActivity.
        if((SharePManager.getCachedVip()==1)){
            toEnlarge();
        }else {
            if(BaseTools.isHuaWei(activity)){
                toEnlarge();
            }else {
                ToastHelper.showCenterToast("请开通会员后使用");
                Intent intent = new Intent(activity, VipActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * Needs either a bean or a non-empty py_link; both passing branches make the same
     * enlargeVolume call.
     */
    private void toEnlarge(){
        if (voiceModel != null) {
            enlargeVolume();
        } else if (TextUtils.isEmpty(py_link)) {
            ToastHelper.showCenterToast("请选择音频文件");
        } else {
            enlargeVolume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 201 from the chooser started with request 200 is used; a new bean clears the
        // loose strings so the view and the request work from the bean.
        if (requestCode == 200 && resultCode == 201) {
            if (data != null) {
                voiceModel = (LogBean) data.getSerializableExtra("voice_model");
                if (voiceModel != null) {
                    py_content = "";
                    py_link ="";
                    setViewShow();
                }
            }
        }

    }

    private void initData() {
        setViewShow();
        // The progress is set before the listener is attached, so the label is not updated here
        // and yinLiang keeps its default "2" until the bar moves.
        enLargeBar.setProgress(1);
        enLargeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Factor is 1.5 plus 0.5 per step: progress 0 gives 1.5, progress 1 gives 2.0,
                // progress 3 gives 3.0; its string form is what the request sends as yinliang.
                float in=(float) (progress*0.5+1.5);
                yinLiang=String.valueOf(in);
                tvLargeBei.setText(String.valueOf(in));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

//MediaPlayer
private void playSound(String mp3Name) {
    // voice_url holds the last path that finished preparing. For that same path an existing player
    // is toggled and a missing one created; for another path a playing player is released and a
    // new one created. setPlayPath runs after every branch.
    if (voice_url.equals(mp3Name)) {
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
    setPlayPath(mp3Name);
}

    private void setPlayPath(final String path) {
        // Cleared before the asynchronous prepare so taps during preparation do not call start on
        // an unprepared player.
        prepared = false;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback begins once prepared and the progress runnable is posted at once;
                    // voice_url records the path only after it prepared.
                    prepared = true;
                    mediaPlayer.start();
                    handler.postDelayed(runnable, 0);
                    if (!TextUtils.isEmpty(path)) {
                        voice_url = path;
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            // A failed data source releases the player and resets the icon, so the next tap builds
            // a fresh player.
            mediaPlayer.release();
            mediaPlayer = null;
            ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
            return;
        }
        // On completion the bar and time label are reset and the player released; the null player
        // ends the runnable's rescheduling and makes the next tap prepare the file again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//播放结束
            @Override
            public void onCompletion(MediaPlayer mp) {
                proBar.setProgress(0);
                mediaPlayer.seekTo(0);
                tvProTime.setText("00:00");
                mediaPlayer.release();
                mediaPlayer=null;
                ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
            }
        });
    }


    private String voice_url = "";
    /**
     * Volume factor sent as yinliang; "2" matches progress 1 on the enlarge bar.
     */
    private String yinLiang = "2";
    private Handler handler = new Handler();
    /**
     * Every 200 ms while a player exists, reads duration and position in milliseconds and shows
     * them in whole seconds. For example duration 75400 gives totalTime 75 and label "/1:15", and
     * position 3500 gives progress 3 and "00:03". It stops rescheduling once mediaPlayer is null.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                long across = mediaPlayer.getDuration();
                totalTime = (int) across / 1000;
                proBar.setMax(totalTime);
                setTime(totalTime);
                int current = mediaPlayer.getCurrentPosition();
                proBar.setProgress(current / 1000);
                tvProTime.setText(time(current));
                handler.postDelayed(runnable, 200);
            }
        }
    };
    /**
     * Formats a millisecond count as mm:ss in UTC so the device zone adds no offset; minutes wrap
     * past 59, so 3600000 shows "00:00".
     */
    protected String time(long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        String strTime = format.format(c.getTime());
        return strTime;
    }

    private int totalTime;//总时长

    /**
     * Builds the total label from whole seconds with unpadded minutes: 9 gives "/00:09", 75 gives
     * "/1:15", 605 gives "/10:05".
     */
    private void setTime(int totalTime) {
        int time_h = (totalTime / 60);
        int time_s = (totalTime % 60);
        if (time_h == 0) {//小于1分钟
            if (time_s < 10) {
                tvTotalTime.setText("/00:0" + time_s);
            } else {
                tvTotalTime.setText("/00:" + time_s);
            }
            return;
        }
        if (time_s < 10) {
            tvTotalTime.setText("/" + time_h + ":0" + time_s);
        } else {
            tvTotalTime.setText("/" + time_h + ":" + time_s);
        }

    }

    /**
     * Shows the loaded layout for a bean, or for non-empty content and link, and the empty one
     * otherwise; the export button is hidden on every path until an amplify succeeds.
     */
    private void setViewShow() {
        if (voiceModel != null) {
            timeTv.setVisibility(View.VISIBLE);
            ivNoFile.setVisibility(View.GONE);
            contentTv.setVisibility(View.VISIBLE);
            // A bean without uuid copies its path, text and time into the loose fields, so the
            // request then sends that path as py_path.
            if (TextUtils.isEmpty(voiceModel==null?"":voiceModel.getUuid())) {
                if (voiceModel != null) {
                    py_link = voiceModel.getPy_path();
                    py_content= voiceModel.getPy_text();
                    create_time= voiceModel.getCreate_time();
                }

            }
            timeTv.setText(voiceModel.getCreate_time());
            contentTv.setText(voiceModel.getPy_text());
            changeTv.setText("重新选择");
            playChangeLay.setVisibility(View.VISIBLE);
            tvEnlarge.setBackgroundResource(R.drawable.lay_blue4_bj);
            tvOutPut.setVisibility(View.GONE);
            tvWarn.setVisibility(View.VISIBLE);
        }else{
            if(!TextUtils.isEmpty(py_content)&&!TextUtils.isEmpty(py_link)){
                timeTv.setVisibility(View.VISIBLE);
                ivNoFile.setVisibility(View.GONE);
                contentTv.setVisibility(View.VISIBLE);
                timeTv.setText(create_time);
                contentTv.setText(py_content);
                changeTv.setText("重新选择");
                playChangeLay.setVisibility(View.VISIBLE);
                tvEnlarge.setBackgroundResource(R.drawable.lay_blue4_bj);
                tvOutPut.setVisibility(View.GONE);
                tvWarn.setVisibility(View.VISIBLE);

            }else {
                timeTv.setVisibility(View.GONE);
                contentTv.setVisibility(View.GONE);
                ivNoFile.setVisibility(View.VISIBLE);
                playChangeLay.setVisibility(View.GONE);
                changeTv.setText("选择配音");
                tvOutPut.setVisibility(View.GONE);
                tvWarn.setVisibility(View.GONE);
                tvEnlarge.setBackgroundResource(R.drawable.lay_gray4_solid);
            }

        }
    }

    /**
     * Labels and icon always reset, but the player is released only when it is playing; a paused
     * player survives and keeps its position.
     */
    @Override
    protected void onPause() {
        super.onPause();
        tvProTime.setText("00:00");
        proBar.setProgress(0);
        ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Posts user id, the bean uuid (empty without a bean), factor, path, channel and version. A
     * non-empty returned url replaces py_link and the bean path, so later playback and export use
     * the amplified file.
     */
    private void enlargeVolume() {
        final DialogSwitchLoading loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> parms = new HashMap<>();
        parms.put("id_user",  SharePManager.getCachedUserid());//用户的id
        parms.put("id_peiyin_log",  voiceModel==null?"":voiceModel.getUuid());
        parms.put("yinliang", StringUtil.toVoidNull(yinLiang));//音量倍率参数
        parms.put("py_path", StringUtil.toVoidNull(py_link));
        parms.put("qudao",  getString(R.string.youmeng_channel));
        parms.put("versions",   getString(R.string.update_version));

        LogUtil.log("参数" + parms.toString());
        RxManager rxManager = new RxManager();
        final RetrofitManager manager = RetrofitManager.getInstance();
        // The base address is set on the shared RetrofitManager instance before the request
        // service is built from it.
        manager.setHEADER_URL("https://voice-server.example/api/");

        rxManager.addObserver(manager.doRequest(manager.getRequestService().enlarge(parms), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String url) {
                if (!TextUtils.isEmpty(url)) {
                   loading.dismiss();
                    py_link=url;
                    if (voiceModel != null) {
                        voiceModel.setPy_path(url);
                    }
                    tvOutPut.setVisibility(View.VISIBLE);
                }else {
                    loading.dismiss();
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                }

            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // Status 1001 leaves the loading dialog showing; 1006 shows the message and opens
                // VipActivity; any other status dismisses the dialog and shows a non-empty
                // message.
                if (!"1001".equals(errorBean.getStatus())) {
                    loading.dismiss();
                    if("1006".equals(errorBean.getStatus())) {
                        ToastHelper.showCenterToast(errorBean.getMessage());
                        Intent intent = new Intent(activity, VipActivity.class);
                        startActivity(intent);
                    }else if (!TextUtils.isEmpty(errorBean.getMessage())) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Pending progress callbacks are removed and the player released so no update is
            // posted to views after destruction.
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
