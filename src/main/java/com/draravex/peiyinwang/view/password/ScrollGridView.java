/*
 * A GridView that measures to the full height of all its rows instead of a bounded, internally
 * scrolled height, by replacing only the height measure spec.
 */
package com.draravex.peiyinwang.view.password;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollGridView extends GridView{
	
	public ScrollGridView(Context context) {
		super(context);
	}
	
	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with an effectively unbounded height so every row is shown
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		// The width spec passes through unchanged, and the shift keeps the bound within the size
		// bits that MeasureSpec leaves beside its mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
}
