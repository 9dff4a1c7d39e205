// Stand-in for FFmpegCommand (com.coder.ffmpeg) jni.FFmpegCommand: the library runs ffmpeg through
// JNI; this stand-in runs the system's ffmpeg program (Debian's `ffmpeg`) as a process on a worker
// thread and reports on the main thread.
package com.coder.ffmpeg.jni;

import android.os.Handler;
import android.os.Looper;

import com.coder.ffmpeg.call.CommonCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the command as the system's ffmpeg on a new thread, with its first argument replaced by
 * "ffmpeg" and -nostdin added, and collects the merged output. On the main thread, a process that
 * exit() destroyed and removed from the shared set gets onCancel, exit 0 gets onComplete, and
 * anything else gets onError with the output. onProgress is never called.
 */
public class FFmpegCommand {

    private static final Set<Process> RUNNING = new HashSet<>();

    public static void runAsync(final String[] cmd, final CommonCallBack callBack) {
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> args = new ArrayList<>(Arrays.asList(cmd));
                args.set(0, "ffmpeg");
                args.add(1, "-nostdin");
                Process process = null;
                int code = -1;
                String output;
                try {
                    process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    synchronized (RUNNING) {
                        RUNNING.add(process);
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = process.getInputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    code = process.waitFor();
                    output = out.toString("UTF-8");
                } catch (Exception e) {
                    output = e.toString();
                }
                boolean cancelled;
                synchronized (RUNNING) {
                    // exit() empties the set, so a process no longer in it was cancelled.
                    cancelled = process != null && !RUNNING.remove(process);
                }
                final int exitCode = code;
                final boolean wasCancelled = cancelled;
                final String message = output;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (wasCancelled) {
                            callBack.onCancel();
                        } else if (exitCode == 0) {
                            callBack.onComplete();
                        } else {
                            callBack.onError(new RuntimeException(args + " exited with " + exitCode + ":\n" + message));
                        }
                    }
                });
            }
        }).start();
    }

    /** Stops every command still running; their callbacks get onCancel. */
    public static void exit() {
        synchronized (RUNNING) {
            for (Process process : RUNNING) {
                process.destroy();
            }
            RUNNING.clear();
        }
    }
}
