/*
 * Turns a text view placed in a RelativeLayout into an editable sticker box. While selected, it
 * draws a border and four corner handles, and touches on those handles or on the body scale,
 * stretch, rotate, delete, move or click it. onTouch snapshots the bounds, rotation and press
 * point on ACTION_DOWN, picks the handle or edge band under the finger, and passes each event to
 * handleDrag. handleDrag updates width, height, margins or rotation from raw-screen deltas. Width
 * and height reach the layout only when onDraw copies them into the layout params, so size changes
 * are followed by invalidate. Clicks, double clicks and delete requests go to an
 * OnMyTouchListener.
 */
package com.draravex.peiyinwang.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.screenutil.DensityUtil;

public class DragRectView extends AppCompatTextView implements
		View.OnTouchListener {
	private static final String TAG = "denies";
	// 辅助点四周的范围
	private int offset =40;
	private int dtop, dleft, dbottom, dright;// 按下时控件的边界
	// 辅助点的触发方向
	private int dragDirection;
	/**
	 * Codes returned by getDirection. Only RIGHT, BOTTOM and CENTER lead to an action in
	 * handleDrag.
	 */
	private static final int LEFT_TOP     =23;
	private static final int RIGHT_TOP    =24;
	private static final int LEFT_BOTTOM  =25;
	private static final int RIGHT_BOTTOM =32;
	private static final int LEFT         =34;
	private static final int TOP          =33;
	private static final int RIGHT        =36;
	private static final int BOTTOM       =35;
	private static final int CENTER       =37;

	// 按下时的坐标
	private int downx, downy;
	// 按下移动时的坐标
	private int lastX, lastY;
	//屏幕大小
	private int screenWidth;
	private int screenHeight;

	//当前view的宽高
	private int width = 0, height = 0;

	// 画笔
	private Paint mPaint;
	private Paint.Style mStyle;
	private int mLineSize = 2;
	/**
	 * Side of each square corner handle in pixels; half of it (33) is trimmed from the border's
	 * right and bottom.
	 */
	private int mRectSize = 66;
	
	private boolean isScale;//缩放
	private boolean isRotate;//旋转
	private boolean isHor;//是否横向
	/**
	 * Written back on each selected draw and on moves. The cast assumes a RelativeLayout parent,
	 * and the field stays null until the first global layout.
	 */
	private RelativeLayout.LayoutParams mlp;
	private Rect mRect;
	public float oriRotation = 0f;// 原始的角度
	private Bitmap mRightTopBmp;
	private Bitmap mRightBotBmp;

	private Bitmap mLeftTopBmp;
	private Bitmap mLeftBotBmp;

	private Rect mRightTopRect;
	private Rect mRightBotRect;
	private Rect mLeftTopRect;
	private Rect mLeftBotRect;

	private int duiqiValue;
	private int text_size;
	private String color;
	private String bgcolor;
	private String zitiPath;
	private final long doubleClickTimeLimit=500;
	/**
	 * Time of the last single click; a second tap soon after it becomes a double click.
	 */
	private long preClicktime;

	public DragRectView(Context context) {
		this(context, null);
	}

	public DragRectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragRectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 获取屏幕参数
		initScreenW_H();
		// 启动初始化
		init();
	}

	protected void initScreenW_H() {
		// The bottom stretch clamp uses this reduced height.
		screenHeight = this.getResources().getDisplayMetrics().heightPixels - 40;//空出导航栏
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;

	}

	/**
	 * * 初始化
	 */
	private void init() {
		this.setOnTouchListener(this);
		mPaint = new Paint();
		mStyle = Paint.Style.STROKE;
		mPaint.setColor(Color.parseColor("#B7B6B6"));
		mPaint.setAntiAlias(true);
		// Runs once after the first layout: it sets the size to 400 by 200, caches the layout
		// params, then unregisters itself.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 设置该View的初始宽高
				width = 400;
				height = 200;
				mlp = (RelativeLayout.LayoutParams) getLayoutParams();
				invalidate();
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		// These run immediately, before the listener fires, so width and height are 33 until the
		// first layout replaces them.
		width = width + mRectSize / 2;
		height = height + mRectSize / 2;
		mRightTopBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_heng_text);
		mRightBotBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_scale_text);
		mLeftTopBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_delete_text);
		mLeftBotBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_rotate_text);
		mRightTopRect = new Rect();
		mRightBotRect = new Rect();
		mLeftTopRect = new Rect();
		mLeftBotRect = new Rect();
		mRect = new Rect();
	}
	private OnMyTouchListener myTouchListener;
	public void  setMyTouchListener(OnMyTouchListener listener){
			myTouchListener=listener;
	}
	/**
	 * Tests the first pointer, in view coordinates, against a handle rectangle from the last draw.
	 * It never matches while the view is unselected.
	 */
	private boolean isInButton(MotionEvent event, Rect rect) {
		int left = rect.left;
		int right = rect.right;
		int top = rect.top;
		int bottom = rect.bottom;
		return isSelected() && event.getX(0) >= left && event.getX(0) <= right
				&& event.getY(0) >= top && event.getY(0) <= bottom;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Everything the gesture is measured against is captured on press: the parent-relative
		// bounds, the raw press point, the starting rotation and the edge band under the finger.
		if (action == MotionEvent.ACTION_DOWN) {
			isRotate = false;
			isHor = false;
			isScale = false;
			dleft = v.getLeft();//父view的坐标
			dright = v.getRight();
			dtop = v.getTop();
			dbottom = v.getBottom();

			downx = (int) event.getRawX();//相对于手机左上角的距离
			downy = (int) event.getRawY();
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			oriRotation = v.getRotation();
			dragDirection = getDirection(v, (int) event.getX(),
					(int) event.getY());
		}
		// Handles are tested on every event, in this order. handleDrag clears any flag set here on
		// ACTION_DOWN. A mode therefore starts with the first move over its handle, then stays on
		// for the rest of the gesture even if the finger slides off.
		if (isInButton(event, mRightBotRect)) {
			isScale = true;
			handleDrag(v, event, action);
			invalidate();
		} else if (isInButton(event, mRightTopRect)) {
			isHor = true;
			handleDrag(v, event, action);
			invalidate();
		} else if (isInButton(event, mLeftTopRect)) {
			// Delete fires only on the press, so dragging across this handle does not repeat it.
			if (action == MotionEvent.ACTION_DOWN && myTouchListener != null) {
				myTouchListener.onDelete();
			}
		} else if (isInButton(event, mLeftBotRect)) {
			isRotate = true;
			delDrag(v, event);
			handleDrag(v, event, action);
			// 刷新界面
			invalidate();
		} else {
			handleDrag(v, event, action);
			// 刷新界面
			invalidate();
		}
		return false;
	}
	/**
	 * * 左边拉伸
	 *
	 */
	private void leftScale(View v, int dx) {
		// Moves the left bound by dx, never more than offset past the parent's left edge. After
		// removing both bands, the bounds stay at least 200 px apart.
		dleft = dleft + dx;
		if (dleft < -offset) {
			dleft = -offset;
		}
		if ((dright - dleft) - 2 * offset < 200) {
			dleft = dright - 2 * offset - 200;
		}
	}

	/**
	 * * 上边拉伸
	 *
	 */
	private void topScale(View v, int dy) {
		dtop = dtop + dy;
		if (dtop < -offset) {
			dtop = -offset;
		}
		if ((dbottom - dtop) - 2 * offset < 200) {
			dtop = dbottom - 2 * offset - 200;
		}
	}

	/**
	 * * 右边拉伸
	 *
	 */
	private void rightScale(View v, int dx) {
		// Caps the right bound at offset past the screen width and keeps it at least 280 px right
		// of the left bound. With left 100, right 350 and dx -20, 330 is too close, so it becomes
		// 380.
		dright = dright + dx;
		if (dright > screenWidth + offset) {
			dright = screenWidth + offset;
		}
		if ((dright - dleft) - 2 * offset < 200) {
			dright = dleft + 2 * offset + 200;
		}
	}

	/**
	 * * 下边拉伸
	 *
	 */
	private void bottomScale(View v, int dy) {
		dbottom = dbottom + dy;
		if (dbottom > screenHeight + offset) {
			dbottom = screenHeight + offset;
		}
		if ((dbottom - dtop) - 2 * offset < 200) {
			dbottom = dtop + 200 + 2 * offset;
		}
	}

	protected void delDrag(View v, MotionEvent event) {
		int rawx = (int) event.getRawX();
		int rawy = (int) event.getRawY();
		int[] loc = new int[2];
		((View) v.getParent()).getLocationOnScreen(loc);
		Point center = new Point(loc[0] + dleft + (dright - dleft) / 2, loc[1] + dtop
				+ (dbottom - dtop) / 2);
		Point endpoint = new Point(lastX, lastY);
		Point currentpoint = new Point((int) event.getRawX(),
				(int) event.getRawY());
		// The angle swept from the last point to the current one is added each time, so rotation
		// builds up in small steps as lastX and lastY follow the finger.
		float angle = angle(center, endpoint, currentpoint);
		oriRotation = oriRotation + angle;
		v.setRotation(oriRotation);
		lastX = (int) event.getRawX();
		lastY = (int) event.getRawY();
	}

	// 计算两向量之间的夹角
	public float angle(Point center, Point endpoint1, Point endpoint2) {
		/*
		 * cos@ = (B2 + C2 - A2) / 2BC
		 */
		float a = (endpoint2.x - endpoint1.x) * (endpoint2.x - endpoint1.x)
				+ (endpoint2.y - endpoint1.y) * (endpoint2.y - endpoint1.y);// 两端点距离的平方
		float b = (endpoint1.x - center.x) * (endpoint1.x - center.x)
				+ (endpoint1.y - center.y) * (endpoint1.y - center.y);// 半径长度的平方
		float c = (endpoint2.x - center.x) * (endpoint2.x - center.x)
				+ (endpoint2.y - center.y) * (endpoint2.y - center.y);
		// The cross product's sign gives the direction. With y pointing down, center (0,0) and a
		// move from (10,0) to (0,10), the cross product is 100 and the result is +90, a clockwise
		// turn, matching the sign View.setRotation uses.
		float min = (endpoint1.x - center.x) * (endpoint2.y - center.y)
				- (endpoint1.y - center.y) * (endpoint2.x - center.x);
		boolean mark = min > 0 ? true : false;
		double cosvalue = (b + c - a) / (2 * Math.sqrt(b) * Math.sqrt(c));
		// Float rounding can push the ratio just outside [-1, 1], where acos returns NaN.
		if (cosvalue > 1) {
			cosvalue = 1;
		} else if (cosvalue < -1) {
			cosvalue = -1;
		}

		if (mark) {
			return (float) Math.toDegrees(Math.acos(cosvalue));
		} else {
			return (float) -Math.toDegrees(Math.acos(cosvalue));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		if (isSelected()) {

			mPaint.setStyle(mStyle);
				mPaint.setStrokeWidth(mLineSize);
				mRect.set(25, 25, width - mRectSize / 2, height
						- mRectSize / 2);
				canvas.drawRect(mRect, mPaint);


			// Pending width and height reach the layout only here and only while selected;
			// setLayoutParams then requests a new layout.
			mlp.width = this.width;
			mlp.height = this.height;
			setLayoutParams(mlp);

			// 控制完成之后把画布状态恢复
			canvas.restore();
			//右上
			mRightTopRect.set(getWidth() - mRectSize, 0, getWidth(), mRectSize);
			// Each handle rectangle is recomputed from the current view size and kept for
			// isInButton, so hit areas follow the last drawn size.
			canvas.drawBitmap(mRightTopBmp, null, mRightTopRect, mPaint);
			//右下
			mRightBotRect.set(getWidth() - mRectSize, getHeight()
					- mRectSize, getWidth(), getHeight());
			canvas.drawBitmap(mRightBotBmp, null, mRightBotRect, mPaint);
			//左上
			mLeftTopRect.set(0, 0, mRectSize, mRectSize);
			canvas.drawBitmap(mLeftTopBmp, null, mLeftTopRect, mPaint);
			//左下
			mLeftBotRect.set(0, getHeight() - mRectSize,
					mRectSize, getHeight());
			canvas.drawBitmap(mLeftBotBmp, null, mLeftBotRect, mPaint);
		}
	}

	/**
	 * * 处理拖动事件
	 *
	 * @param v
	 * @param event
	 */
	private void handleDrag(View v, MotionEvent event, int action) {
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				// Rotation is checked first, then scale, then horizontal stretch. With no flag
				// set, the band from the press decides, and the corner, left and top bands do
				// nothing.
				if (isRotate) {
					delDrag(v, event);
				} else if (isScale) {
					// Scaling moves the right and bottom bounds from the press by each move, then
					// takes the new size from them.
					int dx1 = (int) event.getRawX() - lastX;
					int dy1 = (int) event.getRawY() - lastY;
					rightScale(v, dx1);
					bottomScale(v, dy1);
					width=Math.abs(dright-dleft);
					height=Math.abs(dbottom-dtop);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();

				} else if (isHor) {
					int dx2 = (int) event.getRawX() - lastX;
					int dy2 = (int) event.getRawY();
					right(v, dx2);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
				} else {
					// 获取移动的距离
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					switch (dragDirection) {
						case RIGHT:
							right(v, dx);
							break;
						case BOTTOM:
							bottom(v, dy);
							break;
						case CENTER:
							center(v, dx, dy);
							break;
						default:
							break;
					}
					// 记录最后一次移动的位置
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();

				}
				break;
			case MotionEvent.ACTION_UP:
				// A body press and release within 10 px each way counts as a tap; any longer drag
				// pins the box where it now sits.
				if (dragDirection == CENTER) {
					if(Math.abs(lastX-downx)<=10&&Math.abs(lastY-downy)<=10){
						center();
					}else{
						move(v);
					}

				}
				dragDirection = 0;
				break;
			default:
				// ACTION_DOWN and cancel land here, which is where the mode flags are reset.
				isRotate = false;
				isScale = false;
				isHor = false;
				break;
		}
	}

	/** 固定到当前位置 **/
	private void move(View v) {
		Log.i(TAG, "...move ...");
		mlp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		cleanParams(mlp);
		mlp.setMargins(v.getLeft(), v.getTop(), -1000, -1000);
		setLayoutParams(mlp);
	}

	/**
	 * * 获取触摸点所在的范围
	 *
	 * @param view
	 * @param x
	 * @param y
	 * @return
	 */
	private int getDirection(View view, int x, int y) {
		int left = view.getLeft();// 父view的坐标
		int right = view.getRight();
		int bottom = view.getBottom();
		int top = view.getTop();

		// Corners are tested before single edges, and each band is offset (40 px) wide. On a 400
		// by 200 box, a touch at (390, 100) is 10 px from the right and 100 px from the bottom, so
		// it returns RIGHT.
		if (x < offset && y < offset) {
			return LEFT_TOP;
		}
		if (y < offset && (right - left - x) < offset) {
			return RIGHT_TOP;
		}
		if (x < offset && (bottom - top - y) < offset) {
			return LEFT_BOTTOM;
		}
		if ((right - left - x) < offset && (bottom - top - y) < offset) {
			return RIGHT_BOTTOM;
		}
		if (x < offset) {
			return LEFT;
		}
		if (y < offset) {
			return TOP;
		}
		if ((right - left - x) < offset) {
			return RIGHT;
		}
		if ((bottom - top - y) < offset) {
			return BOTTOM;
		}
		return CENTER;
	}

	public void cleanParams(RelativeLayout.LayoutParams params) {
		// addRule with 0 turns each rule off, leaving the margins set afterwards to place the
		// view.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
	}

	public void setHeights(float hg) {
		height = (int) hg;
		if (height < 200) {
			height = 200;
		}
	}

	public void setWidths(float wd) {
		width = (int) wd;
		if (width < 200) {
			width = 200;
		}
	}

	/** 向下拉伸 **/
	private void bottom(View v, int dy) {
		Log.i(TAG, "...bottom ..." + dy);
		// Adds the delta first, then raises any result under 200 to 200.
		if ((height += dy) < 200) {
			height = 200;
		}
	}

	/** 向右拉伸 **/
	private void right(View v, int dx) {
		Log.i(TAG, width + "...right ..." + dx);
		if ((width += dx) < 200) {
			width = 200;
		}
	}

	/** 当前控件缩放 **/
	public void change(int wd, int hg) {
		// Width is kept between 200 and the screen width in pixels less 40; height is used as
		// given. The new size appears on the next selected draw.
		width = wd;
		if (width < 200) {
			width = 200;
		} else if (width > DensityUtil.getPXWidth(getContext()) - 40) {
			width = DensityUtil.getPXWidth(getContext()) - 40;
		}
		height = hg;
		invalidate();
	}

	/** 当前视图是否被点击 **/
	public interface OnMyTouchListener {
		void onClick();
		void onDoubleClick();
		void onDelete();
	}

	private void center() {
		// A tap more than 500 ms after the last single click counts as a click and restarts the
		// timer. A faster tap is a double click and leaves the timer alone, so taps at 1000, 1300
		// and 1400 ms give click, double, double.
		long currtime = System.currentTimeMillis();
		if (currtime-preClicktime>doubleClickTimeLimit){
			preClicktime = currtime;
			if (myTouchListener!=null){
				myTouchListener.onClick();
			}
		}else {
			if (myTouchListener!=null){
				myTouchListener.onDoubleClick();
			}
		}
	}

	/** 当前位置移动 **/
	private void center(View v, int dx, int dy) {
		Log.i(TAG, "...center ..." + dx + "/" + dy);
		// Shifts the box by the delta through its left and top margins, after clearing the rules
		// that would otherwise place it.
		int left = v.getLeft() + dx;// 父view的坐标
		int top = v.getTop() + dy;
		int right = v.getRight();
		int bottom = v.getBottom();
		cleanParams(mlp);
		mlp.setMargins(left, top, -1000, -1000);
		setLayoutParams(mlp);
	}

	public int getText_size() {
		return text_size;
	}

	public void setText_size(int text_size) {
		this.text_size = text_size;
		setTextSize(text_size);
	}

	public int getDuiqiValue() {
		return duiqiValue;
	}

	public void setDuiqiValue(int duiqiValue) {
		this.duiqiValue = duiqiValue;
	}

	public float getOriRotation() {
		return oriRotation;
	}

	public void setOriRotation(float oriRotation) {
		this.oriRotation = oriRotation;
	}

	/**
	 * An unset or empty value reads back as the default given here; the next two getters work the
	 * same way.
	 */
	public String getColor() {
		return TextUtils.isEmpty(color)?"#333333":color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public  String getBgcolor(){
		return TextUtils.isEmpty(bgcolor)?"#00000000":bgcolor;
	}
	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;

	}
	public String getZitiPath() {
		return TextUtils.isEmpty(zitiPath)?"":zitiPath;
	}

	public void setZitiPath(String path) {
		this.zitiPath=path;
	}
}
