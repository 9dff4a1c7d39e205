// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview.XRecyclerView): a RecyclerView that
// reports a pull down at its top (refresh) and reaching its bottom (load more), each when enabled.
// No header or footer views.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Its one busy flag serves both refresh and load more, so neither starts until refreshComplete or
 * loadMoreComplete clears it.
 */
public class XRecyclerView extends RecyclerView {

    private boolean loadingMoreEnabled = true;
    private boolean pullRefreshEnabled = true;
    private boolean busy;
    private LoadingListener loadingListener;
    private float downY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * This only clears the busy flag. The library's refreshComplete also returns its refresh
     * header to the idle state.
     */
    public void refreshComplete() {
        busy = false;
    }

    public void loadMoreComplete() {
        busy = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingMoreEnabled && loadingListener != null && !busy
                && !canScrollVertically(1)) {
            busy = true;
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = canScrollVertically(-1) ? -1 : e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0) {
            // A pull of a fifth of the height down from the top refreshes.
            if (pullRefreshEnabled && loadingListener != null && !busy
                    && e.getY() - downY > getHeight() / 5f && !canScrollVertically(-1)) {
                busy = true;
                loadingListener.onRefresh();
            }
            downY = -1;
        }
        return super.dispatchTouchEvent(e);
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }
}
