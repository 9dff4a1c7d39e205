/*
 * Shows a full-screen, bottom-anchored voice settings dialog with four seek bars (tone, speed,
 * volume, background volume) and an on/off follow-reading choice, then hands the chosen values
 * back through OnClick.onConfirm. showVoiceSet loads a SetVoiceBean from UserInfoSp, or falls back
 * to defaults, and seeds the bars, the string fields and their labels. The seek-bar listener keeps
 * those strings and labels in step as the user drags. On release it compares the values with the
 * stored bean, or with the defaults, to set the reset button's colour. Nothing in this class
 * writes the bean back.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.SetVoiceBean;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.baseutil.UserInfoSp;

public class DialogVoiceSet {
    private Dialog dialog;
    private Activity activity;
    /**
     * Read only when confirm is tapped, so setOnClick may be called any time before that.
     */
    public OnClick clickListener;

    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }

    public DialogVoiceSet(Activity activity) {
        this.activity=activity;
    }
    SeekBar diaoBar;//音调
    SeekBar yusuBar;//语速
    SeekBar volumeBar;//音量
    SeekBar bgvolumeBar;
    private TextView tvDiao,tvYuSu,tvVolume,tvBgVolume;
    /**
     * Follow-reading flag passed to onConfirm; setOpen keeps it at 1 (on) or 0 (off).
     */
    private int openReplay;
    /**
     * The current values are held as strings, the form that onConfirm and the stored bean use.
     * These initial values equal the defaults applied when no bean is stored.
     */
    private String yusu="0",volume="100",yudiao="0",bgVolume="5";
    private TextView tvHuiFu;
    /**
     * Thumb icons that show which follow-reading option is selected; setOpen swaps their images.
     */
    ImageView openIv,closeIv;
    LinearLayout openLay,closeLay;
    public void showVoiceSet(){
        if(AppUtil.isDismiss(activity)){
            dialog= new Dialog(activity, R.style.Dialog);
            View contents = View.inflate(activity, R.layout.dialog_voice_set_lay, null);
            // Its click listener matches no switch case, so a tap on it does nothing.
            RelativeLayout dialog_lay=(RelativeLayout) contents.findViewById(R.id.dialog_lay);
            //seekbar
            diaoBar = (SeekBar) contents.findViewById(R.id.voiceset_diaoBar);
            yusuBar = (SeekBar) contents.findViewById(R.id.yususet_volumeBar);
            volumeBar = (SeekBar) contents.findViewById(R.id.voiceset_volumeBar);
            bgvolumeBar = (SeekBar) contents.findViewById(R.id.volumeset_bgBar);
            //tv
            tvDiao=(TextView)contents.findViewById(R.id.tv_seekbar_diao);
            tvYuSu=(TextView)contents.findViewById(R.id.tv_seekbar_yusu);
            tvVolume=(TextView)contents.findViewById(R.id.tv_seekbar_volume);
            tvBgVolume=(TextView)contents.findViewById(R.id.tv_seekbar_bgvolume);
            tvHuiFu = (TextView) contents.findViewById(R.id.return_config_tv);
            TextView confirm_tv = (TextView) contents.findViewById(R.id.bottom_confirm_tv);
            LinearLayout topLay=(LinearLayout)contents.findViewById(R.id.top_lay);
            openLay = (LinearLayout)contents.findViewById(R.id.open_lay);
            closeLay = (LinearLayout)contents.findViewById(R.id.close_lay);
            openIv = (ImageView)contents.findViewById(R.id.open_iv);
            closeIv = (ImageView)contents.findViewById(R.id.close_iv);

            // All six views share one listener that dispatches on view id.
            confirm_tv.setOnClickListener(click);
            topLay.setOnClickListener(click);
            tvHuiFu.setOnClickListener(click);
            dialog_lay.setOnClickListener(click);
            openLay.setOnClickListener(click);
            closeLay.setOnClickListener(click);

            // Holds the stored settings, if any. Its strings are parsed as integers for the bars,
            // so each must hold a decimal number.
            SetVoiceBean voiceBean= UserInfoSp.getObject(activity, SetVoiceBean.class);
            if(voiceBean!=null){
                setOpen(voiceBean.getReplay());
                // The listener is attached before setProgress, so a change fires
                // onProgressChanged. The direct string assignment after it covers the case where
                // the bar already sits at that value and no callback fires.
                diaoBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                diaoBar.setProgress(Integer.parseInt(voiceBean.getYudiao()));
                yudiao=voiceBean.getYudiao();
                yusuBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                yusuBar.setProgress(Integer.parseInt(voiceBean.getYusu()));
                yusu=voiceBean.getYusu();
                volumeBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                volumeBar.setProgress(Integer.parseInt(voiceBean.getVolume()));
                volume=voiceBean.getVolume();
                bgvolumeBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                bgvolumeBar.setProgress(Integer.parseInt(voiceBean.getBgVolume()));
                bgVolume=voiceBean.getBgVolume();
            }else{//默认配置
                // 0 falls to setOpen's default branch, which selects off.
                setOpen(0);//关闭跟读
                diaoBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                diaoBar.setProgress(0);//0
                yudiao="0";
                yusuBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                yusuBar.setProgress(0);//0
                yusu="0";
                volumeBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                volumeBar.setProgress(100);//100
                volume="100";
                bgvolumeBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                bgvolumeBar.setProgress(5);//5
                bgVolume="5";
            }
            // A freshly opened dialog always starts with the reset button in its grey, unchanged
            // look, whatever values were loaded.
            tvHuiFu.setBackgroundResource(R.drawable.lay_gray4_solid);
            tvHuiFu.setTextColor(Color.parseColor("#ffffff"));
            tvVolume.setText(volume);
            tvYuSu.setText(yusu);
            tvBgVolume.setText(bgVolume);
            tvDiao.setText(yudiao);
            dialog.setCancelable(true);
            dialog.setContentView(contents);
            Window win = dialog.getWindow();
            // Clearing the decor padding and using MATCH_PARENT for both sides lets the content
            // cover the whole window; the gravity anchors it at the bottom.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setGravity(Gravity.BOTTOM);
            win.setAttributes(params);
            dialog.show();
        }
    }

    /**
     * Value 1 selects on and sets openReplay to 1. Value 2 and any other value select off with
     * openReplay 0, so a stored 0 and the reset path both end up off.
     */
    private void setOpen(int openOrClose) {//1,打开跟读，2关闭跟读
        if(openOrClose==1){//打开
            openReplay=1;
            openIv.setImageResource(R.mipmap.ic_seekbar_thumb);
            closeIv.setImageResource(R.mipmap.ic_choose_grey);
        }else if(openOrClose==2){
            openReplay=0;
            openIv.setImageResource(R.mipmap.ic_choose_grey);
            closeIv.setImageResource(R.mipmap.ic_seekbar_thumb);
        }else{//默认关闭跟读
            openReplay=0;
            openIv.setImageResource(R.mipmap.ic_choose_grey);
            closeIv.setImageResource(R.mipmap.ic_seekbar_thumb);
        }
    }

    View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.bottom_confirm_tv:
                    // Passes the values in volume, speed, tone, background order; the interface
                    // names yusu and yudiao speed and tone.
                    clickListener.onConfirm(volume,yusu,yudiao,bgVolume,openReplay);
                    dismiss();
                    break;
                case R.id.return_config_tv://恢复初始值
                    // Resets only the in-dialog values and labels to 100/0/0/5, with
                    // follow-reading off. Nothing is stored here, so only a later confirm carries
                    // these values out.
                    tvHuiFu.setBackgroundResource(R.drawable.lay_gray4_solid);
                    tvHuiFu.setTextColor(Color.parseColor("#ffffff"));
                    volume="100";
                    yudiao="0";
                    yusu="0";
                    bgVolume="5";
                    ToastHelper.showCenterToast("已恢复初始值");
                    // These setProgress calls also fire onProgressChanged, which rewrites the same
                    // strings and labels. The reset button colour is not recomputed, because no
                    // touch ends.
                    yusuBar.setProgress(0);
                    volumeBar.setProgress(100);
                    diaoBar.setProgress(0);
                    bgvolumeBar.setProgress(5);
                    tvDiao.setText(yudiao);//0
                    tvBgVolume.setText(bgVolume);//5
                    tvVolume.setText(volume);//100
                    tvYuSu.setText(yusu);//0
                    setOpen(0);//默认关闭跟读
                    break;
                // Tapping the top area closes the dialog without calling onConfirm, so the changes
                // are discarded.
                case R.id.top_lay:
                    dismiss();
                    break;
                case R.id.open_lay://打开跟读
                    setOpen(1);
                    break;
                case R.id.close_lay://关闭跟读
                    setOpen(2);
                    break;
            }
        }
    };

    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener=new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Fires for user drags and for setProgress calls. It mirrors the new value into the
            // matching string and label but leaves the reset button colour alone.
            if(seekBar.getId() == R.id.yususet_volumeBar){
                yusu=String.valueOf(i);
                tvYuSu.setText(yusu);
            }else if(seekBar.getId() == R.id.voiceset_volumeBar){
                volume=String.valueOf(i);
                tvVolume.setText(volume);
            }else if(seekBar.getId() == R.id.voiceset_diaoBar){
                yudiao=String.valueOf(i);
                tvDiao.setText(yudiao);
            }else if(seekBar.getId() == R.id.volumeset_bgBar){
                bgVolume=String.valueOf(i);
                tvBgVolume.setText(bgVolume);
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Repeats the update with the final position so that the comparison below uses the
            // released value.
            int i=seekBar.getProgress();
            if(seekBar.getId() == R.id.yususet_volumeBar){
                yusu=String.valueOf(i);
                tvYuSu.setText(yusu);
            }else if(seekBar.getId() == R.id.voiceset_volumeBar){
                volume=String.valueOf(i);
                tvVolume.setText(volume);
            }else if(seekBar.getId() == R.id.voiceset_diaoBar){
                yudiao=String.valueOf(i);
                tvDiao.setText(yudiao);
            }else if(seekBar.getId() == R.id.volumeset_bgBar){
                bgVolume=String.valueOf(i);
                tvBgVolume.setText(bgVolume);
            }
            SetVoiceBean voiceBean= UserInfoSp.getObject(activity, SetVoiceBean.class);
            // Compares against the stored bean when one exists, otherwise against the defaults
            // 5/100/0/0. Follow-reading is not part of either comparison.
            if(voiceBean!=null) {//判断有无修改：
                LogUtil.log("测试数据缓存" + voiceBean.toString());
                // Example: the stored yusu is "0" and the user releases the speed bar at 30, so
                // yusu becomes "30", the equality fails, and the reset button turns yellow with
                // dark text.
                if (bgVolume.equals(voiceBean.getBgVolume()) && volume.equals(voiceBean.getVolume())
                        && yudiao.equals(voiceBean.getYudiao()) && yusu.equals(voiceBean.getYusu())) {
                    LogUtil.log("不修改");
                    // Grey with white text means the values match the baseline.
                    tvHuiFu.setBackgroundResource(R.drawable.lay_gray4_solid);
                    tvHuiFu.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    LogUtil.log("修改");
                    tvHuiFu.setBackgroundResource(R.drawable.lay_yel4_bj);
                    tvHuiFu.setTextColor(Color.parseColor("#333333"));
                }
            }else{
                LogUtil.log("测试数据无缓存");
                if ("5".equals(bgVolume) && "100".equals(volume)
                        && "0".equals(yudiao) && "0".equals(yusu)) {
                    tvHuiFu.setBackgroundResource(R.drawable.lay_gray4_solid);
                    tvHuiFu.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    tvHuiFu.setBackgroundResource(R.drawable.lay_yel4_bj);
                    tvHuiFu.setTextColor(Color.parseColor("#333333"));
                }
            }

        }
    };




    /**
     * Does nothing if showVoiceSet has never built a dialog.
     */
    public void dismiss(){
        if(dialog!=null) dialog.dismiss();
    }

    public interface OnClick{
        /**
         * reply is 1 for follow-reading on and 0 for off.
         */
        void onConfirm(String volume,String speed,String tone,String bgvolume,int reply);
    }

}
