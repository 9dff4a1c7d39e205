/*
 * LinearLayoutManager that pairs a PagerSnapHelper with a child-attach listener to turn scrolling
 * into page events. mSelected holds the current page. The first attached child sets it and is
 * reported through a posted onPageSelected. Each idle scroll state reports the snapped page when
 * it differs, and detaching the selected page's view reports onPageRelease. mDrift keeps the last
 * scroll delta so callbacks can tell forward from backward movement.
 */
package com.draravex.peiyinwang.videoutil;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 一次滑动一整页的LayoutManager（抖音式视频列表），通过OnViewPagerListener报告页面的选中和离开
 */
public class MyLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private final PagerSnapHelper mPagerSnapHelper;
    private OnViewPagerListener mOnViewPagerListener;
    private RecyclerView mRecyclerView;
    /**
     * 最近一次滑动的位移，大于等于0表示往下一页滑
     */
    private int mDrift;
    /**
     * 当前选中的页，-1表示还没有
     */
    private int mSelected = -1;

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mPagerSnapHelper = new PagerSnapHelper();
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        // The snap helper and child listener are hooked up only here, so paging starts once the
        // RecyclerView is attached to a window.
        mPagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // 第一页放上来时初始化完成，并把它当作选中页
        if (mSelected == -1 && getChildCount() == 1 && mOnViewPagerListener != null) {
            mOnViewPagerListener.onInitComplete();
            final int position = getPosition(view);
            mSelected = position;
            // Posting moves the callback out of the current layout pass; the check inside skips it
            // if another page was selected meanwhile or the list has emptied.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnViewPagerListener != null && mSelected == position && getChildCount() > 0) {
                        mOnViewPagerListener.onPageSelected(position, false);
                    }
                }
            });
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // 只有当前选中（正在播放）的页离开时才通知释放
        int position = getPosition(view);
        if (mOnViewPagerListener != null && position == mSelected) {
            // The first argument is true when the last delta was zero or positive.
            mOnViewPagerListener.onPageRelease(mDrift >= 0, position);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View snapView = mPagerSnapHelper.findSnapView(this);
            if (snapView == null) {
                return;
            }
            int position = getPosition(snapView);
            // Settling back on the same page fires nothing, since its position already equals
            // mSelected.
            if (position != mSelected) {
                mSelected = position;
                if (mOnViewPagerListener != null) {
                    mOnViewPagerListener.onPageSelected(position, mDrift >= 0);
                }
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // In a non-reversed layout a positive dy moves toward later positions: pushing the list up
        // one page gives positive deltas, so onPageSelected then receives true.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
