/*
 * Shows a colour chooser anchored to the bottom of the screen, with a grid of 20 preset colour
 * strings for a background setting. Tapping a grid cell records its position in choseType and a
 * colour string in colorStr and reports both to the OnClick listener at once. Cell 1 instead opens
 * a ColorPickerDialog, whose result replaces that cell's colour. The confirm button reports the
 * last choice again and closes the dialog; cancel, or a tap on the outer layout, just closes it.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.adapter.ColorBgSetAdapter;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.colorpicker.ColorPickerDialog;
import com.draravex.peiyinwang.utils.colorpicker.OnColorPickerListener;

import java.util.ArrayList;
import java.util.List;

public class DialogBgColor {
    private Dialog dialog;
    public OnClick clickListener;
    List<String> colorData;
    ColorBgSetAdapter colorAdapter;
    GridView colorView;
    /**
     * Empty until a colour is picked; the confirm button uses emptiness to mean nothing was
     * chosen. The value is not reset between showColor calls.
     */
    String colorStr = "";
    /**
     * Last raw ARGB int from the colour picker; -1 until the picker reports.
     */
    private int chooseColor = -1;
    /**
     * Grid position of the last tapped cell, passed to the listener as the type.
     */
    private int choseType;

    /**
     * Shared by the cancel button, the outer layout and the confirm button, which are told apart
     * by view id.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancle_tv:
                case R.id.out_lay:
                    DialogBgColor.this.dismiss();
                    break;
                case R.id.confirm_tv:
                    // When colorStr is set, confirm sends (choseType, colorStr) and closes;
                    // otherwise a toast asks for a choice and the dialog stays open.
                    if (!TextUtils.isEmpty(colorStr)) {
                        clickListener.onClick(choseType, colorStr);
                        DialogBgColor.this.dismiss();
                    } else {
                        ToastHelper.showCenterToast("您还未选择颜色");
                    }
                    break;
            }

        }
    };

    private final Activity activity;

    public interface OnClick {
        void onClick(int type, String colorStr);
    }

    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }


    public DialogBgColor(Activity activity) {
        this.activity = activity;
    }

    public void showColor() {
        if (AppUtil.isDismiss(activity)) {
            // The full-screen translucent theme plus the window settings below give a full-width
            // panel pinned to the bottom.
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            @SuppressLint("InflateParams") View localView = View.inflate(activity, R.layout.dialog_color_dialog, null);
            LinearLayout out_layTV = localView.findViewById(R.id.out_lay);
            colorView = localView.findViewById(R.id.txt_color_grid);
            TextView cancle_tvTV = localView.findViewById(R.id.cancle_tv);
            TextView confirm_tvTV = localView.findViewById(R.id.confirm_tv);
            cancle_tvTV.setOnClickListener(click);
            confirm_tvTV.setOnClickListener(click);
            out_layTV.setOnClickListener(click);
            initData();
            Window window = dialog.getWindow();
            // Clears the decor view padding so the content can span the full screen width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
            dialog.setContentView(localView);
            dialog.show();
        }
    }


    private void initData() {
        colorData = new ArrayList<>();
        // Index 0 is fully transparent (alpha 00), which gives a "no background" choice.
        colorData.add("#00000000");
        // Index 1 starts as white and is replaced by whatever the custom picker confirms.
        colorData.add("#ffffff");
        colorData.add("#FFF48D");
        colorData.add("#FCD8E3");
        colorData.add("#F9A144");
        colorData.add("#492E05");
        colorData.add("#0090B2");
        colorData.add("#FF57BD");
        colorData.add("#2032D2");
        colorData.add("#00E2EC");
        colorData.add("#FDE1A7");
        colorData.add("#44025E");
        colorData.add("#D9D9D9");
        colorData.add("#B22600");
        colorData.add("#F948EC");
        colorData.add("#335DD5");
        colorData.add("#FB4508");
        colorData.add("#FAD453");
        colorData.add("#9883EC");
        colorData.add("#999999");
        colorAdapter = new ColorBgSetAdapter(activity, colorData);
        colorView.setAdapter(colorAdapter);
        colorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choseType = position;
                colorAdapter.setSelect(position);
                // Position 1 opens the custom picker instead of reporting right away; choseType is
                // already 1, so later reports from the picker carry type 1.
                if (position == 1) {
                    setColor();
                } else {
                    colorStr = colorData.get(choseType);
                    // Reports as soon as a cell is tapped, before confirm is pressed; the listener
                    // must already be set.
                    clickListener.onClick(choseType, colorData.get(position));

                }

            }
        });
    }

    private void setColor() {
        // The picker starts at white, not at the colour currently in cell 1.
        new ColorPickerDialog(activity, Color.WHITE, new OnColorPickerListener() {
            @Override
            public void onColorChange(ColorPickerDialog dialog, int color) {
                chooseColor = color;
                // Alpha is dropped: for example, 0x803366CC & 0xFFFFFF gives 0x3366CC, which
                // formats as "#3366CC".
                String backgroundColor = String.format("#%06X", (0xFFFFFF & chooseColor));
                colorStr = backgroundColor;
                clickListener.onClick(choseType, colorStr);
            }

            @Override
            public void onColorConfirm(ColorPickerDialog dialog, int color) {
                chooseColor = color;
                //点击确定的操作
                String backgroundColor = String.format("#%06X", (0xFFFFFF & chooseColor));
                colorStr = backgroundColor;
                // Only a confirmed colour is written into cell 1 and redrawn; live changes update
                // colorStr and the listener but not the grid.
                colorData.set(1, backgroundColor);
                colorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onColorCancel(ColorPickerDialog dialog) {
                //点击取消的操作
            }
        }).show();
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

}
