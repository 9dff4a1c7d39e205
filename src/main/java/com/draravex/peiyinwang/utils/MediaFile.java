package com.draravex.peiyinwang.utils;

import com.draravex.peiyinwang.download.MyMimeMap;

import java.util.Locale;

/**
 * 按扩展名判断文件类型
 */
public class MediaFile {

    public static boolean isVideoFileType(String path) {
        int dotIndex = path.lastIndexOf(".");
        if (dotIndex < 0) {
            return false;
        }
        String type = MyMimeMap.getMimeMap().get(path.substring(dotIndex).toLowerCase(Locale.getDefault()));
        return type != null && type.startsWith("video/");
    }
}
