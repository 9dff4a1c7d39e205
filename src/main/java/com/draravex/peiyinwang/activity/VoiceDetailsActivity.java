/*
 * Shows one voice's details from a VoiceBean passed in the intent: portrait, name, description,
 * favourite state and a list of sample clips. Tapping a sample plays or pauses it through one
 * shared MediaPlayer, matched by the URL in voice_url, and the adapter row state is updated to
 * match. The favourite button changes the UI first, sends a save request, then asks the server for
 * the current state through getIsSave, which sets the final UI and closes the loading dialog.
 * Using the voice, from the button or from a sample row, builds a OneVoiceBean, passes it to
 * PeiYinActivity under "voice_model" and closes this screen.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.adapter.VoiceDetailsAdapter;
import com.draravex.peiyinwang.bean.OneVoiceBean;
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
import com.draravex.peiyinwang.view.MyListView;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe: 音色详情 界面
 */
public class VoiceDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    private ImageView ivHead;
    private TextView tvName, tvDesc;
    /**
     * Created only when the voice has at least one sample, so it stays null otherwise.
     */
    private VoiceDetailsAdapter peiYinAdapter;
    private MyListView mVoiceView;
    /**
     * Sample list shared by the adapter and both "use" paths; rows are looked up in it by adapter
     * position.
     */
    private List<ShiTingBean> mData;
    /**
     * Null when the intent carries no "voice_model" extra; initView then leaves every view
     * unfilled.
     */
    private VoiceBean voiceBean;
    private TextView tvSave;
    private ImageView ivSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_details);
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        // The key must match the sender, and the same key is used for the OneVoiceBean sent on to
        // PeiYinActivity.
        voiceBean = (VoiceBean) getIntent().getSerializableExtra("voice_model");
        initView();
    }

    private void initView() {
        RelativeLayout mRelativeLayout = findViewById(R.id.back_lay);
        mVoiceView = findViewById(R.id.voice_view);
        tvName = findViewById(R.id.sync_personname_tv);
        tvDesc = findViewById(R.id.sync_desc_tv);
        tvSave = findViewById(R.id.details_save_tv);
        ivSave = findViewById(R.id.details_save_iv);
        ivHead = findViewById(R.id.iv_voice_image);
        TextView useYuan = findViewById(R.id.use_voice_tv);
        mRelativeLayout.setOnClickListener(this);
        useYuan.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        if (voiceBean != null) {
            mData = voiceBean.getShiting_list();
            ImageUtil.loadImg(activity, voiceBean.getImg_dubber(), ivHead);
            tvName.setText(voiceBean.getName_dubber());
            tvDesc.setText(voiceBean.getDesc_dubber());
            // Only the value 1 counts as favourited; any other value shows the unsaved look. Text
            // colour is left to the layout here, and showSaveState sets it on later changes.
            if (voiceBean.getIs_shoucang() == 1) {
                ivSave.setImageResource(R.mipmap.ic_save_select);
                tvSave.setText("已收藏");
                tvSave.setBackgroundResource(R.drawable.lay_blue30_bj);
                isSave = true;
            } else {
                ivSave.setImageResource(R.mipmap.ic_saved_normal);
                isSave = false;
                tvSave.setText("收藏");
                tvSave.setBackgroundResource(R.drawable.lay_black30_strock);
            }
            // With a null or empty list no adapter is attached, and the use button then takes no
            // rate, pitch or volume from a sample.
            if (mData != null && !mData.isEmpty()) {
                peiYinAdapter = new VoiceDetailsAdapter(activity, mData);
                mVoiceView.setAdapter(peiYinAdapter);
                peiYinAdapter.setClick(new VoiceDetailsAdapter.onClick() {
                    @Override
                    public void playVoice(int position) {
                        // Playback needs a cached user id; without one the login screen opens and
                        // nothing plays.
                        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                            Intent intent = new Intent(activity, LoginPhoneActivity.class);
                            startActivity(intent);
                        }else {
                            playSound(mData.get(position).getUrl_listen(), position);
                        }
                    }

                    @Override
                    public void useVoice(int position) {
                        // The chosen sample supplies the content text and its speech rate, pitch
                        // and volume; the voice supplies identity, image, favourite flag and
                        // words_up, and the emotion name is blank.
                        OneVoiceBean oneVoiceBean = new OneVoiceBean();
                        oneVoiceBean.setDesc_dubber(voiceBean.getDesc_dubber());
                        oneVoiceBean.setId_peiyin_yuan(voiceBean.getUuid());
                        oneVoiceBean.setImg_dubber(voiceBean.getImg_dubber());
                        oneVoiceBean.setName_dubber(voiceBean.getName_dubber());
                        oneVoiceBean.setContent(mData.get(position).getDubber_listen());
                        oneVoiceBean.setSpeech_rate(mData.get(position).getSpeech_rate());
                        oneVoiceBean.setPitch_rate(mData.get(position).getPitch_rate());
                        oneVoiceBean.setVolume(mData.get(position).getVolume());
                        oneVoiceBean.setIs_shoucang(voiceBean.getIs_shoucang());
                        oneVoiceBean.setName_qingxu("");
                        oneVoiceBean.setWords_up(voiceBean.getWords_up());
                        // finishAllExcept is called with this class before PeiYinActivity starts,
                        // and finish() then closes this screen as well.
                        AppManager.get().finishAllExcept(VoiceDetailsActivity.class);
                        Intent intent = new Intent(activity, PeiYinActivity.class);
                        intent.putExtra("voice_model", oneVoiceBean);
                        startActivity(intent);
                        finish();
                    }
                });

            }
        }
    }

    /**
     * Favourite state as last shown, toggled by taps and overwritten by getIsSave with the
     * server's answer.
     */
    private boolean isSave;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.details_save_iv:
            case R.id.details_save_tv:
                if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
                    Intent intent = new Intent(activity, LoginPhoneActivity.class);
                    startActivity(intent);
                } else {
                    // The favourite state is flipped in the UI before the request is sent.
                    // getIsSave later sets isSave, the icon, the text and the background from the
                    // server's answer.
                    isSave = !isSave;
                    showSaveState(tvSave, ivSave, isSave);
                    saveVoice(voiceBean.getUuid());
                }
                break;
            case R.id.use_voice_tv:
                // Without a chosen sample, rate, pitch and volume come from the first sample and
                // no content text is set; if voiceBean is null the bean carries only the emotion
                // name and whatever the list supplies.
                OneVoiceBean oneVoiceBean = new OneVoiceBean();
                if (voiceBean != null) {
                    oneVoiceBean.setDesc_dubber(voiceBean.getDesc_dubber());
                    oneVoiceBean.setId_peiyin_yuan(voiceBean.getUuid());
                    oneVoiceBean.setImg_dubber(voiceBean.getImg_dubber());
                    oneVoiceBean.setName_dubber(voiceBean.getName_dubber());
                    oneVoiceBean.setIs_shoucang(voiceBean.getIs_shoucang());
                    oneVoiceBean.setWords_up(voiceBean.getWords_up());
                }
                if (mData != null && !mData.isEmpty()) {
                    oneVoiceBean.setSpeech_rate(mData.get(0).getSpeech_rate());
                    oneVoiceBean.setPitch_rate(mData.get(0).getPitch_rate());
                    oneVoiceBean.setVolume(mData.get(0).getVolume());
                }
                oneVoiceBean.setName_qingxu("");
                AppManager.get().finishAllExcept(VoiceDetailsActivity.class);
                Intent intent = new Intent(activity, PeiYinActivity.class);
                intent.putExtra("voice_model", oneVoiceBean);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * URL of the source the current player finished preparing; "" means none, so any new tap
     * starts a new player.
     */
    private String voice_url = "";

    /**
     * Example: tapping row 0 with URL A while voice_url is "" creates a player and prepares A, and
     * once it is prepared voice_url becomes A. Tapping row 0 again pauses it (state 2), a third
     * tap resumes it (state 1), and tapping row 1 with URL B releases the player and prepares B.
     * Rows are matched by URL, not position.
     */
    private void playSound(String voiceUrl, int position) {
        if (voice_url.equals(voiceUrl)) {
            if(mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                setPlayPath(voiceUrl, position);
            } else {
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    // State 1 marks a row as playing and 2 as paused.
                    peiYinAdapter.setVoicePlay(position, 2);
                } else{
                    mediaPlayer.start();
                    peiYinAdapter.setVoicePlay(position, 1);
                }
                peiYinAdapter.notifyDataSetChanged();
            }

        } else {
            if(mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else{
                // The old player is released before a new one is made, so at most one stream is
                // held at a time.
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            setPlayPath(voiceUrl, position);
        }
    }

    private void setPlayPath(final String voiceUrl, int position) {
        // The row is marked as playing (1) before the source loads; it is cleared again if
        // loading fails.
        peiYinAdapter.setVoicePlay(position, 1);
        peiYinAdapter.notifyDataSetChanged();
        voice_url = "";
        try {
            // prepareAsync() loads the stream without blocking the calling thread. voice_url is set
            // only once the player is prepared, so until then any tap takes the new-player branch.
            mediaPlayer.setDataSource(voiceUrl);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (!TextUtils.isEmpty(voiceUrl)) {
                        voice_url = voiceUrl;
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showPlayError();
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            showPlayError();
        }
        // Registered outside the try, so it is set even when setDataSource threw.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The row state goes back to 0 but voice_url is kept, so the next tap on that row
                // takes the toggle branch, and start() on a completed MediaPlayer plays from the
                // beginning.
                peiYinAdapter.setVoicePlay(99999, 0);
                peiYinAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showPlayError() {
        // Clearing voice_url makes the next tap build a fresh player instead of toggling the
        // failed one.
        voice_url = "";
        peiYinAdapter.setVoicePlay(99999, 0);
        peiYinAdapter.notifyDataSetChanged();
        ToastHelper.showCenterToast("播放失败");
    }

    /**
     * Created anew by each saveVoice call and dismissed by getIsSave's callbacks or by saveVoice's
     * error path.
     */
    DialogSwitchLoading loading;

    /**
     * The request carries only the user id, the voice id and the version string, with no wanted
     * state, so the result comes from the server and is read back through getIsSave.
     */
    private void saveVoice(final String uuidVoice) {
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", uuidVoice);
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        // The base URL is set on the shared manager before getRequestService is called for this
        // request.
        managers.setHEADER_URL("https://voice-api.example/peiyin_qn/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().saveVoiceData(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                String msg;
                if (TextUtils.isEmpty(errorBean.getMessage())) {
                    msg = "成功";
                } else {
                    msg = errorBean.getMessage();
                }
                getIsSave(uuidVoice);
                ToastHelper.showCenterToast(msg);
            }

            @Override
            public void onError(Throwable errorMsg) {
                super.onError(errorMsg);
                // On a failed request no follow-up query runs, so the UI keeps the state flipped
                // in onClick.
                loading.dismiss();
            }
        }));
    }

    /**
     * Reads the favourite state back from the server and applies it to isSave and both views;
     * onSuccess and onError both close the loading dialog saveVoice opened.
     */
    private void getIsSave(String uuid) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("id_peiyinyuan", uuid);
        map.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://voice-api.example/peiyin_qn/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().isSave(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // "0" or an empty reply means not saved; any other non-empty reply means
                    // saved.
                    if ("0".equals(response)) {
                        isSave = false;
                        showSaveState(tvSave, ivSave, false);
                    } else {
                        isSave = true;
                        showSaveState(tvSave, ivSave, true);
                    }
                } else {
                    isSave = false;
                    showSaveState(tvSave, ivSave, false);
                }
                loading.dismiss();
            }

            @Override
            public void onError(Throwable errorMsg) {
                super.onError(errorMsg);
                // A failed query is shown as not saved.
                isSave = false;
                showSaveState(tvSave, ivSave, false);
                loading.dismiss();
            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so audio does not continue after the screen is gone. It is not
        // stopped first, because stop() is not allowed while the player is still preparing.
        destroyMedia();
        setContentView(R.layout.view_null);
    }

    /**
     * Shows the favourite button's text and icon for saved or not saved. The voice details
     * screens all call this one.
     */
    public static void showSaveState(TextView tvSave, ImageView ivSave, boolean saved) {
        // Each state pairs its text colour with its background: white text on the blue background,
        // dark grey on the outlined one.
        if (saved) {
            tvSave.setText("已收藏");
            tvSave.setTextColor(Color.parseColor("#ffffff"));
            tvSave.setBackgroundResource(R.drawable.lay_blue30_bj);
            ivSave.setImageResource(R.mipmap.ic_save_select);
        } else {
            tvSave.setText("收藏");
            tvSave.setTextColor(Color.parseColor("#333333"));
            tvSave.setBackgroundResource(R.drawable.lay_black30_strock);
            ivSave.setImageResource(R.mipmap.ic_saved_normal);
        }
    }

    /**
     * Null until the first playback; playSound creates it lazily and destroyMedia releases and
     * clears it.
     */
    MediaPlayer mediaPlayer;

    /**
     * The null check lets this run when nothing was ever played.
     */
    private void destroyMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
