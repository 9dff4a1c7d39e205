/*
 * Shows voice samples grouped into categories and lets the user play one or send it to
 * PeiYinActivity. getPeiYinData fetches the groups, then getTableData and initVoice build a
 * horizontal tab list of category names and a vertical list of the selected category's entries
 * through setVoiceData. Playback uses one MediaPlayer shared by play, setPlayPath and
 * destroyMedia, along with voice_url and isPrepared. wrapperAdapter stays null until the first
 * non-empty response arrives, so the lifecycle callbacks check it before use.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.adapter.ExpTypeAdapter;
import com.draravex.peiyinwang.adapter.VoiceExpAdapter;
import com.draravex.peiyinwang.bean.ExpAllBean;
import com.draravex.peiyinwang.bean.ExpBean;
import com.draravex.peiyinwang.bean.OneVoiceBean;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.gyf.immersionbar.ImmersionBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceWenanActivity extends BaseActivity {

    Activity activity;
    XRecyclerView xRecyclerView;
    RecyclerView mRecView;
    /**
     * Holds one entry per category from the server. It is assigned only when the response is
     * non-null and non-empty, and tab index i maps to element i.
     */
    List<ExpAllBean> voiceAllBeans;
    /**
     * Holds the entries of the selected category. A tab tap replaces it, and every list callback
     * indexes into it by row position.
     */
    List<ExpBean> voiceData;
    private ExpTypeAdapter wrapperAdapter;
    private List<String> tableData;
    private ExpBean resultBean;

    private MediaPlayer mediaPlayer;
    /**
     * Holds the URL last handed to the player without an exception. It starts empty, so the first
     * tap on any row takes the new-URL branch of play().
     */
    private String voice_url = "";
    /**
     * Becomes true only in onPrepared. It lets play() resume a paused player and lets
     * destroyMedia() call stop(), so neither acts on a player still preparing.
     */
    private boolean isPrepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_wenan);
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        // Views are looked up first and layout managers set next, because the network callback
        // started last attaches adapters to these same views.
        initView();
        setHLayoutManager();
        setVLayoutManager();
        getPeiYinData();

    }

    private void initView() {
        RelativeLayout rel_back = findViewById(R.id.back_lay);
        mRecView = (RecyclerView) activity
                .findViewById(R.id.activity_choose_view);
        xRecyclerView = (XRecyclerView) activity.findViewById(R.id.activity_voice_list);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void setHLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false);
        mRecView.setLayoutManager(manager);
        mRecView.setItemAnimator(null);
        mRecView.setNestedScrollingEnabled(false);
        mRecView.setHasFixedSize(true);
        mRecView.setFocusable(false);
    }

    private void setVLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                wrapperAdapter.notifyDataSetChanged();
                xRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                xRecyclerView.loadMoreComplete();
            }
        });
    }

    /****
     * 语音
     ***/
    private void setVoiceData() {
        // A new adapter is built on each category change, so the play marker of the previous list
        // is discarded along with its adapter.
        wrapperAdapter = new ExpTypeAdapter(activity, voiceData, 2);
        xRecyclerView.setAdapter(wrapperAdapter);
        wrapperAdapter.setOnItemClick(new ExpTypeAdapter.OnItemClick() {
            @Override
            public void onPlayClick(int pos) {
                // An empty cached user id sends the user to the login screen instead of playing.
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                    Intent intent1 = new Intent(activity,
                            LoginPhoneActivity.class);
                    startActivity(intent1);
                } else {
                    if (!TextUtils.isEmpty(voiceData.get(pos)
                            .getUrl_listen())) {
                        play(voiceData.get(pos).getUrl_listen(), pos);
                    } else {
                        ToastHelper.showToast("音频链接数据为空");
                    }

                }
            }

            @Override
            public void onCopy(int pos) {
                ToastHelper.showCenterToast("复制完成");
                StringUtil.copyStr(activity, voiceData.get(pos).getDubber_listen());
            }

            @Override
            public void onClickUse(int pos) {
                // The tapped entry is copied into a fresh OneVoiceBean, with its dubber_listen
                // text as the content and the emotion name cleared.
                resultBean = voiceData.get(pos);
                OneVoiceBean voiceBean = new OneVoiceBean();
                voiceBean.setDesc_dubber(resultBean.getDesc_dubber());
                voiceBean.setId_peiyin_yuan(resultBean.getId_peiyin_yuan());
                voiceBean.setImg_dubber(resultBean.getImg_dubber());
                voiceBean.setName_dubber(resultBean.getName_dubber());
                voiceBean.setSpeech_rate(resultBean.getSpeech_rate());
                voiceBean.setPitch_rate(resultBean.getPitch_rate());
                voiceBean.setVolume(resultBean.getVolume());
                voiceBean.setWords_up(resultBean.getWords_up());
                voiceBean.setContent(resultBean.getDubber_listen());
                voiceBean.setName_qingxu("");
                voiceBean.setIs_shoucang(resultBean.getIs_shoucang());
                // AppManager is asked to finish PeiYinActivity before a new one is started below.
                AppManager.get().finishAppoint(PeiYinActivity.class);
                Intent intent = new Intent(activity, PeiYinActivity.class);
                // An entry with an audio URL is passed whole as "voice_model". Without a URL, only
                // its text is sent as "et_content".
                if (!TextUtils.isEmpty(resultBean.getUrl_listen())) {
                    intent.putExtra("voice_model", voiceBean);
                } else {
                    intent.putExtra("et_content", resultBean.getDubber_listen());
                }
                startActivity(intent);
                finish();
            }
        });

    }

    /***
     * 播放语音
     *****/
    private void play(String playUrl, int postion) {
        if (TextUtils.isEmpty(playUrl)) {
            ToastHelper.showToast("音频链接数据为空");
            return;
        }
        // Example of a repeat tap on the same row: the first tap prepares and starts the audio,
        // the second pauses it (state 2), and the third resumes it (state 1) once isPrepared is
        // true. A tap during preparation matches neither branch and only refreshes the list.
        if (voice_url.equals(playUrl)) {
            // The player is null here after onPause ran destroyMedia. voice_url survives that
            // call, so the same URL rebuilds the player and prepares it again.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                setPlayPath(playUrl, postion);
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    wrapperAdapter.setVoicePlay(postion, 2);
                } else if (isPrepared) {
                    mediaPlayer.start();
                    wrapperAdapter.setVoicePlay(postion, 1);
                }
                wrapperAdapter.notifyDataSetChanged();
            }
        } else {
            // A MediaPlayer accepts a data source only in its idle state, so a different URL
            // always gets a new player.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // release the previous player whether it is playing or paused
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            setPlayPath(playUrl, postion);
        }

    }

    /*****
     * 设置播放路径
     *****/
    private void setPlayPath(String playUrl, int postion) {
        // The row is marked as playing (state 1) before preparation completes.
        wrapperAdapter.setVoicePlay(postion, 1);
        wrapperAdapter.notifyDataSetChanged();
        // This is cleared so a tap while the new source is still preparing cannot call start().
        isPrepared = false;
        try {
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.prepareAsync();
            // prepareAsync returns at once and the prepared callback arrives later, so registering
            // it after the call still catches it. The callback then starts playback.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    isPrepared = true;
                    mediaPlayer.start();
                }
            });

            // This runs only when setDataSource and prepareAsync did not throw. After an
            // IOException, voice_url is cleared instead, so the next tap on any row, including
            // the previous one, is treated as a new URL.
            if (!TextUtils.isEmpty(playUrl)) {
                voice_url = playUrl;
            }

        } catch (IOException e) {
            e.printStackTrace();
            voice_url = "";
            // This is the same reset call used on completion, pause and destroy. It takes the
            // marker off every row.
            wrapperAdapter.setVoicePlay(99999, 0);
            wrapperAdapter.notifyDataSetChanged();
            ToastHelper.showToast("音频加载失败");
        }

        // This is registered even when the load failed, so any completion resets the row markers.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                wrapperAdapter.setVoicePlay(99999, 0);
                wrapperAdapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * 初始化语音列表
     ***/
    private void initVoice() {
        // The tabs come from tableData, and the first category is selected and shown by default.
        VoiceExpAdapter typeAdapter = new VoiceExpAdapter(activity, tableData);
        mRecView.setAdapter(typeAdapter);
        typeAdapter.setSelect(0);
        // get(0) relies on onSuccess having returned early for an empty list.
        voiceData = voiceAllBeans.get(0).getPeiyin_list();
        setVoiceData();
        typeAdapter.setOnItemClick(new VoiceExpAdapter.OnItemClick() {
            @Override
            public void onItemClick(int pos) {
                // A tab tap swaps in that category's entries, rebuilds the list adapter and moves
                // the highlight.
                voiceData = voiceAllBeans.get(pos)
                        .getPeiyin_list();
                setVoiceData();
                typeAdapter.setSelect(pos);
                typeAdapter.notifyDataSetChanged();
            }
        });
    }


    /****
     * 获取配音语音列表
     ***/
    private void getPeiYinData() {
        Map<String, String> map = new HashMap<>();
        // The user id may be empty here, because the login check happens only on play.
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        // The base URL is set on the shared instance before the request service is obtained from
        // it.
        managers.setHEADER_URL("https://service.example/peiyin_qn/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().getVoiceExp(map), new RxObserverListener<List<ExpAllBean>>() {
            @Override
            public void onSuccess(List<ExpAllBean> voiceList) {
                // With no data, neither the tabs nor the list get an adapter and the screen stays
                // empty.
                if (voiceList == null || voiceList.isEmpty()) {
                    return;
                }
                voiceAllBeans = voiceList;

                getTableData(voiceAllBeans);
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
     * Category names are collected in response order, so tab positions line up with voiceAllBeans
     * indexes.
     */
    private void getTableData(List<ExpAllBean> alllist) {
        tableData = new ArrayList<String>();
        for (int i = 0; i < alllist.size(); i++) {
            tableData.add(alllist.get(i).getType_name());
        }
        initVoice();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the player here stops audio when the screen loses focus. voice_url is kept, so
        // tapping the same row rebuilds the player from scratch.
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
        // The reset runs again in case the player still exists at this point.
        destroyMedia();

    }

    /**
     * A prepared player is stopped before release. Clearing the field makes play() build a new player on the next
     * tap.
     */
    private void destroyMedia() {
        if (mediaPlayer != null) {
            if (isPrepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            isPrepared = false;
        }
    }

}
