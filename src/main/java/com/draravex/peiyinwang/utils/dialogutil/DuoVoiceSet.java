/*
 * Shows a full-screen, bottom-anchored dialog with three SeekBars (diaoBar, yusuBar, volumeBar),
 * each keeping a decimal-string field (yudiao, yusu, volume) and a label in step with it.
 * showVoiceSet builds the dialog and seeds the bars from a SetVoiceBean read through UserInfoSp,
 * or from 0/0/50 when none is stored. The shared seek listener updates the fields and labels as
 * the bars move, and when a drag ends it recolors the reset button. The click listener either
 * hands the three strings to OnClick.onConfirm and closes, or resets them to 0/0/50; nothing here
 * writes them back to UserInfoSp.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.SetVoiceBean;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.baseutil.UserInfoSp;

/**
 * 参数设置提示框
 */
public class DuoVoiceSet{

    private Activity activity;
    SeekBar diaoBar,yusuBar,volumeBar;
    private TextView tvDiao,tvYuSu,tvVolume,tvHuiFu;
    /**
     * These starting values are overwritten on every showVoiceSet call, so the dialog never opens
     * with the volume of 100 set here.
     */
    private String yusu ="0";
    private String volume = "100";
    private String yudiao = "0";
    private Dialog dialog;
    /**
     * Must be set through setOnClick before confirm is tapped, because the confirm handler calls
     * it with no null check.
     */
    public OnClick clickListener;

    public interface OnClick{
        void onConfirm(String volume,String yusu,String yudiao);
    }

    public  void setOnClick(OnClick clickListener){
        this.clickListener = clickListener;
    }


    public DuoVoiceSet(Activity activity){
        this.activity = activity;
    }

    public void showVoiceSet(){
        // Returns without building anything when AppUtil.isDismiss(activity) is false.
        if(!AppUtil.isDismiss(activity)){
            return;
        }
        // A new Dialog is made on each call and the field keeps only the latest one, which is the
        // one dismiss() closes.
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.duo_voiceset_lay,null);
        diaoBar = view.findViewById(R.id.voiceset_diaoBar);
        yusuBar = view.findViewById(R.id.yususet_volumeBar);
        volumeBar = view.findViewById(R.id.voiceset_volumeBar);
        tvDiao = view.findViewById(R.id.tv_seekbar_diao);
        tvYuSu= view.findViewById(R.id.tv_seekbar_yusu);
        tvVolume = view.findViewById(R.id.tv_seekbar_volume);
        LinearLayout topLay = view.findViewById(R.id.top_lay);

        TextView tvCancle = view.findViewById(R.id.return_config_tv);
        // tvHuiFu looks up the same id as tvCancle, so it is the same view that gets the click
        // listener, and the reset button is the one recolored in onStopTrackingTouch.
        tvHuiFu = view.findViewById(R.id.return_config_tv);
        TextView tvConfirm = view.findViewById(R.id.bottom_confirm_tv);
        tvConfirm.setOnClickListener(click);
        tvCancle.setOnClickListener(click);

        SetVoiceBean setVoiceBean = UserInfoSp.getObject(activity,SetVoiceBean.class);
        if(setVoiceBean != null){
            // The listener is attached before setProgress, so onProgressChanged writes the field
            // for the seeded value; the assignment after it sets the field to the exact saved
            // string. Saved values must be integer strings, or Integer.parseInt throws
            // NumberFormatException.
            diaoBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            diaoBar.setProgress(Integer.parseInt(setVoiceBean.getYudiao()));
            yudiao = setVoiceBean.getYudiao();
            yusuBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            yusuBar.setProgress(Integer.parseInt(setVoiceBean.getYusu()));
            yusu = setVoiceBean.getYusu();
            volumeBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            volumeBar.setProgress(Integer.parseInt(setVoiceBean.getVolume()));
            volume = setVoiceBean.getVolume();
        }else {
            diaoBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            diaoBar.setProgress(0);
            yudiao = "0";
            yusuBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            yusuBar.setProgress(0);
            yusu = "0";
            volumeBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            // With nothing saved the baseline is yudiao 0, yusu 0 and volume 50, the same three
            // values used by reset and by the gray/yellow check.
            volumeBar.setProgress(50);
            volume = "50";
        }
        tvVolume.setText(volume);
        tvYuSu.setText(yusu);
        tvDiao.setText(yudiao);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        topLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Clearing the decor padding and using MATCH_PARENT for width and height lets the layout
        // fill the screen with BOTTOM gravity; setAttributes must come after the lp changes for
        // them to apply.
        Window dialogWindow = dialog.getWindow();
        View decor = dialogWindow.getDecorView();
        decor.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //dialog的宽为占满屏幕的宽(不使用默认宽)
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT; //dialog的高为占满屏幕的高(不使用默认高)
        dialogWindow.setGravity(Gravity.BOTTOM); //设置dialog显示在底部
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(seekBar.getId() == R.id.yususet_volumeBar){
                yusu = String.valueOf(progress);
                tvYuSu.setText(yusu);
            }else if(seekBar.getId() == R.id.voiceset_volumeBar){
                volume = String.valueOf(progress);
                tvVolume.setText(volume);
            }else if(seekBar.getId() == R.id.voiceset_diaoBar){
                yudiao = String.valueOf(progress);
                tvDiao.setText(yudiao);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Compares the values with the saved ones, or with 50/0/0 when nothing is saved. Gray
        // means unchanged and yellow means changed. This runs only when a drag ends, not on
        // programmatic setProgress.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Repeats the field and label update with the final progress, so the comparison below
            // uses the value the drag ended on.
            int progress = seekBar.getProgress();
            if(seekBar.getId() == R.id.yususet_volumeBar){
                yusu = String.valueOf(progress);
                tvYuSu.setText(yusu);
            }else if(seekBar.getId() == R.id.voiceset_volumeBar){
                volume = String.valueOf(progress);
                tvVolume.setText(volume);
            }else if(seekBar.getId() == R.id.voiceset_diaoBar){
                yudiao = String.valueOf(progress);
                tvDiao.setText(yudiao);
            }

            // The bean is read again on every drag end rather than cached, and String.equals is
            // used, so values must match the saved text exactly.
            SetVoiceBean setVoiceBean = UserInfoSp.getObject(activity,SetVoiceBean.class);
            if(setVoiceBean != null){
                LogUtil.log("测试数据缓存" + setVoiceBean.toString());
                if(volume.equals(setVoiceBean.getVolume()) && yudiao.equals(setVoiceBean.getYudiao()) && yusu.equals(setVoiceBean.getYusu())){
                    LogUtil.log("不修改");
                    tvHuiFu.setBackgroundResource(R.drawable.lay_gray4_solid);
                    tvHuiFu.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    LogUtil.log("修改");
                    tvHuiFu.setBackgroundResource(R.drawable.lay_yel4_bj);
                    tvHuiFu.setTextColor(Color.parseColor("#333333"));
                }
            }else {
                LogUtil.log("测试数据无缓存");
                if("50".equals(volume) && "0".equals(yudiao) && "0".equals(yusu)){
                    tvHuiFu.setBackgroundResource(R.drawable.lay_gray4_solid);
                    tvHuiFu.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    tvHuiFu.setBackgroundResource(R.drawable.lay_yel4_bj);
                    tvHuiFu.setTextColor(Color.parseColor("#333333"));
                }
            }


        }
    };

     View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bottom_confirm_tv:
                    // Arguments go in the interface's order (volume, yusu, yudiao), not the order
                    // of the fields, so implementers must bind them by position.
                    clickListener.onConfirm(volume,yusu,yudiao);
                    dismiss();
                    break;
                case R.id.return_config_tv:
                    tvHuiFu.setTextColor(Color.parseColor("#ffffff"));
                    tvHuiFu.setBackgroundResource(R.drawable.lay_gray4_solid);
                    // The fields are set first and then setProgress runs, whose callbacks write
                    // the same values back. The labels are then set directly because a bar already
                    // at that progress fires no callback. A reset is neither saved nor passed to
                    // onConfirm until confirm is tapped.
                    volume = "50";
                    yudiao = "0";
                    yusu = "0";
                    ToastHelper.showCenterToast("已恢复初始值");
                    yusuBar.setProgress(0);
                    volumeBar.setProgress(50);
                    diaoBar.setProgress(0);
                    tvDiao.setText(yudiao);
                    tvVolume.setText(volume);
                    tvYuSu.setText(yusu);
                    break;
            }
        }
    };


}
