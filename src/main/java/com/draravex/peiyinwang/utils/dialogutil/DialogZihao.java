/*
 * Shows a bottom sheet with a SeekBar for picking a font size and reports the size to the OnClick
 * callback. Each progress change the bar reports is forwarded at once if a callback is set,
 * including the one caused by setProgress in showZiHao. The confirm button forwards the current
 * value again and then closes; cancel and a tap on the outer layout only close. The value is kept
 * in zihao, which the SeekBar listener and the button listener share.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

public class DialogZihao {
    private Dialog dialog;
    private final Activity activity;
    SeekBar zihaoBar;
    TextView tvZiHao;
    /**
     * Starts at 14 and is replaced by each progress change the SeekBar reports.
     */
    int zihao = 14;

    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }

    public OnClick clickListener;

    public DialogZihao(Activity activity) {
        this.activity = activity;
    }

    public void showZiHao(int zihao) {
        if (!AppUtil.isDismiss(activity)) {
            return;
        }
        // Uses a translucent full-screen theme; the window is then sized to full width and content
        // height and pinned to the bottom.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = View.inflate(activity, R.layout.dialog_zihao_dialog, null);
        LinearLayout out_lay = (LinearLayout) view.findViewById(R.id.out_lay);
        zihaoBar = view.findViewById(R.id.zihaoset_Bar);
        TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
        TextView confirm_tv = (TextView) view.findViewById(R.id.confirm_tv);
        tvZiHao = view.findViewById(R.id.tv_zihao);

        cancle_tv.setOnClickListener(click);
        confirm_tv.setOnClickListener(click);
        out_lay.setOnClickListener(click);
        // The listener is attached before setProgress so the initial value reaches tvZiHao and the
        // callback. setProgress reports only when the value differs from the bar's current
        // progress.
        zihaoBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        zihaoBar.setProgress(zihao);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.setContentView(view);
        dialog.show();

    }

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            zihao = progress;
            tvZiHao.setText(String.valueOf(progress));
            // Null-checked here, so dragging works even before setOnClick has been called.
            if(clickListener!=null){
                clickListener.onClick(zihao);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Re-reads the bar on release and refreshes the label with that value.
            zihao = seekBar.getProgress();
            tvZiHao.setText(String.valueOf(zihao));
        }
    };

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancle_tv:
                case R.id.out_lay:
                    dismiss();
                    break;
                case R.id.confirm_tv:
                    // Reports zihao again even though each change was already reported;
                    // clickListener must be set before confirm is tapped.
                    clickListener.onClick(zihao);
                    dismiss();
                    break;
            }

        }
    };

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public interface OnClick {
        void onClick(int zihao);
    }

}
