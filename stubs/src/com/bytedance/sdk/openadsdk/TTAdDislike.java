// Stand-in for the ByteDance (CSJ) ad SDK's TTAdDislike: holds the callback of the SDK's own
// "not interested" dialog.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
