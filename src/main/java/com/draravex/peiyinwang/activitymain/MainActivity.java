/*
 * Home screen that loads its content from the server and routes taps to the other screens.
 * onCreate wires the views, sets the layout managers of the two RecyclerViews and then starts
 * three requests: the saved-voice strip, the video categories and the banner. Each request goes
 * through the RetrofitManagers singleton after its base URL is set, and its RxObserverListener
 * callback fills the matching view. The loading dialog field, the selfData list and one
 * MediaPlayer are shared by these callbacks, by play/setPlayPath and by the lifecycle methods. The
 * exit dialog's buttons use the same click listener as the main layout.
 */
package com.draravex.peiyinwang.activitymain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.VideoPickActivity;
import com.draravex.peiyinwang.activity.VideoScrollActivity;
import com.draravex.peiyinwang.activity.VoiceTypeActivity;
import com.draravex.peiyinwang.activity.WebActivity;
import com.draravex.peiyinwang.activityduo.DuorenMainActivity;
import com.draravex.peiyinwang.activitytool.VideoWenanActivity;
import com.draravex.peiyinwang.adapter.SySaveTableAdapter;
import com.draravex.peiyinwang.adapter.VideoShowNewAdapter;
import com.draravex.peiyinwang.bean.BannerBean;
import com.draravex.peiyinwang.bean.DefVoiceBean;
import com.draravex.peiyinwang.bean.ShouyeSaveBean;
import com.draravex.peiyinwang.bean.VideoBean;
import com.draravex.peiyinwang.bean.VideoType;
import com.draravex.peiyinwang.bean.VoiceBean;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.view.MyAdGallery;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fmod.FMOD;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    /**
     * Horizontal strip of the user's saved or used voices; it is filled by setSaveData.
     */
    RecyclerView midRecyclerView;
    MyAdGallery myAdGallery;
    /**
     * Category tabs; setData adds one tab per category and the tab position indexes the category
     * list.
     */
    TabLayout mainTab;
    RecyclerView mVideoView;

    /**
     * The single player shared by play, setPlayPath, onPause and destroyMedia. It is null whenever
     * no source is loaded, so every user checks it for null first.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The list that the strip adapter's callbacks index by position. setSaveData replaces it on
     * every reload so the positions stay in line with the adapter.
     */
    List<VoiceBean> selfData;
    /**
     * Each request that shows a loading dialog creates a new one and overwrites this reference;
     * the callbacks dismiss whichever dialog is current.
     */
    DialogSwitchLoading loading;

    /**
     * The sample URL picked most recently from the strip.
     */
    private String voice_url = "";
    /**
     * The URL whose source was last prepared. play compares it with the new URL to choose between
     * pause/resume and loading a new player.
     */
    private String voice_first = "";

    private Activity activity;

    LinearLayout videoTitleLay;
    /**
     * Inflated once without a parent and added as the footer of every new video adapter.
     */
    View bottomLay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initView, because initView looks up every view with
        // findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = MainActivity.this;
        // Status bar with dark font so it reads against a light header.
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        initView();
        setGLayoutManager();
        getSySave();
        getAllType();
        getSyTopData();
        // FMOD is initialized only when checkInit says it is not ready yet, so recreating the
        // activity does not initialize it twice.
        if (!FMOD.checkInit()) {
            FMOD.init(this);
        }
    }

    private void initView() {
        videoTitleLay = findViewById(R.id.shili_lay);
        // The null root means no layout params come from a parent until the adapter attaches the
        // footer.
        bottomLay = LayoutInflater.from(activity).inflate(R.layout.item_foot_lay, null);

        TextView jiaocheng = findViewById(R.id.main_jiaocheng);
        LinearLayout wenanLay = findViewById(R.id.ti_wenan_lay);
        LinearLayout tiquVideoLay = findViewById(R.id.tiqu_video_lay);
        LinearLayout allZhuboLay = findViewById(R.id.all_zhubo_lay);
        LinearLayout duojuesLay = findViewById(R.id.duojues_lay);
        RelativeLayout allVoiceLay = findViewById(R.id.all_voice_lay);

        midRecyclerView = findViewById(R.id.recycler_view_midsave);
        myAdGallery = findViewById(R.id.shouye_banner_view);
        mainTab = findViewById(R.id.main_video_tab);
        mVideoView = findViewById(R.id.recycler_view_video);

        // When the channel string resource equals this literal, the title, tabs and grid of the
        // video section show only once the current time is past the showtime resource parsed by
        // DateUtils. For any other channel the layout's own visibility is kept.
        if ("huawei".equals(getResources().getString(R.string.youmeng_channel))) {
            if (DateUtils.currentTime() > DateUtils.dateToStamp(getResources().getString(R.string.showtime))) {
                videoTitleLay.setVisibility(View.VISIBLE);
                mainTab.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.VISIBLE);
            } else {
                videoTitleLay.setVisibility(View.GONE);
                mainTab.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
            }
        }

        RadioGroup tabsRgs = findViewById(R.id.tabs_rgs);
        RelativeLayout tabRbMsLay = findViewById(R.id.tab_rb_ms);
        RadioButton tabRbBs = findViewById(R.id.tab_rb_bs);
        RadioButton tabRbCs = findViewById(R.id.tab_rb_cs);
        // The same channel check also hides two bottom tab buttons and the wenanLay entry.
        if ("huawei".equals(getString(R.string.youmeng_channel))) {
            tabRbBs.setVisibility(View.GONE);
            tabRbCs.setVisibility(View.GONE);
            wenanLay.setVisibility(View.GONE);

        }

        // Each bottom tab starts its own top-level screen and finishes this one.
        // overridePendingTransition(0, 0) turns off the switch animation, so the change looks like
        // it happens in place.
        tabsRgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.tab_rb_bs:
                        toIntent(ToolActivity.class);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                    case R.id.tab_rb_cs:
                        toIntent(ChuangZuoActivity.class);
                        finish();
                        overridePendingTransition(0, 0);
                        break;

                    case R.id.tab_rb_ds:
                        //我的
                        toIntent(MyActivity.class);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                }
            }
        });

        // tab_rb_ms is a RelativeLayout and not part of the RadioGroup, so it is routed through
        // the shared click listener.
        tabRbMsLay.setOnClickListener(click);
        allVoiceLay.setOnClickListener(click);
        jiaocheng.setOnClickListener(click);
        wenanLay.setOnClickListener(click);
        tiquVideoLay.setOnClickListener(click);
        allZhuboLay.setOnClickListener(click);
        duojuesLay.setOnClickListener(click);
    }

    /**
     * One listener for the main layout views and for both exit dialog buttons. The dialog cases
     * use the dialogs field, which is set only once showExit has run.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tab_rb_ms:
                    toIntent(PeiYinActivity.class);
                    finish();
                    overridePendingTransition(0, 0);
                    break;

                case R.id.main_jiaocheng:
                    toIntent(WebActivity.class);
                    break;

                case R.id.ti_wenan_lay:
                    // An empty cached user id counts as logged out, so the tap opens
                    // LoginPhoneActivity instead of the feature.
                    if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toIntent(VideoWenanActivity.class);
                    } else {
                        //未登录  要跳转到登录界面
                        toIntent(LoginPhoneActivity.class);
                    }
                    break;

                case R.id.tiqu_video_lay:
                    if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        toIntent(VideoPickActivity.class);
                    } else {
                        //未登录  要跳转到登录界面
                        toIntent(LoginPhoneActivity.class);
                    }
                    break;
                case R.id.duojues_lay:

                    if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                        //已登录
                        toIntent(DuorenMainActivity.class);
                    } else {
                        toIntent(LoginPhoneActivity.class);
                    }

                    break;
                // Both the all-voices area and the all-zhubo area go through toAllZhubo, which may
                // fetch a default voice first.
                case R.id.all_voice_lay:
                case R.id.all_zhubo_lay:
                    toAllZhubo();
                    break;
                case R.id.know_user_app:
                    dialogs.dismiss();
                    break;

                case R.id.exit_user_app:
                    dialogs.dismiss();
                    // The dialog is dismissed before System.exit(0) ends the whole process, not
                    // just this activity.
                    System.exit(0);
                    break;


            }

        }
    };

    /**
     * Requests the banner list with the user id and app version. A null response is ignored, and a
     * status response changes nothing.
     */
    private void getSyTopData() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // The base URL is set on the shared singleton before getRequestService builds the call, so
        // every request here sets it again right before use.
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getSyBanner(map), new RxObserverListener<BannerBean>() {
            @Override
            public void onSuccess(BannerBean bannerBean) {
                if (bannerBean != null) {
                    List<BannerBean.banner> topData = bannerBean.getBanner_list();
                    setTopData(topData);
                }
            }

            @Override
            public void onStatus(ErrorBean responseBean) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    /**
     * Takes the image URL of each banner in order, so gallery position i matches topData index i
     * inside the click handler.
     */
    private void setTopData(List<BannerBean.banner> topData) {
        List<String> bannerList = new ArrayList<>();
        for (int i = 0; i < topData.size(); i++) {
            bannerList.add(topData.get(i).getLitpic());
        }
        // The gallery is started only when AppUtil.isDismiss returns true for this activity;
        // otherwise the images are not shown.
        if (AppUtil.isDismiss(activity)) {
            myAdGallery.start(activity, bannerList, null, 2000, null, 0, 0);
            myAdGallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // Banner type "0" names a class in this app, started through setClassName.
                    // Type "1" opens WebActivity with the banner's title and content URL. Any
                    // other type does nothing on click.
                    if ("0".equals(topData.get(pos).getBanner_type())) {
                        //内部页面
                        Intent intent = new Intent();
                        intent.setClassName(activity, topData.get(pos).getApp_action());
                        startActivity(intent);

                    } else if ("1".equals(topData.get(pos).getBanner_type())) {
                        //外部页面
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("title", topData.get(pos).getTitle());
                        intent.putExtra("url", topData.get(pos).getContent_url());
                        intent.putExtra("type", "8");
                        startActivity(intent);
                    }
                }
            });
        }
    }


    /**
     * Loads the path into the current player and prepares it asynchronously; the caller must have
     * just created mediaPlayer. Once preparation is done, playback starts and voice_first records
     * the path, which lets the next tap on the same URL toggle pause and resume.
     */
    private void setPlayPath(final String path) {
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //正在播放
                    mediaPlayer.start();
                    if (!TextUtils.isEmpty(path)) {
                        voice_first = path;
                    }
                }
            });

        } catch (IOException e) {
            // If setDataSource fails, only a toast is shown. The player stays assigned, and the
            // completion listener below is still set.
            e.printStackTrace();
            ToastHelper.showToast("音频播放失败");
        }

        // 监听播放是否完成
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

    }

    /**
     * Fetches the saved-voice data. Both onCreate and onResume call it, so the strip also reloads
     * after a save or after returning from another screen.
     */
    private void getSySave() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getSaveData(map), new RxObserverListener<ShouyeSaveBean>() {
            @Override
            public void onSuccess(ShouyeSaveBean shouyeSaveBean) {
                if (shouyeSaveBean != null) {
                    setSaveData(shouyeSaveBean);
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    /**
     * Builds selfData with one marker item (sy_use_show = 1). When the user has saved or used
     * voices, the marker goes last; otherwise it goes first. For example, a server list [A, B]
     * with both flags 0 gives [marker, A, B], and with is_shoucang == 1 it gives [A, B, marker].
     */
    private void setSaveData(ShouyeSaveBean saveData) {
        selfData = new ArrayList<>();
        if (saveData.getIs_shoucang() == 1 || saveData.getIs_use() == 1) {
            // In the first branch the server's own list object is used and the marker is appended
            // to it, so this list and saveData share the same items.
            selfData = saveData.getPeiyinyuan_list();
            VoiceBean voiceBean = new VoiceBean();
            voiceBean.setSy_use_show(1);
            selfData.add(voiceBean);
        } else {
            VoiceBean voiceBean = new VoiceBean();
            voiceBean.setSy_use_show(1);
            selfData.add(voiceBean);
            selfData.addAll(saveData.getPeiyinyuan_list());
        }

        // The adapter gets both the raw bean and the rearranged list; its callbacks return
        // positions into selfData.
        SySaveTableAdapter adapter = new SySaveTableAdapter(activity, saveData, selfData);
        midRecyclerView.setAdapter(adapter);
        adapter.setOnItemClick(new SySaveTableAdapter.OnItemClick() {

            @Override
            public void onPlay(int pos) {
                // Only the first entry of the voice's shiting_list is played.
                voice_url = selfData.get(pos).getShiting_list().get(0).getUrl_listen();
                play(voice_url);
            }

            @Override
            public void onSave(int pos) {
                saveVoice(selfData.get(pos).getUuid());
            }

            @Override
            public void toSave() {
                toAllZhubo();
            }
        });

    }


    /**
     * Shows the loading dialog and then requests the video categories. A non-empty list goes on to
     * setData and the first category's videos, which leaves the dialog to that later request. An
     * empty list or an error closes it here.
     */
    private void getAllType() {
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getAllType(map), new RxObserverListener<List<VideoType>>() {
            @Override
            public void onSuccess(List<VideoType> videoTypeBeans) {
                if (videoTypeBeans != null && !videoTypeBeans.isEmpty()) {
                    setData(videoTypeBeans);
                } else {
                    if (loading != null) {
                        loading.dismiss();
                    }
                }

            }

            @Override
            public void onStatus(ErrorBean responseBean) {
                // A status callback closes the dialog unless the status is "1001".
                if (!"1001".equals(responseBean.getStatus())) {
                    if (loading != null) {
                        loading.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loading != null) {
                    loading.dismiss();
                }
            }
        }));
    }

    /**
     * The caller guarantees that data is non-empty, so reading index 0 is valid. The first tab's
     * videos are requested directly here, because the selection listener is attached only after
     * the tabs are added.
     */
    private void setData(final List<VideoType> data) {
        for (int i = 0; i < data.size(); i++) {
            mainTab.addTab(mainTab.newTab().setText(data.get(i).getType_name()));
        }
        mainTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        getAllVideo(data.get(0).getUuid());

        mainTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // The tab position matches the category index, since the tabs were added in list
                // order. Reselecting the current tab does not load again.
                getAllVideo(data.get(pos).getUuid());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });
    }


    /**
     * Loads the videos of one category. A null or empty result leaves the grid unchanged, and a
     * status or error response closes the loading dialog.
     */
    private void getAllVideo(String id_peiyin_video_type) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyin_video_type", id_peiyin_video_type);
        map.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getAllVideo(map), new RxObserverListener<List<VideoBean>>() {
            @Override
            public void onSuccess(List<VideoBean> videoBeans) {

                if (videoBeans != null && !videoBeans.isEmpty()) {
                    setVideoData(videoBeans);
                }

            }

            @Override
            public void onStatus(ErrorBean responseBean) {
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loading != null) {
                    loading.dismiss();
                }
            }
        }));
    }


    /**
     * Every category change builds a fresh adapter and adds the shared footer view to it.
     */
    private void setVideoData(final List<VideoBean> videoData) {
        VideoShowNewAdapter adapter = new VideoShowNewAdapter(activity, videoData);
        mVideoView.setAdapter(adapter);
        adapter.addFooterView(bottomLay);

        adapter.setOnItemClick(new VideoShowNewAdapter.OnItemClick() {
            @Override
            public void onItemClick(int pos) {
                //传递：从点击项开始，前面的项接在末尾
                List<VideoBean> sendData = new ArrayList<>();
                // The list is rotated so the tapped video comes first and the earlier ones follow
                // at the end. For example, 5 videos tapped at pos 2 give [2, 3, 4, 0, 1]. This is
                // why the index passed is always 0.
                for (int i = pos; i < videoData.size(); i++) {
                    sendData.add(videoData.get(i));
                }
                // With a single video, pos can only be 0, so the second loop would add nothing
                // anyway.
                if (videoData.size() > 1) {
                    for (int i = 0; i < pos; i++) {
                        sendData.add(videoData.get(i));
                    }
                }


                Intent intent = new Intent(activity, VideoScrollActivity.class);
                // The list is passed as Serializable, so VideoBean must be serializable for the
                // extra to work.
                intent.putExtra("video_list", (Serializable) sendData);
                intent.putExtra("video_index", 0);
                startActivity(intent);
            }
        });
    }


    /**
     * Saves a voice for the user. The status response closes the dialog and shows the server
     * message, or "成功" when it is empty. Status "1001" also reloads the strip so it shows the
     * change.
     */
    private void saveVoice(String id_peiyinyuan) {
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", id_peiyinyuan);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());

        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().saveVoiceData(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if (loading != null) {
                    loading.dismiss();
                }
                String msg = TextUtils.isEmpty(errorBean.getMessage()) ? "成功" : errorBean.getMessage();
                if ("1001".equals(errorBean.getStatus())) {
                    getSySave();
                }
                ToastHelper.showCenterToast(msg);
            }


            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loading != null) {
                    loading.dismiss();
                }
            }
        }));
    }


    /**
     * The saved strip scrolls horizontally and the videos use a two-column grid. Item animators
     * are off and both lists take no focus.
     */
    private void setGLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        midRecyclerView.setLayoutManager(linearLayoutManager);
        midRecyclerView.setItemAnimator(null);
        midRecyclerView.setNestedScrollingEnabled(true);
        midRecyclerView.setHasFixedSize(true);
        midRecyclerView.setFocusable(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mVideoView.setLayoutManager(gridLayoutManager);
        mVideoView.setItemAnimator(null);
        mVideoView.setNestedScrollingEnabled(true);
        mVideoView.setHasFixedSize(true);
        mVideoView.setFocusable(false);

    }


    /**
     * Chooses how to play a URL. For example, the first tap on A (voice_first is "") creates a
     * player and loads A. A second tap on A, once prepared, pauses the player if it is playing and
     * resumes it otherwise. A tap on B takes the branch that loads a new player.
     */
    private void play(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastHelper.showToast("音频链接数据为空");
        } else {
            if (voice_first.equals(url)) {
                // The player can be null for a URL that was already played when onPause has
                // released it. In that case it is created and loaded again.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    setPlayPath(url);
                } else {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                }
            } else {

                // A different URL always gets a new MediaPlayer. Any old one is released first.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
                setPlayPath(url);
            }
        }

    }

    /**
     * A player that is playing is paused, released and set to null, so audio stops in the
     * background and the next play builds a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

    }

    @Override
    protected void onResume() {
        // Runs after onCreate as well, so the saved strip is requested again right after start.
        super.onResume();
        getSySave();
    }

    /**
     * A stored voice id of "0" means no voice has been chosen yet, so the default is fetched
     * before VoiceTypeActivity opens. Any other value opens it at once.
     */
    private void toAllZhubo() {
        if ("0".equals(SharePManager.getUSE_VOICE_UUID())) {
            getDefValue();
        } else {
            toIntent(VoiceTypeActivity.class);
        }
    }

    private void getDefValue() {
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        // On success the default id is stored, or "004" when the body is null, and then
        // VoiceTypeActivity opens. On error it opens anyway. A status response only closes the
        // dialog and does not open the screen.
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getDef(map), new RxObserverListener<DefVoiceBean>() {
            @Override
            public void onSuccess(DefVoiceBean defVoiceBean) {
                if (defVoiceBean != null) {
                    SharePManager.setUSE_VOICE_UUID(defVoiceBean.getUuid());
                } else {
                    SharePManager.setUSE_VOICE_UUID("004");
                }
                toIntent(VoiceTypeActivity.class);
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loading != null) {
                    loading.dismiss();
                }
                toIntent(VoiceTypeActivity.class);

            }
        }));
    }

    /**
     * Every screen opened through here gets the extra "type" = "6".
     */
    private void toIntent(Class aClass) {
        Intent intent = new Intent(activity, aClass);
        intent.putExtra("type", "6");
        startActivity(intent);
    }

    /**
     * Back never closes the activity directly; it opens the exit dialog instead.
     */
    @Override
    public void onBackPressed() {
        showExit();
    }

    /**
     * Set by showExit; the shared click listener dismisses it.
     */
    Dialog dialogs;

    /**
     * Each back press builds a new non-cancelable dialog, so it closes only through its two
     * buttons, which are handled in click.
     */
    private void showExit() {
        dialogs = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_exit_lay, null);
        TextView exitText = view.findViewById(R.id.exit_user_app);
        TextView knowText = view.findViewById(R.id.know_user_app);

        exitText.setOnClickListener(click);
        knowText.setOnClickListener(click);
        dialogs.setCancelable(false);
        dialogs.setContentView(view);
        dialogs.show();
    }


    @Override
    protected void onDestroy() {
        // After super, the layout is swapped for an empty one, and then the player is stopped and
        // released.
        super.onDestroy();
        setContentView(R.layout.view_null);
        destroyMedia();
    }

    /**
     * Stops and releases the player if there is one, and sets the field to null so later checks do
     * not touch a released instance.
     */
    private void destroyMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
