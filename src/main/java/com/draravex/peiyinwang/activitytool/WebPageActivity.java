/*
 * Shows the web version address page, with a back button that finishes the activity and a copy
 * button that opens a DialogWebSuc warning. The activity handles both clicks itself, and the
 * dialog's own callback dismisses it.
 */
package com.draravex.peiyinwang.activitytool;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.utils.dialogutil.DialogWebSuc;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 网页版地址页面
 */
public class WebPageActivity extends BaseActivity implements View.OnClickListener {
   private Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
       activity=this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        RelativeLayout backLay = (RelativeLayout) findViewById(R.id.back_lay);
        TextView copyTv = (TextView) findViewById(R.id.copy_url_tv);
        backLay.setOnClickListener(this);
        copyTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;
            case R.id.copy_url_tv:
                // A new dialog is created on each tap; its listener captures that same instance,
                // so its click dismisses exactly the dialog it was attached to.
                final DialogWebSuc  webSuc= new DialogWebSuc(activity);
                webSuc.showWarn();
                webSuc.setOnClick(new DialogWebSuc.OnClick() {
                    @Override
                    public void onClick() {
                        webSuc.dismiss();
                    }
                });
                break;
        }

    }

}
