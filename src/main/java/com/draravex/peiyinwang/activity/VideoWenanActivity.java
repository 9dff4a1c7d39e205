/*
 * Takes a pasted share link and turns the video it points to into editable text. The link is
 * resolved by one of two host-specific scrapers on a worker thread. The video is then downloaded
 * to external storage and reported to the main thread through mHandler. There its audio is pulled
 * out with FFmpeg into an AAC file in the cache directory, and that file is uploaded as multipart.
 * The returned text fills showWordEt, where it can be copied or handed to PeiYinActivity.
 * mFilePath, audioPath and the shared loading dialog carry state between these steps, so the order
 * is fixed: download, then duration check, then extraction, then upload.
 */
package com.draravex.peiyinwang.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;

import cn.hutool.core.map.MapUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.base.MyApp;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.BDFileUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.PermissionUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogLoading;
import com.draravex.peiyinwang.utils.dialogutil.DialogWarnSuc;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import org.apache.commons.io.IOUtils;

//提取视频文案界面
public class VideoWenanActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extract button; its background is switched by handler messages 5 and 6, and it is hidden
     * once an upload returns text.
     */
    private TextView tiquBottomTv;
    private ImageView ivPlay, ivThumb;
    private TextView tiquTv;
    private EditText showWordEt;
    Button toMainBtn,copyBtn  ;
    LinearLayout videoLay;
    /**
     * Kept as the context for dialogs, intents and permission requests.
     */
    private Activity activity;
    private EditText urlVideo;

    /**
     * Written on the main thread by parseVideo before the worker thread starts, then read by that
     * thread to pick a parser.
     */
    private String etUrl;
    /**
     * Target path of the downloaded video. downVideo sets it before downloading, so it holds a
     * path even when the download fails. It starts as an empty string and is read by decodeVideo,
     * initVideo and the save button.
     */
    private String mFilePath;

    VideoView videoView  ;
    /**
     * Shared progress dialog. The upload callbacks null it after dismissing so that showLoadDa
     * builds a new one; the other paths only dismiss it.
     */
    DialogLoading loading;
    /**
     * Set by extractAudio and read by decodeAudio once FFmpeg reports completion.
     */
    private String audioPath;//音频文件路径

    /**
     * Carries worker-thread results to the main thread. A what of 1 means the download finished
     * and starts decodeVideo; 2 means a failure and closes the dialog; 5 and 6 recolour the
     * extract button. Any other what value matches no branch and is ignored. The no-argument
     * Handler binds to the looper of the thread that builds the activity, which is the main
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                decodeVideo();
            } else if (2 == msg.what) {
                if (loading != null) {
                    loading.dismiss();
                }
            } else if (5 == msg.what) {
                // 5 is sent when the link looks like a supported host; 6 is sent when the input is
                // too short.
                tiquBottomTv.setBackgroundResource(R.drawable.lay_zi4_bj);
            } else if (6 == msg.what) {
                tiquBottomTv.setBackgroundResource(R.drawable.lay_gray4_solid);
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_wenan);
        activity = this;

        AppUtil.setBarTextColor(this,true);
        AppUtil.setStatusBarColor(activity,R.color.white);
        initView();
    }



    /**
     * Binds the views, registers this activity as click listener on the ten clickable views,
     * resets the input and result, and only then attaches the text watchers.
     */
    private void initView(){
        LinearLayout  toDiannaoLay = (LinearLayout) findViewById(R.id.to_diannao_lay);
        videoLay = (LinearLayout) findViewById(R.id.video_lay);
        TextView  toSaveBtn = (TextView) findViewById(R.id.to_save_btn);

        ivPlay = (ImageView) findViewById(R.id.play_image_iv);
        ivThumb = (ImageView) findViewById(R.id.full_video_iv);
        videoView =(VideoView)findViewById(R.id.video_play_view);

        urlVideo = (EditText) findViewById(R.id.video_url_et);

        showWordEt = (EditText) findViewById(R.id.show_word_et);
        copyBtn = (Button) findViewById(R.id.copy_filewenan_tv);
        toMainBtn = (Button) findViewById(R.id.to_main_btn);
        tiquTv = (TextView) findViewById(R.id.tiqu_tv);
        tiquBottomTv = (TextView) findViewById(R.id.tiqu_bottom_tv);
        TextView cleanTv = (TextView) findViewById(R.id.clean_tv);
        TextView zhantieView = (TextView)findViewById(R.id.zhantie_view);
        RelativeLayout backLay = (RelativeLayout) findViewById(R.id.back_lay);

        // Lets the result box scroll when the recognised text is taller than the view.
        showWordEt.setMovementMethod(ScrollingMovementMethod.getInstance());  // 滚动

        backLay.setOnClickListener(this);
        tiquBottomTv.setOnClickListener(this);
        toSaveBtn.setOnClickListener(this);
        tiquTv.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
        cleanTv.setOnClickListener(this);
        toMainBtn.setOnClickListener(this);
        ivThumb.setOnClickListener(this);
        zhantieView.setOnClickListener(this);
        toDiannaoLay.setOnClickListener(this);

        mFilePath ="";
        showWordEt.setText("");
        urlVideo.setText("");
        //默认内容区
        cleanTv.setVisibility(View.VISIBLE);
        setLay();

        // Called after the setText("") resets, so those resets do not fire the watchers.
        controlContent();
    }
    //初始界面
    private void setLay(){
        showWordEt.setText("");
        urlVideo.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the target screen without finishing this one; callers decide whether to finish.
     */
    private void toIntent(Class cls) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.full_video_iv:
                // Hides the thumbnail and play icon before playback; the completion listener shows
                // them again.
                ivThumb.setVisibility(View.GONE);
                ivPlay.setVisibility(View.GONE);
                initVideo();
                break;
            case R.id.back_lay://返回
                finish();
                break;
            case R.id.tiqu_tv:
                // Only confirms when a result is already present; an empty box does nothing.
                if (!TextUtils.isEmpty(showWordEt.getText().toString())) {
                    ToastHelper.showCenterToast("已提取成功");
                }
                break;
            case R.id.clean_tv://清空
                urlVideo.setText("");
                break;
            case R.id.tiqu_bottom_tv://提取文案
                // A cached VIP value of 1 clears the old result and continues through the
                // permission check. Any other value opens the VIP page and closes this screen.
                if (SharePManager.getCachedVip() == 1) {
                    showWordEt.setText("");
                    initStoragePermission();
                } else {
                    toIntent(VipActivity.class);
                    finish();
                }
                break;

            case R.id.to_main_btn:
                if (TextUtils.isEmpty(showWordEt.getText().toString())){
                    ToastHelper.showCenterToast("暂无识别结果");
                }else {
                    // Closes the other tracked activities, then passes the text to PeiYinActivity
                    // under "et_content" and finishes this screen.
                    AppManager.get().finishAllExcept(VideoWenanActivity.class);
                    Intent intent = new Intent(activity, PeiYinActivity.class);
                    intent.putExtra("et_content",showWordEt.getText().toString());
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.copy_filewenan_tv://复制
                if (TextUtils.isEmpty(showWordEt.getText().toString())){
                    ToastHelper.showCenterToast("暂无识别结果");
                }else {
                    ToastHelper.showCenterToast("复制成功");
                    StringUtil.copyStr(activity,showWordEt.getText().toString());
                }

                break;
            case R.id.zhantie_view://粘贴
                // The clipboard text is pasted whole; parseVideo later pulls the URL out of it.
                String copyMes =getClipboardMsg();
                if (TextUtils.isEmpty(copyMes)){
                    ToastHelper.showCenterToast("请先复制内容");
                }else {
                    urlVideo.setText(copyMes);
                }

                break;
            case R.id.to_save_btn://保存本地
                // The file was already written by downVideo, so saving only shows the dialog and
                // asks the media scanner to index mFilePath. Before any download that path is an
                // empty string.
                final DialogWarnSuc warnSuc = new DialogWarnSuc(activity);
                warnSuc.showWarn("视频已保存到您的相册");
                warnSuc.setOnClick(new DialogWarnSuc.OnClick() {
                    @Override
                    public void onClick() {
                        warnSuc.dismiss();

                    }
                });
                //更新系统相册
                scanFile(activity, mFilePath);

                break;
            case R.id.to_diannao_lay:
                startActivity(new Intent(activity, WebPageActivity.class));
                break;
        }
    }

    /**
     * Plays the downloaded file only if it exists on disk. The prepared listener starts playback,
     * the completion listener restores the thumbnail, and the error listener toggles playback.
     */
    private void initVideo(){
        ivThumb.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);
        File files = new File(mFilePath);
        if (files.exists()){
            videoView.setVideoPath(mFilePath);
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoView.start();
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    ivPlay.setVisibility(View.VISIBLE);
                    ivThumb.setVisibility(View.VISIBLE);
                    ToastHelper.showCenterToast("播放完成");
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int arg1, int arg2) {
                    /*
                     * arg1,arg2可查看MediaPlayer的中静态常量
                     */
                    play();
                    ToastHelper.showCenterToast("播放出错");
                    // Returning false marks the error as unhandled, so MediaPlayer then also calls
                    // the completion listener.
                    return false;
                }
            });
        }else {
            // A missing file is only logged; the thumbnail stays hidden.
            LogUtil.log("文件不存在");
        }

    }

    /**
     * @Description:播放
     */
    protected void play() {
        // Toggles playback: pauses when playing, otherwise starts.
        if (videoView.isPlaying()) {

            videoView.pause();
        } else {
            videoView.start();
        }
    }


    /**
     * @Description:停止
     */
    protected void stop() {
        // Releases the player and drops the reference, but only while it is playing; it is called
        // from onDestroy.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView = null;
        }

    }


    /**
     * @Description:更新系统相册
     */
    private void scanFile(Activity context, String imgFile) {
        // Broadcasts the file URI so the media store indexes the saved video and the gallery shows
        // it.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imgFile);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }




    /**
     * A second gate after the permission check. An empty user id opens login, a VIP value of 0
     * opens the VIP page, and otherwise parsing starts. Neither redirect finishes this screen.
     */
    private void parseFileMethod() {
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            toIntent(LoginPhoneActivity.class);
        } else {
            if (SharePManager.getCachedVip() == 0) {
                toIntent(VipActivity.class);
            } else {
                parseVideo();
            }
        }
    }



    /**
     * Sends the extracted audio as a multipart part named "photo", with the URL-encoded file name,
     * plus the cached user id. The upload base URL is set on the shared RetrofitManagers instance
     * before the request is built.
     */
    private void uploadAudio(String filePath) {
        // Normally the dialog opened by parseVideo is still showing, so a new one is created only
        // if it was already cleared.
        if (loading == null) {
            showLoadDa();
        }
        MultipartBody.Part body = null;
        try {
            File file = new File(filePath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // UTF-8 is guaranteed by the Java platform, so the UnsupportedEncodingException catch
            // is not reached in practice.
            body = MultipartBody.Part.createFormData("photo", URLEncoder.encode(file.getName(), "utf-8"), requestFile);
            RxManager rxManager = new RxManager();
            final RetrofitManagers instance = RetrofitManagers.getInstance();
            instance.setHEADER_URL("https://api.example/upload/");
            rxManager.addObserver(instance.doRequest(instance.getRequestService().upLoadAudio(body, SharePManager.getCachedUserid()), new RxObserverListener<String>() {
                @Override
                public void onSuccess(String info) {
                    // A non-empty reply shows the result area, hides the extract button and puts
                    // the cursor at the end of the text. An empty reply changes nothing.
                    if (!TextUtils.isEmpty(info)){
                        videoLay.setVisibility(View.VISIBLE);
                        tiquBottomTv.setVisibility(View.GONE);
                        showWordEt.setText(info);
                        showWordEt.setSelection(info.length());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Dismissing and nulling lets the next showLoadDa create a fresh dialog.
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    ToastHelper.showCenterToast("暂不支持该平台链接");
                }

                @Override
                public void onStatus(ErrorBean e) {
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                    String message;
                    // Falls back to a generic completion message when the status carries no text.
                    if (TextUtils.isEmpty(e.getMessage())) {
                        message = "操作完成";
                    } else {
                        message = e.getMessage();
                    }
                    ToastHelper.showCenterToast(message);

                }
            }));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * onDestroy nulls mHandler, so messages from worker threads that finish later are dropped here
     * instead of failing.
     */
    private void sendMsg(int what) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Creates and shows the dialog only when none exists, so repeated calls show a single dialog.
     */
    private void showLoadDa(){
        if(loading==null){
            loading = new DialogLoading(activity);
            loading.showLoading();
        }
    }


    /**
     * Pulls the first URL out of the input. When there is none it shows a toast; otherwise it
     * opens the loading dialog and runs the matching parser on a new thread, because the parsers
     * do blocking network I/O.
     */
    private void parseVideo(){
        etUrl =urlVideo.getText().toString();//要解析的链接
        etUrl = findUrlByStr(etUrl);
        if (TextUtils.isEmpty(etUrl)){
            ToastHelper.showCenterToast("请输入视频链接");
        }else {
            loading = new DialogLoading(activity);
            loading.showLoading();

            new Thread(){
                @Override
                public void run() {
                    // The parser is chosen by a substring of the URL, and the first host string is
                    // checked first.
                    if (etUrl.contains("douyin.com")){
                        douYinParseUrl(etUrl);
                    }else if (etUrl.contains("kuaishou.com")){
                        ksParseUrl(etUrl);
                    }else {
                        // Unsupported host: message 2 closes the dialog from the main thread.
                        sendMsg(2);
                        ToastHelper.showCenterToast("暂不支持该平台链接");
                    }

                }
            }.start();
        }
    }

    /**
     * The duration from BDFileUtil is compared in milliseconds against 3*60*1000 = 180000. A
     * 200000 ms file is rejected, while exactly 180000 passes on to extraction. The dialog stays
     * open until the upload callbacks close it.
     */
    private void decodeVideo() {
        long time = BDFileUtil.getFileTime(mFilePath);
        if (TextUtils.isEmpty(mFilePath)) {
            ToastHelper.showToast("未选择音视频文件");
        } else if (time > 3 * 60 * 1000) {
            if (loading != null) {
                loading.dismiss();
            }
            ToastHelper.showToast("所选文件时长超过3分钟");
        } else {
            extractAudio();
        }
    }

    private void extractAudio() {
        // Uses a fixed file name in the external cache directory, so each extraction overwrites
        // the previous one.
        audioPath = getExternalCacheDir() + File.separator + "extract_file.aac";
        // Runs asynchronously; the chain continues only from the callback's onComplete.
        FFmpegCommand.runAsync(FFmpegUtils.extractAudio(mFilePath, audioPath), callbackchouqu("抽取音频完成"));
    }

    private void decodeAudio() {
        LogUtil.log("音频文件路径"+audioPath);
        uploadAudio(audioPath);
    }

    /**
     * Only onComplete moves the chain on, to the upload; onCancel shows a toast, and start and
     * progress are ignored.
     */
    private CommonCallBack callbackchouqu(final String message) {

        return new CommonCallBack() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
                decodeAudio();
            }

            @Override
            public void onCancel() {
                ToastHelper.showToast("用户取消");
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView();
    }

    /**
     * 获取剪切板内容
     *
     * @return 剪切板的内容
     */
    public String getClipboardMsg() {
        ClipboardManager clipboard = (ClipboardManager) MyApp.getMyApp().getSystemService(CLIPBOARD_SERVICE);
        if (clipboard == null)
            return "";
        ClipData data = clipboard.getPrimaryClip();
        if (data != null && data.getItemCount() > 0) {
            ClipData.Item item = data.getItemAt(0);
            if (item == null) {
                return "";
            }
            CharSequence sequence = item.getText();
            if (sequence == null) {
                return "";
            }
            return sequence.toString();
        }
        return "";
    }

    //解析快手短视频
    public void ksParseUrl(String url) {
        // Sends a mobile browser User-Agent and reads the Location header of the first response as
        // the page address. It then fetches and parses that page and takes src and alt from the
        // element video#video-player. The alt text, with spaces removed, becomes the file title.
        Map<String, String> headers = MapUtil.newHashMap();
        headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.103 Mobile Safari/537.36");
        Document document;
        try {
            HttpResponse withRes = HttpUtil.createGet(url).addHeaders(headers).execute();
            // location
            String myWsid = withRes.header("Location");
            HttpRequest request = HttpUtil.createGet(myWsid).addHeaders(headers);
            document = Jsoup.parse(request.execute().body());
        } catch (RuntimeException e) {
            sendMsg(2);
            ToastHelper.showToast("视频链接错误");
            return;
        }
        if (document != null) {
            Elements videoElements = document.select("video[id=video-player]");
            if (!videoElements.isEmpty()) {
                String videoUrl = videoElements.get(0).attr("src");
                String title = videoElements.get(0).attr("alt").replace(" ","");
                downVideo(videoUrl, title, "快手视频"); // 下载并保存视频文件
            } else {
                if (loading != null) {
                    loading.dismiss();
                }
                ToastHelper.showToast("视频链接错误");
            }
        } else {
            if (loading != null) {
                loading.dismiss();
            }
            ToastHelper.showToast("视频链接错误");
        }

    }


    /**
     * Jsoup follows the share link's redirects, and the final URL gives the item id through
     * getItemId. The item-info JSON supplies item_list[0].video.play_addr.url_list[0] and
     * share_info.share_title. After "playwm" is replaced with "play", that address is requested
     * with hutool, and its Location header is used as the direct file address.
     */
    public void douYinParseUrl(String url) {
        try {
            Connection connection = Jsoup.connect(url);
            connection.header("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 12_1_4 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/16D57 Version/12.0 Safari/604.1");
            Connection.Response response = connection.method(Connection.Method.GET).execute();
            url = response.url().toString();
            String videoId = getItemId(url);
            String g_url = "https://www.iesdouyin.com/web/api/v2/aweme/iteminfo/?item_ids=" + videoId;

            // ignoreContentType is needed because the endpoint returns JSON, which Jsoup rejects
            // by default.
            Connection con2 = Jsoup.connect(g_url).ignoreContentType(true);
            Connection.Response resp2 = con2.execute();
            JSONObject dy_url = JSONObject.parseObject(resp2.body());

            // 判断
            JSONArray url_list = dy_url.getJSONArray("item_list");
            if (url_list != null && !url_list.isEmpty()) {
                String video_url = dy_url.getJSONArray("item_list").getJSONObject(0)
                        .getJSONObject("video").getJSONObject("play_addr")
                        .getJSONArray("url_list").get(0).toString();
                String videoTitle = dy_url.getJSONArray("item_list").getJSONObject(0).getJSONObject("share_info").getString("share_title");
                // replaceAll treats "playwm" as a regex and replaces every occurrence.
                String share_url = video_url.replaceAll("playwm", "play"); // 关键点
                Map<String, String> headers = MapUtil.newHashMap();
                headers.put("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 12_1_4 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/16D57 Version/12.0 Safari/604.1");

                HttpRequest req = HttpUtil.createGet(share_url).addHeaders(headers);
                HttpResponse hresponse = req.execute();//在响应中取出一个名叫location的头，然后在头中取出意图Url
                String fresponse = hresponse.header("Location");

                // The thumbnail is fetched on its own thread, in parallel with the download that
                // runs on this worker thread.
                getPreviewImage(fresponse, ivThumb);
                downVideo(fresponse, videoTitle.replace(" ",""), "抖音视频"); // 下载并保存视频文件
            } else {
                ToastHelper.showCenterToast("视频链接错误");
                if (loading != null) {
                    loading.dismiss();
                }
            }
        } catch (IOException | RuntimeException e) {
            if (loading != null) {
                loading.dismiss();
            }
            ToastHelper.showToast("视频链接错误");
        }

    }

    //封面视频
    public void getPreviewImage(final String webSrc, final ImageView ivThumb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    if (webSrc.contains("http")) {
                        media.setDataSource(webSrc, new HashMap());
                    } else {
                        media.setDataSource(webSrc);
                    }
                    final Bitmap frameAtTime = media.getFrameAtTime();
                    final Bitmap finalBitmap = frameAtTime;
                    //  使用RxJava把数据提交到UI线程
                    Observable.empty()
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .doOnCompleted(new Action0() {
                                @Override
                                public void call() {
                                    ivThumb.setImageBitmap(finalBitmap);
                                }
                            })
                            .subscribe();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        media.release();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Returns the text between "/video/" and the last slash. For example, "/share/video/123/?x=1"
     * gives start just after "/video/" and end at the slash before "?x=1", so the result is "123".
     */
    public static String getItemId(String url) {
        int star = url.indexOf("/video/") + 7;
        int end = url.lastIndexOf("/");
        return url.substring(star, end);
    }

    /**
     * 下载视频文件
     *
     * @param url 视频地址
     */
    public void downVideo(String url, String vTitle , String dir) {

        // An empty title becomes a timestamp. Otherwise the path separators are replaced with '_',
        // and a name longer than 20 characters is cut to its first 16 plus "...". A 25-character
        // title therefore becomes 19 characters before ".mp4" is appended.
        String name;
        if(TextUtils.isEmpty(vTitle)){
            name =DateUtils.getCurrentYmdhms();
        }else {
           name = vTitle.replace(File.separatorChar, '_').replace('/', '_').replace('\\', '_');
            if (name.length()>20){
                name =name.substring(0,16)+"...";
            }
        }
        name =name+ ".mp4";
        // Saved under the external storage root in a folder named by dir, which is one folder per
        // source.
        String toPath = Environment.getExternalStorageDirectory() + "/" + dir + "/" + name; // 缓存文件保存路径
        mFilePath = toPath;
        if (TextUtils.isEmpty(url)) {
            sendMsg(2);
            ToastHelper.showToast("视频链接错误");
            return;
        }
        InputStream is = null;
        FileOutputStream out = null;
        try {
            URL getUrl = new URL(url);
            is = getUrl.openConnection().getInputStream(); // 获取输入流
            File file = new File(toPath); // 实例化目标文件类
            File filePath = file.getParentFile();
            // 判断文件所在的目录是否存在，不存在则创建
            if (filePath != null && !filePath.exists()) {
                filePath.mkdirs();
            }
            out = new FileOutputStream(file); // 实例化文件输出流对象
            // Copies in 1 KB chunks until read returns -1.
            byte[] bt = new byte[1024];
            int len;
            while ((len = is.read(bt)) != -1) {
                out.write(bt, 0, len);
            }
            is.close();
            out.close();
            // Sent only after both streams are closed, so decodeVideo sees the complete file.
            sendMsg(1);
        } catch (IOException e) {
            LogUtil.log("异常"+e.getMessage());
            sendMsg(2);
            ToastHelper.showToast("视频下载失败");
        } finally {
            // closeQuietly accepts null and swallows errors, so the streams are also closed when
            // an exception skipped the explicit close calls.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(out);
        }

    }

    /**
     * Checks the read permission. If it is not granted, PermissionUtil requests the write
     * permission, and success continues to parseFileMethod. Denial only shows a toast.
     */
    private void initStoragePermission() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onSucceed() {
                    parseFileMethod();
                }

                @Override
                public void onFailed(boolean isNeverAsk) {
                    ToastHelper.showCenterToast("未授权相关权限，该功能无法使用");
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            parseFileMethod();
        }
    }



    private void controlContent(){
        //链接输入框的检测
        urlVideo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable str) {
                String phone = urlVideo.getText().toString();

                // More than 5 characters containing either host marker sends 5, and 5 or fewer
                // characters sends 6. Longer text with neither marker sends nothing, so the button
                // keeps its current background. For example, "abc" sends 6.
                if (phone != null && phone.length() > 5) {

                    if (phone.contains("douyin") || phone.contains("kuaishou")){
                        mHandler.sendEmptyMessage(5);
                    }

                } else {
                    mHandler.sendEmptyMessage(6);
                }

            }
        });
        //文案输入框的检测
        showWordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendMsg(3);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Clears pending messages and nulls the handler so sendMsg from worker threads becomes a
     * no-op. It then stops playback and swaps in an empty layout.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);//移除延迟任务
            mHandler = null;
        }

        stop();

        setContentView(R.layout.view_null);
    }


    /**
     * 只从一个String中提取出URL
     *
     * @param str 要查找的字符串
     * @return 匹配到的URL，没有则返回空串
     */
    public static String findUrlByStr(String str) {
        // Matches http or https followed by URL characters. The final character may not be '.',
        // ',', ';', '!', '?' or ':', so trailing punctuation after a link is left out of the
        // match. Only the first match is returned.
        String regex = "https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        if (m.find()) {
            return m.group();
        }
        return "";
    }

}
