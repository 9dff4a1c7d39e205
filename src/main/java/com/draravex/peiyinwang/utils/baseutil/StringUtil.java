/*
 * Converts null to an empty string, and copies plain text to the system clipboard.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class StringUtil {

    /**
     * null 转为 ""，从不返回 null
     */
    public static String toVoidNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * 复制文字到剪贴板（提示由调用方自己弹）
     */
    public static void copyStr(Context context, String str) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip is labelled "text". If there is no clipboard service, nothing is copied and
            // no error is raised.
            cm.setPrimaryClip(ClipData.newPlainText("text", str));
        }
    }
}
