/*
 * Tests whether a string is blank. trim removes every character up to the space character, so a
 * string of only tabs and newlines counts as empty.
 */
package com.draravex.peiyinwang.utils.baseutil;

public class ExampleUtil {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
