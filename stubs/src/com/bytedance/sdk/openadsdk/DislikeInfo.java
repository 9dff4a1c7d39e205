// Stand-in for the ByteDance (CSJ) ad SDK's DislikeInfo: the "not interested" reasons of an ad.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class DislikeInfo {

    private final List<FilterWord> filterWords = new ArrayList<>();

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }
}
