/*
 * Shows a fixed page with a back area that closes the screen and a copy-URL label that opens a
 * DialogWebSuc. Both views are found in onCreate after the layout is set, and their taps go to
 * onClick, which switches on the view id.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.dialogutil.DialogWebSuc;

public class WebPageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so the click handler can pass the Activity itself to the dialog constructor.
     */
    private Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        activity = this;

        // Dark status-bar text is chosen so it stays readable on the white bar set next.
        AppUtil.setBarTextColor(this, true);
        AppUtil.setStatusBarColor(this, R.color.white);


        RelativeLayout ivLeftBack = (RelativeLayout) findViewById(R.id.back_lay);
        TextView copyUrlTv = findViewById(R.id.copy_url_tv);

        ivLeftBack.setOnClickListener(this);
        copyUrlTv.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lay:
                finish();
                break;

            case R.id.copy_url_tv:
                // Each tap builds a fresh dialog whose own callback is wired only to dismiss it.
                DialogWebSuc webSuc = new DialogWebSuc(activity);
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
