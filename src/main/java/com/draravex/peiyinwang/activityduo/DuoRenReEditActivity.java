/*
 * Edits a multi-voice dubbing project whose paragraphs (DuoTxtBean) arrive in the "voice_data"
 * intent extra, then submits it for synthesis and plays the returned audio. The dubber list loads
 * first, and only then is the paragraph adapter attached. Its callbacks and the sub-screen results
 * write into txtData and compare it with the list that UserInfoSp saved after the last successful
 * synthesis. That comparison sets isChange, which colours the re-synthesis button and gates it. A
 * successful synthesis saves the new baseline and starts one shared MediaPlayer, whose progress a
 * Handler runnable drives.
 */
package com.draravex.peiyinwang.activityduo;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activity.WebActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.DuoTxtAdapter;
import com.draravex.peiyinwang.bean.DuoSyncBean;
import com.draravex.peiyinwang.bean.DuoTxtBean;
import com.draravex.peiyinwang.bean.QingXuBean;
import com.draravex.peiyinwang.bean.TanVoiceBean;
import com.draravex.peiyinwang.bean.VipBean;
import com.draravex.peiyinwang.utils.JihuoUtil;
import com.draravex.peiyinwang.utils.baseutil.BDFileUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.baseutil.UserInfoSp;
import com.draravex.peiyinwang.utils.dialogutil.DialogDelTxt;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.dialogutil.DuoQingxuDialog;
import com.draravex.peiyinwang.utils.dialogutil.DuoVoiceSet;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManager;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 已合成的多人列表和修改页面
 */
public class DuoRenReEditActivity extends BaseActivity implements DuoTxtAdapter.EditAbleListAdapterListener {


    private RecyclerView myView;
    TextView syncTv;
    private LinearLayout reAllLay;
    private RelativeLayout reLay, downLay;
    private SeekBar proBar;
    private TextView tvTime, tvTotalTime;
    private ImageView ivPlay;
    /**
     * Address handed to play(); it is the synthesis response with ".mp3" appended, so it stays
     * empty until a synthesis succeeds.
     */
    private String playPath;
    MediaPlayer mediaPlayer;
    /**
     * Raw path string returned by the synthesis request, passed unchanged to DuoDownActivity as
     * "voice_head".
     */
    private String synthPath = "";
    /**
     * True when txtData differs from the saved baseline; it sets the re-synthesis button's colour
     * and gates the re-synthesis click.
     */
    private boolean isChange;
    /**
     * Working copy of all paragraphs, including empty ones; adapter, dialogs and activity results
     * all change this same list by index.
     */
    List<DuoTxtBean> txtData = new ArrayList<>();
    /**
     * Dubber list from getTanData; its first entry supplies the defaults for every newly added
     * paragraph.
     */
    List<TanVoiceBean> voiceData = new ArrayList<>();
    DialogSwitchLoading ceshiLoad;
    DuoTxtAdapter txtAdapter;
    DuoTxtBean bean0;
    /**
     * Length of the current synthesis audio in whole seconds, used as the seek bar maximum.
     */
    private int totalTime;
    /**
     * Request payload rebuilt on each synthesis click from the paragraphs whose text is non-empty.
     */
    List<DuoSyncBean> syncData;
    List<DuoTxtBean> scanBean;
    /**
     * Static handle to the live instance; onDestroy clears it only if it still points here, so a
     * newer instance is not wiped.
     */
    public static DuoRenReEditActivity is;
    /**
     * Created while the activity is constructed, so it posts the progress runnable on the main
     * looper.
     */
    private Handler handler = new Handler();
    List<QingXuBean> mQingxuDatas;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duoren_reedit);
        activity = this;
        is = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        Intent intent = getIntent();
        // Replaces the default empty list; if the extra is missing, txtData becomes null.
        txtData = (List<DuoTxtBean>) intent.getSerializableExtra("voice_data");
        initView();
        // The adapter is built only in setDefValue after this request succeeds, so the list stays
        // blank until the dubber data arrives.
        getTanData();
    }

    private void initView() {

        RelativeLayout back_lay = (RelativeLayout) findViewById(R.id.back_lay);
        RelativeLayout jubaoLay = (RelativeLayout) findViewById(R.id.duo_jubao_lay);
        LinearLayout topLay = (LinearLayout) findViewById(R.id.duo_add_duanluo_lay);
        jubaoLay.setOnClickListener(click);
        ImageView quanjuScanIv = (ImageView) findViewById(R.id.quanju_scan_iv);
        TextView jiachengTv = (TextView) findViewById(R.id.duo_jiacheng_tv);
        myView = (RecyclerView) findViewById(R.id.duo_listtxt_view);
        reAllLay = (LinearLayout) findViewById(R.id.duo_resyncall_lay);
        reLay = (RelativeLayout) findViewById(R.id.duo_resync_lay);
        downLay = (RelativeLayout) findViewById(R.id.duo_downvoice_lay);
        syncTv = (TextView) findViewById(R.id.duo_sync_lay);
        proBar = (SeekBar) findViewById(R.id.duo_seekBar);
        tvTime = (TextView) findViewById(R.id.duo_seekbar_time);
        tvTotalTime = (TextView) findViewById(R.id.duo_totaltime);
        ivPlay = (ImageView) findViewById(R.id.duo_playpause_iv);

        quanjuScanIv.setOnClickListener(click);
        back_lay.setOnClickListener(click);
        jiachengTv.setOnClickListener(click);
        reLay.setOnClickListener(click);
        downLay.setOnClickListener(click);
        topLay.setOnClickListener(click);
        syncTv.setOnClickListener(click);
        ivPlay.setOnClickListener(click);

        // Vertical, non-reversed layout so paragraphs show top to bottom in txtData order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        myView.setLayoutManager(layoutManager);

    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.duo_jiacheng_tv:
                    toIntent(WebActivity.class);
                    break;
                case R.id.quanju_scan_iv:
                    // Only paragraphs with text go to the preview screen; if none have text, a
                    // toast is shown and the screen does not open.
                    scanBean = new ArrayList<>();
                    for (int i = 0; i < txtData.size(); i++) {
                        if (!TextUtils.isEmpty(txtData.get(i).getPy_text())) {
                            scanBean.add(txtData.get(i));
                        }
                    }
                    if (scanBean != null && !scanBean.isEmpty()) {
                        intent = new Intent(activity, QuanjuActivity.class);
                        intent.putExtra("all_txt", (Serializable) scanBean);
                        startActivity(intent);
                    } else {
                        ToastHelper.showCenterToast("请添加要合成的配音段落文本");
                    }
                    break;
                case R.id.back_lay:
                    finish();
                    break;
                case R.id.duo_resync_lay://重新合成
                    // Re-synthesis is refused until some edit has set isChange; otherwise it only
                    // shows a hint toast.
                    if (isChange) {
                        syncData = new ArrayList<>();
                        // Same filter as the first-synthesis branch, but each entry also carries
                        // the dubber image and name.
                        for (int i = 0; i < txtData.size(); i++) {
                            if (!TextUtils.isEmpty(txtData.get(i).getPy_text())) {
                                DuoSyncBean bean = new DuoSyncBean();
                                bean.setId_peiyin_yuan(txtData.get(i).getId_peiyin_yuan());
                                bean.setPitch_rate(txtData.get(i).getPitch_rate());
                                bean.setQingxu_name(txtData.get(i).getQingxu_name());
                                bean.setSpeech_rate(txtData.get(i).getSpeech_rate());
                                bean.setVolume(txtData.get(i).getVolume());
                                bean.setPy_text(txtData.get(i).getPy_text());
                                bean.setImg_path(txtData.get(i).getImg_dubber());
                                bean.setPeiyin_name(txtData.get(i).getName_dubber());
                                syncData.add(bean);
                            }
                        }
                        // At least two non-empty paragraphs are needed. Example: three paragraphs
                        // with text in only one gives syncData size 1 and txtData size 3, so the
                        // missing-text toast is shown rather than the minimum-count toast.
                        if (syncData != null && !syncData.isEmpty()) {
                            if (syncData.size() >= 2) {
                                syncMethod();
                            } else {
                                if (txtData != null && !txtData.isEmpty()) {
                                    if (txtData.size() < 2) {
                                        ToastHelper.showCenterToast("合成的配音段落最少两段");
                                    } else {
                                        ToastHelper.showCenterToast("有段落未输入配音内容");
                                    }
                                } else {
                                    ToastHelper.showCenterToast("合成的配音段落最少两段");
                                }
                            }
                        } else {
                            if (txtData.isEmpty()) {
                                ToastHelper.showCenterToast("请添加要合成的配音段落");
                            } else {
                                ToastHelper.showCenterToast("有段落未输入配音内容");
                            }
                        }
                    } else {
                        ToastHelper.showCenterToast("修改信息后可重新合成");
                    }
                    break;
                case R.id.duo_downvoice_lay:
                    // The download screen gets the raw response path without the ".mp3" suffix
                    // that playback uses.
                    Intent intent1 = new Intent(activity, DuoDownActivity.class);
                    intent1.putExtra("voice_head", synthPath);
                    startActivity(intent1);
                    break;
                case R.id.duo_add_duanluo_lay://添加段落
                    ToastHelper.showCenterToast("已添加");
                    // A paragraph is appended only once the dubber list has loaded. It copies the
                    // first dubber's rates, volume and identity, and that dubber's first emotion
                    // entry when its emotion list is not empty.
                    if (voiceData != null && !voiceData.isEmpty()) {
                    bean0 = new DuoTxtBean();
                    bean0.setDesc_dubber(voiceData.get(0).getDesc_dubber());
                    bean0.setId_peiyin_yuan(voiceData.get(0).getUuid());
                    bean0.setImg_dubber(voiceData.get(0).getImg_dubber());
                    bean0.setName_dubber(voiceData.get(0).getName_dubber());
                    bean0.setPitch_rate(voiceData.get(0).getPitch_rate());
                    bean0.setSpeech_rate(voiceData.get(0).getSpeech_rate());
                    bean0.setWords_up(voiceData.get(0).getWords_up());
                    bean0.setVolume(voiceData.get(0).getVolume());
                    if (voiceData.get(0).getQignxu_shiting_list()!=null&&!voiceData.get(0).getQignxu_shiting_list().isEmpty()) {
                        bean0.setQingxu_count(voiceData.get(0).getQignxu_shiting_list().size());
                        bean0.setQingxu_uuid(voiceData.get(0).getQignxu_shiting_list().get(0).getUuid());
                        bean0.setQingxu_name(voiceData.get(0).getQignxu_shiting_list().get(0).getQingxu_name());
                        bean0.setQingxu_desc(voiceData.get(0).getQignxu_shiting_list().get(0).getQingxu_desc());
                        bean0.setQignxu_shiting_list(voiceData.get(0).getQignxu_shiting_list());
                    }
                    txtData.add(bean0);
                    if (txtAdapter != null) {
                        txtAdapter.notifyDataSetChanged();
                    }
                    myView.scrollToPosition(txtData.size());
                }
                    break;
                case R.id.duo_sync_lay://合成
                    // First-time synthesis: it needs no isChange and builds the payload without
                    // image or name fields.
                    syncData = new ArrayList<>();
                    for (int i = 0; i < txtData.size(); i++) {
                        if (!TextUtils.isEmpty(txtData.get(i).getPy_text())) {
                            DuoSyncBean bean = new DuoSyncBean();
                            bean.setId_peiyin_yuan(txtData.get(i).getId_peiyin_yuan());
                            bean.setPitch_rate(txtData.get(i).getPitch_rate());
                            bean.setQingxu_name(txtData.get(i).getQingxu_name());
                            bean.setSpeech_rate(txtData.get(i).getSpeech_rate());
                            bean.setVolume(txtData.get(i).getVolume());
                            bean.setPy_text(txtData.get(i).getPy_text());
                            syncData.add(bean);
                        }
                    }
                    if (syncData != null && !syncData.isEmpty()) {
                        if (syncData.size() >= 2) {
                            syncMethod();
                        } else {
                            if (txtData != null && !txtData.isEmpty()) {
                                if (txtData.size() < 2) {
                                    ToastHelper.showCenterToast("合成的配音段落最少两段");
                                } else {
                                    ToastHelper.showCenterToast("有段落未输入配音内容");
                                }
                            } else {
                                ToastHelper.showCenterToast("合成的配音段落最少两段");
                            }
                        }
                    } else {
                        if (txtData.isEmpty()) {
                            ToastHelper.showCenterToast("请添加要合成的配音段落");
                        } else {
                            ToastHelper.showCenterToast("有段落未输入配音内容");
                        }

                    }
                    break;
                case R.id.duo_jubao_lay://举报投诉
                    JihuoUtil jihuoUtil1 = new JihuoUtil(activity);
                    jihuoUtil1.showJubao();
                    break;
                case R.id.duo_playpause_iv://播放暂停
                    // With an existing player this just toggles pause and start and swaps the
                    // icon; a new player is created only if a synthesis path exists.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
                        } else {
                            mediaPlayer.start();
                            ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
                        }
                    } else {
                        if (!TextUtils.isEmpty(playPath)) {
                            play(playPath);
                        }
                    }

                    break;
            }
        }
    };

    @Override
    public void onEditTextChanged(int position, String label) {//输入框变化
        // The baseline is the list stored after the last successful synthesis; when it is missing
        // or empty, isChange is forced false.
        List<DuoTxtBean> cacheData = (List<DuoTxtBean>) UserInfoSp.getObject(activity, new TypeToken<List<DuoTxtBean>>() {
        }.getType());
        if (cacheData != null && !cacheData.isEmpty()) {
            // If position is past the baseline's end, for example a paragraph added after
            // synthesis, isChange keeps its earlier value.
            if (cacheData.size() > position) {
                // The new label is compared with the text saved at the last synthesis.
                if (!TextUtils.equals(cacheData.get(position).getPy_text(), label)) {
                    isChange = true;
                } else {
                    // With unchanged text, isChange takes the result of
                    // DuorenMainActivity.changedBesidesText for this position.
                    isChange = DuorenMainActivity.changedBesidesText(cacheData, txtData, position);
                }
            }
            if (isChange) {
                reLay.setBackgroundResource(R.drawable.lay_blue4_bj);
            } else {
                reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
            }
        } else {
            isChange = false;
        }
        // An empty label is not written back, so clearing a field leaves the previous text in
        // txtData.
        if (txtData.size() > position) {
            if (!TextUtils.isEmpty(label)) {
                txtData.get(position).setPy_text(label);
            }
        }
        // The synthesis button turns blue as soon as any paragraph has text. Each getPy_text is
        // concatenated, and only an empty total counts as no text.
        StringBuilder contentBuilder = new StringBuilder();
        for (int i = 0; i < txtData.size(); i++) {
            contentBuilder.append(txtData.get(i).getPy_text());
        }
        String text = contentBuilder.toString();
        if (!TextUtils.isEmpty(text)) {
            syncTv.setBackgroundResource(R.drawable.lay_blue4_bj);
        } else {
            syncTv.setBackgroundResource(R.drawable.lay_gray4_solid);
        }
        LogUtil.log(position + "数据" + label);
    }

    /**
     * 合成前检查内容、登录和会员
     */
    private void syncMethod() {
        // A paragraph whose text is only spaces, for example "   ", becomes an empty string after
        // replace(" ", "") and fails the check. Other whitespace such as tabs still counts as
        // content.
        boolean isFull = true;
        for (int m = 0; m < syncData.size(); m++) {
            if (syncData.get(m).getPy_text().replace(" ", "").length() < 1) {
                isFull = false;
            }
        }
        // Checks run in order: login first, then content, then VIP status; only a cached VIP value
        // of 1 reaches the network call.
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            toIntent(LoginPhoneActivity.class);
        } else {
            if (isFull) {
                if (SharePManager.getCachedVip() == 1) {
                    synthNewMethod();
                } else {
                    toIntent(VipActivity.class);
                }
            } else {
                ToastHelper.showCenterToast("有段落未输入配音内容");
            }
        }
    }

    /**
     * 提交合成
     */
    private void synthNewMethod() {
        //先暂停播放
        if (mediaPlayer != null) {
            // Playback and progress updates stop before the request, because a successful
            // synthesis replaces the player.
            if (mediaPlayer.isPlaying()) {
                handler.removeCallbacks(runnable);
                mediaPlayer.pause();
                ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
            }
        }
        // The whole payload is sent as one JSON string in the "voice_list" form field.
        String voiceListStr = new Gson().toJson(syncData);
        LogUtil.log("数据" + voiceListStr);

        //加载loading对话框
        ceshiLoad = new DialogSwitchLoading(activity);
        ceshiLoad.showLoading();
        Map<String, String> param = new HashMap<>();
        param.put("id_user", SharePManager.getCachedUserid());
        param.put("voice_list", voiceListStr);
        param.put("device_qudao", getString(R.string.youmeng_channel));
        param.put("versions", getString(R.string.update_version));
        LogUtil.log("参数" + param.toString());
        RxManager rxManager = new RxManager();
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().syncDuoVoice(param), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String response) {
                // An empty response body counts as failure even though the request itself
                // succeeded.
                if (!TextUtils.isEmpty(response)) {
                    ToastHelper.showCenterToast("合成成功");
                    if (ceshiLoad != null) {
                        ceshiLoad.dismiss();
                    }
                    // Saving txtData here makes it the new baseline for all later isChange
                    // comparisons.
                    UserInfoSp.putObject(activity, txtData, new TypeToken<List<DuoTxtBean>>() {
                    }.getType());
                    synthPath = response;
                    // Playback always appends ".mp3" to the returned path, while the download
                    // screen uses the bare path.
                    playPath = synthPath + ".mp3";
                    reAllLay.setVisibility(View.VISIBLE);
                    syncTv.setVisibility(View.GONE);
                    play(playPath);
                    reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                } else {
                    if (ceshiLoad != null) {
                        ceshiLoad.dismiss();
                    }
                    ToastHelper.showCenterToast("链接为空");
                }
            }

            @Override
            public void onStatus(ErrorBean data) {
                // Only status "1002" is handled here, which closes the loading dialog and shows
                // the server message or a generic failure toast.
                if ("1002".equals(data.getStatus())) {
                    if (ceshiLoad != null) {
                        ceshiLoad.dismiss();
                    }
                    if (!TextUtils.isEmpty(data.getMessage())) {
                        ToastHelper.showCenterToast(data.getMessage());
                    } else {
                        ToastHelper.showCenterToast("合成失败");
                    }

                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LogUtil.log("完成");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtil.log("错误异常" + e.getMessage());
                // A transport error also dismisses the loading dialog so the screen is not left
                // blocked.
                if (ceshiLoad != null) {
                    ceshiLoad.dismiss();
                }
            }
        }));
    }

    /**
     * 跳转页面
     */
    private void toIntent(Class tClass) {
        // Every destination gets the extra "type" = "7"; this covers the web, login and VIP
        // screens.
        Intent intent = new Intent(activity, tClass);
        intent.putExtra("type", "7");
        startActivity(intent);
    }


    /**
     * 获取配音员列表
     */
    private void getTanData() {
        // Uses the second Retrofit manager, whose base URL is set before each request; getQingxu
        // and getIsVip follow the same pattern.
        Map<String, String> param = new HashMap<>();
        param.put("id_user", SharePManager.getCachedUserid());
        param.put("qudao", getString(R.string.youmeng_channel));
        param.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://tengxun.api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getSyTan(param), new RxObserverListener<List<TanVoiceBean>>() {
            @Override
            public void onSuccess(List<TanVoiceBean> data) {
                // A null list leaves voiceData empty and skips setDefValue, so no adapter is
                // attached.
                if (data != null) {
                    voiceData = data;
                    setDefValue();
                }

            }

            @Override
            public void onStatus(ErrorBean data) {

            }
        }));
    }

    private void setDefValue() {
        if (txtData != null && !txtData.isEmpty()) {
            // With no paragraphs from the intent, no adapter or item callbacks are set up.
            txtAdapter = new DuoTxtAdapter(activity, txtData, this);
            myView.setAdapter(txtAdapter);
            txtAdapter.setOnItemClick(new DuoTxtAdapter.OnItemClick() {
                @Override
                public void onSetClick(int position) {//音量语速语调弹窗
                    DuoVoiceSet duoVoiceSet = new DuoVoiceSet(activity);
                    duoVoiceSet.showVoiceSet();
                    duoVoiceSet.setOnClick(new DuoVoiceSet.OnClick() {
                        @Override
                        public void onConfirm(String volume, String speed, String pitch) {

                            // Compares the dialog's three values with the baseline entry. A
                            // difference sets isChange, but a match leaves any earlier true value
                            // as it was.
                            List<DuoTxtBean> cacheData = (List<DuoTxtBean>) UserInfoSp.getObject(activity, new TypeToken<List<DuoTxtBean>>() {
                            }.getType());
                            if (cacheData != null && !cacheData.isEmpty()) {
                                if (cacheData.size() > position) {
                                    if (!cacheData.get(position).getPitch_rate().equals(pitch) || !cacheData.get(position).getSpeech_rate().equals(speed) ||
                                            !cacheData.get(position).getVolume().equals(volume)) {
                                        isChange = true;
                                    }
                                }

                            } else {
                                isChange = false;
                            }
                            if (isChange) {
                                reLay.setBackgroundResource(R.drawable.lay_blue4_bj);
                            } else {
                                reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                            }

                            // The new values are stored even when they match the baseline, so
                            // txtData always mirrors the last dialog confirmation.
                            if (txtData.size() > position) {
                                txtData.get(position).setVolume(volume);
                                txtData.get(position).setSpeech_rate(speed);
                                txtData.get(position).setPitch_rate(pitch);
                            }
                        }
                    });
                }

                @Override
                public void onQingxuClick(int position) {//展示情绪弹窗
                    List<QingXuBean> listdata = new ArrayList<>();
                    // When both emotion lists are non-empty, getPeiyinyuan_qingxu wins because it
                    // is checked second and overwrites listdata.
                    if (txtData.size() > position) {
                        if (txtData.get(position).getQignxu_shiting_list().size() > 0) {
                            listdata = txtData.get(position).getQignxu_shiting_list();
                        }
                        if (txtData.get(position).getPeiyinyuan_qingxu().size() > 0) {
                            listdata = txtData.get(position).getPeiyinyuan_qingxu();
                        }
                    }

                    if (listdata != null && !listdata.isEmpty()) {
                        DuoQingxuDialog duoQingxuDialog = new DuoQingxuDialog(activity, txtData.get(position).getQingxu_name());
                        duoQingxuDialog.showInfo(listdata);
                        duoQingxuDialog.setOnClick(new DuoQingxuDialog.OnClick() {
                            @Override
                            public void onClick(QingXuBean vBean) {
                                // Any playing preview or synthesis audio is released before an
                                // emotion is chosen, so the progress runnable stops at its next
                                // tick.
                                if (mediaPlayer != null) {
                                    mediaPlayer.pause();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                if (vBean != null) {

                                    List<DuoTxtBean> cacheData = (List<DuoTxtBean>) UserInfoSp.getObject(activity, new TypeToken<List<DuoTxtBean>>() {
                                    }.getType());
                                    // A differing emotion name sets isChange, and an equal name
                                    // keeps the old value. Without a baseline only the
                                    // first-synthesis button is highlighted.
                                    if (cacheData != null && !cacheData.isEmpty()) {
                                        if (cacheData.size() > position) {
                                            if (!cacheData.get(position).getQingxu_name().equals(vBean.getQingxu_name())) {
                                                isChange = true;
                                            }
                                        }

                                    } else {
                                        isChange = false;
                                        if (txtData.size() > position) {
                                            if (!vBean.getQingxu_name().equals(txtData.get(position).getQingxu_name())) {
                                                syncTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                                            }
                                        }
                                    }
                                    if (isChange) {
                                        reLay.setBackgroundResource(R.drawable.lay_blue4_bj);
                                    } else {
                                        reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                                    }

                                    // Writes name and description into the paragraph and redraws
                                    // the whole list so the emotion label updates.
                                    if (txtData.size() > position) {
                                        txtData.get(position).setQingxu_name(vBean.getQingxu_name());
                                        txtData.get(position).setQingxu_desc(vBean.getQingxu_desc());
                                        txtAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            @Override
                            public void onPlay(QingXuBean vBean) {
                                // The old player is released before playSound creates one for the
                                // emotion sample.
                                if (mediaPlayer != null) {
                                    mediaPlayer.pause();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                playSound(vBean.getUrl_listen());
                            }
                        });
                    }


                }

                @Override
                public void onDeleteClick(int position) {//删除段落
                    deleteDuanluo(position);
                }

                @Override
                public void onEditClick(int position) {
                    if (txtData.size() > position) {
                        txtData.get(position).setPosition(position);
                        // core is the total character count of every paragraph's text, passed as
                        // "data_count". Example: texts "ab" and "cde" give 5, and an empty total
                        // keeps 0.
                        int core = 0;
                        StringBuilder builder = new StringBuilder();
                        for (int m = 0; m < txtData.size(); m++) {
                            builder.append(txtData.get(m).getPy_text());
                        }
                        String allStr = builder.toString();
                        if (TextUtils.isEmpty(allStr)) {
                            core = 0;
                            Intent intent = new Intent(activity, DuoReEditActivity.class);
                            intent.putExtra("data_edit", txtData.get(position));
                            intent.putExtra("data_count", core);
                            startActivityForResult(intent, 110);
                        } else {
                            core = allStr.length();
                            Intent intent = new Intent(activity, DuoReEditActivity.class);
                            intent.putExtra("data_edit", txtData.get(position));
                            intent.putExtra("data_count", core);
                            startActivityForResult(intent, 110);
                        }

                    }


                }

                @Override
                public void onZhuboClick(int position) {
                    // The paragraph is tagged with its index so DuoVoiceReActivity can return it,
                    // and onActivityResult can put it back in the right slot.
                    if (txtData.size() > position) {
                        txtData.get(position).setPosition(position);
                        Intent intent = new Intent(activity, DuoVoiceReActivity.class);
                        intent.putExtra("data_chose", txtData.get(position));
                        startActivityForResult(intent, 111);
                    }

                }
            });

        }
    }

    private void deleteDuanluo(int position) {
//删除段落
        DialogDelTxt dialogDelTxt = new DialogDelTxt(activity);
        // Removal happens only after the user confirms in the dialog.
        dialogDelTxt.showConfrim();
        dialogDelTxt.setOnClick(new DialogDelTxt.OnClick() {
            @Override
            public void onClick() {
                if (txtData.size() > position) {
                    // Deleting always counts as a change, so the re-synthesis button turns blue
                    // unless the list becomes empty.
                    txtData.remove(position);
                    txtAdapter.refreshDelData(txtData);
                    isChange = true;
                    if (isChange) {
                        reLay.setBackgroundResource(R.drawable.lay_blue4_bj);
                    } else {
                        reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                    }
                    // With no paragraphs left, the screen goes back to its pre-synthesis layout
                    // with both buttons grey.
                    if (txtData.size() == 0) {
                        syncTv.setVisibility(View.VISIBLE);
                        reAllLay.setVisibility(View.GONE);
                        reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                        syncTv.setBackgroundResource(R.drawable.lay_gray4_solid);
                    }
                }
            }
        });

    }

    /**
     * Fetches the emotion list for dubber id_peiyinyuan and attaches it to bx, which must carry
     * its list index in getPosition.
     */
    private void getQingxu(String id_peiyinyuan, DuoTxtBean bx) {
        Map<String, String> param = new HashMap<>();
        param.put("id_user", SharePManager.getCachedUserid());
        param.put("id_peiyinyuan", id_peiyinyuan);
        param.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://tengxun.api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getQingXu(param), new RxObserverListener<List<QingXuBean>>() {
            @Override
            public void onSuccess(List<QingXuBean> data) {
                // An empty or null reply leaves bx and txtData untouched; bx is placed only in
                // this success path.
                if (data != null && !data.isEmpty()) {
                    mQingxuDatas = data;
                    bx.setQingxu_count(mQingxuDatas.size());
                    bx.setQignxu_shiting_list(mQingxuDatas);
                    // The index check guards against paragraphs deleted while the request was
                    // running.
                    if (txtData.size() > bx.getPosition()) {
                        txtData.set(bx.getPosition(), bx);
                        txtAdapter.refreshDelData(txtData);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onStatus(ErrorBean data) {

            }
        }));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the text editor (request 110, result 101); the bean's position selects which
        // paragraph gets the new text.
        if (requestCode == 110 && resultCode == 101) {
            if (data != null) {
                DuoTxtBean bean = (DuoTxtBean) data.getSerializableExtra("voice_model");
                if (bean != null) {
                    if (txtData.size() > bean.getPosition()) {
                        txtData.get(bean.getPosition()).setPy_text(bean.getPy_text());
                    }
                    List<DuoTxtBean> cacheData = (List<DuoTxtBean>) UserInfoSp.getObject(activity, new TypeToken<List<DuoTxtBean>>() {
                    }.getType());
                    // A text change sets isChange and highlights synthesis. With equal text,
                    // changedBesidesText decides and the synthesis button turns grey.
                    if (cacheData != null && !cacheData.isEmpty()) {
                        if (cacheData.size() > bean.getPosition()) {
                            if (!bean.getPy_text().equals(cacheData.get(bean.getPosition()).getPy_text())) {
                                isChange = true;
                                syncTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                            } else {
                                isChange = DuorenMainActivity.changedBesidesText(cacheData, txtData, bean.getPosition());
                                syncTv.setBackgroundResource(R.drawable.lay_gray4_solid);
                            }
                        }

                    } else {
                        // Without a baseline, nothing has been synthesised yet, so only the
                        // first-synthesis button is highlighted.
                        isChange = false;
                        syncTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                    }
                }
                if (isChange) {
                    reLay.setBackgroundResource(R.drawable.lay_blue4_bj);
                } else {
                    reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                }
                txtAdapter.refreshDelData(txtData);
            }
        } else if (requestCode == 111 && resultCode == 102) {
            // Result of the dubber chooser (request 111, result 102). Only the dubber id is
            // compared, so isChange is reset to false when the id matches the baseline.
            if (data != null) {
                DuoTxtBean bx = (DuoTxtBean) data.getSerializableExtra("voice_model");
                if (bx != null) {
                    List<DuoTxtBean> cacheData = (List<DuoTxtBean>) UserInfoSp.getObject(activity, new TypeToken<List<DuoTxtBean>>() {
                    }.getType());
                    // In the baseline branch bx is not stored here; storage happens below,
                    // directly or after getQingxu returns.
                    if (cacheData != null && !cacheData.isEmpty()) {
                        if (cacheData.size() > bx.getPosition()) {
                            if (!bx.getId_peiyin_yuan().equals(cacheData.get(bx.getPosition()).getId_peiyin_yuan())) {
                                isChange = true;
                            } else {
                                isChange = false;
                            }
                        }
                        if (isChange) {
                            reLay.setBackgroundResource(R.drawable.lay_blue4_bj);
                        } else {
                            reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                        }

                    } else {
                        // Without a baseline, bx replaces the paragraph at once and synthesis is
                        // highlighted if the dubber id changed.
                        isChange = false;
                        if (txtData.size() > bx.getPosition()) {
                            if (!bx.getId_peiyin_yuan().equals(txtData.get(bx.getPosition()).getId_peiyin_yuan())) {
                                syncTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                            }
                            txtData.set(bx.getPosition(), bx);
                        }
                        txtAdapter.refreshDelData(txtData);
                    }
                    // A dubber with emotions triggers an emotion fetch that stores bx
                    // asynchronously; otherwise bx is stored right away.
                    if (bx.getQingxu_count() > 0) {
                        getQingxu(bx.getId_peiyin_yuan(), bx);
                    } else {
                        if (txtData.size() > bx.getPosition()) {
                            txtData.set(bx.getPosition(), bx);
                            txtAdapter.refreshDelData(txtData);
                        }
                    }
                }
            }
        }else if (requestCode == 112 && resultCode == 103) {
            // Handles request 112 with result 103 and reads the paragraph from "voice_chose". It
            // updates isChange from the dubber id and always stores bx at its index.
            if (data != null) {
                DuoTxtBean bx = (DuoTxtBean) data.getSerializableExtra("voice_chose");
                if (bx != null) {

                    List<DuoTxtBean> cacheData = (List<DuoTxtBean>) UserInfoSp.getObject(activity, new TypeToken<List<DuoTxtBean>>() {
                    }.getType());
                    if (cacheData != null && !cacheData.isEmpty()) {
                        if (cacheData.size() > bx.getPosition()) {
                            if (!bx.getId_peiyin_yuan().equals(cacheData.get(bx.getPosition()).getId_peiyin_yuan())) {
                                isChange = true;
                            } else {
                                isChange = false;
                            }

                        }
                        if (isChange) {
                            reLay.setBackgroundResource(R.drawable.lay_blue4_bj);
                        } else {
                            reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                        }

                        if (txtData.size() > bx.getPosition()) {
                            txtData.set(bx.getPosition(), bx);
                            txtAdapter.refreshDelData(txtData);
                        }

                    } else {
                        // Same no-baseline handling as the 111 branch: isChange stays false and
                        // only the synthesis button reacts.
                        isChange = false;
                        if (txtData.size() > bx.getPosition()) {
                            if (!bx.getId_peiyin_yuan().equals(txtData.get(bx.getPosition()).getId_peiyin_yuan())) {
                                syncTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                            }
                            txtData.set(bx.getPosition(), bx);
                            txtAdapter.refreshDelData(txtData);
                        }

                    }

                }
            }
        }

    }

    /**
     * Plays a preview URL on a fresh player; an empty URL does nothing and keeps any existing
     * player.
     */
    private void playSound(String url) { //收听
        if (!TextUtils.isEmpty(url)) {
            // Both branches end with a new player; an existing one is released first.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                setPlayPath(url);
            } else {
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                setPlayPath(url);
            }
        }
    }

    /**
     * Expects mediaPlayer to be a fresh, idle instance created by playSound.
     */
    private void setPlayPath(String url) {
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            // The prepared listener is attached after prepareAsync but before the main thread can
            // deliver the callback, so playback still starts.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            // Returning false from the error listener makes MediaPlayer call the completion
            // listener next.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
    }

    //将毫秒转化为分钟和秒
    protected String time(long millionSeconds) {
        // Formats milliseconds as minutes and seconds of the hour. Example: 65000 ms gives
        // "01:05", and 3725000 ms wraps to "02:05" because hours are not shown.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");//初始化Formatter的转换格式。
        // UTC keeps the device time zone offset out of a plain duration.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millionSeconds);
        return sdf.format(c.getTime());
    }

    /**
     * 设置合成在线url总时间
     */
    private void setTime(int totalTime) {
        // Example: 125 s gives minutes 2 and second 5, so "/2:05"; 42 s gives "/00:42". Minutes
        // are not zero-padded once non-zero.
        int minutes = totalTime / 60;
        int second = totalTime % 60;
        if (minutes == 0) {
            if (second < 10) {
                tvTotalTime.setText("/00:0" + second);
            } else {
                tvTotalTime.setText("/00:" + second);
            }
        } else {
            if (second < 10) {
                tvTotalTime.setText("/" + minutes + ":0" + second);
            } else {
                tvTotalTime.setText("/" + minutes + ":" + second);
            }
        }

    }

    /**
     * 设置合成在线url音频
     */
    private void play(String url) {
        //获取音频总时长
        totalTime = (int) BDFileUtil.getFileTime(url) / 1000;
        //设置播放器进度条最大值
        proBar.setMax(totalTime);
        // Total time and seek bar maximum are set from the file's duration before the player is
        // prepared.
        setTime(totalTime);

        try {
            // A previous player, such as one from an earlier synthesis or preview, is released so
            // only one plays at a time.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            // The progress runnable starts only once preparation finishes and playback has begun.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    // A zero delay runs the first progress update at once; the runnable then
                    // reposts itself.
                    handler.postDelayed(runnable, 0);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        } catch (IOException e) {
            // On a bad data source the player is dropped and the method returns before any
            // completion or seek listeners are attached.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // After playback ends the player is released and nulled, so the next play click creates a
        // new one through play(playPath).
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //播放完成后重置进度并释放播放器
                proBar.setProgress(0);
                mediaPlayer.seekTo(0);
                tvTime.setText("00:00");
                mediaPlayer.release();
                mediaPlayer = null;
                ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
            }
        });
        proBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    // The seek bar counts seconds, so progress is scaled to milliseconds. Example:
                    // progress 30 seeks to 30000 ms.
                    mediaPlayer.seekTo(seekBar.getProgress() * 1000);//从拖动后的位置开始播放
                }
            }
        });
    }

    /**
     * Progress ticker: every 500 ms while a player exists, it updates the bar in seconds and the
     * time text. Example: 12750 ms shows progress 12 and "00:12".
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The chain ends once mediaPlayer is null, after completion, an emotion choice or
            // onDestroy. Pausing stops only the updates, not the reposting.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    int currentTime = mediaPlayer.getCurrentPosition();
                    proBar.setProgress(currentTime / 1000);
                    tvTime.setText(time(currentTime));

                    ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
                }
                handler.postDelayed(runnable, 500);
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cached VIP fields that syncMethod reads, so returning from the VIP screen
        // can unlock synthesis.
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            getIsVip();
        }
    }

    private void getIsVip() {
        Map<String, String> param = new HashMap<>();
        param.put("id_user", SharePManager.getCachedUserid());
        param.put("qudao", getString(R.string.youmeng_channel));
        param.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://tengxun.api.example/peiyin_qn/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().isVip(param), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean data) {
                if (data != null) {
                    // Stores membership flag, end time and type; syncMethod checks only the
                    // membership flag.
                    SharePManager.setCachedVip(data.getIs_member());
                    SharePManager.setCACHED_VIP_END(data.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(data.getMember_type());
                }
            }

            @Override
            public void onStatus(ErrorBean data) {

            }
        }));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyMedia();
        // Clears the static handle only when it still refers to this instance.
        if (is == this) {
            is = null;
        }
        // Saving an empty list removes the baseline, so the next session treats nothing as
        // previously synthesised.
        List<DuoTxtBean> syncListData = new ArrayList<>();
        UserInfoSp.putObject(activity, syncListData, new TypeToken<List<DuoTxtBean>>() {
        }.getType());
        setContentView(R.layout.view_null);
    }

    /**
     * Stops and releases the player and nulls the field, which also ends the progress runnable at
     * its next tick.
     */
    private void destroyMedia() {//释放
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


}
