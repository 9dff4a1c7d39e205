/*
 * Reads the duration of a media file in milliseconds using MediaMetadataRetriever.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class BDFileUtil {

    /**
     * 音视频时长（毫秒），本地路径或网络地址均可；失败返回 0
     */
    public static long getFileTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                // Network URLs use the overload that takes a header map, here an empty one. Local
                // paths use the plain overload.
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A null path, a source that cannot be read, or missing duration metadata (null makes
            // parseLong throw) all end in the catch and return 0.
            return Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
