/*
 * Downloads a URL on a new thread for each call, saving the file under the Download directory of
 * external storage. Both entry points use download(), which writes to a .tmp file and renames it
 * only after the whole body has been read. downFile then sends message 1 to the handler if there
 * is one, while downDefFile ignores the result. Failures are only logged and never reach the
 * caller.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台线程下载文件到 <外部存储>/Download/<dirName>/<fileName><suffix>。
 * downFile 下载成功后给 handler 发 what==1；downDefFile 不通知。
 */
public class DownFileUtils {

    /**
     * This is null when the object is built with the no-argument constructor, and downFile then
     * downloads without telling anyone.
     */
    private Handler mHandler;

    public DownFileUtils() {
    }

    public DownFileUtils(Handler handler) {
        this.mHandler = handler;
    }

    public void downFile(final String url, final String dirName, final String fileName, final String suffix) {
        new Thread() {
            @Override
            public void run() {
                if (download(url, dirName, fileName, suffix) && mHandler != null) {
                    // The message is sent from the worker thread, and the Handler delivers it on
                    // its own looper's thread.
                    mHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    public void downDefFile(final String url, final String dirName, final String fileName, final String suffix) {
        new Thread() {
            @Override
            public void run() {
                download(url, dirName, fileName, suffix);
            }
        }.start();
    }

    private boolean download(String url, String dirName, String fileName, String suffix) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + Environment.DIRECTORY_DOWNLOADS + "/" + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Example: dirName "a", fileName "b" and suffix ".mp3" give Download/a/b.mp3, which is
        // first written as Download/a/b.mp3.tmp.
        File file = new File(dir, fileName + suffix);
        // 先写临时文件，完整下载后再改名，避免半个文件被当成已下载
        File tmp = new File(dir, fileName + suffix + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 counts as a failure, before anything is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.log("下载失败 " + conn.getResponseCode() + " " + url);
                return false;
            }
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
                byte[] buff = new byte[8192];
                int len;
                while ((len = is.read(buff)) != -1) {
                    os.write(buff, 0, len);
                }
            }
            // The rename result is returned as is, so a failed rename counts as a failed download.
            return tmp.renameTo(file);
        } catch (Exception e) {
            LogUtil.log("下载失败 " + url + " " + e);
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
