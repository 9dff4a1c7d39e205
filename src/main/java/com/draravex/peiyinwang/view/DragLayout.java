/*
 * Builds a draggable text box: a LinearLayout holding one inline-editable text field sized from
 * its text, plus an inflated strip that sits below the field only while the field has focus.
 * Touches start in the field. Once a finger moves past the system touch slop, the field lets the
 * layout intercept, and onTouchEvent then shifts the layout's translation by each move's
 * raw-screen delta, stopping at the parent's edges. As typed text gets longer, the field widens
 * and the strip widens with it.
 */
package com.draravex.peiyinwang.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.ToolUtils;

/** 文本框拖动缩放 */
public class DragLayout extends LinearLayout {

	private ToolUtils mToolUtils;
	/**
	 * 上次拖动的点的坐标
	 */
	private int lastX;
	private int lastY;
	/**
	 * 父视图的宽度和高度
	 */
	private int parentWidth;
	private int parentHeight;

	private DragEditText mEditText;
	/**
	 * Inflated strip that is a child only while the field has focus; it is always resized together
	 * with the field.
	 */
	private View mTypefaceView;
	private LayoutInflater inflater;
	private Context mContext;

	public DragLayout(Context context) {
		this(context,null);
	}
	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		mToolUtils=ToolUtils.getInstance(context);
		inflater = LayoutInflater.from(context);
		init();
	}

	private void init () {
		setEditTextAttr(20,"请输入内容");
	}
	/**
	 * Rounds to nearest by adding 0.5 before truncating: 20 dp at density 3 gives 60.5, so 60.
	 */
	public int dptopx(float dpValue) {
		float scale=mContext.getResources().getDisplayMetrics().density;
		return (int)(dpValue*scale+0.5f);
	}

	// 设置文本框内容
	public void setEditTextAttr(int textSize,String title){
		mTypefaceView = inflater.inflate(R.layout.edt_layout, null);
		// For text size 20 at density 3, 20 / 0.7535 ≈ 26.54 dp becomes 80 px, and adding 20 gives
		// a height of 100.
		int height = dptopx((float) ((textSize + 7e-08) / 0.7535)) + textSize;
		mEditText= new DragEditText(getContext());
		TextPaint paint =mEditText.getPaint();
		paint.setTextSize(textSize);
		float wd=paint.measureText(title);

		// The measured width is already in pixels but is passed through dptopx, so it is scaled by
		// density again: 100 px at density 3 gives 300, and width becomes 320.
		int offset=dptopx(wd);
		int width=textSize+offset;
		// Centers the box on a fixed 1080 by 1920 frame, swapped in landscape. The division is
		// integer, so a height of 100 in portrait puts Y at 910.
		if(mToolUtils.isScreenOriatationPortrait()){
			setX((1080-width)/2);
			setY((1920-height)/2);
		}else{
			setX((1920-width)/2);
			setY((1080-height)/2);
		}
		LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mEditText.setLayoutParams(mLp);
		int padding= textSize / 10;
		// Negative padding of a tenth of the text size (2 for size 20) pulls the text toward the
		// field's edges.
		mEditText.setPadding(-padding,-padding,-padding,-padding);
		mEditText.setText(title);
		mEditText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);//左对齐、垂直居中
		mEditText.setTextSize(textSize);
		mEditText.setTextColor(getContext().getResources().getColor(R.color.wenan_green));
		mEditText.setBackground(null);

		addView(mEditText);
		// The strip gets the field's width and a fixed height of 55 px.
		LinearLayout.LayoutParams mLp2 = new LinearLayout.LayoutParams(width, 55);
		mLp2.topMargin=5;
		mTypefaceView.setLayoutParams(mLp2);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Width only grows. The trimmed text is measured at the field's current size, and
				// the field and strip are widened only when that width exceeds the field's current
				// width; deleting text never shrinks them.
				String content = s.toString().trim();
				TextPaint paint =mEditText.getPaint();
				paint.setTextSize(mEditText.getTextSize());
				int wd=(int)paint.measureText(content);
				int width=wd;
				if (width >mEditText.getWidth()) {
					LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
					mEditText.setLayoutParams(mLp);

					LinearLayout.LayoutParams mLp2 = new LinearLayout.LayoutParams(width, 55);
					mLp2.topMargin=5;
					mTypefaceView.setLayoutParams(mLp2);
					invalidate();
				}
			}
		});
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEditText.setBackgroundResource(R.color.gray_4D);
					// 获得焦点
					addView(mTypefaceView);
				}else {
					mEditText.setBackground(null);
					removeView(mTypefaceView);
				}
			}
		});// OnFocusChangeListener
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Press and release return false, so the field handles them. A move, or any other action,
		// returns true, which takes over the gesture once the field stops disallowing
		// interception.
		boolean value = false;
		//处理触摸事件
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// The press point is saved here because onTouchEvent only sees later moves. The
				// first delta therefore includes the distance already travelled inside the slop.
				lastX = (int) ev.getRawX();
				lastY = (int) ev.getRawY();
				value = true;
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				value = true;
				break;
			default:
				break;
		}
		//按下和抬起时不拦截触摸事件，由子View处理
		return !value;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction())
		{
			//DragLayout的当前坐标
			case MotionEvent.ACTION_MOVE:
				int curX = (int) event.getRawX();
				int curY = (int) event.getRawY();
				int offsetX = curX - lastX;
				int offsetY = curY - lastY;
				//初始化父视图的高度和宽度
				if (parentWidth == 0)
				{
					//父视图
					ViewGroup parentView = (ViewGroup) getParent();
					// Read lazily at the first move, by which time the parent has been laid out.
					parentWidth = parentView.getWidth();
					parentHeight = parentView.getHeight();
				}
				// Each edge stop compares the translation before the move is applied, so one move
				// can overshoot. With left 100, translation -95 and a -20 move, the box reaches
				// -115; after that, further leftward moves are zeroed.
				if (getTranslationX() < -getLeft() && offsetX < 0)
				{
					offsetX = 0;
				}
				else if (getTranslationX() > (parentWidth - getRight()) && offsetX > 0)
				{
					offsetX = 0;
				}
				if (getTranslationY() < -this.getTop() && offsetY < 0)
				{
					offsetY = 0;
				}
				else if (getTranslationY() > (parentHeight - getBottom()) && offsetY > 0)
				{
					offsetY = 0;
				}
				//设置该View的实际滑动
				this.setTranslationX(getTranslationX() + offsetX);
				this.setTranslationY(getTranslationY() + offsetY);
				//必须重置，否则将抖动
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
		}
		//View自动消耗事件，可继续接收事件
		return true;
	}
	/**
	 * Field that keeps the parent from intercepting until the finger has moved beyond the touch
	 * slop from its press point. It also forces a collapsed cursor to the end of the text.
	 */
	private static class DragEditText extends AppCompatEditText {
		private int downX;
		private int downY;

		public DragEditText(Context context) {
			super(context);
		}

		public DragEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public DragEditText(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) ev.getRawX();
					downY = (int) ev.getRawY();
					//通知父控件不要拦截事件
					getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					// The distance is measured from the press, not from the previous move, so slow
					// drags still cross the slop.
					int moveX = (int) ev.getRawX() - downX;
					int moveY = (int) ev.getRawY() - downY;
					if (Math.abs(moveX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
							|| Math.abs(moveY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
						//移动超过阈值，允许父控件拦截事件
						getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						//通知父控件不要拦截事件
						getParent().requestDisallowInterceptTouchEvent(true);
					}

					break;
				default:
					break;
			}
			return super.dispatchTouchEvent(ev);
		}

		@Override
		protected void onSelectionChanged(int selStart, int selEnd) {
			super.onSelectionChanged(selStart, selEnd);

			// A tap that places the cursor mid-text is moved to the end; ranged selections are
			// left alone.
			if (selStart == selEnd) {
				setSelection(getText().length());
			}

		}
	}// DragEditText
}
