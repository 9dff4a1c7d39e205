/*
 * Renders a voice effect onto an audio file by running an external ffmpeg process, then either
 * plays the result or saves it. playSound and saveSound both go through render, which picks the
 * filter chain by type index. playSound keeps one MediaPlayer and its temporary file in static
 * fields guarded by the class lock. pauseSound, the end of playback or the next playSound releases
 * both.
 */
package com.draravex.peiyinwang.activity;

import android.media.MediaPlayer;
import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 变声：八种音效（0普通 1萝莉 2大叔 3惊悚 4搞怪 5空灵 6合唱团 7颤抖）。
 * 音效由系统的ffmpeg命令行按下面的音频滤镜渲染；试听时渲染到临时文件再用MediaPlayer播放。
 * 渲染是阻塞的，调用方在子线程里调用（CeShiActivity每次都新开线程）。
 */
public class FmodSound {
    /**
     * 各音效的ffmpeg音频滤镜，下标即type。先统一重采样到44100，变调按44100计算
     */
    private static final String[] EFFECT_FILTERS = {
            "anull",
            "asetrate=44100*1.5,aresample=44100,atempo=1/1.5",
            "asetrate=44100*0.75,aresample=44100,atempo=1/0.75",
            "vibrato=f=6:d=0.5,asetrate=44100*0.8,aresample=44100",
            "atempo=1.6",
            "aecho=0.8:0.88:60:0.4",
            "chorus=0.5:0.9:50|60|40:0.4|0.32|0.3:0.25|0.4|0.3:2|2.3|1.3",
            "tremolo=f=8:d=0.6"
    };

    /**
     * Only one player exists at a time; every access to it holds the FmodSound class lock, the
     * same lock the synchronized static methods use.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * 正在试听的临时文件，停止或播完后删除
     */
    private static File playFile;

    public interface ISaveSoundListener {
        void onFinish(String sourcePath, String savePath, int type);

        void onError(String error);
    }

    public static synchronized boolean isPlay() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 停止当前试听
     */
    public static synchronized void pauseSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playFile != null) {
            playFile.delete();
            playFile = null;
        }
    }

    /**
     * 把path按音效type渲染到临时文件后播放
     */
    public static void playSound(String path, int type) {
        File tempFile;
        try {
            // createTempFile already creates an empty file, which is why render passes -y so that
            // ffmpeg overwrites it.
            tempFile = File.createTempFile("fmod_", ".wav");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        String error = render(path, tempFile.getAbsolutePath(), type);
        // A failed render deletes the temp file and returns without playing anything or reporting
        // the error.
        if (error != null) {
            tempFile.delete();
            return;
        }
        synchronized (FmodSound.class) {
            // Rendering runs outside the lock, so it does not block isPlay or pauseSound; only the
            // swap to the new player is locked, and that swap stops whatever was playing first.
            pauseSound();
            playFile = tempFile;
            try {
                final MediaPlayer player = new MediaPlayer();
                mediaPlayer = player;
                player.setDataSource(tempFile.getAbsolutePath());
                player.prepare();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        synchronized (FmodSound.class) {
                            // Only the current player may clear the shared state, so a player that
                            // was already replaced cannot stop the one after it.
                            if (mediaPlayer == player) {
                                pauseSound();
                            }
                        }
                    }
                });
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                pauseSound();
            }
        }
    }

    /**
     * 把path按音效type渲染后存到saveDir目录，结果通过listener回调（在调用线程上）
     */
    public static void saveSound(String path, String saveDir, int type, ISaveSoundListener listener) {
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each save gets a new name built from the type and the current millisecond.
        File saveFile = new File(dir, "变声_" + type + "_" + System.currentTimeMillis() + ".wav");
        String error = render(path, saveFile.getAbsolutePath(), type);
        if (error == null) {
            listener.onFinish(path, saveFile.getAbsolutePath(), type);
        } else {
            listener.onError(error);
        }
    }

    /**
     * 运行ffmpeg渲染音效，成功返回null，失败返回错误信息
     */
    private static String render(String srcPath, String dstPath, int type) {
        // type must be 0 to 7, or the array index throws. Input is first resampled to 44100 so the
        // rate factors hold: for type 1, asetrate marks it as 66150 Hz, which raises the pitch by
        // 1.5, aresample brings it back to 44100 and atempo=1/1.5 restores the duration.
        ProcessBuilder builder = new ProcessBuilder("ffmpeg", "-y", "-hide_banner", "-loglevel", "error",
                "-i", srcPath, "-af", "aresample=44100," + EFFECT_FILTERS[type], dstPath);
        // Merging stderr into stdout lets one loop drain all output, so ffmpeg cannot block on a
        // full pipe before waitFor.
        builder.redirectErrorStream(true);
        Process process = null;
        try {
            process = builder.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            int code = process.waitFor();
            if (code == 0) {
                return null;
            }
            // With -loglevel error, the collected text holds only ffmpeg's error lines, placed
            // after the exit code.
            return "ffmpeg exit " + code + ": " + out.toString("UTF-8").trim();
        } catch (IOException e) {
            return String.valueOf(e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling thread can still see it.
            Thread.currentThread().interrupt();
            return String.valueOf(e.getMessage());
        } finally {
            if (process != null) {
                IOUtils.closeQuietly(process.getOutputStream());
                IOUtils.closeQuietly(process.getInputStream());
                IOUtils.closeQuietly(process.getErrorStream());
                process.destroy();
            }
        }
    }
}
