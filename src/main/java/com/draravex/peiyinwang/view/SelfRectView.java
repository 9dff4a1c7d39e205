/*
 * A selectable text view that, while selected, draws a purple frame with four handle bitmaps and
 * lets the user move or resize it inside a RelativeLayout by touch. The view is its own touch
 * listener. ACTION_DOWN records the start position and size and sorts the touch point into an
 * edge, corner or centre zone. MOVE events then shift the margins or grow the width and height,
 * and UP either commits the new position or size or reports a tap. Layout params are cached in mlp
 * by a one-time global layout listener, so the view must be laid out in a RelativeLayout before it
 * is selected or dragged.
 */
package com.draravex.peiyinwang.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.draravex.peiyinwang.R;


public class SelfRectView extends AppCompatTextView implements View.OnTouchListener
{

    private static final String TAG = "denies";
    private Paint mPaint;
    private Paint.Style mStyle;
    private Bitmap mLeftTopBmp;
    private Rect mLeftTopRect;
    private Bitmap mRightTopBmp;
    private Rect mRightTopRect;
    private Bitmap mRightBmp;
    private Rect mRightRect;
    private Bitmap mBottomBmp;
    private Rect mBottomRect;
    private Rect mRect;
    /**
     * Width in pixels of the band along each edge that getDirection treats as a resize zone rather
     * than the centre.
     */
    private int offset = 40;
    /**
     * Frame size in pixels, drawn by onDraw and changed by right and bottom; it stays 0 until the
     * first global layout sets 400 by 200.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Frame stroke width; onDraw also pads the layout size by ten times this, 20 pixels.
     */
    private int mLineSize = 2;
    /**
     * Side length of each square handle and of its touch area.
     */
    private int mRectSize = 50;

    /**
     * Layout params shared by drawing, moving and resizing; null until the first global layout
     * pass.
     */
    private RelativeLayout.LayoutParams mlp;


    public SelfRectView(Context context)
    {
        this(context, null);
    }

    public SelfRectView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SelfRectView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        setOnTouchListener(this);
        mPaint = new Paint();
        mStyle = Paint.Style.STROKE;
        mPaint.setColor(Color.parseColor("#A862FF"));
        mPaint.setAntiAlias(true);
        ViewTreeObserver vto = getViewTreeObserver();
        // The listener removes itself, so it runs once, after the first layout, when the layout
        // params can be cached.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                width = 400;
                height = 200;
                mlp = (RelativeLayout.LayoutParams) getLayoutParams();
                invalidate();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mRightTopBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.stretch_right);
        mLeftTopBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.stretch_bottom);
        // Handle rects start empty and only get bounds in onDraw, so the hit tests in onTouch
        // match only after a selected draw.
        mRightTopRect = new Rect();
        mLeftTopRect = new Rect();
        mRightBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.stretch_right);
        mBottomBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.stretch_bottom);
        mRightRect = new Rect();
        mBottomRect = new Rect();
        mRect = new Rect();
    }

    private OnMyTouchListener myTouchListener;

    /**
     * Events reported back to the owner: taps on the two top handles while selected, and single or
     * double taps in the centre zone.
     */
    public interface OnMyTouchListener{
        void onDelete();
        void onEdit();
        void onClick();
        void onDoubleClick();
    }

    public void setMyTouchListener(OnMyTouchListener listener){
        myTouchListener = listener;
    }

    /**
     * Hit test against the first pointer's view-local coordinates; the rect edges count as inside.
     */
    private boolean isInButton(MotionEvent event, Rect btnRect){
        int left = btnRect.left;
        int right = btnRect.right;
        int top = btnRect.top;
        int bottom = btnRect.bottom;
        if(event.getX(0) >= left && event.getX(0) <= right
                && event.getY(0) >= top && event.getY(0) <= bottom){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Raw screen coordinates of the previous event, so each MOVE applies only the change since the
     * last one.
     */
    private int lastX;
    private int lastY;
    private int dragDirection;
    private int dleft;
    private int dtop;
    private int dright;
    private int dbottom;

    /**
     * Zone codes returned by getDirection; only CENTER, RIGHT and BOTTOM change the view during
     * MOVE.
     */
    private static final int LEFT_TOP = 23;
    private static final int RIGHT_TOP = 24;
    private static final int LEFT_BOTTOM = 25;
    private static final int RIGHT_BOTTOM = 32;

    private static final int LEFT = 34;
    private static final int TOP = 33;
    private static final int RIGHT = 36;
    private static final int BOTTOM = 35;

    private static final int CENTER = 37;

    /**
     * Raw coordinates at ACTION_DOWN, compared with the last position on UP to tell a tap from a
     * drag.
     */
    private int downx;
    private int downy;
    private int endw;
    private int endh;
    /**
     * Frame size at ACTION_DOWN; on UP, a difference of more than 5 pixels from endw or endh
     * counts as a resize.
     */
    private int starw;
    private int starh;

    /**
     * Time of the last single tap; a tap within doubleClickTimeLimit milliseconds of it is a
     * double tap.
     */
    private long preClicktime = 0;
    private final long doubleClickTimeLimit = 200;

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        int eventaction = event.getAction();

        if(eventaction == MotionEvent.ACTION_DOWN)
        {
            dleft = view.getLeft();
            dright = view.getRight();
            dtop = view.getTop();
            dbottom = view.getBottom();
            // Raw screen coordinates drive the drag deltas because the view itself moves while
            // dragging, while the zone is chosen from local coordinates.
            downx = (int) event.getRawX();
            downy = (int) event.getRawY();
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();
            starw = width;
            starh = height;
            dragDirection = getDirection(view, (int) event.getX(), (int) event.getY());
        }


        // While selected, the top handles are checked on every action and a hit there skips
        // drag handling; their callbacks fire only on down.
        if(isSelected() && isInButton(event, mLeftTopRect)){
            if(eventaction == MotionEvent.ACTION_DOWN){
                myTouchListener.onDelete();
            }
        }else if(isSelected() && isInButton(event, mRightTopRect)){
            if(eventaction == MotionEvent.ACTION_DOWN){
                myTouchListener.onEdit();
            }
        }else{
            handleDrag(view, event, eventaction);
            invalidate();
        }

        // Returning false lets the view's own touch handling see the event as well.
        return false;

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.save();
        if (isSelected())
        {
            mPaint.setStyle(mStyle);
            mPaint.setStrokeWidth(mLineSize);
            // The frame is inset 15 pixels from the top-left, and its far corner is the current
            // width and height, not the view's measured size.
            mRect.set(15, 15, width, height);
            canvas.drawRect(mRect, mPaint);
            // The layout grows to the frame plus 20 pixels; setting params from onDraw requests a
            // new layout on every selected draw.
            mlp.width = width + mLineSize * 10;
            mlp.height = height + mLineSize * 10;
            setLayoutParams(mlp);
            canvas.restore();

            // Handle rects are rebuilt from the real view size on each draw; for a 420 by 220 view
            // the top-right rect is (370, 0, 420, 50).
            mRightTopRect.set(getWidth() - (mRectSize), 0, getWidth(), mRectSize);
            canvas.drawBitmap(mRightTopBmp, null, mRightTopRect, mPaint);
            mLeftTopRect.set(0, 0, mRectSize, mRectSize);
            canvas.drawBitmap(mLeftTopBmp, null, mLeftTopRect, mPaint);

            // The right and bottom handles sit centred on their edges; in the same example they
            // cover (370, 85, 420, 135) and (185, 170, 235, 220).
            mRightRect.set(getWidth() - (mRectSize), getHeight() / 2 - mRectSize / 2, getWidth(), getHeight() / 2 + mRectSize
                    / 2);
            canvas.drawBitmap(mRightBmp, null, mRightRect, mPaint);
            mBottomRect.set(getWidth() / 2 - mRectSize / 2, getHeight() - (mRectSize), getWidth() / 2 + mRectSize / 2,
                    getHeight());
            canvas.drawBitmap(mBottomBmp, null, mBottomRect, mPaint);
        }
    }

    private void handleDrag(View view, MotionEvent event, int action)
    {
        int ow, oh;

        switch (action)
        {
            case MotionEvent.ACTION_MOVE:
                ow = (int) event.getRawX() - lastX;
                oh = (int) event.getRawY() - lastY;
                // LEFT, TOP and the four corner codes change nothing here.
                switch (dragDirection)
                {
                    case CENTER:
                        center(view, ow, oh);
                        break;
                    case LEFT:
                        break;
                    case RIGHT:
                        right(view, ow);
                        break;
                    case TOP:
                        break;
                    case BOTTOM:
                        bottom(view, oh);
                        break;
                }
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                endw = width;
                endh = height;
                if (dragDirection == CENTER)
                {
                    // lastX and lastY hold the last MOVE position, so a press that moved at most
                    // 10 pixels on each axis counts as a tap and goes to the click timer.
                    if (Math.abs(lastX - downx) <= 10 && Math.abs(lastY - downy) <= 10)
                    {
                        center();
                    }
                    else
                    {
                        move(view);
                    }
                }
                else
                {
                    // Only a size change of more than 5 pixels is committed, so small jitter on an
                    // edge leaves the layout alone.
                    if (Math.abs(endw -starw) > 5 || Math.abs(endh -starh) > 5)
                    {
                        handleSizeChanged(view);
                    }
                }
                // 0 matches no zone code, so MOVE events before the next DOWN do nothing.
                dragDirection = 0;
                break;
        }
    }

    private void handleSizeChanged(View view)
    {
        Log.i(TAG, "...handleSizeChanged ...");
        mlp = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // The layout size is the frame plus half a handle, 25 pixels; for example, a 400 by 200
        // frame gives 425 by 225.
        mlp.width = endw+ mRectSize/2;
        mlp.height = endh+mRectSize/2;
        setHeights( endh);
        setWidths( endw);

        view.setLayoutParams(mlp);

    }


    private void move(View view)
    {
        Log.i(TAG, "...move ...");
        mlp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        cleanParams(mlp);
        // After the alignment rules are cleared, the current left and top become the margins, with
        // right and bottom margins set to -1000.
        mlp.setMargins(view.getLeft(), view.getTop(), -1000, -1000);
        setLayoutParams(mlp);
    }

    /**
     * x and y are view-local, and corners are tested before edges, so a point near two edges gets
     * the corner code. For a 420 by 220 view, (400, 100) is 20 pixels from the right edge and
     * gives RIGHT, while (200, 100) gives CENTER.
     */
    private int getDirection(View v, int x, int y)
    {
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        if (x < offset && y < offset)
        {
            return LEFT_TOP;
        }
        else if (y < offset && right - left - x < offset)
        {
            return RIGHT_TOP;
        }
        else if (x < offset && bottom - top - y < offset)
        {
            return LEFT_BOTTOM;
        }
        else if (right - left - x < offset && bottom - top - y < offset)
        {
            return RIGHT_BOTTOM;
        }
        else if (x < offset)
        {
            return LEFT;
        }
        else if (y < offset)
        {
            return TOP;
        }
        else if (right - left - x < offset)
        {
            return RIGHT;
        }
        else if (bottom - top - y < offset)
        {
            return BOTTOM;
        }
        else
        {
            return CENTER;
        }
    }

    /**
     * addRule with anchor 0 removes each rule, so the margins alone decide where RelativeLayout
     * places the view.
     */
    public void cleanParams(RelativeLayout.LayoutParams mlp)
    {
        mlp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        mlp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        mlp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
    }

    /**
     * Adding 0.5 before truncating rounds a non-negative value to the nearest int; for example,
     * 12.6 becomes 13.
     */
    public void setHeights(float height)
    {
        this.height = (int) (height + 0.5f);
    }

    public void setWidths(float width)
    {
        this.width = (int) (width + 0.5f);
    }

    /**
     * Grows the height by the drag delta but never below 200 pixels; from 200, dragging up 30
     * gives 170, which is clamped back to 200.
     */
    private void bottom(View view, int oh)
    {
        Log.i(TAG, "...bottom ..." + oh);
        height = height + oh;
        if (height < 200)
        {
            height = 200;
        }
    }

    private void right(View view, int ow)
    {
        Log.i(TAG, "...right ..." + ow);
        width = width + ow;
        if (width < 200)
        {
            width = 200;
        }
    }
    /**
     * A tap more than 200 ms after the last recorded single tap is a click and resets the timer. A
     * closer tap is a double click and leaves the timer unchanged, so taps at 1000 and 1150 ms
     * give a click and then a double click.
     */
    private void center()
    {
        long currentTime = System.currentTimeMillis();
        if((currentTime - preClicktime) > doubleClickTimeLimit)
        {
            preClicktime = currentTime;
            if(myTouchListener != null){
                myTouchListener.onClick();
            }
        }else{
            if(myTouchListener != null){
                myTouchListener.onDoubleClick();
            }
        }
    }

    /**
     * Moves the view live during a centre drag by adding the delta to its current left and top and
     * writing them as margins on the cached params.
     */
    private void center(View view, int ow, int oh)
    {
        Log.i(TAG, "...center ..." + ow + "/" + oh);
        int left = view.getLeft() + ow;
		int top = view.getTop() + oh;
        int right = view.getRight();
        int bottom = view.getBottom();
        cleanParams(mlp);
        mlp.setMargins(left, top, -1000, -1000);
        setLayoutParams(mlp);
    }
}
