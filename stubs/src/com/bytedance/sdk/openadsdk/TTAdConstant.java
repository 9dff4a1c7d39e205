// Stand-in for the ByteDance (CSJ) ad SDK's TTAdConstant: the constant the app compares with.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    // Interaction type of an ad that downloads an app (VideoPickActivity compares with 4).
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
