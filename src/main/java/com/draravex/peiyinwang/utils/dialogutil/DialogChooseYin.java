/*
 * Shows a cancelable dialog with a vertical list of five tone choices, "1" to "5". Tapping one
 * marks it as selected, passes its text to the OnClick listener, and closes the dialog. Each
 * showWarn call builds a new list and adapter, so no selection carries over from an earlier show.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.adapter.DuoYinDiaoAdapter;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择音节
 */

public class DialogChooseYin {
    private Dialog dialog;
    public OnClick clickListener;
    private Activity activity;
    /**
     * Assigned in showWarn from the inflated layout, so setLayoutManager works only after that
     * lookup.
     */
    RecyclerView mRecyclerView;


    public interface OnClick {
        void onClick(String yindiao);
    }

    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }


    public DialogChooseYin(Activity activity) {
        this.activity = activity;
    }

    public void showWarn() {
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            @SuppressLint("InflateParams") View localView = View.inflate(activity, R.layout.dialog_yindiao_lay, null);
            mRecyclerView = localView.findViewById(R.id.duoyin_yinjie_view);
            // Must run after mRecyclerView is found, because it configures that view and attaches
            // the adapter to it.
            setLayoutManager();
            dialog.setCancelable(true);
            dialog.setContentView(localView);
            dialog.show();
        }

    }

    private void setLayoutManager() {
        // The item strings are the values handed to the listener, so changing them changes what
        // callers receive.
        List<String> pList = new ArrayList<>();
        pList.add("1");
        pList.add("2");
        pList.add("3");
        pList.add("4");
        pList.add("5");

        LinearLayoutManager mManager = new LinearLayoutManager(activity);

        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setNestedScrollingEnabled(false);
        // The list always holds exactly five items, which is why fixed size and disabled nested
        // scrolling are set.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFocusable(false);

        // The adapter is created fresh on every show, so its selected position starts unset each
        // time.
        DuoYinDiaoAdapter adapter = new DuoYinDiaoAdapter(activity, pList);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClikListener(new DuoYinDiaoAdapter.OnItemClikListener() {
            @Override
            public void onUseClick(String itemStr, int position) {
                adapter.setSelect(position);
                // The item's text ("1" to "5") is passed to the listener as the tone. The listener
                // must already be set. The dialog then closes.
                clickListener.onClick(itemStr);
                DialogChooseYin.this.dismiss();
            }
        });
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

}
