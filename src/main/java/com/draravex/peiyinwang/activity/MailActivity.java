package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

public class MailActivity extends BaseActivity implements View.OnClickListener {


    private Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail);
        activity = MailActivity.this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .flymeOSStatusBarFontColor(R.color.black)  //修改flyme OS状态栏字体颜色
                .init();  //必须调用方可沉浸式
        RelativeLayout back = findViewById(R.id.back_lay);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back is the one view id checked here; finishing returns to the previous screen.
        if (v.getId() == R.id.back_lay) {
            finish();
        }
    }
}
