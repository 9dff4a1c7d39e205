/*
 * Shows one voice actor's detail page from the VoiceBean passed under "voice_model": a header, a
 * favourite toggle, a list of sample clips and a grid of qingxu variants fetched from the server.
 * One MediaPlayer field serves both lists. Samples go through playSound and setPlayPath, grid
 * items through play and startPlayQingx. voice_url and qingxu_uuid record which source has started
 * playing, so a repeat tap pauses or resumes instead of reloading. Favouriting flips the UI at
 * once, posts saveVoice, then getIsSave rewrites the state from the server's answer. The "use"
 * actions build a OneVoiceBean and hand it to PeiYinActivity.
 */
package com.draravex.peiyinwang.activity;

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
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.adapter.QingxuAdapter;
import com.draravex.peiyinwang.adapter.VoiceDetailsAdapter;
import com.draravex.peiyinwang.bean.OneVoiceBean;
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

public class ZhuBoDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivSave;
    private MyGridView mQingxuView;
    private TextView tvSave;
    private VoiceBean voiceBean;
    /**
     * Local favourite flag. onClick flips it before the request is sent, and getIsSave later
     * overwrites it with the server's value.
     */
    private boolean isSave;
    private VoiceDetailsAdapter peiYinAdapter;
    private List<ShiTingBean> mData;
    /**
     * Shared by sample and qingxu playback. It is released and replaced whenever the source
     * changes, and released and nulled in destroyMedia.
     */
    MediaPlayer mediaPlayer;
    private Activity activity;
    /**
     * URL of the sample whose playback has started. It is empty when no sample has started, and
     * each new load from either list resets it.
     */
    private String voice_url = "";
    /**
     * Uuid of the qingxu item whose playback has started. It is cleared by both start methods, so
     * after a sample plays, tapping the same qingxu item loads it afresh.
     */
    private String qingxu_uuid = "";
    List<QingXuBean> mQingxuDatas;
    private TextView tvWenAn;
    /**
     * Selected qingxu item. It stays null until getQingxu returns a non-empty list, and
     * use_voice_tv prefers it over the samples.
     */
    QingXuBean xuBean;
    /**
     * Created by saveVoice. It is dismissed by saveVoice's onError or by getIsSave's onStatus or
     * onError.
     */
    DialogSwitchLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhubo_details);
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)//修改flyme OS状态栏字体颜色
                .init();
        ToastHelper.showCenterToast("点击表情，可切换情绪哦");
        // May be null. initView skips all header and list setup in that case, and the qingxu
        // request is only sent for a non-empty uuid.
        voiceBean = (VoiceBean) getIntent().getSerializableExtra("voice_model");
        initView();
        if (voiceBean != null && !TextUtils.isEmpty(voiceBean.getUuid())) {
            getQingxu(voiceBean.getUuid());
        }
    }

    private void initView() {
        RelativeLayout backLay = (RelativeLayout) findViewById(R.id.back_lay);
        MyListView qinXuVoiceView = (MyListView) findViewById(R.id.qinxu_voice_view);
        mQingxuView = (MyGridView) findViewById(R.id.qingxu_grid_view);
        TextView quYinTv = (TextView) findViewById(R.id.use_voice_tv);
        tvWenAn = (TextView) findViewById(R.id.show_wenan_tv);
        TextView tvPersonName = (TextView) findViewById(R.id.qinxu_sync_personname_tv);
        TextView tvPersonDesc = (TextView) findViewById(R.id.qinxu_sync_desc_tv);
        TextView tvNumQingxu = (TextView) findViewById(R.id.item_qingxu_tv);
        tvSave = (TextView) findViewById(R.id.qinxu_details_save_tv);
        ivSave = (ImageView) findViewById(R.id.qinxu_details_save_iv);
        ImageView ivPersonImg = (ImageView) findViewById(R.id.iv_qinxu_voice_image);
        backLay.setOnClickListener(this);

        quYinTv.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        if (voiceBean != null) {
            // The sample list. The adapter and its callbacks are attached only when this list is
            // non-empty, so peiYinAdapter stays null otherwise.
            mData = voiceBean.getShiting_list();
            //加载图片
            ImageUtil.loadImg(activity, voiceBean.getImg_dubber(), ivPersonImg);
            tvPersonName.setText(voiceBean.getName_dubber());
            tvPersonDesc.setText(voiceBean.getDesc_dubber());
            tvNumQingxu.setText(voiceBean.getQingxu_count() + "种情绪");
            // Only the value 1 shows the favourited look; 0 or any other value shows the
            // unfavourited one.
            if (voiceBean.getIs_shoucang() == 1) {
                //已收藏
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
            if (mData != null && !mData.isEmpty()) {

                qinXuVoiceView.setAdapter(peiYinAdapter = new VoiceDetailsAdapter(activity, mData));
                peiYinAdapter.setClick(new VoiceDetailsAdapter.onClick() {
                    @Override
                    public void playVoice(int pos) {
                        //播放音频
                        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                            Intent intent = new Intent(activity, LoginPhoneActivity.class);
                            startActivity(intent);
                        } else {
                            playSound(mData.get(pos).getUrl_listen(), pos);
                        }
                    }

                    @Override
                    public void useVoice(int pos) {
                        // Takes rate, pitch and volume from the tapped sample and passes its
                        // dubber_listen text as the content for the next screen.
                        String mSpeechRate = mData.get(pos).getSpeech_rate();
                        String mPitchRate = mData.get(pos).getPitch_rate();
                        String mVolume = mData.get(pos).getVolume();
                        toMain(mSpeechRate, mPitchRate, mVolume, mData.get(pos).getDubber_listen());
                    }
                });
            }
        }
    }

    /**
     * Builds a fresh OneVoiceBean (the local name shadows the field) from the given audio settings
     * plus the actor fields of the intent's VoiceBean. The content is set only when wenAn is
     * non-empty, so calls from use_voice_tv leave it unset.
     */
    private void toMain(String mSpeechRate, String mPitchRate, String mVolume, String wenAn) {
        OneVoiceBean voiceBean = new OneVoiceBean();
        voiceBean.setSpeech_rate(mSpeechRate);
        voiceBean.setPitch_rate(mPitchRate);
        voiceBean.setVolume(mVolume);
        if (!TextUtils.isEmpty(wenAn)) {
            voiceBean.setContent(wenAn);
        }
        if (this.voiceBean != null) {
            voiceBean.setDesc_dubber(this.voiceBean.getDesc_dubber());
            voiceBean.setId_peiyin_yuan(this.voiceBean.getUuid());
            voiceBean.setImg_dubber(this.voiceBean.getImg_dubber());
            voiceBean.setName_dubber(this.voiceBean.getName_dubber());
            voiceBean.setIs_shoucang(this.voiceBean.getIs_shoucang());
            voiceBean.setWords_up(this.voiceBean.getWords_up());
        }
        // The qingxu name is attached only once a grid item has been selected or preselected.
        if (xuBean != null) voiceBean.setName_qingxu(xuBean.getQingxu_name());
        // Runs before PeiYinActivity starts and before finish(), with this class as the exception,
        // so this screen stays open until it closes itself.
        AppManager.get().finishAllExcept(ZhuBoDetailsActivity.class);
        Intent intent = new Intent(activity, PeiYinActivity.class);
        intent.putExtra("voice_model", voiceBean);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.qinxu_details_save_tv:
            case R.id.qinxu_details_save_iv:
                //收藏
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                    Intent intent = new Intent(activity, LoginPhoneActivity.class);
                    startActivity(intent);
                    return;
                }
                // The flag and UI flip before the request is sent. getIsSave later overwrites
                // isSave, the icon, the text and the background with the server's answer.
                isSave = !isSave;
                VoiceDetailsActivity.showSaveState(tvSave, ivSave, isSave);
                saveVoice(voiceBean.getUuid());
                break;
            case R.id.use_voice_tv:
                //去使用
                if (xuBean != null) {
                    String mSpeechRate = xuBean.getSpeech_rate();
                    String mPitchRate = xuBean.getPitch_rate();
                    String mVolume = xuBean.getVolume();
                    toMain(mSpeechRate, mPitchRate, mVolume, "");
                } else if (this.voiceBean != null) {
                    // Without samples, rate, pitch and volume stay unset.
                    ShiTingBean first = mData != null && !mData.isEmpty() ? mData.get(0) : new ShiTingBean();
                    toMain(first.getSpeech_rate(), first.getPitch_rate(), first.getVolume(), "");
                }
                break;
        }
    }

    private void playSound(String voiceUrl, int pos) {
        /**
         * 相同音频则暂停或继续，否则切换播放源
         */
        if (voice_url.equals(voiceUrl)) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                setPlayPath(voiceUrl, pos);
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    // setVoicePlay takes the row position and a state code; the inline notes mark
                    // 2 as paused and 1 as playing.
                    peiYinAdapter.setVoicePlay(pos, 2);//暂停
                } else {
                    mediaPlayer.start();
                    peiYinAdapter.setVoicePlay(pos, 1);//播放中
                }
                peiYinAdapter.notifyDataSetChanged();
            }
        } else {
            // A player from the qingxu grid is also released here, because both lists share the
            // field.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                //需要切换播放源时
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }
            setPlayPath(voiceUrl, pos);
        }
    }

    private void setPlayPath(final String voiceUrl, int pos) {
        // The row is marked as playing before the source loads; it is cleared again if loading
        // fails.
        peiYinAdapter.setVoicePlay(pos, 1);//播放中
        peiYinAdapter.notifyDataSetChanged();
        // Clearing both keys means a tap during preparation, or a tap on the other list, is
        // treated as a new source rather than a pause or resume.
        voice_url = "";
        qingxu_uuid = "";
        try {
            mediaPlayer.setDataSource(voiceUrl);
            // prepareAsync() loads the stream without blocking the calling thread. voice_url only
            // changes once playback has started, so until then any tap is treated as a new source.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //播放
                    mp.start();
                    if (!TextUtils.isEmpty(voiceUrl)) {
                        voice_url = voiceUrl;
                    }
                }
            });
            // Returning true marks the error as handled. showPlayError then resets the row state
            // and voice_url.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showPlayError();
                    return true;
                }
            });
            //准备
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            showPlayError();
        }
        //侦听播放是否完成
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                peiYinAdapter.setVoicePlay(99999, 0);
                peiYinAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showPlayError() {
        // With voice_url cleared, the next tap on the same row reloads the source instead of
        // calling start() on a failed player.
        voice_url = "";
        peiYinAdapter.setVoicePlay(99999, 0);
        peiYinAdapter.notifyDataSetChanged();
        ToastHelper.showCenterToast("播放失败");
    }

    // 保存收藏音频
    private void saveVoice(String voiceid) {
        // The dialog stays up across both requests: on success it is dismissed by getIsSave's
        // callbacks, and on failure by onError below.
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", voiceid);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager manager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before every request in this
        // class.
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        manager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().saveVoiceData(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onStatus(ErrorBean mErrerBean) {
                // A missing server message falls back to "成功". The toast shows either way, and the
                // state is then re-read from the server.
                String msg = mErrerBean.getMessage();
                if(TextUtils.isEmpty(msg)){
                    msg = "成功";
                }
                getIsSave(voiceid);
                ToastHelper.showCenterToast(msg);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading.dismiss();
            }
        }));
    }

    //是否已经收藏
    private void getIsSave(String voiceId) {

        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", voiceId);
        map.put("versions", getString(R.string.update_version));

        RxManager manager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        manager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().isSave(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String s) {
                // "0" means not favourited and any other non-empty value means favourited; for
                // example, "3" shows the favourited look. An empty body is treated as not
                // favourited.
                if(!TextUtils.isEmpty(s)){
                    //0 没有收藏，其他为已收藏
                    if("0".equals(s)){
                        isSave = false;
                        VoiceDetailsActivity.showSaveState(tvSave, ivSave, false);
                    }else{
                        isSave = true;
                        VoiceDetailsActivity.showSaveState(tvSave, ivSave, true);
                    }
                }else{
                    isSave = false;
                    VoiceDetailsActivity.showSaveState(tvSave, ivSave, false);
                }
            }

            @Override
            public void onStatus(ErrorBean mErrerBean) {
                // This callback and onError dismiss the dialog from saveVoice.
                loading.dismiss();
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading.dismiss();
                // A failed check resets the UI to not favourited, whatever the optimistic flip
                // showed.
                isSave = false;
                VoiceDetailsActivity.showSaveState(tvSave, ivSave, false);
            }
        }));
    }

    // 获取情绪列表
    private void getQingxu(String uuid) {

        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", uuid);
        map.put("versions", getString(R.string.update_version));
        RxManager manager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        manager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getQingXu(map), new RxObserverListener<List<QingXuBean>>() {
            @Override
            public void onSuccess(List<QingXuBean> qingXuBeanList) {

                // A null or empty list leaves the grid empty and xuBean null, so use_voice_tv
                // falls back to the samples.
                if (qingXuBeanList != null && !qingXuBeanList.isEmpty()) {
                    mQingxuDatas = qingXuBeanList;
                    setGridData();

                }

            }

            @Override
            public void onStatus(ErrorBean mErrerBean) {
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    private void setGridData() {
        final QingxuAdapter adapter = new QingxuAdapter(activity, mQingxuDatas);
        mQingxuView.setAdapter(adapter);
        // The first item is preselected and starts playing as soon as the list arrives; its
        // dubber_listen text fills tvWenAn.
        adapter.setSelect(0);
        adapter.notifyDataSetChanged();
        xuBean = mQingxuDatas.get(0);
        play(xuBean.getUrl_listen(), xuBean.getUuid());
        tvWenAn.setText(mQingxuDatas.get(0).getDubber_listen());
        mQingxuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelect(position);
                adapter.notifyDataSetChanged();

                xuBean = mQingxuDatas.get(position);
                // The highlight has already moved when a null item returns here, and xuBean is
                // left null.
                if (xuBean == null) return;
                // Without a URL, the item is still kept as xuBean for use_voice_tv, but the text
                // and playback stay on the previous item.
                if (!TextUtils.isEmpty(xuBean.getUrl_listen())) {
                    tvWenAn.setText(xuBean.getDubber_listen());
                    play(xuBean.getUrl_listen(), xuBean.getUuid());

                } else {
                    ToastHelper.showToast("音频链接数据为空");
                }

            }
        });
    }

    private void play(String voiceUrl, String uuid) {
        // An empty URL is ignored before any player is created or released.
        if(TextUtils.isEmpty(voiceUrl))return;
        /**
         * 相同情绪则暂停或继续，否则切换播放源
         */
        if (qingxu_uuid.equals(uuid)) {
            //当前是相同的音频
            if (mediaPlayer == null) {
                //首次播放
                mediaPlayer = new MediaPlayer();
                // Reached on the first load: qingxu_uuid starts empty, so this needs an empty uuid
                // and no player yet.
                startPlayQingx(voiceUrl, uuid);
            } else if (mediaPlayer.isPlaying()) {
                //当前正在播放，现在点击就变为暂停
                mediaPlayer.pause();
            } else {
                //暂停状态，现在点就是播放
                mediaPlayer.start();
            }
        } else {
            //播放新音频
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                //需要切换播放源时
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }

            startPlayQingx(voiceUrl, uuid);
        }
    }

    private void startPlayQingx(String voiceUrl, final String uuid) {
        // Both keys are cleared, so a later sample tap also reloads rather than resuming this
        // clip.
        voice_url = "";
        qingxu_uuid = "";
        try {
            mediaPlayer.setDataSource(voiceUrl);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //播放
                    mp.start();
                    // qingxu_uuid changes only after playback has started. It stays empty when
                    // the uuid is empty.
                    if (!TextUtils.isEmpty(uuid)) {
                        qingxu_uuid = uuid;
                    }
                }
            });
            // Unlike sample errors, a qingxu error only shows a toast: no key is cleared and no
            // list state changes.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ToastHelper.showCenterToast("播放失败");
                    return true;
                }
            });
            //准备
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            ToastHelper.showCenterToast("播放失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyMedia();
        // Replaces the content with an empty layout after the player has been released.
        setContentView(R.layout.view_null);
    }

    /**
     * 销毁音频播放资源
     */
    private void destroyMedia() {
        // release() alone, because stop() is not valid while the player is still preparing. The
        // field is set to null so later calls see no player.
        if (mediaPlayer != null) {
            mediaPlayer.release();//释放资源
            mediaPlayer = null;
        }
    }
}
