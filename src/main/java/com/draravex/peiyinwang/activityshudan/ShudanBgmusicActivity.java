/*
 * Lets the user pick a background music track, or choose none, and returns the choice to the
 * calling screen. Tags are loaded from the server, then an optional second row of sub-categories
 * for the chosen tag, then a paged track list for that tag and sub-category. The selection lives
 * in tableId, sontableId and currentPage, which every music request reads, so each tag or
 * sub-category click resets currentPage to 1 before fetching. Tapping a track plays it through one
 * shared MediaPlayer, and tapping the same path again pauses or resumes it. Choosing a track or no
 * music ends the activity with result code 111.
 */
package com.draravex.peiyinwang.activityshudan;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.LocalMusicActivity;
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.BgErTableAdapter;
import com.draravex.peiyinwang.adapter.BgMusicAdapter;
import com.draravex.peiyinwang.adapter.BgTableAdapter;
import com.draravex.peiyinwang.base.CenterLayoutManager;
import com.draravex.peiyinwang.bean.BgMusicBean;
import com.draravex.peiyinwang.bean.BgTableBean;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.dialogutil.DialogWarnFile;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.utils.permission.PermissionAsk;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载背景音乐
 */
public class ShudanBgmusicActivity extends BaseActivity {

    /**
     * Holds this activity as the Context that adapters, dialogs and intents use inside the
     * anonymous listeners, where this would mean the listener.
     */
    private Activity activity;
    /**
     * Container of the second tag row, shown only while the chosen tag has sub-categories.
     */
    LinearLayout erLay;
    /**
     * List backing the track adapter. A first-page load clears and refills it and then builds a
     * new adapter over it; load-more appends to it and only notifies the existing adapter.
     */
    private List<BgMusicBean> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    BgMusicAdapter musicAdapter;
    /**
     * loadingVoice covers the wait for a track to prepare, and loadingInit covers the tag request
     * together with the first music request that follows it.
     */
    DialogSwitchLoading loadingVoice, loadingInit;

    private RecyclerView tableView,erTableView;
    private RefreshLayout refreshLayout;

    /**
     * Ids of the selected tag and sub-category; sontableId is empty when the tag has no
     * sub-categories and is still sent as id_bgm_lable.
     */
    private String tableId = "", sontableId = "";
    /**
     * Next page to request, starting at 1; it only moves forward after a request returns a
     * non-empty page.
     */
    private int currentPage = 1;
    int bgFrom;   //1返回制作页面，否则返回重新编辑页面
    TextView tvUnUse;
    private BgMusicBean bgMusicBean;  //传入的已选中的item
    BgMusicBean chooseBean;  //选中的item

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shudan_bgmusic);
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        // May be null when the caller passes no current track; setData hands its uuid to the
        // adapter and its presence enables the no-music option.
        bgMusicBean  = (BgMusicBean) getIntent().getSerializableExtra("bg_model");
        // Views and listeners must exist before the tag request, because its callbacks fill
        // tableView and erTableView.
        initView();

        //网络请求列表数据
        getBgTableData();
    }

    private void initView() {
        RelativeLayout back_lay = findViewById(R.id.back_lay);
        tableView = findViewById(R.id.bg_choose_tableview);
        erTableView = findViewById(R.id.bg_choose_ertableview);
        refreshLayout = findViewById(R.id.bg_refreshLayout);
        mRecyclerView = findViewById(R.id.recycler_bg);
        erLay = findViewById(R.id.table_bglay);
        ImageView iv_tankuang = findViewById(R.id.iv_tankuang);
        tvUnUse = findViewById(R.id.tv_bg_unuse);
        TextView uploadMusicTv = findViewById(R.id.upload_music_tv);
        uploadMusicTv.setOnClickListener(click);
        back_lay.setOnClickListener(click);
        tvUnUse.setOnClickListener(click);
        iv_tankuang.setOnClickListener(click);

        // The no-music option starts hidden and is offered only when a track was passed in.
        if(bgMusicBean != null){
            tvUnUse.setVisibility(View.VISIBLE);
        }

        initData();
    }


    private void initData() {
        setHLayoutManager();

        refreshLayout.setEnableAutoLoadMore(true);

        // Both pull handlers wait one second on the layout's handler before acting, so the request
        // starts after the pull animation rather than during it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh restarts at page 1 with the selected sub-category, so it
                        // reloads the list that the tabs show.
                        currentPage = 1;
                        //刷新页面数据
                        getBgMusicData(tableId, sontableId);
                        refreshLayout.finishRefresh();
                        refreshLayout.resetNoMoreData();
                    }
                }, 1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //页面数据   加载更多数据方法
                        getBgLoadData();
                        // finishLoadMore runs right after the request is issued, not when it
                        // returns, so the footer closes before the new page arrives and
                        // getBgLoadData's callbacks set the no-more-data state later if needed.
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishLoadMore();
                    }
                }, 1000);
            }

        });

    }

    /**
     * Both tag rows scroll horizontally through CenterLayoutManager; fixed size and disabled
     * nested scrolling keep them from resizing or taking part in the page's scrolling.
     */
    private void setHLayoutManager() {
        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(activity, CenterLayoutManager.HORIZONTAL, false);
        //布局管理器  横向
        tableView.setLayoutManager(linearLayoutManager);
        //防止item 移动或者刷新时候的闪烁
        tableView.setItemAnimator(null);
        tableView.setNestedScrollingEnabled(false);
        tableView.setHasFixedSize(true);
        tableView.setFocusable(false);

        CenterLayoutManager erLayoutManager = new CenterLayoutManager(activity, CenterLayoutManager.HORIZONTAL, false);
        //布局管理器  横向
        erTableView.setLayoutManager(erLayoutManager);
        //防止item 移动或者刷新时候的闪烁
        erTableView.setItemAnimator(null);
        erTableView.setNestedScrollingEnabled(false);
        erTableView.setHasFixedSize(true);
        erTableView.setFocusable(false);
    }

    //获取背景音乐标签
    private void getBgTableData() {
        DialogSwitchLoading loading = new DialogSwitchLoading(activity);
        // Kept in a field so getBgMusicData's callbacks can close this same dialog once the first
        // track list answers.
        loadingInit = loading;
        loading.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before each request in this
        // screen, and the same instance then builds the service call.
        instance.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(instance.doRequest(instance
                .getRequestService().getBgTable(map), new RxObserverListener<List<BgTableBean>>() {
            @Override
            public void onStatus(ErrorBean errorBean) {
                // For status 1001 the dialog stays open; any other status closes it at once.
                if (!"1001".equals(errorBean.getStatus())) loadingInit.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingInit.dismiss();
            }

            @Override
            public void onSuccess(List<BgTableBean> model) {
                // Only a non-empty tag list continues to setTableData; otherwise no music request
                // is made and the dialog is closed here.
                if (model != null && !model.isEmpty()) {
                    setTableData(model);
                } else {
                    loadingInit.dismiss();
                }
            }
        }));
    }

    /**
     * bean must be non-empty, as getBgTableData ensures. The first tag is selected by default, and
     * it triggers the first music request.
     */
    private void setTableData(final List<BgTableBean> bean) {
        final BgTableAdapter adapter = new BgTableAdapter(activity, bean);
        tableView.setAdapter(adapter);
        // The first tag is highlighted without a click, matching tableId set on the next line.
        adapter.setSelect(0);
        tableId = bean.get(0).getId_bgm_type();

        // As in onItemClick, the first tag's category list is checked before setErTableData
        // reads element 0 of it.
        if (bean.get(0).getCategory() != null && !bean.get(0).getCategory().isEmpty()) {
            setErTableData(bean.get(0).getCategory());
        } else {
            erLay.setVisibility(View.GONE);
            sontableId = "";
            getBgMusicData(tableId, sontableId);
        }
        adapter.setOnItemClick(new BgTableAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                tableId = bean.get(position).getId_bgm_type();
                currentPage = 1;
                // A tag with sub-categories fetches music through setErTableData. A tag without
                // sub-categories hides the second bar and fetches music with an empty sontableId.
                if (bean.get(position).getCategory() != null && !bean.get(position).getCategory().isEmpty()) {
                    erLay.setVisibility(View.VISIBLE);
                    setErTableData(bean.get(position).getCategory());

                } else {
                    erLay.setVisibility(View.GONE);
                    sontableId = "";
                    getBgMusicData(tableId, sontableId);
                }

                // Selection is set after the fetch starts, and notifyDataSetChanged redraws every
                // tag so the old highlight clears.
                adapter.setSelect(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds the sub-category row for one tag. allBeans must be non-empty, because its first
     * entry becomes sontableId and is fetched at once. Later clicks keep tableId, reset
     * currentPage to 1 and fetch the chosen sub-category.
     */
    private void setErTableData(final List<BgTableBean.SonBean> allBeans) {
        final BgErTableAdapter tableAdapter = new BgErTableAdapter(activity, allBeans);
        erTableView.setAdapter(tableAdapter);
        sontableId = allBeans.get(0).getId_bgm_category();
        //请求数据
        getBgMusicData(tableId, sontableId);
        tableAdapter.setOnItemClick(new BgErTableAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                sontableId = allBeans.get(position).getId_bgm_category();
                // The row is not redrawn here; setSelect alone must update the highlighted
                // sub-category.
                tableAdapter.setSelect(position);
                currentPage = 1;
                //请求数据
                getBgMusicData(tableId, sontableId);
            }
        });
    }

    //  根据 tableid  标签 获取音乐
    private void getBgMusicData(String id_bgm_type, String id_bgm_lable) {
        Map<String, String> map = new HashMap<>();
        // Example: after the first page of a tag loads, currentPage is 2, so a tag click must
        // reset it or this call would ask for page 2.
        map.put("page", String.valueOf(currentPage));
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_bgm_type", id_bgm_type);
        map.put("id_bgm_lable", id_bgm_lable);
        map.put("versions", getString(R.string.update_version));

        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(instance.doRequest(instance
                .getRequestService().getBgMusic(map), new RxObserverListener<List<BgMusicBean>>() {

            @Override
            public void onStatus(ErrorBean errorBean) {
                // loadingInit is created in getBgTableData and stays up through this first music
                // request. It is only dismissed here or in onError (or in getBgTableData when no
                // music request follows).
                loadingInit.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingInit.dismiss();
            }

            @Override
            public void onSuccess(List<BgMusicBean> model) {
                // A non-empty page replaces the whole list and advances currentPage. After the
                // first load currentPage is 2, so the next load-more asks for page 2. An empty
                // result empties the list and leaves the page untouched.
                if (model != null && !model.isEmpty()) {
                    currentPage++;
                    if (mList != null) {
                        mList.clear();
                    } else {
                        mList = new ArrayList<>();
                    }
                    mList.addAll(model);
                    setData();
                } else {
                    // An empty answer shows an empty list rather than keeping the previous tag's
                    // tracks on screen.
                    mList = new ArrayList<>();
                    setData();
                }
            }
        }));
    }

    /**
     * Builds a fresh layout manager and adapter on every full load, so any play state in the old
     * adapter is dropped with it.
     */
    private void setData() {
        String uid = "";
        // uid stays empty when no track was passed in, and either value goes to the adapter with
        // the list.
        if(bgMusicBean != null){
            uid = bgMusicBean.getUuid();
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        musicAdapter = new BgMusicAdapter(activity, mList,uid);
        mRecyclerView.setAdapter(musicAdapter);
        musicAdapter.setClikListener(new BgMusicAdapter.ClikListener() {
            @Override
            public void onPlayClick(int position) {
                // Playing needs a cached user id; without one the login screen opens and nothing
                // plays.
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                    Intent intent = new Intent(activity, LoginPhoneActivity.class);
                    startActivity(intent);
                    return;
                }
                // Rows without a path are ignored. Otherwise the loading dialog opens here and is
                // closed by play, or by setPlayPath on prepare or on error.
                if (mList.get(position) != null && !TextUtils.isEmpty(mList.get(position).getBgm_path())) {
                    loadingVoice = new DialogSwitchLoading(activity);
                    loadingVoice.showLoading();
                    chooseBean = mList.get(position);
                    if(bgMusicBean != null){
                        tvUnUse.setVisibility(View.VISIBLE);
                    }else{
                        tvUnUse.setVisibility(View.GONE);
                    }
                    play(mList.get(position).getBgm_path(), position);
                }


            }

            @Override
            public void onUseClick(int position) {
                // The caller receives this bean under "bg_model" with result code 111.
                chooseBean = mList.get(position);
                Intent intent = new Intent(activity, MakeShuDanActivity.class);
                intent.putExtra("bg_model", chooseBean);
                setResult(111, intent);
                finish();

            }
        });
    }
    /**
     * One player for the whole screen; it is null when nothing is loaded or after release in
     * toUpLoadMusic, onDestroy or a load error.
     */
    private MediaPlayer mediaPlayer;

    //播放、暂停或切换音频
    private void play(String path, int position) {
        LogUtil.log("音频连借"+path);
        if (TextUtils.isEmpty(path)) {
            ToastHelper.showToast("音频链接数据为空");
        } else if (voice_first.equals(path)) {  //相等 音频连接是一个 再点击是继续播放或者暂停
            // The player can be null here after toUpLoadMusic or a load error released it while
            // voice_first kept the old path. In that case the track is loaded again from scratch.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                setPlayPath(path, position);
            } else {
                loadingVoice.dismiss();
                if (mediaPlayer.isPlaying()) {   //点击 时候 播放那首歌  就传递哪个位置
                    mediaPlayer.pause();  //暂停
                    musicAdapter.setVoicePlay(position, 2);
                } else {
                    mediaPlayer.start();
                    musicAdapter.setVoicePlay(position, 1);
                }
                musicAdapter.notifyDataSetChanged();
            }
        } else {   //音频连接不一样了 再次点击播放
            // A different path always gets a fresh MediaPlayer, because MediaPlayer accepts
            // setDataSource only from its idle state, not on a player that already holds a source.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            setPlayPath(path, position);
        }
    }

    //=================================================================================   音频播放
    private String voice_first = ""; //上一次播放的音频地址
    /**
     * Marks the row as playing at once, then prepares in the background; loadingVoice stays up
     * until onPrepared starts playback.
     */
    private void setPlayPath(String path, final int position) {
        musicAdapter.setVoicePlay(position, 1);   //变成播放状态
        musicAdapter.notifyDataSetChanged();
        try {
            mediaPlayer.setDataSource(path);   //装载音频
            // prepareAsync returns at once, and the track starts later in onPrepared on the player
            // it passes in.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadingVoice.dismiss();
                    mp.start();    //播放
                }
            });
            // voice_first changes only after setDataSource succeeded, so a path that failed to
            // load is not treated as the current track on the next tap.
            if (!TextUtils.isEmpty(path)) {
                voice_first = path;
            }
        } catch (IOException e) {
            e.printStackTrace();
            loadingVoice.dismiss();
            musicAdapter.setVoicePlay(99999, 0);   //恢复未播放状态
            musicAdapter.notifyDataSetChanged();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // Completion only resets the row display and keeps the player, so tapping the same track
        // again calls start, which plays it from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {  //播放完成
                musicAdapter.setVoicePlay(99999, 0);   //恢复未播放状态
                musicAdapter.notifyDataSetChanged();
            }
        });
    }

    //加载更多背景音乐
    private void getBgLoadData() {
        final DialogSwitchLoading loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> map = new HashMap<>();
        // Load-more sends id_bgm_type and id_bgm_lable, so later pages follow the selected
        // sub-category.
        map.put("page", String.valueOf(currentPage));
        map.put("id_bgm_type", tableId);
        map.put("id_bgm_lable", sontableId);
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));

        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(instance.doRequest(instance
                .getRequestService().getBgMusic(map), new RxObserverListener<List<BgMusicBean>>() {

            @Override
            public void onStatus(ErrorBean errorBean) {
                loading.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading.dismiss();
                // A failed request ends paging like an empty page does: the footer stays in its
                // no-more-data state until a refresh calls resetNoMoreData.
                ToastHelper.showToast("暂无更多的数据啦");
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onSuccess(List<BgMusicBean> model) {
                if (model != null && !model.isEmpty()) {
                    // currentPage moves forward only when rows arrive, so an empty page leaves it
                    // pointing at the same page.
                    currentPage++;
                    mList.addAll(model);
                    musicAdapter.notifyDataSetChanged();
                } else {
                    ToastHelper.showToast("暂无更多的数据啦");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }));
    }

    /**
     * Handles the four clickable views registered in initView, chosen by view id.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_lay:
                    finish();
                    break;
                case R.id.upload_music_tv:  //去本地上传列表
                    // Uploading passes a confirmation dialog and then the permission prompt before
                    // the local music screen opens.
                    final DialogWarnFile dialogTip = new DialogWarnFile(activity);
                    dialogTip.showConfrim();
                    dialogTip.setOnClick(new DialogWarnFile.OnClick() {
                        @Override
                        public void onClick() {
                            initPermission();
                        }
                    });
                    break;
                case R.id.tv_bg_unuse:  //不用音乐
                    // Choosing no music clears chooseBean and returns result code 111 without a
                    // "bg_model" extra, so the caller receives no bean.
                    chooseBean = null;
                    Intent intent = new Intent();
                    if(bgFrom == 1) {
                        intent.setClass(activity, MakeShuDanActivity.class);
                    }else{
                        intent.setClass(activity,ShudanReEditActivity.class);
                    }
                    setResult(111, intent);
                    finish();
                    break;
                case R.id.iv_tankuang:  //提示框
                    // The tip icon shows the same dialog as upload, but its confirm action does
                    // nothing.
                    final DialogWarnFile dialogTipCon = new DialogWarnFile(activity);
                    dialogTipCon.showConfrim();
                    dialogTipCon.setOnClick(new DialogWarnFile.OnClick() {
                        @Override
                        public void onClick() {
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Resets the row display, swaps in an empty layout, then stops and releases the player so
     * playback does not go on after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicAdapter != null) {   //暂停
            musicAdapter.setVoicePlay(99999, 0);   //恢复未播放状态
            musicAdapter.notifyDataSetChanged();
        }
        setContentView(R.layout.view_null);
        destroyMedia();
    }


    /**
     * Shows the permission prompt; its toControl callback continues to toUpLoadMusic.
     */
    private void initPermission() {
        PermissionAsk permissionAsk = new PermissionAsk(activity);
        permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {  //跳转到本地上传的界面

                toUpLoadMusic();
            }
        });
        permissionAsk.showMethod();
    }
    //跳转到本地上传的界面
    private void toUpLoadMusic() {
        if (musicAdapter != null) {   //暂停
            musicAdapter.setVoicePlay(99999, 0);   //恢复未播放状态
            musicAdapter.notifyDataSetChanged();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Intent intent = new Intent(activity, LocalMusicActivity.class);
        startActivity(intent);
    }
    /**
     * Does nothing when no player exists; otherwise stops, releases and clears it so later calls
     * see null.
     */
    private void destroyMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }



}
