/*
 * Shows a two-level voice picker. A list of voice tables loads first. For the selected table, a
 * list of VoiceBean rows loads, each with play, use, details and save actions. Control runs
 * getPeiYinTable → initVoicetable → getPeiYinData → setVoiceData, which builds the row adapter and
 * wires its callbacks. One MediaPlayer field is shared by row playback and inner qingxu playback,
 * and voice_first records which URL is prepared so a repeated tap pauses or resumes. Choosing a
 * voice or a qingxu item saves the table and voice uuid in SharePManager, finishes the other
 * activities and opens PeiYinActivity. The favorite state is re-read through getIsSave after a
 * save and on resume.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.adapter.VoiceTableAdapter;
import com.draravex.peiyinwang.adapter.VoiceTypeAdapter;
import com.draravex.peiyinwang.base.CenterLayoutManager;
import com.draravex.peiyinwang.bean.OneVoiceBean;
import com.draravex.peiyinwang.bean.QingXuBean;
import com.draravex.peiyinwang.bean.ShiTingBean;
import com.draravex.peiyinwang.bean.VoiceAllBean;
import com.draravex.peiyinwang.bean.VoiceBean;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceTypeActivity extends BaseActivity {


    /**
     * Table list. It is filled by initVoicetable once getPeiYinTable returns a non-empty result.
     */
    private RecyclerView mRecView;
    /**
     * Voice row list. setVoiceData gives it a new adapter each time a voice list arrives.
     */
    private RecyclerView xRecyclerView;
    /**
     * Stays null until the first voice list is shown, which is why onPause, onDestroy and
     * getIsSave check it before use.
     */
    private VoiceTypeAdapter wrapperAdapter;

    private Activity activity;

    /**
     * voice_url is the main clip of the last tapped row. voice_first is the URL of the clip
     * prepared in the player, and it is empty when none is, including while a clip is preparing.
     */
    private String voice_url = "", voice_first = "";

    /**
     * Replaced as a whole by each voice list response. Rows are indexed by adapter position in
     * every callback, so positions must refer to this list.
     */
    private List<VoiceBean> voiceData;

    /**
     * playIndex is the row whose play key was tapped last. controlIndex is the row whose save key
     * was tapped last; getIsSave writes the favorite flag into that row. Both start at 0.
     */
    private int playIndex,controlIndex;
    private LinearLayout emptyLay;
    /**
     * Uuid and name of the selected table. typeId is sent with voice list requests, and typeName
     * is tested for a substring to decide the empty layout and refresh behavior.
     */
    private String typeId = "",typeName="";


    /**
     * The only player. It is null when none exists, and it is released before any replacement is
     * created, so at most one exists at a time.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The row touched most recently by any callback; the use handlers read their voice fields from
     * it.
     */
    private VoiceBean resultBean;
    /**
     * Last non-empty qingxu list, handed to the adapter in getQingxu.
     */
    List<QingXuBean> mQingxuDatas;
    private List<VoiceAllBean> tableData;
    /**
     * 999 means no table matched the stored table uuid. It is set only on a match, and
     * initVoicetable then falls back to the first table.
     */
    int tableIndex = 999;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_type);
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .flymeOSStatusBarFontColor(R.color.black)//修改flyme OS状态栏字体颜色
                .init();
        // Views must be found before the layout managers are set on them, and the table request
        // goes last because its callback fills both lists.
        initView();
        setHLayoutManager();
        setVLayoutManager();
        getPeiYinTable();
    }

    private void initView() {
        emptyLay = findViewById(R.id.empty_lay);
        RelativeLayout backLay = findViewById(R.id.back_lay);
        mRecView = activity.findViewById(R.id.activity_choose_view);
        xRecyclerView = activity.findViewById(R.id.activity_voice_list);

        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void setHLayoutManager() {
        // The table list is laid out vertically, without reversal.
        CenterLayoutManager cLayoutManager = new CenterLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mRecView.setLayoutManager(cLayoutManager);
        mRecView.setItemAnimator(null);
        mRecView.setNestedScrollingEnabled(false);
        mRecView.setHasFixedSize(true);
        mRecView.setFocusable(false);
    }

    private void setVLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        xRecyclerView.setLayoutManager(layoutManager);
    }

    //调整情绪和朗读的状态：切换此位置的情绪显示，其余位置的情绪收起
    private void reSetModel(int playIndex) {
        // Caller must pass an index below voiceData.size(), since the row at playIndex is read
        // after the loop.
        if (voiceData == null || voiceData.isEmpty()) return;
        // Flips the show_qingxu flag of the tapped row and clears every other row, so at most one
        // row is expanded. Example: flags [0,1,0] with playIndex 1 become [0,0,0]; with playIndex
        // 2 they become [0,0,1].
        for (int i = voiceData.size() - 1; i >= 0; i--) {
            if (playIndex == i) {
                if (voiceData.get(i).getShow_qingxu() == 0) {
                    voiceData.get(i).setShow_qingxu(1);
                } else {
                    voiceData.get(i).setShow_qingxu(0);
                }
            } else {
                voiceData.get(i).setShow_qingxu(0);
            }
        }
        // The flag left on this row is what onPlayClick passes to getQingxu, so tapping an
        // expanded row again collapses it.
        resultBean = voiceData.get(playIndex);
    }

    /**
     * 设置音色列表数据
     */
    private void setVoiceData() {
        wrapperAdapter = new VoiceTypeAdapter(activity, voiceData, 2);
        xRecyclerView.setAdapter(wrapperAdapter);

        //遍历用过的VoiceBean
        int used = 99999;
        // Scans from the end down to index 0 and overwrites used on each match, so the lowest
        // index whose uuid equals the stored voice uuid wins; 99999 means no match.
        for (int i = voiceData.size() - 1; i >= 0; i--) {
            if (SharePManager.getUSE_VOICE_UUID().equals(voiceData.get(i).getUuid())) {
                used = i;
            }
        }
        //找到要使用中的VoiceBean
        if (used != 99999) {
            // A stored voice that has qingxu entries opens already expanded, and its qingxu list
            // is requested. Either way the list scrolls to it.
            if (voiceData.get(used).getQingxu_count() > 0) {
                voiceData.get(used).setShow_qingxu(1);
                resultBean = voiceData.get(used);
                getQingxu(used, resultBean.getShow_qingxu());
            }
            xRecyclerView.scrollToPosition(used);
        }

        wrapperAdapter.setOnItemClick(new VoiceTypeAdapter.OnItemClick() {//对音色、情绪的操作按钮的监听
            @Override//播放键
            public void onPlayClick(int position) {
                //判断是否登录
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                    Intent intent = new Intent(activity, LoginPhoneActivity.class);
                    startActivity(intent);
                    return;
                }
                if (voiceData.get(position) != null && !voiceData.isEmpty()) {
                    resultBean = voiceData.get(position);

                    if (resultBean.getShiting_list() != null && !resultBean.getShiting_list().isEmpty()) {
                        if (TextUtils.isEmpty(resultBean.getShiting_list().get(0).getUrl_listen())) {
                            ToastHelper.showToast("音频链接数据为空");
                        } else {
                            // Only the first shiting_list entry is played for a row.
                            voice_url = resultBean.getShiting_list().get(0).getUrl_listen();
                            // Moving to another row clears voice_first so play() treats the clip
                            // as a new source instead of toggling the old player.
                            if (playIndex != position) {
                                voice_first = "";
                            }
                            playIndex = position;
                            reSetModel(position);
                            // A row with qingxu entries stops any running clip before its qingxu
                            // list is shown. A row without them keeps the player, and getQingxu
                            // then plays voice_url when the qingxu response is empty.
                            if (resultBean.getQingxu_count() > 0) {
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            }
                            getQingxu(playIndex, resultBean.getShow_qingxu());
                        }
                    }
                }
            }

            @Override//使用键
            public void onUseClick(int position) {
                // Builds the voice model handed to PeiYinActivity. Rate, pitch and volume are
                // copied only when shiting_list is non-empty, and the empty qingxu name marks that
                // no qingxu was picked.
                wrapperAdapter.setSelect(position);
                resultBean = voiceData.get(position);
                OneVoiceBean oneVoiceBean = new OneVoiceBean();
                oneVoiceBean.setDesc_dubber(resultBean.getDesc_dubber());
                oneVoiceBean.setId_peiyin_yuan(resultBean.getUuid());
                oneVoiceBean.setImg_dubber(resultBean.getImg_dubber());
                oneVoiceBean.setName_dubber(resultBean.getName_dubber());
                if (resultBean.getShiting_list() != null && !resultBean.getShiting_list().isEmpty()) {
                    oneVoiceBean.setSpeech_rate(resultBean.getShiting_list().get(0).getSpeech_rate());
                    oneVoiceBean.setPitch_rate(resultBean.getShiting_list().get(0).getPitch_rate());
                    oneVoiceBean.setVolume(resultBean.getShiting_list().get(0).getVolume());
                }
                oneVoiceBean.setName_qingxu("");
                oneVoiceBean.setWords_up(resultBean.getWords_up());
                oneVoiceBean.setIs_shoucang(resultBean.getIs_shoucang());
                //设置音色id表和音色id
                SharePManager.setUSE_VOICE_TABLE(typeId);
                SharePManager.setUSE_VOICE_UUID(resultBean.getUuid());
                // All other activities are finished, then PeiYinActivity starts and this one
                // finishes, leaving PeiYinActivity as the remaining screen.
                AppManager.get().finishAllExcept(VoiceTypeActivity.class);
                Intent intent = new Intent(activity, PeiYinActivity.class);
                intent.putExtra("voice_model", oneVoiceBean);
                startActivity(intent);
                finish();

            }

            @Override//详情键
            public void onClickDetails(int position) {
                resultBean = voiceData.get(position);
                // Rows with qingxu entries open ZhuBoDetailsActivity; the others open
                // VoiceDetailsActivity. Both receive the full VoiceBean.
                if (voiceData.get(position).getQingxu_count() > 0) {
                    Intent intent = new Intent(activity, ZhuBoDetailsActivity.class);
                    intent.putExtra("voice_model", resultBean);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, VoiceDetailsActivity.class);
                    intent.putExtra("voice_model", resultBean);
                    startActivity(intent);
                }
            }

            @Override//收藏
            public void onSaveClick(int position) {
                // Records the row so the getIsSave result, here or in onResume, updates the
                // favorite flag of this row.
                controlIndex = position;
                resultBean = voiceData.get(position);
                saveVoice(voiceData.get(position).getUuid());
            }
        });
        wrapperAdapter.setOnItemClickListener(new VoiceTypeAdapter.InnerClickListener() {
            @Override//朗读内部数据的播放键
            public void onClildPlay(int position, String voice_url) {
                playInner(position, voice_url);
            }

            @Override//使用内部数据的使用键
            public void onClildClick(int playIndex, QingXuBean model) {
                // The voice fields come from the row whose emotions are shown, the voice the
                // emotion belongs to. The playIndex parameter (the emotion's index) is not used.
                for (VoiceBean bean : voiceData) {
                    // If no row matches, resultBean keeps whatever row was touched last.
                    if (bean.getUuid().equals(model.getId_peiyin())) resultBean = bean;
                }
                OneVoiceBean oneVoiceBean = new OneVoiceBean();
                oneVoiceBean.setDesc_dubber(resultBean.getDesc_dubber());
                oneVoiceBean.setId_peiyin_yuan(resultBean.getUuid());
                oneVoiceBean.setImg_dubber(resultBean.getImg_dubber());
                oneVoiceBean.setName_dubber(resultBean.getName_dubber());
                if (resultBean.getShiting_list() != null && !resultBean.getShiting_list().isEmpty()) {
                    oneVoiceBean.setSpeech_rate(resultBean.getShiting_list().get(0).getSpeech_rate());
                    oneVoiceBean.setPitch_rate(resultBean.getShiting_list().get(0).getPitch_rate());
                    oneVoiceBean.setVolume(resultBean.getShiting_list().get(0).getVolume());
                }
                oneVoiceBean.setName_qingxu(model.getQingxu_name());
                oneVoiceBean.setWords_up(resultBean.getWords_up());
                oneVoiceBean.setIs_shoucang(resultBean.getIs_shoucang());
                SharePManager.setUSE_VOICE_TABLE(typeId);
                SharePManager.setUSE_VOICE_UUID(resultBean.getUuid());
                // Besides the table and voice uuid, the chosen qingxu name is stored.
                SharePManager.setUSE_QINGXU_UUID(model.getQingxu_name());
                AppManager.get().finishAllExcept(VoiceTypeActivity.class);
                Intent intent = new Intent(activity, PeiYinActivity.class);
                intent.putExtra("voice_model", oneVoiceBean);
                startActivity(intent);
                finish();
            }
        });
    }

    private void play(String voice_url, int position) {
        if (TextUtils.isEmpty(voice_url)) {
            ToastHelper.showToast("音频链接数据为空");
            return;
        }
        // voice_first holds the URL of the clip prepared in the player. If the same URL is
        // tapped again, playback pauses or resumes on the existing player. A different URL loads a
        // new player. Because voice_first is cleared on completion and on row change, a finished
        // clip is always loaded again rather than resumed.
        if (voice_first.equals(voice_url)) {
            // The player can be null while voice_first still matches, because destroyMedia, a
            // table click and a qingxu-row tap release it without clearing voice_first. A fresh
            // player then loads the clip.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                setPlayPath(voice_url, position);
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    wrapperAdapter.setVoicePlay(position, 2);
                } else {
                    mediaPlayer.start();
                    wrapperAdapter.setVoicePlay(position, 1);
                }
                wrapperAdapter.notifyDataSetChanged();
            }
        } else {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // The old player is released before a new one is made, so two players never exist
                // at once.
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }
            setPlayPath(voice_url, position);
        }
    }

    private void setPlayPath(String voice_url, int position) {
        // The row shows its play state right away, before preparation finishes.
        wrapperAdapter.setVoicePlay(position, 1);
        wrapperAdapter.notifyDataSetChanged();
        // voice_first is set only once the clip is prepared, so until then, and after an
        // IOException, every tap goes through the new-source branch instead of calling start().
        voice_first = "";
        try {
            mediaPlayer.setDataSource(voice_url);
            // prepareAsync returns at once, and playback begins in onPrepared.
            mediaPlayer.prepareAsync();//prepare之后自动播放
            //给mediaPlayer设置异步准备监听

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!TextUtils.isEmpty(voice_url))
                        voice_first = voice_url;
                    mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Index 99999 matches no row, so this clears the play state on all rows after a load
            // failure.
            wrapperAdapter.setVoicePlay(99999, 0);
            wrapperAdapter.notifyDataSetChanged();
            ToastHelper.showToast("音频加载失败");
        }

        // Registered even when setDataSource threw, on the same player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clearing voice_first means the next tap on a finished clip loads it again.
                voice_first = "";
                wrapperAdapter.setVoicePlay(99999, 0);
                wrapperAdapter.notifyDataSetChanged();
            }
        });
    }

    private void playInner(int childIndex, String inner_url) {
        if (TextUtils.isEmpty(inner_url)) {
            ToastHelper.showToast("音频链接数据为空");
            return;
        }
        // Same toggle rule as play(), but the adapter is told which child is selected instead of
        // which row is playing.
        if (voice_first.equals(inner_url)) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                playInnerPath(childIndex, inner_url);
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    // Index 9999 selects no child, so the child play key shows as idle while
                    // paused.
                    wrapperAdapter.setChildSelect(9999);
                } else {
                    mediaPlayer.start();
                    wrapperAdapter.setChildSelect(childIndex);
                }
            }
        } else {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }
            playInnerPath(childIndex, inner_url);
        }
    }

    private void playInnerPath(int childIndex, String inner_url) {
        wrapperAdapter.setChildSelect(childIndex);//子布局的播放键
        // playInner always supplies a player, so this only matters for other callers.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // As in setPlayPath, voice_first is set only once the clip is prepared.
        voice_first = "";
        try {
            mediaPlayer.setDataSource(inner_url);
            mediaPlayer.prepareAsync();//prepare之后自动播放
            //给mediaPlayer设置异步准备监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!TextUtils.isEmpty(inner_url))
                        voice_first = inner_url;
                    mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            wrapperAdapter.setChildSelect(999);
            wrapperAdapter.notifyDataSetChanged();
            ToastHelper.showToast("音频加载失败");
        }
        // voice_first is not cleared here. After a child clip finishes, tapping it again takes the
        // same-URL branch and calls start() on the completed player, which plays it from the start
        // without reloading.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets both the child play key and the row play key when the clip ends.
                wrapperAdapter.setChildSelect(999);//子布局的播放键
                wrapperAdapter.setVoicePlay(99999, 0);//主布局的播放键
                wrapperAdapter.notifyDataSetChanged();
            }
        });
    }




    private void initVoicetable() {
        // tableData is non-empty here because getPeiYinTable calls this only for a non-empty
        // result.
        VoiceTableAdapter adapter = new VoiceTableAdapter(activity, tableData);
        mRecView.setAdapter(adapter);
        // Scans from the end down to index 0, so the lowest matching index wins.
        for (int i = tableData.size() - 1; i >= 0; i--) {
            if (SharePManager.getUSE_VOICE_TABLE().equals(tableData.get(i).getUuid())) {
                tableIndex = i;
            }
        }
        // With no stored match, the first table is selected. For example, a stored uuid found at
        // index 2 selects table 2, and a missing one selects table 0.
        if (tableIndex == 999) {
            adapter.setSelect(0);
            typeId = tableData.get(0).getUuid();
            typeName = tableData.get(0).getType_name();
        } else {
            adapter.setSelect(tableIndex);
            typeId = tableData.get(tableIndex).getUuid();
            typeName = tableData.get(tableIndex).getType_name();
        }
        // The voice list for the chosen table is requested right away.
        getPeiYinData(typeId);

        adapter.setOnItemClick(new VoiceTableAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                // Only a playing clip is stopped and released on a table switch; a paused player
                // stays alive.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                typeId = tableData.get(position).getUuid();
                typeName = tableData.get(position).getType_name();
                getPeiYinData(typeId);
                adapter.setSelect(position);
                adapter.notifyDataSetChanged();
            }
        });

    }

    //获取配音用到的音色类型
    private void getPeiYinTable() {
        Map<String, String> map = new HashMap<>();
        // The body carries the cached user id and the app version string, and the same two keys
        // appear in every request here.
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());

        RxManager rxManager = new RxManager();
        // The base URL is set on the shared Retrofit manager before each request; every request
        // method in this class sets the same value.
        RetrofitManagers.getInstance().setHEADER_URL("https://service.example/peiyin_qn/");
        RetrofitManagers instance = RetrofitManagers.getInstance();
        RxObserverListener<List<VoiceAllBean>> observableListener = new RxObserverListener<List<VoiceAllBean>>() {
            @Override
            public void onSuccess(List<VoiceAllBean> result) {
                // An empty or null result leaves the screen with no tables and no voice list.
                if (result != null && !result.isEmpty()) {
                    tableData = result;
                    initVoicetable();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onStatus(ErrorBean errors) {

            }
        };
        rxManager.addObserver(instance.doRequest(instance.getRequestService().getVoiceTable(map), observableListener));
    }



    private void getPeiYinData(String termId) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan_type", termId);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());

        RxManager rxManager = new RxManager();
        RetrofitManagers.getInstance().setHEADER_URL("https://service.example/peiyin_qn/");
        RetrofitManagers instance = RetrofitManagers.getInstance();
        RxObserverListener<List<VoiceBean>> observableListener = new RxObserverListener<List<VoiceBean>>() {
            @Override
            public void onSuccess(List<VoiceBean> result) {
                // A non-empty list is shown and replaces voiceData. For an empty list, the empty
                // layout appears only when the table name contains 我的收藏; any other table keeps its
                // previous rows.
                if (result != null && !result.isEmpty()) {
                    xRecyclerView.setVisibility(View.VISIBLE);
                    emptyLay.setVisibility(View.GONE);

                    voiceData = result;
                    setVoiceData();
                } else {
                    if (!TextUtils.isEmpty(typeName)) {
                        //如果是列表为空，才给显示
                        if (typeName.contains("我的收藏")) {
                            xRecyclerView.setVisibility(View.GONE);
                            emptyLay.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                //收藏频道请求失败时显示空布局
                if (!TextUtils.isEmpty(typeName)) {

                    // A failed request shows the empty layout only for tables whose name contains
                    // 收藏; other tables keep their current rows.
                    if (typeName.contains("收藏")) {
                        xRecyclerView.setVisibility(View.GONE);
                        emptyLay.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean errors) {
            }
        };
        rxManager.addObserver(instance.doRequest(instance.getRequestService().getVoiceData(map), observableListener));
    }

    DialogSwitchLoading loadingsave;

    /**
     * 收藏或者取消收藏
     */
    private void saveVoice(String id_peiyinyuan) {
        // A new loading dialog is shown per request. onStatus and onError dismiss it; onSuccess
        // does not touch it.
        loadingsave = new DialogSwitchLoading(activity);
        loadingsave.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", id_peiyinyuan);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers.getInstance().setHEADER_URL("https://service.example/peiyin_qn/");
        RetrofitManagers instance = RetrofitManagers.getInstance();
        RxObserverListener<String> saveListener = new RxObserverListener<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onStatus(ErrorBean errors) {
                // The outcome is read from the status. On 1001 the favorite state is fetched again
                // through getIsSave, which updates the row at controlIndex; any other status only
                // closes the dialog.
                if ("1001".equals(errors.getStatus())) {
                    loadingsave.dismiss();
                    getIsSave(id_peiyinyuan);
                } else {
                    loadingsave.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingsave.dismiss();
            }
        };
        rxManager.addObserver(instance.doRequest(instance.getRequestService().saveVoiceData(map), saveListener));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops and releases the player, then clears the play state on all
        // rows.
        destroyMedia();
        if (wrapperAdapter != null) {
            wrapperAdapter.setVoicePlay(99999, 0);
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wrapperAdapter != null) {
            wrapperAdapter.setVoicePlay(99999, 0);
            wrapperAdapter.notifyDataSetChanged();
        }
        destroyMedia();
        // The content view is replaced once the player is released and the row state reset.
        setContentView(R.layout.view_null);
    }



    /**
     * Reloads the current table's list and rebuilds the adapter through setVoiceData. Unlike
     * getPeiYinData, it also accepts an empty list and does not touch the empty layout.
     */
    private void getRefreshData() {
        //重新获取当前类型的音色列表
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan_type", typeId);
        map.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers.getInstance().setHEADER_URL("https://service.example/peiyin_qn/");
        RetrofitManagers instance = RetrofitManagers.getInstance();
        RxObserverListener<List<VoiceBean>> observableListener = new RxObserverListener<List<VoiceBean>>() {
            @Override
            public void onSuccess(List<VoiceBean> result) {
                if (result != null) {
                    voiceData = new ArrayList<>();
                    voiceData = result;
                    setVoiceData();
                }
            }

            @Override
            public void onStatus(ErrorBean errors) {

            }
        };
        rxManager.addObserver(instance.doRequest(instance.getRequestService().getVoiceData(map), observableListener));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. On first start typeId is still empty, so nothing is sent; on
        // returning from a details screen, the favorite state of row controlIndex is re-read.
        if (!TextUtils.isEmpty(typeId) && voiceData != null && !voiceData.isEmpty()
                && controlIndex < voiceData.size()) {
            getIsSave(voiceData.get(controlIndex).getUuid());
        }
    }

    /**
     * 获取是否收藏，并判断点进的是不是收藏的频道
     */
    private void getIsSave(String id_peiyinyuan) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", id_peiyinyuan);
        map.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers.getInstance().setHEADER_URL("https://service.example/peiyin_qn/");
        RetrofitManagers instance = RetrofitManagers.getInstance();
        RxObserverListener<String> isSaveListener = new RxObserverListener<String>() {
            @Override
            public void onSuccess(String stringBeanInfo) {//1是收藏,0是未收藏
                // The result is "1" for favorite and "0" for not. In a table whose name contains
                // 收藏 with fewer than 6 rows, the whole list reloads; otherwise only the flag on
                // row controlIndex changes. Example: 4 rows reload through getRefreshData, while 8
                // rows with result "0" set that row's flag to 0.
                if (!TextUtils.isEmpty(stringBeanInfo) && !TextUtils.isEmpty(typeName)) {
                    if (typeName.contains("收藏")) {
                        if (voiceData.size() < 6)
                            getRefreshData();
                        else {
                            if ("0".equals(stringBeanInfo)) {
                                voiceData.get(controlIndex).setIs_shoucang(0);
                            } else if ("1".equals(stringBeanInfo)) {
                                voiceData.get(controlIndex).setIs_shoucang(1);
                            }
                            if (wrapperAdapter != null)
                                wrapperAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if ("0".equals(stringBeanInfo)) {
                            voiceData.get(controlIndex).setIs_shoucang(0);
                        } else if ("1".equals(stringBeanInfo)) {
                            voiceData.get(controlIndex).setIs_shoucang(1);
                        }
                        if (wrapperAdapter != null)
                            wrapperAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean errors) {
            }
        };
        rxManager.addObserver(instance.doRequest(instance.getRequestService().isSave(map), isSaveListener));
    }

    //获取情绪内容
    private void getQingxu(int i, int isShowQingxu) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        // i indexes voiceData, so it must be a valid row position when this is called.
        map.put("id_peiyinyuan", voiceData.get(i).getUuid());
        map.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers.getInstance().setHEADER_URL("https://service.example/peiyin_qn/");
        RetrofitManagers instance = RetrofitManagers.getInstance();
        RxObserverListener<List<QingXuBean>> observableListener = new RxObserverListener<List<QingXuBean>>() {
            @Override
            public void onSuccess(List<QingXuBean> result) {
                // A non-empty result expands the qingxu list under row i, using isShowQingxu from
                // reSetModel. An empty result clears any shown qingxu list and plays voice_url for
                // row i instead.
                if (result != null && !result.isEmpty()) {
                    mQingxuDatas = result;
                    // Index 9999 matches no row, and this runs before the qingxu list is set.
                    wrapperAdapter.setVoicePlay(9999, 1);
                    wrapperAdapter.setQingxu(mQingxuDatas, i, isShowQingxu);
                } else {
                    wrapperAdapter.setQingxu(null, 9999, 0);
                    play(voice_url, i);
                }
            }

            @Override
            public void onStatus(ErrorBean errors) {

            }
        };
        rxManager.addObserver(instance.doRequest(instance.getRequestService().getQingXu(map), observableListener));
    }

    /**
     * Stops, releases and nulls the player, so a second call does nothing. voice_first is left as
     * it is.
     */
    private void destroyMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();//停止播放
            mediaPlayer.release();//释放资源
            mediaPlayer = null;
        }
    }



}
