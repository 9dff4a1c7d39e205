/*
 * Home screen for creating content: it loads recommended templates into a grid, checks for a font
 * file, refreshes membership data on each resume, and routes taps to other screens. One shared
 * click listener handles the layout buttons, the custom tab and the buttons of the exit dialog,
 * and tells them apart by view id. Each request builds a parameter map, sets the base URL on the
 * RetrofitManagers singleton, and adds the observer returned by doRequest to a new RxManager. Tab
 * changes start the target screen and finish this one without an animation.
 */
package com.draravex.peiyinwang.activitymain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.VideoPickActivity;
import com.draravex.peiyinwang.activity.VoiceWenanActivity;
import com.draravex.peiyinwang.activity.WebActivity;
import com.draravex.peiyinwang.activityshudan.MakeShuDanActivity;
import com.draravex.peiyinwang.activityshudan.ShudanModelActivity;
import com.draravex.peiyinwang.adapter.ChuangZJXAdapter;
import com.draravex.peiyinwang.bean.ShudanBean;
import com.draravex.peiyinwang.bean.TxtZitiBean;
import com.draravex.peiyinwang.bean.VipBean;
import com.draravex.peiyinwang.download.FileUtils;
import com.draravex.peiyinwang.utils.baseutil.DownFileUtils;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.dialogutil.DialogSwitchLoading;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.draravex.peiyinwang.utils.permission.PermissionAsk;
import com.draravex.peiyinwang.view.MyGridView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChuangZuoActivity extends BaseActivity {
    private Activity activity;
    /**
     * Created only in showExit, so it is null until the back key has been pressed once; the exit
     * and cancel branches of click rely on that.
     */
    Dialog dialogs;
    /**
     * Replaced by each showLoad call; the error and status callbacks of getShudanModel check it
     * for null before dismissing it.
     */
    DialogSwitchLoading loading;
    private MyGridView myGridView;
    LinearLayout moreLay,makeLay,videoLay,wenanLay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuangzuo);
        activity = this;
        ImmersionBar.with( this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
        // initView must run first: the template callback sets an adapter on myGridView, which is
        // assigned there.
        initView();
        getZitiData();
        getShudanModel();
    }
    private void initView(){
        moreLay = findViewById(R.id.more_muban_lay);
        myGridView = findViewById(R.id.chuangzuo_gridview);
        makeLay = findViewById(R.id.make_lay);
        videoLay = findViewById(R.id.video_lay);
        wenanLay= findViewById(R.id.wenan_lay);
        ImageView makeIv = findViewById(R.id.make_iv);
        makeIv.setOnClickListener(click);
        videoLay.setOnClickListener(click);
        makeLay.setOnClickListener(click);
        wenanLay.setOnClickListener(click);

        // Three of the tabs are RadioButtons handled by the checked-change listener below; the
        // tab_rb_ms tab is a RelativeLayout, so its taps go through click instead.
        RadioGroup tabsRg = (RadioGroup) findViewById(R.id.tabs_rgs);
        RelativeLayout tabRbMs = findViewById(R.id.tab_rb_ms);
        RadioButton tabRbBs =   findViewById(R.id.tab_rb_bs);
        RadioButton tabRbCs =   findViewById(R.id.tab_rb_cs);
        //华为渠道隐藏部分标签
        if (getString(R.string.youmeng_channel).equals("huawei")) {
            tabRbBs.setVisibility(View.GONE);
            tabRbCs.setVisibility(View.GONE);
        }
        // Each handled tab opens its screen through toIntent, finishes this activity, and passes
        // 0, 0 to overridePendingTransition so the switch shows no transition.
        tabsRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_rb_ds:
                        toIntent(MyActivity.class);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                    case R.id.tab_rb_bs:
                        toIntent(ToolActivity.class);
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                    case R.id.tab_rb_as:
                        toIntent(MainActivity.class);
                        finish();
                        overridePendingTransition(0,0);
                        break;
                }
            }
        });
        moreLay.setOnClickListener(click);
        tabRbMs.setOnClickListener(click);
    }
    /**
     * Field initializer, so it exists before onCreate attaches it. The exit_user_app and
     * know_user_app ids belong to views in the exit dialog layout, so those cases only run after
     * showExit has created dialogs.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more_muban_lay:  //更多模板
                    Intent intentM =  new Intent(activity, ShudanModelActivity.class);
                    // Opened here with is_caogao set to 0; the make_lay route reaches the same
                    // screen through toIntent, with voice_uuid instead of this extra.
                    intentM.putExtra("is_caogao", 0);
                    startActivity(intentM);
                    break;
                case R.id.video_lay:  //选择视频
                    toIntent(VideoPickActivity.class);
                    break;
                case R.id.wenan_lay:
                    toIntent(VoiceWenanActivity.class);
                    break;
                case R.id.make_lay:  //自制
                    // The screen opens only from the toControl callback handed to PermissionAsk,
                    // not directly.
                    initStoragePermission();
                    break;
                case R.id.make_iv:  //帮助说明
                    Intent intentWeb = new Intent(activity, WebActivity.class);
                    intentWeb.putExtra("type","9");
                    intentWeb.putExtra("title","帮助说明");
                    startActivity(intentWeb);
                    break;
                case R.id.tab_rb_ms:
                        toIntent(PeiYinActivity.class);
                        finish();
                        overridePendingTransition(0,0);
                    break;
                case R.id.exit_user_app:
                    dialogs.dismiss();
                    // Ends the whole process, not just this activity.
                    System.exit(0);
                    break;
                case R.id.know_user_app:
                    dialogs.dismiss();
                    break;
            }
        }
    };
    private void initStoragePermission() {
        PermissionAsk permissionAsk = new PermissionAsk(activity);
        // When toControl is called is decided inside PermissionAsk; showMethod below starts that
        // flow.
        permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
            @Override
            public void toControl() {
                toIntent(ShudanModelActivity.class);
            }
        });
        permissionAsk.showMethod();
    }
    /**
     * 获取书单模板
     **/
    private void getShudanModel() {

        // The loading dialog is shown before the request is sent.
        showLoad();
        Map<String, String> mapCookie = new HashMap<>();
        mapCookie.put("id_user", SharePManager.getCachedUserid());
        // is_tuijian is set to "1" in the request, alongside the user id, channel and version
        // strings.
        mapCookie.put("is_tuijian", "1");
        mapCookie.put("qudao", getString(R.string.youmeng_channel));
        mapCookie.put("versions", getString(R.string.update_version));
        RxManager mManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        // The base URL is set on the shared instance before getRequestService is called, so this
        // request goes to that host whatever another caller set before.
        managers.setHEADER_URL("https://voice-api.example/api/");
        mManager.addObserver(managers.doRequest(managers.getRequestService().getShudanModel(mapCookie), new RxObserverListener<List<ShudanBean>>() {
            @Override
            public void onSuccess(final List<ShudanBean> response) {
                // A null or empty list leaves the grid with no adapter and no item listener.
                if (response != null && !response.isEmpty()) {
                    ChuangZJXAdapter chuangZJXAdapter = new ChuangZJXAdapter(activity,response);
                    myGridView.setAdapter(chuangZJXAdapter);
                    myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            PermissionAsk permissionAsk = new PermissionAsk(activity);
                            permissionAsk.setOnPermissionClick(new PermissionAsk.OnPermissionClick() {
                                @Override
                                public void toControl() {
                                    Intent intentMakeMuban = new Intent(activity, MakeShuDanActivity.class);
                                    // MakeShuDanActivity gets the template's image URL under
                                    // image_path and its uuid under id_shudan.
                                    intentMakeMuban.putExtra("image_path",response.get(position).getUrl_muban());
                                    intentMakeMuban.putExtra("id_shudan",response.get(position).getUuid());
                                    startActivity(intentMakeMuban);
                                }
                            });
                            permissionAsk.showMethod();
                        }
                    });
                }
            }
            @Override
            public void onError(Throwable e) {
                // The parent handler runs first, then the loading dialog is closed if it exists.
                super.onError(e);
                if (loading != null)
                    loading.dismiss();
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if (loading != null)
                    loading.dismiss();
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, but only when a user id is cached, so the
        // membership request is never sent without an id.
        if (!TextUtils.isEmpty(SharePManager.getCachedUserid())) {
            getIsVip();
        }
    }
    private void getIsVip() {
        Map<String, String> mapTime = new HashMap<>();
        mapTime.put("id_user", SharePManager.getCachedUserid());
        mapTime.put("qudao", getString(R.string.youmeng_channel));
        mapTime.put("versions", getString(R.string.update_version));
        RxManager mManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://voice-api.example/api/");
        mManager.addObserver(managers.doRequest(managers.getRequestService().isVip(mapTime), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean response) {
                //返回正确回调的数据对象
                if (response != null) {
                    // Member flag, end time and member type are written to SharePManager together,
                    // and only when a response object arrives.
                    SharePManager.setCachedVip(response.getIs_member());
                    SharePManager.setCACHED_VIP_END(response.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(response.getMember_type());
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {//返回错误回调的数据对象

            }
        }));
    }

    private void showLoad() {
        // A new dialog object is made on each call; the earlier one is no longer held by the
        // field.
        loading = new DialogSwitchLoading(activity);
        loading.showLoading();
    }
    /**
     * 获取字体库
     **/
    private void getZitiData() {
        Map<String, String> mapTime = new HashMap<>();
        mapTime.put("versions", getString(R.string.update_version));
        mapTime.put("id_user", SharePManager.getCachedUserid());
        RxManager mManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://voice-api.example/api/");
        mManager.addObserver(managers.doRequest(managers.getRequestService().getZiti(mapTime), new RxObserverListener<List<TxtZitiBean>>() {
            @Override
            public void onSuccess(List<TxtZitiBean> response) {
                //返回正确回调的数据对象
                if (null != response && !response.isEmpty()) {
                    // Only the first font in the list is checked. For a font named X the path is
                    // external storage root + "/" + DIRECTORY_DOWNLOADS (the "Download" folder) +
                    // "/TTFont/X.ttf"; the download starts only when that file is missing.
                    if (!FileUtils.isFileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS+"/TTFont/"
                            + response.get(0).getZiti_name()+".ttf")) {
                        // Folder "TTFont", the font name and ".ttf" are passed separately,
                        // matching the parts of the path checked above.
                        new DownFileUtils().downDefFile(response.get(0).getZiti_url(), "TTFont",
                                response.get(0).getZiti_name(),".ttf");
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {//返回错误回调的数据对象

            }
        }));
    }
    //点击返回键弹出退出确认框
    @Override
    public void onBackPressed() {
        // The default back handling is replaced: this activity is not finished here; the dialog's
        // buttons decide.
        showExit();
    }
    private void showExit(){
        // A new dialog is built on every back press and stored in dialogs, which the click
        // branches then dismiss.
        dialogs = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_exit_lay, null);
        TextView exitTv = (TextView) view.findViewById(R.id.exit_user_app);
        TextView cancelTv = (TextView) view.findViewById(R.id.know_user_app);
        exitTv.setOnClickListener(click);
        cancelTv.setOnClickListener(click);
        // The back key and outside taps cannot close the dialog, so it ends only through the exit
        // or cancel button.
        dialogs.setCancelable(false);
        dialogs.setContentView(view);
        dialogs.show();
    }
    /**
     * Every screen opened this way gets an empty voice_uuid extra, so a target that reads it sees
     * "" rather than null.
     */
    private void toIntent(Class cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("voice_uuid", "");
        startActivity(intent);
    }
}
