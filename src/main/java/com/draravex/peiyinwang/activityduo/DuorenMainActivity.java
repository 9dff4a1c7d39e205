/*
 * Builds a multi-voice dubbing script as a list of paragraphs, each carrying its own voice,
 * emotion, volume, speech rate and pitch rate. It sends the non-empty paragraphs to a server for
 * synthesis and plays the returned audio. At startup, getTanData fetches a voice list, and
 * setDefValue seeds two paragraphs and wires the adapter callbacks; these open dialogs in place or
 * launch child screens whose results come back through onActivityResult by request code. A
 * successful synthesis saves txtData through UserInfoSp as a snapshot, and later edits are
 * compared against it to set isChange, which colours and gates the re-synthesize button. One
 * MediaPlayer field is shared by emotion previews and the synthesized result, so starting either
 * replaces the other, and onDestroy releases it and empties the snapshot.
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
 * Implements the adapter's edit listener so that typing inside a paragraph row reaches
 * onEditTextChanged, where the text is copied into txtData and the button colours are recomputed.
 */
public class DuorenMainActivity extends BaseActivity implements DuoTxtAdapter.EditAbleListAdapterListener{
    private ImageView ivPlay;
    private SeekBar proBar;
    private TextView tvTime,tvTotalTime,syncTv;
    private RelativeLayout reLay;
    private Activity activity;
    LinearLayoutManager layoutManager;
    private LinearLayout reAllLay;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points at the instance being destroyed, so an older screen finishing late does not
     * wipe a newer one's reference.
     */
    public static DuorenMainActivity is;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duoren_main);
        activity = this;
        is = this;

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        // initView must run before getTanData, because the response handler reaches setDefValue,
        // which installs the adapter on myView and needs layoutManager already attached.
        initView();

        // Asynchronous: until the voice list arrives, txtData and voiceData stay empty, so the
        // add-paragraph button does nothing and the sync button reports that paragraphs must be
        // added.
        getTanData();
    }
    private RecyclerView myView;
    /**
     * syncData is rebuilt from scratch on each sync or re-sync press and is then read by
     * syncMethod and synthNewMethod; scanBean is rebuilt on each preview press.
     */
    List<DuoSyncBean> syncData;
    List<DuoTxtBean> scanBean;
    /**
     * Looks up the views and routes all nine clickable views through the single click listener,
     * which dispatches on view id. The vertical, non-reversed layoutManager kept in the field is
     * also what moveToPosition queries for visible positions.
     */
    private void initView(){
        RelativeLayout jubaoLay = findViewById(R.id.duo_jubao_lay);
        ImageView quanjuIv = findViewById(R.id.quanju_scan_iv);
        myView = findViewById(R.id.duo_listtxt_view);
        reAllLay = findViewById(R.id.duo_resyncall_lay);
        reLay = findViewById(R.id.duo_resync_lay);
        RelativeLayout downLay = findViewById(R.id.duo_downvoice_lay);
        syncTv = findViewById(R.id.duo_sync_lay);
        proBar = findViewById(R.id.duo_seekBar);
        tvTime = findViewById(R.id.duo_seekbar_time);
        tvTotalTime = findViewById(R.id.duo_totaltime);
        ivPlay = findViewById(R.id.duo_playpause_iv);
        RelativeLayout back_lay = findViewById(R.id.back_lay);
        LinearLayout addLay = findViewById(R.id.duo_add_duanluo_lay);
        TextView jiachengTv = findViewById(R.id.duo_jiacheng_tv);


        quanjuIv.setOnClickListener(click);
        back_lay.setOnClickListener(click);
        jiachengTv.setOnClickListener(click);
        reLay.setOnClickListener(click);
        downLay.setOnClickListener(click);
        addLay.setOnClickListener(click);
        syncTv.setOnClickListener(click);
        ivPlay.setOnClickListener(click);
        jubaoLay.setOnClickListener(click);

        layoutManager = new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false);
        myView.setLayoutManager(layoutManager);
    }
    /**
     * Scrolls so item n sits at the top of the list. When n is outside the visible range,
     * scrollToPosition only brings it into view. When it is already visible, the list is scrolled
     * by that child's top offset. For example, with items 3 to 7 visible and n = 5, the child at
     * index 2 is measured and the list moves up by its top.
     */
    private void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            myView.scrollToPosition(n);
        } else if ( n <= lastItem ){
            //当要置顶的项已经在屏幕上显示时
            int top = myView.getChildAt(n - firstItem).getTop();
            myView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            myView.scrollToPosition(n);
        }
    }

    /**
     * Called by the adapter on every keystroke in a row. It re-reads the snapshot from UserInfoSp
     * and compares the typed text with the saved text at the same position. A null snapshot means
     * nothing has been synthesized yet, so isChange is cleared. It then stores the text in txtData
     * and decides the sync button colour from whether any paragraph now has text.
     */
    @Override
    public void onEditTextChanged(int position, String s) {
        List<DuoTxtBean> cacheData = (List<DuoTxtBean>) UserInfoSp.getObject(activity, new TypeToken<List<DuoTxtBean>>(){}.getType());
        if (cacheData == null) {
            isChange = false;
        }else {
            if (!cacheData.isEmpty()) {
                // When position lies beyond the snapshot, for example a paragraph added after the
                // last synthesis, isChange keeps whatever value it already had, and only the
                // re-sync colour below is reapplied.
                if (cacheData.size() > position) {
                    if (!TextUtils.equals(cacheData.get(position).getPy_text(), s)) {
                        isChange = true;
                    } else {
                        // The text at this position matches the snapshot again, so the whole list
                        // has to be compared; another paragraph or a non-text field may still
                        // differ, and then isChange must stay true.
                        isChange = changedBesidesText(cacheData, txtData, position);
                    }
                }

                // Blue marks the re-sync button as meaningful and gray as idle; this only sets the
                // background, while the click handler checks isChange itself before
                // re-synthesizing.
                if (isChange) {
                    reLay.setBackgroundResource(R.drawable.lay_blue4_bj);
                } else {
                    reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                }
            }
        }

        // An empty s is not written, so clearing a field leaves the bean's previous text in place;
        // indexes outside txtData are ignored.
        if (txtData.size() > position && !TextUtils.isEmpty(s)) {
            txtData.get(position).setPy_text(s);
        }

        // Joins all paragraph texts so that a single emptiness check tells whether any paragraph
        // has content; the sync button turns blue as soon as one does.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < txtData.size(); i++) {
            builder.append(txtData.get(i).getPy_text());
        }

        if (!TextUtils.isEmpty(builder.toString())) {
            syncTv.setBackgroundResource(R.drawable.lay_blue4_bj);
        }else {
            syncTv.setBackgroundResource(R.drawable.lay_gray4_solid);
        }
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_lay:
                    finish();
                    break;
                case R.id.duo_sync_lay:
                    // Copies only paragraphs with non-empty text into the request beans, carrying
                    // voice id, pitch, emotion name, speech rate, volume and text, and mapping the
                    // dubber image and name onto img_path and peiyin_name.
                    syncData = new ArrayList<>();
                    for (int i = 0; i < txtData.size(); i++) {
                        if (!TextUtils.isEmpty(txtData.get(i).getPy_text())){
                            DuoSyncBean syncBean = new DuoSyncBean();
                            syncBean.setId_peiyin_yuan(txtData.get(i).getId_peiyin_yuan());
                            syncBean.setPitch_rate(txtData.get(i).getPitch_rate());
                            syncBean.setQingxu_name(txtData.get(i).getQingxu_name());
                            syncBean.setSpeech_rate(txtData.get(i).getSpeech_rate());
                            syncBean.setVolume(txtData.get(i).getVolume());
                            syncBean.setPy_text(txtData.get(i).getPy_text());
                            syncBean.setImg_path(txtData.get(i).getImg_dubber());
                            syncBean.setPeiyin_name(txtData.get(i).getName_dubber());
                            syncData.add(syncBean);
                        }
                    }

                    // At least two filled paragraphs are required. With none, the toast either
                    // asks for paragraphs to be added (empty list) or says some paragraph lacks
                    // text. With one, it asks for at least two paragraphs when fewer than two
                    // exist, otherwise it says some are unfilled. For example, three paragraphs
                    // with one blank give syncData of size 2, so synthesis proceeds and the blank
                    // one is simply left out.
                    if (syncData != null && !syncData.isEmpty()) {

                        if (syncData.size() < 2) {
                            if (txtData == null || txtData.isEmpty()) {
                                ToastHelper.showCenterToast("合成的配音段落最少两段");
                            }else {
                                if(txtData.size() < 2){
                                    ToastHelper.showCenterToast("合成的配音段落最少两段");
                                }else {
                                    ToastHelper.showCenterToast("有段落未输入配音内容");
                                }
                            }
                        } else {
                            syncMethod();//同步合成文件
                        }
                    }else {
                        if (txtData.isEmpty()){
                            ToastHelper.showCenterToast("请添加要合成的配音段落");
                        }else {
                            ToastHelper.showCenterToast("有段落未输入配音内容");
                        }
                    }
                    break;
                case R.id.duo_playpause_iv:
                    // Toggles an existing player between pause and play, swapping the icon. After
                    // completion the player is released and nulled, so the next press rebuilds it
                    // from playPath; before any synthesis playPath is null and the press does
                    // nothing.
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()){
                            mediaPlayer.pause();
                            ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
                        }else {
                            mediaPlayer.start();
                            ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
                        }
                    }else {
                        if (!TextUtils.isEmpty(playPath)) {
                            play(playPath);
                        }
                    }

                    break;
                case R.id.duo_jubao_lay://举报声音
                    // Opens the report-voice dialog provided by JihuoUtil; nothing here depends on
                    // its outcome.
                    JihuoUtil jihuoUtil = new JihuoUtil(activity);
                    jihuoUtil.showJubao();
                    break;
                case R.id.quanju_scan_iv:
                    // Collects the paragraphs that have text and passes them to the full-preview
                    // screen as one Serializable extra under "all_txt"; with none, a toast asks
                    // for paragraph text instead.
                    scanBean = new ArrayList<>();
                    for (int i = 0; i < txtData.size(); i++) {
                        if (!TextUtils.isEmpty(txtData.get(i).getPy_text())) {
                            scanBean.add(txtData.get(i));
                        }
                    }
                    if (scanBean != null && !scanBean.isEmpty()){
                        Intent intent = new Intent(activity, QuanjuActivity.class);
                        intent.putExtra("all_txt",(Serializable) scanBean);
                        startActivity(intent);
                    }else {
                        ToastHelper.showCenterToast("请添加要合成的配音段落文本");
                    }

                    break;
                case R.id.duo_resync_lay:
                    // Same collection and two-paragraph validation as the sync button, but allowed
                    // only while isChange is set, that is, after something has differed from the
                    // last synthesized snapshot; otherwise a toast says that changes are needed
                    // first.
                    if (isChange) {
                        syncData = new ArrayList<>();
                        for (int i = 0; i < txtData.size(); i++) {
                            if (!TextUtils.isEmpty(txtData.get(i).getPy_text())){
                                DuoSyncBean syncBean = new DuoSyncBean();
                                syncBean.setId_peiyin_yuan(txtData.get(i).getId_peiyin_yuan());
                                syncBean.setPitch_rate(txtData.get(i).getPitch_rate());
                                syncBean.setQingxu_name(txtData.get(i).getQingxu_name());
                                syncBean.setSpeech_rate(txtData.get(i).getSpeech_rate());
                                syncBean.setVolume(txtData.get(i).getVolume());
                                syncBean.setPy_text(txtData.get(i).getPy_text());
                                syncBean.setImg_path(txtData.get(i).getImg_dubber());
                                syncBean.setPeiyin_name(txtData.get(i).getName_dubber());
                                syncData.add(syncBean);
                            }
                        }

                        if (syncData != null && !syncData.isEmpty()) {
                            if (syncData.size() < 2) {
                                if (txtData == null || txtData.isEmpty()) {
                                    ToastHelper.showCenterToast("合成的配音段落最少两段");
                                }else {
                                    if (txtData.size() < 2){
                                        ToastHelper.showCenterToast("合成的配音段落最少两段");
                                    }else {
                                        ToastHelper.showCenterToast("有段落未输入配音内容");
                                    }
                                }
                            } else {
                                syncMethod();
                            }
                        }else {
                            if (txtData.isEmpty()){
                                ToastHelper.showCenterToast("请添加要合成的配音段落");
                            }else {
                                ToastHelper.showCenterToast("有段落未输入配音内容");
                            }
                        }
                    }else {
                        ToastHelper.showCenterToast("修改信息后可重新合成");
                    }
                    break;
                case R.id.duo_downvoice_lay:
                    // Hands the download screen the raw synthesis response under "voice_head",
                    // without the ".mp3" suffix that playback adds; before any synthesis this is
                    // the empty string.
                    Intent downIntent = new Intent(activity,DuoDownActivity.class);
                    downIntent.putExtra("voice_head",synthPath);
                    startActivity(downIntent);
                    break;
                case R.id.duo_add_duanluo_lay:
                    // Appends a paragraph modelled on the first fetched voice, with its first
                    // emotion preselected when that voice has any, then refreshes the list and
                    // scrolls the new row to the top. When no voices were fetched nothing is
                    // added; the toast is shown before the append.
                    if (voiceData != null && !voiceData.isEmpty()){
                        ToastHelper.showCenterToast("已添加");
                        addedBean = new DuoTxtBean();
                        addedBean.setDesc_dubber(voiceData.get(0).getDesc_dubber());
                        addedBean.setId_peiyin_yuan(voiceData.get(0).getUuid());
                        addedBean.setImg_dubber(voiceData.get(0).getImg_dubber());
                        addedBean.setName_dubber(voiceData.get(0).getName_dubber());
                        addedBean.setPitch_rate(voiceData.get(0).getPitch_rate());
                        addedBean.setSpeech_rate(voiceData.get(0).getSpeech_rate());
                        addedBean.setWords_up(voiceData.get(0).getWords_up());
                        addedBean.setVolume(voiceData.get(0).getVolume());
                        if (voiceData.get(0).getQignxu_shiting_list() != null && !voiceData.get(0).getQignxu_shiting_list().isEmpty()) {
                            addedBean.setQingxu_count(voiceData.get(0).getQignxu_shiting_list().size());
                            addedBean.setQingxu_uuid(voiceData.get(0).getQignxu_shiting_list().get(0).getUuid());
                            addedBean.setQingxu_name(voiceData.get(0).getQignxu_shiting_list().get(0).getQingxu_name());
                            addedBean.setQingxu_desc(voiceData.get(0).getQignxu_shiting_list().get(0).getQingxu_desc());
                            addedBean.setQignxu_shiting_list(voiceData.get(0).getQignxu_shiting_list());
                        }
                        txtData.add(addedBean);
                        if (txtAdapter != null) {
                            txtAdapter.notifyDataSetChanged();
                        }
                        moveToPosition(txtData.size() - 1);
                    }
                    break;
                case R.id.duo_jiacheng_tv:
                    // Opens the web screen through toIntent, so it receives the same "type" extra
                    // as the login and membership screens.
                    toIntent(WebActivity.class);
                    break;
            }
        }
    };
    /**
     * Holds the last synthesis response; playPath is derived from it by appending ".mp3".
     */
    private String synthPath = "";

    //    加入到数据
    DuoTxtBean addedBean;
    DuoTxtAdapter txtAdapter;
    /**
     * Working list of paragraphs, edited in place by every callback and handed to the adapter; the
     * snapshot in UserInfoSp is a copy written only on successful synthesis.
     */
    List<DuoTxtBean> txtData = new ArrayList<>();
    /**
     * Voices returned by getTanData; the first entry is the template for every paragraph added
     * with the add button.
     */
    List<TanVoiceBean> voiceData = new ArrayList<>();
    /**
     * Runs once per voice-list response. It seeds exactly two paragraphs from voices 0 and 1 and
     * only then creates the adapter and its item callbacks. With fewer than two voices, nothing is
     * added and txtAdapter stays null, which the add button's null check tolerates.
     */
    private void setDefValue(List<TanVoiceBean> data) {
        if (!data.isEmpty()) {
            if (data.size() > 1) {
                //            第一个默认增加的数据
                DuoTxtBean txtBean = new DuoTxtBean();
                txtBean.setDesc_dubber(data.get(0).getDesc_dubber());
                txtBean.setId_peiyin_yuan(data.get(0).getUuid());
                txtBean.setImg_dubber(data.get(0).getImg_dubber());
                txtBean.setName_dubber(data.get(0).getName_dubber());
                txtBean.setPitch_rate(data.get(0).getPitch_rate());
                txtBean.setSpeech_rate(data.get(0).getSpeech_rate());
                txtBean.setWords_up(data.get(0).getWords_up());
                txtBean.setVolume(data.get(0).getVolume());
                // The emotion fields are filled only when the voice has an emotion list:
                // qingxu_count becomes the list size and the first entry supplies the default
                // uuid, name and description.
                if (data.get(0).getQignxu_shiting_list() != null && !data.get(0).getQignxu_shiting_list().isEmpty()) {
                    txtBean.setQingxu_count(data.get(0).getQignxu_shiting_list().size());
                    txtBean.setQingxu_uuid(data.get(0).getQignxu_shiting_list().get(0).getUuid());
                    txtBean.setQingxu_name(data.get(0).getQignxu_shiting_list().get(0).getQingxu_name());
                    txtBean.setQingxu_desc(data.get(0).getQignxu_shiting_list().get(0).getQingxu_desc());
                    txtBean.setQignxu_shiting_list(data.get(0).getQignxu_shiting_list());
                }

                //            第二个默认增加的数据
                DuoTxtBean txtBean2 = new DuoTxtBean();
                txtBean2.setDesc_dubber(data.get(1).getDesc_dubber());
                txtBean2.setId_peiyin_yuan(data.get(1).getUuid());
                txtBean2.setImg_dubber(data.get(1).getImg_dubber());
                txtBean2.setName_dubber(data.get(1).getName_dubber());
                txtBean2.setPitch_rate(data.get(1).getPitch_rate());
                txtBean2.setSpeech_rate(data.get(1).getSpeech_rate());
                txtBean2.setWords_up(data.get(1).getWords_up());
                txtBean2.setVolume(data.get(1).getVolume());
                if (data.get(1).getQignxu_shiting_list() != null && !data.get(1).getQignxu_shiting_list().isEmpty()) {
                    txtBean2.setQingxu_count(data.get(1).getQignxu_shiting_list().size());
                    txtBean2.setQingxu_uuid(data.get(1).getQignxu_shiting_list().get(0).getUuid());
                    txtBean2.setQingxu_name(data.get(1).getQignxu_shiting_list().get(0).getQingxu_name());
                    txtBean2.setQingxu_desc(data.get(1).getQignxu_shiting_list().get(0).getQingxu_desc());
                    txtBean2.setQignxu_shiting_list(data.get(1).getQignxu_shiting_list());
                }

                txtData.add(txtBean);
                txtData.add(txtBean2);
                // The adapter and all row callbacks are created here and nowhere else, so every
                // row action below reads and writes the same txtData.
                txtAdapter = new DuoTxtAdapter(activity, txtData,this);
                myView.setAdapter(txtAdapter);
                txtAdapter.setOnItemClick(new DuoTxtAdapter.OnItemClick() {
                    @Override
                    public void onSetClick(int position) {
                        //            声音设置
                        DuoVoiceSet voiceSet = new DuoVoiceSet(activity);
                        voiceSet.showVoiceSet();
                        voiceSet.setOnClick(new DuoVoiceSet.OnClick() {
                            @Override
                            public void onConfirm(String volume, String speckRate, String pitchRate) {
                                List<DuoTxtBean> cacheData = (List<DuoTxtBean>) UserInfoSp.getObject(activity, new TypeToken<List<DuoTxtBean>>(){}.getType());
                                // Without a snapshot nothing counts as a change. With one, this
                                // callback can only raise isChange: when all three values match
                                // the saved ones, isChange keeps its earlier value.
                                if (cacheData == null || cacheData.isEmpty()) {
                                    isChange = false;
                                } else {
                                    if (cacheData.size() > position) {
                                        if (!cacheData.get(position).getPitch_rate().equals(pitchRate) ||
                                                !cacheData.get(position).getSpeech_rate().equals(speckRate) ||
                                                !cacheData.get(position).getVolume().equals(volume) ) {
                                            isChange = true;
                                        }
                                    }
                                }
                                if (isChange) {
                                    reLay.setBackgroundResource(R.drawable.lay_blue4_bj);
                                } else {
                                    reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                                }
                                if (txtData.size() > position) {
                                    txtData.get(position).setVolume(volume);
                                    txtData.get(position).setSpeech_rate(speckRate);
                                    txtData.get(position).setPitch_rate(pitchRate);
                                }
                            }
                        });
                    }

                    @Override
                    public void onQingxuClick(int position) {
                        // Opens the emotion picker with the row's current emotion name and its
                        // emotion list. Picking an emotion stops any audio, compares the new name
                        // with the snapshot, and writes the name and description into the
                        // paragraph before refreshing the list.
                        if (txtData.size() > position) {
                            //                情绪选择
                            DuoQingxuDialog qingxuDialog = new DuoQingxuDialog(activity, txtData.get(position).getQingxu_name());
                            qingxuDialog.showInfo(txtData.get(position).getQignxu_shiting_list());
                            qingxuDialog.setOnClick(new DuoQingxuDialog.OnClick() {
                                @Override
                                public void onClick(QingXuBean qingXuBean) {
                                    // mediaPlayer is shared with the synthesized result, so
                                    // choosing an emotion also stops the synthesized playback, not
                                    // just a sample.
                                    if (mediaPlayer != null) {
                                        mediaPlayer.pause();
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    }
                                    if (qingXuBean != null) {
                                        List<DuoTxtBean> cacheData = (List<DuoTxtBean>) UserInfoSp.getObject(activity, new TypeToken<List<DuoTxtBean>>(){}.getType());
                                        if (cacheData == null || cacheData.isEmpty()) {
                                            isChange = false;
                                        } else {
                                            if (cacheData.size() > position) {
                                                if (!cacheData.get(position).getQingxu_name().equals(qingXuBean.getQingxu_name())) {
                                                    isChange = true;
                                                }
                                            }
                                        }
                                        if (isChange) {
                                            reLay.setBackgroundResource(R.drawable.lay_blue4_bj);
                                        } else {
                                            reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                                        }
                                        if (txtData.size() > position) {
                                            txtData.get(position).setQingxu_name(qingXuBean.getQingxu_name());
                                            txtData.get(position).setQingxu_desc(qingXuBean.getQingxu_desc());
                                            txtAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                                @Override
                                public void onPlay(QingXuBean qingXuBean) {
                                    if (mediaPlayer != null) {
                                        mediaPlayer.pause();
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    }
                                    playSound(qingXuBean.getUrl_listen());
                                }
                            });
                        }
                    }

                    @Override
                    public void onDeleteClick(int position) {
                        deleteDuanluo(position);
                    }

                    @Override
                    public void onEditClick(int position) {
                        if (txtData.size() > position) {
                            txtData.get(position).setPosition(position);

                            // data_count is the total character count of all paragraphs, passed to
                            // the editor; for texts "ab" and "cde" it is 5, and with no text at
                            // all it is 0.
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < txtData.size(); i++) {
                                builder.append(txtData.get(i).getPy_text());
                            }
                            if (TextUtils.isEmpty(builder.toString())) {
                                Intent intent = new Intent(activity, DuoEditActivity.class);
                                intent.putExtra("data_edit", txtData.get(position));
                                intent.putExtra("data_count",0);
                                // Request code 110 is answered in onActivityResult only when the
                                // editor returns result code 101.
                                startActivityForResult(intent, 110);
                            } else {
                                Intent intent = new Intent(activity, DuoEditActivity.class);
                                intent.putExtra("data_edit", txtData.get(position));
                                intent.putExtra("data_count",builder.toString().length());
                                startActivityForResult(intent, 110);
                            }
                        }
                    }

                    @Override
                    public void onZhuboClick(int position) {
                        if (txtData.size() > position) {
                            // As with the editor, the index is stamped on the bean first; the
                            // voice screen's result arrives under request 111 with result code
                            // 102.
                            txtData.get(position).setPosition(position);
                            Intent zhuboIntent = new Intent(activity,DuoVoiceActivity.class);
                            zhuboIntent.putExtra("data_chose",txtData.get(position));
                            startActivityForResult(zhuboIntent,111);
                        }
                    }
                });
            }
        }
    }

//    删除段落
    private void deleteDuanluo(int position) {
        // Removes a paragraph only after the user confirms in the dialog. A removal always counts
        // as a change, so isChange is forced on and the re-sync button turns blue. When the last
        // paragraph goes, the layout returns to its first state: sync button visible, re-sync row
        // hidden, both gray.
        DialogDelTxt delTxt = new DialogDelTxt(activity);
        delTxt.showConfrim();
        delTxt.setOnClick(new DialogDelTxt.OnClick() {
            @Override
            public void onClick() {
                if (txtData.size() > position) {
                    txtData.remove(position);
                    txtAdapter.refreshDelData(txtData);

                    isChange = true;
                    if (isChange) {
                        reLay.setBackgroundResource(R.drawable.lay_blue4_bj);
                    } else {
                        reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                    }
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

    //    切换主播后重新获取该主播的情绪列表
    private void getQingxu(String id_peiyinyuan,DuoTxtBean bean) {
        // Fetches the emotion list for a newly chosen voice. On a non-empty reply, it stores the
        // list and count in the bean, puts the bean back at its stamped position and refreshes the
        // list. A null or empty reply, an error or a status leaves txtData unchanged.
        Map<String,String> data = new HashMap<>();
        data.put("id_user",SharePManager.getCachedUserid());
        data.put("id_peiyinyuan",id_peiyinyuan);
        data.put("versions",getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        // The request manager is shared, so its base address is set right before each request made
        // through it.
        managers.setHEADER_URL("https://cloud.example/peiyin_qn/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().getQingXu(data),new RxObserverListener<List<QingXuBean>>() {
            @Override
            public void onSuccess(List<QingXuBean> data) {
                if (data != null && !data.isEmpty()) {
                    mQingxuDatas = data;
                    bean.setQingxu_count(mQingxuDatas.size());
                    bean.setQignxu_shiting_list(mQingxuDatas);

                    if (txtData.size() > bean.getPosition()) {
                        txtData.set(bean.getPosition(), bean);
                    }
                    txtAdapter.refreshDelData(txtData);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onStatus(ErrorBean status) {

            }
        }));
    }

//    获取是否是会员的网络请求，获取后存储到本地
    private void getIsVip() {
        // Fetches the membership flag, expiry and type and caches them in SharePManager for other
        // screens; a null reply leaves the cached values as they were.
        Map<String, String> data = new HashMap<>();
        data.put("id_user", SharePManager.getCachedUserid());
        data.put("qudao", getString(R.string.youmeng_channel));
        data.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://cloud.example/peiyin_qn/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().isVip(data), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean data) {
                if (data != null) {
                    SharePManager.setCachedVip(data.getIs_member());
                    SharePManager.setCACHED_VIP_END(data.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(data.getMember_type());
                }
            }

            @Override
            public void onStatus(ErrorBean status) {
            }
        }));

    }

    /**
     * mQingxuDatas keeps the most recent emotion list from getQingxu; ceshiLoad is the loading
     * dialog shown during synthesis and dismissed by each of its outcomes.
     */
    List<QingXuBean> mQingxuDatas;
    DialogSwitchLoading ceshiLoad;
    /**
     * True when the working paragraphs differ from the snapshot saved at the last successful
     * synthesis; it drives the re-sync button's colour and whether a re-sync is allowed.
     */
    private boolean isChange;//是否修改了配音信息

    /**
     * Whether the paragraphs differ from the snapshot in anything but the text at position, which
     * the caller has just found equal to the snapshot's. One paragraph back at its saved text
     * therefore leaves isChange set while another still differs.
     */
    static boolean changedBesidesText(List<DuoTxtBean> cacheData, List<DuoTxtBean> txtData, int position) {
        // A different count, for example after adding or deleting a paragraph since the last
        // synthesis, is a change without looking at any field.
        if (cacheData.size() != txtData.size()) {
            return true;
        }
        // Compares every paragraph's voice id, emotion, volume, speech rate and pitch, and its
        // text except at position; TextUtils.equals treats two nulls as equal, so unset fields on
        // both sides do not count as a change.
        for (int i = 0; i < txtData.size(); i++) {
            DuoTxtBean now = txtData.get(i);
            DuoTxtBean saved = cacheData.get(i);
            if ((i != position && !TextUtils.equals(now.getPy_text(), saved.getPy_text()))
                    || !TextUtils.equals(now.getId_peiyin_yuan(), saved.getId_peiyin_yuan())
                    || !TextUtils.equals(now.getQingxu_name(), saved.getQingxu_name())
                    || !TextUtils.equals(now.getVolume(), saved.getVolume())
                    || !TextUtils.equals(now.getSpeech_rate(), saved.getSpeech_rate())
                    || !TextUtils.equals(now.getPitch_rate(), saved.getPitch_rate())) {
                return true;
            }
        }
        return false;
    }
//    合成前校验段落内容和登录状态
    private void syncMethod() {
        // Checks login before content: without a cached user id it opens the login screen and does
        // nothing else. Otherwise each paragraph's text must keep at least one character once
        // plain spaces are removed. For example, "  " becomes "" and blocks synthesis, while a tab
        // or a line break still counts as content.
        boolean isTrue = true;
        for (int i = 0; i < syncData.size(); i++) {
            if (syncData.get(i).getPy_text().replace(" ","").length() < 1) {
                isTrue = false;
            }
        }
        if (TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            toIntent(LoginPhoneActivity.class);
        }else {
            if (isTrue) {
                synthNewMethod();
            }else {
                ToastHelper.showCenterToast("有段落未输入配音内容");
            }
        }
    }
    /**
     * Pauses any playback and stops the progress loop before sending. It then serializes syncData
     * to JSON as "voice_list", shows the loading dialog and posts the request with the user id,
     * channel and version.
     */
    private void synthNewMethod() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()){

            handler.removeCallbacks(runnable);
            mediaPlayer.pause();
            ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
        }
        Gson gson = new Gson();
        String jsonStr = gson.toJson(syncData);

        ceshiLoad = new DialogSwitchLoading(activity);
        ceshiLoad.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("voice_list", jsonStr);
        map.put("qudao",getString(R.string.youmeng_channel));
        map.put("device_qudao",getString(R.string.youmeng_channel));
        map.put("versions",getString(R.string.update_version));

        LogUtil.log("参数" + map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManager retrofitManager = RetrofitManager.getInstance();
        retrofitManager.setHEADER_URL("https://main.example/peiyin_qn/");
        rxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().syncDuoVoice(map), new RxObserverListener<String>() {

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    ToastHelper.showCenterToast("合成成功");
                    // A non-empty response is taken as the path of the synthesized audio. The
                    // current txtData becomes the new snapshot that later edits are compared with.
                    // Only playPath gets the ".mp3" suffix.
                    UserInfoSp.putObject(activity,txtData,new TypeToken<List<DuoTxtBean>>(){}.getType());
                    synthPath = response;
                    playPath = synthPath + ".mp3";

                    // Swaps the sync button for the re-sync row and grays re-sync, since nothing
                    // differs from the snapshot that was just saved.
                    reAllLay.setVisibility(View.VISIBLE);
                    syncTv.setVisibility(View.GONE);
                    reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                    if (ceshiLoad != null) {
                        ceshiLoad.dismiss();
                    }
                    play(playPath);
                } else {
                    if (ceshiLoad != null) {
                        ceshiLoad.dismiss();
                    }
                    ToastHelper.showCenterToast("链接为空");
                }

            }


            @Override
            public void onStatus(ErrorBean status) {
                // Status "1002" dismisses the loading dialog and shows the server message, or a
                // generic failure text when that is empty. Status "1006" shows the message and
                // opens the membership screen. Other statuses do nothing here.
                if ("1002".equals(status.getStatus())){
                    if (ceshiLoad != null) {
                        ceshiLoad.dismiss();
                    }
                    if (!TextUtils.isEmpty(status.getMessage())) {
                        ToastHelper.showCenterToast(status.getMessage());
                    }else {
                        ToastHelper.showCenterToast("合成失败");
                    }
                }else if ("1006".equals(status.getStatus())){
                    ToastHelper.showCenterToast(status.getMessage());
                    toIntent(VipActivity.class);
                }

            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (ceshiLoad != null) {
                    ceshiLoad.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (ceshiLoad != null) {
                    ceshiLoad.dismiss();
                }
            }
        }));



    }
    //    带类型参数跳转页面
    private void toIntent(Class ac) {
        // Every screen opened this way, including login, membership and the web page, receives the
        // extra "type" with the value "7".
        Intent intent = new Intent(activity, ac);
        intent.putExtra("type","7");
        startActivity(intent);
    }

//    获取默认增加的两段默认文案数据。
    private void getTanData() {
        // Fetches the voices that seed the screen. A null reply keeps the initial empty voiceData
        // and adds no paragraphs; otherwise the list replaces voiceData and goes to setDefValue.
        Map<String,String> data = new HashMap<>();
        data.put("id_user",SharePManager.getCachedUserid());
        data.put("qudao",getString(R.string.youmeng_channel));
        data.put("versions",getString(R.string.update_version));

        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://cloud.example/peiyin_qn/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().getSyTan(data),new RxObserverListener<List<TanVoiceBean>>() {
            @Override
            public void onSuccess(List<TanVoiceBean> data) {
                if (data != null) {
                    voiceData = data;
                    setDefValue(data);
                }
            }

            @Override
            public void onStatus(ErrorBean status) {

            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each launch pairs a request code with an expected result code: 110 and 101 for text
        // edits, 111 and 102 or 112 and 103 for a voice change. The returned bean carries the row
        // index that was stamped before launch.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == 101) {
            if (data != null) {
                // Writes the returned text into its row, then compares it with the snapshot. With
                // no snapshot, isChange is cleared but the sync button turns blue. Different text
                // sets isChange and turns it blue. The same text leaves isChange to the whole-list
                // comparison and grays the sync button.
                DuoTxtBean intentBean = (DuoTxtBean) data.getSerializableExtra("voice_model");

                if (intentBean != null) {
                    if (txtData.size() > intentBean.getPosition()) {
                        txtData.get(intentBean.getPosition()).setPy_text(intentBean.getPy_text());
                    }

                    List<DuoTxtBean> cacheData = (List<DuoTxtBean>) UserInfoSp.getObject(activity, new TypeToken<List<DuoTxtBean>>(){}.getType());
                    if (cacheData == null || cacheData.isEmpty()) {
                        isChange = false;
                        syncTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                    } else {
                        if (cacheData.size() > intentBean.getPosition()) {
                            if (!intentBean.getPy_text().equals(cacheData.get(intentBean.getPosition()).getPy_text()) ) {
                                isChange = true;
                                syncTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                            } else {
                                isChange = changedBesidesText(cacheData, txtData, intentBean.getPosition());
                                syncTv.setBackgroundResource(R.drawable.lay_gray4_solid);
                            }
                        }
                    }

                }

                if (isChange) {
                    reLay.setBackgroundResource(R.drawable.lay_blue4_bj);
                } else {
                    reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                }

                // The list is refreshed whenever data came back, even when the bean extra was
                // missing.
                txtAdapter.refreshDelData(txtData);

            }
        } else if (requestCode == 111 && resultCode == 102) {
            if (data != null) {
                // Without a snapshot, the row is replaced at once and the sync button turns blue
                // only if the voice id changed. With a snapshot, isChange is set from the voice-id
                // comparison alone, and the row is not replaced in that branch.
                DuoTxtBean intentBean = (DuoTxtBean) data.getSerializableExtra("voice_model");

                if (intentBean != null) {
                    List<DuoTxtBean> cacheData = (List<DuoTxtBean>) UserInfoSp.getObject(activity, new TypeToken<List<DuoTxtBean>>(){}.getType());
                    if (cacheData == null || cacheData.isEmpty()) {
                        isChange = false;
                        if (txtData.size() > intentBean.getPosition()) {
                            if (!intentBean.getId_peiyin_yuan().equals(txtData.get(intentBean.getPosition()).getId_peiyin_yuan())) {
                                syncTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                            }
                            txtData.set(intentBean.getPosition(),intentBean);
                            txtAdapter.refreshDelData(txtData);
                        }
                    } else {
                        if (cacheData.size() > intentBean.getPosition()) {
                            if (!intentBean.getId_peiyin_yuan().equals(cacheData.get(intentBean.getPosition()).getId_peiyin_yuan())) {
                                isChange = true;
                            } else {
                                isChange = false;
                            }
                            if (isChange) {
                                reLay.setBackgroundResource(R.drawable.lay_blue4_bj);
                            } else {
                                reLay.setBackgroundResource(R.drawable.lay_gray4_solid);
                            }
                        }
                    }

                    // A voice with emotions goes through getQingxu, and the row is replaced in its
                    // callback. Otherwise the row is replaced here. For example, with no snapshot
                    // and three emotions, the row is replaced at once above and again when the
                    // list arrives.
                    if (intentBean.getQingxu_count() > 0) {
                        getQingxu(intentBean.getId_peiyin_yuan(),intentBean);
                    } else {
                        if (txtData.size() > intentBean.getPosition()) {
                            txtData.set(intentBean.getPosition(),intentBean);
                            txtAdapter.refreshDelData(txtData);
                        }
                    }
                }
            }

        } else if (requestCode == 112 && resultCode == 103) {
            if (data != null) {
                // Same flow as request 111, with the extra named "voice_chose". With a snapshot
                // present, the row is replaced immediately as well, and the re-sync colour is
                // applied even when the position lies beyond the snapshot.
                DuoTxtBean intentBean = (DuoTxtBean) data.getSerializableExtra("voice_chose");

                if (intentBean != null) {
                    List<DuoTxtBean> cacheData = (List<DuoTxtBean>) UserInfoSp.getObject(activity, new TypeToken<List<DuoTxtBean>>(){}.getType());
                    if (cacheData == null || cacheData.isEmpty()) {
                        isChange = false;
                        if (txtData.size() > intentBean.getPosition()) {
                            if (!intentBean.getId_peiyin_yuan().equals(txtData.get(intentBean.getPosition()).getId_peiyin_yuan())) {
                                syncTv.setBackgroundResource(R.drawable.lay_blue4_bj);
                            }
                            txtData.set(intentBean.getPosition(),intentBean);
                            txtAdapter.refreshDelData(txtData);
                        }
                    } else {
                        if (cacheData.size() > intentBean.getPosition()) {
                            if (!intentBean.getId_peiyin_yuan().equals(cacheData.get(intentBean.getPosition()).getId_peiyin_yuan())) {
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

                        if (txtData.size() > intentBean.getPosition()) {
                            txtData.set(intentBean.getPosition(),intentBean);
                            txtAdapter.refreshDelData(txtData);
                        }
                    }
                    // 同 111：换了配音员后重新获取该配音员的情绪列表
                    if (intentBean.getQingxu_count() > 0) {
                        getQingxu(intentBean.getId_peiyin_yuan(),intentBean);
                    }
                }
            }
        }
    }
//    播放网络音频
    MediaPlayer mediaPlayer;
    /**
     * Plays an emotion sample from a URL on a fresh player, releasing any previous one first; an
     * empty URL is ignored. Unlike play, it does not start the progress loop or reset the seek
     * bar.
     */
    private void playSound(String url) {
        if (!TextUtils.isEmpty(url)) {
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
     * Sets the source and prepares asynchronously, so playback starts from the prepared callback
     * rather than here. The error listener returns false, which under MediaPlayer's contract hands
     * the failure on to the completion listener registered at the end.
     */
    private void setPlayPath(String playPath) {

        //设置需要播放的文件
        try {
            mediaPlayer.setDataSource(playPath);
            // 预加载
            mediaPlayer.prepareAsync();
            // 设置监听器，当预加载完成的时候，开始播放
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            // 设置监听器，当加载错误时，回调该方法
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

    /**
     * Formats milliseconds as minutes and seconds in UTC, so the device's time-zone offset cannot
     * shift the value; 75000 gives "01:15". The pattern has no hour field, so an hour or more
     * wraps, and 3,600,000 gives "00:00".
     */
    protected String time(long milliseconds) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");//  分钟：秒
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        String time = dateFormat.format(calendar.getTime());
        return time;
    }



//    音频播放
    private String playPath;
    /**
     * Length of the current synthesized track in whole seconds; it is also the seek bar's maximum,
     * so bar progress is in seconds.
     */
    private int totalTime;

    /**
     * Created during construction on the main thread, so the progress runnable runs there and may
     * update views directly.
     */
    private Handler handler = new Handler();
    /**
     * Progress loop. Every 500 ms while a player exists, it moves the bar to the position in
     * seconds and writes the elapsed time. It keeps rescheduling even while paused and stops only
     * once mediaPlayer becomes null, after completion or release.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    int position = mediaPlayer.getCurrentPosition();
                    proBar.setProgress(position / 1000);
                    tvTime.setText(time(position));

                    ivPlay.setImageResource(R.mipmap.ic_zhubo_pause);
                }
                handler.postDelayed(runnable, 500);
            }
        }
    };

    /**
     * Renders the total after a slash. Minutes are zero-padded only when they are zero, so 5 gives
     * "/00:05", 65 gives "/1:05" and 605 gives "/10:05".
     */
    private void setTime(int time) {
        int minute;//分
        int second;//秒
        minute = time / 60;
        second = time % 60;
        if (minute == 0) {//等于0分钟
            if (second < 10){
                tvTotalTime.setText("/" + "00:0" + second);
            }else {
                tvTotalTime.setText("/" + "00:" + second);
            }
        }else {//大于0分钟
            if (second < 10) {
                tvTotalTime.setText("/" + minute + ":0" + second);
            }else {
                tvTotalTime.setText("/" + minute + ":" + second);
            }
        }
    }

    /**
     * Plays the synthesized file. It sizes the seek bar from the file's length, replaces the
     * shared player, and starts the progress loop once preparation finishes. On completion the
     * player is released so the play button can rebuild it, and dragging the bar seeks in seconds.
     */
    private void play(String path) {

        totalTime = (int) BDFileUtil.getFileTime(path);

        // getFileTime's value is treated as milliseconds and truncated to whole seconds, so 12345
        // becomes 12 and the last partial second is not counted in the bar's maximum.
        totalTime = totalTime / 1000;


        //设置seekbar的最大值
        proBar.setMax(totalTime);
        //设置时间
        setTime(totalTime);

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            //设置需要播放的文件
            mediaPlayer.setDataSource(path);
            // 预加载
            mediaPlayer.prepareAsync();
            // 设置监听器，当预加载完成的时候，开始播放
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    // The loop starts only after preparation, so the first tick already sees a
                    // playing player and switches the icon to pause.
                    handler.postDelayed(runnable, 0);
                }
            });
            // 设置监听器，当加载错误时，回调该方法
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // On a bad source, the new player is dropped and the method returns before the
            // completion and seek listeners are attached.
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }


        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the bar and the elapsed label, then releases and nulls the player. That
                // ends the progress loop, and the next play press goes through play(playPath)
                // again.
                proBar.setProgress(0);
                mediaPlayer.seekTo(0);//将音乐重置为0
                tvTime.setText("00:00");
                mediaPlayer.release();
                mediaPlayer = null;

                ivPlay.setImageResource(R.mipmap.ic_zhubo_play);
            }
        });

//        实时监听滚动条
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
                    // Bar progress is in seconds, so it is scaled by 1000 into the milliseconds
                    // that seekTo expects; for example, progress 12 seeks to 12000.
                    mediaPlayer.seekTo(seekBar.getProgress() * 1000);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Membership is re-fetched each time the screen returns to the foreground, but only when a
        // user id is cached, so returning from the login screen triggers it.
        super.onResume();
        //网络请求是否是会员，存储本地
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            getIsVip();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player here also ends the progress loop, which stops rescheduling once
        // mediaPlayer is null.
        destroyMedia();
        if (is == this) {
            is = null;
        }

        // Writing an empty list as the snapshot means the next visit starts in the no-snapshot
        // branches, where edits leave isChange false until a synthesis succeeds.
        List<DuoTxtBean> newCache = new ArrayList<>();
        UserInfoSp.putObject(activity, newCache, new TypeToken<List<DuoTxtBean>>(){}.getType());

        setContentView(R.layout.view_null);
    }

    /**
     * Stops and releases the shared player and clears the field, so every later null check treats
     * playback as absent.
     */
    private void destroyMedia() {
//        停止并释放音频播放
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
