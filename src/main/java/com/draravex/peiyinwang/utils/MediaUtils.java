/*
 * Writes bitmaps and videos into shared storage so they show up in the gallery. saveImageToGallery
 * writes a timestamp-named JPEG into an "Images" folder at the storage root, and
 * saveImageToGallery1 inserts a pending MediaStore image row under Pictures/qnimg and publishes it
 * once written; both return a path string that is empty on failure. saveVideoToAlbum picks by SDK
 * level: below Q it copies the file into DCIM/<package> and asks the media scanner to index it,
 * and from Q on it inserts a MediaStore row built by getVideoContentValues, streams the file in
 * with copyFileAfterQ and then clears the pending flag.
 */
package com.draravex.peiyinwang.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.draravex.peiyinwang.utils.baseutil.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class MediaUtils {


    public static String saveImageToGallery(Context context, Bitmap bmp) {
        String targetPath = "";
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Images");
        // mkdir creates only this one folder level and its result is not checked.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the current time in milliseconds, so two saves in the same millisecond share
        // a name and the second overwrites the first.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // JPEG quality 60 of 100.
            boolean success = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            // 最后通知图库更新，就可以在相册里看到你保存的图片了
            Uri uri = Uri.fromFile(file);
            // The scan broadcast is sent even when compress returned false; only the returned path
            // depends on success.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if(success){
                targetPath = appDir.getAbsolutePath() + "/" + fileName;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return targetPath;
    }

    /**
     * sucName becomes the display name; the row starts with IS_PENDING set to 1 so other apps
     * don't see the file while it is being written.
     */
    public static String saveImageToGallery1(Context context, Bitmap bmp,String sucName) {
        // 首先保存图片
        String targetPath = "";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+ File.separator + "qnimg");
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, sucName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        boolean success;
        try (OutputStream outputStream = resolver.openOutputStream(uri)){
            success = bmp.compress( Bitmap.CompressFormat.JPEG, 100, outputStream );
        } catch ( IOException e ){
            // Deletes the half-written row and returns the empty path.
            resolver.delete(uri, null, null);
            return targetPath;
        }
        // 流关闭后再取消待定状态
        if ( success ){
            // Values are cleared so the update changes only the pending flag and the expiry
            // column.
            contentValues.clear();
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            contentValues.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, contentValues, null, null);
            // The path is built by hand rather than queried from the resolver: sucName "a" gives
            // <storage root>/Pictures/qnimg/a.jpg.
            targetPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ Environment.DIRECTORY_PICTURES + File.separator + "qnimg" + "/" + sucName + ".jpg";
        } else {
            resolver.delete(uri, null, null);
        }


        return targetPath;
    }


    /**
     * 保存视频到相册，按系统版本选择方式
     * @param videoPath 视频地址
     */
    public static boolean saveVideoToAlbum(Context context, String videoPath){
        // Q is API 29; older devices take the plain file copy path.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) {
            return saveVideoToAlbumBeforeQ(context, videoPath);
        }else {
            return saveVideoToAlbumAfterQ(context, videoPath);
        }
    }

    /**
     * 安卓10及以上保存视频适配
     */
    private static boolean saveVideoToAlbumAfterQ(Context context,String filePath) {
        // Declared outside the try so the catch can remove a row that was inserted before the
        // failure.
        Uri uri = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            File srcFile = new File(filePath);
            // The same millisecond timestamp fills the taken, modified and added columns.
            ContentValues values = getVideoContentValues(context, srcFile, System.currentTimeMillis());
            uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,values);
            // On success the source file is deleted, leaving the MediaStore copy as the only one;
            // if the app's target SDK is below Q this throws, so the row is deleted and false is
            // returned.
            copyFileAfterQ(context,resolver, srcFile, uri);
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING,0);
            context.getContentResolver().update(uri, values, null,null);
            //通知相册刷新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                context.getContentResolver().delete(uri, null, null);
            }
            return false;
        }
        return true;
    }

    /**
     * 安卓10以下保存视频
     */
    private static boolean saveVideoToAlbumBeforeQ(Context context, String srcFilePath) {
        File sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File srcFile = new File(srcFilePath);
        // Target is DCIM/<package name>/<source name>; the folder is created here if it is
        // missing.
        File desFile = new File(sdCardDir, context.getPackageName() + File.separator + srcFile.getName());
        // Creates DCIM/<package> if missing; the mkdirs result is ignored.
        desFile.getParentFile().mkdirs();
        boolean result = true;
        //开始复制视频到相册
        FileInputStream fis = null;
        BufferedOutputStream outputStream = null;
        try {
            fis = new FileInputStream(srcFile);
            outputStream = new BufferedOutputStream(new FileOutputStream(desFile));
            // Copies in 1 KiB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = fis.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            // The scan callback only logs; the method's result does not wait for it.
            MediaScannerConnection.scanFile(context, new String[]{desFile.getAbsolutePath()}, new String[]{"video/*"},
                    (path, uri) -> {
                        LogUtil.log("完成");
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing source file, gives false; a destination file that
            // was already created stays in place.
            result = false;
        } finally {
            // Both streams are closed here whatever happened, and close errors are only printed.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Copies only when both the device and the app's target SDK are Q or higher, and throws
     * otherwise. The source file is deleted after the copy.
     */
    private static void copyFileAfterQ(Context context,ContentResolver resolver, File srcFile, Uri uri) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                Files.copy(srcFile.toPath(), outputStream);
                outputStream.close();
            }
            // Reached only when the copy finished without an exception; the delete result is not
            // checked.
            srcFile.delete();
        } else {
            throw new IOException("Target SDK below Q");
        }
    }

    /**
     * RELATIVE_PATH is set only on Q and above, where that column exists; below Q the row carries
     * just names, MIME type, dates and size. The MIME type is always video/mp4 whatever the file
     * is, and SIZE is 0 if the file does not exist.
     */
    public static ContentValues getVideoContentValues(Context paramContext, File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            localContentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM+ File.separator + "配音王文件");
        }
        localContentValues.put(MediaStore.Video.Media.TITLE, paramFile.getName());
        localContentValues.put(MediaStore.Video.Media.DISPLAY_NAME, paramFile.getName());
        localContentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        localContentValues.put(MediaStore.Video.Media.DATE_TAKEN, paramLong);
        localContentValues.put(MediaStore.Video.Media.DATE_MODIFIED, paramLong);
        localContentValues.put(MediaStore.Video.Media.DATE_ADDED, paramLong);
        localContentValues.put(MediaStore.Video.Media.SIZE, paramFile.length());
        return localContentValues;
    }

}
