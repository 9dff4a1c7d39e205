/*
 * Fetches a list of VoiceBean entries from a network service and shows them in a vertical
 * RecyclerView through DuoVoiceAdapter. Each row offers four actions: toggle a favourite flag on
 * the server, pick the entry and return it as this screen's result, open a details screen, or play
 * the entry's first preview clip. The fetched list, the adapter and the DuoTxtBean passed in by
 * the caller are shared by all row callbacks. Row callbacks exist only after a successful
 * non-empty fetch installs the adapter. One MediaPlayer at a time is kept, with voice_first
 * tracking which URL it holds, and it is released when the screen pauses or is destroyed.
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

/**
 * 选择配音员界面
 */
public class DuoVoiceActivity extends BaseActivity {

    private Activity activity;
    DialogSwitchLoading loadingsave;
    private RecyclerView mRecView;
    /**
     * Set only from a non-empty fetch result. Row callbacks index into it by adapter position, and
     * revertShoucang searches it by uuid.
     */
    private List<VoiceBean> voiceData;
    private DuoVoiceAdapter voiceAdapter;

    /**
     * Last URL handed to play from a row tap. play itself works from its url argument and
     * voice_first.
     */
    private String voice_url = "";
    private String voice_first = "";
    private MediaPlayer mediaPlayer;
    private VoiceBean resultBean;
    /**
     * Read from the "data_chose" extra. The use, play and details callbacks overwrite its voice
     * fields with the chosen VoiceBean before sending it on.
     */
    private DuoTxtBean duoTxtBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duo_voice);
        activity = this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();

        duoTxtBean = (DuoTxtBean)getIntent().getSerializableExtra("data_chose");
        initView();
    }

    private void initView() {
        RelativeLayout backLay = (RelativeLayout) findViewById(R.id.back_lay);

        mRecView = (RecyclerView) findViewById(R.id.duoren_choose_view);
        LinearLayoutManager layService = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        mRecView.setLayoutManager(layService);

        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        //获取配音员列表
        getPeiYinData();

    }

    private void getPeiYinData() {
        // Only onStatus and onError dismiss this dialog.
        final DialogSwitchLoading loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> params = new HashMap<>();

        String userId = SharePManager.getCachedUserid();
        params.put("id_user", userId);
        params.put("id_peiyinyuan_type", "010");

        params.put("versions", getString(R.string.update_version));

        LogUtil.log(params.toString());

        RxManager rxManager=new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().getVoiceData(params), new RxObserverListener<List<VoiceBean>>() {
            @Override
            public void onSuccess(List<VoiceBean> o) {
                // A null or empty list leaves voiceData and voiceAdapter unset, so no rows and no
                // click callbacks are installed. The onPause and onDestroy null checks cover this
                // case.
                if (o!=null && !o.isEmpty()){
                    voiceData=o;
                    setVoiceData();
                }
            }

            @Override
            public void onStatus(com.draravex.peiyinwang.utils.network.ErrorBean errorBean) {
                // The ErrorBean status is not checked here. Any status callback only closes the
                // dialog and leaves the list empty.
                if (loading!=null) loading.dismiss();

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (loading!=null) loading.dismiss();

            }
        }));

    }


    /**
     * Builds a new adapter from voiceData and attaches the row callbacks. All callbacks read
     * voiceData.get(pos), so positions must match the list given to the adapter.
     */
    private void setVoiceData() {
        voiceAdapter = new DuoVoiceAdapter(activity, voiceData);
        mRecView.setAdapter(voiceAdapter);

        voiceAdapter.setOnItemClick(new DuoVoiceAdapter.OnItemClick() {
            @Override
            public void onSaveClick(int pos) {
                // With no cached user id, the tap opens the login screen and leaves the favourite
                // flag untouched.
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())){
                    Intent intent = new Intent(activity, LoginPhoneActivity.class);
                    DuoVoiceActivity.this.startActivity(intent);
                }else {
                    // The favourite flag is flipped locally before the request is sent, so the
                    // list shows the new state at once. A failed request flips the flag back.
                    if (voiceData.get(pos).getIs_shoucang() == 1){
                        voiceData.get(pos).setIs_shoucang(0);
                        voiceAdapter.notifyDataSetChanged();
                    }else {
                        voiceData.get(pos).setIs_shoucang(1);
                        voiceAdapter.notifyDataSetChanged();
                    }
                    // Only the uuid is passed on, so a later revert has to find the row again by
                    // id rather than by position.
                    saveVoice(voiceData.get(pos).getUuid());
                }

            }

            @Override
            public void onUseClick(int pos) {
                // The six fields copied here are the same set that the play and details paths
                // copy.
                resultBean = voiceData.get(pos);
                duoTxtBean.setId_peiyin_yuan(resultBean.getUuid());
                duoTxtBean.setQingxu_count(resultBean.getQingxu_count());
                duoTxtBean.setImg_dubber(resultBean.getImg_dubber());
                duoTxtBean.setName_dubber(resultBean.getName_dubber());
                duoTxtBean.setDesc_dubber(resultBean.getDesc_dubber());
                duoTxtBean.setWords_up(resultBean.getWords_up());

                Intent intent = new Intent(activity, DuorenMainActivity.class);
                intent.putExtra("voice_model",duoTxtBean);
                // setResult hands this Intent back to whichever activity started this screen for a
                // result, with code 102. The class named in the Intent does not route it.
                setResult(102,intent);
                finish();
            }

            @Override
            public void onPlayClick(int pos) {
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())){
                    Intent intent = new Intent(activity, LoginPhoneActivity.class);
                    DuoVoiceActivity.this.startActivity(intent);
                }else {
                    // Example: a row with qingxu_count 3 opens the details screen, while a row
                    // with qingxu_count 0 plays its first shiting_list clip in place.
                    if (voiceData.get(pos).getQingxu_count() > 0 ){//有多重情绪的进入详情页面选择试听
                        resultBean = voiceData.get(pos);
                        resultBean = voiceData.get(pos);
                        duoTxtBean.setId_peiyin_yuan(resultBean.getUuid());
                        duoTxtBean.setQingxu_count(resultBean.getQingxu_count());
                        duoTxtBean.setImg_dubber(resultBean.getImg_dubber());
                        duoTxtBean.setName_dubber(resultBean.getName_dubber());
                        duoTxtBean.setDesc_dubber(resultBean.getDesc_dubber());
                        duoTxtBean.setWords_up(resultBean.getWords_up());

                        Intent intent = new Intent(activity, DuoVoiceDetailsActivity.class);
                        intent.putExtra("set_model",duoTxtBean);
                        intent.putExtra("voice_model",resultBean);
                        intent.putExtra("qingxu_count",resultBean.getQingxu_count());
                        // Started with request code 112 through DuorenMainActivity.is, not through
                        // this activity's own startActivityForResult. If that screen is gone, this
                        // picker has no one to return to and closes.
                        if (DuorenMainActivity.is == null) {
                            finish();
                            return;
                        }
                        DuorenMainActivity.is.startActivityForResult(intent,112);

                    }else {//没有多重情绪的，进去播放
                        // Playback needs a non-null row with at least one preview entry. Otherwise
                        // the tap does nothing and shows no message.
                        if (voiceData.get(pos) != null && !voiceData.isEmpty() && voiceData.get(pos).getShiting_list() != null && !voiceData.get(pos).getShiting_list().isEmpty()){
                            String url =  voiceData.get(pos).getShiting_list().get(0).getUrl_listen();
                            if (TextUtils.isEmpty(url)){
                                ToastHelper.showToast("音频链接数据为空");
                            }else {
                                // Only index 0 of shiting_list is ever played from this list.
                                voice_url = url;
                                play(voice_url,pos);
                            }
                        }


                    }
                }

            }

            @Override
            public void onClickDetails(int pos) {
                resultBean = voiceData.get(pos);
                duoTxtBean.setId_peiyin_yuan(resultBean.getUuid());
                duoTxtBean.setQingxu_count(resultBean.getQingxu_count());
                duoTxtBean.setImg_dubber(resultBean.getImg_dubber());
                duoTxtBean.setName_dubber(resultBean.getName_dubber());
                duoTxtBean.setDesc_dubber(resultBean.getDesc_dubber());
                duoTxtBean.setWords_up(resultBean.getWords_up());

                Intent intent = new Intent(activity, DuoVoiceDetailsActivity.class);
                intent.putExtra("set_model",duoTxtBean);
                intent.putExtra("voice_model",resultBean);
                intent.putExtra("qingxu_count",resultBean.getQingxu_count());
                if (DuorenMainActivity.is == null) {
                    finish();
                    return;
                }
                DuorenMainActivity.is.startActivityForResult(intent,112);
            }
        });

    }

    /**
     * The id is captured by the callbacks below so that a failed request can undo the flip made in
     * onSaveClick.
     */
    private void saveVoice(String id) {
        loadingsave = new DialogSwitchLoading(activity);
        loadingsave.showLoading();
        final Map<String, String> params = new HashMap<>();

        String userId = SharePManager.getCachedUserid();
        params.put("id_user", userId);
        params.put("id_peiyinyuan", id);

        params.put("versions", getString(R.string.update_version));

        LogUtil.log(params.toString());

        RxManager rxManager=new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().saveVoiceData(params), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String o) {}

            @Override
            public void onStatus(com.draravex.peiyinwang.utils.network.ErrorBean errorBean) {

                String statusStr = errorBean.getStatus();
                // Only status "1001" is treated as success. For example, status "1001" with an
                // empty message shows "操作成功", while any other status reverts the flag and shows
                // the server message or "收藏失败".
                if ("1001".equals(statusStr)) {
                    String msg = TextUtils.isEmpty(errorBean.getMessage())?"操作成功":errorBean.getMessage();
                    // 收藏成功
                    ToastHelper.showCenterToast(msg);
                    loadingsave.dismiss();
                } else {
                    loadingsave.dismiss();
                    revertShoucang(id);
                    String msg = TextUtils.isEmpty(errorBean.getMessage())?"收藏失败":errorBean.getMessage();
                    ToastHelper.showCenterToast(msg);
                }

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                loadingsave.dismiss();
                // A network or parse failure reverts the flag without a toast from this method.
                revertShoucang(id);
            }
        }));


    }

    /**
     * Undoes the local flip made in onSaveClick by toggling 1 to 0 or 0 to 1 again. Every bean
     * whose uuid equals id is toggled, not only the tapped row.
     */
    private void revertShoucang(String id) {
        // The request can complete after the list or adapter is gone, or with a null id. In those
        // cases nothing is changed.
        if (voiceData == null || voiceAdapter == null || id == null) return;
        for (VoiceBean bean : voiceData) {
            if (bean != null && id.equals(bean.getUuid())) {
                bean.setIs_shoucang(bean.getIs_shoucang() == 1 ? 0 : 1);
            }
        }
        voiceAdapter.notifyDataSetChanged();
    }

    /**
     * Three cases apply. A new URL gets a fresh player and a fresh load. The same URL with no
     * player reloads from scratch. The same URL with a live player toggles pause and resume.
     */
    private void play(String url, int pos) {
        if (TextUtils.isEmpty(url)){
            ToastHelper.showToast("音频链接数据为空");
            return;
        }
        // voice_first holds the URL of the clip that last prepared and started. It is empty while
        // a clip loads or after a load error. A different URL always gets a fresh MediaPlayer,
        // because a player that already has a data source cannot take a second one without a reset.
        if (!voice_first.equals(url)) {//替换音频
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            setPlayPath(url, pos);
        }else {
            // This happens after onPause released the player while voice_first still holds the
            // last URL. Tapping that row again loads it anew.
            if (mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
                setPlayPath(url, pos);
            }else {
                // Pausing sets the row state to 2 and resuming sets it to 1. No reload happens, so
                // playback continues from where it stopped.
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();

                    voiceAdapter.setVoicePlay(pos,2);
                }else {
                    mediaPlayer.start();

                    voiceAdapter.setVoicePlay(pos,1);
                }
                voiceAdapter.notifyDataSetChanged();
            }


        }


    }

    /**
     * The row is marked as playing before loading starts. The stream is prepared asynchronously and
     * starts once ready. voice_first is cleared while loading and set only after start() returns,
     * so a tap during loading, or on a URL that failed to load, gets a new player.
     */
    private void setPlayPath(final String url, int pos) {
        // Position pos is marked with state 1 before the data source is set, so the row changes
        // even if loading later fails.
        voiceAdapter.setVoicePlay(pos,1);
        voiceAdapter.notifyDataSetChanged();
        try {
            voice_first = "";
            // Clearing voice_first first means that if setDataSource throws, the next tap on any
            // URL takes the new-player branch in play.
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Runs once preparation finishes after prepareAsync. A pause tap that arrives
                    // before this sees isPlaying false and calls start on an unprepared player,
                    // which is why voice_first stays empty until here.
                    mp.start();
                    if (!TextUtils.isEmpty(url)) {
                        voice_first = url;
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    voice_first = "";
                    // These are the same arguments that onCompletion, onPause and onDestroy pass
                    // to reset the rows.
                    voiceAdapter.setVoicePlay(99999,0);
                    voiceAdapter.notifyDataSetChanged();
                    ToastHelper.showToast("音频加载失败");
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener for this failure.
                    return true;
                }
            });
            // Returns at once. Start happens in onPrepared, and failure is reported through the
            // error listener.
            mediaPlayer.prepareAsync();


        } catch (IOException e) {

            e.printStackTrace();
            voice_first = "";
            voiceAdapter.setVoicePlay(99999,0);
            voiceAdapter.notifyDataSetChanged();
            ToastHelper.showToast("音频加载失败");
        }
        // Attached after the try block, so it is set on the same player whether or not the load
        // threw.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                voiceAdapter.setVoicePlay(99999,0);

                voiceAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen, including opening the login or details screens, stops and frees the
        // player. voice_first is kept, so returning and tapping the same row goes through the
        // null-player branch of play.
        destroyMedia();

        if (voiceAdapter != null){
            voiceAdapter.setVoicePlay(99999,0);
            voiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets mediaPlayer to null after release so that play creates a new player rather than using a
     * released one. It is safe to call twice, which happens when onPause is followed by onDestroy.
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

        // voiceAdapter is null when the fetch never succeeded, so the row reset is skipped in that
        // case.
        if (voiceAdapter != null){
            voiceAdapter.setVoicePlay(99999,0);
            voiceAdapter.notifyDataSetChanged();
        }
        destroyMedia();

        setContentView(R.layout.view_null);
    }

}
