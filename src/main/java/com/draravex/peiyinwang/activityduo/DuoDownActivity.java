/*
 * Shows the result of a multi-voice dubbing job and lets the user play it, download it or copy its
 * link. onCreate loads the cached per-voice segments from UserInfoSp and keeps those that have
 * text. It takes the voice_head extra as the base for the .mp3, .wav and .mp4 addresses; when that
 * base is empty, every download and copy action stops with a toast. MP3 uses its address directly,
 * while WAV and MP4 first ask the server for a base through getFormatPath. Downloads and copies
 * pass a cached VIP gate that onResume refreshes, then run on a worker thread and report back to
 * the UI through mHandler, while a 500 ms runnable drives the seek bar during MediaPlayer
 * playback.
 */
package com.draravex.peiyinwang.activityduo;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitytool.WebPageActivity;
import com.draravex.peiyinwang.adapter.LogDetailsHeadAdapter;
import com.draravex.peiyinwang.bean.DuoTxtBean;
import com.draravex.peiyinwang.bean.VipBean;
import com.draravex.peiyinwang.listener.SolveEditTextScrollClash;
import com.draravex.peiyinwang.utils.JihuoUtil;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
import com.draravex.peiyinwang.utils.baseutil.BDFileUtil;
import com.draravex.peiyinwang.utils.baseutil.ExampleUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.baseutil.UserInfoSp;
import com.draravex.peiyinwang.utils.dialogutil.DialogAudioFileSuc;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.dialogutil.DialogWarnSuc;
import com.draravex.peiyinwang.utils.dialogutil.PromptDialog;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManager;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.utils.permission.PermissionAsk;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 多人配音下载页
 * audio_down_tv, 下载的音频
 * re_edit_tv，重新编辑
 */
public class DuoDownActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Context used for intents, dialogs, toasts and the scan broadcast; it is set first in
     * onCreate, before anything reads it.
     */
    private Activity activity;
    private TextView tvDownMp3, diannaoTV, tvSeekTime, tvTotalTime,
            tvDownWav, copyMp3, copyMp4;

    private ImageView ivPlay;
    private SeekBar mSeekBar;
    private EditText etWenAn;
    private TextView tvReEdit;
    /**
     * peiyinHead holds the voice_head extra; allTxt keeps the joined segment text built in
     * setData.
     */
    private String peiyinHead,allTxt;

    private TextView copyWav;
    private TextView tvDownMp4;
    RecyclerView mRecyclerView;
    /**
     * Filtered segment list built in onCreate; it is never null after that, since it starts as an
     * empty ArrayList before the cache check. It feeds the adapter, the joined text, download file
     * names and the re-edit and full-text screens.
     */
    List<DuoTxtBean> peiyinInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duo_down);
        activity = DuoDownActivity.this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        // The cache is read back as a typed list through TypeToken; a null or empty result ends
        // onCreate right after the list is created, so views are never bound and no voice_head is
        // read.
        List<DuoTxtBean> cachepeiyinInfo = (List<DuoTxtBean>) UserInfoSp.getObject(activity, new TypeToken<List<DuoTxtBean>>() {
        }.getType());
        peiyinInfo = new ArrayList<>();
        if (cachepeiyinInfo == null || cachepeiyinInfo.isEmpty()){
            return;
        }
        for (int i = 0; i < cachepeiyinInfo.size(); i++) {
            // Segments with empty text are dropped, so they appear neither in the joined text nor
            // in the adapter.
            if (TextUtils.isEmpty(cachepeiyinInfo.get(i).getPy_text())) {
               continue;
            }
            // Each kept entry is copied field by field into a fresh bean, so the list handed on
            // holds new objects rather than the cached ones.
            DuoTxtBean dt = new DuoTxtBean();
            dt.setId_peiyin_yuan(cachepeiyinInfo.get(i).getId_peiyin_yuan());
            dt.setPitch_rate(cachepeiyinInfo.get(i).getPitch_rate());
            dt.setQingxu_name(cachepeiyinInfo.get(i).getQingxu_name());
            dt.setQingxu_desc(cachepeiyinInfo.get(i).getQingxu_desc());
            dt.setSpeech_rate(cachepeiyinInfo.get(i).getSpeech_rate());
            dt.setVolume(cachepeiyinInfo.get(i).getVolume());
            dt.setPy_text(cachepeiyinInfo.get(i).getPy_text());
            dt.setQingxu_count(cachepeiyinInfo.get(i).getQingxu_count());
            dt.setImg_dubber(cachepeiyinInfo.get(i).getImg_dubber());
            dt.setName_dubber(cachepeiyinInfo.get(i).getName_dubber());
            dt.setWords_up(cachepeiyinInfo.get(i).getWords_up());
            dt.setQignxu_shiting_list(cachepeiyinInfo.get(i).getQignxu_shiting_list());
            peiyinInfo.add(dt);
        }
        // Read before initView and setData because setData derives every download address from it.
        peiyinHead =  getIntent().getStringExtra("voice_head");
        initView();
        setData();
    }

    private void initView() {
        RelativeLayout ivBack = findViewById(R.id.back_lay);
        mRecyclerView = findViewById(R.id.duoren_details_view);
        TextView down1JubaoTv = findViewById(R.id.down1_jubao_tv);
        mSeekBar = findViewById(R.id.details_seekBar);
        etWenAn = findViewById(R.id.audio_wenan_tv);
        tvReEdit = findViewById(R.id.re_edit_tv);
        tvSeekTime = findViewById(R.id.tv_details_seekbar_time);
        tvTotalTime = findViewById(R.id.tv_details_totaltime);
        diannaoTV = findViewById(R.id.to_diannao_tv);
        tvDownMp3 = findViewById(R.id.down_mp3_tv);
        tvDownWav = findViewById(R.id.down_wav_tv);
        copyMp3 = findViewById(R.id.copy_mp3_url);
        copyWav = findViewById(R.id.copy_wav_url);
        copyMp4 = findViewById(R.id.copy_mp4_url);
        tvDownMp4 = findViewById(R.id.down_mp4_tv);
        ivPlay = findViewById(R.id.play_pause_detailsiv);
        TextView scanAllTV = findViewById(R.id.scan_all_tv);
        //recyclerView设置LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        etWenAn.setMovementMethod(ScrollingMovementMethod.getInstance());

        ivBack.setOnClickListener(this);
        tvDownMp3.setOnClickListener(this);
        tvDownWav.setOnClickListener(this);
        copyWav.setOnClickListener(this);
        copyMp3.setOnClickListener(this);
        tvReEdit.setOnClickListener(this);
        tvDownMp4.setOnClickListener(this);
        copyMp4.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        diannaoTV.setOnClickListener(this);
        scanAllTV.setOnClickListener(this);
        down1JubaoTv.setOnClickListener(this);

    }
    private void setData() {
        // Texts are joined with no separator, e.g. segments "Hi." and "Bye." give "Hi.Bye.".
        StringBuilder allTextSB = new StringBuilder();
        for (int i = 0; i < peiyinInfo.size(); i++) {
                allTextSB.append(peiyinInfo.get(i).getPy_text());
        }

        String allTextPeiyin = allTextSB.toString();
        allTxt = allTextPeiyin;

        etWenAn.setText(allTextPeiyin);
            // With head "H", pyLink becomes "H" and the addresses become "H.mp3", "H.wav" and
            // "H.mp4"; when the extra is missing all four stay "", which the click handlers treat
            // as an expired file.
            if (!TextUtils.isEmpty(peiyinHead)){
                pyLink = peiyinHead;
                mp3Path = peiyinHead + ".mp3";
                wavPath = peiyinHead+".wav";
                mp4Path = peiyinHead + ".mp4";
            }
        etWenAn.setOnTouchListener(new SolveEditTextScrollClash(etWenAn));

        LogDetailsHeadAdapter logHeadAdapter = new LogDetailsHeadAdapter(activity, peiyinInfo);
        mRecyclerView.setAdapter(logHeadAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_mp3_url:
                 // Copying the MP3 uses the address built in setData directly, unlike WAV and MP4,
                 // which ask the server first.
                 if(TextUtils.isEmpty(pyLink)){
                     ToastHelper.showCenterToast("文件已失效，请重新合成");
                     return;
                 }
                copyTvword(mp3Path);
                break;
            case R.id.copy_mp4_url:
                if(TextUtils.isEmpty(pyLink)){
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                    return;
                }
                    // formatType 2 makes getFormatPath copy the returned address instead of
                    // downloading it.
                    getFormatPath(".mp4", 2);
                break;
            case R.id.copy_wav_url:
                if(TextUtils.isEmpty(pyLink)){
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                    return;
                }
                    getFormatPath(".wav", 2);
                break;
            case R.id.down1_jubao_tv:
                new JihuoUtil(activity).showJubao();
                break;
            case R.id.down_mp3_tv: //下载mp3
                if(TextUtils.isEmpty(pyLink)){
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                    return;
                }
                    // Type 1 means MP3; the address goes straight to the permission step without a
                    // server lookup.
                    initStoragePermission(1, mp3Path);

                break;
            case R.id.down_mp4_tv: //下载mp4
                if(TextUtils.isEmpty(pyLink)){
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                    return;
                }
                    // formatType 1 means download; getFormatPath maps ".mp4" to permission type 3
                    // once the server returns a base.
                    getFormatPath(".mp4", 1);

                break;
            case R.id.down_wav_tv: //下载wav
                if(TextUtils.isEmpty(pyLink)){
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                    return;
                }
                    getFormatPath(".wav", 1);

                break;
            case R.id.play_pause_detailsiv://音频播放停止
                // A live player is toggled between pause and start; with none, on the first tap or
                // after completion released it, play builds a new one from mp3Path.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
                    } else {
                        mediaPlayer.start();
                        ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                    }
                } else {
                    if(TextUtils.isEmpty(mp3Path)){
                        ToastHelper.showCenterToast("文件已失效，请重新合成");
                        return;
                    }
                    play(mp3Path);

                }
                break;
            case R.id.to_diannao_tv://跳转电脑端
                Intent toDiannao = new Intent(activity, WebPageActivity.class);
                startActivity(toDiannao);
                break;
            case R.id.back_lay:
                finish();
                break;
            case R.id.re_edit_tv:
                // The earlier edit screen is closed before the re-edit screen opens with the
                // current segments, and this screen finishes too. peiyinInfo is an ArrayList, so
                // the Serializable cast holds for the container.
                AppManager.get().finishAppoint(DuorenMainActivity.class);
                Intent intent = new Intent(activity, DuoRenReEditActivity.class);
                intent.putExtra("voice_data", (Serializable) peiyinInfo);
                startActivity(intent);
                finish();
                break;
            case R.id.scan_all_tv:
                Intent intent1 = new Intent(activity, QuanJuReActivity.class);
                // Passes the segment list, not the joined string, under the "all_txt" key.
                intent1.putExtra("all_txt", (Serializable) peiyinInfo);
                startActivity(intent1);
                break;


        }
    }

    /**
     * Gate on the cached VIP flag: 0 opens the VIP screen and copies nothing; any other value
     * shows the toast and hands path to StringUtil.copyStr. The flag is the value stored by
     * getIsVip, so a purchase counts only after that refresh.
     */
    private void copyTvword(String path) {
        if(SharePManager.getCachedVip() == 0){
            startActivity(new Intent(activity, VipActivity.class));
        }else {
            ToastHelper.showCenterToast("复制成功");
            StringUtil.copyStr(activity, path);
        }
    }

    /**
     * Download addresses, all empty until setData finds a voice_head extra; a non-empty pyLink is
     * the check every download and copy action makes.
     */
    private String mp3Path = "";
    private String mp4Path = "";
    private String wavPath = "";
    private String pyLink = "";

    /**
     *毫秒数转换格式
     *
     * @param milliSecond
     * @return
     */
    protected String time(long milliSecond) {
        // The UTC zone keeps the local offset from shifting the fields, so 83000 ms formats as
        // "01:23".
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliSecond);
        return format.format(c.getTime());
    }

    /**
     * Track length in whole seconds, also used as the seek bar's max.
     */
    private int totalTime;
    private void setTime(int totalTime) {
        // h holds whole minutes and m the leftover seconds: 125 gives h=2, m=5 and "/2:05"; 45
        // gives h=0 and "/00:45".
        int h = totalTime / 60;
        int m = totalTime % 60;
        if (h==0){
            if(m<10)
        tvTotalTime.setText("/00:0" + m);
            else
                tvTotalTime.setText("/00:" + m);
        }else {
            if(m<10)
              tvTotalTime.setText("/" + h + ":0" + m);
            else
                tvTotalTime.setText("/" + h + ":" + m);
        }
    }

    private void play(String audio) {
        LogUtil.log("音频" + audio);
        //mp3或wav的文件路径
        String filePath = audio;
        //时长，要先用音频获取时长的方法获取秒数
        totalTime = (int) BDFileUtil.getFileTime(filePath) / 1000;
        mSeekBar.setMax(totalTime);
        setTime(totalTime);
        // On a first play mediaPlayer is still null here, so this run exits without reposting; the
        // post in onPrepared starts the polling chain.
        handler.postDelayed(runnable, 0);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);// 指定音频文件路径
            // prepareAsync returns at once; playback starts only in onPrepared, so start is never
            // called on a player that has not been prepared.
            mediaPlayer.prepareAsync();// 让mediaPlayer进入到准备状态
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();// 开始播放
                    handler.postDelayed(runnable, 0);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int i, int i1) {
                    // Returning false tells MediaPlayer the error was not handled, so it goes on
                    // to call the completion listener, which resets the controls and releases the
                    // player.
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // On a bad source the player is released and cleared, and the method returns before
            // the completion and seek listeners are attached.
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }

        // The listener is attached only after setDataSource succeeded.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 播放完成后重置进度并释放播放器
            @Override
            public void onCompletion(MediaPlayer mp) {
                mSeekBar.setProgress(0);
                mediaPlayer.seekTo(0);
                tvSeekTime.setText("00:00");
                // Released and nulled so the next play tap goes through play again rather than
                // restarting a released player; nulling also ends the progress runnable at its
                // next run.
                mediaPlayer.release();
                mediaPlayer = null;
                ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);

            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    // Progress is in seconds while seekTo takes milliseconds, so progress 30 seeks
                    // to 30000 ms.
                    mediaPlayer.seekTo(mSeekBar.getProgress() * 1000);
                }
            }
        });
    }

    /**
     * Both handlers are created on the main thread while the activity is constructed, so their
     * work runs on the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 500 ms while a player exists, even when paused, and ends the
            // chain once mediaPlayer is null; only a playing player updates the bar, the elapsed
            // text and the pause icon.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    int position = mediaPlayer.getCurrentPosition();
                    // Position is in milliseconds; dividing by 1000 matches the seek bar's
                    // second-based range.
                    mSeekBar.setProgress(position / 1000);
                    tvSeekTime.setText(time(position));
                    ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                }
                handler.postDelayed(runnable, 500);
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 comes from downAudioFile and opens the Music-folder hint; what 2 comes from
            // downFile and confirms the video save.
            if (1 == msg.what) {
                showPathDialog();
            } else if (2 == msg.what) {
                final DialogWarnSuc dialogWarnSuc = new DialogWarnSuc(activity);
                dialogWarnSuc.showWarn("视频已保存到您的相册");
                dialogWarnSuc.setOnClick(new DialogWarnSuc.OnClick() {
                    @Override
                    public void onClick() {
                        dialogWarnSuc.dismiss();
                    }
                });
            }


        }
    };
    //文件保存目录
    private String PATH_FINAL_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM;
    /**
     * Audio goes straight into the public Music folder, and the trailing slash lets downAudioFile
     * append the file name directly; video files go under a fixed subfolder of DCIM held in
     * PATH_FINAL_FILE.
     */
    private String path_audio = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC + "/";


    /**
     * Null whenever no playback is set up; the click handler, runnable, seek listener and
     * destroyMedia all check it before use.
     */
    private MediaPlayer mediaPlayer;

    /**
     * 申请存储权限
     */
    private void initStoragePermission(int type, String path) {//1下载mp3，2下载wav，3下载mp4
        // Same VIP gate as copyTvword; only a non-zero flag leads to the permission prompt.
        if(SharePManager.getCachedVip() == 0){
            startActivity(new Intent(activity, VipActivity.class));
        }else {
            PermissionAsk permissionAsk = new PermissionAsk(activity);
            permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
                @Override
                public void toControl() {
                    // Type codes: 1 MP3, 2 WAV, 3 MP4; any other value does nothing.
                    if (type == 1) {
                            decodeVideo(".mp3", path);

                    } else if (type == 2) {
                            decodeVideo(".wav", path);
                    } else if (type == 3) {
                            decodeVideo(".mp4", path);
                    }
                }
            });
            permissionAsk.showMethod();
        }
    }

    private void decodeVideo(String format, String audio_id) {
        // mp4Path is set together with pyLink in setData, so this check fails only when no
        // voice_head extra was given, whichever of the three formats is requested.
        if (ExampleUtil.isEmpty(mp4Path)) {
            ToastHelper.showCenterToast("请输入正确的下载链接");
        } else {
            // The download uses blocking network I/O, which Android rejects on the main thread, so
            // it runs on its own thread.
            Thread t = new Thread() {
                @Override
                public void run() {
                    // The loading dialog is kept in a field so downFile and downAudioFile can
                    // dismiss it when they finish or fail.
                    if (mLoadDialog == null) {
                        mLoadDialog = PromptDialog.newInstance("");
                    }
                    mLoadDialog.show(getSupportFragmentManager(), "Dialog");
                    if (".mp3".equals(format)) {//下载音频
                        if (peiyinInfo == null || peiyinInfo.isEmpty()) {
                            downAudioFile(audio_id, "mp3_" + DateUtils.currentTime(), format);
                        }else {

                            // Files are named after the first segment's dubber plus
                            // DateUtils.currentTime(); the "mp3_", "wav_" and "video_" prefixes
                            // apply only when the list is empty.
                            downAudioFile(audio_id, peiyinInfo.get(0).getName_dubber()+"_" +DateUtils.currentTime(), format);
                        }

                    } else if (".wav".equals(format)) {//下载wav
                        if (peiyinInfo == null || peiyinInfo.isEmpty()) {
                            downAudioFile(audio_id, "wav_" + DateUtils.currentTime(), format);
                        }else {
                            downAudioFile(audio_id, peiyinInfo.get(0).getName_dubber()+"_" +DateUtils.currentTime(), format);
                        }

                    } else if (".mp4".equals(format)) {//下载mp4
                        LogUtil.log("文件路径" + mp4Path);

                        if (peiyinInfo == null || peiyinInfo.isEmpty()) {
                            downFile(audio_id, "video_" + DateUtils.currentTime(), "斗帝文件", format);
                        }else {
                            downFile(audio_id,peiyinInfo.get(0).getName_dubber()+"_" +DateUtils.currentTime(), "斗帝文件", format);
                        }
                    }
                }
            };
            t.start();
        }
    }

    private void showPathDialog() {
        final DialogAudioFileSuc pathDialog = new DialogAudioFileSuc(activity);
        pathDialog.showWarn("文件管理-我的手机-Music文件夹中即可找到文件");
        pathDialog.setOnClick(new DialogAudioFileSuc.OnClick() {
            @Override
            public void onClick() {
                pathDialog.dismiss();
            }
        });
    }


    /**
     * Streams fileUrl into PATH_FINAL_FILE/finalPathName/fileName+format, creating missing
     * folders. On success it dismisses the loading dialog, asks the media scanner to index the
     * file and posts message 2; on IOException it only logs and dismisses the dialog, so no
     * success dialog appears.
     */
    public void downFile(String fileUrl, String fileName, String finalPathName, String format) {
        String finalPath = PATH_FINAL_FILE + "/" + finalPathName + "/" + fileName + format;
        InputStream in = null;
        FileOutputStream os = null;
        try {
            URL url = new URL(fileUrl);
            //打开url连接
            URLConnection urlConnection = url.openConnection();
            //获取输入流
            in = urlConnection.getInputStream();
            File mfile = new File(finalPath);
            //获取文件存储目录
            File path = mfile.getParentFile();
            if (path != null && !path.exists()) {
                path.mkdirs();
            }
            os = new FileOutputStream(mfile);
            //设置每次读的字节数量,len = in.read(bytes)读取输入流的数据，并且每次返回读的字节长度
            //如果达到文件末尾，返回-1
            int len;
            byte[] bytes = new byte[1024];
            // read returns -1 at end of stream, and only the len bytes read each time are written,
            // so a short last chunk is written without padding.
            while ((len = in.read(bytes)) != -1) {
                os.write(bytes, 0, len);
            }
            mLoadDialog.dismissAllowingStateLoss();
            scanFile(activity, finalPath);
            // mHandler is read once into a local so the null check and the send use the same
            // reference; onDestroy nulls the field, so a download finishing after the screen
            // closes posts nothing.
            Handler resultHandler = mHandler;
            if (resultHandler != null) {
                resultHandler.sendEmptyMessage(2);
            }
            in.close();
            os.close();

        } catch (IOException e) {
            LogUtil.log("异常" + e.getMessage());
            mLoadDialog.dismissAllowingStateLoss();
        } finally {
            // closeQuietly swallows close errors, so the streams are also closed on the failure
            // path without raising a new exception.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(os);
        }
    }
    /**
     * Same copy loop as downFile, but it writes to path_audio + fileName + format and posts
     * message 1, the Music-folder hint, before the scan.
     */
    public void downAudioFile(String fileUrl, String fileName, String format) {//下载音频
        String finalPath = path_audio + fileName + format;
        InputStream in = null;
        FileOutputStream os = null;
        try {
            URL url = new URL(fileUrl);
            //打开url连接
            URLConnection urlConnection = url.openConnection();
            //获取输入流
            in = urlConnection.getInputStream();
            File mfile = new File(finalPath);
            //获取文件存储目录
            File path = mfile.getParentFile();
            if (path != null && !path.exists()) {
                path.mkdirs();
            }
            os = new FileOutputStream(mfile);
            //设置每次读的字节数量,len = in.read(bytes)读取输入流的数据，并且每次返回读的字节长度
            //如果达到文件末尾，返回-1
            int len;
            byte[] bytes = new byte[1024];
            while ((len = in.read(bytes)) != -1) {
                os.write(bytes, 0, len);
            }
            mLoadDialog.dismissAllowingStateLoss();
            Handler resultHandler = mHandler;
            if (resultHandler != null) {
                resultHandler.sendEmptyMessage(1);
            }
            scanFile(activity, finalPath);
            in.close();
            os.close();

        } catch (IOException e) {
            LogUtil.log("异常" + e.getMessage());
            mLoadDialog.dismissAllowingStateLoss();
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * Created on the first download and reused after that.
     */
    private PromptDialog mLoadDialog;

    /**
     * 扫描指定文件
     *
     * @param path 文件路径
     */
    private void scanFile(Activity context, String path) {
        // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI asks the system media
        // scanner to index that file, so it shows up in music and gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // 获得文件路径的URI
        Uri uri = Uri.fromFile(new File(path));
        // 发出广播
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VIP status is refreshed each time the screen comes forward, e.g. after returning from
        // VipActivity, but only for a user with a cached id.
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            getIsVip();
        }
    }

    /*
     * 获取文件路径
     * */
    private void getFormatPath(String format, int formatType) {//1下载，2复制链接
        // Asks the server for the base address of a WAV or MP4 built from pyLink; a non-empty
        // reply s becomes s + format, so reply "B" with ".wav" gives "B.wav". formatType 1
        // downloads it and 2 copies it.
        final DialogSwitchLoading loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("py_path", pyLink);
        map.put("format", format);
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManager mManager = RetrofitManager.getInstance();
        // The base address is set on the shared manager right before the request is built.
        mManager.setHEADER_URL("https://files.example/peiyin_qn/");
        rxManager.addObserver(mManager.doRequest(mManager.getRequestService().isHaveMp4(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    loading.dismiss();

                    if (formatType == 1) {
                        if (".wav".equals(format)) {
                            // In initStoragePermission, download types 2 and 3 stand for WAV and
                            // MP4.
                            initStoragePermission(2, s + format);
                        } else if (".mp4".equals(format)) {
                            initStoragePermission(3, s + format);
                        }
                    } else {
                        if (".wav".equals(format)) {
                            copyTvword(s + format);
                        } else if (".mp4".equals(format)) {
                            copyTvword(s + format);
                        }
                    }
                } else {
                    loading.dismiss();
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // The dialog stays up when the status is "1001"; any other status closes it.
                if (!"1001".equals(errorBean.getStatus())) {
                    loading.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading.dismiss();
            }
        }));
    }



    /**
     * Fetches membership for the cached user id and stores the flag, end time and type in
     * SharePManager, where copyTvword and initStoragePermission read the flag on later taps. A
     * null body or a status reply leaves the cached values as they were.
     */
    private void getIsVip() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers mManager = RetrofitManagers.getInstance();
        mManager.setHEADER_URL("https://member.example/peiyin_qn/");
        rxManager.addObserver(mManager.doRequest(mManager.getRequestService().isVip(map), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean vipBean) {
                if (vipBean != null) {
                    SharePManager.setCachedVip(vipBean.getIs_member());//是否是vip 0不是
                    SharePManager.setCACHED_VIP_END(vipBean.getTime_to());//失效时间
                    SharePManager.setCACHED_VIP_TYPE(vipBean.getMember_type());//vip类型
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
            }
        }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress runnable is stopped and mHandler cleared before the player is released, so
        // queued callbacks cannot reach a released player or a closed screen.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        destroyMedia();
        setContentView(R.layout.view_null);
    }

    private void destroyMedia() {
        // The player is stopped and then released, and the field is nulled so any later check sees
        // no player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
