/*
 * Shows a full-screen, non-cancelable editor for one character's reading. It holds the character
 * from a DuoYinBean, its candidate syllables in a three-column grid, a free pinyin field, a tone
 * picker and a check toggle. Taps on grid items, the tone field and the toggle only update fields
 * on this instance. Nothing reaches the caller until confirm, which passes the syllable, pinyin
 * text, tone and toggle state to OnClick. Confirm leaves the dialog open, so the caller closes it
 * with dismiss().
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.adapter.DuoYinAdapter;
import com.draravex.peiyinwang.bean.DuoYinBean;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

import java.util.List;

public class DialogDuoYin {

    private Dialog dialog;
    public OnClick clickListener;

    public void setOnClick(OnClick mclickListener) {
        this.clickListener = mclickListener;
    }

    public interface OnClick {
        void onClick(String yinjie, String pinyin, String yindiao, boolean isCheck);
    }

    private Activity activity;
    /**
     * Text of the last tapped grid item; it stays null if the user confirms without tapping one.
     */
    private String yinjie;
    RecyclerView mRecyclerView;
    TextView allTv;

    public DialogDuoYin(Activity activity) {
        super();
        this.activity = activity;
    }

    EditText pinyinEt;
    TextView titleTv;
    TextView yidiaoEt;
    /**
     * Tone returned by the tone picker; confirm reads the tone from yidiaoEt's text rather than
     * from this field.
     */
    String yindiao = "1";
    List<String> data;
    ImageView ivSwitch;
    /**
     * Toggled by ivSwitch. It starts false and keeps its value across showConfrim calls on the
     * same instance.
     */
    private boolean isCheck ;

    public void showConfrim(DuoYinBean bean) {
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_duoyin_lay, null);
            TextView cancel = (TextView) view.findViewById(R.id.cancel_button_tv);
            TextView confirm = (TextView) view.findViewById(R.id.confirm_button_tv);

            titleTv = (TextView) view.findViewById(R.id.duoyin_zi_tv);
            allTv = (TextView) view.findViewById(R.id.update_zi_tv);
            ivSwitch = (ImageView) view.findViewById(R.id.check_all_iv);

            pinyinEt = (EditText) view.findViewById(R.id.self_pinyin_et);
            yidiaoEt = (TextView) view.findViewById(R.id.self_yindiao_et);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.duoyin_yinjie_view);
            // With a null bean the title views stay blank and the grid gets no layout manager or
            // adapter, so no syllable can be chosen.
            if (bean != null) {
                allTv.setText(bean.getZi());
                titleTv.setText(bean.getZi());
                data = bean.getYin();
                setGLayoutManager();
            }
            // Tapping the tone field opens a DialogChooseYin on top; its choice is written both to
            // yindiao and to the field.
            yidiaoEt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogChooseYin chooseYinDialog = new DialogChooseYin(activity);
                    chooseYinDialog.showWarn();
                    chooseYinDialog.setOnClick(new DialogChooseYin.OnClick() {
                        @Override
                        public void onClick(String chosenYindiao) {
                            yindiao = chosenYindiao;
                            yidiaoEt.setText(yindiao);

                        }
                    });
                }
            });

            cancel.setOnClickListener(click);
            ivSwitch .setOnClickListener(click);
            confirm.setOnClickListener(click);
            // Not cancelable, so the back key and outside touches leave it open; only the cancel
            // button or a dismiss() call closes it.
            dialog.setCancelable(false);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Both dimensions match the parent, so the dialog fills the screen.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);


            dialog.show();
        }
    }


    private void setGLayoutManager() {
        GridLayoutManager gridLayoutManager;
        // Three syllables per row; the item animator is removed, and nested scrolling and focus
        // are disabled.
        gridLayoutManager = new GridLayoutManager(activity, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFocusable(false);

        final DuoYinAdapter adapter = new DuoYinAdapter(activity, data);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClikListener(new DuoYinAdapter.OnItemClikListener() {
            @Override
            public void onUseClick(String cont, int position) {
                yinjie = cont;
                adapter.setSelect(position);
            }
        });


    }


    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_button_tv:
                    dismiss();
                    break;
                case R.id.check_all_iv:
                    // Flips the flag and swaps the image between the check_true and check_false
                    // mipmaps to show its state.
                    isCheck =!isCheck;
                    if(isCheck){
                        ivSwitch.setImageResource(R.mipmap.check_true);
                    }else {
                        ivSwitch.setImageResource(R.mipmap.check_false);
                    }

                    break;
                case R.id.confirm_button_tv:
                    String yinDiaoStr = yidiaoEt.getText().toString();
                    // An empty tone field falls back to "1", the same as yindiao's initial value.
                    if (TextUtils.isEmpty(yinDiaoStr))
                        yinDiaoStr = "1";
                    clickListener.onClick(yinjie, pinyinEt.getText().toString(), yinDiaoStr,isCheck);
                    break;
            }
        }
    };

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }


}
