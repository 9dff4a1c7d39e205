/*
 * Records microphone audio to an AAC file and plays voice-effect variants of a fixed WAV file,
 * chosen from a grid of effects. Tapping the path label toggles recording: requestAudio builds a
 * new timestamped output path, makes sure its folder exists, and then starts or stops recording
 * depending on whether the recorder field is null, so that field also holds the recording state.
 * Tapping a grid item stores its index in choseType and passes the fixed file path and that index
 * to FmodSound on a background thread. Helpers for saving an effect, plain MediaPlayer playback
 * and an FFmpeg conversion are declared alongside.
 */
package com.draravex.peiyinwang.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.FmodItmeAdapter;
import com.draravex.peiyinwang.bean.FmodBean;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogLoading;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.permission.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CeShiActivity extends BaseActivity {

    private Activity activity;
    /**
     * Base folder under external storage. Recordings are written here and changeVoice reads its
     * fixed input file from here, so the path ends with a slash and file names are appended
     * directly.
     */
    private String OUT_PUT_GEN = Environment.getExternalStorageDirectory() + "/Audios/";
    /**
     * Rebuilt on every tap in requestAudio, so the stop tap also computes a new name; only the
     * value built on the start tap reaches setOutputFile.
     */
    private String OUT_PUT_FILE;
    /**
     * Non-null only after startRecordAudio created it and prepare and start succeeded; the failure
     * path, stopRecordAudio and onDestroy all set it back to null, and requestAudio uses this to
     * choose between start and stop.
     */
    MediaRecorder recorder;

    private TextView tvPath;
    /**
     * Destination folder that downSound passes to FmodSound.saveSound.
     */
    private String PATH_FINAL_FILE = Environment.getExternalStorageDirectory() + "/DouDiFiles/";
    private MediaPlayer mediaPlayer;

    /**
     * Index of the last tapped grid item, 0 to 7 in the order initData adds the effects; it is
     * forwarded to FmodSound as the effect type.
     */
    private int choseType;
    List<FmodBean> datas;
    GridView myGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceshi);
        activity = this;

        tvPath = findViewById(R.id.file_path_tv);
        myGrid = findViewById(R.id.my_grid);
        // initData uses myGrid, so it must run after the findViewById calls above.
        initData();

        tvPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAudio();//录音
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases a recorder that is still running when the activity closes mid-recording, so the
        // microphone and the native resources are not kept.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }

    /**
     * The same start/stop branch appears twice: once in the permission callback when RECORD_AUDIO
     * is not yet granted, and once directly when it is. The label is set before the recorder call,
     * so it names the action the next tap will perform.
     */
    private void requestAudio() {
        // The result is OUT_PUT_GEN, then record_, then the text from DateUtils.currentTime(),
        // then .aac, so each recording gets its own file in the Audios folder.
        OUT_PUT_FILE = OUT_PUT_GEN + "record_" + DateUtils.currentTime() + ".aac";

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            //权限还没有授予，需要在这里写申请权限的代码
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                        @Override
                        public void onSucceed() {
                            // createFiles only creates the parent folder, so that setOutputFile
                            // has an existing directory to write into.
                            createFiles(OUT_PUT_FILE);
                            if (recorder == null) {
                                tvPath.setText("停止录音");
                                startRecordAudio(OUT_PUT_FILE);
                            }else{
                                tvPath.setText("开始录音");
                                stopRecordAudio();
                            }

                        }

                        @Override
                        public void onFailed(boolean never) {
                            // The never flag is ignored; the same toast appears whether or not the
                            // user chose not to be asked again.
                            ToastHelper.showCenterToast("未授权相关权限，该功能无法使用");
                        }
                    },
                    Manifest.permission.RECORD_AUDIO);


        } else {
            //权限已被授予

            createFiles(OUT_PUT_FILE);
            if (recorder == null) {
                tvPath.setText("停止录音");
                startRecordAudio(OUT_PUT_FILE);
            }else{
                tvPath.setText("开始录音");
                stopRecordAudio();
            }
        }
    }


    /**
     * The calls run in the order MediaRecorder requires: audio source, output format, encoder,
     * output file, then prepare and start. Calling them out of order throws IllegalStateException.
     */
    void startRecordAudio(String pathName) {
        // In the requestAudio flow this is always null here, because startRecordAudio is only
        // called when recorder is null.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }

        //设置麦克风输入音源
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置输出格式  OUTPUT_FORMAT_AAC_ADTS
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        // 设置音频编码格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 设置输出文件
        recorder.setOutputFile(pathName);

        // If prepare() or start() throws, the recorder is released and the toggle returns to idle.
        try {
            //录音的准备
            recorder.prepare();
            //开始录音
            recorder.start();
            ToastHelper.showCenterToast("开始录音");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            // requestAudio already changed the label to the stop text, so it is reset here to
            // match the idle state.
            tvPath.setText("开始录音");
        }

    }


    /**
     * Clearing the field lets the next tap in requestAudio start a new recording; if no recorder
     * exists, nothing happens and no toast is shown.
     */
    void stopRecordAudio() {
        // 停止录音
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when no audio has been captured yet; the recorder is still freed.
                e.printStackTrace();
            }
            // reset returns the recorder to its idle state, then release frees its native
            // resources, even when stop threw above.
            recorder.reset();
            recorder.release();
            recorder = null;
            ToastHelper.showCenterToast("停止录音");
        }
    }

    /**
     * 新建文件夹
     *
     * @param outPutPath
     */
    private void createFiles(String outPutPath) {
        // Only the parent folder matters here; for OUT_PUT_FILE that is the Audios folder, and
        // mkdirs also creates any missing intermediate folders.
        File file3 = new File(outPutPath).getParentFile();
        if (file3 != null && !file3.exists()) {
            File file2 = new File(outPutPath).getParentFile();
            if (file2 != null && !file2.exists()) {
                file2.mkdirs();
            }
        }
    }

    /**
     * The eight entries are added in a fixed order, and that order sets the index sent as
     * choseType: tapping 萝莉 gives 1 and tapping 颤抖 gives 7.
     */
    private void initData() {
        datas = new ArrayList<>();
        FmodBean fmodBean0 = new FmodBean();
        fmodBean0.setName_str("普通");
        FmodBean fmodBean1 = new FmodBean();
        fmodBean1.setName_str("萝莉");
        FmodBean fmodBean2 = new FmodBean();
        fmodBean2.setName_str("大叔");
        FmodBean fmodBean3 = new FmodBean();
        fmodBean3.setName_str("惊悚");
        FmodBean fmodBean4 = new FmodBean();
        fmodBean4.setName_str("搞怪");
        FmodBean fmodBean5 = new FmodBean();
        fmodBean5.setName_str("空灵");
        FmodBean fmodBean6 = new FmodBean();
        fmodBean6.setName_str("合唱团");
        FmodBean fmodBean7 = new FmodBean();
        fmodBean7.setName_str("颤抖");
        datas.add(fmodBean0);
        datas.add(fmodBean1);
        datas.add(fmodBean2);
        datas.add(fmodBean3);
        datas.add(fmodBean4);
        datas.add(fmodBean5);
        datas.add(fmodBean6);
        datas.add(fmodBean7);
        // myadapter is captured by the click listener below, so it stays an effectively final
        // local.
        FmodItmeAdapter myadapter = new FmodItmeAdapter(activity, datas);//创建适配器
        myGrid.setAdapter(myadapter);
        myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                myadapter.setSelect(i);//更新背景
                choseType = i;
                // Each tap starts playback at once with the new effect; no separate play action is
                // needed.
                changeVoice();
            }
        });
    }

    DialogLoading loading;

    /**
     * Creates a new dialog on every call and stores it in loading, which the callbacks in
     * downSound dismiss.
     */
    private void showDialog() {
        loading = new DialogLoading(activity);
        loading.showLoading();
    }

    /**
     * 刷新音色
     */
    private void changeVoice() {

        // Always uses the same WAV file from the Audios folder rather than the latest recording,
        // so only the effect type changes between taps.
        String filePath = OUT_PUT_GEN + "艾伦.wav";
        playSound(filePath, choseType);
    }


    /**
     * prepareAsync returns at once and playback begins in the prepared listener; the completion
     * listener then releases the player and clears the field.
     */
    private void play(String pathname) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(pathname);
            // 初始化流媒体
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer go on to call the completion listener,
                    // which releases the player.
                    return false;
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        });
    }

    /**
     * The FmodSound calls run off the main thread. When isPlay reports playback, pauseSound is
     * called first, and both branches then call playSound, so the new effect replaces the old one.
     */
    public void playSound(final String path, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (FmodSound.isPlay()) {
                    FmodSound.pauseSound();
                    FmodSound.playSound(path, type);
                } else {
                    FmodSound.playSound(path, type);
                }

            }
        }).start();

    }

    /**
     * Saves path with the given effect type into PATH_FINAL_FILE on a worker thread; on success
     * and on error, loading is dismissed if showDialog has created it.
     */
    public void downSound(final String path, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FmodSound.saveSound(path, PATH_FINAL_FILE, type, new FmodSound.ISaveSoundListener() {
                    @Override
                    public void onFinish(String sourcePath, String savePath, int type) {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        ToastHelper.showCenterToast("成功");
                    }

                    @Override
                    public void onError(String error) {
                        ToastHelper.showCenterToast("失败");
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }
                });

            }
        }).start();

    }


    /**
     * Created on first use by callback and reused by later calls.
     */
    private DialogLoading mLoadDialog;//加载动画

    /**
     * Converts 广告0.aac in the Audios folder to 广告.wav with FFmpeg on its own thread, reporting
     * through the CommonCallBack built by callback.
     */
    private void transAllWavAudio() {
        FFmpegCommand.runAsync(
                FFmpegUtils.transformAudio(
                        OUT_PUT_GEN + "广告0.aac",
                        OUT_PUT_GEN + "广告.wav"),
                callback("wav转aac完成")
        );
    }

    /**
     * Of the four callbacks, only onCancel reacts, with a toast; start, progress and completion do
     * nothing.
     */
    private CommonCallBack callback(String message) {
        if (mLoadDialog == null) {
            mLoadDialog = new DialogLoading(activity);
        }

        return new CommonCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onCancel() {
                ToastHelper.showToast("用户取消");
            }

            @Override
            public void onComplete() {
            }

        };
    }
}
