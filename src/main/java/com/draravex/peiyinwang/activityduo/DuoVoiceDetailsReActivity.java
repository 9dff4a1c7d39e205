/*
 * Shows one dubber's profile (avatar, name, description, favourite state), a list of sample clips
 * and, when the intent's qingxu_count is above zero, a grid of emotions fetched from the server. A
 * single MediaPlayer is shared by the sample path (playSound, then setPlayPath, keyed by
 * voice_url) and the emotion path (play, then startPlayQingx, keyed by qingxu_uuid). Each path's
 * start step clears both keys, so switching between them always builds a fresh player. Choosing a
 * voice copies pitch, speech rate and volume, plus emotion name and description when an emotion is
 * selected, into the DuoTxtBean received from the caller. That bean is returned under result code
 * 103. Favouriting flips the UI first, then posts the toggle and re-reads the real state.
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

/**
 * 配音员详情
 */

public class DuoVoiceDetailsReActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout back_lay;
    private MyListView voice_listView;
    private MyGridView mQingxuView;
    private TextView use_voice_tv, show_wenan_tv, qinxu_sync_personname_tv,
            qinxu_sync_desc_tv, tvSave;
    private List<ShiTingBean> mData;
    private VoiceDetailsAdapter peiYinAdapter;
    /**
     * URL of the sample last started successfully. It stays empty until onPrepared stores it and
     * is cleared whenever either playback path loads a new source.
     */
    private String voice_url = "";

    /**
     * Player shared by samples and emotions. It is created lazily by playSound or play, replaced
     * when the source changes, and released in destroyMedia.
     */
    MediaPlayer mediaPlayer;

    private Activity activity;
    private VoiceBean voiceBean;
    private DuoTxtBean txtBean;

    DialogSwitchLoading loading;
    /**
     * Local favourite flag. It is flipped before the request is sent, flipped back if saveVoice
     * fails, and overwritten by the reply of getIsSave.
     */
    private boolean isSave;
    private ImageView ivSave;

    private View view;

    /**
     * Taken from the intent with a default of 0. It decides whether the emotion grid is shown and
     * fetched, and whether "use voice" reads the selected emotion or the first sample.
     */
    private int qingxuCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duovoice_redetails);
        activity = this;
        ImmersionBar.with(this).
                statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        ToastHelper.showCenterToast("点击表情，可切换情绪哦");

        // Both beans come from the caller as Serializable extras; txtBean is the object that gets
        // edited and returned.
        voiceBean = (VoiceBean) getIntent().getSerializableExtra("voice_model");
        txtBean = (DuoTxtBean) getIntent().getSerializableExtra("set_model");
        qingxuCount = getIntent().getIntExtra("qingxu_count", 0);
        initView();
        // Emotions are fetched only when there is a voiceBean with a non-empty uuid and the caller
        // reported at least one emotion.
        if (voiceBean != null) {
            if (!TextUtils.isEmpty(voiceBean.getUuid())) {
                if(qingxuCount>0){
                    getQingxu(voiceBean.getUuid());
                }

            }
        }
    }

    private void initView() {
        back_lay = (RelativeLayout) findViewById(R.id.back_lay);
        voice_listView = (MyListView) findViewById(R.id.qinxu_voice_view);
        mQingxuView = (MyGridView) findViewById(R.id.qingxu_grid_view);
        use_voice_tv = (TextView) findViewById(R.id.use_voice_tv);
        show_wenan_tv = (TextView) findViewById(R.id.show_wenan_tv);
        qinxu_sync_personname_tv = (TextView) findViewById(R.id.qinxu_sync_personname_tv);
        qinxu_sync_desc_tv = (TextView) findViewById(R.id.qinxu_sync_desc_tv);
        tvSave = (TextView) findViewById(R.id.qinxu_details_save_tv);
        ivSave = (ImageView) findViewById(R.id.qinxu_details_save_iv);
        ImageView ivQuestion = (ImageView) findViewById(R.id.iv_qinxu_voice_image);
        view = findViewById(R.id.view_hengxian);

        back_lay.setOnClickListener(this);
        use_voice_tv.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        ivSave.setOnClickListener(this);

        // With no voiceBean, nothing is filled in: mData stays null, the list gets no adapter and
        // the favourite controls keep their layout defaults.
        if (voiceBean != null) {
            mData = voiceBean.getShiting_list();
            ImageUtil.loadImg(activity, voiceBean.getImg_dubber(), ivQuestion);
            qinxu_sync_personname_tv.setText(voiceBean.getName_dubber());
            qinxu_sync_desc_tv.setText(voiceBean.getDesc_dubber());
            // Is_shoucang equal to 1 means favourited; any other value is shown as not favourited.
            if (voiceBean.getIs_shoucang() == 1) {
                ivSave.setImageResource(R.mipmap.ic_save_select);
                tvSave.setText("已收藏");
                tvSave.setTextColor(Color.parseColor("#ffffff"));
                tvSave.setBackgroundResource(R.drawable.lay_blue30_bj);
                isSave = true;
            } else {
                ivSave.setImageResource(R.mipmap.ic_saved_normal);
                isSave = false;
                tvSave.setText("收藏");
                tvSave.setTextColor(Color.parseColor("#333333"));
                tvSave.setBackgroundResource(R.drawable.lay_black30_strock);
            }

            // The adapter exists only when there is at least one sample, so peiYinAdapter can be
            // null. startPlayQingx checks for that.
            if (mData != null && mData.size() > 0) {
                peiYinAdapter = new VoiceDetailsAdapter(activity, mData);
                voice_listView.setAdapter(peiYinAdapter);
                peiYinAdapter.setClick(new VoiceDetailsAdapter.onClick() {

                    @Override
                    public void playVoice(final int i) {
                        // 未登录时先跳转登录
                        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                            Intent intent = new Intent(activity, LoginPhoneActivity.class);
                            startActivity(intent);
                        } else {
                            playSound(mData.get(i).getUrl_listen(), i);
                        }
                    }

                    @Override
                    public void useVoice(int i) {
                        // Takes the tapped row's voice settings. Emotion name and description are
                        // added only when xuBean has been set by the grid.
                        txtBean.setPitch_rate(mData.get(i).getPitch_rate());
                        txtBean.setSpeech_rate(mData.get(i).getSpeech_rate());
                        txtBean.setVolume(mData.get(i).getVolume());
                        if (xuBean != null) {
                            txtBean.setQingxu_name(xuBean.getQingxu_name());
                            txtBean.setQingxu_desc(xuBean.getQingxu_desc());
                        }
                        Intent intent = new Intent(activity, DuoRenReEditActivity.class);
                        intent.putExtra("voice_chose", txtBean);
                        // The intent only carries the "voice_chose" extra back to the caller under
                        // code 103; it is never started.
                        setResult(103, intent);// 103结果码
                        // Also finishes DuoVoiceReActivity through AppManager before this activity
                        // finishes.
                        AppManager.get().finishAppoint(DuoVoiceReActivity.class);
                        finish();
                    }
                });
            }

            if(qingxuCount==0){
                view.setVisibility(View.GONE);
                mQingxuView.setVisibility(View.GONE);
            }else{
                view.setVisibility(View.VISIBLE);
                mQingxuView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.use_voice_tv:
                // With emotions, the selected emotion's settings are used. If the fetch has not
                // delivered yet, xuBean is null and txtBean keeps the values it came with.
                if (qingxuCount > 0) {
                    if (xuBean != null) {
                        txtBean.setPitch_rate(xuBean.getPitch_rate());
                        txtBean.setSpeech_rate(xuBean.getSpeech_rate());
                        txtBean.setVolume(xuBean.getVolume());
                        txtBean.setQingxu_name(xuBean.getQingxu_name());
                        txtBean.setQingxu_desc(xuBean.getQingxu_desc());
                    }
                } else {
                    // Without emotions, the first sample supplies the settings; an empty list
                    // leaves txtBean unchanged.
                    if (mData != null && mData.size() > 0) {
                        txtBean.setPitch_rate(mData.get(0).getPitch_rate());
                        txtBean.setSpeech_rate(mData.get(0).getSpeech_rate());
                        txtBean.setVolume(mData.get(0).getVolume());
                    }
                }

                Intent intent = new Intent(activity, DuoRenReEditActivity.class);
                intent.putExtra("voice_chose", txtBean);
                setResult(103, intent);// 103结果码
                AppManager.get().finishAppoint(DuoVoiceReActivity.class);
                finish();
                break;
            case R.id.qinxu_details_save_tv:
            case R.id.qinxu_details_save_iv:
                // Favouriting also requires login.
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                    Intent intent1 = new Intent(activity, LoginPhoneActivity.class);
                    startActivity(intent1);
                } else {
                    // The UI is toggled optimistically before the request; saveVoice's onError
                    // undoes the toggle.
                    isSave = !isSave;
                    VoiceDetailsActivity.showSaveState(tvSave, ivSave, isSave);
                    saveVoice(voiceBean.getUuid());
                }
                break;

        }
    }

    /**
     * 播放音频
     *
     * @param voiceUrl 音频地址
     * @param i        列表位置
     */
    private void playSound(String voiceUrl, int i) {
        // Same URL as the last successful start means pause or resume. For example, tapping row 0
        // (URL A) while voice_url is empty builds a player and prepares A, and onPrepared sets
        // voice_url to A. A second tap pauses and marks the row 2, a third resumes and marks it 1.
        // A tap during preparation still sees an empty voice_url and counts as a new source.
        if (voice_url.equals(voiceUrl)) {
            // 播放同一个src
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                setPlayPath(voiceUrl, i);
            } else {// 如果播放器存在，需要判断是否正在播放
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    peiYinAdapter.setVoicePlay(i, 2);
                } else {
                    mediaPlayer.start();
                    peiYinAdapter.setVoicePlay(i, 1);
                }
                peiYinAdapter.notifyDataSetChanged();
            }
        } else {
            // 播放不同对象
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {// 如果播放器存在，需要判断是否正在播放
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            setPlayPath(voiceUrl, i);
        }
    }

    /**
     * 设置播放路径和监听
     */
    private void setPlayPath(String voiceUrl, final int i) {
        // The row is marked playing before preparing. A failed prepare clears that mark.
        peiYinAdapter.setVoicePlay(i, 1);
        peiYinAdapter.notifyDataSetChanged();
        // Both keys are cleared so neither path treats its old source as loaded in this new
        // player. The emotion path's same-uuid check relies on this.
        voice_url = "";
        qingxu_uuid = "";
        try {
            mediaPlayer.setDataSource(voiceUrl);
            // prepareAsync() prepares the stream without blocking the calling thread; playback
            // starts once it is ready.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // voice_url is only updated after start succeeds. After an error, the next tap
                    // on the same row counts as a new source and builds a new player.
                    if (!TextUtils.isEmpty(voiceUrl)) {
                        voice_url = voiceUrl;
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Same reset call as on completion and in the IOException branch. Returning
                    // true marks the error as handled, so MediaPlayer does not also call the
                    // completion listener.
                    peiYinAdapter.setVoicePlay(99999, 0);
                    peiYinAdapter.notifyDataSetChanged();
                    ToastHelper.showToast("音频加载失败");
                    return true;
                }
            });
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            // setDataSource can throw IOException for a source it cannot open. The row mark set
            // above is cleared and a toast is shown.
            e.printStackTrace();
            peiYinAdapter.setVoicePlay(99999, 0);
            peiYinAdapter.notifyDataSetChanged();
            ToastHelper.showToast("音频加载失败");
        }
        // mediaPlayer播放完成的监听
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                peiYinAdapter.setVoicePlay(99999, 0);
                peiYinAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 收藏
     *
     * @param id 配音员id
     */
    private void saveVoice(final String id) {
        // The loading dialog is dismissed by this request's onError, or later by getIsSave's
        // onStatus or onError.
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> params = new HashMap<>();
        // The request carries only the user id, dubber id and app version, not the wanted state,
        // so the server decides whether this adds or removes the favourite.
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("id_peiyinyuan", id);
        params.put("versions", getString(R.string.update_version));

        LogUtil.log(params.toString());
        RxManager manager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before each request in this
        // activity.
        retrofitManagers.setHEADER_URL("https://voice.example/peiyin_qn/");

        manager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().saveVoiceData(params), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onStatus(ErrorBean error) {
                // The status message is shown, or "成功" when the server sends none. Then getIsSave
                // re-reads the real state.
                String message = error.getMessage();
                if (TextUtils.isEmpty(message)) {
                    message = "成功";
                }
                getIsSave(id);
                ToastHelper.showCenterToast(message);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading.dismiss();
                // On failure the optimistic toggle is reverted and both save controls are redrawn.
                isSave = !isSave;
                VoiceDetailsActivity.showSaveState(tvSave, ivSave, isSave);
            }
        }));
    }

    /**
     * 是否收藏
     *
     * @param id 配音员id
     */
    private void getIsSave(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("id_peiyinyuan", id);
        params.put("versions", getString(R.string.update_version));

        RxManager manager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://voice.example/peiyin_qn/");

        manager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().isSave(params), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String s) {
                // A reply of "0" or an empty reply means not favourited; any other string means
                // favourited. Only the icon is updated here.
                if (!TextUtils.isEmpty(s)) {
                    if ("0".equals(s)) {
                        isSave = false;
                        ivSave.setImageResource(R.mipmap.ic_saved_normal);
                    } else {
                        isSave = true;
                        ivSave.setImageResource(R.mipmap.ic_save_select);
                    }
                } else {
                    isSave = false;
                    ivSave.setImageResource(R.mipmap.ic_saved_normal);
                }
            }

            @Override
            public void onStatus(ErrorBean error) {
                loading.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading.dismiss();
                // A failed read is treated as not favourited.
                isSave = false;
                ivSave.setImageResource(R.mipmap.ic_saved_normal);
            }
        }));
    }

    /**
     * Emotion list from getQingxu, and the selected emotion. xuBean stays null until setGridData
     * runs.
     */
    List<QingXuBean> mQingxuDatas;
    QingXuBean xuBean;

    /**
     * 获取情绪数据
     */
    private void getQingxu(String id) {

        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("id_peiyinyuan", id);
        params.put("versions", getString(R.string.update_version));

        RxManager manager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://voice.example/peiyin_qn/");
        manager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getQingXu(params),
                new RxObserverListener<List<QingXuBean>>() {
                    @Override
                    public void onSuccess(List<QingXuBean> data) {
                        // A null or empty list leaves the grid without an adapter and xuBean null.
                        if (data != null && !data.isEmpty()) {
                            mQingxuDatas = data;
                            setGridData();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    private void setGridData() {
        QingxuAdapter adapter = new QingxuAdapter(activity, mQingxuDatas);
        mQingxuView.setAdapter(adapter);
        // The first emotion is selected and played at once, and its text is shown.
        adapter.setSelect(0);
        adapter.notifyDataSetChanged();

        xuBean = mQingxuDatas.get(0);
        play(xuBean.getUrl_listen(), xuBean.getUuid());
        show_wenan_tv.setText(mQingxuDatas.get(0).getDubber_listen());
        mQingxuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelect(position);
                adapter.notifyDataSetChanged();
                // xuBean switches even when the URL is empty, so "use voice" takes this emotion's
                // settings though nothing plays.
                xuBean = mQingxuDatas.get(position);
                if (xuBean != null) {
                    if (!TextUtils.isEmpty(xuBean.getUrl_listen())) {
                        show_wenan_tv.setText(xuBean.getDubber_listen());
                        play(xuBean.getUrl_listen(), xuBean.getUuid());
                    } else {
                        ToastHelper.showToast("音频链接数据为空");
                    }
                }
            }
        });
    }

    private String qingxu_uuid = "";

    private void play(String url, String uuid) {
        // An empty URL is ignored, including for the first emotion in setGridData.
        if (!TextUtils.isEmpty(url)) {
            // Same uuid as the last successful emotion start means pause or resume. For example,
            // emotion X starts and qingxu_uuid becomes X; tapping X again pauses, tapping Y
            // releases the player and loads Y. Playing a sample in between clears qingxu_uuid, so
            // X is then loaded again.
            if (qingxu_uuid.equals(uuid)) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    startPlayQingx(url, uuid);
                } else {// 如果播放器存在，需要判断是否正在播放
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
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
                startPlayQingx(url, uuid);
            }
        }
    }


    private void startPlayQingx(String url, final String uuid) {
        // Clearing voice_url and resetting the sample marks keeps the list from showing a row as
        // playing once the shared player holds emotion audio.
        voice_url = "";
        qingxu_uuid = "";
        if (peiYinAdapter != null) {
            peiYinAdapter.setVoicePlay(99999, 0);
            peiYinAdapter.notifyDataSetChanged();
        }
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync() prepares the stream without blocking the calling thread; playback
            // starts once it is ready.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // qingxu_uuid is stored only after a successful start with a non-empty uuid. A
                    // failed load makes the same emotion count as new on the next tap.
                    if (!TextUtils.isEmpty(uuid)) {
                        qingxu_uuid = uuid;
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled. No list row needs resetting here
                    // because the marks were already cleared above.
                    ToastHelper.showToast("音频加载失败");
                    return true;
                }
            });
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            // An IOException from setDataSource leaves qingxu_uuid empty, so the next tap loads
            // again.
            e.printStackTrace();
            ToastHelper.showToast("音频加载失败");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released before the content view is replaced with view_null.
        destroyMedia();
        setContentView(R.layout.view_null);
    }

    private void destroyMedia() {
        // The null check keeps repeated calls harmless, because the field is set to null after the
        // release.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

}
