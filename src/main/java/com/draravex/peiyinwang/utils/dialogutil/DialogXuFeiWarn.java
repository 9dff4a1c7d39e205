/*
 * Shows a full-screen, non-cancelable renewal offer built from a PayBean, with a countdown that
 * updates every second. showXfDialog fills the views, copies the four remaining-time fields from
 * the bean and starts a Timer. The timer's task posts message 1 to timeHandler every second; the
 * handler decrements the time through computeTime, redraws the fields and hides the countdown row
 * at zero. All three buttons share one listener, which notifies the callback set through setClick
 * and then dismisses. Dismissal stores today's date through SharePManager and stops the timer.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.bean.PayBean;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.network.DateUtils;
import com.draravex.peiyinwang.view.XfTextView;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 会员续费提醒
 */
public class DialogXuFeiWarn {
    private Dialog dialog;
    private Activity activity;
    LinearLayout daoJiLay;
    /**
     * Must be set with setClick before the to-VIP or no-show buttons are tapped, since both call
     * it without a null check.
     */
    private onClick click;
    public void setClick(onClick click) {
        this.click = click;
    }

    public DialogXuFeiWarn(Activity activity) {
        this.activity = activity;
    }

    /***
     * 领取福利
     */
    public interface onClick {
        void toVip();
        //暂不领取福利
        void noShow();
    }
    private TextView mHours_Tv,mDays_Tv,mMinutes_Tv,mSeconds_Tv;
    /**
     * Countdown state, replaced from the bean on each showXfDialog and afterwards decremented only
     * by computeTime on timeHandler's thread.
     */
    private long mDay=1,mHour=0,mMin=0,mSecond=32;
    private Timer mTimer;
    public void showXfDialog(PayBean bean) {
        // A fresh Timer is created on each call; startRun schedules on it and the dismiss listener
        // cancels and clears it.
        mTimer = new Timer();
        if (!AppUtil.isDismiss(activity)) {
            return;
        }
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_xufeiwarn_lay, null);
        //yu_time_hour   yu_time_minute  yu_time_second  yu_time_days
        ImageView iv_sy_tan_close =view.findViewById(R.id.iv_sy_tan_close);
        XfTextView xufeiTv = view.findViewById(R.id.xufei_tv);
        daoJiLay =view.findViewById(R.id.daoji_time_lay);
        TextView end_date_tv = view.findViewById(R.id.enddate_tv);
        TextView vip_endday = view.findViewById(R.id.vip_endday_tv);
        TextView vip_priceTv = view.findViewById(R.id.vip_price_tv);//会员折扣价
        TextView vipDayTv = view.findViewById(R.id.vip_day_tv);
        TextView no_show_tv=view.findViewById(R.id.no_show_tv);
        TextView to_vip_tv=view.findViewById(R.id.to_vip_tv);

        mDays_Tv=view.findViewById(R.id.days_tv);
        mHours_Tv=view.findViewById(R.id.hours_tv);
        mMinutes_Tv=view.findViewById(R.id.minutes_tv);
        mSeconds_Tv=view.findViewById(R.id.seconds_tv);
        vip_endday.setText(String.valueOf(bean.getVip_days_yu()));
        vip_priceTv.setText(bean.getZhekou_money());
        xufeiTv.setColor("#686D9F");
        end_date_tv.setText(SharePManager.getCACHED_VIP_END()+"到期");
        // When is_forever is 1, the plan is labelled by guige_name alone; otherwise the day count
        // is shown and the original price is quoted per guige_name.
        if(bean.getIs_forever()==1){
            vipDayTv.setText(bean.getGuige_name());
            xufeiTv.setText("原价"+bean.getOriginal_money()+"元");
        }else{
            vipDayTv.setText(bean.getDays()+"天");
            xufeiTv.setText("原价"+bean.getOriginal_money()+"元/"+bean.getGuige_name());
        }
        iv_sy_tan_close.setOnClickListener(clickListener);
        to_vip_tv.setOnClickListener(clickListener);
        no_show_tv.setOnClickListener(clickListener);
        // The fields are copied before startRun because the first tick fires immediately. For
        // example, 0 d 0 h 1 m 0 s shows 0 00 00 59 at once.
        mDay=bean.getYu_time_days();
        mHour=bean.getYu_time_hour();
        mMin=bean.getYu_time_minute();
        mSecond=bean.getYu_time_second();
        startRun();
        // Not cancelable, so the back key cannot close it; only the three buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        // Zero decor padding plus MATCH_PARENT width and height makes the window fill the screen.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height=ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // The dialog is shown only when some time remains; if all four fields are zero it stays
        // hidden.
        if(mSecond!=0||mDay!=0||mHour!=0||mMin!=0){
            dialog.show();
        }

        // Saves DateUtils.getToday() through SharePManager.setCACHED_CORRENT_DAY, then cancels and
        // clears the timer so no further ticks arrive.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SharePManager.setCACHED_CORRENT_DAY(DateUtils.getToday());
                mTimer.cancel();mTimer=null;
            }
        });

    }

    /**
     * Dispatches by view id. The close icon only dismisses, while the other two buttons notify the
     * callback first and then dismiss.
     */
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_sy_tan_close:
                    dismiss();
                    break;
                case R.id.to_vip_tv:
                    click.toVip();
                    dismiss();
                    break;
                case R.id.no_show_tv:
                    click.noShow();
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Pads to two digits: 7 gives "07", while 12 stays "12".
     */
    private String getTv(long time){
        if(time>=10){
           return time+"";
        }else{
            return "0"+time;
        }
    }

    private void startRun() {
        // The task runs on the Timer's background thread, so it only posts a message and leaves
        // all view updates to timeHandler.
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };

        mTimer.schedule(task, 0, 1000);// 立即启动任务，每1s执行一次
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs this object,
     * which is where the text views get updated.
     */
    private Handler timeHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                computeTime();
                mDays_Tv.setText(mDay+"");
                mHours_Tv.setText(getTv(mHour));
                mMinutes_Tv.setText(getTv(mMin));
                mSeconds_Tv.setText(getTv(mSecond));
                // At zero, the timer is cancelled here and the countdown row is hidden; the
                // dismiss listener cancels the timer again later.
                if(mSecond==0 && mDay==0 && mHour==0 && mMin==0){
                    mTimer.cancel();
                    daoJiLay.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Borrows down the chain like an odometer: 1 d 0 h 0 m 0 s becomes 0 d 23 h 59 m 59 s. From 0
     * d 0 h 0 m 0 s, the day count drops to -1, so every field is clamped to zero and the display
     * stays at 0 00 00 00.
     */
    private void computeTime() {
        mSecond-- ;
        if(mSecond<0) {
            mMin-- ;
            mSecond=59;
            if(mMin<0) {
                mMin=59 ;
                mHour-- ;
                if(mHour<0) {
                    mHour=23;
                    mDay--;
                    // 倒计时结束
                    if(mDay< 0) {mDay=0;mHour=0;mMin=0;mSecond=0;}
                }
            }
        }
    }


    /**
     * Fires the dismiss listener, which records the date and stops the timer.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }


}
