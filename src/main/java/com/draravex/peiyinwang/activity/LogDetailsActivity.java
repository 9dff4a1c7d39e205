/*
 * Shows one saved dubbing record: it fills the text box from the LogBean passed in the intent,
 * builds mp3, mp4 and wav addresses by appending extensions to its py_path, and plays the mp3
 * through a MediaPlayer whose progress is redrawn by a 200 ms runnable. Download and copy-link
 * buttons check the cached member flag. The mp3 actions use the built address directly, while wav
 * and mp4 actions first ask the server for a base address in getFormatPath, which then feeds
 * initStoragePermission or copyTvword. Downloads run on a worker thread, stream into the public
 * Music or DCIM folders, request a media scan and report back through mHandler codes 1 and 2; any
 * other code starts playback. onResume refreshes the cached membership, and onDestroy cancels
 * pending callbacks and releases the player.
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
import com.draravex.peiyinwang.activitytool.WebPageActivity;
import com.draravex.peiyinwang.bean.LogBean;
import com.draravex.peiyinwang.bean.OneVoiceBean;
import com.draravex.peiyinwang.bean.VipBean;
import com.draravex.peiyinwang.listener.SolveEditTextScrollClash;
import com.draravex.peiyinwang.utils.JihuoUtil;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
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
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class LogDetailsActivity extends BaseActivity implements View.OnClickListener {

    private EditText etWenAn;
    private TextView tvReEdit, tvSeekTime, tvTotalTime,diannaoTV;
    private TextView tvDownMp3, tvDownWav;
    private TextView copyMp3, copyWav,copyMp4;
    private SeekBar mSeekBar;
    private ImageView ivPlay;
    ImageView ivXunHuan;
    TextView xunhuanState;
    /**
     * Record received under the "voice_model" extra; when it is null, setInfo fills nothing and
     * leaves every path empty.
     */
    private LogBean logBean;
    /**
     * Created by play on the first play tap and set back to null on completion, after a failed
     * setDataSource and in destroyMedia; a null value is what sends the play button down the path
     * that loads the file again.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Track length in whole seconds, refreshed on every progress tick.
     */
    private int totalTime;
    /**
     * 1 means looping is on and 0 means off; it is kept in a field so that a player created later
     * by play picks up the current choice.
     */
    int openReplay;
    private TextView tvDownMp4;
    /**
     * Created on the first download and reused afterwards; both download methods dismiss it on
     * success and on IOException.
     */
    private PromptDialog mLoadDialog;

    private Activity activity;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this page is in front, so it does not sleep during
        // playback or a long download.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_log_details);
        activity=LogDetailsActivity.this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        // The same "voice_model" key is used again when the record is forwarded to
        // VolumeEnlargeActivity.
        logBean = (LogBean) getIntent().getSerializableExtra("voice_model");
        initView();
    }

    /**
     * Binds the views and routes their clicks to onClick; setInfo has to run after etWenAn is
     * bound, because it writes the record's text into that box.
     */
    private void initView() {
        TextView tvJubao=findViewById(R.id.details_jubao_tv);
        RelativeLayout rlBack = findViewById(R.id.back_lay);
        mSeekBar = findViewById(R.id.details_seekBar);
        etWenAn = findViewById(R.id.audio_wenan_tv);
        diannaoTV = findViewById(R.id.to_diannao_tv);
        tvReEdit = findViewById(R.id.re_edit_tv);
        tvSeekTime = findViewById(R.id.tv_details_seekbar_time);
        tvTotalTime = findViewById(R.id.tv_details_totaltime);

        tvDownMp3 = findViewById(R.id.down_mp3_tv);
        tvDownWav = findViewById(R.id.down_wav_tv);
        copyMp3 = findViewById(R.id.copy_mp3_url);
        copyWav = findViewById(R.id.copy_wav_url);
        copyMp4= findViewById(R.id.copy_mp4_url);
        tvDownMp4 = findViewById(R.id.down_mp4_tv);

        ivPlay = findViewById(R.id.play_pause_detailsiv);
        ivXunHuan = findViewById(R.id.xuanhuan_icon);
        xunhuanState = findViewById(R.id.xuanhuan_state_tv);
        LinearLayout openXunhuanlay = findViewById(R.id.open_xuanhuan_lay);
        LinearLayout enlargeLay = findViewById(R.id.enlarge_lay);


        // Lets long text scroll inside the box instead of making the box grow.
        etWenAn.setMovementMethod(ScrollingMovementMethod.getInstance());
        rlBack.setOnClickListener(this);
        tvDownMp3.setOnClickListener(this);
        tvDownWav.setOnClickListener(this);
        copyWav.setOnClickListener(this);
        copyMp3.setOnClickListener(this);
        tvReEdit.setOnClickListener(this);
        tvDownMp4.setOnClickListener(this);
        copyMp4.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        diannaoTV.setOnClickListener(this);

        openXunhuanlay.setOnClickListener(this);
        tvJubao.setOnClickListener(this);
        setInfo();

        enlargeLay.setOnClickListener(this);
        etWenAn.setOnTouchListener(new SolveEditTextScrollClash(etWenAn));
        // Starts with looping off, so the icon and label offer to turn it on.
        setOpen(0);
    }

    /**
     * Each address is the record's py_path plus an extension; for example, a path P gives P.mp3,
     * P.wav and P.mp4. With an empty py_path all four fields stay "", and every download, copy and
     * play button then shows the expired-file toast.
     */
    private void setInfo() {
        if (logBean != null) {
            etWenAn.setText(logBean.getPy_text());
            if (!TextUtils.isEmpty(logBean.getPy_path())) {
                pyLink = logBean.getPy_path();
                mp3Path = logBean.getPy_path() + ".mp3";
                wavPath = logBean.getPy_path() + ".wav";
                mp4Path=logBean.getPy_path()+".mp4";
                LogUtil.log("链接"+mp3Path);
            }

        }
    }

    //是否打开循环播放
    private void setOpen(int data) {
        // Any value other than 1 counts as off. The icon and label show the action the next tap
        // will take, so the on state shows the close icon. The player itself is not touched here;
        // onClick changes its looping.
        if (data == 1) {
            openReplay = 1;
            ivXunHuan.setImageResource(R.mipmap.close_xunhuan);
            xunhuanState.setText("关闭循环播放");
        } else {
            openReplay = 0;
            ivXunHuan.setImageResource(R.mipmap.open_xunhuan);
            xunhuanState.setText("开启循环播放");
        }
    }

    /**
     * Dispatches on view id. Every file button first checks pyLink. The mp3 actions use the local
     * mp3Path, while wav and mp4 actions call getFormatPath with type 1 to download and type 2 to
     * copy, so their real address comes from the server response.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.to_diannao_tv:
                startActivity(new Intent(activity, WebPageActivity.class));
                break;
            case R.id.details_jubao_tv:
                new JihuoUtil(activity).showJubao();
                break;
            case R.id.copy_mp3_url:
                if (TextUtils.isEmpty(pyLink)) {
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                } else {
                    copyTvword(mp3Path);
                }
                break;
            case R.id.copy_mp4_url:
                if (TextUtils.isEmpty(pyLink)) {
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                } else {
                    getFormatPath(".mp4",2);
                }
                break;

            case R.id.copy_wav_url:
                if (TextUtils.isEmpty(pyLink)) {
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                } else {
                    getFormatPath(".wav",2);
                }
                break;
            case R.id.down_mp3_tv:
                if (TextUtils.isEmpty(pyLink)) {
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                } else {
                    initStoragePermission(1, mp3Path);
                }
                break;
            case R.id.down_mp4_tv:
                if (TextUtils.isEmpty(pyLink)) {
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                } else {
                    getFormatPath(".mp4",1);
                }
                break;
            case R.id.down_wav_tv:
                if (TextUtils.isEmpty(pyLink)) {
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                } else {
                    getFormatPath(".wav",1);
                }
                break;
            case R.id.enlarge_lay:
                // Pausing first stops the audio from going on behind the next page; the player is
                // released later, when this activity's onDestroy runs after finish.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
                }
                AppManager.get().finishAppoint(VolumeEnlargeActivity.class);
                Intent intent = new Intent(activity, VolumeEnlargeActivity.class);
                // Forwards the record under the same key that onCreate reads.
                intent.putExtra("voice_model", logBean);
                startActivity(intent);
                finish();
                break;
            case R.id.open_xuanhuan_lay:
                // Flips openReplay and applies it to the current player if one exists; a player
                // created later reads openReplay in play.
                if (openReplay == 1) {
                    openReplay = 0;
                    if (mediaPlayer != null) {
                        mediaPlayer.setLooping(false);
                    }
                } else {
                    openReplay = 1;
                    if (mediaPlayer != null) {
                        mediaPlayer.setLooping(true);
                    }
                }
                setOpen(openReplay);
                break;
            case R.id.play_pause_detailsiv:

                // An existing player is toggled between pause and start. Resuming reposts the
                // progress runnable, because the runnable stops rescheduling itself whenever
                // playback is not running. With no player, message 3 makes mHandler call
                // play(mp3Path) to build one.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
                    } else {
                        mediaPlayer.start();
                        handler.postDelayed(runnable, 200);
                        ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                    }
                } else {
                    if (TextUtils.isEmpty(mp3Path)) {
                        ToastHelper.showCenterToast("文件已失效，请重新合成");
                    } else {
                        mHandler.sendEmptyMessage(3);
                    }
                }


                break;
            case R.id.re_edit_tv:
                // Copies the voice settings and text into a OneVoiceBean for the editor; the bean
                // is attached only when the record has a voice id, otherwise PeiYinActivity opens
                // with no preset.
                OneVoiceBean oneVoiceBean = new OneVoiceBean();
                oneVoiceBean.setDesc_dubber(logBean.getDesc_dubber());
                oneVoiceBean.setWords_up(logBean.getWords_up());
                oneVoiceBean.setId_peiyin_yuan(logBean.getId_peiyin_yuan());
                oneVoiceBean.setImg_dubber(logBean.getImg_dubber());
                oneVoiceBean.setName_dubber(logBean.getName_dubber());
                oneVoiceBean.setSpeech_rate(logBean.getSpeech_rate());
                oneVoiceBean.setPitch_rate(logBean.getPitch_rate());
                oneVoiceBean.setName_qingxu(logBean.getQingxu_name());
                oneVoiceBean.setVolume(logBean.getVolume());
                oneVoiceBean.setContent(logBean.getPy_text());
                oneVoiceBean.setIs_shoucang(logBean.getIs_shoucang());

                AppManager.get().finishAllExcept(LogDetailsActivity.class);

                Intent editIntent = new Intent(activity, PeiYinActivity.class);
                if (!TextUtils.isEmpty(logBean.getId_peiyin_yuan())) {
                    editIntent.putExtra("voice_model", oneVoiceBean);
                }
                startActivity(editIntent);
                finish();
                break;
        }
    }

    //复制连接
    private void copyTvword(String copy) {

        // A cached member flag of 0 sends the user to VipActivity instead of copying; any other
        // value copies the string through StringUtil. Because onResume refreshes the flag from the
        // server, a membership bought on VipActivity can take effect once the user comes back.
        if (SharePManager.getCachedVip() == 0) {
            ToastHelper.showCenterToast("开通会员即可复制哦");
            startActivity(new Intent(activity, VipActivity.class));
        } else {
            ToastHelper.showCenterToast("复制成功");
            StringUtil.copyStr(activity, copy);
        }

    }

    /**
     * Formats a millisecond position as minutes and seconds in UTC, so the local zone offset is
     * not added; for example, 75000 ms gives 01:15.
     */
    protected String time(long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return format.format(cal.getTime());
    }

    /**
     * Writes the total length after a slash. Seconds are always padded to two digits, but minutes
     * are padded only when they are zero. For example, 65 s gives "/1:05", 7 s gives "/00:07" and
     * 600 s gives "/10:00".
     */
    private void setTime(int time) {
        int minute = time / 60;
        int second = time % 60;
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
     * Created on the main thread, so the runnable it posts may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Progress tick: while the player is playing, it reloads the duration, sets the seek bar
     * maximum and the total label in whole seconds, moves the bar to the current second and posts
     * itself again 200 ms later. Once playback stops or the player is null it does not repost,
     * which ends the loop. For example, at 83400 ms of 120000 ms the bar maximum is 120, the
     * progress is 83 and the label reads 01:23.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int time = mediaPlayer.getDuration();
                totalTime = time / 1000;
                mSeekBar.setMax(totalTime);
                setTime(totalTime);
                int currentLength = mediaPlayer.getCurrentPosition();
                mSeekBar.setProgress(currentLength / 1000);
                tvSeekTime.setText(time(currentLength));
                ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                handler.postDelayed(runnable, 200);
            }
        }
    };

    /**
     * Builds a new player for url and applies the current looping choice before preparing.
     * Playback and the progress runnable start only in onPrepared, because prepareAsync returns
     * before the stream is ready.
     */
    private void play(String url) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            //打开循环播放
            if (openReplay == 1) {
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);
                }
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(false);
                }
            }
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    handler.postDelayed(runnable, 0);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    //播放发生错误时回调
                    return false;
                }
            });
            // 此时如果报错的话，一定是在设置 DataSource 时的问题
        } catch (IOException e) {
            e.printStackTrace();
            // The half-built player is released and the field cleared, so the next play tap starts
            // again from scratch.
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // The seek bar and time label go back to zero, and the player is released and nulled, so
        // the next play tap reloads the file through mHandler. With looping on, MediaPlayer does
        // not report completion and this does not run.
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
        //实现拖拽效果
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar works in whole seconds, so the dragged value is multiplied by 1000 to
                // get milliseconds; for example, 42 seeks to 42000 ms. Drags made while no player
                // exists are ignored.
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress() * 1000);
                }
            }
        });
    }

    /**
     * Checks the cached member flag before any download, then hands PermissionAsk a callback whose
     * toControl downloads str with the extension picked by type: 1 for mp3, 2 for wav and 3 for
     * mp4. Any other type does nothing.
     */
    private void initStoragePermission(int type, final String str) {
        if (SharePManager.getCachedVip() == 0) {
            ToastHelper.showCenterToast("开通会员即可下载哦");
            startActivity(new Intent(activity, VipActivity.class));
        } else {

            PermissionAsk permissionAsk = new PermissionAsk(activity);
            permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
                @Override
                public void toControl() {
                    if (type == 1) {
                        decodeVideo(".mp3", str);
                    } else if (type == 2) {
                        decodeVideo(".wav", str);
                    } else if (type == 3) {
                        decodeVideo(".mp4", str);
                    }
                }
            });
            permissionAsk.showMethod();
        }
    }

    //下载音视频文件
    private void decodeVideo(final String mediaFormat, final String str) {
        // Like the other path fields, mp4Path is empty only when the record had no py_path, and in
        // that case nothing is downloaded.
        if (TextUtils.isEmpty(mp4Path)) {
            ToastHelper.showCenterToast("请输入正确的下载链接");
        } else {
            // Network and file IO run on a plain background thread. The saved name is the voice
            // name, an underscore and DateUtils.currentTime(), or a format prefix such as mp3_
            // when the record is null. Audio goes through downAudioFile into Music, and mp4 goes
            // through downFile into a DCIM subfolder.
            new Thread() {
                @Override
                public void run() {
                    if (mLoadDialog == null) {
                        mLoadDialog = PromptDialog.newInstance("");
                    }
                    mLoadDialog.show(getSupportFragmentManager(), "Dialog");
                    if (".mp3".equals(mediaFormat)) {
                        if (logBean != null) {
                            downAudioFile(str, logBean.getName_dubber() + "_" + DateUtils.currentTime(), mediaFormat);
                        } else {
                            downAudioFile(str, "mp3_" + DateUtils.currentTime(), mediaFormat);
                        }

                    } else if (".wav".equals(mediaFormat)) {
                        if (logBean != null) {
                            downAudioFile(str, logBean.getName_dubber() + "_" + DateUtils.currentTime(), mediaFormat);
                        } else {
                            downAudioFile(str,  "wav_" + DateUtils.currentTime(), mediaFormat);
                        }

                    } else if (".mp4".equals(mediaFormat)) {
                        LogUtil.log("文件路径"+mp4Path);
                        if (logBean != null) {
                            downFile(str, logBean.getName_dubber() + "_" + DateUtils.currentTime(),"全能文件", mediaFormat);
                        } else {
                            downFile(str, "video_" + DateUtils.currentTime(),"全能文件", mediaFormat);
                        }

                    }
                }
            }.start();
        }
    }

    /**
     * Shown after an audio download, through message 1, to tell the user where the file is; its
     * only button just dismisses it.
     */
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
     * Base folder for video downloads: DCIM under primary external storage. downFile adds a
     * subfolder and the file name.
     */
    private String PATH_FINAL_FILE = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + Environment.DIRECTORY_DCIM;//手机储存目录路径+   后学目录
    /**
     * Audio downloads go straight into the Music folder; the trailing slash lets downAudioFile
     * append the file name directly.
     */
    private String path_audio = (Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + Environment.DIRECTORY_MUSIC + "/");

    /**
     * Streams url into PATH_FINAL_FILE/parentFile/imgName plus mediaFormat in 1 KB chunks,
     * creating any missing folders first. It then dismisses the loading dialog, requests a media
     * scan and sends message 2 for the saved-to-album dialog. For example, name A_T, parent X and
     * ".mp4" give DCIM/X/A_T.mp4. Any IOException is logged and only dismisses the dialog, and the
     * finally block closes both streams quietly.
     */
    public void downFile(String url, String imgName, String parentFile,String mediaFormat) {
        String fPath = PATH_FINAL_FILE + "/" + parentFile + "/"  + imgName + mediaFormat;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            URL urlfile = new URL(url);
            inputStream = urlfile.openConnection().getInputStream();
            File file = new File(fPath);// 保存文件的详细路劲
            File fileP = file.getParentFile();// 获取这个路径的父级路径
            // getParentFile returns null for a path with no parent, hence the check; mkdirs
            // creates every missing level.
            if (fileP != null) {
                if (!fileP.exists()) {
                    fileP.mkdirs();
                }
            }
            fos = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(b)) != -1) {
                fos.write(b, 0, len);// 写到本地了
            }
            mLoadDialog.dismissAllowingStateLoss();
            scanFile(activity, fPath);
            // mHandler is read into a local because onDestroy sets the field to null; if the page
            // is already gone, no message is sent.
            Handler h = mHandler;
            if (h != null) {
                h.sendEmptyMessage(2);
            }
            inputStream.close();
            fos.close();
        } catch (IOException e) {
            LogUtil.log("异常"+e.getMessage());
            mLoadDialog.dismissAllowingStateLoss();
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Same flow as downFile, but it writes to path_audio plus imgName plus mediaFormat with no
     * subfolder, for example Music/A_T.mp3. It sends message 1, so the folder-hint dialog is shown
     * rather than the album one.
     */
    public void downAudioFile(String url, String imgName, String mediaFormat) {
        String fPath = path_audio + imgName + mediaFormat;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            URL urlfile = new URL(url);
            inputStream = urlfile.openConnection().getInputStream();
            File file = new File(fPath);// 保存文件的详细路劲
            File fileP = file.getParentFile();// 获取这个路径的父级路径
            if (fileP != null) {
                if (!fileP.exists()) {
                    fileP.mkdirs();
                }
            }
            fos = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(b)) != -1) {
                fos.write(b, 0, len);// 写到本地了
            }
            mLoadDialog.dismissAllowingStateLoss();
            Handler h = mHandler;
            if (h != null) {
                h.sendEmptyMessage(1);
            }
            scanFile(activity, fPath);
            inputStream.close();
            fos.close();
        } catch (IOException e) {
            LogUtil.log("异常"+e.getMessage());
            mLoadDialog.dismissAllowingStateLoss();
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fos);
        }
    }

    /***
     *  保存文件到本地通知相册更新
     * @param context 上下文
     * @param targetFilePath 保存文件的目的地址
     */
    private void scanFile(Activity context, String targetFilePath) {
        // The scan broadcast asks the system media scanner to index the new file, so it can appear
        // in media apps without waiting for a full rescan.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(targetFilePath));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Main-thread receiver for results: 1 shows the audio folder hint, 2 shows the video-saved
     * dialog, and any other code, which the play button sends as 3, calls play(mp3Path). onDestroy
     * clears its queue and sets it to null, which is why the worker threads check it for null.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                showPathDialog();
            } else if (2 == msg.what) {
                final DialogWarnSuc warnSuc = new DialogWarnSuc(activity);
                warnSuc.showWarn("视频已保存到您的相册");
                warnSuc.setOnClick(new DialogWarnSuc.OnClick() {
                    @Override
                    public void onClick() {
                        warnSuc.dismiss();
                    }
                });
            } else {
                play(mp3Path);
            }
        }
    };


    /**
     * Filled by setInfo. They start as empty strings rather than null, so the TextUtils.isEmpty
     * checks in onClick and decodeVideo treat a missing path as expired.
     */
    private String mp3Path = "";
    private String mp4Path = "";
    private String wavPath = "";
    /**
     * The record's py_path without an extension; getFormatPath sends it to the server as py_path,
     * and it is the emptiness check for the copy and download buttons.
     */
    private String pyLink="";

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes membership each time the page comes back to the front, but only when a user id
        // is cached, so the checks in copyTvword and initStoragePermission see a value updated
        // after a visit to VipActivity.
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())){
            getIsVip();
        }
    }

    /**
     * Shows a loading dialog while the isHaveMp4 request asks for the wav or mp4 version of
     * pyLink. A non-empty result is treated as a base address and the extension is appended; for
     * example, result R with ".wav" gives R.wav. Type 1 then downloads it through
     * initStoragePermission, and any other type copies it. An empty result shows the expired-file
     * toast.
     */
    private void getFormatPath(final String isMp4, final int type) {
        //操作加载提示
        final DialogSwitchLoading loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("id_user",SharePManager.getCachedUserid());
        params.put("py_path",pyLink);
        params.put("format", isMp4);
        params.put("qudao", getString(R.string.youmeng_channel));
        params.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManager requestUtil = RetrofitManager.getInstance();
        requestUtil.setHEADER_URL("https://app.example/peiyin_qn/");
        rxManager.addObserver(requestUtil.doRequest(requestUtil.getRequestService().isHaveMp4(params), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)){
                    loading.dismiss();
                    if (type==1){
                        if (".wav".equals(isMp4)){
                            initStoragePermission(2,result+isMp4);
                        }else if (".mp4".equals(isMp4)){
                            initStoragePermission(3,result+isMp4);
                        }
                    }else {
                        if (".wav".equals(isMp4)){
                            copyTvword(result+isMp4);
                        }else if (".mp4".equals(isMp4)){
                            copyTvword(result+isMp4);
                        }
                    }
                }else {
                    loading.dismiss();
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                }
            }



            @Override
            public void onStatus(ErrorBean result) {
                // Status "1001" leaves the loading dialog open; every other status closes it.
                if (!"1001".equals(result.getStatus())){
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
     * Fetches membership for the cached user id and stores the member flag, end time and type in
     * SharePManager. A null result or a status callback leaves the cached values unchanged. It
     * uses RetrofitManagers, a separate client from the one in getFormatPath.
     */
    private void getIsVip() {
        Map<String, String> params = new HashMap<>();
        params.put("id_user",SharePManager.getCachedUserid());
        params.put("qudao", getString(R.string.youmeng_channel));
        params.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers requestUtil = RetrofitManagers.getInstance();
        requestUtil.setHEADER_URL("https://mirror.app.example/peiyin_qn/");
        rxManager.addObserver(requestUtil.doRequest(requestUtil.getRequestService().isVip(params), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean result) {
                if (result!=null){
                    SharePManager.setCachedVip(result.getIs_member());
                    SharePManager.setCACHED_VIP_END(result.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(result.getMember_type());
                }

            }

            @Override
            public void onStatus(ErrorBean result) {


            }

        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress loop and drops pending messages before releasing the player. Setting
        // mHandler to null makes download threads that finish later skip their result message.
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

    /**
     * Stops and releases the player if one exists; after onCompletion the field is already null
     * and nothing happens.
     */
    private void destroyMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
