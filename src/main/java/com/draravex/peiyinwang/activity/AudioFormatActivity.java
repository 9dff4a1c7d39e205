/*
 * Plays back a synthesized voice clip, described by the OneVoiceBean passed in the "voice_model"
 * intent extra, and lets the user save or copy its MP3, WAV and MP4 forms. setInfo derives the
 * three format paths from the bean's py_link. MP3 uses that path directly, while WAV and MP4 first
 * go through getFormatPath, whose server reply becomes the base URL. Saving and copying depend on
 * the cached membership flag, which onResume refreshes through getIsVip. Saving then asks for
 * storage permission and streams the URL on a worker thread into the Music or DCIM folder,
 * reporting back through mHandler. One MediaPlayer, the seek bar and a self-repeating runnable on
 * handler share playback state, and onDestroy tears all three down.
 */
package com.draravex.peiyinwang.activity;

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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.activitytool.VolumeEnlargeActivity;
import com.draravex.peiyinwang.bean.OneVoiceBean;
import com.draravex.peiyinwang.bean.VipBean;
import com.draravex.peiyinwang.listener.SolveEditTextScrollClash;
import com.draravex.peiyinwang.utils.JihuoUtil;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
import com.draravex.peiyinwang.utils.baseutil.BDFileUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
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
import com.gyf.immersionbar.ImmersionBar;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 功能：音频视频格式
 */

public class AudioFormatActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The activity itself, kept so that anonymous listeners, dialogs and the download thread have
     * a Context to use.
     */
    private Activity activity;

    private TextView tvReEdit,tvSeekTime,tvTotalTime,tvDownMp3,tvDownWav,tvDownMp4;
    private TextView copyMp3,copyMp4,copyWav;
    private EditText etWenAn;
    private ImageView ivPlay;
    private SeekBar mSeekBar;
    /**
     * May be null when the intent carries no "voice_model" extra. In that case setInfo leaves
     * every path empty, and the actions that check pyLink or logBean show the expired-file toast.
     */
    private OneVoiceBean logBean;
    /**
     * Clip length in whole seconds. It is also the seek bar maximum, so one seek bar step equals
     * one second of audio.
     */
    private int totalTime;
    private MediaPlayer mediaPlayer;
    /**
     * 1 means looping is on and 0 means off. play() reads it when a new player is created, and the
     * loop toggle also applies it to a live player.
     */
    int openReplay;
    ImageView ivXunHuan;
    TextView xunhuanState;

    private PromptDialog mLoadDialog;//加载对话框
    /**
     * Created on the main thread during construction, so download threads use it to show dialogs
     * there. what 1 shows the Music-folder hint after an audio save, and what 2 shows the album
     * notice after a video save. Any other value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1==msg.what){
                showPathDialog();
            }else if (msg.what==2){
                DialogWarnSuc dialogWarnSuc =new DialogWarnSuc(activity);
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

    /**
     * Each path is py_link plus an extension; for example, a link X gives X.mp3. All three stay
     * empty until setInfo finds a non-empty link. Only mp3Path is used directly; WAV and MP4 are
     * resolved through getFormatPath.
     */
    private String mp3Path = "";
    private String mp4Path = "";
    private String wavPath = "";

    /**
     * Non-empty only when the bean carried a link. Every play, copy and save branch checks it
     * first.
     */
    private String pyLink="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//音乐播放不锁屏

        setContentView(R.layout.activity_audio_format);
        activity = this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        // Yields null if the extra is missing, which the null checks on logBean below account for.
        logBean=(OneVoiceBean) getIntent().getSerializableExtra("voice_model");
        // Must run after setContentView and after logBean is read, because setInfo writes the
        // bean's text into views found here.
        initView();
    }

    //提示音频路径dialog
    private void showPathDialog() {
        DialogAudioFileSuc dialogAudioFileSuc =new DialogAudioFileSuc(activity);
        dialogAudioFileSuc.showWarn("文件管理-我的手机-Music文件夹中即可找到文件");
        dialogAudioFileSuc.setOnClick(new DialogAudioFileSuc.OnClick() {
            @Override
            public void onClick() {
                dialogAudioFileSuc.dismiss();
            }
        });
    }

    private void initView() {
        TextView tvJubao=findViewById(R.id.down_jubao_tv);
        RelativeLayout back=findViewById(R.id.back_lay);
        mSeekBar=findViewById(R.id.details_seekBar);
        etWenAn=findViewById(R.id.audio_wenan_tv);
        tvReEdit=findViewById(R.id.re_edit_tv);
        tvSeekTime=findViewById(R.id.tv_details_seekbar_time);
        tvTotalTime=findViewById(R.id.tv_details_totaltime);

        tvDownMp3=findViewById(R.id.down_mp3_tv);
        tvDownWav=findViewById(R.id.down_wav_tv);

        copyMp3=findViewById(R.id.copy_mp3_url);
        copyWav=findViewById(R.id.copy_wav_url);
        copyMp4=findViewById(R.id.copy_mp4_url);


        tvDownMp4=findViewById(R.id.down_mp4_tv);

        ivPlay=findViewById(R.id.play_pause_detailsiv);
        ivXunHuan=findViewById(R.id.xuanhuan_icon);
        xunhuanState=findViewById(R.id.xuanhuan_state_tv);
        LinearLayout xnLay=findViewById(R.id.open_xuanhuan_lay);
        LinearLayout enlarge=findViewById(R.id.enlarge_lay);


        etWenAn.setMovementMethod(ScrollingMovementMethod.getInstance());

        back.setOnClickListener(this);
        tvDownMp3.setOnClickListener(this);
        tvDownWav.setOnClickListener(this);
        copyWav.setOnClickListener(this);
        copyMp3.setOnClickListener(this);
        tvReEdit.setOnClickListener(this);
        tvDownMp4.setOnClickListener(this);
        copyMp4.setOnClickListener(this);

        ivPlay.setOnClickListener(this);
        enlarge.setOnClickListener(this);
        // Placed after etWenAn is looked up, since setInfo sets its text.
        setInfo();
        xnLay.setOnClickListener(this);
        tvJubao.setOnClickListener(this);
        //默认关闭循环播放
        setOpen(0);
        etWenAn.setOnTouchListener(new SolveEditTextScrollClash(etWenAn));
    }

    private void setInfo() {
        // With no bean, nothing is set: the paths and pyLink keep their empty defaults.
        if (logBean!=null){
            etWenAn.setText(logBean.getContent());
            if (!TextUtils.isEmpty(logBean.getPy_link())){
                pyLink=logBean.getPy_link();
                mp3Path=logBean.getPy_link()+".mp3";
                wavPath=logBean.getPy_link()+".wav";
                mp4Path=logBean.getPy_link()+".mp4";
            }

        }
    }

    //是否开启循环播放
    private void setOpen(int i) {
        // Any value other than 1 counts as off. The icon and label show the action the next tap
        // will take, so the "close" variants appear while looping is on.
        if (i==1){
            openReplay=1;
            ivXunHuan.setImageResource(R.mipmap.close_xunhuan);
            xunhuanState.setText("关闭循环播放");
        }else {
            openReplay=0;
            ivXunHuan.setImageResource(R.mipmap.open_xunhuan);
            xunhuanState.setText("开启循环播放");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // MP3 copy and save use mp3Path directly. WAV and MP4 call getFormatPath with type 1 to
        // save or 2 to copy, which first asks the server for the base URL of that format.
        switch (v.getId()) {
            case R.id.back_lay://返回
                finish();
                break;
            case R.id.copy_mp3_url:
                if (TextUtils.isEmpty(pyLink)){
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                }else {
                    copyTvword(mp3Path);
                }
                break;
            case R.id.copy_mp4_url://复制网址
                if (TextUtils.isEmpty(pyLink)){
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                }else {
                    // Type 2 makes the success callback copy the returned base URL plus ".mp4".
                    getFormatPath(".mp4",2);
                }
                break;
            case R.id.copy_wav_url://复制网址
                if (TextUtils.isEmpty(pyLink)){
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                }else {
                    getFormatPath(".wav",2);
                }
                break;
            case R.id.down_jubao_tv://举报
                JihuoUtil jihuoUtil=new JihuoUtil(activity);
                jihuoUtil.showJubao();
                break;
            case R.id.down_mp3_tv://保存MP3文件
                if (TextUtils.isEmpty(pyLink)){
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                }else {
                    // Type 1 maps to ".mp3" in initStoragePermission's permission callback.
                    initStoragePermission(1, mp3Path);
                }
                break;
            case R.id.down_mp4_tv://保存MP4文件
                if (TextUtils.isEmpty(pyLink)){
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                }else {
                    getFormatPath(".mp4",1);
                }
                break;
            case R.id.down_wav_tv://保存wav文件
                if (TextUtils.isEmpty(pyLink)){
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                }else {
                    getFormatPath(".wav",1);
                }
                break;
            case R.id.re_edit_tv:
                if (logBean==null){
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                    break;
                }
                // A fresh bean copies only the voice settings and text, not py_link, so the editor
                // opens without the already synthesized file.
                OneVoiceBean oneVoiceBean=new OneVoiceBean();
                oneVoiceBean.setDesc_dubber(logBean.getDesc_dubber());
                oneVoiceBean.setId_peiyin_yuan(logBean.getId_peiyin_yuan());
                oneVoiceBean.setImg_dubber(logBean.getImg_dubber());
                oneVoiceBean.setName_dubber(logBean.getName_dubber());
                oneVoiceBean.setSpeech_rate(logBean.getSpeech_rate());
                oneVoiceBean.setPitch_rate(logBean.getPitch_rate());
                oneVoiceBean.setVolume(logBean.getVolume());
                oneVoiceBean.setName_qingxu(logBean.getName_qingxu());
                oneVoiceBean.setContent(logBean.getContent());
                oneVoiceBean.setWords_up(logBean.getWords_up());

                // Closes every other activity before opening the editor, then finishes this one,
                // so the editor is left with only the fields copied above.
                AppManager.get().finishAllExcept(AudioFormatActivity.class);
                intent =new Intent(activity, PeiYinActivity.class);
                intent.putExtra("voice_model", oneVoiceBean);
                startActivity(intent);

                finish();
                break;
            case R.id.open_xuanhuan_lay://是否开启循环播放
                // Flips the flag and applies it to the current player if one exists. A player
                // created later picks the flag up in play().
                if (openReplay==1){
                    openReplay=0;
                    if (mediaPlayer!=null){
                        mediaPlayer.setLooping(false);
                    }
                }else {
                    openReplay=1;
                    if (mediaPlayer!=null){
                        mediaPlayer.setLooping(true);
                    }
                }
                setOpen(openReplay);

                break;
            case R.id.enlarge_lay://音量增强
                if (logBean==null){
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                    break;
                }
                // Passes the text, the current timestamp and the link as extras, then finishes
                // this screen.
                intent=new Intent(activity,VolumeEnlargeActivity.class);
                intent.putExtra("content_py",logBean.getContent());
                intent.putExtra("createtime_py", DateUtils.getCurrentYmdhms());
                intent.putExtra("link_py",logBean.getPy_link());
                startActivity(intent);

                finish();
                break;
            case R.id.play_pause_detailsiv://播放暂停
                // An existing player is paused or resumed. Otherwise play() creates one. Because
                // completion releases and nulls the player, a tap after the clip ends starts again
                // from the beginning.
                if (mediaPlayer!=null){
                    if (mediaPlayer.isPlaying()){//暂停
                        mediaPlayer.pause();
                        ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
                    }else {//播放
                        mediaPlayer.start();
                        ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                    }
                }else {
                    if (TextUtils.isEmpty(pyLink)){
                        ToastHelper.showCenterToast("文件已失效，请重新合成");
                    }else {
                        // mp3Path is set together with pyLink in setInfo, so this check passes
                        // whenever the one above does.
                        if (!TextUtils.isEmpty(mp3Path)) {
                            play(mp3Path);
                        }else {
                            ToastHelper.showCenterToast("文件已失效，请重新合成");
                        }
                    }
                }
                break;
            default:
                break;

        }
    }

    private void copyTvword(String content) {
        // A cached value of 0 sends the user to VipActivity. Any other value lets the copy go
        // ahead.
        if (SharePManager.getCachedVip() == 0) {//非会员
            ToastHelper.showCenterToast("开通会员即可复制哦");
            startActivity(new Intent(activity, VipActivity.class));
        } else {
            ToastHelper.showCenterToast("复制成功");
            StringUtil.copyStr(activity,content);
        }
    }

    /**
     * Formats a millisecond position as mm:ss. UTC keeps the device's zone offset from shifting
     * the result; for example, 75000 ms gives "01:15". Hours are dropped, so 3,660,000 ms gives
     * "01:00".
     */
    protected String time(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    /**
     * Builds the "/m:ss" total label from seconds. For example, 75 splits into 1 and 15, giving
     * "/1:15", and 7 gives "/00:07". Minutes are not zero-padded once non-zero.
     */
    private void setTime(int totalTime) {
        int fen_totaltime = totalTime / 60;
        int miao_totaltime = totalTime % 60;
        if (fen_totaltime == 0) {//表示时间为秒
            if (miao_totaltime < 10) {
                tvTotalTime.setText("/00:0" + miao_totaltime);
            } else {
                tvTotalTime.setText("/00:" + miao_totaltime);
            }
        } else {
            if (miao_totaltime < 10) {
                tvTotalTime.setText("/" + fen_totaltime + ":0" + miao_totaltime);
            } else {
                tvTotalTime.setText("/" + fen_totaltime + ":" + miao_totaltime);
            }
        }
    }

    private void play(String path) {
        LogUtil.log("数据"+path);
        // Duration is read from the path before the player prepares. Integer division truncates,
        // so 4,900 ms becomes 4 seconds.
        totalTime = (int) BDFileUtil.getFileTime(path) / 1000;
        mSeekBar.setMax(totalTime);
        setTime(totalTime);
        // The runnable keeps rescheduling itself every 500 ms for as long as mediaPlayer is
        // non-null.
        handler.postDelayed(runnable, 0);//立即启动进度刷新
        try {
            mediaPlayer = new MediaPlayer();
            //设置播放的数据源
            mediaPlayer.setDataSource(path);
            if (openReplay==1){
                mediaPlayer.setLooping(true);
            }else {
                mediaPlayer.setLooping(false);
            }
            //准备播放
            mediaPlayer.prepareAsync();

            // Starts playback once prepared and posts the runnable so the progress display begins
            // updating.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //开始播放
                    mediaPlayer.start();
                    handler.postDelayed(runnable, 0);
                }
            });

            //错误监听
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    return false;
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }

        // Resets the seek bar and time label, then releases the player and nulls it, which also
        // ends the runnable loop. While looping is on, MediaPlayer restarts the clip instead of
        // calling this.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mSeekBar.setProgress(0);
                mediaPlayer.seekTo(0);
                tvSeekTime.setText("00:00");
                mediaPlayer.release();
                mediaPlayer = null;
                ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //当拖动停止后，转到指定位置继续播放
                //获取进度条拖动的位置
                if (mediaPlayer != null) {
                    int mSeekBarPosition = mSeekBar.getProgress();
                    // Progress is in seconds and seekTo takes milliseconds; for example, progress
                    // 12 becomes seekTo(12000).
                    mediaPlayer.seekTo(mSeekBarPosition * 1000);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Drives the progress loop. onDestroy removes its callbacks and nulls it.
     */
    private Handler handler = new Handler();

    /**
     * Updates the display only while playing, but keeps rescheduling while paused. The loop stops
     * once mediaPlayer is null. For example, a position of 12,345 ms sets progress 12 and the
     * label "00:12".
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    //音频的当前位置
                    int currentPostion = mediaPlayer.getCurrentPosition();
                    mSeekBar.setProgress(currentPostion / 1000);
                    tvSeekTime.setText((time(currentPostion)));
                    ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                }
                handler.postDelayed(runnable, 500);
            }
        }
    };

    /**
     * Non-members are sent to VipActivity. Otherwise, after permission is granted, type 1, 2 or 3
     * saves as .mp3, .wav or .mp4, and any other type does nothing. For types 2 and 3, filePath is
     * the server-returned base URL plus the extension.
     */
    private void initStoragePermission(final int type, final String filePath) {
        if (SharePManager.getCachedVip() == 0) {//非会员
            ToastHelper.showCenterToast("开通会员即可下载哦");
            startActivity(new Intent(activity, VipActivity.class));
        } else {
            PermissionAsk permissionAsk = new PermissionAsk(activity);
            permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
                @Override
                public void toControl() {
                    if (type == 1) {
                        //保存mp3到手机
                        decodeVideo(".mp3", filePath);
                    } else if (type == 2) {
                        //保存wav到手机
                        decodeVideo(".wav", filePath);
                    } else if (type == 3) {
                        decodeVideo(".mp4", filePath);
                    }
                }
            });
            permissionAsk.showMethod();
        }
    }

    /**
     * Videos are saved under DCIM in a named subfolder, and audio goes into the Music folder,
     * matching the path hint shown after an audio save.
     */
    private String PATH_FINAL_FILE=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ Environment.DIRECTORY_DCIM;
    private String path_audio =Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Environment.DIRECTORY_MUSIC+"/";

    /**
     * Handles all three formats. An empty path only shows a toast. The file name is the dubber
     * name, "_" and DateUtils.currentTime(), with a format prefix in place of the name when
     * logBean is null.
     */
    private void decodeVideo(final String format,final String path) {
        if (TextUtils.isEmpty(path)) {
            ToastHelper.showCenterToast("下载链接错误");
            return;
        }
        new Thread() {
            public void run() {
                // Created lazily and reused across downloads.
                if (mLoadDialog == null) {
                    mLoadDialog = PromptDialog.newInstance("");
                }
                mLoadDialog.show(getSupportFragmentManager(), "Dialog");

                if (".mp3".equals(format)) {
                    if (logBean!=null){
                        downAudioFile(path, logBean.getName_dubber()+"_" +DateUtils.currentTime(), format);
                    }else {
                        downAudioFile(path, "mp3_" + DateUtils.currentTime(), format);
                    }
                } else if (".wav".equals(format)) {
                    if (logBean!=null){
                        downAudioFile(path, logBean.getName_dubber()+"_"+DateUtils.currentTime(), format);
                    }else {
                        downAudioFile(path, "wav_" + DateUtils.currentTime(), format);
                    }
                } else if (".mp4".equals(format)){
                    if (logBean!=null){
                        downFile(path, logBean.getName_dubber()+"_"+DateUtils.currentTime(), "全能文件", format);
                    }else {
                        downFile(path, "video_" + DateUtils.currentTime(), "全能文件", format);
                    }

                }
            }
        }.start();
    }

    /**
     * 下载文件
     *
     * @param urlString 下载地址
     * @param fileName 文件名
     * @param filePath 相册下的目录名
     * @param format 文件后缀
     */
    public void downFile(String urlString, String fileName, String filePath, String format) {
        // For example, the name N_t, the subfolder name passed by decodeVideo and ".mp4" give
        // DCIM/<subfolder>/N_t.mp4 under external storage.
        String path = PATH_FINAL_FILE + "/" + filePath + "/" + fileName + format;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(urlString);
            URLConnection con = url.openConnection();
            is = con.getInputStream();
            // Copies in 1 KB chunks until read returns -1.
            byte[] bs = new byte[1024];
            int len;
            File file = new File(path);
            File dir = file.getParentFile();
            // If the folders cannot be created, the FileOutputStream constructor throws
            // FileNotFoundException. That is an IOException, so the catch below dismisses the
            // dialog.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            os = new FileOutputStream(file);
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
            // The AllowingStateLoss variant lets the dismiss go through even after the activity's
            // state has been saved.
            mLoadDialog.dismissAllowingStateLoss();

            // The media scan makes the file visible in the gallery before the saved notice is
            // posted.
            scanFile(activity, path);

            // Reads mHandler once into a local, because onDestroy may null the field. The null
            // check then skips the notice after destruction.
            Handler h = mHandler;
            if (h != null) {
                h.sendEmptyMessage(2);
            }

            is.close();
            os.close();
        } catch (IOException e) {
            LogUtil.log("异常"+e.getMessage());
            mLoadDialog.dismissAllowingStateLoss();
        } finally {
            // Covers the exception path. closeQuietly swallows any error from closing, including a
            // stream already closed above.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }

    }

    /**
     * Same streaming copy as downFile, but into the Music folder. It sends message 1 before the
     * media scan rather than after.
     */
    public void downAudioFile(String urlString, String filename,String format) {
        String path = path_audio +filename+format;
        InputStream is = null;
        OutputStream os = null;

        try {
            // 构造URL
            URL url = new URL(urlString);
            // 打开连接
            URLConnection con = url.openConnection();
            //获取输入流
            is = con.getInputStream();
            // 1K的数据缓冲
            byte[] bs = new byte[1024];
            // 读取到的数据长度
            int len;
            // 输出的文件流
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            os = new FileOutputStream(file);
            // 开始读取
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
            //刷新一下提示用户--文件已下载
            mLoadDialog.dismissAllowingStateLoss();
            Handler h = mHandler;
            if (h != null) {
                h.sendEmptyMessage(1);
            }

            scanFile(activity,path);
            // 完毕，关闭所有链接
            is.close();
            os.close();

        } catch (IOException e) {

            LogUtil.log("异常"+e.getMessage());
            mLoadDialog.dismissAllowingStateLoss();
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Membership is refreshed only when a user id is cached, so anonymous users keep whatever
        // flag is stored.
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            getIsVip();
        }
    }

    /**
     * Posts the user id, pyLink, format, channel and version to isHaveMp4. A non-empty reply is a
     * base URL to which the format is appended. type 1 saves the file and any other type copies
     * the URL. The loading dialog is dismissed on success, on error, and on any status other than
     * "1001".
     */
    private void getFormatPath(final String format,final int type) {

        final DialogSwitchLoading dialogSwitchLoading = new DialogSwitchLoading(activity);
        dialogSwitchLoading.showLoading();

        Map<String, String> param = new HashMap<>();
        param.put("id_user", SharePManager.getCachedUserid());
        param.put("py_path", pyLink);
        param.put("format",format);
        param.put("qudao",getString(R.string.youmeng_channel));
        param.put("versions",getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setHEADER_URL("https://app.example/peiyin_qn/");

        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().isHaveMp4(param), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String bean) {

                // An empty reply means no file in that format, so the expired-file toast is shown.
                if (!TextUtils.isEmpty(bean)) {
                    dialogSwitchLoading.dismiss();
                    if (type==1){//下载格式
                        if (".wav".equals(format)){//保存wav文件
                            initStoragePermission(2,bean+format);
                        }else if (".mp4".equals(format)){//保存mp4文件
                            initStoragePermission(3,bean+format);
                        }
                    }else {//复制格式
                        if (".wav".equals(format)){//复制wav地址
                            copyTvword(bean+format);
                        }else if (".mp4".equals(format)){//复制mp4地址
                            copyTvword(bean+format);
                        }
                    }

                } else {
                    dialogSwitchLoading.dismiss();
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                }
            }

            @Override
            public void onStatus(ErrorBean errorBeans) {
                // Status "1001" leaves the loading dialog open; every other status closes it.
                if (!"1001".equals(errorBeans.getStatus())){
                    dialogSwitchLoading.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialogSwitchLoading.dismiss();
            }
        }));
    }

    //获取是否会员
    private void getIsVip() {
        Map<String, String> param = new HashMap<>();
        param.put("id_user", SharePManager.getCachedUserid());
        param.put("qudao",getString(R.string.youmeng_channel));
        param.put("versions",getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        retrofitManager.setHEADER_URL("https://cdn.app.example/peiyin_qn/");
        // On success, caches membership, end time and type. copyTvword and initStoragePermission
        // read the cached flag, so the refreshed value applies from the next tap. An error status
        // is ignored and the previous cache stays.
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().isVip(param), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean chatBean) {
                if (chatBean != null) {
                    SharePManager.setCachedVip(chatBean.getIs_member());
                    SharePManager.setCACHED_VIP_END(chatBean.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(chatBean.getMember_type());
                }
            }

            @Override
            public void onStatus(ErrorBean errorBeans) {

            }
        }));
    }

    //通知图库更新
    private void scanFile(Activity context, String path) {
        // Broadcasts the file URI so the media store indexes the newly written file.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scanIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks and nulling the handler stops the progress loop, so it no longer
        // touches the views.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }

        if (mHandler != null) {
            // Drops any pending dialog messages. Nulling the field makes later download
            // completions skip sending.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        destroyMedia();
        setContentView(R.layout.view_null);
    }

    /**
     * Stops and releases the player, then nulls it so the click handler and runnable treat it as
     * absent.
     */
    private void destroyMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
