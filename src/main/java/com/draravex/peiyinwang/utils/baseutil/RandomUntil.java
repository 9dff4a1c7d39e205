/*
 * Returns a random integer with both ends included: getNum(3, 5) calls nextInt(3) and adds 3,
 * giving 3 to 5. If max is below min, the bound is not positive and nextInt throws.
 */
package com.draravex.peiyinwang.utils.baseutil;

import java.util.Random;

public class RandomUntil {

    /**
     * [min, max] 之间的随机整数
     */
    public static int getNum(int min, int max) {
        return min + new Random().nextInt(max - min + 1);
    }
}
