/*
 * Shows the user's dubbing logs in one RecyclerView with two tabs, single-role (logType 0) and
 * multi-role (logType 1). Each tab has its own list, adapter and page counter. The radio group
 * switches logType, resets that tab's page to 1 and requests page 1. Pull-to-refresh reloads page
 * 1 of the current tab, and load-more appends the page named by the counter; both depend on the
 * counter being advanced after every non-empty response. Deleting a row removes it locally and
 * sends a delete request, while the bottom tab bar and the back-key dialog leave the screen or end
 * the process.
 */
package com.draravex.peiyinwang.activitymain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.LogDetailsActivity;
import com.draravex.peiyinwang.activityduo.DuoLogDetailsActivity;
import com.draravex.peiyinwang.adapter.DuoLogAdapter;
import com.draravex.peiyinwang.adapter.ThreeAdapter;
import com.draravex.peiyinwang.bean.DuoVoiceLog;
import com.draravex.peiyinwang.bean.LogBean;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogDeleteFile;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManager;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceLogActivity extends BaseActivity{
    /**
     * Holds this activity as the Context for adapters, intents and dialogs, so anonymous listeners
     * can use it without qualifying the outer class.
     */
    private Activity activity;


    private RecyclerView mRecyclerView;
    RefreshLayout refreshLayout;
    /**
     * dataLay and layEmpty are always switched as a pair, so exactly one of the data view and the
     * empty view is visible after any response.
     */
    LinearLayout dataLay;//数据网络加载view
    RelativeLayout layEmpty;

    private ThreeAdapter adapter;
    private List<LogBean> mList = new ArrayList<>();
    /**
     * Size of the last page appended by getLogLoad; it is used to compute the inserted range, e.g.
     * a list at 20 after adding 10 gives start 10 and count 10.
     */
    private int addListSize;

    private DuoLogAdapter duoAdapter;
    private List<DuoVoiceLog> mDuoList = new ArrayList<>();
    private int duoAddListSize;

    /**
     * Every shared callback (refresh, load-more, delete) branches on this value, and the
     * first-page success handlers drop responses whose tab no longer matches it.
     */
    private int logType = 0;//0单角色配音，1多角色配音

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicelog);
        activity = this;
        AppUtil.setStatusBarColor(this, R.color.white);
        AppUtil.setBarTextColor(activity,true);
        initView();

    }

    private void initView() {
        dataLay = findViewById(R.id.load_Data_View);
        refreshLayout = findViewById(R.id.refreshLayout_three);
        mRecyclerView = findViewById(R.id.recycler_three);
        layEmpty = findViewById(R.id.empty_lay);

        RadioGroup myVoiceRgs = (RadioGroup) findViewById(R.id.myvoice_control_rgs);
        RadioButton danRb = (RadioButton) findViewById(R.id.tab_dan_rb);
        RadioButton duoRb = (RadioButton) findViewById(R.id.tab_duo_rb);
        // The bold and normal styles start this way to match logType 0, which is the tab loaded by
        // the first automatic refresh.
        danRb.setTextAppearance(R.style.txt_bold);
        duoRb.setTextAppearance(R.style.txt_normal);
        myVoiceRgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clears any earlier no-more-data state, so a tab whose previous list ended can
                // still load more after the switch.
                refreshLayout.resetNoMoreData();
                if(checkedId == R.id.tab_dan_rb){
                    logType = 0;
                    // Resetting to 1 before clearing and requesting makes the new tab start from
                    // its first page, e.g. a counter left at 4 becomes 1 and page 1 is fetched.
                    currentPage = 1;
                    if(mList != null){
                        mList.clear();
                    }
                    danRb.setTextAppearance(R.style.txt_bold);
                    duoRb.setTextAppearance(R.style.txt_normal);
                    getPeiYinLog();
                }else if(checkedId == R.id.tab_duo_rb){
                    logType = 1;
                    currentDuoPage = 1;
                    if(mDuoList != null){
                        mDuoList.clear();
                    }
                    danRb.setTextAppearance(R.style.txt_normal);
                    duoRb.setTextAppearance(R.style.txt_bold);
                    getDuoLog();
                }
            }
        });
        // One RecyclerView serves both tabs; setData and setDuoData swap in their own adapter each
        // time data arrives.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.tabs_rgs);
        RelativeLayout myMainBtn = (RelativeLayout) findViewById(R.id.tab_rb_ms);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each other tab starts its activity and finishes this one;
                // overridePendingTransition(0,0) drops the transition animation so the switch
                // looks like a tab change.
                switch (checkedId){
                    case R.id.tab_rb_as:
                        toIntent(MainActivity.class);
                        finish();
                        overridePendingTransition(0,0);
                        break;
                    case R.id.tab_rb_bs:
                        toIntent(ToolActivity.class);
                        finish();
                        overridePendingTransition(0,0);
                        break;
                    case R.id.tab_rb_ds :
                        toIntent(MyActivity.class);
                        finish();
                        overridePendingTransition(0,0);
                        break;
                }
            }
        });


        // initData needs refreshLayout to be found first, and its final autoRefresh triggers the
        // first page-1 load.
        initData();
        // This tab is a RelativeLayout outside the RadioGroup, so its click goes through the
        // shared click listener instead.
        myMainBtn.setOnClickListener(click);
    }

    /**
     * Next single-role page to request: 1 after a reset, and incremented only on a non-empty
     * response, so after page 1 loads, load-more asks for page 2.
     */
    private int currentPage = 1;
    /**
     * Loads page currentPage and replaces the whole single-role list with it; appending belongs to
     * getLogLoad.
     */
    private void getPeiYinLog() {
        Map<String,String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("currPage",String.valueOf(currentPage));
        map.put("versions",getString(R.string.update_version));
        LogUtil.log(map.toString());

        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        // The base URL is set on the shared singleton right before each request, because other
        // calls may have pointed it at another host.
        managers.setHEADER_URL("https://api-one.example/peiyin_qn/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().getPeiYinLog(map), new RxObserverListener<List<LogBean>>() {
            @Override
            public void onSuccess(List<LogBean> logBeans) {
                // Ignores a response that arrives after the user has switched to the multi-role
                // tab, so it cannot replace the adapter that tab shows.
                if(logType != 0){
                    return;
                }
                if(logBeans != null && !logBeans.isEmpty()){
                    currentPage ++;
                    dataLay.setVisibility(View.VISIBLE);
                    layEmpty.setVisibility(View.GONE);
                    // The list is cleared rather than appended to because this path serves a fresh
                    // first page.
                    if(mList != null){
                        mList.clear();
                    }
                    if (mList != null) {
                        mList.addAll(logBeans);
                        setData();
                    }

                }else{
                    // A null or empty page shows the empty view and leaves currentPage unchanged.
                    layEmpty.setVisibility(View.VISIBLE);
                    dataLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                layEmpty.setVisibility(View.VISIBLE);
                dataLay.setVisibility(View.GONE);
            }

            @Override
            public void onStatus(ErrorBean bean) {
                // Only status "1002" switches to the empty view; any other status leaves the views
                // as they are.
                if("1002".equals(bean.getStatus())){
                    layEmpty.setVisibility(View.VISIBLE);
                    dataLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        }));
    }
    /**
     * Next multi-role page to request, reset and advanced the same way as currentPage.
     */
    private int currentDuoPage = 1;
    /**
     * Same flow as getPeiYinLog, but for the multi-role list, with a guard on logType 1 and no
     * onComplete override.
     */
    private void getDuoLog() {
        Map<String,String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("currPage",String.valueOf(currentDuoPage));
        map.put("versions",getString(R.string.update_version));
        LogUtil.log(map.toString());

        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://api-one.example/peiyin_qn/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().getDuoLog(map), new RxObserverListener<List<DuoVoiceLog>>() {
            @Override
            public void onSuccess(List<DuoVoiceLog> duoVoiceLogs) {
                if(logType != 1){
                    return;
                }
                if(duoVoiceLogs != null && !duoVoiceLogs.isEmpty()){
                    currentDuoPage ++;
                    dataLay.setVisibility(View.VISIBLE);
                    layEmpty.setVisibility(View.GONE);
                    if(mDuoList != null){
                        mDuoList.clear();
                    }
                    if (mDuoList != null) {
                        mDuoList.addAll(duoVoiceLogs);
                        setDuoData();
                    }

                }else{
                    layEmpty.setVisibility(View.VISIBLE);
                    dataLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStatus(ErrorBean bean) {
                if("1002".equals(bean.getStatus())){
                    layEmpty.setVisibility(View.VISIBLE);
                    dataLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                layEmpty.setVisibility(View.VISIBLE);
                dataLay.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Builds a new adapter on each call, so the item click listener has to be attached again here
     * and the list is shown from its top.
     */
    private void setData() {
        adapter = new ThreeAdapter(activity, mList);
        mRecyclerView.setAdapter(adapter);
        // Fewer than 10 rows marks the end at once, e.g. 7 rows show the no-more footer and stop
        // load-more, while 10 rows keep load-more enabled.
        if (mList.size() < 10) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        adapter.setItemClikListener(new ThreeAdapter.OnItemClikListener() {
            @Override
            public void onDetailsClik(View view, int position) {
                // Only rows with py_state 2 open the details screen; any other state shows a
                // centered toast saying the text is still being synthesized.
                if(mList.get(position).getPy_state() == 2){
                    Intent intent = new Intent(activity, LogDetailsActivity.class);
                    // The whole LogBean goes across as a Serializable extra under "voice_model";
                    // the cast throws ClassCastException at runtime if LogBean does not implement
                    // Serializable.
                    intent.putExtra("voice_model",(Serializable) mList.get(position));
                    startActivity(intent);
                }else{
                    ToastHelper.showCenterToast("文本合成中，不可查看");
                }

            }

            // Triggers the same delayed page-1 reload that a pull-down does, through the listener
            // set in initData.
            public void onRefreshClik(int position) {
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDeleteClik(View view, int position) {
                showDelDialog(position);
            }

            @Override
            public void onSelClik(int position) {
            }
        });
    }

    private void setDuoData() {
        duoAdapter = new DuoLogAdapter(activity, mDuoList);
        mRecyclerView.setAdapter(duoAdapter);
        if (mDuoList.size() < 10) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        duoAdapter.setItemClikListener(new DuoLogAdapter.OnItemClikListener() {
            @Override
            public void onDetailsClik(View view, int position) {
                // Only the row's uuid is passed, under "voice_id", unlike the single-role screen,
                // which receives the whole bean.
                Intent intent = new Intent(activity, DuoLogDetailsActivity.class);
                    intent.putExtra("voice_id",mDuoList.get(position).getUuid());
                    startActivity(intent);
            }

            @Override
            public void onDeleteClik(View view, int position) {
                showDelDialog(position);
            }

            @Override
            public void onSelClik(int position) {
            }
        });
    }


    /**
     * position indexes whichever list logType selects when the user confirms, not when the dialog
     * opens.
     */
    private void showDelDialog(int position) {
        DialogDeleteFile dialogDeleteFile = new DialogDeleteFile(activity);
        dialogDeleteFile.showConfrim();
        dialogDeleteFile.setOnClick(new DialogDeleteFile.OnClick() {
            @Override
            public void onClick() {
                dialogDeleteFile.dismiss();
                // Re-enables load-more and closes any open load footer, so a list that had reached
                // its end can page again after the deletion.
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.finishLoadMore();

                if(logType == 0){
                    // The uuid is read before remove(), because removing shifts the later rows
                    // down one index.
                    deleteLog(mList.get(position).getUuid(),"0");
                    mList.remove(position);

                    if(mList == null || mList.isEmpty()){
                        layEmpty.setVisibility(View.VISIBLE);
                        dataLay.setVisibility(View.GONE);
                    }
                    // notifyDataSetChanged rebinds every row, so the positions the adapter reports
                    // match the shortened list again.
                    adapter.notifyDataSetChanged();
                }else {
                    deleteLog(mDuoList.get(position).getUuid(),"1");
                    mDuoList.remove(position);

                    if(mDuoList == null || mDuoList.isEmpty()){
                        layEmpty.setVisibility(View.VISIBLE);
                        dataLay.setVisibility(View.GONE);
                    }
                    duoAdapter.notifyDataSetChanged();
                }


            }
        });
    }

    private void initData() {
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Work runs 500 ms after the pull, and finishRefresh is called right after the
                // request is sent rather than when its response arrives.
                refreshlayout.getLayout().postDelayed(new Runnable() {//延时任务
                    @Override
                    public void run() {
                        if(logType == 0){
                            currentPage = 1;
                            getPeiYinLog();
                        }else {
                            currentDuoPage = 1;
                            getDuoLog();
                        }

                        refreshlayout.finishRefresh(); //传入false表示刷新失败
                        // Clearing the no-more state here lets load-more work again; setData may
                        // set it once more when a short first page arrives.
                        refreshlayout.resetNoMoreData();
                    }
                }, 500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // Appends the next page for whichever tab is active, after the same 500 ms delay.
                refreshlayout.getLayout().postDelayed(new Runnable() {//延时任务
                    @Override
                    public void run() {
                        if(logType == 0){
                            getLogLoad();
                        }else {
                            getDuoLogLoad();
                        }
                        refreshlayout.setEnableLoadMore(true);
                        // The footer closes as soon as the request is sent; if the response is
                        // empty or fails, finishLoadMoreWithNoMoreData later switches it to the
                        // end state.
                        refreshlayout.finishLoadMore();
                    }
                }, 500);
            }
        });
        // Starts the first load by firing onRefresh, which fetches page 1 for logType 0.
        refreshLayout.autoRefresh();
    }


    /**
     * 单角色加载更多
     */
    private void getLogLoad() {
        // Uses currentPage without resetting it, so each successful load-more moves one page
        // further.
        Map<String,String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("currPage", String.valueOf(currentPage));
        map.put("versions",getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://api-one.example/peiyin_qn/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().getPeiYinLog(map), new RxObserverListener<List<LogBean>>() {
            @Override
            public void onSuccess(List<LogBean> logBeans) {
                if(logBeans != null && !logBeans.isEmpty()){
                    currentPage ++;
                    // Example: with 10 rows shown and a 10-row page, the list grows to 20 and rows
                    // 10 through 19 are reported as inserted.
                    addListSize = logBeans.size();
                    mList.addAll(logBeans);
                    adapter.notifyItemRangeInserted((mList.size() - addListSize), addListSize);
                    // The same range is also reported as changed, which rebinds the newly inserted
                    // rows.
                    adapter.notifyItemRangeChanged((mList.size() - addListSize), addListSize);

                }else {
                    // An empty page and a failed request both end paging with a toast saying there
                    // is no more data.
                    ToastHelper.showToast("暂无更多的数据啦");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                    ToastHelper.showToast("暂无更多的数据啦");
                    refreshLayout.finishLoadMoreWithNoMoreData();
            }

            // Status callbacks are ignored during load-more, so they change neither the views nor
            // the paging state.
            @Override
            public void onStatus(ErrorBean bean) {

            }
        }));
    }
    /**
     *  多角色配音加载更多
     */
    private void getDuoLogLoad() {
        Map<String,String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("currPage", String.valueOf(currentDuoPage));
        map.put("versions",getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://api-one.example/peiyin_qn/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().getDuoLog(map), new RxObserverListener<List<DuoVoiceLog>>() {
            @Override
            public void onSuccess(List<DuoVoiceLog> duoVoiceLogs) {
                if(duoVoiceLogs != null && !duoVoiceLogs.isEmpty()){
                    currentDuoPage ++;
                    duoAddListSize = duoVoiceLogs.size();
                    mDuoList.addAll(duoVoiceLogs);
                    duoAdapter.notifyItemRangeInserted((mDuoList.size() - duoAddListSize), duoAddListSize);
                    duoAdapter.notifyItemRangeChanged((mDuoList.size() - duoAddListSize), duoAddListSize);

                }else {
                    ToastHelper.showToast("暂无更多的数据啦");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastHelper.showToast("暂无更多的数据啦");
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onStatus(ErrorBean bean) {

            }
        }));
    }

    /**
     * type "0" or "1" matches the logType of the row being deleted. The list is already updated
     * before this request, and no callback restores the row.
     */
    private void deleteLog(String uuid,String type) {
        Map<String,String> map = new HashMap<>();
        map.put("uuid",uuid);
        map.put("type",type);
        map.put("versions",getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManager managers = RetrofitManager.getInstance();
        // Delete requests go through RetrofitManager to a different host than the list requests,
        // which use RetrofitManagers.
        managers.setHEADER_URL("https://api-two.example/peiyin_qn/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().deletePeiyin(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onStatus(ErrorBean bean) {
                // Only status "1001" shows the centered success toast; any other status shows
                // nothing.
                if("1001".equals(bean.getStatus())){
                    ToastHelper.showCenterToast("删除成功");
                }

            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on resume only when the layout exists and the cached user id is empty; with a
        // stored id, resuming leaves the list as it is.
        if(refreshLayout != null && TextUtils.isEmpty(SharePManager.getCachedUserid())){
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Set by showExit; the exit and cancel cases in click dismiss it, so they depend on showExit
     * having run first.
     */
    Dialog dialogs;
    @Override
    public void onBackPressed() {
        // The default back behaviour never runs; back always opens the exit dialog.
        showExit();
    }

    private void showExit() {
        dialogs = new Dialog(activity,R.style.Dialog);
        View viewExit = View.inflate(activity, R.layout.dialog_exit_lay, null);
        TextView exitTv = viewExit.findViewById(R.id.exit_user_app);
        TextView exitCan = viewExit.findViewById(R.id.know_user_app);
        exitTv.setOnClickListener(click);
        exitCan.setOnClickListener(click);

        // Not cancelable, so only the exit or cancel button closes the dialog.
        dialogs.setCancelable(false);
        dialogs.setContentView(viewExit);
        dialogs.show();
    }
    /**
     * Shared by both dialog buttons and the tab_rb_ms tab, telling them apart by view id.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.exit_user_app://退出
                    dialogs.dismiss();
                    // Ends the whole process right after the dialog closes, not only this
                    // activity.
                    System.exit(0);
                    break;
                case R.id.know_user_app://取消
                    dialogs.dismiss();
                    break;
                case R.id.tab_rb_ms:
                    toIntent(PeiYinActivity.class);
                    finish();
                    overridePendingTransition(0,0);
                    break;
            }
        }
    };
    /**
     * Every target started here gets an empty-string "voice_uuid" extra.
     */
    private void toIntent(Class cls){
        Intent intent = new Intent(activity, cls);
        intent.putExtra("voice_uuid", "");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replaces the content view with the view_null layout after the superclass teardown.
        setContentView(R.layout.view_null);

    }
}
