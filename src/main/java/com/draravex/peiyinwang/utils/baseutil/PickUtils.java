/*
 * Turns a Uri returned by a picker into a filesystem path. getPath tries these in order: a file
 * Uri's own path, the document providers for external storage, downloads and media, and the _data
 * column of a plain content Uri. If none of these gives a path for a content Uri, it copies the
 * stream into cache/pick and returns the copy's path. getDataColumn and getFileName close their
 * cursors whether the query succeeds or fails.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择器返回的 Uri 转成本地文件路径
 */
public class PickUtils {

    /**
     * 返回文件路径；解析不出时返回 ""（从不返回 null）。
     * 内容提供者给不出 _data 时，把内容复制到缓存目录，返回副本路径。
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String path = null;
        // A file Uri's path is used as it is, without checking that the file exists.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Example: the docId "primary:Music/a.mp3" splits into "primary" and
                // "Music/a.mp3", giving <external storage>/Music/a.mp3. Ids on other volumes leave
                // path null and fall through to the copy step.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    // A "raw:" id carries the absolute path after its four-character prefix.
                    path = docId.substring(4);
                } else {
                    try {
                        // A numeric id is looked up in the public downloads table. A non-numeric
                        // id makes parseLong throw, which is caught, so the copy step handles it.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        path = getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException ignored) {
                    }
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                // Media ids look like "audio:42": the prefix picks the table, and the part after
                // the colon is matched against _id. Any other prefix leaves path null.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        // A null or empty path leads to the copy, but only for content Uris. A file Uri with no
        // path, or any other scheme, returns "".
        if (TextUtils.isEmpty(path) && "content".equalsIgnoreCase(uri.getScheme())) {
            path = copyToCache(context, uri);
        }
        return path == null ? "" : path;
    }

    /**
     * 文件显示名，取不到时返回 ""
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            // When the query gives no name, whether because it failed or because the Uri is not
            // content, the last path segment is used as the name.
            name = uri.getLastPathSegment();
        }
        return name == null ? "" : name;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // null means no row, no _data value, or a failed query. getPath treats each of these as a
        // missing path.
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = getFileName(context, uri);
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File dir = new File(context.getCacheDir(), "pick");
        dir.mkdirs();
        // Callers strip spaces from the path they get back, so the copy's name has none.
        File file = new File(dir, new File(name.replace(" ", "")).getName());
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(file)) {
            if (is == null) {
                return null;
            }
            byte[] buff = new byte[8192];
            int len;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }
}
