/*
 * Shows the user's dubbing log in two tabs, single-person and multi-person, each a paged list
 * fetched from a log service and shown in one RecyclerView by swapping adapters. logType picks
 * which list, page counter and adapter the click, refresh, load-more and delete handlers act on,
 * and first-page responses that arrive after the tab changed are dropped. Pull-to-refresh and tab
 * switches reset the page to 1, clear the list and reload, while load-more fetches the next page
 * and appends it. Rows carry a 0/1 select flag set by batch mode, select-all or the single-row
 * delete dialog, and deleteLog sends the chosen uuids and then removes every flagged row on
 * success.
 */
package com.draravex.peiyinwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activityduo.DuoLogDetailsActivity;
import com.draravex.peiyinwang.activitymain.BaseActivity;
import com.draravex.peiyinwang.adapter.DuoLogAdapter;
import com.draravex.peiyinwang.adapter.ThreeAdapter;
import com.draravex.peiyinwang.bean.DuoVoiceLog;
import com.draravex.peiyinwang.bean.LogBean;
import com.draravex.peiyinwang.utils.baseutil.LogUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.dialogutil.DialogDeleteFile;
import com.draravex.peiyinwang.utils.network.ErrorBean;
import com.draravex.peiyinwang.utils.network.RetrofitManager;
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

import org.apache.commons.lang.StringUtils;

public class PeiYinLogActivity extends BaseActivity {
    /**
     * Context for adapters, intents and the delete dialog; set in onCreate before initView runs.
     */
    private Activity activity;

    LinearLayout dataLay;//有数据布局
    RelativeLayout layEmpty;//空数据布局

    private RecyclerView mRecyclerView;
    RefreshLayout refreshLayout;//刷新布局
    private RelativeLayout bottomLay;//底部布局
    /**
     * Rows of the single-person tab gathered across pages; adapters are notified after each change
     * to it, and it is cleared on refresh and on a tab switch.
     */
    private List<LogBean> mList = new ArrayList<>();
    private ThreeAdapter adapter;

    /**
     * Created anew by setDuoData on each first-page load of the multi-person tab, and null until
     * then.
     */
    private DuoLogAdapter duoAdapter;
    private List<DuoVoiceLog> mDuoList = new ArrayList<>();

    TextView quanTv;
    ImageView ivChose;//全选 图标
    RelativeLayout layChose;//全选布局
    TextView allDelTv;//删除

    TextView tvCount;//数量
    TextView tvConfirm;//确定删除


    /**
     * Rebuilt on every row tap in the single-person tab and null until the first tap; only its
     * size is read.
     */
    private List<LogBean> mSelList;
    private List<DuoVoiceLog> mDuoSelList = new ArrayList<>();
    /**
     * Shared by both tabs; setSelLay resets it to false whenever batch mode ends.
     */
    private boolean isSelAll;//是否全选

    /**
     * Every handler branches on this value to pick the list, adapter and page counter it works on.
     */
    private int logType = 0;  //0单人;1多人
    /**
     * Next page to request for the single-person tab; starts at 1 and advances only when a page
     * comes back with rows.
     */
    private int currentPage = 1;  //分页页码
    /**
     * Size of the last appended page, used to work out where the new rows begin.
     */
    private int addListSize;
    private int currentDuoPage = 1;  //分页页码
    private int duoAddListSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peiyin_log);
        activity = PeiYinLogActivity.this;

        // Dark status-bar text, so it stays readable on a light title bar.
        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();//设置沉浸式样式
        initView();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        dataLay = findViewById(R.id.load_Data_View);
        layChose = findViewById(R.id.quan_select_lay);
        quanTv = findViewById(R.id.tv_all_show);
        ivChose = findViewById(R.id.iv_all_show);
        allDelTv = findViewById(R.id.tv_all_delete);

        refreshLayout = findViewById(R.id.refreshLayout_three);
        mRecyclerView = findViewById(R.id.recycler_three);
        layEmpty = findViewById(R.id.empty_lay);
        bottomLay = findViewById(R.id.sel_log_lay);
        tvCount = findViewById(R.id.sel_log_count);
        tvConfirm = findViewById(R.id.all_tv_confirm);
        RadioGroup myvoice_control_rgs = findViewById(R.id.myvoice_control_rgs);
        RadioButton tab_dan_rb = findViewById(R.id.tab_dan_rb);
        RadioButton tab_duo_rb = findViewById(R.id.tab_duo_rb);
        // Initial tab styling matches logType 0, so the single-person tab is shown first.
        tab_dan_rb.setTextAppearance(R.style.txt_bold);
        tab_duo_rb.setTextAppearance(R.style.txt_normal);
        //单人与多人选择事件
        myvoice_control_rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clears any no-more-data state left by the previous tab, so load-more works again
                // in the newly chosen one.
                refreshLayout.resetNoMoreData();
                if (checkedId == R.id.tab_dan_rb) {
                    logType = 0;
                    // Page and list are reset before fetching, so page 1 of this tab is not
                    // appended to old rows. Batch mode is left later, through setSelLay, once the
                    // response arrives.
                    currentPage = 1;
                    if (mList != null) {
                        mList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    tab_dan_rb.setTextAppearance(R.style.txt_bold);
                    tab_duo_rb.setTextAppearance(R.style.txt_normal);
                    tvCount.setText("已选（0）");
                    tvConfirm.setEnabled(false);
                    tvConfirm.setBackgroundResource(R.drawable.lay_gray4_solid);
                    getPeiYinLog(); //重新开始 查询数据
                } else if (checkedId == R.id.tab_duo_rb) {
                    logType = 1;
                    currentDuoPage = 1;
                    if (mDuoList != null) {
                        mDuoList.clear();
                        if (duoAdapter != null) {
                            duoAdapter.notifyDataSetChanged();
                        }
                    }
                    tab_dan_rb.setTextAppearance(R.style.txt_normal);
                    tab_duo_rb.setTextAppearance(R.style.txt_bold);
                    tvCount.setText("已选（0）");
                    tvConfirm.setEnabled(false);
                    tvConfirm.setBackgroundResource(R.drawable.lay_gray4_solid);
                    getDuoLog(); //重新开始 查询数据
                }
            }
        });
        //初始化 mRecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        initData();

        // All four clickable views share one listener that switches on the view id.
        allDelTv.setOnClickListener(click);
        ivBack.setOnClickListener(click);
        layChose.setOnClickListener(click);
        tvConfirm.setOnClickListener(click);
    }


    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_all_delete://批量删除点击事件
                    // The same button enters and leaves batch mode; while the select-all bar is
                    // visible, a tap leaves it.
                    if (layChose.getVisibility() == View.VISIBLE) {
                        setSelLay();
                    } else {
                        if (logType == 0) {
                            // Batch mode is entered only when the current tab has loaded rows;
                            // otherwise a toast says there are no records.
                            if (mList != null && !mList.isEmpty()) {
                                layChose.setVisibility(View.VISIBLE);
                                allDelTv.setText("取消");
                                // The adapter receives 12345 here and in the row-tap handler while
                                // rows are selected, 999 when a tap clears the last selection, and
                                // 9999 from setSelLay when batch mode ends.
                                adapter.setSelect(12345);
                                allDelTv.setTextColor(Color.parseColor("#3676FF"));
                                bottomLay.setVisibility(View.VISIBLE);
                            } else {
                                ToastHelper.showCenterToast("暂无配音记录");
                            }
                        } else {
                            if (mDuoList != null && !mDuoList.isEmpty()) {
                                layChose.setVisibility(View.VISIBLE);
                                allDelTv.setText("取消");
                                duoAdapter.setSelect(12345);
                                allDelTv.setTextColor(Color.parseColor("#3676FF"));
                                bottomLay.setVisibility(View.VISIBLE);
                            } else {
                                ToastHelper.showCenterToast("暂无配音记录");
                            }
                        }
                    }
                    break;
                case R.id.quan_select_lay:  //全选事件
                    // Select-all toggles between flagging every row and clearing every flag, then
                    // updates the icon, label and confirm button to match.
                    if (isSelAll) {  //全选状态了，进入全否状态
                        isSelAll = false;
                        ivChose.setImageResource(R.mipmap.peiyin_log_normal);
                        quanTv.setText("全选");

                        if (logType == 0) {
                            for (int i = mList.size() - 1; i >= 0; i--) {
                                mList.get(i).setSelect(0);
                            }
                        } else {
                            for (int i = mDuoList.size() - 1; i >= 0; i--) {
                                mDuoList.get(i).setSelect(0);
                            }
                        }

                        tvConfirm.setEnabled(false);
                        tvConfirm.setBackgroundResource(R.drawable.lay_gray4_solid);
                        tvCount.setText("已选（0）");
                    } else {
                        quanTv.setText("取消全选");
                        isSelAll = true;
                        ivChose.setImageResource(R.mipmap.yptq_chenggong_icon);
                        // Only rows already loaded are flagged; with 23 rows on screen the count
                        // reads 23 even if the server holds more pages.
                        if (logType == 0) {
                            for (int i = mList.size() - 1; i >= 0; i--) {
                                mList.get(i).setSelect(1);
                            }
                            tvCount.setText("已选（" + mList.size() + "）");
                        } else {
                            for (int i = mDuoList.size() - 1; i >= 0; i--) {
                                mDuoList.get(i).setSelect(1);
                            }
                            tvCount.setText("已选（" + mDuoList.size() + "）");
                        }

                        tvConfirm.setEnabled(true);
                        tvConfirm.setBackgroundResource(R.drawable.lay_blue4_bj);

                    }
                    // One full notify redraws every row so all the changed flags show at once.
                    if (logType == 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        duoAdapter.notifyDataSetChanged();
                    }

                    break;
                case R.id.all_tv_confirm: //确定删除事件
                    // The uuids of rows flagged 1 are joined with commas, so two selected rows "a"
                    // and "b" give "a,b". deleteLog sends this list even when isSelAll is set.
                    List<String> idList = new ArrayList<>();
                    if (logType == 0) {
                        // Flags are read from the list itself, so rows flagged by select-all and
                        // by single taps are gathered the same way.
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getSelect() == 1) {
                                idList.add(mList.get(i).getUuid());
                            }
                        }
                    } else {
                        for (int i = 0; i < mDuoList.size(); i++) {
                            if (mDuoList.get(i).getSelect() == 1) {
                                idList.add(mDuoList.get(i).getUuid());
                            }
                        }
                    }

                    String join = StringUtils.join(idList, ",");
                    deleteLog(join);
                    break;
            }
        }
    };

    /**
     * 配音记录列表接口
     */
    private void getPeiYinLog() {
        // Each list request sends the user id, the page number and the app version string from
        // resources.
        Map<String, String> maps = new HashMap<>();
        maps.put("id_user", SharePManager.getCachedUserid());
        maps.put("currPage", String.valueOf(currentPage));
        maps.put("versions", getString(R.string.update_version));
        LogUtil.log(maps.toString());
        // A new RxManager is made for each request and holds its observer.
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        // The base address is set on the shared RetrofitManagers instance before the request
        // service is used.
        manager.setHEADER_URL("https://logs.service.example/peiyin_qn/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().getPeiYinLog(maps), new RxObserverListener<List<LogBean>>() {
            @Override
            public void onSuccess(List<LogBean> data) {
                // The response is dropped if the user switched tabs while it was in flight, so
                // rows of one tab never land in the other tab's list.
                if (logType != 0) {
                    return;
                }
                // An empty first page leaves batch mode and shows the empty layout; currentPage is
                // not advanced.
                if (data == null || data.isEmpty()) {
                    setSelLay();
                    layEmpty.setVisibility(View.VISIBLE);
                    dataLay.setVisibility(View.GONE);
                } else {
                    currentPage++;
                    dataLay.setVisibility(View.VISIBLE);
                    layEmpty.setVisibility(View.GONE);
                    if (mList != null) {
                        mList.addAll(data);
                        // setData builds a fresh adapter over the whole list and attaches it to
                        // the RecyclerView.
                        setData();
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // Only a status string of 1002 switches to the empty layout; other statuses leave
                // the views as they are.
                if ("1002".equals(errorBean.getStatus())) {
                    layEmpty.setVisibility(View.VISIBLE);
                    dataLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The list was cleared before this first-page request, so a failure shows the
                // empty layout.
                layEmpty.setVisibility(View.VISIBLE);
                dataLay.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        }));
    }



    /**
     * 多人配音记录列表接口
     */
    private void getDuoLog() {
        Map<String, String> maps = new HashMap<>();
        maps.put("id_user", SharePManager.getCachedUserid());
        maps.put("currPage", String.valueOf(currentDuoPage));
        maps.put("versions", getString(R.string.update_version));
        LogUtil.log(maps.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://logs.service.example/peiyin_qn/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().getDuoLog(maps), new RxObserverListener<List<DuoVoiceLog>>() {
            @Override
            public void onSuccess(List<DuoVoiceLog> data) {
                // Same guard as the single-person load: a response that comes back after the user
                // moved to the other tab is ignored.
                if (logType != 1) {
                    return;
                }
                if (data == null || data.isEmpty()) {
                    setSelLay();
                    layEmpty.setVisibility(View.VISIBLE);
                    dataLay.setVisibility(View.GONE);
                } else {
                    // Advances the multi-person page only when rows arrive, so an empty page is
                    // asked for again on the next load.
                    currentDuoPage++;
                    dataLay.setVisibility(View.VISIBLE);
                    layEmpty.setVisibility(View.GONE);
                    if (mDuoList != null) {
                        mDuoList.addAll(data);
                        LogUtil.log("数据" + mDuoList.size());
                        setDuoData();
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if ("1002".equals(errorBean.getStatus())) {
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
     * 设置数据
     */
    private void setData() {
        // A new adapter and item listener are created on each first-page load; load-more pages
        // reuse this adapter.
        adapter = new ThreeAdapter(activity, mList);
        mRecyclerView.setAdapter(adapter);
        setSelLay();
        // Fewer than 10 rows after the first page ends paging: 7 rows turn load-more off, while 10
        // rows leave it on.
        if (mList.size() < 10) {
            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
        }
        adapter.setItemClikListener(new ThreeAdapter.OnItemClikListener() {
            @Override
            public void onDetailsClik(View v, int position) {
                // Only rows with py_state 2 open the details screen, which receives the whole bean
                // as a serializable extra; any other state shows a toast instead.
                if (mList.get(position).getPy_state() == 2) {
                    Intent intent = new Intent(activity, LogDetailsActivity.class);
                    intent.putExtra("voice_model", (Serializable) mList.get(position));
                    startActivity(intent);
                } else {
                    ToastHelper.showCenterToast("文本合成中，不可查看");
                }

            }

            @Override
            public void onDeleteClik(View v, int position) {
                showDelDialog(position);
            }

            @Override
            public void onSelClik(int position) {
                // After toggling the tapped row, the selection is rebuilt from every row's flag,
                // so rows flagged earlier by select-all still count.
                mSelList = new ArrayList<>();
                if (mList.get(position).getSelect() == 0) {
                    mList.get(position).setSelect(1);
                } else {
                    mList.get(position).setSelect(0);
                }

                for (int j = 0; j < mList.size(); j++) {
                    if (mList.get(j).getSelect() == 1) {
                        mSelList.add(mList.get(j));
                    }
                }

                // With 5 loaded rows of which 4 are flagged, tapping the fifth gives 5 of 5 and
                // switches the label to deselect-all.
                if (mSelList.size() > 0) {
                    // When every loaded row is selected, isSelAll becomes true. For example, 3 of
                    // 3 selected sets it.
                    if (mSelList.size() < mList.size()) {
                        isSelAll = false;
                        ivChose.setImageResource(R.mipmap.peiyin_log_normal);
                        quanTv.setText("全选");
                    } else {
                        isSelAll = true;
                        ivChose.setImageResource(R.mipmap.yptq_chenggong_icon);
                        quanTv.setText("取消全选");
                    }
                    adapter.setSelect(12345);

                    tvConfirm.setEnabled(true);
                    tvConfirm.setBackgroundResource(R.drawable.lay_blue4_bj);
                    tvCount.setText("已选 （" + mSelList.size() + "）");
                } else {
                    // No row flagged: select-all is reset, the adapter gets 999 and the confirm
                    // button is disabled.
                    isSelAll = false;
                    ivChose.setImageResource(R.mipmap.peiyin_log_normal);
                    quanTv.setText("全选");

                    adapter.setSelect(999);

                    tvConfirm.setEnabled(false);
                    tvConfirm.setBackgroundResource(R.drawable.lay_gray4_solid);

                    tvCount.setText("已选 （0）");
                }

            }
        });

    }

    /**
     * Same flow as setData for the multi-person tab, but with its own adapter and with setSelLay
     * called after the page-size check.
     */
    private void setDuoData() {
        duoAdapter = new DuoLogAdapter(activity, mDuoList);
        mRecyclerView.setAdapter(duoAdapter);
        if (mDuoList.size() < 10) {
            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
        }
        setSelLay();
        duoAdapter.setItemClikListener(new DuoLogAdapter.OnItemClikListener() {
            @Override
            public void onDetailsClik(View v, int position) {
                // The multi-person details screen gets only the row's uuid, under the key
                // voice_id.
                Intent intent = new Intent(activity, DuoLogDetailsActivity.class);
                intent.putExtra("voice_id", mDuoList.get(position).getUuid());
                startActivity(intent);
            }

            @Override
            public void onDeleteClik(View v, int position) {
                showDelDialog(position);
            }

            @Override
            public void onSelClik(int position) {
                // Mirrors the single-person tap logic, over mDuoList and mDuoSelList.
                mDuoSelList = new ArrayList<>();
                if (mDuoList.get(position).getSelect() == 0) {
                    mDuoList.get(position).setSelect(1);
                } else {
                    mDuoList.get(position).setSelect(0);
                }

                for (int j = 0; j < mDuoList.size(); j++) {
                    if (mDuoList.get(j).getSelect() == 1) {
                        mDuoSelList.add(mDuoList.get(j));
                    }
                }

                if (mDuoSelList.size() > 0) {
                    if (mDuoSelList.size() < mDuoList.size()) {
                        isSelAll = false;
                        ivChose.setImageResource(R.mipmap.peiyin_log_normal);
                        quanTv.setText("全选");
                    } else {
                        isSelAll = true;
                        ivChose.setImageResource(R.mipmap.yptq_chenggong_icon);
                        quanTv.setText("取消全选");
                    }
                    duoAdapter.setSelect(12345);

                    tvConfirm.setEnabled(true);
                    tvConfirm.setBackgroundResource(R.drawable.lay_blue4_bj);
                    tvCount.setText("已选 （" + mDuoSelList.size() + "）");
                } else {
                    isSelAll = false;
                    ivChose.setImageResource(R.mipmap.peiyin_log_normal);
                    quanTv.setText("全选");

                    duoAdapter.setSelect(999);

                    tvConfirm.setEnabled(false);
                    tvConfirm.setBackgroundResource(R.drawable.lay_gray4_solid);

                    tvCount.setText("已选 （0）");
                }
            }
        });
    }

    /**
     * Asks for confirmation, then deletes one row through the same deleteLog path that batch
     * delete uses.
     */
    private void showDelDialog(int position) {
        final DialogDeleteFile deleteFile = new DialogDeleteFile(activity);
        deleteFile.showConfrim();
        deleteFile.setOnClick(new DialogDeleteFile.OnClick() {
            @Override
            public void onClick() {
                deleteFile.dismiss();
                // Re-enables load-more and ends any load still shown before the delete request
                // goes out.
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.finishLoadMore();
                setSelLay();
                if (logType == 0) {
                    // All flags are cleared and only the target row is flagged, because
                    // deleteLog's success path removes every flagged row; rows 0 and 3 flagged
                    // before deleting row 5 here leaves only row 5 removed.
                    for (LogBean bean : mList) {
                        bean.setSelect(0);
                    }
                    mList.get(position).setSelect(1);
                    deleteLog(mList.get(position).getUuid());
                } else {
                    for (DuoVoiceLog bean : mDuoList) {
                        bean.setSelect(0);
                    }
                    mDuoList.get(position).setSelect(1);
                    deleteLog(mDuoList.get(position).getUuid());
                }
            }
        });
    }

    /**
     * Returns the screen to normal mode by hiding the select-all bar and bottom bar, resetting the
     * button text and colour and clearing isSelAll. Row flags are left as they are.
     */
    private void setSelLay() {
        layChose.setVisibility(View.GONE);
        allDelTv.setText("批量删除");
        if (logType == 0) {
            // The adapter is null before the tab's first page has loaded, so the call is skipped
            // then.
            if (adapter != null) {
                adapter.setSelect(9999);
            }
        } else {
            if (duoAdapter != null) {
                duoAdapter.setSelect(9999);
            }
        }
        isSelAll = false;
        ivChose.setImageResource(R.mipmap.peiyin_log_normal);
        quanTv.setText("全选");

        allDelTv.setTextColor(Color.parseColor("#646464"));
        bottomLay.setVisibility(View.GONE);

    }

    private void initData() {
        //设置是否自动上拉加载
        refreshLayout.setEnableAutoLoadMore(true);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The reload runs 500 ms after the pull, on the refresh layout's view.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (logType == 0) {
                            currentPage = 1;
                            if (mList != null) {
                                mList.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Page reset and clearing happen before the request, so the response
                            // fills an empty list from page 1.
                            getPeiYinLog(); //重新开始 查询数据
                        } else {
                            currentDuoPage = 1;
                            if (mDuoList != null) {
                                mDuoList.clear();
                                if (duoAdapter != null) {
                                    duoAdapter.notifyDataSetChanged();
                                }
                            }
                            getDuoLog(); //重新开始 查询数据
                        }
                        // These run right after the request is sent, before its response; a short
                        // first page then calls finishLoadMoreWithNoMoreData after this reset, so
                        // its no-more-data state holds.
                        refreshlayout.finishRefresh();
                        refreshlayout.resetNoMoreData();
                    }
                }, 500);
            }
        });
        //加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more also waits 500 ms and picks the loader by the current tab.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (logType == 0) {
                            getLogLoad();
                        } else {
                            getDuoLogLoad();
                        }
                        refreshLayout.setEnableLoadMore(true);
                        // The loading indicator is finished as soon as the request is sent,
                        // without waiting for the response.
                        refreshLayout.finishLoadMore();
                    }
                }, 500);

            }
        });
        // autoRefresh runs the refresh listener above, which makes this the screen's first load of
        // page 1 for the current tab.
        refreshLayout.autoRefresh();
    }

    /**
     * 加载配音記錄
     */
    private void getLogLoad() {
        // Fetches currentPage and appends it to the existing adapter; unlike the first-page load,
        // it does not check logType.
        Map<String, String> maps = new HashMap<>();
        maps.put("id_user", SharePManager.getCachedUserid());
        maps.put("currPage", String.valueOf(currentPage));
        maps.put("versions", getString(R.string.update_version));
        LogUtil.log(maps.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://logs.service.example/peiyin_qn/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().getPeiYinLog(maps), new RxObserverListener<List<LogBean>>() {
            @Override
            public void onSuccess(List<LogBean> data) {
                // An empty page shows a toast and stops load-more until a refresh or tab switch
                // resets it.
                if (data == null || data.isEmpty()) {
                    ToastHelper.showToast("暂无更多的数据啦");
                    refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                } else {
                    currentPage++;
                    // Range of the new rows: with 10 loaded and 8 arriving, the size becomes 18,
                    // so the insert starts at 10 with a count of 8.
                    addListSize = data.size();
                    mList.addAll(data);
                    adapter.notifyItemRangeInserted(mList.size()-addListSize, addListSize);
                    adapter.notifyItemRangeChanged(mList.size() - addListSize, addListSize);
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastHelper.showToast("暂无更多的数据啦");
                refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
            }
        }));
    }


    /**
     * 加载多人配音记录
     */
    private void getDuoLogLoad() {
        // Same flow as getLogLoad, over the multi-person page counter, list and adapter.
        Map<String, String> maps = new HashMap<>();
        maps.put("id_user", SharePManager.getCachedUserid());
        maps.put("currPage", String.valueOf(currentDuoPage));
        maps.put("versions", getString(R.string.update_version));
        LogUtil.log(maps.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        manager.setHEADER_URL("https://logs.service.example/peiyin_qn/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().getDuoLog(maps), new RxObserverListener<List<DuoVoiceLog>>() {
            @Override
            public void onSuccess(List<DuoVoiceLog> data) {
                if (data == null || data.isEmpty()) {
                    ToastHelper.showToast("暂无更多的数据啦");
                    refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                } else {
                    currentDuoPage++;
                    duoAddListSize = data.size();
                    mDuoList.addAll(data);
                    // With 20 rows loaded and 4 arriving, the range starts at 20 with a count of
                    // 4.
                    duoAdapter.notifyItemRangeInserted(mDuoList.size()-duoAddListSize, duoAddListSize);
                    duoAdapter.notifyItemRangeChanged(mDuoList.size() - duoAddListSize, duoAddListSize);

                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastHelper.showToast("暂无更多的数据啦");
                refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
            }
        }));
    }


    /**
     * Takes one uuid or a comma-joined list. type tells the server which tab's log the uuids
     * belong to, and this call uses RetrofitManager with a different base address than the list
     * requests.
     */
    private void deleteLog(String uuid) {
        Map<String, String> maps = new HashMap<>();
        maps.put("id_user", SharePManager.getCachedUserid());
        // Only the given uuids are sent, even when every loaded row is selected.
        maps.put("is_all", "0");
        maps.put("uuid", uuid);
        maps.put("type", String.valueOf(logType));
        maps.put("versions", getString(R.string.update_version));
        LogUtil.log(maps.toString());
        RxManager rxManager = new RxManager();
        RetrofitManager manager = RetrofitManager.getInstance();
        manager.setHEADER_URL("https://service.example/peiyin_qn/");
        rxManager.addObserver(manager.doRequest(manager.getRequestService().deletePeiyin(maps), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String data) {
                if (logType == 0) {
                    // Flagged rows are removed from the back, so each removal does not shift
                    // indexes still to be visited; with flags on rows 1 and 3, row 3 goes first
                    // and then row 1.
                    for (int i = mList.size() - 1; i >= 0; i--) {
                        if (mList.get(i).getSelect() == 1) {
                            mList.remove(i);
                        }
                    }
                    // When nothing is left, the empty layout is shown and batch mode ends.
                    if (mList == null || mList.isEmpty()) {
                        layEmpty.setVisibility(View.VISIBLE);
                        dataLay.setVisibility(View.GONE);
                        setSelLay();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = mDuoList.size() - 1; i >= 0; i--) {
                        if (mDuoList.get(i).getSelect() == 1) {
                            mDuoList.remove(i);
                        }
                    }
                    if (mDuoList == null || mDuoList.isEmpty()) {
                        layEmpty.setVisibility(View.VISIBLE);
                        dataLay.setVisibility(View.GONE);
                        setSelLay();
                    }
                    duoAdapter.notifyDataSetChanged();
                }

                // The selected count is reset after the flagged rows are gone.
                tvCount.setText("已选（0）");
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // The success toast is shown only for status 1001; the list itself is updated in
                // onSuccess.
                if ("1001".equals(errorBean.getStatus())) {
                    ToastHelper.showCenterToast("删除成功");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    /**
     * 跳转页面
     */
    private void toIntent(Class cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("voice_uuid", "");
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, the content view is swapped for the view_null layout.
        setContentView(R.layout.view_null);
    }
}
