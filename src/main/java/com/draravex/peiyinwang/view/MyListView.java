/*
 * Makes a ListView report the height of all its rows, so an enclosing scroll container does the
 * scrolling instead of the list.
 */
package com.draravex.peiyinwang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开高度的ListView，放在ScrollView里时显示全部条目，自身不滚动
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so every item is shown
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The bound is shifted right by two because the top two bits of a MeasureSpec hold the
        // mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
