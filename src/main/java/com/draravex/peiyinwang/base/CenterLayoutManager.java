/*
 * Passes context, orientation and reverse flag straight to LinearLayoutManager and overrides
 * nothing, so it lays out exactly like LinearLayoutManager.
 */
package com.draravex.peiyinwang.base;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager，供横向 / 纵向列表使用
 */
public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
