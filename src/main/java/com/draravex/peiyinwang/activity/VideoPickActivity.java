/*
 * Lets the user paste text holding a video link, sends that text to a parse service, then shows
 * either a video preview or a grid of images and saves the chosen media into the public DCIM
 * folder. The extract button leads through a permission prompt to parseVideo, which checks login
 * and VIP state. Only then does parseVideoLink send the request; its success path stores
 * videoAllBeans and posts message 1 (video) or 2 (images) to mHandler, which swaps the visible
 * layouts. Downloads run on new threads and report back only through mHandler message codes, so
 * the loading dialog, file path and result lists are fields shared between the main thread and
 * those threads. A banner ad is loaded once the current time is past a configured date.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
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
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.VideoImgAdapter;
import com.draravex.peiyinwang.base.BaseTools;
import com.draravex.peiyinwang.base.MyApp;
import com.draravex.peiyinwang.bean.ParseVideoAll;
import com.draravex.peiyinwang.bean.ParseVideoBean;
import com.draravex.peiyinwang.download.FileUtils;
import com.draravex.peiyinwang.utils.adutil.DislikeDialog;
import com.draravex.peiyinwang.utils.adutil.TTAdManagerHolder;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.dialogutil.DialogWarnSuc;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.utils.permission.PermissionAsk;
import com.draravex.peiyinwang.view.MyGridView;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoPickActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Media entries from the last successful parse; null until a request succeeds, and index 0 is
     * treated as the video when its media type is "video".
     */
    List<ParseVideoBean> videoAllBeans;
    /**
     * Rebuilt from scratch on every grid tap from the selected entries of videoAllBeans; read by
     * the save-selected button's worker thread.
     */
    List<ParseVideoBean> videoSelectBeans;
    TextView bottomSelectTv;
    VideoImgAdapter imgAdapter;
    /**
     * Whole field text last submitted for parsing; the top button and the text watcher compare
     * against it to decide whether a new extraction is needed.
     */
    private String etUrl;
    TextView tvQuShui;
    MyGridView imgGrid;
    FrameLayout bannerLay;
    TextView copyLinkTv;
    TextView tvTopQu;
    /**
     * Only the most recent dialog from showLoad is kept here, so each handler branch dismisses
     * just that one.
     */
    DialogSwitchLoading loading;
    TTAdNative mTTAdNative;
    /**
     * Set when the banner ad load returns; used only to log render time in milliseconds.
     */
    private long startTime = 0;
    /**
     * Becomes true on the first download progress callback and is never reset.
     */
    private boolean mHasShowDownloadActive = false;
    TTNativeExpressAd mBannerAd;
    private VideoView videoView;
    private ImageView showIv;
    private ImageView playIv;
    private LinearLayout playLay;
    private LinearLayout tiQuLay;
    private LinearLayout imageLay;
    private LinearLayout imgBtnLay;
    private EditText videoUrlEt;
    ImageView ivWarn;
    /**
     * Same object as this, assigned in onCreate so anonymous callbacks and helpers can use it as
     * the Context.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pick);
        // Must be set before initView, because initView can call loadExpressAd, which reads the ad
        // slot id through activity.
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true) // 状态栏字体是深色，不写默认为亮色
                .flymeOSStatusBarFontColor(R.color.black)  //修改flyme OS状态栏字体颜色
                .init();
        // initView runs first because controlContent attaches its watcher to videoUrlEt, which
        // initView looks up.
        initView();
        controlContent();
    }

    private void initView() {
        bannerLay = (FrameLayout) findViewById(R.id.banner_video_container);
        RelativeLayout backLay= (RelativeLayout) findViewById(R.id.back_lay);
        ivWarn = (ImageView) findViewById(R.id.warn_title_iv);

        tiQuLay = (LinearLayout) findViewById(R.id.no_tiqu_lay);
        TextView saveFileTv = (TextView) findViewById(R.id.save_file_shuiyin);
        TextView cleanTv = (TextView) findViewById(R.id.clean_tv);
        TextView pasteTv= (TextView) findViewById(R.id.zhantie_view);
        videoUrlEt = (EditText) findViewById(R.id.video_url_et);
        tvQuShui = (TextView) findViewById(R.id.qushuiyin_tv);

        showIv= (ImageView) findViewById(R.id.full_video_iv);
        playIv= (ImageView) findViewById(R.id.play_image_iv);
        playLay= (LinearLayout) findViewById(R.id.video_play_lay);
        tvTopQu = (TextView) findViewById(R.id.qushuiyintop_tv);
        videoView= (VideoView) findViewById(R.id.video_play_shuiview);
        copyLinkTv= (TextView) findViewById(R.id.copy_link_shuiyin);

        imageLay= (LinearLayout) findViewById(R.id.image_pick_lay);
        imgBtnLay= (LinearLayout) findViewById(R.id.save_imgbtn_lay);
        TextView saveAllImgTv= (TextView) findViewById(R.id.save_allimg_tv);
        imgGrid= (MyGridView) findViewById(R.id.all_img_gridview);
        TextView allImgSaveTv= (TextView) findViewById(R.id.all_img_save);
        bottomSelectTv= (TextView) findViewById(R.id.save_img_shuiyin);

        // Lets a long pasted share text scroll inside the field instead of growing the layout.
        videoUrlEt.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvQuShui.setOnClickListener(this);
        showIv.setOnClickListener(this);
        backLay.setOnClickListener(this);
        playIv.setOnClickListener(this);
        saveFileTv.setOnClickListener(this);
        tvTopQu.setOnClickListener(this);
        cleanTv.setOnClickListener(this);
        pasteTv.setOnClickListener(this);
        copyLinkTv.setOnClickListener(this);
        bottomSelectTv.setOnClickListener(this);
        // Stays disabled until a grid tap leaves at least one image selected.
        bottomSelectTv.setEnabled(false);
        saveAllImgTv.setOnClickListener(this);
        allImgSaveTv.setOnClickListener(this);
        // The banner is loaded only when the current time is later than the date in
        // R.string.showtime; otherwise mTTAdNative stays null and no ad request is made.
        long currentNowTime = DateUtils.currentTime();
        long showTimes = DateUtils.dateToStamp(VideoPickActivity.this.getResources().getString(R.string.showtime));
        if (currentNowTime>showTimes){
            mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
            loadExpressAd();
        }
    }



    /**
     * Called from handler message 2 each time an image result arrives; builds a new adapter over
     * the current videoAllBeans so older selections are not carried over.
     */
    private void initData() {

        imgAdapter = new VideoImgAdapter(activity, videoAllBeans);
        imgGrid.setAdapter(imgAdapter);
        imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               // A tap flips the selection flag of the tapped entry.
               if (videoAllBeans.get(i).isSelect()){
                   videoAllBeans.get(i).setSelect(false);
               }else {
                   videoAllBeans.get(i).setSelect(true);
               }
               imgAdapter.setSelect(999);
               // The selection is rebuilt by scanning backward, so with entries 0 to 3 and 1 and 3
               // selected the list becomes [3, 1].
               videoSelectBeans= new ArrayList<>();
               for (int j=videoAllBeans.size()-1;j>=0 ;j--){
                    if (videoAllBeans.get(j).isSelect()){
                        videoSelectBeans.add(videoAllBeans.get(j));
                    }
               }
               // The save button reflects the count, e.g. two selected entries enable it with a
               // green background and the label "保存(已选2张)"; zero disables it and turns it gray.
               if (videoSelectBeans.size()>0){
                   bottomSelectTv.setEnabled(true);
                   bottomSelectTv.setBackgroundResource(R.drawable.lay_green4_solid);
                   bottomSelectTv.setText("保存(已选"+videoSelectBeans.size()+"张)");
               }else {
                   bottomSelectTv.setEnabled(false);
                   bottomSelectTv.setBackgroundResource(R.drawable.lay_gray4_solid);
                   bottomSelectTv.setText("保存(已选0张)");
               }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both save-all buttons share one case: mark every entry selected, refresh the grid,
            // show the loading dialog and download all entries on a worker thread.
            case R.id.all_img_save:
            case R.id.save_allimg_tv:
                for (int i=videoAllBeans.size()-1;i>=0;i--){
                    videoAllBeans.get(i).setSelect(true);
                }
                imgAdapter.notifyDataSetChanged();
                showLoad();
                // Network and file work cannot run on the main thread; this thread reports back
                // through mHandler.
                new Thread(){
                    @Override
                    public void run() {
                        for (int i=videoAllBeans.size()-1;i>=0;i--){
                            // Names combine the current time with the index, e.g. index 2 gives
                            // "图片_<time>_2.jpg"; the index keeps names apart when several files
                            // share one timestamp.
                            downFile(videoAllBeans,"图片_"+DateUtils.currentTime()+"_"+i+".jpg",i);
                        }
                    }
                }.start();

                break;
            case R.id.back_lay:
                this.finish();
                break;
            case R.id.clean_tv:
                videoUrlEt.setText("");
                break;
            case R.id.copy_link_shuiyin:
                ToastHelper.showCenterToast("已复制无水印视频链接");
                // Copies the resource URL of the first media entry, which is the video when
                // message 1 set up this layout.
                StringUtil.copyStr(activity, videoAllBeans.get(0).getResource_url());
                break;
            // Tapping the preview image or the play icon both start streaming the first entry.
            case R.id.full_video_iv:
                initVideo();
                break;
            case R.id.play_image_iv:
                initVideo();
                break;
            case R.id.qushuiyin_tv:
                // The field text is stored in etUrl before the empty check, so an empty field also
                // clears the value the watcher compares against.
                etUrl = videoUrlEt.getText().toString();
                if (TextUtils.isEmpty(etUrl)) {
                    ToastHelper.showCenterToast("请先复制视频链接");
                } else {
                    initStoragePermission();
                }
                break;
            case R.id.qushuiyintop_tv:
                // The top button acts only after a first extraction: unchanged text shows a "done"
                // toast, new text replaces etUrl and runs the permission and parse flow again.
                String etUrlOr = videoUrlEt.getText().toString();
                if (!TextUtils.isEmpty(etUrl)) {
                    if (etUrl.equals(etUrlOr)){
                        ToastHelper.showCenterToast("已提取完成");
                    }else {
                        etUrl=etUrlOr;
                        initStoragePermission();
                    }
                }
                break;
            case R.id.save_file_shuiyin:
                showLoad();
                new Thread(){
                    @Override
                    public void run() {
                        // An empty name makes downVideo build a timestamped file name.
                        downVideo(videoAllBeans.get(0).getResource_url(),"");
                    }
                }.start();
                break;
            case R.id.save_img_shuiyin:
                showLoad();
                new Thread(){
                    @Override
                    public void run() {
                        // Downloads only the entries gathered by the last grid tap, from last
                        // index to first.
                        for (int i=videoSelectBeans.size()-1;i>=0;i--){
                            downFile(videoSelectBeans,"图片_"+DateUtils.currentTime()+"_"+i+".jpg",i);
                        }
                    }
                }.start();
                break;
            case R.id.zhantie_view:
                // A missing or empty clipboard shows a prompt; otherwise the clip text replaces
                // the field, which triggers the text watcher.
                String ckmsg=getClipboardMsg();
                if (TextUtils.isEmpty(ckmsg)){
                    ToastHelper.showCenterToast("请先复制内容");
                }else {
                    videoUrlEt.setText(ckmsg);
                }
                break;
        }
    }

    public static String getItemId(String url) {
         url = url.substring(url.indexOf("/video/") + 7, url.lastIndexOf("/"));
         return url;
    }

    /**
     * Videos and images both go to the root of the public DCIM directory.
     */
    private String PATH_FINAL_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/";
    private String PATH_IMG_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/";
    /**
     * Set by downVideo on a worker thread and read later by handler message 3 to scan the saved
     * video.
     */
    private String mFilePath = "";
    public void downVideo(String url, String videoName) {
        // Makes sure the DCIM directory exists before the file name is chosen.
        FileUtils.createOrExistsDir(PATH_FINAL_FILE);
        // Empty names become "无水印视频_" plus the current time; names longer than 20 characters keep
        // their first 16 plus "...", so a 25-character name becomes 19 characters.
        if (TextUtils.isEmpty(videoName)) {
            videoName = "无水印视频_" + DateUtils.currentTime();
        } else if (videoName.length() > 20) {
            videoName = videoName.substring(0, 16) + "...";
        }
        mFilePath = PATH_FINAL_FILE + videoName + ".mp4";
        if (!TextUtils.isEmpty(url)) {
            try {
                // The body is copied in 1024-byte chunks straight from the URL connection into the
                // file until read returns -1.
                URL downUrl = new URL(url);
                URLConnection con = downUrl.openConnection();
                InputStream is = con.getInputStream();
                File file = new File(mFilePath);
                File fileParent = file.getParentFile();
                if (fileParent != null && !fileParent.exists()) {
                    fileParent.mkdirs();
                }
                FileOutputStream fs = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fs.write(buffer,0,len);
                }
                is.close();
                fs.close();
                // Message 3 dismisses the loading dialog, shows the success dialog and scans
                // mFilePath so the video appears in the gallery.
                mHandler.sendEmptyMessage(3);
            } catch (IOException e) {
                LogUtil.log("异常"+e.getMessage());
                // Message 0 only dismisses the loading dialog; the toast carries the failure text.
                mHandler.sendEmptyMessage(0);
                ToastHelper.showCenterToast("视频保存失败");
            }
        } else {
            // An empty URL never opens a connection; the dialog is closed and an error toast
            // shown.
            mHandler.sendEmptyMessage(0);
            ToastHelper.showCenterToast("视频链接错误");

        }
    }

    /**
     * Downloads the entry at position of the given list into DCIM under the given name; the local
     * mFilePath hides the field, so image saves never change the path message 3 scans.
     */
    public void downFile(List<ParseVideoBean> videoBeans,String videoName,int position) {

        String mFilePath = PATH_IMG_FILE + videoName;
            try {
                URL downUrl = new URL(videoBeans.get(position).getResource_url());
                URLConnection con = downUrl.openConnection();
                InputStream is = con.getInputStream();
                File file = new File(mFilePath);
                File fileParent = file.getParentFile();
                if (fileParent != null && !fileParent.exists()) {
                    fileParent.mkdirs();
                }
                FileOutputStream fs = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fs.write(buffer,0,len);
                }
                //发送广播通知相册更新
                scanFile(activity,mFilePath);

                // Message 7 is sent only for the entry at the list's last index.
                if (videoBeans.size()==position+1){
                    mHandler.sendEmptyMessage(7);
                }
                is.close();
                fs.close();
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(0);
                ToastHelper.showCenterToast("图片保存失败");
            }

    }
    public static String findUrlByStr(String content) {
        // The final character class leaves out ? ! : , . and ; so trailing punctuation after a
        // link is not captured, and at least two characters must follow "://".
        String regex = "https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        if (m.find()) {
            String temp=m.group();
            return temp;
        } else {
            return "";
        }
    }

    /**
     * parseVideo runs only from the toControl callback of PermissionAsk; showMethod starts the
     * prompt.
     */
    private void initStoragePermission() {
        PermissionAsk pa = new PermissionAsk(activity);
        pa.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {
                parseVideo();
            }
        });
        pa.showMethod();
    }
    /**
     * Each call makes a new dialog and replaces the field, so only the latest one can be dismissed
     * later.
     */
    private void showLoad() {
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
    }


    /**
     * No cached user id opens the login screen; a cached VIP flag of 1 or a true
     * BaseTools.isHuaWei result sends the request; any other case opens the VIP screen.
     */
    private void parseVideo() {
        String token = SharePManager.getCachedUserid();
        if (TextUtils.isEmpty(token)) {
            toIntent(LoginPhoneActivity.class);
        } else {
            int vipF=SharePManager.getCachedVip();
            if (vipF==1){
                showLoad();
                parseVideoLink();
            }else {
                if (BaseTools.isHuaWei(activity)){
                    showLoad();
                    parseVideoLink();
                }else {
                    toIntent(VipActivity.class);
                }
            }
        }
    }

    /**
     * The whole field text is sent as the url, not the link found by findUrlByStr, along with the
     * user id, channel and version strings.
     */
    private void parseVideoLink() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("url", etUrl);
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        // The base URL is set on the RetrofitManagers instance before getRequestService is called
        // for this request.
        instance.setHEADER_URL("https://service.example/api/");
        rxManager.addObserver(instance.doRequest(instance.getRequestService()
                .pickVideo(map), new RxObserverListener<ParseVideoAll>() {
            @Override
            public void onSuccess(ParseVideoAll videoAll) {
                // A first entry whose media type is "video" selects the video layout (message 1);
                // any other first entry is shown as an image grid (message 2).
                if (videoAll != null) {
                    if (videoAll.getMedias() != null && !videoAll.getMedias().isEmpty()) {
                        videoAllBeans = videoAll.getMedias();
                         if (videoAllBeans.size()>=1&&"video".equals(videoAllBeans.get(0).getMedia_type())){
                             mHandler.sendEmptyMessage(1);
                         }else {
                             mHandler.sendEmptyMessage(2);
                         }
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean et) {
                // Every status reply closes the dialog; two status values show the server message,
                // and the second also opens the VIP screen, while others stay silent.
                if (loading!=null){
                    loading.dismiss();
                }
                if ("1002".equals(et.getStatus())) {
                    ToastHelper.showCenterToast(et.getMessage());
                } else {
                    if ("1006".equals(et.getStatus())) {
                        ToastHelper.showCenterToast(et.getMessage());
                        toIntent(VipActivity.class);
                    }
                }

            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loading!=null){
                    loading.dismiss();
                }
            }
        }));
    }

    /**
     * Starts the given activity with no extras.
     */
    private void toIntent(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
    }

    /**
     * 加载Banner广告
     */
    private void loadExpressAd() {
        // Clears any earlier banner so only the newly loaded ad can be added.
        bannerLay.removeAllViews();

        // Asks for two 300x150 dp express banners marked as a preload request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(activity.getString(R.string.csj_banner_id))
                .setSupportDeepLink(true)
                .setAdCount(2)
                //期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(300, 150)
                .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求为预加载
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                bannerLay.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first returned ad is rendered and kept for destruction in onDestroy.
                mBannerAd = ads.get(0);
                // Sets the banner's slide interval to 30 seconds (30 * 1000 ms).
                mBannerAd.setSlideIntervalTime(30 * 1000);
                mBannerAd.render();
                bindAdListener(mBannerAd);
                startTime = System.currentTimeMillis();
            }
        });
    }


    /**
     * The rendered view is added to bannerLay only in onRenderSuccess; a failed render shows the
     * SDK message and code in a toast.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {


            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Logs the milliseconds between the load callback and this render result.
                LogUtil.log("render fail:" + (System.currentTimeMillis() - startTime));
                ToastHelper.showCenterToast(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                LogUtil.log("render suc:" + (System.currentTimeMillis() - startTime));

                // The container is emptied before adding, so repeated render callbacks leave one
                // banner view.
                bannerLay.setVisibility(View.VISIBLE);
                bannerLay.removeAllViews();
                bannerLay.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);

        // 4：下载类广告
        if (ad.getInteractionType() != 4) {
            // Only ads of interaction type 4 get a download listener; all other ads return here.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Records that download progress was seen; the other download callbacks do
                // nothing.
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
     * With customStyle true, a DislikeDialog is attached only when the ad has filter words;
     * otherwise the SDK callback is used. Both paths hide and empty bannerLay when the user picks
     * a reason.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    bannerLay.setVisibility(View.GONE);
                    bannerLay.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                bannerLay.removeAllViews();
                bannerLay.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }
    /**
     * Releases the banner ad, swaps in an empty layout and stops any video that is still playing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        setContentView(R.layout.view_null);
        stop();
    }

    /**
     * Created with the no-argument constructor while the activity is built, so messages are
     * handled on the main thread. Codes: 0 closes the dialog, 1 shows the video layout, 2 the
     * image grid, 3 and 7 confirm saves, and 5 and 6 color the extract buttons green or gray.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Video result: hides the prompt and image areas, shows the player area and loads the
            // first entry's preview image.
            if (1==msg.what){
                if (loading!=null){
                    loading.dismiss();
                }
                tvTopQu.setBackgroundResource(R.drawable.lay_gray4_solid);
                ivWarn.setVisibility(View.GONE);
                tiQuLay.setVisibility(View.GONE);
                tvTopQu.setVisibility(View.VISIBLE);
                playLay.setVisibility(View.VISIBLE);
                imageLay.setVisibility(View.GONE);
                imgBtnLay.setVisibility(View.GONE);
                ImageUtil.loadImg(activity,videoAllBeans.get(0).getPreview_url(),showIv);
              }else if (2==msg.what){
                if (loading!=null){
                    loading.dismiss();
                }
                tvTopQu.setBackgroundResource(R.drawable.lay_gray4_solid);
                ivWarn.setVisibility(View.GONE);
                tiQuLay.setVisibility(View.GONE);
                playLay.setVisibility(View.GONE);
                tvTopQu.setVisibility(View.VISIBLE);
                imageLay.setVisibility(View.VISIBLE);
                imgBtnLay.setVisibility(View.VISIBLE);
                initData();
            }else if (0==msg.what){
                if (loading!=null){
                    loading.dismiss();
                }
            }else if (3==msg.what){
                if (loading!=null){
                    loading.dismiss();
                }
                final DialogWarnSuc warnShow = new DialogWarnSuc(activity);
                warnShow.showWarn("视频已保存到您的相册");
                warnShow.setOnClick(new DialogWarnSuc.OnClick() {
                    @Override
                    public void onClick() {
                        warnShow.dismiss();
                    }
                });
                // 重新扫描文件
                scanFile(activity,mFilePath);
            }else if (5==msg.what){
                tvTopQu.setBackgroundResource(R.drawable.lay_green4_solid);
                tvQuShui.setBackgroundResource(R.drawable.lay_green4_solid);
            }else if (6==msg.what){
                tvTopQu.setBackgroundResource(R.drawable.lay_gray4_solid);
                tvQuShui.setBackgroundResource(R.drawable.lay_gray4_solid);
            }else if (7==msg.what){
                if (loading!=null){
                    loading.dismiss();
                }
                final DialogWarnSuc warnShow = new DialogWarnSuc(activity);
                warnShow.showWarn("图片已保存到您的相册");
                warnShow.setOnClick(new DialogWarnSuc.OnClick() {
                    @Override
                    public void onClick() {
                        warnShow.dismiss();
                    }
                });
            }
        }
    };
    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the file URI so the media scanner indexes the
     * new file.
     */
    private void scanFile(Activity activity, String filePath) {
        // 让指定目录下新增的文件显示在相册
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        activity.sendBroadcast(scanIntent);
    }

    /**
     * Hides the preview and play icon, then streams the first entry's resource URL; playback
     * starts only after the player reports it is prepared.
     */
    private void initVideo(){
        showIv.setVisibility(View.GONE);
        playIv.setVisibility(View.GONE);
        Uri uri= Uri.parse(videoAllBeans.get(0).getResource_url());
        //设置视频路径
        videoView.setVideoURI(uri);
        //获取焦点
        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });

        //监听视频是否播放完成
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ToastHelper.showCenterToast("播放完成");
            }
        });

        //监听是否出错
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On error it toggles playback through play and shows a toast; returning false
                // leaves the error to the VideoView's own handling.
                play();
                ToastHelper.showCenterToast("播放出错");
                return false;
            }
        });
    }

    //播放
    protected void play(){
        // Toggles playback: pauses when playing, otherwise starts.
        if(videoView.isPlaying()){
            videoView.pause();
        }else {
            videoView.start();
        }
    }


    //停止播放
    protected void stop(){
        // Guarded for null and for the not-playing case, so onDestroy can call it at any time.
        if (videoView!=null&&videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView();
    }

    /**
     * Returns the text of the first item of the primary clip, or "" when the service, the clip,
     * the item or its text is missing or the clip is empty.
     */
    public String getClipboardMsg() {
        ClipboardManager clipboard = (ClipboardManager)
                MyApp.getMyApp().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return "";
        }
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) {
            return "";
        }
        ClipData.Item item = clipData.getItemAt(0);
        if (item == null) {
            return "";
        }
        CharSequence text = item.getText();
        if (text == null) {
            return "";
        }
        return text.toString();
    }

    //初始化监听事件
    private void controlContent() {
        // Recolors the extract buttons as the text changes, through handler messages 5 and 6.
        videoUrlEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable = videoUrlEt.getText().toString();
                // Text of five characters or fewer turns the buttons gray.
                if (editable==null||editable.length()<=5){
                    mHandler.sendEmptyMessage(6);
                }else {
                    if (editable.contains("douyin")||editable.contains("kuaishou")){
                        if (TextUtils.isEmpty(etUrl)){
                            mHandler.sendEmptyMessage(5);
                        }else {
                            String urlte=findUrlByStr(editable);
                            if (etUrl.equals(urlte)){
                                mHandler.sendEmptyMessage(6);
                            }else {
                                mHandler.sendEmptyMessage(5);
                            }
                        }

                    }
                }
            }
        });
    }
}
