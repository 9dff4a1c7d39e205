// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout) api.DefaultRefreshInitializer:
// app-wide settings applied to every new SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import androidx.annotation.NonNull;

public interface DefaultRefreshInitializer {

    void initialize(@NonNull Context context, @NonNull RefreshLayout layout);
}
