/*
 * Plays a rendered video in a loop and lets members save it to the DCIM folder, while non-members
 * see an entry that opens VipActivity. Membership is fetched on start and again on each resume. If
 * the finalimg_path extra names an existing file, onCreate first uploads it as Base64 with the
 * template JSON and the shudan, draft and music ids. Saving downloads on a worker thread that
 * reports back through mHandler: message 3 shows the success dialog and asks the media scanner to
 * index mFilePath, and message 0 only closes the loading dialog.
 */
package com.draravex.peiyinwang.activityshudan;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.bean.VipBean;
import com.draravex.peiyinwang.download.FileUtils;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogAudioFileSuc;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManager;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;

//视频预览

public class ShudanVideoActivity extends BaseActivity implements View.OnClickListener {

    String video_result = "";//视频地址
    /**
     * Template JSON from the intent, uploaded unchanged as content_json.
     */
    String mubanJson = "";
    String music_id;//背景音乐id
    String finalimg_path;//模板效果图地址
    String shudanId = "";//模板id
    String caogaoId="";//草稿箱id

    ImageView ivPlay;
    private Activity activity;
    VideoView videoView;
    TextView tvSave;
    LinearLayout kaitLay;
    /**
     * Replaced on each showLoad call; the handler and the upload callbacks dismiss whichever
     * dialog is current.
     */
    DialogSwitchLoading loading;
    /**
     * Created during construction on the main thread, so messages sent from the download thread
     * are handled on the UI thread, where dialogs can be shown.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 0 means the save ended without a file, so only the loading dialog closes.
            if (msg.what == 0) {
                if (loading != null) loading.dismiss();
            } else if (3 == msg.what) {
                if (loading != null) loading.dismiss();
                final DialogAudioFileSuc warnSuc = new DialogAudioFileSuc(activity);
                warnSuc.showWarn("已保存在相册,您可以在“手机相册”中查看您的视频文件");
                warnSuc.setOnClick(new DialogAudioFileSuc.OnClick() {
                    @Override
                    public void onClick() {
                        // Confirming the success dialog also finishes both editing screens through
                        // AppManager, so the user does not land back in the editor.
                        AppManager.get().finishAppoint(MakeShuDanActivity.class);
                        AppManager.get().finishAppoint(ShudanReEditActivity.class);
                        warnSuc.dismiss();
                        finish();

                    }
                });
                // downVideo set mFilePath before the download started, so it names the file that
                // was just written.
                scanFile(activity, mFilePath);
            }
        }
    };

    String mFilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shudan_video);
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();

        video_result = getIntent().getStringExtra("video_path");
        mubanJson = getIntent().getStringExtra("muban_json");
        shudanId = getIntent().getStringExtra("shudan_id");
        music_id = getIntent().getStringExtra("music_id");
        caogaoId = getIntent().getStringExtra("caogao_id");
        finalimg_path = getIntent().getStringExtra("finalimg_path");
        // The upload runs only when the path is non-empty and the file exists. It needs activity
        // already assigned, because showLoad builds its dialog from it.
        if (!TextUtils.isEmpty(finalimg_path)) {
            if (FileUtils.isFileExists(finalimg_path)) {
                saveModel();
            }
        }

        RelativeLayout backLay = (RelativeLayout) findViewById(R.id.back_lay);
        tvSave = (TextView) findViewById(R.id.save_video_tv);
        kaitLay = (LinearLayout) findViewById(R.id.kaitong_lay);
        videoView = (VideoView) findViewById(R.id.video_play_view);
        View centerView = findViewById(R.id.center_view);
        ivPlay = (ImageView) findViewById(R.id.click_play);

        backLay.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        centerView.setOnClickListener(this);
        kaitLay.setOnClickListener(this);

        // Playback starts at once; getIsVip later decides whether the save button or the
        // membership entry is visible.
        play();
        getIsVip();

    }

    /**
     * 播放视频
     */
    private void play() {
        videoView.setVideoPath(video_result);
        videoView.requestFocus();
        // Playback waits for onPrepared, and onCompletion restarts it at the end, so the preview
        // loops.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
        // 监听视频播放完的代码
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer arg0) {
                // 循环播放
                videoView.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning false leaves the error unhandled by this listener, so VideoView's own
                // error handling runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_lay:
                AppManager.get().finishAppoint(MakeShuDanActivity.class);
                AppManager.get().finishAppoint(ShudanReEditActivity.class);
                finish();
                break;
            case R.id.center_view:
                setVideoIsPlay();
                break;
            // Save first toggles playback, so a playing video pauses while the download runs and a
            // paused one starts.
            case R.id.save_video_tv:
                setVideoIsPlay();
                saveVideo();
                break;
            // Only non-members see this entry. After VipActivity returns, onResume checks
            // membership again and can swap in the save button.
            case R.id.kaitong_lay:
                ToastHelper.showCenterToast("开通后可保存视频");
                setVideoIsPlay();
                startActivity(new Intent(activity, VipActivity.class));
                break;
        }
    }

    /**
     * The play overlay icon is shown exactly while this toggle has paused the video.
     */
    private void setVideoIsPlay() {
        if (videoView.isPlaying()) {
            ivPlay.setVisibility(View.VISIBLE);
            videoView.pause();
        } else {
            ivPlay.setVisibility(View.GONE);
            videoView.start();
        }
    }

    private void showLoad() {
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
    }

    private void saveVideo() {
        showLoad();
        // The network download runs in a plain Thread off the main thread and reports back through
        // mHandler.
        new Thread() {
            @Override
            public void run() {
                downVideo(video_result);
            }
        }.start();
    }

    /**
     * External storage root plus DCIM and a trailing slash; downVideo appends the file name to it.
     */
    private String PATH_FINAL_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/";

    /**
     * 下载文件
     *
     * @param urlPath url址
     */
    public void downVideo(String urlPath) {
        FileUtils.createOrExistsDir(PATH_FINAL_FILE);
        String name = "书单视频_" + DateUtils.currentTime();
        String dir_mp3 = PATH_FINAL_FILE + name;
        String url = urlPath;
        File file = null;
        // Set before the download so the success path can scan it: a DateUtils.currentTime() value
        // T gives DCIM/书单视频_T.mp4.
        mFilePath = dir_mp3 + ".mp4";

        if (!TextUtils.isEmpty(urlPath)) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // The path is opened through java.net.URL, so a bare file path throws
                // MalformedURLException (an IOException) and ends in message 0.
                URL myURL = new URL(url);
                is = myURL.openConnection().getInputStream();
                file = new File(dir_mp3 + ".mp4");

                File dirDir = file.getParentFile();
                if (null != dirDir) {

                    if (!dirDir.exists()) {
                        dirDir.mkdirs();
                    }
                }
                fos = new FileOutputStream(file);
                int len = -1;
                byte[] buf = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);

                }
                is.close();
                fos.close();
                mHandler.sendEmptyMessage(3);


            } catch (IOException e) {
                LogUtil.log("异常" + e.getMessage());
                mHandler.sendEmptyMessage(0);
            } finally {
                // closeQuietly ignores errors and also covers the exception path, where the
                // explicit close calls were skipped.
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(fos);
            }
        } else {
            // An empty path never opens a connection; sending 0 still closes the loading dialog.
            mHandler.sendEmptyMessage(0);
            ToastHelper.showCenterToast("视频链接错误");
        }

    }

    /**
     * 扫描文件,更新图库
     */
    private void scanFile(Activity context, String imgPath) {
        // Broadcasts a media-scanner request for the saved file so it shows up in the gallery.
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(imgPath));
        scannerIntent.setData(uri);
        context.sendBroadcast(scannerIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks membership again on each return while a user id is cached, for example after
        // visiting VipActivity.
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            getIsVip();
        }
    }


    private void getIsVip() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());

        RxManager rxManager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://api.service.example/peiyin_qn/");
        rxManager.addObserver(instance.doRequest(instance.getRequestService().isVip(map), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean response) {
                if (response != null) {
                    // The response is cached first, and the visibility decision reads the cached
                    // member flag back: 0 shows the upgrade entry and hides save, and any other
                    // value does the reverse. A null response changes nothing.
                    SharePManager.setCachedVip(response.getIs_member());
                    SharePManager.setCACHED_VIP_END(response.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(response.getMember_type());
                    if (SharePManager.getCachedVip() == 0) {
                        kaitLay.setVisibility(View.VISIBLE);
                        tvSave.setVisibility(View.GONE);
                    } else {
                        kaitLay.setVisibility(View.GONE);
                        tvSave.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean error) {

            }
        }));
    }

    /**
     * Reads the whole file and returns it as standard Base64 through Commons Codec. A read error
     * yields an empty string, which is then uploaded as img_base64.
     */
    public String encodeFile(File file) {
        try {
            return Base64.encodeBase64String(FileUtils.readFileToByteArray(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String encodeFile(String filePath) {
        return encodeFile(new File(filePath));
    }

    /**
     * 保存模板
     */
    private void saveModel() {
        // Sends the rendered image and the edit state in one form. This call uses RetrofitManager
        // rather than the RetrofitManagers used for the other requests here.
        showLoad();
        String imageBase64 = encodeFile(finalimg_path);
        Map<String, String> map = new HashMap<>();
        map.put("img_base64", imageBase64);
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_shudan", StringUtil.toVoidNull(shudanId));
        map.put("content_json", StringUtil.toVoidNull(mubanJson));
        map.put("id_draft_box", StringUtil.toVoidNull(caogaoId));
        map.put("id_bgm", StringUtil.toVoidNull(music_id));
        map.put("device", "android");
        map.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManager instance = RetrofitManager.getInstance();
        instance.setHEADER_URL("https://api.service.example/peiyin_qn/");
        rxManager.addObserver(instance.doRequest(instance.getRequestService().saveMuBan(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loading != null) loading.dismiss();
            }

            @Override
            public void onStatus(ErrorBean error) {
                if (loading != null) loading.dismiss();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses playback and drops the VideoView reference when the screen is destroyed.
        if (videoView != null) {
            videoView.pause();
            videoView = null;
        }
    }
}
