package com.draravex.peiyinwang.videoutil;

/**
 * 整页滑动视频列表的回调
 */
public interface OnViewPagerListener {
    /**
     * 第一页已显示
     */
    void onInitComplete();

    /**
     * 页面离开屏幕，isNext为true表示向下一页滑走
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 滑动停下后选中了新的一页
     */
    void onPageSelected(int position, boolean isNext);
}
