/*
 * Shows a grid in one of two modes chosen by the "is_caogao" intent extra. With 0 it loads shudan
 * templates once and opens MakeShuDanActivity for the tapped one. Otherwise it reloads the user's
 * drafts on every resume, and a tap either reopens a draft for editing or, in delete mode, selects
 * it. The delete flag is the shared switch: the top button toggles it, getShudanCaogao passes it
 * to the adapter and its item handler reads it. caogaoData holds the selected uuids, which
 * getCaogaoId joins for deleteCaogao, and a successful delete reloads the list.
 */
package com.draravex.peiyinwang.activityshudan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.CaogaoMubanAdapter;
import com.draravex.peiyinwang.adapter.ChuangZJXAdapter;
import com.draravex.peiyinwang.bean.BgMusicBean;
import com.draravex.peiyinwang.bean.CaogaoBean;
import com.draravex.peiyinwang.bean.ShudanBean;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.utils.permission.PermissionAsk;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//书单模板

public class ShudanModelActivity extends BaseActivity {

    /**
     * The same grid serves both modes; each load replaces its adapter and its item-click listener.
     */
    GridView modelView;
    /**
     * Uuids of the drafts selected for deletion, in tap order. It is null until the first draft
     * load and is recreated empty on every load, hence the null checks in the click handlers.
     */
    List<String> caogaoData;
    /**
     * Null until drafts have loaded, so the delete toggle checks it before switching the adapter's
     * display.
     */
    CaogaoMubanAdapter caogaoAdapter;
    private Activity activity;


    RadioGroup mRg;
    BgMusicBean musicBean;
    RelativeLayout tvEmpty;

    private TextView tvCount;//删除文件计数
    private TextView tvtopDelete;//右上角删除按钮
    private RelativeLayout bottomLay;
    /**
     * 0 means a tap reopens a draft; 1 means delete mode, where a tap toggles selection. The same
     * value is passed to the adapter through setChose.
     */
    private int delete = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shudan_model);
        activity = this;
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();

        initView();
        // 更多模板带is_caogao=0看书单模板，自制不带，看自己的草稿（onResume加载）
        if (getIntent().getIntExtra("is_caogao", 1) == 0) {
            tvtopDelete.setVisibility(View.GONE);
            getShudanModel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drafts load here rather than in onCreate, so coming back from the re-edit screen shows a
        // fresh list; template mode loads only once, from onCreate.
        if (getIntent().getIntExtra("is_caogao", 1) != 0) {
            getShudanCaogao();
        }
    }

    private void initView(){
        ImageView ivBack = findViewById(R.id.iv_back);
        modelView = (GridView) findViewById(R.id.model_gridview);
        tvEmpty = (RelativeLayout) findViewById(R.id.empty_lay);
        tvtopDelete = findViewById(R.id.delete_tv);
        tvCount = findViewById(R.id.chose_img_count);
        bottomLay = findViewById(R.id.delete_imgbtn_lay);

        ivBack.setOnClickListener(click);
        tvtopDelete.setOnClickListener(click);
        findViewById(R.id.confirm_delete_img).setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){

                case R.id.iv_back:
                    ShudanModelActivity.this.finish();
                    break;
                case R.id.delete_tv:
                    // Entering delete mode switches the adapter to selection display and shows the
                    // bottom confirm bar.
                    if (delete ==0) {
                        delete = 1;
                        tvtopDelete.setText("取消");
                        if (caogaoAdapter != null) {
                            caogaoAdapter.setChose(1);
                        }
                        bottomLay.setVisibility(View.VISIBLE);
                        tvtopDelete.setTextColor(Color.parseColor("#3676FF"));
                    }else {
                        tvtopDelete.setText("删除");
                        delete =0;
                        if (caogaoData != null) {
                            caogaoData.clear();
                        }
                        if (caogaoAdapter != null) {
                            caogaoAdapter.setChose(0);
                        }
                        tvCount.setText("已选(0)");
                        bottomLay.setVisibility(View.GONE);
                        tvtopDelete.setTextColor(Color.parseColor("#646464"));
                    }
                    break;
                case R.id.confirm_delete_img:
                    // getCaogaoId needs at least one id, so an empty or not-yet-loaded selection
                    // only shows a toast.
                    if (caogaoData != null && !caogaoData.isEmpty()) {
                        deleteCaogao();
                    }else {
                        ToastHelper.showCenterToast("请先选择要删除的草稿");
                    }
                    break;


            }
        }
    };



    private void getShudanModel() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("is_tuijian", "0");
        map.put("versions", getString(R.string.update_version));

        RxManager rxManager = new RxManager();

        RetrofitManagers instance = RetrofitManagers.getInstance();
        // The base address is set on the RetrofitManagers instance before every request in this
        // class.
        instance.setHEADER_URL("https://api.service.example/peiyin_qn/");
        rxManager.addObserver(instance.doRequest(instance.getRequestService().getShudanModel(map), new RxObserverListener<List<ShudanBean>>() {
            @Override
            public void onSuccess(List<ShudanBean> response) {
                // A null or empty list, or a failed request (onError below), shows the empty
                // layout instead of the grid.
                if (response != null && !response.isEmpty()) {
                    modelView.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                    //书单模板adapter
                    ChuangZJXAdapter modleadapter = new ChuangZJXAdapter(activity, response);
                    modelView.setAdapter(modleadapter);
                    //书单模板点击
                    modelView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent(activity, MakeShuDanActivity.class);
                            // The click position indexes straight into the response list the
                            // adapter was built from, so tapping item i passes that template's
                            // image url and uuid.
                            intent.putExtra("image_path", response.get(i).getUrl_muban());
                            intent.putExtra("id_shudan", response.get(i).getUuid());
                            startActivity(intent);
                        }
                    });
                } else {
                    modelView.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                modelView.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStatus(ErrorBean error) {

            }
        }));
    }

    /**
     * 获取草稿箱：点击重新编辑，删除模式下点击选中/取消
     */
    private void getShudanCaogao() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://api.service.example/peiyin_qn/");
        rxManager.addObserver(instance.doRequest(instance.getRequestService().getShudanCaogao(map), new RxObserverListener<List<CaogaoBean>>() {
            @Override
            public void onSuccess(List<CaogaoBean> response) {
                // Each reload starts a fresh empty selection and a zero counter, while
                // setChose(delete) keeps the adapter in whichever mode is current.
                caogaoData = new ArrayList<>();
                tvCount.setText("已选(0)");
                modelView.setVisibility(response.isEmpty() ? View.GONE : View.VISIBLE);
                tvEmpty.setVisibility(response.isEmpty() ? View.VISIBLE : View.GONE);
                caogaoAdapter = new CaogaoMubanAdapter(activity, response);
                caogaoAdapter.setChose(delete);
                modelView.setAdapter(caogaoAdapter);
                modelView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // In normal mode a tap reopens the draft. In delete mode it flips the
                        // bean's flag and adds or removes its uuid: tapping two drafts shows
                        // 已选(2), and tapping one of them again shows 已选(1).
                        CaogaoBean bean = response.get(i);
                        if (delete == 0) {
                            toReEdit(bean);
                            return;
                        }
                        bean.setSelect(!bean.isSelect());
                        if (bean.isSelect()) {
                            caogaoData.add(bean.getUuid());
                        } else {
                            caogaoData.remove(bean.getUuid());
                        }
                        tvCount.setText("已选(" + caogaoData.size() + ")");
                        caogaoAdapter.setSelect();
                    }
                });
            }

            @Override
            public void onStatus(ErrorBean error) {

            }
        }));
    }

    /**
     * Re-editing goes through PermissionAsk; toNext runs only from its toControl callback, after
     * showMethod has been called.
     */
    private void toReEdit(CaogaoBean caogaoBean) {
        PermissionAsk ask = new PermissionAsk(activity);
        ask.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {
                toNext(caogaoBean);
            }
        });
        ask.showMethod();

    }

    /**
     * Builds a BgMusicBean from the draft's bgm fields and decodes its Base64 content_json. It
     * passes both to ShudanReEditActivity, along with the linked shudan id, the template image and
     * the draft uuid.
     */
    private void toNext(CaogaoBean caogaoBean) {
        musicBean = new BgMusicBean();
        musicBean.setBgm_path(caogaoBean.getBgm_path());
        musicBean.setBgm_title(caogaoBean.getBgm_title());
        musicBean.setUuid(caogaoBean.getId_bgm());
        String contentjson = caogaoBean.getContent_json();

        //字符串解码
        String json = new String(Base64.decode(contentjson.getBytes(), Base64.DEFAULT));

        Intent intent = new Intent(activity, ShudanReEditActivity.class);
        intent.putExtra("view_model", json);
        intent.putExtra("bg_music", musicBean);
        intent.putExtra("id_shudan", caogaoBean.getId_shudan());//关联书单id
        intent.putExtra("image_path", caogaoBean.getUrl_muban());//书单图片
        intent.putExtra("caogao_id", caogaoBean.getUuid());//草稿箱主键

        startActivity(intent);
    }

    /**
     * 返回选中的草稿id，多个id用逗号拼接
     *
     * @return
     */
    private String getCaogaoId() {

        // Appends every id with a comma and then drops the last one: ["a1","b2"] builds "a1,b2,"
        // and returns "a1,b2". With an empty list the substring end would be -1 and throw, so
        // callers must first check that something is selected.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < caogaoData.size(); i++) {
            sb.append(caogaoData.get(i) + ",");
        }
        String result = sb.substring(0, sb.length() - 1);
        return result;
    }

    private void deleteCaogao() {
        // All selected drafts go in one request as the comma-joined id_draft_box value.
        String caogaoId = getCaogaoId();
        Map<String, String> map = new HashMap<>();
        map.put("id_draft_box", caogaoId);
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        LogUtil.log("参数" + map.toString());


        RxManager rxManager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://api.service.example/peiyin_qn/");
        rxManager.addObserver(instance.doRequest(instance.getRequestService().deleteCaogao(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String response) {
                // A successful delete clears the local selection and the counter, then reloads the drafts.
                if (caogaoData!=null){
                    caogaoData.clear();
                }
                tvCount.setText("已选(0)");
                getShudanCaogao();
            }

            @Override
            public void onError(Throwable e) {
                // A failed delete leaves the selection and counter as they were, so the user can
                // confirm again.
                super.onError(e);
            }

            @Override
            public void onStatus(ErrorBean error) {

            }
        }));
    }


}
