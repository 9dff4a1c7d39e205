// Stand-in for the ByteDance (CSJ) ad SDK's FilterWord: one "not interested" reason of an ad.
package com.bytedance.sdk.openadsdk;

public class FilterWord {

    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
