/*
 * Shows a full-screen, non-cancelable voice picker, previews each voice's sample audio, and hands
 * the chosen voice and emotion entry back through the onClick interface. The VoiceTanAdapter
 * callbacks wired in showTanDialog share two pieces of state. mediaPlayer is replaced by playSound
 * for each preview, and qingXuBean is the emotion entry the next use will apply. Each adapter and
 * button callback releases the current player first. dismiss closes the dialog and sets a launch
 * flag through SharePManager.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.adapter.VoiceTanAdapter;
import com.draravex.peiyinwang.bean.OneVoiceBean;
import com.draravex.peiyinwang.bean.QingXuBean;
import com.draravex.peiyinwang.bean.TanVoiceBean;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;

import java.io.IOException;
import java.util.List;

public class DialogShouYeTan {


    private Dialog dialogs_vip;

    private onClick click;

    /**
     * The current preview player. release() does not clear this field, so it can refer to a
     * released player until playSound replaces it.
     */
    MediaPlayer mediaPlayer;
    /**
     * The emotion entry applied by the next use click; it starts as the first entry of row 0 and
     * changes on check or play clicks.
     */
    QingXuBean qingXuBean;

    public void setClick(onClick click) {
        this.click = click;
    }

    public interface onClick {
        public void toAllVoice();

        public void toUse(OneVoiceBean voiceBean);

        public void noShow();

        public void toClose();
    }

    private Activity activity;

    public DialogShouYeTan(Activity activity) {
        this.activity = activity;
    }

    public void showTanDialog(List<TanVoiceBean> data) {
        if (AppUtil.isDismiss(activity)) {
            dialogs_vip = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_tansy_lay, null);
            TextView check_all_voice = view.findViewById(R.id.check_all_voice);
            RecyclerView list_choose_view = view.findViewById(R.id.list_choose_view);
            TextView no_warn_tv = view.findViewById(R.id.no_warn_tv);
            ImageView close_iv = view.findViewById(R.id.close_iv);
            list_choose_view.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            VoiceTanAdapter recName_adapter = new VoiceTanAdapter(activity, data);
            list_choose_view.setAdapter(recName_adapter);
            recName_adapter.setSelect(0);
            // data must be non-empty and row 0's getQignxu_shiting_list() must hold at least one
            // entry, otherwise get(0) throws before the dialog is shown.
            qingXuBean = data.get(0).getQignxu_shiting_list().get(0);
            recName_adapter.setOnItemClickListener(new VoiceTanAdapter.OnInItemClickListener() {
                @Override
                public void onExcuteCheck(QingXuBean qingXuBean) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    DialogShouYeTan.this.qingXuBean = qingXuBean;
                    playSound(DialogShouYeTan.this.qingXuBean.getUrl_listen());
                }
            });
            recName_adapter.setOnItemClick(new VoiceTanAdapter.OnItemClick() {
                @Override
                public void onPlayClick(int i) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    recName_adapter.setSelect(i);
                    qingXuBean = data.get(i).getQignxu_shiting_list().get(0);
                    playSound(data.get(i).getQignxu_shiting_list().get(0).getUrl_listen());
                }

                @Override
                public void onMoreClick(int i) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    recName_adapter.setSelect(i);
                }

                @Override
                public void onUseClick(int i) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    // If the current choice belongs to another row, it falls back to row i's first
                    // entry, so the applied emotion comes from row i whenever that row has
                    // entries. When row i's list is empty the previous choice is kept.
                    if (!data.get(i).getQignxu_shiting_list().contains(qingXuBean)
                            && !data.get(i).getQignxu_shiting_list().isEmpty()) {
                        qingXuBean = data.get(i).getQignxu_shiting_list().get(0);
                    }
                    // Dubber fields come from row i, and both the emotion uuid and name fields
                    // take getQingxu_name(). Speech rate, pitch and volume come from the chosen
                    // entry. The voice uuid and emotion name are stored through SharePManager
                    // before toUse runs.
                    OneVoiceBean oneVoiceBean = new OneVoiceBean();
                    oneVoiceBean.setDesc_dubber(data.get(i).getDesc_dubber());
                    oneVoiceBean.setId_peiyin_yuan(data.get(i).getUuid());
                    oneVoiceBean.setImg_dubber(data.get(i).getImg_dubber());
                    oneVoiceBean.setName_dubber(data.get(i).getName_dubber());
                    oneVoiceBean.setUuid_qingxu(qingXuBean.getQingxu_name());
                    oneVoiceBean.setName_qingxu(qingXuBean.getQingxu_name());
                    oneVoiceBean.setWords_up(data.get(i).getWords_up());
                    oneVoiceBean.setSpeech_rate(qingXuBean.getSpeech_rate());
                    oneVoiceBean.setPitch_rate(qingXuBean.getPitch_rate());
                    oneVoiceBean.setVolume(qingXuBean.getVolume());
                    SharePManager.setUSE_VOICE_UUID(data.get(i).getUuid());
                    SharePManager.setUSE_QINGXU_UUID(qingXuBean.getQingxu_name());
                    click.toUse(oneVoiceBean);
                }
            });
            check_all_voice.setOnClickListener(clickListener);
            no_warn_tv.setOnClickListener(clickListener);
            close_iv.setOnClickListener(clickListener);
            // Back presses and outside taps do not close this dialog; close_iv calls dismiss here.
            dialogs_vip.setCancelable(false);
            dialogs_vip.setContentView(view);
            Window win = dialogs_vip.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = win.getAttributes();
            // Both dimensions set to MATCH_PARENT, together with zero decor padding, make the
            // dialog window cover the screen.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(layoutParams);
            dialogs_vip.show();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only close_iv dismisses the dialog itself; the other cases stop playback and leave
            // closing to whoever implements the callback.
            switch (view.getId()) {
                case R.id.check_all_voice:
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    click.toAllVoice();
                    break;
                case R.id.close_iv:
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    dismiss();
                    break;
                case R.id.iv_sy_tan_close:
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    click.toClose();
                    break;
                case R.id.no_warn_tv:
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    click.noShow();
                    break;
            }
        }
    };

    private void playSound(String url) {
        // A null or empty URL is ignored, leaving any earlier player untouched.
        if (!TextUtils.isEmpty(url)) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                setPlayPath(url);
            } else {
                // The old player is released before a new one is created, so only one preview
                // plays at a time.
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                setPlayPath(url);
            }
        }
    }

    /**
     * prepareAsync() is used, so playback starts once the stream is ready without blocking the
     * calling thread. Only IOException is caught. IllegalStateException and IllegalArgumentException
     * propagate.
     */
    private void setPlayPath(String url) {
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts as soon as the asynchronous preparation finishes.
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This listener is registered outside the try, so it is set even when setDataSource threw
        // an IOException.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
    }

    public void dismiss() {
        // The launch flag is written first, even when no dialog was ever created.
        SharePManager.setIS_LANUCH_START(true);
        if (dialogs_vip != null) {
            dialogs_vip.dismiss();
        }
    }
}
