/*
 * Gives a TextView a solid background with corners rounded to half its shorter side, so both ends
 * are semicircles, and keeps the radius in step with resizes.
 */
package com.draravex.peiyinwang.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆角背景的TextView，背景色由setBackgroungColor设置（两头为半圆）
 */
public class RoundTextView extends AppCompatTextView {
    /**
     * One drawable is kept for the view's lifetime, so a colour set earlier survives a resize and
     * only the radius is updated.
     */
    private final GradientDrawable bgDrawable = new GradientDrawable();

    public RoundTextView(Context context) {
        super(context);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackgroungColor(int color) {
        bgDrawable.setColor(color);
        // Called before layout, width and height are 0, so the radius stays 0 until onSizeChanged
        // sets it.
        bgDrawable.setCornerRadius(Math.min(getWidth(), getHeight()) / 2f);
        setBackground(bgDrawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 圆角半径取短边的一半
        bgDrawable.setCornerRadius(Math.min(w, h) / 2f);
    }
}
