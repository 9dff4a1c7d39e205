/*
 * Callbacks a download reports through: start, integer percent, finish with the file path, and
 * failure with a message.
 */
package com.draravex.peiyinwang.download;

public interface DownloadListener {
    void onStart();

    void onProgress(int progress);

    void onFinish(String string);

    void onFailure(String string);
}
