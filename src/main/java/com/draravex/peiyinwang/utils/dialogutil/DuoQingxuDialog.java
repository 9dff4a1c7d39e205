/*
 * Shows a full-screen grid of emotion options, preselects the one whose name was passed to the
 * constructor and plays its preview through a MediaPlayer. A tap on any item stops that preview,
 * makes the item current and hands it to the callback's onPlay. The use button closes the dialog
 * and reports the current item with onClick. mediaPlayer is shared by playSound, the item tap and
 * the dismiss listener: playSound replaces it, while the other two release it and set it to null.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.adapter.DuoQingxAdapter;
import com.draravex.peiyinwang.bean.QingXuBean;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

import java.io.IOException;
import java.util.List;

public class DuoQingxuDialog {
    private Dialog dialog;
    private Activity activity;
    DuoQingxAdapter adapter;
    QingXuBean qingxu;
    /**
     * Compared with equals against each item's getQingxu_name. With no match, posIndex keeps its
     * previous value, which is 0 on the first show.
     */
    private String qingxu_name = "";
    /**
     * If several items share the name, the last match wins, because the loop does not break.
     */
    private int posIndex;

    public DuoQingxuDialog(Activity activity,String qingxu_name) {
        this.activity = activity;
        this.qingxu_name=qingxu_name;
    }

    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }

    public OnClick clickListener;

    MediaPlayer mediaPlayer;

    public void showInfo(List<QingXuBean> qingxuList) {
        if (!AppUtil.isDismiss(activity)) {
            return;
        }
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_qingxu_lay, null);
        TextView use_button_tv = view.findViewById(R.id.use_button_tv);
        GridView gvQingxu = view.findViewById(R.id.qingxu_view);
        // With a null or empty list nothing plays, no adapter is set and qingxu keeps its previous
        // value, so the use button reports that value (null on the first show).
        if (qingxuList != null && (!qingxuList.isEmpty())) {
            for (int i = 0; i < qingxuList.size(); i++) {
                if (qingxu_name.equals(qingxuList.get(i).getQingxu_name())) {
                    posIndex = i;
                }
            }
            // For example, a name matching index 2 of 5 plays item 2's url_listen, selects cell 2
            // and makes it qingxu before any tap.
            playSound(qingxuList.get(posIndex).getUrl_listen());
            adapter = new DuoQingxAdapter(activity, qingxuList);
            gvQingxu.setAdapter(adapter);
            adapter.setSelect(posIndex);
            qingxu = qingxuList.get(posIndex);
            gvQingxu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The preview is released, not paused: a pause while it is still preparing
                    // would not stop it. Taps play through onPlay from here on.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    // qingxu starts as the preselected item. A tap replaces it with the tapped one.
                    qingxu = qingxuList.get(position);
                    // onPlay receives every tap, including a tap on the item that is already
                    // selected.
                    clickListener.onPlay(qingxu);
                    adapter.setSelect(position);

                }
            });
        }

        use_button_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismiss listener releases playback before onClick runs.
                dismiss();
                // Requires setOnClick to have been called, since the callback is used without a
                // null check.
                clickListener.onClick(qingxu);
            }
        });
        dialog.setCancelable(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Released here. The next playSound creates a new player.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }

    /**
     * A null or empty URL plays nothing and leaves any existing player untouched. Otherwise both
     * branches end with a fresh player for playUrl, and an existing player is released first.
     */
    private void playSound(String playUrl) {

        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            setPlayPath(playUrl);
        } else {
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            setPlayPath(playUrl);
        }

    }

    private void setPlayPath(String playUrl) {
        try {
            mediaPlayer.setDataSource(playUrl);
            // prepareAsync() returns at once and playback starts when the source is ready. On an
            // IOException the stack trace is printed and nothing plays.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The completion listener does nothing, so the player stays allocated after the preview
        // ends until a tap or dismissal releases it. It is registered even when setDataSource
        // threw.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
    }

    public interface OnClick {
        void onClick(QingXuBean qingxu);

        void onPlay(QingXuBean qingxu);
    }

    /**
     * Fires the dismiss listener, which releases any active player.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }


}
