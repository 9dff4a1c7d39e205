/*
 * Shows one dubber's details, lets the user audition sample clips and emotion variants, toggles a
 * favourite, and returns the chosen voice settings to the multi-person dubbing screen. onCreate
 * reads the VoiceBean, the DuoTxtBean to fill and an emotion count from the intent, builds the
 * views, then requests the emotion list, whose first entry is selected and played. Sample rows and
 * emotion cells share one MediaPlayer: playSound keys on voice_url and play keys on qingxu_uuid,
 * and both start paths clear both keys. Choosing a voice copies pitch, speed and volume into the
 * DuoTxtBean, returns it with result code 103, and closes this screen and DuoVoiceActivity. The
 * favourite toggle flips the UI first, posts the change, then re-reads the saved state.
 */
package com.draravex.peiyinwang.activityduo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.VoiceDetailsActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.QingxuAdapter;
import com.draravex.peiyinwang.adapter.VoiceDetailsAdapter;
import com.draravex.peiyinwang.bean.DuoTxtBean;
import com.draravex.peiyinwang.bean.QingXuBean;
import com.draravex.peiyinwang.bean.ShiTingBean;
import com.draravex.peiyinwang.bean.VoiceBean;
import com.draravex.peiyinwang.utils.baseutil.AppManager;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.view.MyGridView;
import com.draravex.peiyinwang.view.MyListView;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuoVoiceDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivSave;
    private TextView tvSave, tvWenAn;
    private VoiceDetailsAdapter peiYinAdapter;
    private VoiceBean voiceBean;
    private DuoTxtBean txtBean;
    MediaPlayer mediaPlayer;
    private List<ShiTingBean> mData;
    /**
     * Set only in onPrepared, so until a clip is ready a second tap on the same row counts as a
     * different url and rebuilds the player.
     */
    private String voice_url = ""; //正在播放的url，为避免反复播放初始化MediaPlayer对象
    /**
     * Emotion counterpart of voice_url: holds the uuid of the emotion whose clip reached the
     * prepared state, and is emptied by both start methods.
     */
    private String qingxu_uuid = "";
    DialogSwitchLoading loading;
    /**
     * Flipped on tap before any request, then overwritten by the answer in getIsSave or flipped
     * back in saveVoice's onError.
     */
    private boolean isSave;
    private MyGridView mQingxuView;
    List<QingXuBean> mQingxuDatas; //返回的情绪列表
    /**
     * Read from the intent; decides whether the emotion grid and line are shown and whether "use
     * voice" takes settings from xuBean or from the first sample.
     */
    int qingxuCount;
    private Activity activity;
    /**
     * Null until the emotion list arrives, then the first entry, then whichever cell was last
     * tapped.
     */
    QingXuBean xuBean;
    View view; //横线，随情绪列表一起显示或隐藏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duovoice_details);
        activity = this;
        ImmersionBar.with(DuoVoiceDetailsActivity.this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        ToastHelper.showCenterToast("点击表情，可切换情绪哦");
        voiceBean = (VoiceBean) getIntent().getSerializableExtra("voice_model");
        txtBean = (DuoTxtBean) getIntent().getSerializableExtra("set_model");
        qingxuCount = getIntent().getIntExtra("qingxu_count", 0);
        initView();
        // The emotion request needs the dubber uuid; without a VoiceBean or uuid the grid gets no
        // adapter and xuBean stays null.
        if (voiceBean != null && !TextUtils.isEmpty(voiceBean.getUuid())) {
            getQingxu(voiceBean.getUuid());
        }

    }

    private void initView() {
        RelativeLayout backLay = this.findViewById(R.id.back_lay);
        MyListView mListView = this.findViewById(R.id.qinxu_voice_view);
        mQingxuView = this.findViewById(R.id.qingxu_grid_view);
        TextView voiceTv = this.findViewById(R.id.use_voice_tv);
        tvWenAn = this.findViewById(R.id.show_wenan_tv);
        TextView mName = this.findViewById(R.id.qinxu_sync_personname_tv);
        TextView mPinJie = this.findViewById(R.id.qinxu_sync_desc_tv);
        tvSave = this.findViewById(R.id.qinxu_details_save_tv);
        ivSave = this.findViewById(R.id.qinxu_details_save_iv);
        ImageView mImgVoice = this.findViewById(R.id.iv_qinxu_voice_image);
        view = this.findViewById(R.id.view_hengxian);

        backLay.setOnClickListener(this);
        voiceTv.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        // Everything below depends on voiceBean; when it is null only the click listeners are set
        // and the grid keeps the visibility the layout gives it.
        if (voiceBean != null) {
            mData = voiceBean.getShiting_list();
            ImageUtil.loadImg(activity, voiceBean.getImg_dubber(), mImgVoice);
            mName.setText(voiceBean.getName_dubber());
            mPinJie.setText(voiceBean.getDesc_dubber());
            // Only the value 1 renders the favourited style; any other value renders the plain
            // style.
            if (voiceBean.getIs_shoucang() == 1) {
                ivSave.setImageResource(R.mipmap.ic_save_select);
                tvSave.setText("已收藏");
                tvSave.setTextColor(Color.parseColor("#ffffff"));
                tvSave.setBackgroundResource(R.drawable.lay_blue30_bj);
                isSave = true;
            } else {
                ivSave.setImageResource(R.mipmap.ic_saved_normal);
                isSave = false;
                tvSave.setTextColor(Color.parseColor("#333333"));
                tvSave.setText("收藏");
                tvSave.setBackgroundResource(R.drawable.lay_black30_strock);
            }

            // The adapter and its callbacks are installed only when there are samples, so
            // peiYinAdapter stays null for an empty or missing list.
            if (mData != null && !mData.isEmpty()) {

                peiYinAdapter = new VoiceDetailsAdapter(activity, mData);
                mListView.setAdapter(peiYinAdapter);
                peiYinAdapter.setClick(new VoiceDetailsAdapter.onClick() {
                    @Override
                    public void playVoice(int posi) {
                        // Playback requires a cached user id; without one the user is sent to
                        // phone login and nothing plays.
                        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                            Intent intent = new Intent(activity, LoginPhoneActivity.class);
                            startActivity(intent);
                        } else {

                            playSound(mData.get(posi).getUrl_listen(), posi);
                        }
                    }

                    @Override
                    public void useVoice(int posi) {
                        // The row's own pitch, speed and volume are used here, while a selected
                        // emotion still supplies the name and description.
                        txtBean.setPitch_rate(mData.get(posi).getPitch_rate());
                        txtBean.setSpeech_rate(mData.get(posi).getSpeech_rate());
                        txtBean.setVolume(mData.get(posi).getVolume());
                        txtBean.setId_peiyin_yuan(voiceBean.getUuid()); //添加关联的pyyid
                        if (xuBean != null) {
                            txtBean.setQingxu_name(xuBean.getQingxu_name());
                            txtBean.setQingxu_desc(xuBean.getQingxu_desc());
                        }
                        Intent intent = new Intent(activity, DuorenMainActivity.class);
                        intent.putExtra("voice_chose", txtBean);
                        // The caller receives result 103 with the filled DuoTxtBean under
                        // "voice_chose"; DuoVoiceActivity is finished too, so closing this screen
                        // goes straight back past the voice list.
                        setResult(103, intent);
                        AppManager.get().finishAppoint(DuoVoiceActivity.class);
                        finish();
                    }
                });
            }
            // Only visibility depends on the count; the emotion request in onCreate still runs
            // when it is 0.
            if (qingxuCount == 0) {
                view.setVisibility(View.GONE);
                mQingxuView.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                mQingxuView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.qinxu_details_save_tv://增加或减少收藏
            case R.id.qinxu_details_save_iv:
                // Same login gate as playback: no cached user id means no toggle and no request.
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                    Intent intent = new Intent(activity, LoginPhoneActivity.class);
                    startActivity(intent);
                    return;
                }
                //收藏或者取消收藏
                isSave = !isSave;
                // The UI changes before the request so the tap shows at once; saveVoice's onError
                // reverts it if the call fails.
                VoiceDetailsActivity.showSaveState(tvSave, ivSave, isSave);

                saveVoice(voiceBean.getUuid());
                break;
            case R.id.use_voice_tv: //把选中的配音参数回传给多人配音界面
                // With emotions shown, settings come from the selected emotion; if the list has
                // not loaded, xuBean is null and txtBean is returned with the values it already
                // held.
                if (qingxuCount > 0) {
                    if (xuBean != null) {
                        txtBean.setPitch_rate(xuBean.getPitch_rate());
                        txtBean.setSpeech_rate(xuBean.getSpeech_rate());
                        txtBean.setVolume(xuBean.getVolume());
                        txtBean.setQingxu_name(xuBean.getQingxu_name());
                        txtBean.setQingxu_desc(xuBean.getQingxu_desc());
                    }
                } else {
                    // Without emotions the first sample supplies the settings; an empty or missing
                    // sample list leaves txtBean unchanged.
                    if (mData != null && !mData.isEmpty()) {
                        txtBean.setPitch_rate(mData.get(0).getPitch_rate());
                        txtBean.setSpeech_rate(mData.get(0).getSpeech_rate());
                        txtBean.setVolume(mData.get(0).getVolume());
                    }
                }
                Intent intent = new Intent(activity, DuorenMainActivity.class);
                intent.putExtra("voice_chose", txtBean);
                setResult(103, intent);
                AppManager.get().finishAppoint(DuoVoiceActivity.class);
                finish();
                break;
        }
    }

    /**
     * Example: tapping row 2 with url A while idle finds voice_url "" unequal to A, builds a
     * player and prepares A; once prepared voice_url becomes A, so the next tap pauses (state 2)
     * and the one after resumes (state 1).
     */
    private void playSound(String url, int position) {

        if (voice_url.equals(url)) { //同一个url，暂停或继续播放，避免重复初始化对象

            // A matching url with no player present falls back to a full rebuild and prepare.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                setPlayPath(url, position);
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    peiYinAdapter.setVoicePlay(position, 2);
                } else {
                    mediaPlayer.start();
                    peiYinAdapter.setVoicePlay(position, 1);
                }
                peiYinAdapter.notifyDataSetChanged();
            }
        } else { //url值不相等，重新初始化对象播放audio文件

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // A new url needs a fresh player, since setDataSource works only on an idle
                // MediaPlayer; releasing the old one also ends its audio.
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            setPlayPath(url, position);
        }

    }

    private void setPlayPath(final String url, final int positon) {
        // The row is marked playing before prepareAsync(). Playback starts once the source is
        // ready.
        peiYinAdapter.setVoicePlay(positon, 1);
        peiYinAdapter.notifyDataSetChanged();
        // Both keys are cleared so that no tap or emotion selection counts as the same clip until
        // onPrepared fires again.
        voice_url = "";
        qingxu_uuid = "";
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (!TextUtils.isEmpty(url)) {
                        voice_url = url;
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // On a bad source the row marker is reset with the same call used on completion, so no
            // row stays marked as playing.
            peiYinAdapter.setVoicePlay(99999, 0);
            peiYinAdapter.notifyDataSetChanged();
        }
        // When a clip ends, the adapter marker is reset so the list no longer shows any row as
        // playing.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                peiYinAdapter.setVoicePlay(99999, 0);
                peiYinAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts the user id, dubber uuid and app version string while a loading dialog is shown; the
     * loading field is shared with getIsSave, whose callbacks close the dialog after a status
     * reply.
     */
    private void saveVoice(final String voiceid) {
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", voiceid);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers singleton before every request in
        // this class.
        manager.setHEADER_URL("https://api.voice.example/peiyin_qn/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().saveVoiceData(map), new RxObserverListener<String>() {
            @Override
            public void onStatus(ErrorBean errorBean) {
                // The reply comes through onStatus: an empty message is shown as "成功", and the
                // stored state is then re-read through getIsSave instead of keeping the local
                // flip.
                String msg = TextUtils.isEmpty(errorBean.getMessage()) ? "成功" : errorBean.getMessage();

                getIsSave(voiceid);
                ToastHelper.showCenterToast(msg);
            }

            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure this closes the dialog and restores the previous saved state. On a
                // status reply the dialog stays up until getIsSave's callbacks dismiss it.
                loading.dismiss();
                isSave = !isSave;
                VoiceDetailsActivity.showSaveState(tvSave, ivSave, isSave);
            }
        }));
    }

    /**
     * Queries the stored favourite state for the same user, dubber and version, and makes isSave
     * and the buttons match it.
     */
    private void getIsSave(final String voiceId) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", voiceId);
        map.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://api.voice.example/peiyin_qn/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().isSave(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {

                    // "0" means not favourited and any other non-empty reply means favourited; an
                    // empty reply is also treated as not favourited.
                    if ("0".equals(response)) {
                        isSave = false;
                        VoiceDetailsActivity.showSaveState(tvSave, ivSave, false);
                    } else {
                        isSave = true;
                        VoiceDetailsActivity.showSaveState(tvSave, ivSave, true);
                    }
                } else {
                    isSave = false;
                    VoiceDetailsActivity.showSaveState(tvSave, ivSave, false);
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                loading.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading.dismiss();
                // On failure the screen shows not favourited, not the state from before the tap.
                isSave = false;
                VoiceDetailsActivity.showSaveState(tvSave, ivSave, false);
            }
        }));
    }


    /**
     * 获取配音员情绪
     *
     * @param id_peiyinyuan
     */
    private void getQingxu(String id_peiyinyuan) {
        // Only a non-empty list is used; an empty list or a failed request leaves the grid without
        // an adapter and xuBean null.
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", id_peiyinyuan);
        map.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://api.voice.example/peiyin_qn/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().getQingXu(map), new RxObserverListener<List<QingXuBean>>() {

            @Override
            public void onStatus(ErrorBean errorBean) {

            }

            @Override
            public void onSuccess(List<QingXuBean> response) {
                if (response != null && !response.isEmpty()) {
                    mQingxuDatas = response;
                    setGridData();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    /**
     * Entry 0 is selected, stored in xuBean and played as soon as the list arrives, with its
     * script text shown in tvWenAn.
     */
    private void setGridData() {
        QingxuAdapter adapter = new QingxuAdapter(activity, mQingxuDatas);
        mQingxuView.setAdapter(adapter);
        adapter.setSelect(0);
        adapter.notifyDataSetChanged();
        xuBean = mQingxuDatas.get(0);
        // play ignores an empty url without a message, whereas a tapped cell with no url shows a
        // toast.
        play(xuBean.getUrl_listen(),xuBean.getUuid());
        tvWenAn.setText(mQingxuDatas.get(0).getDubber_listen());
        mQingxuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell becomes xuBean even when it has no url, so "use voice" still
                // takes its settings though nothing plays.
                adapter.setSelect(position);
                adapter.notifyDataSetChanged();
                xuBean = mQingxuDatas.get(position);
                if (xuBean != null) {
                    if (!TextUtils.isEmpty(xuBean.getUrl_listen())) {
                        tvWenAn.setText(xuBean.getDubber_listen());
                        // Tapping the cell whose clip is already prepared passes the same uuid, so
                        // play pauses or resumes instead of reloading.
                        play(xuBean.getUrl_listen(), xuBean.getUuid());
                    } else {
                        ToastHelper.showToast("音频链接数据为空");
                    }
                }
            }
        });
    }

    /**
     * Works like playSound but keys on the emotion uuid and does not touch the sample list's
     * adapter. Example: once emotion X is prepared qingxu_uuid is X, so tapping X pauses it;
     * tapping Y releases the player and prepares Y.
     */
    private void play(String voiceUrl, String voiceId) {
        if (!TextUtils.isEmpty(voiceUrl)) {
            if (qingxu_uuid.equals(voiceId)) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    startPlayQingx(voiceUrl, voiceId);
                } else {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                }
            } else {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    // Release and rebuild before a different clip, because setDataSource needs an
                    // idle player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
                startPlayQingx(voiceUrl, voiceId);
            }

        }
    }

    private void startPlayQingx(final String url, final String voiceId) {
        // Clearing voice_url here means the next sample tap never matches and always rebuilds the
        // player, even for the clip played before.
        voice_url = "";
        qingxu_uuid = "";
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync() loads the source without blocking the calling thread. Playback starts
            // once it is ready.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (!TextUtils.isEmpty(voiceId)) {
                        qingxu_uuid = voiceId;
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On a bad source qingxu_uuid stays empty, so the next selection rebuilds the player.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player is stopped and released when the screen is destroyed, so audio does
        // not continue after it closes.
        destroyMedia();
        setContentView(R.layout.view_null);
    }


    /**
     * stop then release frees the native player; nulling the field lets later null checks see that
     * no player exists.
     */
    private void destroyMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
