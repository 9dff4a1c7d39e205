// Stand-in for FFmpegCommand (com.coder.ffmpeg) call.CommonCallBack: what a command run reports.
// onStart comes on the calling thread; onComplete, onError and onCancel on the main thread.
package com.coder.ffmpeg.call;

public abstract class CommonCallBack {

    public void onStart() {
    }

    public void onProgress(int progress) {
    }

    public void onCancel() {
    }

    public void onError(Throwable e) {
    }

    public abstract void onComplete();
}
