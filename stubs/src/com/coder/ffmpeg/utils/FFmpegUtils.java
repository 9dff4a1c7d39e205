// Stand-in for FFmpegCommand (com.coder.ffmpeg) utils.FFmpegUtils: builds ffmpeg command lines for
// FFmpegCommand.runAsync (argv[0] is the program name).
package com.coder.ffmpeg.utils;

public class FFmpegUtils {

    /** Copies the audio stream of a video into dst (its container from dst's extension). */
    public static String[] extractAudio(String src, String dst) {
        return new String[]{"ffmpeg", "-y", "-i", src, "-acodec", "copy", "-vn", dst};
    }

    /** Converts an audio file to the format of dst's extension. */
    public static String[] transformAudio(String src, String dst) {
        return new String[]{"ffmpeg", "-y", "-i", src, dst};
    }

    /** Writes the first frame of a video as an image. */
    public static String[] screenShot(String src, String dst) {
        return new String[]{"ffmpeg", "-y", "-i", src, "-frames:v", "1", "-update", "1", dst};
    }
}
