package com.draravex.peiyinwang.utils.colorpicker;

/**
 * 取色弹窗回调
 */
public interface OnColorPickerListener {
    /**
     * 拖动取色时不断回调
     */
    void onColorChange(ColorPickerDialog dialog, int color);

    /**
     * 点击确定
     */
    void onColorConfirm(ColorPickerDialog dialog, int color);

    /**
     * 点击取消
     */
    void onColorCancel(ColorPickerDialog dialog);
}
