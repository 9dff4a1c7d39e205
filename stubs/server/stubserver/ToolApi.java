package stubserver;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server stand-in's endpoints for the 工具 tab. The work is done with this machine's programs:
 * ffmpeg (frames, audio, volume, silence), pocketsphinx with its en-us model (speech to text) and
 * tesseract with chi_sim and eng (picture to text). Files it makes live under getFilesDir()/tool/.
 */
final class ToolApi {

    /** The banned-word list get_weijinci marks (advertising-law absolutes and the like). */
    static final String[] WEIJINCI = {"国家级", "世界级", "最高级", "最佳", "最好", "最低价", "第一", "唯一", "首个",
            "首选", "顶级", "极品", "极致", "绝对", "万能", "永久", "100%", "独家", "全网最", "史无前例"};

    private static final Pattern URL = Pattern.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");

    private ToolApi() {
    }

    static void register(StubServer s) {
        s.endpoints.put("api_tool/judge_function_usage", r -> s.members.contains(r.get("id_user"))
                ? StubServer.ok("", "可以使用") : StubServer.fail("1006", "免费次数已用完，开通会员后可无限使用"));
        s.endpoints.put("api_tool/jiexi_video_img", r -> parse(s, r));
        s.endpoints.put("api_tool/video_to_wenan", r -> wenan(r));
        s.endpoints.put("api_tool/img_to_words", r -> imageWords(r));
        s.endpoints.put("api_tool/get_weijinci", r -> StubServer.ok(markWords(r.get("text")), "成功"));
        s.endpoints.put("api_tool/change_yinliang", r -> audio(s, r, "volume=" + StubServer.number(r.get("yinliang"), 2)));
        s.endpoints.put("api_tool/get_peiyin_jingyin", r -> audio(s, r,
                "silenceremove=start_periods=1:start_threshold=-45dB:stop_periods=-1:stop_threshold=-45dB:stop_duration="
                        + StubServer.number(r.get("haomiao"), 1200) / 1000));
    }

    // ---------------------------------------------------------------- 视频解析 and 文案提取

    /**
     * Finds the first link in the pasted text and fetches it: a video is kept under tool/ and
     * answered with its first frame (ffmpeg) as preview; a picture is answered as one picture; a
     * page is answered with the videos and pictures it holds (video and img tags).
     */
    private static Map<String, Object> parse(StubServer s, StubServer.Req r) throws Exception {
        Matcher m = URL.matcher(r.get("url"));
        if (!m.find()) {
            return StubServer.fail("1002", "请输入正确的视频链接");
        }
        List<Object> medias = new ArrayList<>();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(m.group()).openConnection();
            String type = String.valueOf(c.getContentType()).toLowerCase(Locale.ROOT);
            if (type.startsWith("text/html")) {
                Document page = Jsoup.parse(new String(read(c), StandardCharsets.UTF_8), m.group());
                for (Element e : page.select("video[src], video > source[src]")) {
                    medias.add(video(s, r, e.absUrl("src")));
                }
                for (Element e : page.select("img[src]")) {
                    medias.add(StubServer.obj("media_type", "image", "resource_url", e.absUrl("src"), "preview_url", e.absUrl("src")));
                }
            } else if (type.startsWith("image/")) {
                medias.add(StubServer.obj("media_type", "image", "resource_url", m.group(), "preview_url", m.group()));
            } else {
                c.disconnect();
                medias.add(video(s, r, m.group()));
            }
        } catch (IOException e) {
            s.log("jiexi " + e);
            return StubServer.fail("1002", "解析失败，请检查链接是否正确");
        }
        if (medias.isEmpty()) {
            return StubServer.fail("1002", "暂不支持该平台链接");
        }
        return StubServer.ok(StubServer.obj("medias", medias), "解析成功");
    }

    /** Downloads a video into tool/ and makes its cover frame; an IOException when it is no video. */
    private static Map<String, Object> video(StubServer s, StubServer.Req r, String link) throws Exception {
        String name = "tool/video_" + UUID.randomUUID().toString().replace("-", "");
        Path mp4 = s.getFilesDir().resolve(name + ".mp4");
        Files.createDirectories(mp4.getParent());
        try (InputStream in = new URL(link).openStream()) {
            Files.copy(in, mp4, StandardCopyOption.REPLACE_EXISTING);
        }
        Synth.run("ffmpeg", "-y", "-v", "error", "-i", mp4.toString(), "-frames:v", "1", s.getFilesDir().resolve(name + ".jpg").toString());
        return StubServer.obj("media_type", "video", "resource_url", r.link(name + ".mp4"), "preview_url", r.link(name + ".jpg"));
    }

    /**
     * The words spoken in a video: its audio as 16 kHz mono (ffmpeg), read by pocketsphinx's
     * en-us model. Without pocketsphinx on this machine it says so.
     */
    private static Map<String, Object> wenan(StubServer.Req r) throws Exception {
        Path video = Files.createTempFile("wenan", ".mp4");
        Path wav = Files.createTempFile("wenan", ".wav");
        try {
            try (InputStream in = new URL(r.get("file_url")).openStream()) {
                Files.copy(in, video, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                return StubServer.fail("1002", "视频下载失败，请重试");
            }
            try {
                Synth.run("ffmpeg", "-y", "-v", "error", "-i", video.toString(), "-vn", "-ac", "1", "-ar", "16000", wav.toString());
            } catch (IOException e) {
                return StubServer.fail("1002", "该视频没有声音，无法提取文案");
            }
            String text;
            try {
                text = Synth.run("pocketsphinx_continuous", "-infile", wav.toString(), "-logfn", "/dev/null");
            } catch (IOException e) {
                return StubServer.fail("1002", "本机没有语音识别程序（pocketsphinx），无法提取文案");
            }
            text = text.trim().replaceAll("\\s*\\n\\s*", "\n");
            if (text.isEmpty()) {
                return StubServer.fail("1002", "未识别到文案");
            }
            return StubServer.ok(text, "提取成功");
        } finally {
            Files.deleteIfExists(video);
            Files.deleteIfExists(wav);
        }
    }

    // ---------------------------------------------------------------- 图片转文字

    /** The text in the uploaded picture (multipart part "photo"), read by tesseract (chi_sim+eng). */
    private static Map<String, Object> imageWords(StubServer.Req r) throws Exception {
        byte[] photo = r.part("photo");
        if (photo == null || photo.length == 0) {
            return StubServer.fail("1002", "请选择要识别的图片");
        }
        Path img = Files.createTempFile("ocr", ".img");
        try {
            Files.write(img, photo);
            String text = Synth.run("tesseract", img.toString(), "stdout", "-l", "chi_sim+eng");
            // tesseract puts spaces between Han characters; a line keeps them only between Latin words
            text = text.replaceAll("(?<=[^\\x00-\\x7f]) +| +(?=[^\\x00-\\x7f])", "").replaceAll("\\n{2,}", "\n").trim();
            if (text.isEmpty()) {
                return StubServer.fail("1002", "未识别到文字");
            }
            return StubServer.ok(text, "识别成功");
        } catch (IOException e) {
            return StubServer.fail("1002", "图片识别失败");
        } finally {
            Files.deleteIfExists(img);
        }
    }

    // ---------------------------------------------------------------- 违禁词

    /** The text as HTML with each word of the list in red, the way the app shows it (Html.fromHtml). */
    static String markWords(String text) {
        String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        StringBuilder words = new StringBuilder();
        for (String w : WEIJINCI) {
            words.append(words.length() == 0 ? "" : "|").append(Pattern.quote(w));
        }
        html = html.replaceAll("(" + words + ")", "<font color='#FF0000'>$1</font>");
        return html.replace("\n", "<br>");
    }

    // ---------------------------------------------------------------- 音量放大 and 去除静音

    /**
     * Runs an ffmpeg audio filter over a dubbing record: the user's record id_peiyin_log, or the
     * link py_path when no id is sent (both without ".mp3", as the app keeps them). Answers the new
     * file's link, also without ".mp3".
     */
    private static Map<String, Object> audio(StubServer s, StubServer.Req r, String filter) throws Exception {
        String path = r.get("py_path");
        if (!r.get("id_peiyin_log").isEmpty()) {
            path = "";
            for (Map<String, Object> rec : s.records.getOrDefault(r.get("id_user"), List.of())) {
                if (r.get("id_peiyin_log").equals(String.valueOf(rec.get("uuid")))) {
                    path = String.valueOf(rec.get("py_path"));
                }
            }
        }
        Path src = s.ownFile(path + ".mp3");
        if (src == null) {
            return StubServer.fail("1002", "文件已失效，请重新合成");
        }
        String name = "tool/audio_" + UUID.randomUUID().toString().replace("-", "");
        Path mp3 = s.getFilesDir().resolve(name + ".mp3");
        Files.createDirectories(mp3.getParent());
        Synth.run("ffmpeg", "-y", "-v", "error", "-i", src.toString(), "-af", filter, "-codec:a", "libmp3lame", "-q:a", "4", mp3.toString());
        return StubServer.ok(r.link(name), "处理成功");
    }

    private static byte[] read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
