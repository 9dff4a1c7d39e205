/*
 * Base for DialogFragments whose content is one inflated layout. Subclasses give the layout id and
 * set up views in init(), which runs inside onCreateView once the layout is inflated. The dialog
 * window gets no title and a transparent background so only the layout shows.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * DialogFragment基类：子类给出布局id，布局加载后调用init()
 */
public abstract class BaseDialog extends DialogFragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 无标题、透明背景，只显示布局本身
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // attachToRoot is false because the fragment attaches the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // init() runs after rootView is assigned, so findViewById works inside it; before
        // onCreateView it would dereference a null rootView.
        init();
        return rootView;
    }

    protected abstract void init();

    public abstract int getLayoutId();

    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        // Before the dialog exists getDialog() is null and the call does nothing.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }
}
