// Stand-in for SmartCropper (me.pqpo.smartcropperlib) view.CropImageView: shows an image with a
// four-corner crop frame whose corners the user drags, and cuts the framed quadrilateral out as a
// straightened (perspective-corrected) bitmap.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {

    private Bitmap bitmap;
    // Corners in bitmap pixels: left-top, right-top, right-bottom, left-bottom (x, y pairs).
    private final float[] points = new float[8];
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private int dragging = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        linePaint.setColor(Color.parseColor("#00AAFF"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        pointPaint.setColor(Color.parseColor("#00AAFF"));
    }

    public void setImageToCrop(Bitmap bmp) {
        bitmap = bmp;
        setImageBitmap(bmp);
        setFullImgCrop();
    }

    /** Puts the four corners on the corners of the whole image. */
    public void setFullImgCrop() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] full = {0, 0, w, 0, w, h, 0, h};
        System.arraycopy(full, 0, points, 0, 8);
        invalidate();
    }

    /** True when the four corners make a convex quadrilateral, the only shape that can be cut. */
    public boolean canRightCrop() {
        if (bitmap == null) {
            return false;
        }
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            int a = i * 2, b = (i + 1) % 4 * 2, c = (i + 2) % 4 * 2;
            float cross = (points[b] - points[a]) * (points[c + 1] - points[b + 1])
                    - (points[b + 1] - points[a + 1]) * (points[c] - points[b]);
            int s = cross > 0 ? 1 : cross < 0 ? -1 : 0;
            if (s == 0 || (sign != 0 && s != sign)) {
                return false;
            }
            sign = s;
        }
        return true;
    }

    /** Cuts the framed quadrilateral out and maps it onto an upright rectangle. */
    public Bitmap crop() {
        if (!canRightCrop()) {
            return null;
        }
        int width = (int) Math.max(distance(0, 1), distance(3, 2));
        int height = (int) Math.max(distance(0, 3), distance(1, 2));
        if (width <= 0 || height <= 0) {
            return null;
        }
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(points, 0, dst, 0, 4);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private float distance(int p, int q) {
        return (float) Math.hypot(points[q * 2] - points[p * 2], points[q * 2 + 1] - points[p * 2 + 1]);
    }

    // Bitmap pixels to view coordinates, as the image is drawn.
    private Matrix bitmapToView() {
        Matrix m = new Matrix(getImageMatrix());
        Drawable d = getDrawable();
        if (d != null && bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            m.preScale((float) d.getIntrinsicWidth() / bitmap.getWidth(), (float) d.getIntrinsicHeight() / bitmap.getHeight());
        }
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    /**
     * This draws only the frame and the corner dots, and only the corners can be dragged. The
     * library's view can also dim the area outside the frame, draw guide lines, and show draggable
     * edge midpoints and a magnifier. This stub reads none of those settings from attrs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float[] v = new float[8];
        bitmapToView().mapPoints(v, points);
        Path path = new Path();
        path.moveTo(v[0], v[1]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(v[i * 2], v[i * 2 + 1]);
        }
        path.close();
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(v[i * 2], v[i * 2 + 1], touchRadius / 2, pointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        Matrix toView = bitmapToView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the corner nearest the finger, if it is within reach.
                float[] v = new float[8];
                toView.mapPoints(v, points);
                dragging = -1;
                float best = touchRadius;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(v[i * 2] - event.getX(), v[i * 2 + 1] - event.getY());
                    if (d <= best) {
                        best = d;
                        dragging = i;
                    }
                }
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    Matrix toBitmap = new Matrix();
                    toView.invert(toBitmap);
                    float[] p = {event.getX(), event.getY()};
                    toBitmap.mapPoints(p);
                    points[dragging * 2] = Math.max(0, Math.min(bitmap.getWidth(), p[0]));
                    points[dragging * 2 + 1] = Math.max(0, Math.min(bitmap.getHeight(), p[1]));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
