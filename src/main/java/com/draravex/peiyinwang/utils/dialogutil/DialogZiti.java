/*
 * Shows a bottom sheet with a horizontal list of fonts and reports the chosen index to an OnClick
 * callback. showZiti stores the list, and initData hands it to ZitiTableAdapter. Tapping an item
 * records it in choseType, marks it in the adapter and reports it at once. The download action
 * starts DownFileUtils with mHandler; a what == 1 message on that handler refreshes the whole
 * list. Confirm reports choseType again and closes, while cancel and the outer layout only close.
 * setOnClick must be called before any item or confirm tap, as both use the callback without a
 * null check.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.adapter.ZitiTableAdapter;
import com.draravex.peiyinwang.base.CenterLayoutManager;
import com.draravex.peiyinwang.bean.TxtZitiBean;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.DownFileUtils;

import java.util.List;

public class DialogZiti {
    private Dialog dialog;
    private final Activity activity;
    RecyclerView zitiView;
    ZitiTableAdapter zitiAdapter;
    List<TxtZitiBean> zitiData;
    /**
     * Index into zitiData of the last tapped item. It is 0 until an item is tapped and is kept
     * across showZiti calls on the same object, so confirming without a tap reports the last
     * tapped index, or 0 if none.
     */
    private int choseType;

    public void setOnDownClick(OnDownClick downClick) {
        this.downClick = downClick;
    }

    public interface OnDownClick {
        void onDownFinish();
    }

    public OnDownClick downClick;
    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }

    public OnClick clickListener;

    public DialogZiti(Activity activity) {
        this.activity = activity;
    }

    public void showZiti(List<TxtZitiBean> zitiData) {
        // Stored before the isDismiss check, so the list is replaced even when nothing is shown.
        this.zitiData = zitiData;
        if (!AppUtil.isDismiss(activity)) {
            return;
        }
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = View.inflate(activity, R.layout.dialog_ziti_dialog, null);
        LinearLayout out_lay = (LinearLayout) view.findViewById(R.id.out_lay);
        zitiView = (RecyclerView) view.findViewById(R.id.txt_ziti_recyclerview);
        TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
        TextView confirm_tv = (TextView) view.findViewById(R.id.confirm_tv);
        cancle_tv.setOnClickListener(click);
        confirm_tv.setOnClickListener(click);
        out_lay.setOnClickListener(click);
        // initData needs zitiView and zitiData to be assigned, so it runs after the lookups above.
        initData();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.setContentView(view);
        dialog.show();

    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancle_tv:
                case R.id.out_lay:
                    dismiss();
                    break;
                case R.id.confirm_tv:
                    clickListener.onClick(choseType);
                    dismiss();
                    break;
            }

        }
    };

    private void initData() {
        // A horizontal, non-reversed CenterLayoutManager.
        CenterLayoutManager layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL,
                false);
        zitiView.setLayoutManager(layoutManager);
        // With no item animator, the full refresh triggered by mHandler redraws without change
        // animations.
        zitiView.setItemAnimator(null);
        zitiView.setNestedScrollingEnabled(false);
        zitiView.setHasFixedSize(true);
        zitiView.setFocusable(false);


        zitiAdapter = new ZitiTableAdapter(activity, zitiData);
        zitiView.setAdapter(zitiAdapter);
        zitiAdapter.setOnItemClick(new ZitiTableAdapter.OnItemClick() {

            @Override
            public void onItemClick(int pos) {
                // Selection lives in both choseType and the adapter, and this handler keeps the
                // two in step.
                choseType = pos;
                zitiAdapter.setSelect(choseType);
                clickListener.onClick(choseType);
            }

            @Override
            public void onDown(int pos) {
                // A new DownFileUtils is created per tap, all sharing mHandler. It gets the font's
                // ziti_url, the fixed "TTFont" argument, the font's ziti_name and the ".ttf"
                // suffix.
                DownFileUtils downFileUtils = new DownFileUtils(mHandler);
                downFileUtils.downFile(zitiData.get(pos).getZiti_url(), "TTFont", zitiData.get(pos).getZiti_name(), ".ttf");
            }
        });
    }

    /**
     * The no-argument Handler is bound to the constructing thread's looper. Only what == 1 is
     * handled, and it redraws every row of the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                zitiAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Does nothing if showZiti never created a dialog.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public interface OnClick {
        void onClick(int position);
    }

}
