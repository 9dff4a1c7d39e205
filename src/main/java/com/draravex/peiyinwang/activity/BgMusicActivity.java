/*
 * Lets the user browse background music by top-level tab and optional sub-category, preview
 * tracks, and hand a choice back to the calling screen. onCreate reads any current choice from the
 * "bg_model" extra, builds the views and asks for the tab list; setTableData picks tab 0 and,
 * directly or through setErTableData, starts a page-1 load with getBgMusicData, which refills
 * mList and rebuilds the list adapter in setData. Load-more goes through getBgLoadData, which
 * appends to the same mList. The fields tableId, sontableId and currentPage are shared by every
 * request, and currentPage is set back to 1 before each fresh load. At most one MediaPlayer is
 * held, and voice_first remembers the last URL handed to it, so a second tap on the same track
 * pauses or resumes instead of reloading.
 */
package com.draravex.peiyinwang.activity;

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
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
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

public class BgMusicActivity extends BaseActivity {
    private Activity activity;
    private BgMusicBean bgMusicBean;
    /**
     * The track last tapped for play or use; tapping "don't use" sets it back to null.
     */
    BgMusicBean chooseBean;
    LinearLayout erLay;
    private RecyclerView erTableView;
    /**
     * Shared by getBgTableData, which shows it, and the page-1 music request, which closes it, so
     * the dialog spans both requests.
     */
    DialogSwitchLoading loadingInit;
    /**
     * A new dialog is made on each valid play tap. It is closed when the player is prepared, on a
     * pause/resume toggle, or when setDataSource throws.
     */
    DialogSwitchLoading loadingVoice;
    private RecyclerView mRecyclerView;
    /**
     * Null means no player exists; play creates one before each new URL, and toUpLoadMusic and
     * destroyMedia release it and set it to null.
     */
    private MediaPlayer mediaPlayer;
    BgMusicAdapter musicAdapter;
    private RefreshLayout refreshLayout;
    private RecyclerView tableView;
    TextView tvUnUse;
    /**
     * Backing list for the music adapter: page-1 loads clear and refill it, load-more appends to
     * it, and clicks index into it by adapter position.
     */
    private List<BgMusicBean> mList = new ArrayList<>();
    /**
     * One listener serves four views and branches on the clicked view's id; any other id does
     * nothing.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_lay:
                    BgMusicActivity.this.finish();
                    return;
                // The confirm callback here is empty, so this dialog only informs.
                case R.id.iv_tankuang:
                    DialogWarnFile dialogWarnFile = new DialogWarnFile(BgMusicActivity.this.activity);
                    dialogWarnFile.showConfrim();
                    dialogWarnFile.setOnClick(new DialogWarnFile.OnClick() {
                        @Override
                        public void onClick() {
                        }
                    });
                    return;
                // Returns result code 103 with no extra, unlike the use path in setData, which
                // returns 102 with a bean.
                case R.id.tv_bg_unuse:
                    BgMusicActivity.this.chooseBean = null;
                    Intent intent = new Intent(BgMusicActivity.this.activity, PeiYinActivity.class);
                    BgMusicActivity.this.setResult(103, intent);
                    BgMusicActivity.this.finish();
                    return;
                // Confirming this dialog starts the permission flow, which leads on to
                // toUpLoadMusic.
                case R.id.upload_music_tv:
                    DialogWarnFile dialogWarnFile2 = new DialogWarnFile(BgMusicActivity.this.activity);
                    dialogWarnFile2.showConfrim();
                    dialogWarnFile2.setOnClick(new DialogWarnFile.OnClick() {
                        @Override
                        public void onClick() {
                            BgMusicActivity.this.initPermission();
                        }
                    });
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Id of the selected top-level tab, sent as "id_bgm_type".
     */
    private String tableId = "";
    /**
     * Id of the selected sub-category, sent as "id_bgm_lable"; it stays empty when the tab has no
     * categories.
     */
    private String sontableId = "";
    /**
     * Page number the next music request will send. It starts at 1 and goes up by one after each
     * non-empty page.
     */
    private int currentPage = 1;
    /**
     * Empty until setPlayPath succeeds once; play compares each new URL with it to choose between
     * toggling and reloading.
     */
    private String voice_first = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_music);
        // activity must be set before initView, since setHLayoutManager and the adapters are built
        // with it.
        this.activity = this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        // Read before initView, which shows the "don't use" button based on it.
        this.bgMusicBean = (BgMusicBean) getIntent().getSerializableExtra("bg_model");
        initView();
        // Starts the chain tab list → first tab → first sub-category → page-1 music list.
        getBgTableData();
    }

    private void initView() {
        RelativeLayout backLay = (RelativeLayout) findViewById(R.id.back_lay);
        this.tableView = (RecyclerView) findViewById(R.id.bg_choose_tableview);
        this.erTableView = (RecyclerView) findViewById(R.id.bg_choose_ertableview);
        this.refreshLayout = (RefreshLayout) findViewById(R.id.bg_refreshLayout);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.recycler_bg);
        this.erLay = (LinearLayout) findViewById(R.id.table_bglay);
        ImageView ivTankuang = (ImageView) findViewById(R.id.iv_tankuang);
        this.tvUnUse = (TextView) findViewById(R.id.tv_bg_unuse);
        ((TextView) findViewById(R.id.upload_music_tv)).setOnClickListener(this.click);
        backLay.setOnClickListener(this.click);
        this.tvUnUse.setOnClickListener(this.click);
        ivTankuang.setOnClickListener(this.click);
        // The "don't use" button is shown only when a current background music came in through
        // "bg_model".
        if (this.bgMusicBean != null) {
            this.tvUnUse.setVisibility(View.VISIBLE);
        }
        initData();
    }

    /**
     * Configures both tab rows, then wires pull-to-refresh and load-more, which both reuse the
     * current tableId and sontableId.
     */
    private void initData() {
        setHLayoutManager();
        this.refreshLayout.setEnableAutoLoadMore(true);
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // After a one-second delay, this reloads page 1 of the current tab with the
                // current category id. It also clears the no-more-data state that
                // finishLoadMoreWithNoMoreData set.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BgMusicActivity.this.currentPage = 1;
                        BgMusicActivity.this.getBgMusicData(BgMusicActivity.this.tableId, BgMusicActivity.this.sontableId);
                        refreshlayout.finishRefresh();
                        refreshlayout.resetNoMoreData();
                    }
                }, 1000L);
            }
        });
        // After a one-second delay this asks getBgLoadData for page currentPage. If that page
        // comes back empty or fails, getBgLoadData switches the layout into its no-more-data
        // state.
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BgMusicActivity.this.getBgLoadData();
                        refreshlayout.setEnableLoadMore(true);
                        refreshlayout.finishLoadMore();
                    }
                }, 1000L);
            }
        });
    }

    /**
     * A null item animator lets selection changes redraw without a change animation.
     */
    private void setHLayoutManager() {
        CenterLayoutManager tableManager = new CenterLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        this.tableView.setLayoutManager(tableManager);
        this.tableView.setItemAnimator(null);
        this.tableView.setNestedScrollingEnabled(false);
        this.tableView.setHasFixedSize(true);
        this.tableView.setFocusable(false);
        CenterLayoutManager erTableManager = new CenterLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        this.erTableView.setLayoutManager(erTableManager);
        this.erTableView.setItemAnimator(null);
        this.erTableView.setNestedScrollingEnabled(false);
        this.erTableView.setHasFixedSize(true);
        this.erTableView.setFocusable(false);
    }

    /**
     * Shows loadingInit and asks for the tab list. When the list is non-empty, the dialog is left
     * open for the first music request to close.
     */
    private void getBgTableData() {
        this.loadingInit = new DialogSwitchLoading(this.activity);
        this.loadingInit.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before each request in this
        // class.
        retrofitManagers.setHEADER_URL("https://api.example/bgm/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getBgTable(map), new RxObserverListener<List<BgTableBean>>() {
            @Override
            public void onStatus(ErrorBean error) {
                // Status "1001" leaves the dialog open; every other status closes it here.
                if (!"1001".equals(error.getStatus())) {
                    BgMusicActivity.this.loadingInit.dismiss();
                }
            }

            @Override
            public void onSuccess(List<BgTableBean> entity) {
                // An empty or null list closes the dialog and loads no music, so the screen stays
                // without tabs.
                if (entity != null && !entity.isEmpty()) {
                    BgMusicActivity.this.setTableData(entity);
                } else {
                    BgMusicActivity.this.loadingInit.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                BgMusicActivity.this.loadingInit.dismiss();
            }
        }));
    }

    /**
     * Requires a non-empty list; getBgTableData only calls it then. Tab 0 is selected and loaded
     * at once.
     */
    private void setTableData(final List<BgTableBean> bean) {
        final BgTableAdapter adapter = new BgTableAdapter(this.activity, bean);
        this.tableView.setAdapter(adapter);
        adapter.setSelect(0);
        this.tableId = bean.get(0).getId_bgm_type();
        // Example: if tab 0 has categories [a, b], setErTableData loads with sontableId = a's id;
        // if it has none, the second row is hidden and the list loads with "".
        if (bean.get(0).getCategory() == null || bean.get(0).getCategory().isEmpty()) {
            this.erLay.setVisibility(View.GONE);
            this.sontableId = "";
            getBgMusicData(this.tableId, "");
        } else {
            setErTableData(bean.get(0).getCategory());
        }
        // A tab tap resets paging to page 1 before any reload, so the next load-more asks for page
        // 2.
        adapter.setOnItemClick(new BgTableAdapter.OnItemClick() {
            @Override
            public void onItemClick(int p) {
                BgMusicActivity.this.tableId = bean.get(p).getId_bgm_type();
                BgMusicActivity.this.currentPage = 1;
                // With no categories, the second row is hidden and the tab's list is
                // requested with an empty category id.
                if (bean.get(p).getCategory() == null || bean.get(p).getCategory().isEmpty()) {
                    BgMusicActivity.this.erLay.setVisibility(View.GONE);
                    BgMusicActivity.this.sontableId = "";
                    BgMusicActivity.this.getBgMusicData(BgMusicActivity.this.tableId, "");
                } else {
                    BgMusicActivity.this.erLay.setVisibility(View.VISIBLE);
                    BgMusicActivity.this.setErTableData(bean.get(p).getCategory());
                }
                // setSelect alone does not redraw, so notifyDataSetChanged follows to move the
                // highlight.
                adapter.setSelect(p);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requires a non-empty list; both callers check for empty first. A new adapter replaces the
     * old row, and the first sub-category's id is loaded right away.
     */
    private void setErTableData(final List<BgTableBean.SonBean> allBeans) {
        final BgErTableAdapter tableAdapter = new BgErTableAdapter(this.activity, allBeans);
        this.erTableView.setAdapter(tableAdapter);
        this.sontableId = allBeans.get(0).getId_bgm_category();
        getBgMusicData(this.tableId, this.sontableId);
        tableAdapter.setOnItemClick(new BgErTableAdapter.OnItemClick() {
            @Override
            public void onItemClick(int p) {
                // Tapping a sub-category keeps tableId and reloads page 1 with the new
                // sub-category id.
                BgMusicActivity.this.sontableId = allBeans.get(p).getId_bgm_category();
                tableAdapter.setSelect(p);
                BgMusicActivity.this.currentPage = 1;
                BgMusicActivity.this.getBgMusicData(BgMusicActivity.this.tableId, BgMusicActivity.this.sontableId);
            }
        });
    }

    /**
     * Loads page currentPage for the given tab and sub-category and replaces mList with it.
     * Callers set currentPage to 1 first, except the first load, where the field still holds its
     * starting value 1.
     */
    private void getBgMusicData(String typeId, String sonId) {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(this.currentPage));
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_bgm_type", typeId);
        map.put("id_bgm_lable", sonId);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/bgm/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getBgMusic(map), new RxObserverListener<List<BgMusicBean>>() {
            @Override
            public void onStatus(ErrorBean error) {
                // Closes the dialog opened by getBgTableData; that method always runs first from
                // onCreate, so loadingInit is set by now.
                BgMusicActivity.this.loadingInit.dismiss();
            }

            @Override
            public void onSuccess(List<BgMusicBean> entity) {
                // Example: currentPage 1 and 20 items returned → mList holds those 20 and
                // currentPage becomes 2, so the next load-more asks for page 2.
                if (entity != null && !entity.isEmpty()) {
                    BgMusicActivity.this.currentPage++;
                    if (BgMusicActivity.this.mList != null) {
                        BgMusicActivity.this.mList.clear();
                    } else {
                        BgMusicActivity.this.mList = new ArrayList<>();
                    }
                    BgMusicActivity.this.mList.addAll(entity);
                    BgMusicActivity.this.setData();
                } else {
                    // An empty page clears the list and rebuilds the adapter, so a stale list from
                    // the previous tab is not left showing; currentPage stays as it was.
                    BgMusicActivity.this.mList.clear();
                    BgMusicActivity.this.setData();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                BgMusicActivity.this.loadingInit.dismiss();
            }
        }));
    }

    /**
     * pid is the uuid of the music passed in as "bg_model", or an empty string if none was passed.
     * The adapter receives it with the list. A new adapter is built on every page-1 load.
     */
    private void setData() {
        String pid = "";
        if (this.bgMusicBean != null) {
            pid = this.bgMusicBean.getUuid();
        }
        // The layout manager is also replaced on each page-1 load, which sets the list's scroll
        // position back to the top.
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
        this.musicAdapter = new BgMusicAdapter(this.activity, this.mList, pid);
        this.mRecyclerView.setAdapter(this.musicAdapter);
        // Use returns result code 102 with the tapped bean as "bg_model" and closes the screen.
        this.musicAdapter.setClikListener(new BgMusicAdapter.ClikListener() {
            @Override
            public void onUseClick(int p) {
                BgMusicActivity.this.chooseBean = BgMusicActivity.this.mList.get(p);
                Intent intent = new Intent(BgMusicActivity.this.activity, PeiYinActivity.class);
                intent.putExtra("bg_model", BgMusicActivity.this.chooseBean);
                BgMusicActivity.this.setResult(102, intent);
                BgMusicActivity.this.finish();
            }

            // A user with no cached id is sent to login and nothing plays. Items with a null bean
            // or empty bgm_path are ignored.
            @Override
            public void onPlayClick(int p) {
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                    Intent intent = new Intent(BgMusicActivity.this.activity, LoginPhoneActivity.class);
                    BgMusicActivity.this.startActivity(intent);
                } else if (BgMusicActivity.this.mList.get(p) != null && !TextUtils.isEmpty(BgMusicActivity.this.mList.get(p).getBgm_path())) {
                    BgMusicActivity.this.loadingVoice = new DialogSwitchLoading(BgMusicActivity.this.activity);
                    BgMusicActivity.this.loadingVoice.showLoading();
                    BgMusicActivity.this.chooseBean = BgMusicActivity.this.mList.get(p);
                    // The "don't use" button follows whether a track came in through "bg_model",
                    // not which track is playing.
                    if (BgMusicActivity.this.bgMusicBean != null) {
                        BgMusicActivity.this.tvUnUse.setVisibility(View.VISIBLE);
                    } else {
                        BgMusicActivity.this.tvUnUse.setVisibility(View.GONE);
                    }
                    BgMusicActivity.this.play(BgMusicActivity.this.mList.get(p).getBgm_path(), p);
                }
            }
        });
    }

    /**
     * Chooses among three cases. Example: tap A on a fresh screen → new player, prepare A; tap A
     * again → pause, state 2; again → resume, state 1; tap B → stop and release A's player, then
     * prepare B. The empty-URL branch only shows a toast, and onPlayClick already filters out
     * empty paths.
     */
    private void play(String url, int p) {
        LogUtil.log("音频连借" + url);
        if (TextUtils.isEmpty(url)) {
            ToastHelper.showToast("音频链接数据为空");
        } else if (this.voice_first.equals(url)) {
            // The player was released (by toUpLoadMusic or a failed setPlayPath) but the URL is
            // remembered, so a new player is built and prepared from scratch.
            if (this.mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
                setPlayPath(url, p);
                return;
            }
            // No prepare happens on a toggle, so the dialog shown by onPlayClick must be closed
            // here.
            this.loadingVoice.dismiss();
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                this.musicAdapter.setVoicePlay(p, 2);
            } else {
                this.mediaPlayer.start();
                this.musicAdapter.setVoicePlay(p, 1);
            }
            this.musicAdapter.notifyDataSetChanged();
        } else if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            setPlayPath(url, p);
        } else {
            // The old player is stopped if playing, then released and set to null. A fresh
            // MediaPlayer is created for the new URL.
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.mediaPlayer = new MediaPlayer();
            setPlayPath(url, p);
        }
    }

    /**
     * Marks item p as playing (state 1) before the audio is ready. prepareAsync loads in the
     * background, and onPrepared closes the dialog and starts playback.
     */
    private void setPlayPath(String url, int p) {
        this.musicAdapter.setVoicePlay(p, 1);
        this.musicAdapter.notifyDataSetChanged();
        try {
            this.mediaPlayer.setDataSource(url);
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    BgMusicActivity.this.loadingVoice.dismiss();
                    mp.start();
                }
            });
            // voice_first is recorded only after setDataSource and prepareAsync have not thrown,
            // so a failed URL is not treated as the current one.
            if (!TextUtils.isEmpty(url)) {
                this.voice_first = url;
            }
        } catch (IOException e) {
            // On failure every item is reset to stopped and the player is released and set to
            // null, so the next tap builds a new one; the completion listener is not attached.
            e.printStackTrace();
            this.loadingVoice.dismiss();
            this.musicAdapter.setVoicePlay(99999, 0);
            this.musicAdapter.notifyDataSetChanged();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            return;
        }
        // Completion resets every item but keeps the player and voice_first, so a later tap on the
        // same track reaches the toggle branch, where start() plays the finished track again from
        // its start under MediaPlayer's state rules.
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 99999 matches no item, so every item shows as stopped
                BgMusicActivity.this.musicAdapter.setVoicePlay(99999, 0);
                BgMusicActivity.this.musicAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Appends the next page for the current tab and sub-category, using its own loading dialog,
     * which is closed from onStatus or onError.
     */
    private void getBgLoadData() {
        final DialogSwitchLoading loading = new DialogSwitchLoading(this.activity);
        loading.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(this.currentPage));
        map.put("id_bgm_type", this.tableId);
        map.put("id_bgm_lable", this.sontableId);
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/bgm/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getBgMusic(map), new RxObserverListener<List<BgMusicBean>>() {
            @Override
            public void onStatus(ErrorBean error) {
                loading.dismiss();
            }

            @Override
            public void onSuccess(List<BgMusicBean> entity) {
                // Example: currentPage 2 and 20 items returned → mList grows from 20 to 40 and
                // currentPage becomes 3. An empty page stops further load-more until a refresh
                // calls resetNoMoreData.
                if (entity == null || entity.isEmpty()) {
                    ToastHelper.showToast("暂无更多的数据啦");
                    BgMusicActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                BgMusicActivity.this.currentPage++;
                BgMusicActivity.this.mList.addAll(entity);
                // Notifies the adapter built in setData instead of making a new one, so the list
                // keeps its scroll position.
                BgMusicActivity.this.musicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading.dismiss();
                // A failed request is handled the same way as an empty page.
                ToastHelper.showToast("暂无更多的数据啦");
                BgMusicActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }));
    }

    /**
     * Resets every item's play state, swaps in an empty layout, then stops and releases any
     * player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.musicAdapter != null) {
            this.musicAdapter.setVoicePlay(99999, 0);
            this.musicAdapter.notifyDataSetChanged();
        }
        setContentView(R.layout.view_null);
        destroyMedia();
    }

    /**
     * toUpLoadMusic runs only when PermissionAsk calls toControl.
     */
    private void initPermission() {
        PermissionAsk permissionAsk = new PermissionAsk(this.activity);
        permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {
                BgMusicActivity.this.toUpLoadMusic();
            }
        });
        permissionAsk.showMethod();
    }

    /**
     * Playback is stopped and the player released before the local music screen opens, so audio
     * does not keep playing behind it. voice_first is kept.
     */
    private void toUpLoadMusic() {
        if (this.musicAdapter != null) {
            this.musicAdapter.setVoicePlay(99999, 0);
            this.musicAdapter.notifyDataSetChanged();
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        startActivity(new Intent(this.activity, LocalMusicActivity.class));
    }

    /**
     * The null check makes repeat calls, or a call with no player, do nothing.
     */
    private void destroyMedia() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
}
