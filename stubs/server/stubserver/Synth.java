package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server stand-in's speech synthesis, shared by every endpoint that makes speech (配音,
 * 多角色, samples): Debian's espeak-ng speaks the text, ffmpeg (libmp3lame) makes the mp3.
 *
 * <pre>
 * Path speak(text, voiceId, emotion, speechRate, pitchRate, volume, mp3)
 *     Speaks text into the file mp3 (made with its folders; returned). voiceId is a voice of
 *     StubServer.VOICES (stubs/server/voices.json): its espeak variant and base pitch; emotion one
 *     of its emotion names (qingxu_name), whose speed and pitch steps are added; unknown ones
 *     speak plainly. speechRate, pitchRate, volume are the app's form values as sent
 *     (speech_rate, pitch_rate: "0" normal, each step of 1 = 1 % faster / higher pitch, negative
 *     slower / lower; volume "0".."100", "100" normal; empty = normal).
 *     Marks in the text: #!NNNms# a pause of NNN ms (DialogGeSu); X#=pinyinN# the character X read
 *     as pinyinN, e.g. 行#=hang2# (DuoYinActivity).
 * Path music(id, seconds, mp3)       a background tune of that length, different per id.
 * Path mix(voice, bgm, bgVolume, mp3) the voice over bgm (looped, cut to the voice's length);
 *     bgVolume the app's bgm_yinliang "0".."100", "10" = as loud as made, "5" (its default) half.
 * double duration(file)              seconds, by ffprobe.
 * String run(cmd...)                 runs a tool (ffmpeg, tesseract ...), answers its standard output.
 * </pre>
 * All throw IOException when a tool fails (its error output in the message).
 */
final class Synth {

    /** Mandarin that reads Han characters and pinyin syllables with tone digits alike. */
    static final String LANG = "cmn-latn-pinyin";

    private Synth() {
    }

    static Path speak(String text, String voiceId, String emotion, String speechRate, String pitchRate,
                      String volume, Path mp3) throws IOException, InterruptedException {
        String variant = "";
        int pitch = 50;
        int speed = 175;
        StubServer.Voice v = StubServer.voice(voiceId);
        if (v != null) {
            variant = v.espeak;
            pitch = v.pitch;
            String[] e = StubServer.emotion(v, emotion);
            if (e != null && e.length >= 4) {
                speed += speed * number(e[2]) / 100;
                pitch += number(e[3]) / 2;
            }
        }
        speed = clamp(speed + speed * number(speechRate) / 100, 80, 450);
        pitch = clamp(pitch + number(pitchRate) / 2, 0, 99);
        int amplitude = volume == null || volume.isEmpty() ? 100 : clamp(number(volume), 0, 200);

        Files.createDirectories(mp3.toAbsolutePath().getParent());
        Path ssml = Files.createTempFile("synth", ".xml");
        Path wav = Files.createTempFile("synth", ".wav");
        try {
            Files.write(ssml, ("<speak>" + ssml(text) + "</speak>").getBytes(StandardCharsets.UTF_8));
            run("espeak-ng", "-m", "-v", variant.isEmpty() ? LANG : LANG + "+" + variant, "-s", String.valueOf(speed),
                    "-p", String.valueOf(pitch), "-a", String.valueOf(amplitude), "-w", wav.toString(), "-f", ssml.toString());
            run("ffmpeg", "-y", "-v", "error", "-i", wav.toString(), "-codec:a", "libmp3lame", "-q:a", "4", mp3.toString());
        } finally {
            Files.deleteIfExists(ssml);
            Files.deleteIfExists(wav);
        }
        return mp3;
    }

    /** The text as espeak SSML: XML escaped, pause marks as breaks, polyphone marks as their pinyin. */
    static String ssml(String text) {
        String s = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        // pinyin4j writes ü as "u:", espeak reads it as "v"
        Matcher m = Pattern.compile("(?s).#=([A-Za-z:]+[0-5]?)#").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(b, " " + m.group(1).replace("u:", "v") + " ");
        }
        s = m.appendTail(b).toString();
        return s.replaceAll("#!(\\d+)ms#", "<break time=\"$1ms\"/>");
    }

    static Path music(String id, double seconds, Path mp3) throws IOException, InterruptedException {
        int h = Math.abs(id.hashCode());
        // two notes of a pentatonic scale, swelling every two seconds
        int[] steps = {0, 2, 4, 7, 9, 12};
        double a = 220 * Math.pow(2, steps[h % steps.length] / 12.0);
        double b = a * Math.pow(2, steps[(h / 7) % steps.length] / 12.0 + 1);
        String expr = String.format(Locale.ROOT,
                "(0.25*sin(2*PI*%.2f*t)+0.15*sin(2*PI*%.2f*t))*(0.6+0.4*sin(PI*t))", a, b);
        Files.createDirectories(mp3.toAbsolutePath().getParent());
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "aevalsrc=" + expr + ":s=22050:d="
                + String.format(Locale.ROOT, "%.2f", seconds), "-codec:a", "libmp3lame", "-q:a", "6", mp3.toString());
        return mp3;
    }

    static Path mix(Path voice, Path bgm, String bgVolume, Path mp3) throws IOException, InterruptedException {
        String level = String.format(Locale.ROOT, "%.2f", clamp(number(bgVolume), 0, 100) / 10.0);
        Files.createDirectories(mp3.toAbsolutePath().getParent());
        run("ffmpeg", "-y", "-v", "error", "-i", voice.toString(), "-stream_loop", "-1", "-i", bgm.toString(),
                "-filter_complex", "[1:a]volume=" + level + "[b];[0:a][b]amix=inputs=2:duration=first:normalize=0",
                "-codec:a", "libmp3lame", "-q:a", "4", mp3.toString());
        return mp3;
    }

    static double duration(Path file) throws IOException, InterruptedException {
        String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.toString());
        return Double.parseDouble(out.trim());
    }

    /** Runs a tool, returns its standard output; an IOException with its error output when it fails. */
    static String run(String... cmd) throws IOException, InterruptedException {
        Path err = Files.createTempFile("run", ".err");
        try {
            ProcessBuilder b = new ProcessBuilder(cmd).redirectError(err.toFile());
            // one thread each: tesseract's OpenMP threads are many times slower on a busy machine
            b.environment().put("OMP_THREAD_LIMIT", "1");
            Process p = b.start();
            p.getOutputStream().close();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException(cmd[0] + " failed: " + new String(Files.readAllBytes(err), StandardCharsets.UTF_8));
            }
            return out;
        } finally {
            Files.deleteIfExists(err);
        }
    }

    /** A form value as a whole number ("" or junk = 0, "12.5" = 12). */
    private static int number(String s) {
        return (int) StubServer.number(s, 0);
    }

    private static int clamp(int x, int lo, int hi) {
        return Math.max(lo, Math.min(hi, x));
    }
}
