/*
 * Adds nothing to ScrollGridView but the three standard view constructors, so layouts can inflate
 * it under this name.
 */
package com.draravex.peiyinwang.view;

import android.content.Context;
import android.util.AttributeSet;

import com.draravex.peiyinwang.view.password.ScrollGridView;

/**
 * 展开高度的GridView，放在ScrollView里时显示全部行（同ScrollGridView）
 */
public class MyGridView extends ScrollGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
