/*
 * Shows the details of one multi-voice dubbing record, whose id arrives as the "voice_id" extra.
 * It loads the record from the server, joins the segment texts into the text field, fills the
 * horizontal speaker list and derives mp3, wav and mp4 links from the record's py_path. Playback
 * streams the mp3 through a MediaPlayer, and a Handler runnable polls its position every 500 ms
 * into a SeekBar counted in seconds. Copy and download actions are gated on the cached VIP flag.
 * The wav and mp4 links are first fetched from a format request, then a background thread writes
 * the file under Music or DCIM and posts to mHandler to show a result dialog. onResume refreshes
 * the cached VIP state, and onDestroy removes pending callbacks and releases the player.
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
import com.draravex.peiyinwang.bean.DuoDetailsBean;
import com.draravex.peiyinwang.bean.DuoTxtBean;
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
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * All clickable views share one onClick switch. Most fields are filled only after the details
 * request returns, so the actions check pyLink or detailsBean before doing anything.
 */
public class DuoLogDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private EditText etWenAn;
    private ImageView ivPlay;
    private SeekBar mSeekBar;
    private TextView tvReEdit, copyMp3, copyWav, copyMp4;
    private TextView tvSeekTime, tvTotalTime, tvDownMp3, tvDownMp4, tvDownWav, diannaoTV;
    /**
     * Stays null until getDuoLogDetails succeeds. While it is null, re-edit and view-all do
     * nothing, and downloaded files get a type prefix instead of the user id in their names.
     */
    private DuoDetailsBean detailsBean;
    /**
     * Concatenation of all segment texts with no separator, e.g. segments "Hi" and "there" give
     * "Hithere".
     */
    private String allTxt;

    /**
     * Created on the first download and reused afterwards. downFile and downAudioFile dismiss it
     * both after a successful copy and after an IOException.
     */
    private PromptDialog mLoadDialog;
    //总进度
    private int totalTime;
    RecyclerView mRecyclerView;
    List<DuoTxtBean> peiyinInfo;

    /**
     * Receives results from the download threads. Message what 1 follows an audio download and
     * shows the Music-folder dialog; what 2 follows a video download and shows the saved-to-album
     * dialog. onDestroy sets this to null, and the download methods check for null before sending.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

                if (1 == msg.what) {
                    showPathDialog();
                } else if (2 == msg.what) {
                    DialogWarnSuc warnSuc = new DialogWarnSuc(activity);
                    warnSuc.showWarn("视频已保存到您的相册");
                    warnSuc.setOnClick(new DialogWarnSuc.OnClick() {
                        @Override
                        public void onClick() {
                            warnSuc.dismiss();
                        }
                    });
                }
            }
        };

    /**
     * The dialog only handles its own close button, which dismisses it.
     */
    private void showPathDialog() {
        DialogAudioFileSuc audioDialog = new DialogAudioFileSuc(activity);
        audioDialog.showWarn("文件管理-我的手机-Music文件夹中即可找到文件");
        audioDialog.setOnClick(new DialogAudioFileSuc.OnClick() {
            @Override
            public void onClick() {
                audioDialog.dismiss();
            }
        });
    }

    /**
     * Record id taken from the "voice_id" extra and sent to the server as id_log_many.
     */
    private String uuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duo_log_details);
        activity = this;
        ImmersionBar
                .with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        uuid = getIntent().getStringExtra("voice_id");
        initView();
        getDuoLogDetails();

    }

    /**
     * Binds the views, gives the speaker list a horizontal layout and registers this activity as
     * the click listener of each button.
     */
    private void initView() {
        TextView jubaoTv = findViewById(R.id.duodetails_jubao_tv);
        mRecyclerView = findViewById(R.id.duoren_details_view);
        RelativeLayout backLayout = findViewById(R.id.back_lay);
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
        TextView scanAllTv = findViewById(R.id.scan_all_tv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        jubaoTv.setOnClickListener(this);
        // Lets the text scroll inside the field. The touch listener that settles scroll conflicts
        // is attached later, in setData.
        etWenAn.setMovementMethod(ScrollingMovementMethod.getInstance());
        backLayout.setOnClickListener(this);
        tvDownMp3.setOnClickListener(this);
        tvDownWav.setOnClickListener(this);
        copyWav.setOnClickListener(this);
        copyMp3.setOnClickListener(this);
        tvReEdit.setOnClickListener(this);
        tvDownMp4.setOnClickListener(this);
        copyMp4.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        diannaoTV.setOnClickListener(this);
        scanAllTv.setOnClickListener(this);
    }

    /**
     * Sends the cached user id, the record id and the app version. On a non-null result it keeps
     * the bean and fills the screen; onStatus is left empty, so a status response changes nothing
     * on screen.
     */
    private void getDuoLogDetails() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_log_many", uuid);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        final RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        // The base address is set on the shared RetrofitManagers instance before the request
        // service is fetched on the next line.
        retrofitManager.setHEADER_URL("https://api.voiceapp.example/peiyin_qn/");
        //订阅
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().getDuoLogDetails(map), new RxObserverListener<DuoDetailsBean>() {
            @Override
            public void onSuccess(DuoDetailsBean data) {
                if (data != null) {
                    detailsBean = data;
                    setData(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }
        }));
    }

    /**
     * Server base path of the synthesized audio. While it is empty, every copy and download button
     * shows the invalid-file toast instead of acting.
     */
    private String pyLink = "";

    /**
     * Builds the display text from the segments and derives the three format paths by appending an
     * extension, e.g. py_path ".../abc" gives ".../abc.mp3", ".../abc.wav" and ".../abc.mp4". When
     * py_path is empty, the paths keep their previous values.
     */
    private void setData(DuoDetailsBean bean) {
        peiyinInfo = bean.getPeiyin_info();
        StringBuilder allBuild = new StringBuilder();
        for (int i = 0; i < peiyinInfo.size(); i++) {
            allBuild.append(peiyinInfo.get(i).getPy_text());
        }
        allTxt = allBuild.toString();
        etWenAn.setText(allTxt);

        if (!TextUtils.isEmpty(bean.getPy_path())) {
            pyLink = bean.getPy_path();
            mp3Path = bean.getPy_path() + ".mp3";
            wavPath = bean.getPy_path() + ".wav";
            mp4Path = bean.getPy_path() + ".mp4";
        }

        // Attached only once data has arrived, after the text has been set.
        etWenAn.setOnTouchListener(new SolveEditTextScrollClash(etWenAn));
        LogDetailsHeadAdapter logDetailsHeadAdapter = new LogDetailsHeadAdapter(activity, peiyinInfo);
        mRecyclerView.setAdapter(logDetailsHeadAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.copy_mp3_url:
                if (TextUtils.isEmpty(pyLink)) {
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                } else copyTvword(mp3Path);
                break;
            case R.id.copy_mp4_url:
                if (TextUtils.isEmpty(pyLink)) {
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                } else getFormatPath(mp4Str, 2);
                break;
            case R.id.copy_wav_url:
                if (TextUtils.isEmpty(pyLink)) {
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                } else getFormatPath(wavStr, 2);
                break;

            case R.id.down_mp3_tv:
                if (TextUtils.isEmpty(pyLink)) {
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                } else initStoragePermission(1, mp3Path);
                break;
            case R.id.down_mp4_tv:
                if (TextUtils.isEmpty(pyLink)) {
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                } else getFormatPath(mp4Str, 1);
                break;
            case R.id.down_wav_tv:
                if (TextUtils.isEmpty(pyLink)) {
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                } else getFormatPath(wavStr, 1);
                break;
            case R.id.duodetails_jubao_tv:
                new JihuoUtil(activity).showJubao();
                break;
            case R.id.play_pause_detailsiv:
                // An existing player is toggled between pause and resume, and the icon is swapped
                // to match. The completion listener nulls the player, so a tap after the end
                // builds a new one through play.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        ivPlay.setImageResource(R.mipmap.jxwa_bofang_icon);
                    } else {
                        mediaPlayer.start();
                        ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                    }
                } else {
                    if (TextUtils.isEmpty(mp3Path)) {
                        ToastHelper.showCenterToast("文件已失效，请重新合成");
                    } else play(mp3Path);
                }
                break;
            case R.id.re_edit_tv:
                if (detailsBean == null) {
                    break;
                }
                // The segment list travels as a Serializable extra, so both the list object and
                // DuoTxtBean must be serializable at runtime or putExtra fails.
                AppManager.get().finishAppoint(DuoLogDetailsActivity.class);
                Intent intent = new Intent(activity, DuoRenReEditActivity.class);
                intent.putExtra("voice_data", (Serializable) detailsBean.getPeiyin_info());
                startActivity(intent);
                finish();
                break;
            case R.id.scan_all_tv:
                if (detailsBean == null) {
                    break;
                }
                Intent intent2 = new Intent(activity,QuanJuReActivity.class);
                intent2.putExtra("all_txt", (Serializable) detailsBean.getPeiyin_info());
                startActivity(intent2);
                break;
            case R.id.to_diannao_tv:
                startActivity(new Intent(activity, WebPageActivity.class));
                break;
        }
    }

    //远程文件链接
    private String mp3Path = "";
    private String mp4Path = "";
    private String wavPath = "";

    /**
     * A cached VIP value of 0 sends the user to VipActivity. Any other value copies the url to the
     * clipboard and shows the success toast.
     */
    private void copyTvword(String url) {
        if (SharePManager.getCachedVip() == 0) {
            ToastHelper.showCenterToast("开通会员即可复制哦");
            startActivity(new Intent(activity, VipActivity.class));
        } else {
            ToastHelper.showCenterToast("复制成功");
            StringUtil.copyStr(activity, url);
        }
    }

    /**
     * Formats milliseconds as mm:ss in UTC so the device time zone cannot shift the result, e.g.
     * 75000 becomes "01:15". The minutes field holds only 0 to 59.
     */
    protected String time(long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(time);
        return format.format(ca.getTime());
    }

    /**
     * Writes the total duration label with a leading slash and two-digit seconds. 65 gives minute
     * 1 and second 5, hence "/1:05"; 9 gives "/00:09", because a zero minute is printed as "00".
     */
    private void setTime(int tt) {
        int minute = tt / 60;
        int second = tt % 60;

        if (minute == 0) {
            //秒
            if (second < 10) {
                tvTotalTime.setText("/00:0" + second);
            } else {
                tvTotalTime.setText("/00:" + second);
            }

        } else {
            //分
            if (second < 10) {
                tvTotalTime.setText("/" + minute + ":0" + second);
            } else {
                tvTotalTime.setText("/" + minute + ":" + second);
            }
        }

    }

    /**
     * Null when nothing is loaded. play creates it, and completion, a setDataSource IOException or
     * destroyMedia release it and set it back to null. The progress runnable stops rescheduling
     * once it is null.
     */
    private MediaPlayer mediaPlayer;

    private void play(String path) {
        //1、获取音频文件的总时长（秒）
        totalTime = (int) BDFileUtil.getFileTime(path) / 1000;
        mSeekBar.setMax(totalTime);//设置进度条的最大值
        //2、把秒数转成分钟和秒的指定格式
        setTime(totalTime);
        LogUtil.log("文件" + path);

        try {
            //1、创建对象
            mediaPlayer = new MediaPlayer();
            //2、加载音频（播放sdcard 网络路径）
            mediaPlayer.setDataSource(path);
            //3、准备 异步
            mediaPlayer.prepareAsync();
            //4、添加回调
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//异步准备好后会进入此
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //5、开始播放
                    mediaPlayer.start();
                    // A delay of 0 runs the progress runnable on the next pass of the main loop,
                    // and from then on it reposts itself.
                    handler.postDelayed(runnable, 0); //开始更新进度条
                }
            });
            // Returning false makes MediaPlayer call the OnCompletionListener after an error, so a
            // failed load still runs the reset and release below.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {//音频加载失败后 回调
                    return false;
                }
            });
        } catch (IOException e) {
            // Release and null the half-built player so the next tap goes back through play.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            ToastHelper.showCenterToast("文件已失效，请重新合成");
            return;
        }

        //设置播放完毕后的监听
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
        //添加监听
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //滑动后 更新进度
                if (mediaPlayer != null) {
                    int progress = seekBar.getProgress();//拿到进度值
                    mediaPlayer.seekTo(progress * 1000);
                }
            }
        });
    }

    /**
     * Videos are stored in a subfolder of DCIM. path_audio ends with a slash, so audio file names
     * are appended directly to it.
     */
    private String PATH_FINAL_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM;
    private String path_audio = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC + "/";

    /**
     * @param type     1 mp3，2 wav，3 mp4
     * @param filePath 路径
     */
    private void initStoragePermission(int type, String filePath) {
        // The VIP check comes before any permission prompt. The toControl callback starts the
        // download, using the type to pick the extension; type 2 passes a literal equal to wavStr.
        if (SharePManager.getCachedVip() == 0) {
            ToastHelper.showCenterToast("开通会员即可下载哦");
            startActivity(new Intent(activity, VipActivity.class));
        } else {
            PermissionAsk askPermission = new PermissionAsk(activity);
            askPermission.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
                @Override
                public void toControl() {
                    if (type == 1) {
                        decodeVideo(mp3Str, filePath);
                    } else if (type == 2) {
                        decodeVideo(".wav", filePath);
                    } else if (type == 3) {
                        decodeVideo(mp4Str, filePath);
                    }
                }
            });
            askPermission.showMethod();
        }
    }


    /**
     * These values are both the format sent to the server and the file suffix. decodeVideo
     * compares them with equals.
     */
    final String mp3Str = ".mp3";
    final String wavStr = ".wav";
    final String mp4Str = ".mp4";

    /**
     * negative is the file extension. mp4Path must be non-empty, and setData fills it only from a
     * non-empty py_path. The work runs on a new thread because Android forbids network access on
     * the main thread. The file name is the user id, an underscore and DateUtils.currentTime(), or
     * a type prefix when detailsBean is null.
     */
    private void decodeVideo(final String negative, String filePath) {
        if (TextUtils.isEmpty(mp4Path)) {
            ToastHelper.showCenterToast("请输入正确的下载链接");
            return;
        }

        new Thread() {
            @Override
            public void run() {
                if (null == mLoadDialog) {
                    mLoadDialog = PromptDialog.newInstance("");
                }
                mLoadDialog.show(getSupportFragmentManager(), "Dialog");
                if (mp3Str.equals(negative)) {
                    if (detailsBean != null) {
                        downAudioFile(filePath, detailsBean.getId_user() + "_" + DateUtils.currentTime(), negative);
                    } else {
                        downAudioFile(filePath, "mp3_" + DateUtils.currentTime(), negative);
                    }
                } else if (wavStr.equals(negative)) {
                    if (detailsBean != null) {
                        downAudioFile(filePath, detailsBean.getId_user() + "_" + DateUtils.currentTime(), negative);
                    } else {
                        downAudioFile(filePath, "wav_" + DateUtils.currentTime(), negative);
                    }
                } else {
                    // Only ".mp4" reaches downFile. Any other unknown extension falls through
                    // without a download.
                    if (mp4Str.equals(negative)) {
                        LogUtil.log("文件路径" + mp4Path);
                        if (detailsBean != null) {
                            downFile(filePath, detailsBean.getId_user() + "_" + DateUtils.currentTime(), "斗帝文件", negative);
                        } else {
                            downFile(filePath, "video_" + DateUtils.currentTime(), "斗帝文件", negative);
                        }
                    }
                }
            }
        }.start();
    }


    public void downFile(String url, String files_name, String file, String mp4Str) {
        String outPath = PATH_FINAL_FILE + "/" + file + "/" + files_name + mp4Str;

        InputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            URL downUrl = new URL(url);

            URLConnection conn = downUrl.openConnection();
            inStream = conn.getInputStream();
            File file1 = new File(outPath);
            File parent = file1.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            outStream = new FileOutputStream(file1);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, count);
            }
            // On success the dialog closes, the media scanner is told about the file and message 2
            // is sent. An IOException only logs and closes the dialog.
            mLoadDialog.dismissAllowingStateLoss();
            scanFile(activity, outPath);
            Handler h = mHandler;
            if (h != null) {
                h.sendEmptyMessage(2);
            }

            inStream.close();
            outStream.close();
        } catch (IOException e) {
            LogUtil.log("异常" + e.getMessage());
            mLoadDialog.dismissAllowingStateLoss();
        } finally {
            // Runs on both the success path and the failure path, so the streams are closed even
            // when the copy throws.
            IOUtils.closeQuietly(inStream);
            IOUtils.closeQuietly(outStream);
        }
    }

    /**
     * The audio counterpart of downFile writes Music/<files_name><ext>. It sends message 1 before
     * requesting the media scan, while downFile sends its message after the scan.
     */
    public void downAudioFile(String url, String files_name, String mp3Str) {
        String outPath = path_audio + files_name + mp3Str;

        InputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            URL downUrl = new URL(url);

            URLConnection conn = downUrl.openConnection();
            inStream = conn.getInputStream();
            File file = new File(outPath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            outStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, count);
            }
            mLoadDialog.dismissAllowingStateLoss();
            Handler h = mHandler;
            if (h != null) {
                h.sendEmptyMessage(1);
            }
            scanFile(activity, outPath);
            inStream.close();
            outStream.close();
        } catch (IOException e) {
            LogUtil.log("异常" + e.getMessage());
            mLoadDialog.dismissAllowingStateLoss();
        } finally {
            IOUtils.closeQuietly(inStream);
            IOUtils.closeQuietly(outStream);
        }


    }

    /**
     * Broadcasts a media-scanner request for the file URI so media apps can list the new file.
     */
    private void scanFile(Activity context, String path) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scanIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            getIsVip();
        }
    }


    /**
     * Asks the server for the base link of format stype for pyLink. A non-empty reply gets the
     * extension appended; type 1 downloads it (wav as 2, mp4 as 3) and any other type copies it.
     * An empty reply closes the loader and shows the invalid-file toast.
     */
    private void getFormatPath(String stype, int type) {
        DialogSwitchLoading switchLoading = new DialogSwitchLoading(activity);
        switchLoading.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("py_path", pyLink);
        map.put("format", stype);
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        // This request uses RetrofitManager, not RetrofitManagers, with its own base address set
        // before the service is fetched.
        retrofitManager.setHEADER_URL("https://voiceapp.example/peiyin_qn/");
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().isHaveMp4(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    switchLoading.dismiss();
                    if (type == 1) {
                        if (wavStr.equals(stype)) {
                            initStoragePermission(2, data + stype);
                        } else if (mp4Str.equals(stype)) {
                            initStoragePermission(3, data + stype);
                        }
                    } else {
                        if (wavStr.equals(stype)) {
                            copyTvword(data + stype);
                        } else if (mp4Str.equals(stype)) {
                            copyTvword(data + stype);
                        }
                    }
                } else {
                    switchLoading.dismiss();
                    ToastHelper.showCenterToast("文件已失效，请重新合成");
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // A status of "1001" leaves the loading dialog open; any other status closes it.
                if (!"1001".equals(errorBean.getStatus())) {
                    switchLoading.dismiss();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                switchLoading.dismiss();
            }
        }));
    }


    /**
     * Caches membership, its end time and its type from the reply. A null reply leaves the cached
     * values unchanged.
     */
    private void getIsVip() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        final RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        retrofitManager.setHEADER_URL("https://api.voiceapp.example/peiyin_qn/");
        //订阅
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().isVip(map), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean data) {
                if (data != null) {
                    SharePManager.setCachedVip(data.getIs_member());
                    SharePManager.setCACHED_VIP_END(data.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(data.getMember_type());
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


        // Removes the pending progress runnable so it stops touching the views after destruction.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

        if (mHandler != null) {
            // Clears queued messages and nulls the field, so a download thread that finishes later
            // skips posting its dialog.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        destroyMedia();
        setContentView(R.layout.view_null);
    }

    /**
     * stop comes before release, and the field is nulled so later null checks treat the player as
     * gone.
     */
    private void destroyMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private Handler handler = new Handler();
    /**
     * Progress loop: while playing it sets the bar in seconds and the label through time(), e.g.
     * position 61500 gives progress 61 and "01:01". It reposts every 500 ms even when paused, so a
     * resume needs no restart, and it stops only when mediaPlayer becomes null.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    int currentPosition = mediaPlayer.getCurrentPosition(); //毫秒值
                    mSeekBar.setProgress(currentPosition / 1000);

                    tvSeekTime.setText(time(currentPosition));
                    ivPlay.setImageResource(R.mipmap.jxwa_zanting_icon);
                }
                handler.postDelayed(runnable, 500); //每500毫秒执行一次
            }
        }
    };

}
