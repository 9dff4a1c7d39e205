/*
 * Requests read and write external storage through PermissionUtil.requestEach and, on success,
 * runs the registered toControl callback; on failure it shows a centred toast.
 */
package com.draravex.peiyinwang.utils.permission;

import android.Manifest;
import android.app.Activity;

import com.draravex.peiyinwang.utils.baseutil.ToastHelper;

/**
 * 存储权限：已授权则立即 toControl，否则申请，授权后再 toControl
 */
public class PermissionAsk {

    public interface OnPermissionClick {
        void toControl();
    }

    private final Activity activity;
    /**
     * Read when the permission result arrives, so it must be set by then; if still null, success
     * does nothing.
     */
    private OnPermissionClick onPermissionClick;

    public PermissionAsk(Activity activity) {
        this.activity = activity;
    }

    public void setOnPermissionClick(OnPermissionClick onPermissionClick) {
        this.onPermissionClick = onPermissionClick;
    }

    public void showMethod() {
        PermissionUtil.requestEach(activity, new PermissionUtil.OnPermissionListener() {
            @Override
            public void onSucceed() {
                if (onPermissionClick != null) {
                    onPermissionClick.toControl();
                }
            }

            @Override
            public void onFailed(boolean neverAskAgain) {
                // The same toast appears whether or not the user chose never to be asked again.
                ToastHelper.showCenterToast("未授权存储权限，该功能无法使用");
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
