/*
 * Offers a color chooser anchored to the bottom of the screen: a grid of preset hex colors whose
 * first cell opens a free color picker, plus cancel and confirm buttons. Each grid tap, and each
 * live picker change, goes to the caller's OnClick at once as (position, "#RRGGBB"). colorStr
 * keeps the latest choice so confirm can report it once more and then close. choseType and
 * colorStr live on the instance and carry over between showColor calls, while the color list is
 * rebuilt on every show.
 */
package com.draravex.peiyinwang.utils.dialogutil;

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
import com.draravex.peiyinwang.adapter.ColorZiSetAdapter;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;
import com.draravex.peiyinwang.utils.colorpicker.ColorPickerDialog;
import com.draravex.peiyinwang.utils.colorpicker.OnColorPickerListener;

import java.util.ArrayList;
import java.util.List;

public class DialogColor {
    private Dialog dialog;
    public OnClick clickListener;
    private final Activity activity;
    ColorZiSetAdapter colorAdapter;
    GridView colorView;
    List<String> colorData;
    /**
     * Grid position of the last tapped cell, sent as the type argument; 0 is the custom-picker
     * cell.
     */
    private int choseType;

    public void setOnClick(OnClick mclickListener) {
        this.clickListener = mclickListener;
    }

    public interface OnClick {
        void onClick(int type, String color);
    }


    public DialogColor(Activity activity) {
        super();
        this.activity = activity;
    }

    public void showColor() {
        if (AppUtil.isDismiss(activity)) {
            // A translucent fullscreen theme, with the window below set to full width and content
            // height and pinned to the bottom, so the layout appears as a bottom sheet.
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            View view = View.inflate(activity, R.layout.dialog_color_dialog, null);



            LinearLayout outLay = (LinearLayout) view.findViewById(R.id.out_lay);
            colorView = (GridView) view.findViewById(R.id.txt_color_grid);
            TextView cancel = (TextView) view.findViewById(R.id.cancle_tv);
            TextView confirm = (TextView) view.findViewById(R.id.confirm_tv);
            cancel.setOnClickListener(click);
            confirm.setOnClickListener(click);
            // Taps on out_lay, the outer layout, close the dialog just as cancel does.
            outLay.setOnClickListener(click);

            // initData must run after colorView is looked up, because it installs the adapter and
            // item listener on it.
            initData();
            Window window = dialog.getWindow();
            // Zeroing the decor padding lets the content reach both screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    private void initData() {
        // Index 0 is the custom slot: it starts as white and is overwritten by a color confirmed
        // in the picker. The list holds 19 entries.
        colorData = new ArrayList<>();
        colorData.add("#ffffff");//白色
        colorData.add("#FFF48D");//黄 1
        colorData.add("#FCD8E3");//粉 2
        colorData.add("#F9A144");//橙 3
        colorData.add("#492E05");//棕 4
        colorData.add("#0090B2");//深蓝 5
        colorData.add("#FF57BD");//紫 6
        colorData.add("#2032D2");//海蓝 7
        colorData.add("#00E2EC");//湖蓝 8
        colorData.add("#FDE1A7");//肉 9
        colorData.add("#44025E");//深紫 10
        colorData.add("#D9D9D9");//灰 11
        colorData.add("#B22600");//深橙 12
        colorData.add("#F948EC");//紫红 13
        colorData.add("#335DD5");//宝蓝 14
        colorData.add("#FB4508");//红橙 15
        colorData.add("#FAD453");//橙黄 16
        colorData.add("#9883EC");//紫蓝 17
        colorData.add("#999999");

        colorAdapter = new ColorZiSetAdapter(activity, colorData);
        colorView.setAdapter(colorAdapter);

        colorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choseType = position;
                colorAdapter.setSelect(position);
                // Position 0 opens the picker instead of reporting at once. For example, tapping
                // position 3 sets choseType to 3, stores colorData[3] in colorStr and calls the
                // listener with (3, that string).
                if (position == 0) {
                    setColor();
                } else {
                    colorStr = colorData.get(choseType);//当未点击自定义时也生效
                    clickListener.onClick(choseType, colorData.get(position));
                }
            }
        });
    }

    private int chooseColor = Color.WHITE;
    /**
     * Empty until a color is chosen; confirm checks it to choose between reporting and showing a
     * toast.
     */
    String colorStr = "";

    private void setColor() {
        // The picker always opens at white, not at the current custom color.
        ColorPickerDialog dialog = new ColorPickerDialog(activity, Color.WHITE, new OnColorPickerListener() {
            @Override
            public void onColorChange(ColorPickerDialog dialog, int color) {
                chooseColor = color;
                // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six uppercase hex
                // digits. For example, 0xFF00FF00 becomes "#00FF00".
                String w = String.format("#%06X", (0xFFFFFF & chooseColor));
                colorStr = w;
                clickListener.onClick(choseType, w);
            }

            @Override
            public void onColorConfirm(ColorPickerDialog dialog, int color) {
                chooseColor = color;
                String w = String.format("#%06X", (0xFFFFFF & chooseColor));
                colorStr = w;
                colorData.set(0, w);
                colorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onColorCancel(ColorPickerDialog dialog) {

            }
        });
        dialog.show();
    }


    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.out_lay:
                case R.id.cancle_tv:
                    dismiss();
                    break;

                case R.id.confirm_tv:
                    // If no color was ever chosen, colorStr is empty: the dialog stays open and a
                    // centered toast asks the user to pick one.
                    if (!TextUtils.isEmpty(colorStr)) {
                        clickListener.onClick(choseType, colorStr);
                        dismiss();
                    } else {
                        ToastHelper.showCenterToast("您还未选择颜色");
                    }
                    break;

            }
        }
    };

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }


}
