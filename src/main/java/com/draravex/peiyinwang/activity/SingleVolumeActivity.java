/*
 * Shows a paged list of the current user's log entries fetched from the server, hides entries
 * whose py_state is 1, and returns a tapped entry to the caller. initData wires the
 * pull-to-refresh and load-more callbacks and then triggers a refresh right away. A refresh resets
 * currentPage to 1 and calls getPeiYinLog, which replaces mList and builds a new adapter through
 * setData. Load-more calls getLogLoad, which appends to the same mList and notifies the existing
 * adapter, so setData must have created the adapter first. currentPage is shared by both paths and
 * only advances after a non-empty page.
 */
package com.draravex.peiyinwang.activity;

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
import com.draravex.peiyinwang.activitytool.VolumeEnlargeActivity;
import com.draravex.peiyinwang.adapter.SingleVolumeAdapter;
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

public class SingleVolumeActivity extends BaseActivity {
    private Activity activity;
    RecyclerView mRecyclerView;
    RefreshLayout refreshLayout;
    LinearLayout dataLay;
    RelativeLayout layEmpty;
    //定义一个空的列表，用于存放数据
    private List<LogBean> mList = new ArrayList<>();
    /**
     * Recreated on every successful refresh in setData; getLogLoad notifies this instance in
     * place, so it must already exist when a load-more response arrives.
     */
    private SingleVolumeAdapter adapter;
    /**
     * Number of the next page to request. It is reset to 1 on refresh and advanced only after a
     * non-empty response, so an empty, failed or error page is requested again with the same
     * number.
     */
    private int currentPage = 1;//请求的当前页数
    /**
     * Rows kept from the last load-more page after filtering. The insert notification starts at
     * mList.size() minus this value: 8 rows plus 3 kept gives size 11, so positions 8 to 10.
     */
    private int addListSize;//请求的添加到列表的数据量大小
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_volume);
        activity = this;
        ImmersionBar.with (this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();
        initView();
    }
    
    private void initView() {
        ImageView backImg = findViewById(R.id.iv_back);
        dataLay = findViewById(R.id.load_Data_View);
        refreshLayout = findViewById(R.id.refreshLayout_single);
        mRecyclerView = findViewById(R.id.recycler_single);
        layEmpty = findViewById(R.id.empty_lay);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // initData ends with autoRefresh, so the first page request starts from here once the
        // refresh delay passes.
        initData();
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    /**
     * 从服务器获取数据并放到view中
     */
    private void getPeiYinLog() {
        // Sends the same parameters as getLogLoad; the difference is in the response handling,
        // where this path replaces the list instead of appending to it.
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("currPage", String.valueOf(currentPage));
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // The shared RetrofitManagers instance gets its base URL set before getRequestService
        // builds the call.
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver (retrofitManagers.doRequest(
                retrofitManagers.getRequestService().getPeiYinLog(map), new RxObserverListener<List<LogBean>>() {
            @Override
            public void onSuccess(List<LogBean> data) {
                if(data!=null&&!data.isEmpty()){
                    // Advancing only here means that after a refresh, the next load-more asks for
                    // page 2.
                    currentPage = currentPage + 1;
                    dataLay.setVisibility(View.VISIBLE);
                    layEmpty.setVisibility(View.GONE);

                    //清空原来的数据
                    if (mList != null) {
                        // Clearing first makes a refresh replace the rows that earlier pages
                        // added, rather than duplicate them.
                        mList.clear();
                    }
                    //然后把新的数据放进去
                    if (mList != null) {
                        mList.addAll(data);
                        setData();
                    }
                } else {
                    // An empty first page swaps the list for the empty view, and currentPage stays
                    // unchanged.
                    layEmpty.setVisibility(View.VISIBLE);
                    dataLay.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onStatus(ErrorBean errorBean) {
                // Only status 1002 switches to the empty view; other statuses leave the current
                // views as they are.
                if ("1002".equals (errorBean.getStatus ())) {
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
                // A request failure also shows the empty view and hides any rows already loaded.
                layEmpty.setVisibility(View.VISIBLE);
                dataLay.setVisibility(View.GONE);
            }
            
        }));
    }
    
    /**
     * 设置RecyclerView的数据
     */
    private void setData() {
        int loadedSize = mList.size();
        // Walking from the end keeps the indices of entries not yet visited valid when an entry is
        // removed.
        for(int i= mList.size()-1;i>=0;i--){
            if(mList.get (i).getPy_state()==1){
                mList.remove (i);
            }
        }
        // A new adapter and a new click listener are built around mList on every refresh.
        adapter = new SingleVolumeAdapter(activity, mList);
        //设置adapter
        mRecyclerView.setAdapter(adapter);
        // The check uses the count before filtering, so a full page with removed rows keeps
        // loading enabled.
        if(loadedSize<10){
            refreshLayout.finishLoadMoreWithNoMoreData ();
        }
        //设置监听
    
        adapter.setItemClikListener (new SingleVolumeAdapter.OnItemClikListener () {
            @Override
            public void onEnLargeClik(int position) {
                // The chosen entry goes back under the key voice_model with result code 201.
                // position indexes mList, which after filtering holds exactly the rows the adapter
                // shows.
                Intent intent = new Intent(activity,VolumeEnlargeActivity.class);
                intent.putExtra ("voice_model",(Serializable)mList.get (position));
                setResult(201,intent);
                finish();
            }
        });
    }
    
    /**
     * 初始化数据集
     */
    private void initData() {
        // Auto load-more lets scrolling to the bottom trigger onLoadMore without a pull.
        refreshLayout.setEnableAutoLoadMore(true);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the page before getPeiYinLog makes every refresh start again
                        // from the first page.
                        currentPage = 1;
                        getPeiYinLog();
                        // finishRefresh and resetNoMoreData run as soon as the request is sent,
                        // not when it returns, so a short first page can still set no-more
                        // afterwards in setData.
                        refreshLayout.finishRefresh();
                        refreshLayout.resetNoMoreData();//恢复没有更多数据的原状
                    }
                }, 500);
            }
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getLogLoad uses whatever currentPage the last non-empty response left,
                        // and the load-more indicator closes right after the request is sent.
                        getLogLoad();
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.finishLoadMore();
                    }
                }, 500);
            }
        });
        // Triggers onRefresh from code, so the first page is fetched through the same 500 ms
        // delayed path as a user pull.
        refreshLayout.autoRefresh();
    }
    
    /**
     * 加载更多
     */
    private void getLogLoad() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("currPage", String.valueOf(currentPage));
        map.put("versions", getString(R.string.update_version));
        LogUtil.log(map.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.example/peiyin_qn/");
        rxManager.addObserver (retrofitManagers.doRequest(
                retrofitManagers.getRequestService().getPeiYinLog(map), new RxObserverListener<List<LogBean>>() {
            
            @Override
            public void onStatus(ErrorBean errorBean) {
                // Any status other than 1001 is treated as the end of the data and stops further
                // loading until a refresh resets it.
                if (!"1001".equals(errorBean.getStatus())) {
                    ToastHelper.showToast("暂无更多的数据啦");
                    refreshLayout.finishLoadMoreWithNoMoreData ();
                }
            }
            
            @Override
            public void onSuccess(List<LogBean> data) {
                if(data!=null&&!data.isEmpty()){
                    currentPage = currentPage + 1;
                    // Applies the same py_state filter as setData, so appended rows match what a
                    // refresh would show.
                    List<LogBean> shown = new ArrayList<>();
                    for (LogBean bean : data) {
                        if (bean.getPy_state() != 1) {
                            shown.add(bean);
                        }
                    }
                    addListSize = shown.size();
                    mList.addAll(shown);
                    adapter.notifyItemRangeInserted(mList.size() - addListSize, addListSize);//局部刷新
                    // Rebinds the rows that were just inserted, using the same start and count as
                    // the insert above.
                    adapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);//局部刷新，防止部分界面显示错误
                }else{
                    ToastHelper.showToast("暂无更多的数据啦");
                    refreshLayout.finishLoadMoreWithNoMoreData ();
                }
            }
            
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastHelper.showToast("暂无更多的数据啦");
                refreshLayout.finishLoadMoreWithNoMoreData ();
            }
            
        }));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView (R.layout.view_null);
    }
}
