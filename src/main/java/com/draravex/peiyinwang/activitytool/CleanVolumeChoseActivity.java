/*
 * Shows the user's records from the server as a paged list and returns the one tapped to the
 * caller. onCreate calls initView, which sets up the list and calls initData; initData wires
 * pull-to-refresh and load-more, then calls autoRefresh to fire the first refresh. A refresh
 * resets currentPage to 1 and calls getPeiYinLog, which replaces mList and builds a new adapter in
 * setData. A load-more calls getLogLoad, which appends the next page to the same mList and
 * notifies that adapter. Both paths drop records whose py_state is 1, and both advance the shared
 * currentPage only after a non-empty page.
 */
package com.draravex.peiyinwang.activitytool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.VolumeChoseAdapter;
import com.draravex.peiyinwang.bean.LogBean;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;
import com.draravex.peiyinwang.utils.network.RxManager;
import com.draravex.peiyinwang.utils.network.RxObserverListener;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：配音记录选择
 */
public class CleanVolumeChoseActivity extends BaseActivity {
    private Activity activity;
    RefreshLayout refreshLayout;
    RecyclerView mRecyclerView;
    RelativeLayout layEmpty;
    private VolumeChoseAdapter adapter;
    /**
     * Shared by both loaders and the adapter, which is built on this same list, so every change to
     * it must be followed by a rebuild or a notify call.
     */
    private List<LogBean> mList = new ArrayList<>();
    /**
     * Next page to request. A failed or empty response leaves it unchanged, so the next load asks
     * for the same page again.
     */
    private int currentPage = 1;
    /**
     * Number of rows appended by the last load-more, used to work out the range passed to the
     * notify calls.
     */
    private int addListSize;//加载的数据
    LinearLayout dataLay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleanvolume_chose);
        activity = this;
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        initView();
    }

    private void initView() {
        ImageView back = findViewById(R.id.iv_back);//返回键
        dataLay = findViewById(R.id.load_Data_View);//数据总控制
        refreshLayout = findViewById(R.id.refreshLayout_single);//刷新加载
        mRecyclerView = findViewById(R.id.recycler_single);//列表
        layEmpty = findViewById(R.id.empty_lay);//占位图
        //recyclerview设置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        initData();
        //返回键
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //获取数据
    private void getPeiYinLog() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());//用户id
        map.put("currPage", String.valueOf(currentPage));//分页页面
        map.put("versions", getString(R.string.update_version));//版本号
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.dubbing.example/peiyin_qn/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getPeiYinLog(map), new RxObserverListener<List<LogBean>>() {
            @Override
            public void onSuccess(List<LogBean> data) {
                // A non-empty page replaces the whole list with this page and moves currentPage
                // on. An empty or null page shows the placeholder instead.
                if (data != null && !data.isEmpty()) {
                    currentPage++;
                    dataLay.setVisibility(View.VISIBLE);
                    layEmpty.setVisibility(View.GONE);
                    if (mList != null) {
                        mList.clear();
                    }
                    if (mList != null) {
                        mList.addAll(data);
                        setData();
                    }
                } else {
                    layEmpty.setVisibility(View.VISIBLE);
                    dataLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStatus(ErrorBean bean) {
                // Only status 1002 switches to the placeholder. Any other status leaves the views
                // as they were.
                if ("1002".equals(bean.getStatus())) {//没有数据
                    layEmpty.setVisibility(View.VISIBLE);
                    dataLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request also hides the list, even if earlier data was shown.
                layEmpty.setVisibility(View.VISIBLE);
                dataLay.setVisibility(View.GONE);
            }
        }));
    }

    //设置数据
    private void setData() {
        // Taken before filtering so the end-of-data check below reflects what the server sent.
        int pageSize = mList.size();
        //去掉上传中的数据
        for (int j = mList.size() - 1; j >= 0; j--) {
            if (mList.get(j).getPy_state() == 1) {//上传中
                mList.remove(j);
            }
        }
        // A new adapter is built on every refresh, and getLogLoad later notifies this instance.
        adapter = new VolumeChoseAdapter(activity, mList);
        mRecyclerView.setAdapter(adapter);
        // The threshold applies to the page size before records with py_state 1 are removed.
        if (pageSize < 10) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        //点击事件
        adapter.setItemClikListener(new VolumeChoseAdapter.OnItemClikListener() {
            @Override
            public void onEnLargeClik(int position) {
                Intent intent = new Intent(activity, VolumeCleanActivity.class);
                // position indexes the filtered mList, which is what the adapter shows.
                intent.putExtra("voice_model", (Serializable) mList.get(position));
                // The caller receives the chosen record under "voice_model" with result code 201.
                setResult(201, intent);
                finish();
            }
        });
    }

    //刷新加载的初始化
    private void initData() {
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The request starts after 500 ms. finishRefresh runs right after the request is
                // started, not when its response arrives.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to page 1 first makes the refresh reload from the start.
                        // resetNoMoreData then re-enables load-more after an earlier end of data.
                        currentPage = 1;
                        getPeiYinLog();
                        refreshlayout.finishRefresh();
                        refreshlayout.resetNoMoreData();
                    }
                }, 500);
            }
        });
        //加载的時候.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLogLoad();
                        refreshlayout.setEnableLoadMore(true);
                        refreshlayout.finishLoadMore();
                    }
                }, 500);
            }
        });
        // Fires the refresh listener above, which performs the first load.
        refreshLayout.autoRefresh();
    }

    //获取加载的数据
    private void getLogLoad() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("currPage", String.valueOf(currentPage));
        map.put("versions", getString(R.string.update_version));//版本号
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.dubbing.example/peiyin_qn/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getPeiYinLog(map), new RxObserverListener<List<LogBean>>() {
            @Override
            public void onSuccess(List<LogBean> data) {
                // Pages after the first are appended without records still uploading.
                if (data != null && !data.isEmpty()) {
                    currentPage++;
                    List<LogBean> added = new ArrayList<>();
                    for (LogBean bean : data) {
                        if (bean.getPy_state() != 1) {//上传中
                            added.add(bean);
                        }
                    }
                    addListSize = added.size();
                    mList.addAll(added);
                    // The range starts where the appended rows begin. For example, 7 rows plus 5
                    // appended gives 12, so the range starts at 7 with a count of 5.
                    adapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);
                    adapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                } else {
                    ToastHelper.showToast("暂无更多的数据啦");
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onStatus(ErrorBean bean) {
                // Every status except 1001 ends load-more. Status 1001 leaves the loading state as
                // it is.
                if (!"1001".equals(bean.getStatus())) {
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
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replaces the content view with an empty layout when the activity is destroyed.
        setContentView(R.layout.view_null);
    }
}
