/*
 * requestEach drops the permissions that are already granted. If any remain, it attaches a new
 * PermissionFragment that holds the listener and asks for them through that fragment. When the
 * results arrive, the fragment reports a single combined success or failure. Each call adds its
 * own fragment under the same tag. The listener is a plain field, so a fragment the system
 * recreates has no listener and reports nothing.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请权限。页面本身不用重写 onRequestPermissionsResult：结果由挂在页面上的无界面 Fragment 接收。
 * 已全部授权时直接回调 onSucceed。activity 须是 FragmentActivity（BaseActivity 即是）。
 */
public class PermissionUtil {

    public interface OnPermissionListener {
        void onSucceed();

        /**
         * @param neverAskAgain 有权限被拒且勾选了"不再询问"
         */
        void onFailed(boolean neverAskAgain);
    }

    private static final String TAG = "PermissionUtil";
    private static final int REQUEST_CODE = 1;

    public static void requestEach(Activity activity, OnPermissionListener listener, String... permissions) {
        List<String> need = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                need.add(permission);
            }
        }
        if (need.isEmpty()) {
            listener.onSucceed();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(need.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 无界面 Fragment，只接收权限结果，回调后移除自己
     */
    public static class PermissionFragment extends Fragment {

        OnPermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Starting from permissions.length > 0 makes an empty result count as a failure. The
            // system returns an empty result when the request is interrupted.
            boolean granted = permissions.length > 0;
            boolean neverAskAgain = false;
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // After a denial, a false rationale flag means the user will not be asked
                    // again, so one such permission is enough to set neverAskAgain.
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        neverAskAgain = true;
                    }
                }
            }
            if (isAdded()) {
                // The fragment removes itself before the callback runs, but only while it is still
                // added, because getFragmentManager gives null once it is detached.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (listener == null) {
                return;
            }
            if (granted) {
                listener.onSucceed();
            } else {
                listener.onFailed(neverAskAgain);
            }
        }
    }
}
