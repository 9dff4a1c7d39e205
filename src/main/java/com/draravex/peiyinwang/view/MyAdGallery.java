/*
 * Runs an endlessly looping, auto-advancing banner on a ViewPager, showing remote images through
 * Glide or local resources, with a row of dot indicators. start() stores every setting, rebuilds
 * the adapter and dots, jumps near the middle of a large virtual page range, and schedules a
 * repeating Runnable on a main-thread Handler. Each virtual position maps to a real image as
 * position % imgCount, and both the dot update and the click callback use that real index.
 * Touching pauses the timer, lifting restarts it, and detaching from the window stops it.
 */
package com.draravex.peiyinwang.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：Glide加载网络图片（或本地图片id），每隔switchTime自动翻页，循环播放，
 * 点击回调图片在列表中的位置
 */
public class MyAdGallery extends ViewPager {
    /**
     * 循环用的页数，从中间开始，左右都能一直翻
     */
    private static final int LOOP_COUNT = 10000;
    /**
     * Bound to the main looper, so the switch Runnable moves the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private List<String> urlList = new ArrayList<>();
    private int[] localIds;
    /**
     * Number of real images: the URL count when any URLs are given, otherwise the length of
     * localIds, or 0 when both are missing.
     */
    private int imgCount;
    private int switchTime;
    private LinearLayout ovalLayout;
    /**
     * Image resources for the selected and the other dots.
     */
    private int focusedId, normalId;
    private MyOnItemClickListener myOnItemClickListener;

    public interface MyOnItemClickListener {
        void onItemClick(int pos);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        this.myOnItemClickListener = listener;
    }

    public MyAdGallery(Context context) {
        super(context);
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param urls       网络图片地址，为空时用localIds
     * @param localIds   本地图片资源id
     * @param switchTime 自动翻页间隔（毫秒）
     * @param ovalLayout 圆点指示器的容器，可为null
     * @param focusedId  选中圆点图片
     * @param normalId   未选中圆点图片
     */
    public void start(Context context, List<String> urls, int[] localIds, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId) {
        this.mContext = context;
        // A null list becomes an empty one, so later isEmpty checks never see null.
        this.urlList = urls == null ? new ArrayList<String>() : urls;
        this.localIds = localIds;
        this.switchTime = switchTime;
        this.ovalLayout = ovalLayout;
        this.focusedId = focusedId;
        this.normalId = normalId;
        imgCount = !urlList.isEmpty() ? urlList.size() : (localIds == null ? 0 : localIds.length);
        // Clears the previous timer and page listener, so calling start() again does not stack a
        // second auto-advance or dot listener.
        stopTimer();
        clearOnPageChangeListeners();
        setAdapter(new AdAdapter());
        initOvalLayout();
        if (imgCount > 1) {
            // Starts at a multiple of imgCount near the middle, so the first page shown is image 0
            // and the user can swipe back thousands of pages. Example: with 3 images, 5000 - 5000
            // % 3 = 4998, and 4998 % 3 = 0.
            setCurrentItem(LOOP_COUNT / 2 - (LOOP_COUNT / 2) % imgCount, false);
        }
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the virtual page back to its image index for the dots.
                setOval(position % imgCount);
            }
        });
        startTimer();
    }

    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances one virtual page with animation, then reposts itself, so a single post
            // keeps the loop going until stopTimer removes it.
            setCurrentItem(getCurrentItem() + 1, true);
            handler.postDelayed(this, switchTime);
        }
    };

    private void startTimer() {
        // No auto-advance with zero or one image, or with an interval of zero or less.
        if (imgCount > 1 && switchTime > 0) {
            handler.postDelayed(switchRunnable, switchTime);
        }
    }

    private void stopTimer() {
        handler.removeCallbacks(switchRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时不自动翻页，松开后重新计时
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopTimer();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Removing the pending post before starting again makes the countdown restart from the
            // full interval instead of running two loops.
            stopTimer();
            startTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending post so the Handler no longer moves a detached pager.
        stopTimer();
        super.onDetachedFromWindow();
    }

    private void initOvalLayout() {
        if (ovalLayout == null) {
            return;
        }
        ovalLayout.removeAllViews();
        // Dots are 8dp squares with half their size as the margin on each side.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < imgCount; i++) {
            ImageView dot = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            dot.setLayoutParams(lp);
            ovalLayout.addView(dot);
        }
        // Highlights the first dot to match the starting page, which is image 0.
        setOval(0);
    }

    private void setOval(int select) {
        if (ovalLayout == null) {
            return;
        }
        // Walks the children that actually exist; an index with no matching child highlights
        // nothing.
        for (int i = 0; i < ovalLayout.getChildCount(); i++) {
            ((ImageView) ovalLayout.getChildAt(i)).setImageResource(i == select ? focusedId : normalId);
        }
    }

    private class AdAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The large virtual count is used only when there is more than one image. One image
            // gives a single page and zero gives an empty pager.
            return imgCount > 1 ? LOOP_COUNT : imgCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // pos is the real image index, captured so the click listener reports it rather than
            // the virtual page.
            final int pos = position % imgCount;
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Same rule as imgCount: URLs are used whenever the list is non-empty.
            if (!urlList.isEmpty()) {
                Glide.with(mContext).load(urlList.get(pos)).into(imageView);
            } else {
                imageView.setImageResource(localIds[pos]);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myOnItemClickListener != null) {
                        myOnItemClickListener.onItemClick(pos);
                    }
                }
            });
            // The ImageView itself is the page object, which is why isViewFromObject compares
            // identity and destroyItem removes it directly.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
