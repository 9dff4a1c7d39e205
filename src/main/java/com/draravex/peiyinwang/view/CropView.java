/*
 * Lets the user frame part of a picture inside a fixed-ratio rectangle, then renders that part to
 * a bitmap of the requested output size. setDrawable stores the picture and output size and marks
 * the layout stale. onDraw or getCropImage then runs initFrame lazily to place the frame and fit
 * the image. Drags and pinches edit one shared Matrix, and keepInFrame pulls it back after each
 * change so the picture keeps covering the frame. getCropImage replays that same matrix onto an
 * output canvas scaled from frame coordinates to output pixels.
 */
package com.draravex.peiyinwang.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 图片裁剪：固定比例的裁剪框居中，图片在框下拖动、双指缩放，getCropImage取出框内图片
 */
public class CropView extends View {
    private Drawable mDrawable;
    /**
     * Pixel size the drawable is laid out at: the raw bitmap size for bitmaps, otherwise the
     * intrinsic size.
     */
    private int imgWidth, imgHeight;
    /**
     * 裁剪输出的宽高，也决定裁剪框比例
     */
    private int cropWidth = 1, cropHeight = 1;
    /**
     * Crop rectangle in view coordinates, filled in by initFrame.
     */
    private final RectF frameRect = new RectF();
    /**
     * Maps image pixels to view coordinates. Only uniform scales and translations are ever
     * applied, so MSCALE_X alone gives the current zoom.
     */
    private final Matrix imgMatrix = new Matrix();
    /**
     * Smallest zoom at which the image still covers the frame; initFrame sets it and pinch
     * gestures never go below it.
     */
    private float minScale = 1f;
    /**
     * Set whenever the size, image or ratio changes. The frame and matrix are rebuilt on the next
     * draw or crop rather than at once, because the view may not be measured yet.
     */
    private boolean needInit = true;

    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Full-view rectangle with the frame cut out by the EVEN_ODD fill, so the shade covers only
     * the area outside the frame.
     */
    private final Path shadePath = new Path();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Last pointer position, used to turn each ACTION_MOVE into a drag delta.
     */
    private float lastX, lastY;
    /**
     * Set when a finger is added or lifted, so the next move only re-anchors lastX/lastY instead
     * of dragging.
     */
    private boolean resetTouch;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadePaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // 不能缩到盖不住裁剪框
                if (scale * factor < minScale) {
                    factor = minScale / scale;
                }
                // Scaling about the gesture focus keeps the point between the fingers fixed. The
                // image edge can then drift inside the frame, which keepInFrame corrects.
                imgMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInFrame();
                invalidate();
                return true;
            }
        });
    }

    /**
     * 设置要裁剪的图片和输出大小（如1080x640），d为null时只显示裁剪框
     */
    public void setDrawable(Drawable d, int cropWidth, int cropHeight) {
        this.mDrawable = d;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        // With a null drawable the old imgWidth/imgHeight remain, but initFrame and onDraw check
        // mDrawable first and skip the image.
        if (d != null) {
            // 位图按原始像素大小绘制，保证裁剪清晰
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
                imgWidth = ((BitmapDrawable) d).getBitmap().getWidth();
                imgHeight = ((BitmapDrawable) d).getBitmap().getHeight();
            } else {
                imgWidth = d.getIntrinsicWidth();
                imgHeight = d.getIntrinsicHeight();
            }
            // Bounds start at the origin, so the drawable sits in image-pixel space and imgMatrix
            // alone places it on screen.
            d.setBounds(0, 0, imgWidth, imgHeight);
        }
        // The fit itself waits for onDraw or getCropImage; any earlier zoom and pan are discarded
        // there.
        needInit = true;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size invalidates the frame position, so the next draw refits the image and resets
        // the user's zoom and pan.
        needInit = true;
    }

    /**
     * 裁剪框按比例放在控件中间，左右留边；图片缩放到刚好盖住裁剪框并居中
     */
    private void initFrame() {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero. Returning here leaves needInit true, so a later call
        // retries.
        if (w == 0 || h == 0) {
            return;
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        // The frame spans the width minus a 16dp margin on each side; if that makes it too tall,
        // the height is capped and the width derived from it. Example: a 1080x1920 view at density
        // 3 has a margin of 48 and frameW 984, and a 1080x640 output gives frameH = 984*640/1080 ≈
        // 583, which fits.
        float frameW = w - margin * 2;
        float frameH = frameW * cropHeight / cropWidth;
        if (frameH > h - margin * 2) {
            frameH = h - margin * 2;
            frameW = frameH * cropWidth / cropHeight;
        }
        frameRect.set((w - frameW) / 2f, (h - frameH) / 2f, (w + frameW) / 2f, (h + frameH) / 2f);
        shadePath.reset();
        shadePath.setFillType(Path.FillType.EVEN_ODD);
        shadePath.addRect(0, 0, w, h, Path.Direction.CW);
        shadePath.addRect(frameRect, Path.Direction.CW);

        imgMatrix.reset();
        if (mDrawable != null && imgWidth > 0 && imgHeight > 0) {
            // Takes the larger ratio so both sides cover the frame. Example: a 2000x1000 image in
            // a 984x583 frame gives max(0.492, 0.583) = 0.583, so the image is about 1166 wide and
            // overflows only horizontally.
            minScale = Math.max(frameRect.width() / imgWidth, frameRect.height() / imgHeight);
            imgMatrix.postScale(minScale, minScale);
            // Centres the scaled image on the frame, so the overflow is split evenly on both
            // sides.
            imgMatrix.postTranslate(frameRect.centerX() - imgWidth * minScale / 2f,
                    frameRect.centerY() - imgHeight * minScale / 2f);
        }
        needInit = false;
    }

    private float getScale() {
        float[] values = new float[9];
        imgMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图片边缘不能移进裁剪框内
     */
    private void keepInFrame() {
        // Maps the image bounds to view space and shifts the image back just enough to close a gap
        // at a frame edge, one axis at a time. Since the zoom never drops below minScale, the
        // image is at least as large as the frame, so on each axis only one side can show a gap.
        // Example: image left at 60 with frame left at 48 gives dx = -12.
        RectF imgRect = new RectF(0, 0, imgWidth, imgHeight);
        imgMatrix.mapRect(imgRect);
        float dx = 0, dy = 0;
        if (imgRect.left > frameRect.left) {
            dx = frameRect.left - imgRect.left;
        } else if (imgRect.right < frameRect.right) {
            dx = frameRect.right - imgRect.right;
        }
        if (imgRect.top > frameRect.top) {
            dy = frameRect.top - imgRect.top;
        } else if (imgRect.bottom < frameRect.bottom) {
            dy = frameRect.bottom - imgRect.bottom;
        }
        imgMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even without an image, so views beneath do not react.
        if (mDrawable == null) {
            return true;
        }
        // Every event goes to the scale detector first so it can track pinches; dragging below is
        // suppressed while it reports a scale in progress.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // 手指数变化时下次移动重新记起点，避免跳动
                resetTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move after a pointer change only updates the anchor. Without this,
                // going from two fingers to one would jump by the distance between them.
                if (resetTouch) {
                    resetTouch = false;
                } else if (!scaleDetector.isInProgress()) {
                    imgMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInFrame();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fit is done here, lazily, because the size is only known once the view is laid out.
        if (needInit) {
            initFrame();
        }
        if (mDrawable != null) {
            // The image is drawn through imgMatrix inside save/restore, so the shade and frame
            // below stay in plain view coordinates.
            canvas.save();
            canvas.concat(imgMatrix);
            mDrawable.draw(canvas);
            canvas.restore();
        }
        // The shade and frame are painted after the image so they sit on top of it.
        canvas.drawPath(shadePath, shadePaint);
        canvas.drawRect(frameRect, framePaint);
    }

    /**
     * 取裁剪框内的图片，大小为setDrawable时给的宽高
     */
    public Bitmap getCropImage() {
        // If the view has never been laid out, initFrame returns early and frameRect stays empty,
        // so the result is a plain white bitmap.
        if (needInit) {
            initFrame();
        }
        // The output is exactly cropWidth x cropHeight, whatever the frame's size on screen; white
        // shows wherever the image does not cover.
        Bitmap bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (mDrawable != null && frameRect.width() > 0) {
            // The canvas transforms apply to points in reverse order: image pixels go through
            // imgMatrix into view space, are shifted so the frame corner becomes the origin, then
            // are scaled from frame size to output size. Example: a 984-wide frame with a
            // 1080-wide output scales by about 1.098.
            canvas.scale(cropWidth / frameRect.width(), cropHeight / frameRect.height());
            canvas.translate(-frameRect.left, -frameRect.top);
            canvas.concat(imgMatrix);
            mDrawable.draw(canvas);
        }
        return bitmap;
    }
}
