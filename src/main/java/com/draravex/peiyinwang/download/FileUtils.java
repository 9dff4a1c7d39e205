/*
 * Static helpers for local files on Android: existence checks and create-if-missing for files and
 * directories, zip extraction into a directory, recursive and single-file copies, size formatting,
 * renaming, copying a bundled asset into the external cache, and launching activities that view a
 * file or pick audio content. Every copy overload ends in CopySdcardFile. Paths are built by plain
 * string concatenation, so directory arguments are expected to end with a separator. openFile
 * depends on getMimeTypeFromFile, which looks extensions up in MyMimeMap.
 */
package com.draravex.peiyinwang.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.draravex.peiyinwang.utils.baseutil.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * Emoji相关工具
 *
 */

public class FileUtils {

    /**
     * Relative folder under the external storage root, framed by separators so that getFolderPath
     * can append a folder name directly.
     */
    public final static String DEF_FILEPATH = "/XhsEmoticonsKeyboard/Emoticons/";

    /**
     * Indicates whether the specified file exists or not.
     *
     * @param file The file.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isFileExists( final File file) {
        return file != null && file.exists();
    }

    /**
     * Indicates whether the specified file exists or not.
     *
     * @param filePath The path of file.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isFileExists( final String filePath) {
        // Unlike the File overload, a null path is not checked here, and new File(null) throws
        // NullPointerException.
        return new File(filePath).exists();
    }


    /**
     * Create the file if it doesn't exist.
     *
     * @param file The file.
     * @return {@code true}: exists or creation successful<br>{@code false}: creation failed
     */
    public static boolean createOrExistsFile( final File file) {
        if (file == null) {
            return false;
        }
        // An existing entry counts only if it is a regular file, so an existing directory with
        // that name yields false.
        if (file.exists()) {
            return file.isFile();
        }
        // Parent directories are created first; a bare relative name has no parent, getParentFile
        // returns null and the method returns false.
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared after the exists check above.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Create the directory if it doesn't exist.
     *
     * @param file The file.
     * @return {@code true}: exists or creation successful<br>{@code false}: creation failed
     */
    public static boolean createOrExistsDir( final File file) {
        // An existing path must be a directory; otherwise mkdirs creates it together with any
        // missing parents.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Create the directory if it doesn't exist.
     *
     * @param dirPath The path of directory.
     * @return {@code true}: exists or creation successful<br>{@code false}: creation failed
     */
    public static boolean createOrExistsDir( final String dirPath) {
        return createOrExistsDir(getFileByPath(dirPath));
    }


    public static File getFileByPath( final String filePath) {
        // Blank paths map to null, which createOrExistsDir turns into false.
        return isSpace(filePath) ? null : new File(filePath);
    }


    /**
     * True for null, for the empty string (the loop never runs) and for strings made only of
     * whitespace such as " \t".
     */
    private static boolean isSpace( final String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String getFolderPath(String folderName) {


        // No separator is added after folderName, so getFolderPath("a") ends in "/Emoticons/a".
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + DEF_FILEPATH+folderName;

    }

    /***
     * 解压zip
     * @param zipFile
     * @param targetDir
     */
    public static void unzip(InputStream zipFile, String targetDir) throws IOException {
        String strEntry; //保存每个zip的条目名称
        // The target is created if missing and must be a directory before any entry is read; the
        // null check on the stream comes after, so a null stream can still leave a new empty
        // directory behind.
        File targetDirFile = new File(targetDir);
        if (!targetDirFile.exists()) {
            targetDirFile.mkdirs();
        }
        if (!targetDirFile.isDirectory()) {
            throw new IOException("Invalid Unzip destination " + targetDirFile);
        }
        if (zipFile == null) {
            throw new IOException("InputStream is null");
        }
        ZipInputStream zis = new ZipInputStream(zipFile);
        ZipEntry entry;
        // The canonical form resolves ".." and symbolic links, so entry paths can be compared
        // against it.
        String canonicalTargetDir = targetDirFile.getCanonicalPath();
        while ((entry = zis.getNextEntry()) != null) {
            String entryPath = targetDirFile.getAbsolutePath() + File.separator + entry.getName();
            String canonicalEntryPath = new File(entryPath).getCanonicalPath();
            // Each entry must resolve to the target itself or to a path beneath it, and "../x"
            // fails and aborts with earlier entries already written. The appended separator stops
            // a sibling such as /data/out2 from passing as inside /data/out.
            if (!canonicalEntryPath.equals(canonicalTargetDir)
                    && !canonicalEntryPath.startsWith(canonicalTargetDir + File.separator)) {
                throw new IOException("Entry is outside of the target dir: " + entry.getName());
            }
            strEntry = entry.getName();
            // if it is folder unzip it
            if (strEntry.charAt(strEntry.length() - 1) == File.separatorChar) {
                // Entry names ending in the platform separator are treated as directories and
                // created with their parents.
                File entryFile = new File(entryPath);
                if (!entryFile.exists() && !entryFile.mkdirs()) {
                    throw new IOException("Unable to create folder " + entryFile);
                }
            } else {
                // A file entry is streamed in 1 KB chunks until read returns -1 at the end of that
                // entry; an existing file at the path is overwritten.
                FileOutputStream fos = new FileOutputStream(entryPath);
                try {
                    int count;
                    byte[] data = new byte[1024];
                    //读取And写入
                    while ((count = zis.read(data)) != -1) {
                        fos.write(data, 0, count);
                    }
                    // If a write throws, closeEntry is skipped but finally still closes the output
                    // file. The zip stream is not closed here, so the caller keeps ownership of
                    // zipFile.
                    zis.closeEntry();
                } finally {
                    fos.close();
                }
            }
        }
    }


    /**
     * Picks the largest unit the size strictly exceeds and keeps at most two decimals, using
     * separators from the default locale: 1536 gives "1.5 KB", while exactly 1024 stays "1,024 B"
     * in an English locale.
     */
    public static String getFileSize(Number fileSize) {
        NumberFormat ddf1 = NumberFormat.getNumberInstance() ;
        ddf1.setMaximumFractionDigits(2);
        if (fileSize.doubleValue() > (1024 * 1024)) {
            return ddf1.format(fileSize.doubleValue()/(1024 * 1024)) + " MB";
        } else if (fileSize.doubleValue() > 1024) {
            return ddf1.format(fileSize.doubleValue()/1024) + " KB";
        } else {
            return ddf1.format(fileSize.doubleValue()) + " B";
        }
    }

    /**
     * Same thresholds, but no unit is appended. The KB branch divides as long before the cast, so
     * 1536 formats as "1", while 3145728 formats as "3".
     */
    public static String getFileSize(long fileSize) {
        NumberFormat ddf1 = NumberFormat.getNumberInstance() ;
        ddf1.setMaximumFractionDigits(2);
        if (fileSize > (1024 * 1024)) {
            return ddf1.format( (double)fileSize/(1024 * 1024)) ;
        } else if (fileSize > 1024) {
            return ddf1.format((double) (fileSize / 1024)) ;
        } else {
            return ddf1.format(fileSize) ;
        }
    }


    /**
     * Starts a system picker for openable audio content with startActivity, so no selection comes
     * back to the activity.
     */
    public static void openFloder(Activity activity ) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivity(intent);
    }

    /**
     * 文件重命名
     * @param oldName
     * @param newName
     */
    public static void renameFile(String oldName,String newName){
        File fromFile=new File(oldName);
        File toFile=new File(newName);
        // The boolean from renameTo is discarded, so callers get no signal when the rename fails.
        fromFile.renameTo(toFile);
    }

    /**
     * 复制目录下的全部文件(含子目录)到目标目录
     * @param srcPath
     * @param disPath
     * @return
     */
    public static boolean copy(String srcPath ,final String disPath){
        File file1=new File(srcPath);
        if(!file1.exists()){
            return false;
        }
        // listFiles returns null when srcPath is not a readable directory, and the copy then ends
        // with false.
        File [] files=file1.listFiles();
        if(files==null){
            return false;
        }
        File futureFile=new File(disPath);
        if(!futureFile.exists()){
            futureFile.mkdirs();
        }
        boolean ok = true;
        // Names are appended straight onto disPath, so disPath "/b/" and subfolder "c" give
        // "/b/c/". A failure is recorded but the loop goes on, so the remaining files are still
        // copied.
        for (int i = 0; i < files.length; i++) {
            if(files[i].isDirectory()){
                if(!copy(files[i].getPath()+"/",disPath+files[i].getName()+"/")){
                    ok = false;
                }
            }else{
                if(!CopySdcardFile(files[i].getPath(),disPath+files[i].getName())){
                    ok = false;
                }
            }
        }
        return ok;
    }
    /**
     * Copies one file in 1 KB chunks, creating or truncating toFile. Any exception, such as a
     * missing source or an unwritable target, returns false.
     */
    public static boolean CopySdcardFile(String fromFile, String toFile) {
        InputStream fosfrom = null;
        OutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            // closeQuietly is harmless after the explicit closes above and releases the streams on
            // the exception path.
            IOUtils.closeQuietly(fosfrom);
            IOUtils.closeQuietly(fosto);
        }
    }


    /**
     * 复制目录下的指定文件到目标目录,文件名不变
     * @param orgPath
     * @param disPath
     * @return
     */
    public static boolean copy(String orgPath ,final String disPath, String fileName){
        File file=new File(orgPath);
        if(!file.exists()){
            return false;
        }
        file.listFiles();
        File futureFile=new File(disPath);
        if(!futureFile.exists()){
            futureFile.mkdirs();
        }
        // orgPath and disPath are joined to fileName without a separator, so both need a trailing
        // one.
        return CopySdcardFile(orgPath+fileName,disPath+fileName);
    }

    /**
     * 复制目录下的指定文件到目标目录,并以新文件名保存
     * @param orgPath
     * @param disPath
     * @return
     */
    public static boolean copy(String orgPath ,final String disPath, String oldName, String newName){
        File file=new File(orgPath);
        if(!file.exists()){
            return false;
        }
        file.listFiles();
        File futureFile=new File(disPath);
        // File.delete removes only a file or an empty directory, so a non-empty disPath stays in
        // place and the copy goes into it.
        if(futureFile.exists()){
            futureFile.delete();
            futureFile.mkdirs();
        }else{
            futureFile.mkdirs();
        }
        // With orgPath "/a/" and oldName "x.mp3", and disPath "/b/" and newName "y.mp3", this
        // copies /a/x.mp3 to /b/y.mp3.
        return CopySdcardFile(orgPath+oldName,disPath+newName);
    }

    public static void openFile(Activity context, String filePath) {
        File file = new File(filePath);
        // A missing path is created as a directory, not as a file.
        if (!file.exists()) file.mkdirs();
        Intent intent = new Intent();

        // From API 24 the file is shared as a content URI from a FileProvider declared in the
        // manifest; older versions take a plain file URI.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, "com.qianzhi.doudi.myfileprovider", file);
            LogUtil.log(" uri   "+uri.getPath());
            intent.setDataAndType(uri,getMimeTypeFromFile(file));
        } else {

            intent.setDataAndType(Uri.fromFile(file), getMimeTypeFromFile(file));
        }
        //设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the viewer start in its own task, and the read grant lets it open the
        // content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }


    public static String getMimeTypeFromFile(File file){
        String type = "*/*";
        String fileName = file.getName();
        //取得扩展名
        int dotIndex = fileName.lastIndexOf(".");
        if(dotIndex > 0) {
            String end = fileName.substring(dotIndex, fileName.length()).toLowerCase(Locale.getDefault());
            HashMap<String, String> mimeMap = MyMimeMap.getMimeMap();
            //按扩展名的类型取得与之对应的MIME类型
            if(!TextUtils.isEmpty(end) && mimeMap.keySet().contains(end)){
                type = mimeMap.get(end);
            }
        }
        LogUtil.log("我定义的MIME类型为：" + type);
        return type;
    }


    /**
     * 从资产中复制文件到内存
     * @param context
     * @param fileName 文件名称
     * @return
     */
    public static boolean copy2Memory(Context context, String fileName){
        try {
            // 创建缓存Dir
            File dirFile = context.getExternalCacheDir();
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
            // The asset is copied to a file of the same name in the app's external cache
            // directory.
            File targetFile = new File(dirFile, fileName);
            Log.d("==>>>>",targetFile.getAbsolutePath());
            if(!targetFile.exists()){
                boolean isOk = targetFile.createNewFile();
                if(!isOk){
                    return false;
                }
            }else {
                // An existing file longer than 10 bytes counts as already copied; an empty or
                // shorter one is overwritten from the asset.
                if(targetFile.length() > 10){
                    return true;
                }
            }
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                // A missing asset throws IOException here, the outer catch turns it into false,
                // and the newly created empty file remains.
                inputStream = context.getAssets().open(fileName);
                fos = new FileOutputStream(targetFile);

                byte[] buffer = new byte[1024];
                int len = 0;
                while((len = inputStream.read(buffer)) != -1){
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                inputStream.close();
                fos.close();
            } finally {
                IOUtils.closeQuietly(inputStream);
                IOUtils.closeQuietly(fos);
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * commons-io opens the stream and throws if the file is missing or is a directory; the array
     * is then filled with exactly file.length() bytes.
     */
    public static byte[] readFileToByteArray(File file) throws IOException {
        InputStream in = null;

        byte[] result;
        try {
            in = org.apache.commons.io.FileUtils.openInputStream(file);
            result = IOUtils.toByteArray(in, file.length());
        } finally {
            IOUtils.closeQuietly(in);
        }

        return result;
    }

}
