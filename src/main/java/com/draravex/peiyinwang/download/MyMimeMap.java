/*
 * Builds a lookup table from file extensions to MIME type strings. The keys are lowercase and
 * include the leading dot, and they cover video, audio, image, font, text, office document and
 * archive formats. Each call returns a new HashMap, so a change one caller makes to its map is not
 * seen by any other caller.
 */
package com.draravex.peiyinwang.download;

import java.util.HashMap;

/**
 * 扩展名（小写，带点）到 MIME 类型
 */
public class MyMimeMap {

    /**
     * Lookups are exact string matches, so ".MP4", or "mp4" without the dot, returns null. Callers
     * must lowercase the extension and keep the dot. Unknown extensions also return null.
     */
    public static HashMap<String, String> getMimeMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put(".3gp", "video/3gpp");
        map.put(".apk", "application/vnd.android.package-archive");
        map.put(".asf", "video/x-ms-asf");
        map.put(".avi", "video/x-msvideo");
        map.put(".flv", "video/x-flv");
        map.put(".m4v", "video/x-m4v");
        map.put(".mkv", "video/x-matroska");
        map.put(".mov", "video/quicktime");
        map.put(".mp4", "video/mp4");
        map.put(".mpeg", "video/mpeg");
        // Some extensions share one type: ".mpeg" and ".mpg" both give video/mpeg, and ".jpeg" and
        // ".jpg" both give image/jpeg.
        map.put(".mpg", "video/mpeg");
        map.put(".ts", "video/mp2t");
        map.put(".webm", "video/webm");
        map.put(".wmv", "video/x-ms-wmv");
        map.put(".aac", "audio/aac");
        map.put(".amr", "audio/amr");
        map.put(".flac", "audio/flac");
        map.put(".m4a", "audio/mp4");
        map.put(".mp3", "audio/mpeg");
        map.put(".ogg", "audio/ogg");
        map.put(".wav", "audio/x-wav");
        map.put(".wma", "audio/x-ms-wma");
        map.put(".bmp", "image/bmp");
        map.put(".gif", "image/gif");
        map.put(".jpeg", "image/jpeg");
        map.put(".jpg", "image/jpeg");
        map.put(".png", "image/png");
        map.put(".webp", "image/webp");
        map.put(".ttf", "font/ttf");
        map.put(".txt", "text/plain");
        map.put(".htm", "text/html");
        map.put(".html", "text/html");
        map.put(".xml", "text/xml");
        map.put(".json", "application/json");
        map.put(".pdf", "application/pdf");
        map.put(".doc", "application/msword");
        map.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        map.put(".xls", "application/vnd.ms-excel");
        map.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        map.put(".ppt", "application/vnd.ms-powerpoint");
        map.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        map.put(".zip", "application/zip");
        map.put(".rar", "application/x-rar-compressed");
        return map;
    }
}
