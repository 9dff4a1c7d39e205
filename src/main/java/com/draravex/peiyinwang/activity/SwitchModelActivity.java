/*
 * Shows the screen for switching the mode on. The agreement image must be ticked before the switch
 * text opens SwitchPWDActivity. The agreement text opens WebActivity, and the back area closes the
 * screen. The tick state is only a boolean flipped by each tap on the image. The static instance
 * reference lets SwitchPWDActivity close this screen after a password is stored.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.gyf.immersionbar.ImmersionBar;

public class SwitchModelActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    RelativeLayout backLay;
    TextView tvBtn;
    TextView tvXieyi;
    ImageView ivTongYi;
    private boolean isGouXuan=false;
    /**
     * Set to the newest instance in onCreate and never cleared here. SwitchPWDActivity finishes
     * the screen through it after saving a new password.
     */
    public static SwitchModelActivity is;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_model);
        activity=this;
        is=this;
        ImmersionBar.with(this).statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        backLay=findViewById(R.id.back_lay);
        tvBtn=findViewById(R.id.switch_btn_tv);
        tvXieyi=findViewById(R.id.ertong_zhiyin_tv);
        ivTongYi=findViewById(R.id.gouxuan_iv);
        backLay.setOnClickListener(this);
        tvBtn.setOnClickListener(this);
        tvXieyi.setOnClickListener(this);
        ivTongYi.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_lay:
                finish();
                break;
            case R.id.switch_btn_tv:
                // The tap is refused with a centred toast until the image has been tapped an odd
                // number of times.
                if(isGouXuan){
                    startActivity(new Intent(activity,SwitchPWDActivity.class));
                }else {
                    ToastHelper.showCenterToast("请勾选同意后开启");
                }
                break;
            case R.id.ertong_zhiyin_tv:
                Intent intent=new Intent(activity, WebActivity.class);
                // WebActivity receives the type extra as the string "13", not as an int.
                intent.putExtra("type", "13");
                startActivity(intent);
               break;
            case R.id.gouxuan_iv:
                setImage();
                break;
        }
    }

    private void setImage(){
        // Each tap flips the flag and sets the blue or grey icon to match, so the icon shows the
        // current flag.
        isGouXuan=!isGouXuan;
        if(isGouXuan){
            ivTongYi.setImageResource(R.mipmap.ic_choose_blue);
        }else {
            ivTongYi.setImageResource(R.mipmap.ic_choose_grey);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.view_null);
    }
}
