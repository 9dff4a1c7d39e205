/*
 * Draws one line of text centred on a mutable copy of a bitmap and returns the copy, leaving the
 * input unchanged.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class WarterUtil {

    /**
     * 在图片正中画文字，size 单位 dp，返回新图
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap, String text, int size, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // size is in dp: 14 at density 3 gives 42 px.
        paint.setTextSize(size * context.getResources().getDisplayMetrics().density);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // A bitmap with no known config is copied as ARGB_8888.
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        Bitmap result = bitmap.copy(config, true);
        Canvas canvas = new Canvas(result);
        // Text bounds are measured around a baseline at the origin, so their left and bottom
        // offsets are subtracted. A 200x100 bitmap with bounds left 2, top -30, right 102 and
        // bottom 6 gives x = 50 - 2 = 48 and y = 68 - 6 = 62. The ink then runs from 50 to 150
        // across and from 32 to 68 down.
        float x = (result.getWidth() - bounds.width()) / 2f - bounds.left;
        float y = (result.getHeight() + bounds.height()) / 2f - bounds.bottom;
        canvas.drawText(text, x, y, paint);
        return result;
    }
}
