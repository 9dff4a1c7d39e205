// Stand-in for the ByteDance (CSJ) ad SDK's TTAdManager: hands out the ad loader. The SDK is not
// served by any registry; this stand-in never shows an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
