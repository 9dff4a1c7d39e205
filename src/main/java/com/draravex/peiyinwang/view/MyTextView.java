/*
 * Draws a strike-through across each laid-out line of text, on top of the normal text. Its own
 * paint starts with the text colour, and setColor can change it.
 */
package com.draravex.peiyinwang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 原价文字：文字中间画一条删除线，线的颜色由setColor设置
 */
public class MyTextView extends AppCompatTextView {
    /**
     * The stroke is 1dp wide. Its colour is copied from the text colour when the view is built, so
     * later setTextColor calls do not change the line.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyTextView(Context context) {
        super(context);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint.setColor(getCurrentTextColor());
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * 设置删除线颜色，如"#747289"
     */
    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        linePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        // Before the first layout there are no lines to strike through.
        if (layout == null) {
            return;
        }
        // 每一行文字的中间画线，横跨该行文字
        int left = getCompoundPaddingLeft();
        int top = getExtendedPaddingTop();
        for (int i = 0; i < layout.getLineCount(); i++) {
            float y = top + (layout.getLineTop(i) + layout.getLineBottom(i)) / 2f;
            canvas.drawLine(left + layout.getLineLeft(i), y, left + layout.getLineRight(i), y, linePaint);
        }
    }
}
