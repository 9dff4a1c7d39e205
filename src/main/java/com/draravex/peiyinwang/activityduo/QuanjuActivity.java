/*
 * Shows every text segment received under "all_txt" in a read-only list with a character count
 * against 5000. Behaves the same as QuanJuReActivity, but extends BaseActivity and uses the
 * activity_quanju layout.
 */
package com.draravex.peiyinwang.activityduo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.DuoAllTxtAdapter;
import com.draravex.peiyinwang.bean.DuoTxtBean;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

public class QuanjuActivity extends BaseActivity {

    RecyclerView myRecyclerView;
    private TextView tvAllCount;
    private Activity activity;
    private TextView tvCount;
    private TextView tvBack;
    List<DuoTxtBean> data;
    private String pyallContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quanju);
        activity = this;

        ImmersionBar.with(this)
                .statusBarDarkFont(true)//当前页面，状态栏字体颜色变成深色
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        // Unchecked cast of the serialized list; without the extra, data stays null, the count
        // reads 0 and the no-data toast appears.
        data = (List<DuoTxtBean>) getIntent().getSerializableExtra("all_txt");//所有文本
        if (data != null && !data.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            // The count is the sum of all segment lengths, since the segments are joined without
            // separators; a null py_text adds the four characters "null".
            for (int i = 0; i < data.size(); i++) {
                stringBuilder.append(data.get(i).getPy_text());
            }
            this.pyallContent = stringBuilder.toString();
        }


        initView();
    }


    private void initView() {
        RelativeLayout rlBack;
        rlBack = findViewById(R.id.back_lay);
        tvCount = findViewById(R.id.tv_count);
        tvAllCount = findViewById(R.id.tv_all_count);
        tvBack = findViewById(R.id.back_btn_tv);
        myRecyclerView = findViewById(R.id.list_data_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        myRecyclerView.setLayoutManager(layoutManager);
        // The "/5000" next to it is plain display text and is not enforced on this screen.
        tvCount.setText(String.valueOf(pyallContent.length()));
        tvAllCount.setText("/5000");
        if (data != null && !data.isEmpty()) {
            DuoAllTxtAdapter duoAllTxtAdapter = new DuoAllTxtAdapter(activity, data);
            myRecyclerView.setAdapter(duoAllTxtAdapter);
        } else {
            ToastHelper.showCenterToast("暂无数据");
        }
        rlBack.setOnClickListener(click);
        tvBack.setOnClickListener(click);

    }

    /**
     * The back area and the back text both call finish; other ids fall through with no effect.
     */
    View.OnClickListener click = new View.OnClickListener() {

        @Override

        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.back_lay://返回
                    finish();
                    break;
                case R.id.back_btn_tv://返回
                    finish();
                    break;
            }
        }
    };
}
