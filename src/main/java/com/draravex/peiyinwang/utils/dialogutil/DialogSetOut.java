/*
 * Shows a bottom-anchored sheet for choosing a duration, a frame entry and a resolution entry, and
 * reports them as strings through OnClick on confirm. showSet inflates the layout, wires one
 * shared click listener and the seek bar listener, fills both lists through initData, then shows
 * the dialog. The fields time, zhenShu and fenbianLv hold the current choices and are changed by
 * the seek bar, the list item clicks and the default button. setProgress keeps the duration
 * label's text and horizontal position in step with the bar.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.adapter.FenBianLvSetAdapter;
import com.draravex.peiyinwang.adapter.ZhenShuSetAdapter;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.screenutil.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogSetOut {


    public OnClick clickListener;
    private Dialog dialog;

    SeekBar timeBar;
    Handler handler = new Handler();
    TextView tvTime;
    ListView zhenView, fenBianView;
    List<String> zhenData, fenbianData;
    ZhenShuSetAdapter zhenAdapter;
    FenBianLvSetAdapter fenAdapter;
    /**
     * Raw seek bar progress; the duration shown and reported is time + 5 seconds.
     */
    int time;

    public void setOnClick(OnClick onClick) {
        this.clickListener = onClick;
    }

    private final Activity activity;

    public interface OnClick {
        public void onClick(String time, String zhenShu, String fenbianLv);
    }

    public DialogSetOut(Activity activity) {
        this.activity = activity;
    }


    public void showSet() {
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);

            View v = View.inflate(activity, R.layout.dialog_setout_lay, null);
            LinearLayout layout = v.findViewById(R.id.out_lay);
            timeBar = v.findViewById(R.id.timeset_Bar);
            TextView cancel_tv = v.findViewById(R.id.cancle_tv);
            TextView confirm_tv = v.findViewById(R.id.confirm_tv);
            tvTime = v.findViewById(R.id.tv_time);
            zhenView = v.findViewById(R.id.zhenshu_view);
            fenBianView = v.findViewById(R.id.fenbianlv_view);
            TextView defaultTv = v.findViewById(R.id.default_tv);
            cancel_tv.setOnClickListener(click);
            confirm_tv.setOnClickListener(click);
            layout.setOnClickListener(click);
            defaultTv.setOnClickListener(click);
            timeBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            // Moving the bar from 0 to 12 fires onProgressChanged, which labels 17 s but positions
            // the label using sizes that are still 0 because nothing is laid out yet; show()
            // repeats the positioning later.
            time = 12;
            timeBar.setProgress(time);
            initData();

            // A full-width, content-height window pinned to the bottom with the decor padding
            // removed makes the sheet span the screen edge to edge.
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setGravity(Gravity.BOTTOM);
            win.setAttributes(lp);
            dialog.setContentView(v);
            dialog.show();
            show();
        }
    }

    /**
     * Re-runs setProgress(12) 50 ms after showing, so getWidth and getLeft return laid-out sizes
     * and the label can be centred over the thumb. It uses 12 regardless of the time field.
     */
    private void show() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgress(12);
            }
        }, 50);
    }

    private void initData() {
        zhenData = new ArrayList<>();
        fenbianData = new ArrayList<>();
        zhenData.add("15帧");
        zhenData.add("24帧");
        zhenData.add("25帧");
        zhenData.add("30帧");
        fenbianData.add("480p");
        fenbianData.add("720p");
        fenbianData.add("1080p");
        zhenAdapter = new ZhenShuSetAdapter(activity, zhenData);
        fenAdapter = new FenBianLvSetAdapter(activity, fenbianData);
        zhenView.setAdapter(zhenAdapter);
        fenBianView.setAdapter(fenAdapter);
        // The starting rows 0 and 1 match the initial strings "15" and "720"; the adapters'
        // selection is never read back, so these strings must be kept in step with setSelect by
        // hand.
        zhenAdapter.setSelect(0);
        fenAdapter.setSelect(1);
        zhenShu = "15";
        fenbianLv = "720";
        zhenView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                zhenAdapter.setSelect(i);
                // The row index maps to the number in the label at that position in zhenData; an
                // index above 3 leaves zhenShu unchanged. Reordering the list requires updating
                // this chain.
                if (i == 0) {
                    zhenShu = "15";
                } else if (i == 1) {
                    zhenShu = "24";
                } else if (i == 2) {
                    zhenShu = "25";
                } else if (i == 3) {
                    zhenShu = "30";
                }
            }
        });

        fenBianView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                fenAdapter.setSelect(i);
                // Same index mapping for fenbianData; an index above 2 leaves fenbianLv unchanged.
                if (i == 0) {
                    fenbianLv = "480";
                } else if (i == 1) {
                    fenbianLv = "720";
                } else if (i == 2) {
                    fenbianLv = "1080";
                }
            }
        });
    }

    private String zhenShu = "";
    private String fenbianLv = "";


    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            time = progress;
            setProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // onProgressChanged has already stored this value, so this only repeats the assignment
            // on release.
            int progress = seekBar.getProgress();

            time = progress;
        }
    };

    // Updates the duration label and moves it above the seek bar thumb
    private void setProgress(int progress) {
        tvTime.setText("视频时长：" + (5 + progress) + "s");
        float width = tvTime.getWidth();

        float start = timeBar.getLeft();
        float max = Math.abs(timeBar.getMax());

        float sx = DensityUtil.dip2px(activity, 15);

        // Centres the label over the thumb: the bar's left edge, minus half the label width, plus
        // the inset sx, plus progress steps of (barWidth − 2·sx) / max. Example: left 0, label
        // width 100, sx 30, bar width 660 and max 30 give steps of 20, so progress 12 yields 0 −
        // 50 + 30 + 240 = 220.
        float cx = start - width / 2 + sx + ((timeBar.getWidth() - 2 * sx) / max) * progress;
        tvTime.setX(cx);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancle_tv:
                    dismiss();
                    break;
                case R.id.confirm_tv:
                    // Reports time + 5 as text (progress 12 sends "17") with the current frame and
                    // resolution strings; setOnClick must have been called before this tap.
                    clickListener.onClick(String.valueOf(time + 5), zhenShu, fenbianLv);
                    dismiss();
                    break;
                case R.id.out_lay:
                    dismiss();
                    break;
                case R.id.default_tv:
                    // Reset sets progress 7 (label 12 s) and reselects rows 0 and 1 with their
                    // matching strings. When the progress value changes, the bar fires
                    // onProgressChanged, which also repositions the label.
                    time = 7;
                    fenAdapter.setSelect(1);
                    timeBar.setProgress(time);
                    zhenAdapter.setSelect(0);
                    tvTime.setText("视频时长：" + (5 + time) + "s");
                    zhenShu = "15";
                    fenbianLv = "720";
                    break;
            }
        }
    };

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
