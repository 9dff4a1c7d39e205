/*
 * Adds only constructors to MyTextView, so it draws the same strike-through line under its own
 * class name.
 */
package com.draravex.peiyinwang.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 续费弹窗里的原价文字，带删除线（同MyTextView）
 */
public class XfTextView extends MyTextView {

    public XfTextView(Context context) {
        super(context);
    }

    public XfTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XfTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
