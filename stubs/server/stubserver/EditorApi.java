package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The server stand-in's endpoints for the dubbing editor (配音 tab): the synthesis and the app
 * update's package. (Emotions, favourites, the first voice and membership are in StubServer; the
 * emotion samples and background tracks are made by HomeApi.make.)
 *
 * yuyin_hecheng speaks the text with Synth (voice, emotion, speed, pitch, volume from the form,
 * pause and polyphone marks in the text), lays the background track id_bgm under it, writes
 * peiyin/ID.mp3, records it for the records screens and answers its link without ".mp3". Its rules:
 * a signed-in user; a member-only voice needs a member (1006); a user makes DAILY_FREE syntheses a
 * day, a member DAILY_MEMBER (then 1002 "已达上限"); a text over LONG_TEXT characters is made in
 * the background, its record "合成中" until done (1003), while one is being made another long text
 * waits (1004).
 */
final class EditorApi {

    static final int DAILY_FREE = 5;
    static final int DAILY_MEMBER = 100;
    static final int LONG_TEXT = 300;

    private final StubServer s;
    /** Syntheses per user and day ("USER DATE"). */
    private final Map<String, Integer> today = new ConcurrentHashMap<>();

    private EditorApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        EditorApi api = new EditorApi(s);
        s.endpoints.put("api_peiyin/yuyin_hecheng", api::synthesize);
        StubServer.Endpoint versions = s.endpoints.get("api_user/check_versions");
        s.endpoints.put("api_user/check_versions", r -> api.withPackage(versions.answer(r)));
    }

    private Map<String, Object> synthesize(StubServer.Req r) throws Exception {
        String userId = r.get("id_user");
        StubServer.Voice v = StubServer.voice(r.get("id_peiyin_yuan"));
        String text = r.get("text");
        String words = text.replaceAll("#[!=][^#]*#", "").replaceAll("\\s", "");
        if (s.notSignedIn(r) != null) {
            return s.notSignedIn(r);
        }
        if (v == null) {
            return StubServer.fail("1002", "没有这个配音员");
        }
        if (words.isEmpty()) {
            return StubServer.fail("1002", "请输入合成文案");
        }
        if (s.memberOnly(r, v) != null) {
            return s.memberOnly(r, v);
        }
        boolean member = s.members.contains(userId);
        List<Map<String, Object>> records = s.records.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
        boolean isLong = words.length() > LONG_TEXT;
        if (isLong && records.stream().anyMatch(rec -> "1".equals(String.valueOf(rec.get("py_state"))))) {
            return StubServer.fail("1004", "有长文本正在合成中，请稍后再试");
        }
        String day = userId + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        synchronized (today) {
            int done = today.getOrDefault(day, 0);
            if (done >= (member ? DAILY_MEMBER : DAILY_FREE)) {
                return StubServer.fail("1002", "已达上限");
            }
            today.put(day, done + 1);
        }

        String id = UUID.randomUUID().toString().replace("-", "");
        String link = r.link("peiyin/" + id);
        Map<String, Object> record = StubServer.obj("uuid", id, "id_user", userId, "id_peiyin_yuan", v.uuid,
                "name_dubber", v.name, "img_dubber", r.link("img/dubber_" + v.uuid + ".png"), "desc_dubber", v.desc,
                "words_up", v.wordsUp, "is_shoucang", s.favouritesOf(userId).contains(v.uuid) ? 1 : 0,
                "qingxu_name", r.get("qingxu_name"), "py_text", text, "py_path", link, "voice", link + ".mp3",
                "volume", r.get("volume"), "pitch_rate", r.get("pitch_rate"), "speech_rate", r.get("speech_rate"),
                "qudao", r.get("qudao"), "py_state", isLong ? 1 : 2,
                "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (!isLong) {
            make(r, id);
            records.add(record);
            return StubServer.ok(link, "合成成功");
        }
        records.add(record);
        new Thread(() -> {
            try {
                make(r, id);
                Map<String, Object> done = new java.util.LinkedHashMap<>(record);
                done.put("py_state", 2);
                records.replaceAll(rec -> rec == record ? done : rec);
            } catch (Exception e) {
                records.remove(record);
                s.log("long synthesis failed: " + e);
            }
        }).start();
        return StubServer.fail("1003", "长文本正在合成，完成后可在配音记录中查看");
    }

    /** Speaks the request's text into peiyin/ID.mp3, with its background track when id_bgm is set. */
    private void make(StubServer.Req r, String id) throws IOException, InterruptedException {
        Path dir = s.getFilesDir().resolve("peiyin");
        Path mp3 = dir.resolve(id + ".mp3");
        String bgm = r.get("id_bgm");
        Path voice = Synth.speak(r.get("text"), r.get("id_peiyin_yuan"), r.get("qingxu_name"), r.get("speech_rate"),
                r.get("pitch_rate"), r.get("volume"), bgm.isEmpty() ? mp3 : dir.resolve(id + "_voice.mp3"));
        if (!bgm.isEmpty()) {
            Path track = s.localFile("bgm/" + bgm + ".mp3");
            if (track != null) {
                Synth.mix(voice, track, r.get("bgm_yinliang"), mp3);
            } else {
                Files.move(voice, mp3);
            }
            Files.deleteIfExists(voice);
        }
        s.log("synthesized " + mp3.getFileName());
    }

    /** An update offer's download_url is served: writes the package (app/peiyin-VERSION.apk) it names. */
    private Map<String, Object> withPackage(Map<String, Object> answer) throws IOException {
        if (!"1001".equals(answer.get("status"))) {
            return answer;
        }
        String url = (String) ((Map<?, ?>) answer.get("data")).get("download_url");
        Path apk = s.getFilesDir().resolve(url.substring(url.indexOf("/files/") + "/files/".length()));
        synchronized (this) {
            if (!Files.isRegularFile(apk)) {
                Files.createDirectories(apk.getParent());
                try (OutputStream out = Files.newOutputStream(apk); ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("version.txt"));
                    zip.write((apk.getFileName() + "\n" + ((Map<?, ?>) answer.get("data")).get("msg"))
                            .getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
        }
        return answer;
    }
}
