package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server stand-in's endpoints for the 首页 tab and the voice library: voice categories and
 * voices, sample scripts, background music tags and tracks (data: stubs/server/home.json), and the
 * media files they link to, made on first request: voice samples and script readings (Synth),
 * sample videos (a coloured clip with the video's voice) and music (Synth.music).
 */
final class HomeApi {

    /** stubs/server/home.json */
    static class Data {
        List<VoiceType> voiceTypes;
        List<ScriptType> scripts;
        List<BgmType> bgmTypes;
        List<Bgm> bgm;
    }

    /** A voice category; no voices = the user's favourites. */
    static class VoiceType {
        String uuid, type_name;
        List<String> voices;
    }

    static class ScriptType {
        String type_name;
        List<Script> list;
    }

    static class Script {
        String voice, text;
    }

    /** A music tag with its categories, as get_bgm_type_lable answers it. */
    static class BgmType {
        String id_bgm_type, type_name;
        List<Map<String, String>> category;
    }

    /** The tracks of one music category. */
    static class Bgm {
        String lable;
        List<String> titles;
    }

    static final Data DATA = read();
    private static final String[] COLOURS = {"0x7B61FF", "0xFF8A65", "0x4DB6AC", "0xFFD54F"};

    private HomeApi() {
    }

    private static Data read() {
        try {
            return new Gson().fromJson(Files.readString(Paths.get("stubs/server/home.json")), Data.class);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static void register(StubServer s) {
        s.endpoints.put("api_dubber/get_peiyinyuan_type", r -> {
            List<Object> list = new ArrayList<>();
            for (VoiceType t : DATA.voiceTypes) {
                list.add(StubServer.obj("uuid", t.uuid, "type_name", t.type_name));
            }
            return StubServer.ok(list, "成功");
        });
        s.endpoints.put("api_dubber/get_peiyin_dubber_two", r -> {
            List<Object> list = new ArrayList<>();
            for (VoiceType t : DATA.voiceTypes) {
                if (t.uuid.equals(r.get("id_peiyinyuan_type"))) {
                    Set<String> saved = s.favouritesOf(r.get("id_user"));
                    for (StubServer.Voice v : StubServer.VOICES) {
                        if (t.voices == null ? saved.contains(v.uuid) : t.voices.contains(v.uuid)) {
                            list.add(s.voiceJson(r, v));
                        }
                    }
                }
            }
            return StubServer.ok(list, "成功");
        });
        s.endpoints.put("api_peiyin/get_peiyin_model", r -> {
            List<Object> types = new ArrayList<>();
            for (int i = 0; i < DATA.scripts.size(); i++) {
                List<Object> list = new ArrayList<>();
                List<Script> scripts = DATA.scripts.get(i).list;
                for (int j = 0; j < scripts.size(); j++) {
                    StubServer.Voice v = StubServer.voice(scripts.get(j).voice);
                    list.add(StubServer.obj("id_peiyin_yuan", v.uuid, "name_dubber", v.name,
                            "img_dubber", r.link("img/dubber_" + v.uuid + ".png"), "desc_dubber", v.desc,
                            "dubber_listen", scripts.get(j).text, "url_listen", r.link("wenan/" + i + "_" + j + ".mp3"),
                            "speech_rate", "0", "pitch_rate", "0", "volume", "50", "words_up", v.wordsUp,
                            "is_shoucang", s.favouritesOf(r.get("id_user")).contains(v.uuid) ? 1 : 0));
                }
                types.add(StubServer.obj("uuid", String.valueOf(i + 1), "type_name", DATA.scripts.get(i).type_name,
                        "peiyin_list", list));
            }
            return StubServer.ok(types, "成功");
        });
        s.endpoints.put("api_peiyin/get_bgm_type_lable", r -> StubServer.ok(DATA.bgmTypes, "成功"));
        s.endpoints.put("api_peiyin/get_peiyin_bgm_list", HomeApi::bgmList);
        s.endpoints.put("api_tool/add_click_log", r -> StubServer.ok("", "成功"));
    }

    /** One page (10 a page, page from 1) of a music tag's tracks, of one category when id_bgm_lable is given. */
    private static Map<String, Object> bgmList(StubServer.Req r) {
        List<Object> all = new ArrayList<>();
        for (BgmType t : DATA.bgmTypes) {
            if (!t.id_bgm_type.equals(r.get("id_bgm_type"))) {
                continue;
            }
            for (Map<String, String> c : t.category) {
                String lable = c.get("id_bgm_category");
                if (!r.get("id_bgm_lable").isEmpty() && !r.get("id_bgm_lable").equals(lable)) {
                    continue;
                }
                for (Bgm b : DATA.bgm) {
                    for (int j = 0; b.lable.equals(lable) && j < b.titles.size(); j++) {
                        String id = lable + "_" + j;
                        all.add(StubServer.obj("uuid", id, "bgm_type", t.type_name, "bgm_title", b.titles.get(j),
                                "bgm_path", r.link("bgm/" + id + ".mp3"), "bgm_from", c.get("category_name"),
                                "bgm_time", String.valueOf(seconds(j))));
                    }
                }
            }
        }
        return StubServer.ok(StubServer.onePage(all, r.get("page")), "成功");
    }

    /** The title of track ID (CATEGORY_N, as get_peiyin_bgm_list numbers them); null when there is none. */
    static String trackTitle(String id) {
        for (Bgm b : DATA.bgm) {
            for (int j = 0; j < b.titles.size(); j++) {
                if ((b.lable + "_" + j).equals(id)) {
                    return b.titles.get(j);
                }
            }
        }
        return null;
    }

    private static int seconds(int track) {
        return 6 + track % 3 * 2;
    }

    /** What a voice's samples say. */
    static String sampleText(StubServer.Voice v) {
        return "大家好，我是" + v.name + "，" + v.desc + "。";
    }

    private static final Pattern LISTEN = Pattern.compile("listen/(\\w+)_(\\d+)\\.mp3");
    private static final Pattern WENAN = Pattern.compile("wenan/(\\d+)_(\\d+)\\.mp3");
    private static final Pattern BGM = Pattern.compile("bgm/(\\d+)_(\\d+)\\.mp3");
    private static final Pattern VIDEO = Pattern.compile("video/video_(\\d+)\\.mp4");

    /**
     * Makes a served file (p, the request's file under the files dir) on its first request: a voice
     * sample listen/VOICE_EMOTION.mp3, a script reading wenan/TYPE_N.mp3, a track bgm/ID.mp3 or a
     * sample video video/video_N.mp4. Other names and files already made are left alone. A file is
     * made as tmp_NAME beside it and moved in place when done, so a failed tool leaves nothing to serve.
     */
    static synchronized void make(Path p, String file) throws IOException {
        if (Files.exists(p)) {
            return;
        }
        Path tmp = p.resolveSibling("tmp_" + p.getFileName());
        try {
            Matcher m;
            if ((m = LISTEN.matcher(file)).matches() && StubServer.voice(m.group(1)) != null) {
                StubServer.Voice v = StubServer.voice(m.group(1));
                int e = Integer.parseInt(m.group(2));
                Synth.speak(sampleText(v), v.uuid, e < v.emotions.length ? v.emotions[e][0] : "", "0", "0", "", tmp);
            } else if ((m = WENAN.matcher(file)).matches() && Integer.parseInt(m.group(1)) < DATA.scripts.size()) {
                List<Script> list = DATA.scripts.get(Integer.parseInt(m.group(1))).list;
                int j = Integer.parseInt(m.group(2));
                if (j < list.size()) {
                    Synth.speak(list.get(j).text, list.get(j).voice, "", "0", "0", "", tmp);
                }
            } else if ((m = BGM.matcher(file)).matches()) {
                Synth.music(m.group(1) + "_" + m.group(2), seconds(Integer.parseInt(m.group(2))), tmp);
            } else if ((m = VIDEO.matcher(file)).matches()) {
                int n = Integer.parseInt(m.group(1));
                if (n >= 1 && n <= StubServer.VIDEOS.length) {
                    String[] video = StubServer.VIDEOS[n - 1];
                    Path voice = Synth.speak(video[3], video[1], video[2], "0", "0", "",
                            p.resolveSibling("video_" + n + ".mp3"));
                    Synth.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                            "color=c=" + COLOURS[n % COLOURS.length] + ":s=360x640:r=15", "-i", voice.toString(),
                            "-shortest", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", tmp.toString());
                }
            }
            if (Files.exists(tmp)) {
                Files.move(tmp, p, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(tmp);
        }
    }
}
