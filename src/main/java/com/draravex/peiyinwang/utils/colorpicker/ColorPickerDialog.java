/*
 * Builds its layout in code: a saturation/value square, a hue bar, a preview swatch and two text
 * buttons. The hsv array is the one piece of state that the dialog and both inner views share.
 * Touch handlers write into it, and onColorChanged then repaints both views, refreshes the preview
 * and reports the new colour to the listener. The initial colour becomes HSV in the constructor.
 * Each button reports to the listener before dismissing.
 */
package com.draravex.peiyinwang.utils.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 取色弹窗：上方饱和度/明度方块，下方色相条，再下面是颜色预览和取消/确定
 */
public class ColorPickerDialog extends Dialog {
    /**
     * Must be non-null: every drag and both buttons call it directly.
     */
    private final OnColorPickerListener listener;
    /**
     * 当前颜色的色相、饱和度、明度
     */
    private final float[] hsv = new float[3];
    private SatValView satValView;
    private HueView hueView;
    private View previewView;
    /**
     * Taken once from the constructor's context and used by dp() for every size in the layout.
     */
    private final float density;

    public ColorPickerDialog(Context context, int initColor, OnColorPickerListener listener) {
        super(context);
        this.listener = listener;
        this.density = context.getResources().getDisplayMetrics().density;
        // hsv[0] is hue in degrees and hsv[1], hsv[2] are saturation and value from 0 to 1; opaque
        // red becomes {0, 1, 1}.
        Color.colorToHSV(initColor, hsv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before content is added, so this comes ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        satValView = new SatValView(getContext());
        // The square is 260 by 200 dp and the hue bar 260 by 28 dp; every row shares the 260 dp
        // width.
        root.addView(satValView, new LinearLayout.LayoutParams(dp(260), dp(200)));

        hueView = new HueView(getContext());
        LinearLayout.LayoutParams hueLp = new LinearLayout.LayoutParams(dp(260), dp(28));
        hueLp.topMargin = dp(12);
        root.addView(hueView, hueLp);

        LinearLayout bottom = new LinearLayout(getContext());
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams bottomLp = new LinearLayout.LayoutParams(dp(260), ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLp.topMargin = dp(12);
        root.addView(bottom, bottomLp);

        previewView = new View(getContext());
        bottom.addView(previewView, new LinearLayout.LayoutParams(dp(48), dp(32)));
        View space = new View(getContext());
        // Zero width with weight 1 takes all leftover width, which pushes the two buttons to the
        // right edge.
        bottom.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));

        TextView cancelTv = makeButton("取消", Color.parseColor("#434343"));
        bottom.addView(cancelTv);
        TextView confirmTv = makeButton("确定", Color.parseColor("#3676FF"));
        bottom.addView(confirmTv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button reports onColorCancel; no cancel listener is set here, so
                // closing with back or an outside touch reports nothing.
                listener.onColorCancel(ColorPickerDialog.this);
                dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the colour rebuilt from hsv at the moment of the tap, then closes.
                listener.onColorConfirm(ColorPickerDialog.this, getColor());
                dismiss();
            }
        });

        setContentView(root);
        // Runs after previewView is created above; before that the view is still null.
        updatePreview();
    }

    private TextView makeButton(String text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setPadding(dp(16), dp(8), dp(16), dp(8));
        return tv;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 7 dp at density 1.5 is 10.5 + 0.5, giving 11 px.
        return (int) (value * density + 0.5f);
    }

    private int getColor() {
        return Color.HSVToColor(hsv);
    }

    private void updatePreview() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(getColor());
        // A 1 dp grey border keeps a white or very light pick visible against the white
        // background.
        bg.setStroke(dp(1), Color.parseColor("#CCCCCC"));
        previewView.setBackground(bg);
    }

    /**
     * 拖动时更新预览并回调
     */
    private void onColorChanged() {
        updatePreview();
        // Both views repaint: a hue change alters the square's gradient and both markers may move.
        satValView.invalidate();
        hueView.invalidate();
        listener.onColorChange(this, getColor());
    }

    private static float clamp(float v) {
        // A drag can leave the view, so fractions are limited to 0..1; -0.2 becomes 0 and 1.3
        // becomes 1.
        return Math.max(0f, Math.min(1f, v));
    }

    /**
     * 横向为饱和度（左0右1），纵向为明度（上1下0）
     */
    private class SatValView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SatValView(Context context) {
            super(context);
            markPaint.setStyle(Paint.Style.STROKE);
            markPaint.setStrokeWidth(dp(2));
            markPaint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
            Shader satShader = new LinearGradient(0, 0, w, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
            Shader valShader = new LinearGradient(0, 0, 0, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            // A top-to-bottom white-to-black ramp multiplied by a left-to-right white-to-hue ramp
            // gives white at top-left, the pure hue at top-right and black along the bottom.
            paint.setShader(new ComposeShader(valShader, satShader, PorterDuff.Mode.MULTIPLY));
            canvas.drawRect(0, 0, w, h, paint);
            // Inverse of the touch mapping: saturation 0.5 and value 0.75 on a 260x200 px view put
            // the marker at (130, 50).
            canvas.drawCircle(hsv[1] * w, (1f - hsv[2]) * h, dp(7), markPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Stops a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            // A touch at (65, 40) in a 260x200 px view gives saturation 0.25 and value 0.8.
            hsv[1] = clamp(event.getX() / getWidth());
            hsv[2] = clamp(1f - event.getY() / getHeight());
            onColorChanged();
            // Returning true for every event, ACTION_DOWN included, keeps the following move
            // events coming to this view.
            return true;
        }
    }

    /**
     * 色相条，从左到右0-360度
     */
    private class HueView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HueView(Context context) {
            super(context);
            markPaint.setStyle(Paint.Style.STROKE);
            markPaint.setStrokeWidth(dp(3));
            markPaint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            int[] colors = new int[7];
            for (int i = 0; i < colors.length; i++) {
                // Seven stops at 0, 60, ... 360 degrees; the last is red again, so the bar starts
                // and ends in red.
                colors[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
            }
            paint.setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            // Marker x is hue / 360 times width, drawn as a 4 dp outlined strip centred there.
            float x = hsv[0] / 360f * w;
            canvas.drawRect(x - dp(2), 0, x + dp(2), h, markPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // The full width maps to 359.9 instead of 360, keeping hue below 360; mid-bar gives
            // about 179.95.
            hsv[0] = clamp(event.getX() / getWidth()) * 359.9f;
            onColorChanged();
            return true;
        }
    }
}
