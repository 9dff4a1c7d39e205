/*
 * Shows a loading-style prompt on top of BaseDialog. init starts a frame animation on the layout's
 * image view, setContent(101) stops it, and onResume consumes the back key so it does not close
 * the dialog.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.draravex.peiyinwang.R;

/**
 * 提示框
 */
public class PromptDialog extends BaseDialog {

    /**
     * Read only once, in initData, so setCanceledOutside must be called before init runs to take
     * effect.
     */
    private boolean canceledOutside = true;
    private ImageView loadView;
    private AnimationDrawable loadingAnimation;

    public PromptDialog() {
        // Required empty public constructor
    }

    public static PromptDialog newInstance(String content) {
        PromptDialog fragment = new PromptDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        loadView = (ImageView) findViewById(R.id.loading_dialog_piv);
        loadView.setBackgroundResource(R.drawable.anim_loadlist_switch);
        // The cast needs anim_loadlist_switch to be an AnimationDrawable; the animation then runs
        // until setContent(101).
        loadingAnimation = (AnimationDrawable) loadView.getBackground();
        loadingAnimation.start();
        setCanceledOnTouchOutside(canceledOutside);
    }

    public void setCanceledOutside(boolean isOut) {
        canceledOutside = isOut;
    }

    public void setContent(int id) {
        // Only id 101 has any effect: it stops the animation and drops the reference, so a repeat
        // call, or one made before init, does nothing.
        if (id == 101) {
            if (loadingAnimation != null) {
                loadingAnimation.stop();
                loadingAnimation = null;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_prompt;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events. Returning true for
        // the back key's ACTION_DOWN consumes it, while ACTION_UP and all other keys fall through.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }
}
