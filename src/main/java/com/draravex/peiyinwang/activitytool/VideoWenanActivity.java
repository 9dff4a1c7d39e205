/*
 * Turns pasted text that contains a video link into extracted speech text. The first http(s) URL
 * in the input is sent to a backend, which resolves it to a media resource URL. A second request
 * fetches the text for that resource. The user can then copy the text, hand it to PeiYinActivity,
 * play the resolved video inline, or download it on a worker thread. The main-thread Handler, the
 * shared loading dialog and the fields mFilePath, etUrl, oriUrl and downPath tie the network
 * callbacks, worker threads and text watchers back to the UI.
 */
package com.draravex.peiyinwang.activitytool;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.base.BaseTools;
import com.draravex.peiyinwang.base.MyApp;
import com.draravex.peiyinwang.bean.ParseVideoAll;
import com.draravex.peiyinwang.utils.adutil.DislikeDialog;
import com.draravex.peiyinwang.utils.adutil.TTAdManagerHolder;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.dialogutil.DialogWarnInfo;
import com.draravex.peiyinwang.utils.dialogutil.DialogWarnSuc;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.utils.permission.PermissionAsk;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class VideoWenanActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private EditText urlVideo;
    private EditText showWordEt;
    Button copyBtn, toMainBtn;
    private ImageView ivPlay, ivThumb;
    /**
     * Resolved media resource URL. It is empty until parseVideoLink succeeds, and both inline
     * playback and download read it.
     */
    private String mFilePath;
    /**
     * First URL pulled out of the input text by findUrlByStr; it is sent as "url" in both backend
     * requests.
     */
    private String etUrl;
    DialogSwitchLoading loading;
    /**
     * The whole raw input text at the time of the last extraction, not just the URL; the tiqu_tv
     * branch compares it against the current input.
     */
    private String oriUrl;
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;
    /**
     * Target file path, written by downVideo on the worker thread and read later on the main
     * thread by showDownSuccess when message 1 arrives.
     */
    private String downPath;
    FrameLayout bannerLay;
    TTNativeExpressAd mBannerAd;
    private TextView tiquTv, tiquBottomTv;
    LinearLayout videoLay;
    TTAdNative mTTAdNative;
    VideoView videoView;

    /**
     * Built during construction on the main thread, so the no-arg constructor binds it to the main
     * looper and handleMessage runs there. Background threads and watchers post codes here: 1
     * shows the save dialog, 2 dismisses loading, and 5 and 6 swap the bottom button background.
     * Any other code falls through with no effect.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(1==msg.what){
                showDownSuccess();
            }else if(2==msg.what){
                if(loading!=null)
                    loading.dismiss();
            }else if(5==msg.what){
                tiquBottomTv.setBackgroundResource(R.drawable.lay_zi4_bj);
            }else if(6==msg.what){
                tiquBottomTv.setBackgroundResource(R.drawable.lay_gray4_solid);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_wenan);
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        initView();
        bannerLay = findViewById(R.id.banner_wenan_container);
        // The banner SDK is created and a load requested only once the current time is past the
        // stamp parsed from R.string.showtime. Before that, mTTAdNative stays null and
        // loadExpressAd is never called.
        if (DateUtils.currentTime() > DateUtils.dateToStamp(getResources().getString(R.string.showtime))) {
            //创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
            loadExpressAd();
        }
    }

    /**
     * Binds every clickable view to this activity's onClick and resets the result and input
     * fields. controlContent then installs the watchers, so the bottom button background starts
     * following the input length.
     */
    private void initView() {
        LinearLayout toDianNao = findViewById(R.id.to_diannao_lay);
        videoLay = findViewById(R.id.video_lay);
        TextView saveTv = findViewById(R.id.to_save_btn);
        ivPlay = findViewById(R.id.play_image_iv);
        ivThumb = findViewById(R.id.full_video_iv);
        videoView = findViewById(R.id.video_play_view);
        urlVideo = findViewById(R.id.video_url_et);
        showWordEt = findViewById(R.id.show_word_et);
        copyBtn = findViewById(R.id.copy_filewenan_tv);
        toMainBtn = findViewById(R.id.to_main_btn);
        tiquTv = findViewById(R.id.tiqu_tv);
        tiquBottomTv = findViewById(R.id.tiqu_bottom_tv);
        TextView clean = findViewById(R.id.clean_tv);
        TextView zhanTieView = findViewById(R.id.zhantie_view);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        showWordEt.setMovementMethod(ScrollingMovementMethod.getInstance());

        backLay.setOnClickListener(this);
        tiquBottomTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        tiquTv.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
        clean.setOnClickListener(this);
        toMainBtn.setOnClickListener(this);
        ivThumb.setOnClickListener(this);
        zhanTieView.setOnClickListener(this);
        toDianNao.setOnClickListener(this);
        mFilePath = "";

        showWordEt.setText("");
        urlVideo.setText("");
        clean.setVisibility(View.VISIBLE);
        setLay();
        controlContent();
    }

    private void setLay() {
        showWordEt.setText("");
        urlVideo.setVisibility(View.VISIBLE);

    }


    /**
     * Starts the given activity class with no extras, using the stored activity as context.
     */
    private void toIntent(Class activity) {
        Intent intent = new Intent(this.activity, activity);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.clean_tv:
                urlVideo.setText("");
                break;
            // Acts only when a result is already shown and oriUrl is non-empty. Unchanged input
            // just toasts that extraction is done; changed input is recorded and extraction runs
            // again through the permission prompt. With an empty result or no earlier extraction,
            // the tap does nothing.
            case R.id.tiqu_tv:
                if (!TextUtils.isEmpty(showWordEt.getText().toString())) {
                    String currenturl = urlVideo.getText().toString();
                    if (!TextUtils.isEmpty(oriUrl)) {
                        if (oriUrl.equals(currenturl)) {
                            ToastHelper.showCenterToast("已提取完成");
                            return;
                        } else {
                            oriUrl = currenturl;
                            initStoragePermission();

                        }

                    }

                }
                break;
            // Extraction is allowed when the cached VIP flag equals 1 or BaseTools reports a
            // Huawei device; otherwise the user is sent to VipActivity. The result field is
            // cleared before the permission prompt so a stale text is not left beside a new
            // request.
            case R.id.tiqu_bottom_tv:
                if (1 == SharePManager.getCachedVip()) {
                    showWordEt.setText("");
                    initStoragePermission();
                } else if (BaseTools.isHuaWei(activity)) {
                    showWordEt.setText("");
                    initStoragePermission();
                } else toIntent(VipActivity.class);

                break;
            case R.id.to_main_btn:
                if (TextUtils.isEmpty(showWordEt.getText().toString())) {
                    ToastHelper.showCenterToast("暂无识别结果");
                } else {
                    // Every other activity is closed before PeiYinActivity opens with the text as
                    // extra "et_content", and then this one finishes too. The dubbing screen ends
                    // up as the only one left.
                    AppManager.get().finishAllExcept(VideoWenanActivity.class);
                    Intent intent = new Intent(activity, PeiYinActivity.class);
                    intent.putExtra("et_content", showWordEt.getText().toString());
                    startActivity(intent);
                    finish();
                }


                break;
            // Tapping the thumbnail hides it and the play icon and starts inline playback of
            // mFilePath.
            case R.id.full_video_iv:
                    ivThumb.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.GONE);
                    initVideo();
                break;
            case R.id.copy_filewenan_tv:
                if (TextUtils.isEmpty(showWordEt.getText().toString())) {
                    ToastHelper.showCenterToast("暂无识别结果");
                } else {
                    ToastHelper.showCenterToast("复制成功");
                    StringUtil.copyStr(activity, showWordEt.getText().toString());
                }

                break;
            case R.id.to_diannao_lay:
                startActivity(new Intent(activity,WebPageActivity.class));
                break;
            // The download blocks, so it runs on its own thread. showLoadDa replaces any earlier
            // dialog with a new one. mFilePath stays empty until a parse succeeds, and then downVideo
            // just sends 2.
            case R.id.to_save_btn:
                showLoadDa();
                new Thread() {
                    @Override
                    public void run() {
                        downVideo(mFilePath, "video_" +DateUtils.currentTime(), "Movies");
                    }
                }.start();
                break;
            // Only the text of the first clipboard item is pasted; an empty result from
            // getClipboardMsg shows a hint instead of clearing the field.
            case R.id.zhantie_view:
                String copyStr = getClipboardMsg();
                if (TextUtils.isEmpty(copyStr)) {
                    ToastHelper.showCenterToast("请先复制内容");
                } else {
                    urlVideo.setText(copyStr);
                }
                break;
        }
    }

    /**
     * Plays mFilePath in the VideoView. The listeners start playback once prepared, restore the
     * thumbnail and play icon on completion, and on error toggle play state and show a toast.
     */
    private void initVideo() {
        ivThumb.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);

        Uri uri = Uri.parse(mFilePath);
        videoView.setVideoURI(uri);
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
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                play();
                ToastHelper.showCenterToast("播放出错");
                // Returning false reports the error as not handled by this listener.
                return false;
            }
        });
    }

    /**
     * Toggles playback: pauses if playing, otherwise starts.
     */
    protected void play() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    /**
     * Only a video that is playing is stopped, and then the view reference is dropped, so a second
     * call does nothing.
     */
    protected void stop() {
        if (null != videoView && videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView = null;
        }
    }


    /**
     * Broadcasts a media-scanner request for the saved file so the gallery can list it.
     */
    private void scanFile(Activity context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * First backend step. The user id, source flag "1", the extracted URL, the channel and the
     * version are posted as a form map to pickVideo. The base URL is set on the shared
     * RetrofitManagers singleton before the request is built. On a video result the loading dialog
     * stays open, because tiquWenan dismisses it when the second request ends.
     */
    private void parseVideoLink() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("come_from", "1");
        map.put("url",etUrl);
        map.put("qudao",getString(R.string.youmeng_channel));
        map.put("versions",getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();

        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        //baseurl
        String baseUrl = "https://api.example/peiyin_qn/";
        retrofitManagers.setHEADER_URL(baseUrl);
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().pickVideo(map), new RxObserverListener<ParseVideoAll>() {
            @Override
            public void onSuccess(ParseVideoAll bean) {
                // A null bean, null list or empty list all count as failure, so the list is
                // non-empty in the branches below.
                if(bean==null||bean.getMedias()==null||bean.getMedias().isEmpty()){
                    if(loading!=null)loading.dismiss();
                    ToastHelper.showCenterToast("提取失败，请重试！");
                }else if(bean.getMedias().size()>=1&&"video".equals(bean.getMedias().get(0).getMedia_type())){
                    if(TextUtils.isEmpty(bean.getMedias().get(0).getResource_url())){
                        if(loading!=null)loading.dismiss();
                        ToastHelper.showCenterToast("提取失败，请重试！");

                    }else {
                        mFilePath=bean.getMedias().get(0).getResource_url();
                        getPreviewImage(mFilePath,ivThumb);
                        tiquWenan( mFilePath);
                    }

                }else {
                    if(loading!=null)loading.dismiss();
                    new DialogWarnInfo(activity).showWarn("非视频链接，请重新复制视频链接");
                }

            }

            @Override
            public void onStatus(ErrorBean er) {
                if ("1002".equals(er.getStatus())) {
                    if(loading!=null)loading.dismiss();
                    ToastHelper.showCenterToast(er.getMessage());
                }

            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(loading!=null)loading.dismiss();
            }
        }));
    }

    /**
     * Second backend step: posts the resolved resource URL as "file_url" together with the
     * original page URL to pickWenan. The response is the extracted text as a plain string.
     */
    private void tiquWenan(String mFilePath) {
        Map<String,String> map=new HashMap<>();
        map.put("id_user",SharePManager.getCachedUserid());
        map.put("file_url",mFilePath);
        map.put("url",etUrl);
        map.put("qudao",getString(R.string.youmeng_channel));
        map.put("versions",getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();

        RetrofitManagers retrofitManagers=RetrofitManagers.getInstance();
        //baseurl
        String baseUrl="https://api.example/peiyin_qn/";

        retrofitManagers.setHEADER_URL(baseUrl);
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().pickWenan(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String bean) {
                // The dialog is dismissed on every success. An empty string dismisses it without
                // showing the video area or any text.
                if(loading!=null)loading.dismiss();
                if(!TextUtils.isEmpty(bean)){
                    videoLay.setVisibility(View.VISIBLE);
                    tiquBottomTv.setVisibility(View.GONE);
                    showWordEt.setText(bean);
                    // Moves the cursor to the end of the inserted text, for example position 12
                    // for a 12-character result.
                    showWordEt.setSelection(bean.length());
                }
            }

            @Override
            public void onStatus(ErrorBean er) {
                if ("1002".equals(er.getStatus())) {
                    if(loading!=null)loading.dismiss();
                    ToastHelper.showCenterToast(er.getMessage());
                }

            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(loading!=null)loading.dismiss();
            }
        }));
    }

    /**
     * Dismisses any dialog already open before showing a new one, so only one loading dialog is
     * referenced at a time.
     */
    private void showLoadDa() {
        if(loading!=null) {
            loading.dismiss();
        }
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
    }

    /**
     * Callable from worker threads. Copying mHandler into a local means a null set by onDestroy
     * between the check and the send cannot throw. After destroy the message is simply dropped.
     */
    private void sendDownMessage(int what) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private void parseVideo() {
        String oriStr = urlVideo.getText().toString();
        oriUrl = oriStr;
        etUrl=oriStr;
        etUrl=findUrlByStr(etUrl);
        if (TextUtils.isEmpty(etUrl)) {
            ToastHelper.showCenterToast("请输入视频链接");
        } else {
            // Unlike showLoadDa, this replaces the loading field without dismissing any dialog
            // already open.
            loading = new DialogSwitchLoading(activity);
            loading.showLoading();
            parseVideoLink();
        }

    }


    /**
     * Runs on the main thread from message 1. It shows the success dialog and then asks the media
     * scanner to index downPath, which downVideo set before sending the message.
     */
    private void showDownSuccess() {
        DialogWarnSuc warnSuc=new DialogWarnSuc(activity);
        warnSuc.showWarn("视频已保存到您的相册");
        warnSuc.setOnClick(new DialogWarnSuc.OnClick() {
            @Override
            public void onClick() {
                warnSuc.dismiss();
            }
        });
        scanFile(activity,downPath);
    }




    @Override
    protected void onResume() {
        super.onResume();
        View v = getWindow().getDecorView();

    }

    /**
     * Each missing step returns an empty string: no service, no clip, zero items, a null first
     * item, or a first item with no text.
     */
    public String getClipboardMsg() {
        ClipboardManager systemService = (ClipboardManager) MyApp.getMyApp().getSystemService(Context.CLIPBOARD_SERVICE);
        if (null == systemService) return "";
        ClipData data = systemService.getPrimaryClip();
        if (data == null || data.getItemCount() <= 0) return "";
        ClipData.Item item = data.getItemAt(0);
        if (item == null) return "";
        CharSequence info = item.getText();
        if (info == null) return "";
        return info.toString();
    }

    public static String getItemId(String link) {
        return link.substring(link.indexOf("/video/") + 7, link.lastIndexOf("/"));
    }


    /**
     * 截取视频第一帧
     */
    public void getPreviewImage(final String url, final ImageView ivThumb) {
        // Frame extraction blocks, so it runs on a new thread. The bitmap is posted back because
        // ImageView must be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Any string containing "http" goes through the overload that takes a header
                    // map, here empty; other strings are treated as local paths.
                    if (url.contains("http")) {
                        retriever.setDataSource(url, new HashMap());
                    } else {
                        retriever.setDataSource(url);
                    }
                    // getFrameAtTime with no time argument lets the retriever pick a
                    // representative frame; if the source cannot be read, the catch below logs it
                    // and the image is left unchanged.
                    final Bitmap image = retriever.getFrameAtTime();
                    // Subscribing to an empty Observable on the Android main scheduler completes
                    // there at once, so doOnCompleted sets the bitmap on the UI thread.
                    Observable.empty()
                            .subscribeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            ivThumb.setImageBitmap(image);
                        }
                    }).subscribe();
                } catch (Exception ex) {
                    ex.printStackTrace();

                } finally {
                    // The retriever is released whether or not extraction succeeded; the catch
                    // covers runtime failures and the checked IOException that release may
                    // declare.
                    try {
                        retriever.release();
                    }catch (RuntimeException | java.io.IOException e){
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }


    /**
     * 下载视频
     */
    public void downVideo(String path, String title, String mod) {
        // Builds the target as external storage, then DCIM/qnfiles, then title plus ".mp4". It is
        // assigned before the empty-path check, so downPath always holds the latest attempted
        // name.
        downPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM+"/qnfiles"
                + "/" + title + ".mp4";
        // An empty path means no parse has succeeded yet. Message 2 closes the loading dialog
        // opened by the save click.
        if(TextUtils.isEmpty(path)){
            sendDownMessage(2);
            ToastHelper.showToast("视频链接错误");
            return;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(path);
            URLConnection conn = url.openConnection();

            is = conn.getInputStream();
            File file = new File(downPath);
            File parentFile = file.getParentFile();
            // Creates the qnfiles folder on first use; later downloads find it already there.
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();

            }
            os = new FileOutputStream(file);
            // Copies the response to the file in chunks of up to 1024 bytes until read returns -1
            // at end of stream.
            byte[] bt = new byte[1024];
            int len = 0;
            while ((len = is.read(bt)) != -1) {
                os.write(bt, 0, len);
            }

            is.close();
            os.close();
            // Sent only after both streams are closed, so the media scan sees the finished file.
            // An IOException is logged and dismisses the loading dialog.
            sendDownMessage(1);
        } catch (IOException e) {
            LogUtil.log("异常"+e.getMessage());
            sendDownMessage(2);
            ToastHelper.showToast("下载失败，请重试！");
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                LogUtil.log("异常"+e.getMessage());
            }
            try {
                if (os != null) os.close();
            } catch (IOException e) {
                LogUtil.log("异常"+e.getMessage());
            }
        }


    }

    /**
     * Every extraction goes through this prompt; parseVideo runs only when PermissionAsk calls
     * toControl.
     */
    private void initStoragePermission() {
        PermissionAsk permissionAsk=new PermissionAsk(activity);
        permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {
                parseVideo();
            }
        });
        permissionAsk.showMethod();
    }




    private void controlContent() {
        urlVideo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String  str = urlVideo.getText().toString();
                if (mHandler == null) {
                    return;
                }
                if (str != null && str.length() > 5) {
                    mHandler.sendEmptyMessage(5);
                } else {
                   mHandler.sendEmptyMessage(6);
                }

            }
        });
        showWordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(3);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * 加载banner广告
     */
    private void loadExpressAd() {
        // Clears any previous banner before the request. The slot asks for up to two ads at 300 by
        // 150 dp, marked as a preload request, and a load error leaves the container empty.
        bannerLay.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(activity.getString(R.string.csj_banner_id)) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setExpressViewAcceptedSize(300,150) //期望模板广告view的size,单位dp
                .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求用途为预加载
                .build();
        //加载广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                bannerLay.removeAllViews();

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first returned ad is shown. It rotates every 30*1000 = 30000 ms, is
                // rendered, gets its listeners, and startTime is stamped so the render callbacks
                // can log elapsed milliseconds.
                mBannerAd = ads.get(0);
                mBannerAd.setSlideIntervalTime(30*1000);
                mBannerAd.render();
                bindAdListener(mBannerAd);
                startTime = System.currentTimeMillis();

            }
        });
    }

    /**
     * 广告相关的回调
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        // Rendering is asynchronous. On success the container is made visible and its content is
        // replaced by the ad view. On failure the elapsed time is logged and the SDK message and
        // code are shown in a toast.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.log("render fail:" + (System.currentTimeMillis() - startTime));
                ToastHelper.showCenterToast(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.log("render suc:" + (System.currentTimeMillis() - startTime));
                bannerLay.setVisibility(View.VISIBLE);
                bannerLay.removeAllViews();
                bannerLay.addView(view);
            }
        });
        // Passes false, so the SDK's default dislike popup is used.
        bindDislike(ad, false);
        // The app-download listener is attached only to ads whose interaction type is download;
        // other ads return here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag goes from false to true on the first active-download callback and stays
                // set after that.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * 设置广告的不喜欢
     * @param customStyle 是否自定义样式
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // Custom style needs filter words; with a null info or an empty word list, no dislike
        // dialog is attached. Choosing a reason in either style hides and clears the banner
        // container.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterword) {
                    //用户选择不喜欢原因后，移除广告展示
                    bannerLay.setVisibility(View.GONE);
                    bannerLay.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认个性化模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                bannerLay.removeAllViews();
                bannerLay.setVisibility(View.GONE);

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Pending handler messages are removed and the handler is nulled, so late sends from the
     * download thread or watchers are dropped. Then the banner ad is destroyed, any playing video
     * is stopped, and an empty layout replaces the content.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
        if (null != mBannerAd) {
            mBannerAd.destroy();
        }
        stop();
        setContentView(R.layout.view_null);
    }

    /**
     * 从字符串中截取第一个url
     * @return 如果没有，返回空字符串
     */
    public static String findUrlByStr(String content) {
        final String urlPattern = "https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";

        String result = "";
        Pattern p = Pattern.compile(urlPattern);
        Matcher m = p.matcher(content);

        // Only the first match is used; text with no URL yields the empty string.
        if (m.find()) {
            result = m.group();
        }
        return result;
    }


}
