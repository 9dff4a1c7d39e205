/*
 * Downloads a file from a URL into the device's public Downloads folder as name plus ".apk",
 * reporting through a DownloadListener. downloadFile resolves the target path, asks ApiService for
 * the response body and queues the request. On a response, a new thread streams the body to disk
 * in writeFile2Disk, which reports start, percent progress, finish or failure. mFilePath and mFile
 * are set per call and read by that thread, so one instance should run one download at a time.
 * deleteFile is a separate static helper.
 */
package com.draravex.peiyinwang.download;

import android.os.Environment;
import android.text.TextUtils;

import com.draravex.peiyinwang.utils.network.ApiService;
import com.draravex.peiyinwang.utils.network.RetrofitManagers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadAppUtil {

    protected ApiService mApi;
    private Call<ResponseBody> mCall;
    private File               mFile;
    private String mFilePath;
    private String name = "";
    private Thread mThread;
    private static final String PATH_CHALLENGE_FILE =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                    Environment.DIRECTORY_DOWNLOADS + "/";

    public DownloadAppUtil(String name) {
        // mApi is always null in the constructor, so each instance builds its service from the
        // shared DownLoadHelper, which also replaces that helper's Retrofit.
        if (null == mApi) {
            mApi =
                    DownLoadHelper.getInstance().buildRetrofit(RetrofitManagers.toServerUrl("http://192.168.10.66:88/"))
                            .createService(ApiService.class);
        }
        this.name = name;
    }

    /**
     * 下载文件
     *
     * @param url              文件url
     * @param downloadListener 下载监听
     */
    public void downloadFile(String url, final DownloadListener downloadListener) {
        String path = PATH_CHALLENGE_FILE;
        // mFilePath is only set when the folder exists or can be made. Otherwise it keeps its
        // earlier value, or null on a first call, and the next check returns without telling the
        // listener.
        if(FileUtils.createOrExistsDir(path)) {
            mFilePath = path + name+".apk";
        }
        if (TextUtils.isEmpty(mFilePath)) return;
        mFile = new File(mFilePath);

        if (null == mApi) return;

        mCall = mApi.downloadFile(url);

        mCall.enqueue(new Callback<ResponseBody>() {
            @Override public void onResponse(Call<ResponseBody> call,
                                             final Response<ResponseBody> response) {
                // Writing runs on a new thread so the disk loop does not block Retrofit's callback
                // thread, the main thread on Android. As a result, every listener call from
                // writeFile2Disk arrives on this worker thread.
                mThread = new Thread() {
                    @Override public void run() {
                        super.run();
                        writeFile2Disk(response, mFile, downloadListener);
                    }
                };
                mThread.start();
            }

            @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only transport failures reach here; a response with an HTTP error status still
                // goes to onResponse.
                downloadListener.onFailure("网络错误！");
            }
        });
    }

    /**
     * 将下载的文件写到本地
     *
     * @param response         服务器返回
     * @param file             目标文件
     * @param downloadListener 下载监听
     */
    private void writeFile2Disk(Response<ResponseBody> response, File file,
                                DownloadListener downloadListener) {
        downloadListener.onStart();
        // A null body ends the download with onFailure after onStart has already fired.
        if (null == response.body()) {
            downloadListener.onFailure("资源错误！");
            return;
        }
        long currentLength = 0;
        OutputStream os = null;
        InputStream is = response.body().byteStream();
        long totalLength = response.body().contentLength();
        try {
            os = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                currentLength += len;
                // Progress is an integer percent computed in long math before the int cast. For
                // example, with totalLength 2048 and 1024-byte reads it reports 50, then 100, and
                // the 100 step also fires onFinish with the saved path.
                if (totalLength > 0) {
                    downloadListener.onProgress((int) (currentLength * 100 / totalLength));
                    if ((int) (currentLength * 100 / totalLength) == 100) {
                        downloadListener.onFinish(mFilePath);
                    }
                }
            }
            // When the server gives no length (contentLength -1), no progress is reported and
            // onFinish fires once after the loop if at least one byte arrived. An empty body of
            // unknown length gets neither onFinish nor onFailure.
            if (totalLength <= 0 && currentLength > 0) {
                downloadListener.onFinish(mFilePath);
            }
        } catch (FileNotFoundException e) {
            downloadListener.onFailure("未找到文件！");
            e.printStackTrace();
        } catch (IOException e) {
            downloadListener.onFailure("网络异常，请检查！");
            e.printStackTrace();
        } finally {
            // Both streams are closed whether the copy succeeds or fails, and errors while closing
            // are only printed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }




    /**
     * Returns true only when sPath names an existing regular file that delete() removed; a missing
     * path or a directory gives false. Each outcome is printed to standard output.
     */
    public static boolean deleteFile(String sPath) {
        boolean flag=false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                flag= true;
                System.out.println("删除单个文件" + sPath + "成功！");
            } else {
                flag= false;
                System.out.println("删除单个文件" + sPath + "失败！");
            }
        } else {
            System.out.println("删除单个文件失败：" + sPath + "不存在！");
        }
        return flag;
    }




}
