/*
 * Lets the user pick a voice for one line of a multi-person script and preview it. The voice list
 * is fetched once, shown through DuoVoiceAdapter, and each row action copies the chosen voice into
 * the DuoTxtBean received as "data_chose". That bean is then returned to the caller with result
 * code 102, or passed to DuoVoiceDetailsReActivity through DuoRenReEditActivity.is with request
 * code 112. All previews share one MediaPlayer, and voice_first decides whether a tap toggles or
 * reloads. Favourite taps update the row at once and are rolled back if the request fails.
 */
package com.draravex.peiyinwang.activityduo;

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
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.DuoVoiceAdapter;
import com.draravex.peiyinwang.bean.DuoTxtBean;
import com.draravex.peiyinwang.bean.ShiTingBean;
import com.draravex.peiyinwang.bean.VoiceBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuoVoiceReActivity extends BaseActivity {

    /**
     * Voices from the last non-empty server response, null until one arrives; the row positions
     * passed to every adapter callback index into this list.
     */
    private List<VoiceBean> voiceData;
    private Activity activity;
    private DuoVoiceAdapter voiceAdapter;
    /**
     * Voice picked by the last emotion, use or details action; its fields are copied into
     * duoTxtBean before that bean is sent on.
     */
    private VoiceBean resultBean;
    private RecyclerView mRecView;
    /**
     * Loading dialog of the current favourite request; saveVoice creates a new one on each call
     * and its callbacks dismiss it.
     */
    DialogSwitchLoading loadingsave;
    /**
     * The single player for previews; null before the first play and again after destroyMedia, and
     * play creates a fresh one whenever it is null or another URL is requested.
     */
    private MediaPlayer mediaPlayer;
    private String voice_url = "";
    /**
     * Empty until a preparation completes; play compares the tapped URL with it to choose between
     * pausing or resuming and loading anew.
     */
    private String voice_first = "";
    /**
     * Script line received under "data_chose"; every selection path overwrites its voice fields in
     * place before sending it on.
     */
    private DuoTxtBean duoTxtBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duo_voicere);
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        duoTxtBean = (DuoTxtBean) getIntent().getSerializableExtra("data_chose");
        initView();
    }


    private void initView() {
        RelativeLayout rlBack;
        rlBack = findViewById(R.id.back_lay);
        mRecView = findViewById(R.id.duoren_choose_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecView.setLayoutManager(layoutManager);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list gets its layout manager before the request starts; the adapter itself is
        // attached only when data arrives.
        getPeiYinData();
    }


    private void getPeiYinData() {
        // The dialog is closed only by onStatus or onError; onSuccess does not dismiss it.
        final DialogSwitchLoading loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("id_user", SharePManager.getCachedUserid());
        stringMap.put("id_peiyinyuan_type", "010");
        stringMap.put("versions", getString(R.string.update_version));
        LogUtil.log(stringMap.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        // Sets the base URL on the shared instance returned by getInstance, before the request
        // service is taken from it.
        retrofitManager.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().getVoiceData(stringMap),
                new RxObserverListener<List<VoiceBean>>() {
                    @Override
                    public void onSuccess(List<VoiceBean> result) {
                        // A null or empty result leaves voiceData and the list unchanged, with no
                        // adapter attached.
                        if (result != null && !result.isEmpty()) {
                            voiceData = result;
                            setVoiceData();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorEntity) {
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
     * Builds a new adapter over voiceData and wires the four row actions; runs after each
     * non-empty load.
     */
    private void setVoiceData() {
        voiceAdapter = new DuoVoiceAdapter(activity, voiceData);
        mRecView.setAdapter(voiceAdapter);
        voiceAdapter.setOnItemClick(new DuoVoiceAdapter.OnItemClick() {
            @Override
            public void onPlayClick(int pos) {
                // Previewing needs a cached user id; without one the login screen opens and the
                // tap does nothing else.
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                    //未登录
                    Intent mIntent = new Intent(activity, LoginPhoneActivity.class);
                    startActivity(mIntent);
                } else {
                    //登录了
                    if (voiceData.get(pos).getQingxu_count() > 0) {
                        //进入设置情绪界面。
                        resultBean = voiceData.get(pos);
                        // A voice with at least one emotion is not previewed here; the script line
                        // takes its fields and the details screen opens instead.
                        duoTxtBean.setId_peiyin_yuan(resultBean.getUuid());
                        duoTxtBean.setQingxu_count(resultBean.getQingxu_count());
                        duoTxtBean.setImg_dubber(resultBean.getImg_dubber());
                        duoTxtBean.setName_dubber(resultBean.getName_dubber());
                        duoTxtBean.setDesc_dubber(resultBean.getDesc_dubber());
                        duoTxtBean.setWords_up(resultBean.getWords_up());
                        Intent intent = new Intent(activity, DuoVoiceDetailsReActivity.class);
                        intent.putExtra("set_model", duoTxtBean);
                        intent.putExtra("voice_model", resultBean);
                        intent.putExtra("qingxu_count", resultBean.getQingxu_count());//情绪数量
                        // The details screen is started from DuoRenReEditActivity.is so its
                        // request 112 result reaches that activity; when the reference is null
                        // this screen just closes.
                        if (DuoRenReEditActivity.is == null) {
                            finish();
                            return;
                        }
                        DuoRenReEditActivity.is.startActivityForResult(intent, 112);
                        // This screen closes right after, so the details screen returns to
                        // DuoRenReEditActivity rather than here.
                        finish();
                    } else {

                        //直接播放音频
                        if (voiceData.get(pos) != null && !voiceData.isEmpty()) {
                            // Only the first clip of shiting_list is previewed; a null or empty
                            // list makes the tap do nothing, and an empty first URL shows a toast.
                            if (voiceData.get(pos).getShiting_list() != null && !voiceData.get(pos).getShiting_list().isEmpty()) {
                                if (!TextUtils.isEmpty(voiceData.get(pos).getShiting_list().get(0).getUrl_listen())) {
                                    voice_url = voiceData.get(pos).getShiting_list().get(0).getUrl_listen();
                                    play(voice_url, pos);
                                } else {
                                    ToastHelper.showToast("音频链接数据为空");
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onSaveClick(int pos) {
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                    //未登录
                    Intent mIntent = new Intent(activity, LoginPhoneActivity.class);
                    startActivity(mIntent);
                } else {
                    // The favourite flag is flipped locally before the request; a failed request
                    // in saveVoice changes it back.
                    if (voiceData.get(pos).getIs_shoucang() == 1) {
                        //取消收藏
                        voiceData.get(pos).setIs_shoucang(0);
                        voiceAdapter.notifyDataSetChanged();
                    } else {
                        //收藏
                        voiceData.get(pos).setIs_shoucang(1);
                        voiceAdapter.notifyDataSetChanged();
                    }
                    // Only the uuid is passed; saveVoice finds the row again by it to know what to
                    // restore on failure.
                    saveVoice(voiceData.get(pos).getUuid());
                }
            }

            @Override
            public void onUseClick(int pos) {
                //直接选择这个数据，返回原界面
                resultBean = voiceData.get(pos);
                // Unlike preview and favourite, this action and onClickDetails run without a login
                // check.
                duoTxtBean.setId_peiyin_yuan(resultBean.getUuid());
                duoTxtBean.setQingxu_count(resultBean.getQingxu_count());
                duoTxtBean.setImg_dubber(resultBean.getImg_dubber());
                duoTxtBean.setName_dubber(resultBean.getName_dubber());
                duoTxtBean.setDesc_dubber(resultBean.getDesc_dubber());
                duoTxtBean.setWords_up(resultBean.getWords_up());
                Intent intent = new Intent(activity, DuoRenReEditActivity.class);
                intent.putExtra("voice_model", duoTxtBean);
                // The filled script line goes back to the caller under "voice_model" with result
                // code 102, then this screen closes.
                setResult(102, intent);
                finish();

            }

            @Override
            public void onClickDetails(int pos) {
               //详情页面
                resultBean = voiceData.get(pos);
                duoTxtBean.setId_peiyin_yuan(resultBean.getUuid());
                duoTxtBean.setQingxu_count(resultBean.getQingxu_count());
                duoTxtBean.setImg_dubber(resultBean.getImg_dubber());
                duoTxtBean.setName_dubber(resultBean.getName_dubber());
                duoTxtBean.setDesc_dubber(resultBean.getDesc_dubber());
                duoTxtBean.setWords_up(resultBean.getWords_up());
                Intent intent = new Intent(activity, DuoVoiceDetailsReActivity.class);
                intent.putExtra("set_model", duoTxtBean);
                intent.putExtra("voice_model", resultBean);
                intent.putExtra("qingxu_count", resultBean.getQingxu_count());//情绪数量
                // Same launch as the emotion path in onPlayClick, except this screen stays open
                // once the details screen has started.
                if (DuoRenReEditActivity.is == null) {
                    finish();
                    return;
                }
                DuoRenReEditActivity.is.startActivityForResult(intent, 112);
            }
        });

    }



    private void saveVoice(String id_peiyinyuan) {
        loadingsave = new DialogSwitchLoading(activity);
        loadingsave.showLoading();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("id_user", SharePManager.getCachedUserid());
        stringMap.put("id_peiyinyuan", id_peiyinyuan);
        stringMap.put("versions", getString(R.string.update_version));
        LogUtil.log(stringMap.toString());
        final VoiceBean savedBean = findVoice(id_peiyinyuan);
        // The flag was already flipped by onSaveClick to 0 or 1, so the value before the tap is
        // its inverse: now 0 gives 1, now 1 gives 0. With no matching row this is 0, and
        // restoreShoucang does nothing because the bean is null.
        final int shoucangBefore = savedBean == null ? 0 : (savedBean.getIs_shoucang() == 1 ? 0 : 1);
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        retrofitManager.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().saveVoiceData(stringMap),
                new RxObserverListener<String>() {
                    // Left empty; the outcome is read from the status code in onStatus.
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onStatus(ErrorBean errorEntity) {


                        // Status "1001" counts as success and keeps the new flag; any other status
                        // restores the old flag and shows the server message, or a default text
                        // when it is empty.
                        if ("1001".equals(errorEntity.getStatus())) {
                            ToastHelper.showCenterToast(TextUtils.isEmpty(errorEntity.getMessage()) ? "操作成功" : errorEntity.getMessage());
                            loadingsave.dismiss();
                        } else {
                            loadingsave.dismiss();
                            restoreShoucang(savedBean, shoucangBefore);
                            ToastHelper.showCenterToast(TextUtils.isEmpty(errorEntity.getMessage()) ? "收藏失败" : errorEntity.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        loadingsave.dismiss();
                        // A failed request restores the old flag; no toast is shown here.
                        restoreShoucang(savedBean, shoucangBefore);
                    }
                }));
    }

    /**
     * Linear search by uuid that skips null entries; returns the first match, or null when the
     * list is null or nothing matches.
     */
    private VoiceBean findVoice(String id_peiyinyuan) {
        if (voiceData != null) {
            for (VoiceBean bean : voiceData) {
                if (bean != null && TextUtils.equals(bean.getUuid(), id_peiyinyuan)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing when the bean was not found or the adapter was never built.
     */
    private void restoreShoucang(VoiceBean bean, int value) {
        if (bean != null && voiceAdapter != null) {
            bean.setIs_shoucang(value);
            voiceAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Example: once row A's clip has finished preparing, voice_first equals its URL, so tapping A
     * pauses it (state 2) or resumes it (state 1). Tapping row B, or tapping A while it is still
     * preparing and voice_first is empty, releases the player and loads the tapped URL.
     */
    private void play(String url_listen, int pos) {

        if (TextUtils.isEmpty(url_listen)) {
            ToastHelper.showToast("音频链接数据为空");
        } else {
            if (voice_first.equals(url_listen)) {
                // onPause released the player but kept voice_first, so the same clip is loaded
                // again from the start.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    setPlayPath(url_listen, pos);
                } else {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        voiceAdapter.setVoicePlay(pos, 2);
                    } else {
                        mediaPlayer.start();
                        voiceAdapter.setVoicePlay(pos, 1);
                    }
                    voiceAdapter.notifyDataSetChanged();
                }//继续播放或者暂停播放
            } else {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    // A fresh player is needed because setDataSource is only accepted by a player
                    // in its initial state.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }//重新播放
                setPlayPath(url_listen, pos);
            }
        }

    }

    /**
     * Marks the row as playing before loading. The stream is prepared asynchronously and started
     * once ready. voice_first is cleared while loading and set only when preparation succeeds; on a
     * load error the rows are reset.
     */
    private void setPlayPath(String url_listen, int pos) {

        voiceAdapter.setVoicePlay(pos, 1);
        voiceAdapter.notifyDataSetChanged();
        try {
            voice_first = "";
            mediaPlayer.setDataSource(url_listen);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (!TextUtils.isEmpty(url_listen)) {
                        voice_first = url_listen;
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Rows are reset with the same call used in onPause and onDestroy; returning
                    // true marks the error as handled, so the completion listener is not also
                    // called.
                    voiceAdapter.setVoicePlay(99999, 0);
                    voiceAdapter.notifyDataSetChanged();
                    ToastHelper.showToast("音频加载失败");
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            voiceAdapter.setVoicePlay(99999, 0);
            voiceAdapter.notifyDataSetChanged();
            ToastHelper.showToast("音频加载失败");
        }
        // Registered after the try block, so it is set even when loading threw; when playback ends
        // the rows are reset the same way as on error.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                voiceAdapter.setVoicePlay(99999, 0);
                voiceAdapter.notifyDataSetChanged();
            }
        });
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops and releases the preview so it does not keep playing; play
        // handles the kept voice_first by reloading.
        destroyMedia();
        if (voiceAdapter != null) {
            voiceAdapter.setVoicePlay(99999, 0);
            voiceAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Stops before releasing; nulling the field is what lets play create a new player on the next
     * tap.
     */
    private void destroyMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voiceAdapter != null) {
            voiceAdapter.setVoicePlay(99999, 0);
            voiceAdapter.notifyDataSetChanged();
        }
        // onPause normally released the player already, in which case this call does nothing.
        destroyMedia();
        setContentView(R.layout.view_null);

    }

}
