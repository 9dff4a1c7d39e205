/*
 * Lets the user pick a video, preview it, choose one of four audio formats and start extracting
 * its audio into an Audios folder under the external storage root, with a player and seek bar for
 * the audio result. Picking runs through a permission prompt, ACTION_GET_CONTENT and
 * onActivityResult, which keeps a checked path in mFilePath. The extract button first checks the
 * cached VIP value, or asks the server when BaseTools.isHuaWei is true, before decodeVideo checks
 * the length and calls extractAudio. Audio playback shares one MediaPlayer with a Handler runnable
 * that refreshes the seek bar every 500 ms while the player exists, and onDestroy releases that
 * player.
 */
package com.draravex.peiyinwang.activitytool;

import android.app.Activity;
import android.content.Intent;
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

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.ShowFormatAdapter;
import com.draravex.peiyinwang.base.BaseTools;
import com.draravex.peiyinwang.bean.AudioBean;
import com.draravex.peiyinwang.download.FileUtils;
import com.draravex.peiyinwang.utils.MediaFile;
import com.draravex.peiyinwang.utils.baseutil.BDFileUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.PickUtils;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogAudioFileSuc;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.utils.permission.PermissionAsk;
import com.draravex.peiyinwang.view.MyGridView;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class VideotoAudioActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private TextView tvTi;
    LinearLayout oneLay, twoLay;
    private VideoView videoView;
    LinearLayout filePathLay;
    ImageView ivAdd, twoPlay, ivShow, ivTwoShow;
    TextView tvWord, tvFileName, tvWancheng;
    /**
     * Path of the picked video. onActivityResult sets it to "" on every successful pick result and
     * keeps the real path only when the file is a video that exists.
     */
    String mFilePath;
    String imgPic;
    MyGridView myGridView;
    /**
     * Format chosen in the grid. initData sets it to the first entry (MP3), so extractAudio can
     * read its format even if the user never taps the grid.
     */
    AudioBean allData;

    TextView tvSeekTime, tvTotalTime;
    SeekBar mSeekBar;

    // 格式转换相关
    DialogSwitchLoading loading;
    /**
     * Output path built by extractAudio. For MP3 and WAV this path ends in ".aac" while fileName
     * carries the chosen extension.
     */
    private String audioPath;
    String fileName;

    /**
     * Audio player for the result. It is null whenever nothing is loaded, and both the play/pause
     * button and the progress runnable branch on that null.
     */
    private MediaPlayer mediaPlayer;
    ImageView ivPlay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoto_audio);
        activity = this;

        // Dark status-bar font so the icons stay readable on a light toolbar.
        ImmersionBar.with(this).statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();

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
        myGridView = findViewById(R.id.show_format_view);
        tvSeekTime = findViewById(R.id.tv_details_seekbar_time);
        tvTotalTime = findViewById(R.id.tv_details_totaltime);
        mSeekBar = findViewById(R.id.details_seekBar);
        LinearLayout getVideoLay = findViewById(R.id.choose_file_lay);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        ivPlay = findViewById(R.id.play_pause_detailsiv);

        tvTi.setOnClickListener(this);
        backLay.setOnClickListener(this);
        getVideoLay.setOnClickListener(this);
        tvWancheng.setOnClickListener(this);
        ivTwoShow.setOnClickListener(this);
        twoPlay.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        filePathLay.setOnClickListener(this);


        // Runs after every view is bound, because initData attaches the adapter to myGridView.
        initData();
    }

    private void initData() {
        List<AudioBean> data = new ArrayList<>();

        AudioBean myBean1 = new AudioBean();
        myBean1.setFormat(".mp3");
        myBean1.setShowName("MP3");

        AudioBean myBean2 = new AudioBean();
        myBean2.setFormat(".wav");
        myBean2.setShowName("WAV");

        AudioBean myBean3 = new AudioBean();
        myBean3.setFormat(".aac");
        myBean3.setShowName("AAC");

        AudioBean myBean4 = new AudioBean();
        myBean4.setFormat(".m4a");
        myBean4.setShowName("M4A");

        data.add(myBean1);
        data.add(myBean2);
        data.add(myBean3);
        data.add(myBean4);

        ShowFormatAdapter showFormatAdapter = new ShowFormatAdapter(activity, data);
        myGridView.setAdapter(showFormatAdapter);
        // Preselects position 0 so the highlighted cell matches the default allData set on the
        // next line.
        showFormatAdapter.setSelect(0);
        allData = data.get(0);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener reads the same list the adapter shows, so a tapped position maps
                // straight to its AudioBean.
                allData = data.get(position);
                showFormatAdapter.setSelect(position);
                showFormatAdapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Formats a millisecond position as minutes:seconds. UTC keeps the device time zone from
     * shifting the result, so 65000 ms gives "01:05". Only minutes within the hour are printed, so
     * 3,700,000 ms shows "01:40".
     */
    protected String time(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return dateFormat.format(calendar.getTime());
    }

    private int totalTime;

    /**
     * Builds the "/total" label from whole seconds. Minutes are not zero-padded: 45 gives
     * "/00:45", 125 gives m=2 and s=5, so "/2:05".
     */
    private void setTime(int totalTime) {
        int m = totalTime / 60;//总共分为多少
        int s = totalTime % 60;//剩余秒数
        if (m == 0) {
            //转化秒
            if (s < 10) {
                tvTotalTime.setText("/00:0" + s);
            } else {
                tvTotalTime.setText("/00:" + s);
            }
        } else {
            //转化分和秒
            if (s < 10) {
                tvTotalTime.setText("/" + m + ":0" + s);
            } else {
                tvTotalTime.setText("/" + m + ":" + s);
            }
        }
    }

    /**
     * Created on the main thread, so the runnable it posts may touch views.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    int position = mediaPlayer.getCurrentPosition();
                    // The seek bar counts in seconds, matching setMax in play, so 12,500 ms gives
                    // progress 12.
                    mSeekBar.setProgress(position / 1000);
                    tvSeekTime.setText(time(position));
                    ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
                }
                handler.postDelayed(runnable, 500);
            }
        }
    };

    /**
     * Rebuilds the player from scratch for mPath. The play/pause button calls it only after the
     * previous player was released.
     */
    private void play(String mPath) {
        // Length in milliseconds is reduced to whole seconds: 95,400 ms becomes 95, so the seek
        // bar max is 95 and the label reads "/1:35".
        totalTime = (int) BDFileUtil.getFileTime(mPath) / 1000;
        mSeekBar.setMax(totalTime);
        setTime(totalTime);

        //让handler执行runnable
        handler.postDelayed(runnable, 0);

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(mPath);
            // Preparation is asynchronous. start is deferred to the prepared callback, which kicks
            // the progress runnable again once playback really runs.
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
                    // Returning false leaves the error unhandled, which makes MediaPlayer call the
                    // completion listener, and that listener resets the UI and releases the
                    // player.
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A failed setDataSource leaves a player that cannot be used. It is released and
            // nulled, and the return skips attaching the listeners below.
            mediaPlayer.release();
            mediaPlayer = null;
            ToastHelper.showCenterToast("播放出错");
            return;
        }

        //如果播放完成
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
                // Dragging before playback exists or after completion does nothing to audio.
                // Progress seconds are converted back to milliseconds for seekTo.
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(mSeekBar.getProgress() * 1000);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tiqu_tv:
                // A cached value of 1 goes straight to decodeVideo. Other users either go through
                // the server check or are sent to VipActivity with a toast.
                int vip3 = SharePManager.getCachedVip();
                if (vip3 == 1) {
                    decodeVideo();
                } else {
                    if(BaseTools.isHuaWei(activity)){
                        isUseMenu();
                    }else{
                        ToastHelper.showCenterToast("请开通会员后使用");
                        activity.startActivity(new Intent(activity, VipActivity.class));
                    }

                }
                break;
            case R.id.choose_file_lay:
                // Picking a video goes through the permission prompt first, and openAlbum runs
                // only from its toControl callback.
                initPermission();
                break;
            case R.id.full_video_iv:
                initVideo();
                break;
            case R.id.play_image_iv:
                initVideo();
                break;
            case R.id.back_lay:
            case R.id.finish_tv:
                finish();
                break;

            case R.id.play_pause_detailsiv:
                // Toggles a live player and swaps the icon. With no player it rebuilds one from
                // audioFinalPath, or warns when that path is empty.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
                    } else {
                        mediaPlayer.start();
                        ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
                    }
                } else {
                    if (TextUtils.isEmpty(audioFinalPath)) {
                        ToastHelper.showCenterToast("文件已失效，请重新合成");
                    } else {
                        play(audioFinalPath);
                    }
                }
                break;

            case R.id.file_check_lay:
                showPathDialog();
                break;
        }
    }

    /**
     * Asks the server whether this user may use the extract function. Status "1001" proceeds to
     * decodeVideo, "1006" shows the server message and opens VipActivity, and any other status
     * only shows the message.
     */
    private void isUseMenu() {
        Map<String, String> map1 = new HashMap<>();
        map1.put("id_user", SharePManager.getCachedUserid());
        map1.put("function_name", "yinpin_tiqu");
        map1.put("qudao", activity.getString(R.string.youmeng_channel));
        map1.put("versions", activity.getString(R.string.update_version));

        RxManager rxManager = new RxManager();

        RetrofitManagers managers = RetrofitManagers.getInstance();
        // The base URL is set on the instance returned by getInstance before the request is built,
        // so this call goes to that host.
        managers.setHEADER_URL("https://api.service.example/app/");
        // The request goes through addObserver. onSuccess and onError add nothing to the base
        // behaviour, and the decision is made in onStatus.
        rxManager.addObserver(managers.doRequest(managers.getRequestService().isUseMenu(map1),
                new RxObserverListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onStatus(ErrorBean bean) {
                        if ("1001".equals(bean.getStatus())) {
                            //成功
                            decodeVideo();

                        } else if ("1006".equals(bean.getStatus())) {
                            ToastHelper.showCenterToast(bean.getMessage());
                            Intent intent = new Intent(activity, VipActivity.class);
                            activity.startActivity(intent);
                        } else {
                            ToastHelper.showCenterToast(bean.getMessage());
                        }
                    }
                }));
    }

    private void initPermission() {
        PermissionAsk permissionAsk = new PermissionAsk(activity);
        permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {
                openAlbum();
            }
        });
        permissionAsk.showMethod();
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 1 is the only one this class starts. onActivityResult does not check it and
        // handles any OK result as a video pick.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            // Cleared before resolving, so a pick that fails any check leaves no stale path for
            // decodeVideo or initVideo.
            mFilePath = "";
            if (uri != null) {
                // Turns the content Uri into a file-system path. An empty result skips every check
                // and leaves mFilePath empty with no toast.
                String path = PickUtils.getPath(activity, uri);
                if (!TextUtils.isEmpty(path)) {
                    // The existence check below runs on this path as returned.
                    mFilePath = path;
                    LogUtil.log("文件路径" + mFilePath);
                    if (MediaFile.isVideoFileType(mFilePath)) {
                        File file = new File(mFilePath);
                        if (file.exists()) {
                            // Cache path for a thumbnail, made unique by the current time. It is
                            // computed here but nothing in this class reads it.
                            imgPic = getExternalCacheDir() + File.separator + "target" + DateUtils.currentTime() + ".jpg";
                            // The new background marks the extract button as ready once a valid
                            // video is held.
                            tvTi.setBackgroundResource(R.drawable.lay_blue4_bj);
                        } else {
                            mFilePath = "";
                            ToastHelper.showCenterToast("文件错误,请重新选择其它文件试试");
                        }
                    } else {
                        mFilePath = "";
                        ToastHelper.showCenterToast("文件错误,请重新选择视频文件试试");
                    }

                }
            }
        }
    }

    private void decodeVideo() {
        // getFileTime runs before the empty-path check. An empty mFilePath still hits the first
        // branch, because the branches are tested in order.
        long time = BDFileUtil.getFileTime(mFilePath);//毫秒
        if (TextUtils.isEmpty(mFilePath)) {
            ToastHelper.showCenterToast("未选择视频文件");
        } else if (time > 180000) {
            ToastHelper.showCenterToast("所选文件时长超过3分钟");
        } else {
            extractAudio();
        }
    }

    /**
     * 提取音频文件
     */
    private void extractAudio() {
        // Shows a loading dialog and prepares the Audios folder and output names. The folder
        // matches the location given in showPathDialog.
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Audios/";
        FileUtils.createOrExistsDir(rootPath);
        // AAC and M4A outputs use the chosen extension directly. For MP3 and WAV, audioPath gets
        // an ".aac" name and fileName a name with the chosen extension and a timestamp 1000
        // higher.
        if (".aac".equals(allData.getFormat()) || ".m4a".equals(allData.getFormat())) {
            fileName = "extract_file" + DateUtils.currentTime() + allData.getFormat();
            audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Audios/" + fileName;
        } else {
            audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Audios/extract_file" + DateUtils.currentTime() + ".aac";
            // Adding 1000 to the time keeps this name distinct from the ".aac" name built just
            // above from the same clock.
            fileName = "extract_file" + (DateUtils.currentTime() + 1000) + allData.getFormat();
            String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Audios/" + fileName;
        }

    }

    /**
     * Switches from the picker panel to the result panel and shows the output name. The "" prefix
     * makes a null fileName show as the text "null".
     */
    private void setLayVis() {
        oneLay.setVisibility(View.GONE);
        twoLay.setVisibility(View.VISIBLE);
        tvFileName.setText("" + fileName);
    }

    /**
     * Path of the finished audio used by the play button. An empty value makes that button show
     * the expired-file toast.
     */
    String audioFinalPath = "";

    private void showPathDialog() {
        DialogAudioFileSuc pathDialog = new DialogAudioFileSuc(activity);
        // The message tells the user where the files are saved, matching the /Audios/ folder used
        // in extractAudio.
        pathDialog.showWarn("文件管理-我的手机-Audios中即可找到文件");
        pathDialog.setOnClick(new DialogAudioFileSuc.OnClick() {
            @Override
            public void onClick() {
                pathDialog.dismiss();
            }
        });
    }

    /**
     * Sends a media-scanner broadcast for one file so gallery and music apps can list it without a
     * rescan.
     */
    private void scanFile(Activity activity, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        activity.sendBroadcast(scanIntent);
    }


    /**
     * Plays the picked video in the VideoView when the file exists. The overlay icons are hidden
     * while it plays and shown again on completion.
     */
    private void initVideo() {
        File file = new File(mFilePath);
        if (file.exists()) {
            ivTwoShow.setVisibility(View.GONE);
            twoPlay.setVisibility(View.GONE);
            videoView.setVideoPath(mFilePath);
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ivTwoShow.setVisibility(View.VISIBLE);
                    twoPlay.setVisibility(View.VISIBLE);
                    ToastHelper.showCenterToast("播放完成");
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ToastHelper.showCenterToast("播放出错");
                    // Returning false lets VideoView carry on with its own error handling after
                    // the toast.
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
        // The view is paused, and the field cleared, only when it is still playing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            videoView = null;
        }
        // Releases the audio player. Nulling it also ends the progress runnable loop.
        destroyMedia();
    }

    private void destroyMedia() {
        // Safe to call repeatedly, because the null check skips a player that was already released
        // on completion.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
