/*
 * Lets the user pick a video, shows one frame of it as a cover, and, for VIP users, extracts its
 * audio with FFmpeg into the Audios folder on external storage, in the format chosen from a grid,
 * then plays the result with a seek bar. Picking runs initPermission, then openAlbum, then
 * onActivityResult, which stores mFilePath and takes an async screenshot. The extract button runs
 * decodeVideo and then extractAudio. Its FFmpeg callbacks set audioFinalPath, swap the chooser
 * layout for the result layout, show the location dialog and broadcast a media scan. AAC and M4A
 * need one FFmpeg run; MP3 and WAV first extract to an .aac file and then transform it. The play
 * button builds a MediaPlayer from audioFinalPath, and runnable polls it to keep the seek bar,
 * which counts whole seconds, in step.
 */
package com.draravex.peiyinwang.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.ShowFormatAdapter;
import com.draravex.peiyinwang.bean.AudioBean;
import com.draravex.peiyinwang.download.FileUtils;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.BDFileUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.PermissionUtil;
import com.draravex.peiyinwang.utils.baseutil.PickUtils;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogAudioFileSuc;
import com.draravex.peiyinwang.utils.dialogutil.DialogLoading;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.view.MyGridView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class VideotoAudioActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout oneLay, twoLay, filePathLay;
    private VideoView videoView;
    MyGridView myGridView;
    ImageView ivAdd, ivShow, ivTwoShow, twoPlay;
    /**
     * mFilePath is reset to "" whenever a pick fails, so an empty value means no usable video is
     * selected; decodeVideo checks for that.
     */
    String mFilePath, imgPic;//提取返回的文件地址，封面地址
    private TextView tvTi, tvWord;
    TextView tvFileName;
    DialogLoading loading;
    String fileName;//提取成功的文件名字
    private MediaPlayer mediaPlayer;//媒体播放器
    /**
     * Runs runnable on the thread that created this activity, so the seek bar and labels are
     * updated from that thread.
     */
    private Handler handler = new Handler();
    /**
     * Stays empty until an extraction callback finishes; the play button refuses to play while it
     * is empty.
     */
    String audioFinalPath="";//提取后的文件地址
    TextView tvSeekTime, tvTotalTime;
    SeekBar mSeekBar;
    ImageView ivPlay;
    TextView tvWancheng;
    /**
     * Whole seconds, used both as the seek bar maximum and for the total-time label.
     */
    private int totalTime;//音频总时长
    /**
     * The output format in use; initData sets it to the first entry (MP3), and a grid tap replaces
     * it.
     */
    AudioBean allData;

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoto_audio);
        // Kept so the anonymous listeners and FFmpeg callbacks below can reach the activity.
        activity = this;
        AppUtil.setStatusBarColor(this, R.color.white);
        AppUtil.setBarTextColor(activity, true);
        // initView must run first, because initData uses myGridView, which it looks up.
        initView();
        initData();

    }

    private void initView() {
        oneLay = findViewById(R.id.chose_lay);
        twoLay = findViewById(R.id.video_lay);
        videoView = findViewById(R.id.video_play_view);
        filePathLay = findViewById(R.id.file_check_lay);
        tvTi = findViewById(R.id.tiqu_tv);
        ivAdd = findViewById(R.id.add_iv);
        ivShow = findViewById(R.id.show_video_iv);
        twoPlay = findViewById(R.id.play_image_iv);
        tvWord = findViewById(R.id.add_tv);
        tvFileName = findViewById(R.id.filename_tv);
        tvWancheng = findViewById(R.id.finish_tv);
        ivTwoShow = findViewById(R.id.full_video_iv);

        myGridView = findViewById(R.id.show_format_view);//展示格式

        tvSeekTime = (TextView) findViewById(R.id.tv_details_seekbar_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_details_totaltime);
        mSeekBar = (SeekBar) findViewById(R.id.details_seekBar);
        LinearLayout rlChooseFile = findViewById(R.id.choose_file_lay);
        RelativeLayout backLay = findViewById(R.id.back_lay);

        ivPlay = (ImageView) findViewById(R.id.play_pause_detailsiv);

        tvTi.setOnClickListener(this);
        backLay.setOnClickListener(this);
        rlChooseFile.setOnClickListener(this);
        tvWancheng.setOnClickListener(this);
        ivTwoShow.setOnClickListener(this);
        twoPlay.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        filePathLay.setOnClickListener(this);
    }
    /**
     * Each format string keeps its leading dot, because extractAudio appends it directly to the
     * file name and compares it against ".aac" and ".m4a".
     */
    private void initData() {
        final List<AudioBean> data = new ArrayList<>();
        AudioBean av1 = new AudioBean();
        av1.setFormat(".mp3");
        av1.setShowName("MP3");
        AudioBean av2 = new AudioBean();
        av2.setFormat(".wav");
        av2.setShowName("WAV");
        AudioBean av3 = new AudioBean();
        av3.setFormat(".aac");
        av3.setShowName("AAC");
        AudioBean av4 = new AudioBean();
        av4.setFormat(".m4a");
        av4.setShowName("M4A");

        data.add(av1);
        data.add(av2);
        data.add(av3);
        data.add(av4);


        final ShowFormatAdapter adapter = new ShowFormatAdapter(activity, data);
        myGridView.setAdapter(adapter);
        // The grid highlight and allData both start at index 0, and the item click updates both,
        // so the highlighted cell always matches the format used.
        adapter.setSelect(0);
        allData = data.get(0);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //表格点击
                allData = data.get(position);
                adapter.setSelect(position);
                // setSelect only stores the index; this redraw is what moves the highlight.
                adapter.notifyDataSetChanged();
            }
        });
    }

    //刷新UI，设置当前时间
    private Runnable runnable = new Runnable() {
        // Reposts itself every 500 ms for as long as mediaPlayer is non-null, but updates the
        // views only while it is playing. The chain stops once completion or destroyMedia nulls
        // the player. Example: a position of 65400 ms gives progress 65 and the label "01:05".
        public void run() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    mSeekBar.setProgress(currentPosition / 1000);
                    tvSeekTime.setText(time(currentPosition));

                    ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
                }
                handler.postDelayed(runnable, 500);
            }
        }
    };

    /**
     * 设置时间
     */
    protected String time(long millis) {
        // Formats in UTC so the device's time-zone offset is not added to the duration; leftover
        // milliseconds are dropped, so 59999 ms shows "00:59".
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return format.format(calendar.getTime());
    }

    /**
     * recLen is in seconds. The label has no padded minute field once minutes are non-zero: 125
     * gives "/2:05", while 42 gives "/00:42".
     */
    private void setTime(int recLen) {
        int minute = recLen / 60;
        int second = recLen % 60;//秒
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
     * Sets up the seek bar from the file's duration before playback starts; the player starts only
     * once async preparation finishes.
     */
    private void play(String file) {
        //得到文件的时间
        long ms = BDFileUtil.getFileTime(file);
        // The cast applies to ms before the division, so the result is whole seconds: 95800 ms
        // gives 95.
        totalTime = (int) ms / 1000;
        mSeekBar.setMax(totalTime);
        setTime(totalTime);
        handler.postDelayed(runnable, 0);
        try {
            mediaPlayer = new MediaPlayer();//实例化mediaplayer
            mediaPlayer.setDataSource(file);//设置mp3文件的路径
            mediaPlayer.prepareAsync();//流式读取数据，准备播放，让mediaplayer进入到准备状态
            //准备完成，监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();//开始播放
                    handler.postDelayed(runnable, 0);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false tells MediaPlayer the error was not handled, so the
                    // completion listener below still runs and releases the player.
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // If setDataSource fails, the player is released and nulled, so the next press of the
            // play button goes through play() again.
            mediaPlayer.release();
            mediaPlayer = null;
            ToastHelper.showCenterToast("播放出错");
            return;
        }
        // On completion the UI resets to zero and the player is released and nulled; this also
        // ends runnable's repost chain, and a later press of the play button builds a fresh
        // player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mSeekBar.setProgress(0);
                mediaPlayer.seekTo(0);
                tvSeekTime.setText("00:00");
                mediaPlayer.release();
                mediaPlayer = null;

                ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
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
                // The seek bar holds seconds, so progress is multiplied by 1000 to get
                // milliseconds; a drag while no player exists is ignored.
                if (mediaPlayer != null)
                    mediaPlayer.seekTo(mSeekBar.getProgress() * 1000);//从拖动后的进度播放音乐
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the play overlay and the cover image start the video preview.
            case R.id.play_image_iv:
                initVideo();
                break;
            case R.id.full_video_iv:
                initVideo();
                break;
            case R.id.back_lay:
                finish();
                break;
            case R.id.finish_tv:
                finish();
                break;
            case R.id.file_check_lay:
                showPathDialog();
                break;
            case R.id.choose_file_lay:
                initPermission();
                break;
            case R.id.tiqu_tv:
                //解析视频文件
                if (SharePManager.getCachedVip() == 1) {
                    //已经是vip
                    decodeVideo();
                } else {
                    Intent intent = new Intent(activity, VipActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.play_pause_detailsiv:
                // With a live player this only toggles pause and resume and swaps the icon.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
                    } else {
                        //重新播放
                        mediaPlayer.start();
                        ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
                    }
                }else {
                    //用于系统重新回到界面的时候没有在播放的情况，播放器被置空，这时不要吧暂停按钮改成播放。
                    if (TextUtils.isEmpty(audioFinalPath)){
                        ToastHelper.showCenterToast("文件已失效，请重新合成");
                        return;
                    }
                    play(audioFinalPath);
                }
                break;
        }
    }
    private void initPermission() {
        // Permission is requested only when it is not already granted. Both the granted path and
        // the already-granted path open the picker, and a denial only shows a toast.
        if (ActivityCompat.checkSelfPermission(activity,"android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    openAlbum();

                }

                @Override
                public void onFailed(boolean never) {
                    ToastHelper.showCenterToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            openAlbum();
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // onActivityResult checks only resultCode, not this request code 1.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            // Cleared before resolving the uri, so an unresolvable pick leaves no stale path from
            // an earlier choice.
            mFilePath = "";
            if (uri != null) {
                String path = PickUtils.getPath(activity, uri);
                if (!TextUtils.isEmpty(path)) {
                    mFilePath = path;
                    LogUtil.log("文件路径" + mFilePath);
                    File f1 = new File(mFilePath);
                    if (f1.exists()) {
                        // A timestamped name in the app's external cache keeps each pick's cover
                        // separate from earlier ones.
                        imgPic = getExternalCacheDir() + File.separator + "target" + DateUtils.currentTime() + ".jpg";

                        // The screenshot runs asynchronously, and callback(imgPic) shows it when
                        // done; the extract button's background changes at once, without waiting
                        // for it.
                        FFmpegCommand.runAsync(FFmpegUtils.screenShot(mFilePath, imgPic), callback(imgPic));
                        tvTi.setBackgroundResource(R.drawable.lay_blue4_bj);
                    } else {
                        mFilePath = "";
                        ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                    }
                }
            }
        }
    }


    /**
     * Only onComplete acts. It hides the add hint and loads the captured frame into both the
     * chooser image and the result-layout image.
     */
    private CommonCallBack callback(String imgPic) {
        return new CommonCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete() {

                ivAdd.setVisibility(View.GONE);
                tvWord.setVisibility(View.GONE);
                ivShow.setVisibility(View.VISIBLE);
                ImageUtil.loadImgNoCorner(activity, imgPic, ivShow);
                ImageUtil.loadImgNoCorner(activity, imgPic, ivTwoShow);
            }

            @Override
            public void onCancel() {

            }
        };
    }
    //开始转换
    private void decodeVideo() {
        // The limit is 180000 ms, which is 3 minutes: a 200000 ms video is rejected. The
        // empty-path case is checked first.
        long ms = BDFileUtil.getFileTime(mFilePath);
        if (TextUtils.isEmpty(mFilePath)) {
            ToastHelper.showCenterToast("未选择视频文件");
        } else if (ms > 180000L) {
            ToastHelper.showCenterToast( "所选文件时长超过3分钟");
        } else {
            extractAudio();
        }
    }
    /**
     * Set by extractAudio; the callbacks use their own parameters of the same name rather than
     * this field.
     */
    private String audioPath;
    private void extractAudio() {
        loading = new DialogLoading(activity);
        loading.showLoading();

        // Makes sure the Audios folder exists before FFmpeg writes into it.
        FileUtils.createOrExistsDir(Environment.getExternalStorageDirectory() + "/Audios/");
        // AAC and M4A need one FFmpeg run straight to the final name, finished by callbackaac.
        if (".aac".equals(allData.getFormat()) || ".m4a".equals(allData.getFormat())) {
            fileName = "extract_file" + DateUtils.currentTime() + allData.getFormat();
            audioPath = Environment.getExternalStorageDirectory() + "/Audios/" + fileName;

            FFmpegCommand.runAsync(FFmpegUtils.extractAudio(mFilePath, audioPath), callbackaac(audioPath));
        } else {

            // For MP3 and WAV, the audio is first extracted to this .aac file. The final name uses
            // currentTime() plus 1000, and the .aac file is kept in Audios next to the converted
            // file.
            audioPath = Environment.getExternalStorageDirectory() + "/Audios/" + "extract_file" + DateUtils.currentTime() + ".aac";

            fileName = "extract_file" + (DateUtils.currentTime() + 1000L) + allData.getFormat();
            String audioPathOne = Environment.getExternalStorageDirectory() + "/Audios/" + fileName;

            //先提取AAC格式
            FFmpegCommand.runAsync(FFmpegUtils.extractAudio(mFilePath, audioPath), callback(audioPath, audioPathOne));
        }

    }

    /**
     * Chains two FFmpeg runs: when the extraction to .aac completes, it starts the transform to
     * the final format, handled by callbackother. A cancel here only shows a toast.
     */
    private CommonCallBack callback(String audioPath, String audioPathOne) {
        return new CommonCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete() {
                //再转其它格式
                FFmpegCommand.runAsync(FFmpegUtils.transformAudio(audioPath, audioPathOne), callbackother(audioPathOne));
            }

            @Override
            public void onCancel() {
                ToastHelper.showCenterToast( "用户取消");
            }
        };
    }

    /**
     * Finishing step for a single-run extraction: it closes the loading dialog, shows the result
     * layout, records the output as audioFinalPath, points the user to the folder and gets the
     * file scanned.
     */
    private CommonCallBack callbackaac(String audioPath) {
        return new CommonCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

                if (loading != null) {
                    loading.dismiss();
                }
                setLayVis();
                audioFinalPath=audioPath;
                //Audios
                showPathDialog();
                scanFile(activity,audioPath);
            }
        };
    }

    /**
     * 刷新视图
     */
    private void setLayVis() {
        // Shows fileName, which extractAudio set to the final output name, not to the intermediate
        // .aac file.
        oneLay.setVisibility(View.GONE);
        twoLay.setVisibility(View.VISIBLE);
        tvFileName.setText("" + fileName);

    }

    /**
     * Also opened from file_check_lay, so the user can see the output location again after
     * extraction.
     */
    private void showPathDialog() {
        final DialogAudioFileSuc audioFileSuc = new DialogAudioFileSuc(activity);
        audioFileSuc.showWarn("文件管理-我的手机-Audios中即可找到文件");
        audioFileSuc.setOnClick(new DialogAudioFileSuc.OnClick() {
            @Override
            public void onClick() {
                audioFileSuc.dismiss();
            }
        });
    }

    /**
     * Same finishing steps as callbackaac, but for the converted file written by the second FFmpeg
     * run.
     */
    private CommonCallBack callbackother(String audioPathOne) {
        return new CommonCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                loading.dismiss();
                setLayVis();
                showPathDialog();
                audioFinalPath=audioPathOne;
                //Audios
                scanFile(activity,audioPathOne);
            }
        };
    }

    /**
     * 刷新媒体库
     */
    private void scanFile(Activity context,String path) {
        //发送媒体扫描广播，重新扫描sd卡
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Plays the picked video in place, hiding the cover and play overlay until completion brings
     * them back; if the file does not exist, it only logs.
     */
    private void initVideo() {
        //    播放视频
        File f1 = new File(mFilePath);
        if (f1.exists()) {

            ivTwoShow.setVisibility(View.GONE);
            twoPlay.setVisibility(View.GONE);
            videoView.setVideoPath(mFilePath);//设置视频链接地址
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();//准备完成后播放
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ivTwoShow.setVisibility(View.VISIBLE);
                    twoPlay.setVisibility(View.VISIBLE);
                    ToastHelper.showCenterToast( "播放完成");
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ToastHelper.showCenterToast( "播放出错");
                    return false;
                }
            });


        } else {
            LogUtil.log("文件不存在");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FFmpegCommand.exit is called first, then the video is paused if playing and the audio
        // player released.
        FFmpegCommand.exit();
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                videoView = null;
            }
        }

        destroyMedia();//销毁
    }

    /**
     * Stops and releases the player, then nulls it; the null also ends runnable's repost chain.
     */
    private void destroyMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

        }

    }


}
