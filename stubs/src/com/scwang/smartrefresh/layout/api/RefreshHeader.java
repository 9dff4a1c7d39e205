// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout) api.RefreshHeader: the view
// shown above the content while it is pulled and refreshing. The states are the ones this
// stand-in's SmartRefreshLayout reports.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();

    /** Being pulled; release is true once letting go would start a refresh. */
    void onPulling(boolean release);

    void onRefreshing();

    void onFinish();
}
