package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server stand-in's endpoints for multi-voice dubbing (多角色配音): the recommended voices the
 * screen starts with, the synthesis of all paragraphs into one mp3 (each paragraph spoken by
 * Synth with its own voice, emotion and settings, then joined in order by ffmpeg), and a finished
 * job's record for the history and re-edit screens (the history list itself is
 * get_peiyin_log_many in StubServer).
 */
final class DuoApi {

    private DuoApi() {
    }

    static void register(StubServer s) {
        s.endpoints.put("api_dubber/get_tuijian_dubber", DuoApi::recommended);
        s.endpoints.put("api_peiyin/yuyin_hecheng_many", r -> synthesize(s, r));
        s.endpoints.put("api_peiyin/edit_peiyin_many", r -> record(s, r));
        // 多角色配音的配音员列表（id_peiyinyuan_type "010"）：全部配音员；其它分类照旧
        StubServer.Endpoint byType = s.endpoints.get("api_dubber/get_peiyin_dubber_two");
        s.endpoints.put("api_dubber/get_peiyin_dubber_two", r -> {
            if (!"010".equals(r.get("id_peiyinyuan_type"))) {
                return byType.answer(r);
            }
            List<Object> list = new ArrayList<>();
            for (StubServer.Voice v : StubServer.VOICES) {
                list.add(s.voiceJson(r, v));
            }
            return StubServer.ok(list, "成功");
        });
    }

    /** Every voice with its emotions; the screen makes its two default paragraphs from the first two. */
    private static Map<String, Object> recommended(StubServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (StubServer.Voice v : StubServer.VOICES) {
            list.add(StubServer.obj("uuid", v.uuid, "name_dubber", v.name,
                    "img_dubber", r.link("img/dubber_" + v.uuid + ".png"), "desc_dubber", v.desc,
                    "volume", "50", "speech_rate", "0", "pitch_rate", "0", "words_up", v.wordsUp,
                    "qingxu_count", String.valueOf(v.emotions.length),
                    "qignxu_shiting_list", StubServer.emotionList(r, v)));
        }
        return StubServer.ok(list, "成功");
    }

    /**
     * voice_list: the paragraphs in order {id_peiyin_yuan, py_text, qingxu_name, volume, speech_rate,
     * pitch_rate, ...}. Answers the joined file's link without ".mp3" and records the job.
     */
    private static Map<String, Object> synthesize(StubServer s, StubServer.Req r) throws Exception {
        if (s.notSignedIn(r) != null) {
            return s.notSignedIn(r);
        }
        List<Map<String, String>> paragraphs = new Gson().fromJson(r.get("voice_list"),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        if (paragraphs == null || paragraphs.size() < 2) {
            return StubServer.fail("1002", "合成的配音段落最少两段");
        }
        List<Object> info = new ArrayList<>();
        int words = 0;
        for (Map<String, String> p : paragraphs) {
            StubServer.Voice v = StubServer.voice(p.get("id_peiyin_yuan"));
            String text = p.get("py_text");
            if (v == null) {
                return StubServer.fail("1002", "没有这个配音员");
            }
            if (text == null || text.trim().isEmpty()) {
                return StubServer.fail("1002", "有段落未输入配音内容");
            }
            if (s.memberOnly(r, v) != null) {
                return s.memberOnly(r, v);
            }
            String[] emotion = StubServer.emotion(v, p.get("qingxu_name"));
            words += text.length();
            info.add(StubServer.obj("uuid", String.valueOf(info.size() + 1), "id_peiyin_yuan", v.uuid,
                    "peiyin_name", v.name, "name_dubber", v.name, "img_dubber", r.link("img/dubber_" + v.uuid + ".png"),
                    "desc_dubber", v.desc, "words_up", v.wordsUp, "py_text", text,
                    "qingxu_name", p.get("qingxu_name"), "qingxu_desc", emotion == null ? "" : emotion[1],
                    "volume", p.get("volume"), "speech_rate", p.get("speech_rate"), "pitch_rate", p.get("pitch_rate"),
                    "qingxu_count", v.emotions.length, "peiyinyuan_qingxu", StubServer.emotionList(r, v)));
        }

        // 每段单独合成 duo/ID_N.mp3，再按顺序拼成 duo/ID.mp3
        String id = UUID.randomUUID().toString().replace("-", "");
        Path dir = s.getFilesDir().resolve("duo");
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-v", "error"));
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < paragraphs.size(); i++) {
            Map<String, String> p = paragraphs.get(i);
            Path part = Synth.speak(p.get("py_text"), p.get("id_peiyin_yuan"), p.get("qingxu_name"),
                    p.get("speech_rate"), p.get("pitch_rate"), p.get("volume"), dir.resolve(id + "_" + (i + 1) + ".mp3"));
            cmd.add("-i");
            cmd.add(part.toString());
            filter.append("[").append(i).append(":a]");
        }
        filter.append("concat=n=").append(paragraphs.size()).append(":v=0:a=1");
        cmd.addAll(List.of("-filter_complex", filter.toString(), "-codec:a", "libmp3lame", "-q:a", "4",
                dir.resolve(id + ".mp3").toString()));
        try {
            Synth.run(cmd.toArray(new String[0]));
        } catch (IOException e) {
            s.log("ffmpeg concat failed: " + e.getMessage());
            return StubServer.fail("1002", "合成失败");
        }

        String link = r.link("duo/" + id);
        s.duoRecords.computeIfAbsent(r.get("id_user"), k -> new CopyOnWriteArrayList<>()).add(StubServer.obj(
                "uuid", id, "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "id_user", r.get("id_user"), "py_path", link, "py_state", "2",
                "device_qudao", r.get("device_qudao"), "word_allcount", words, "peiyin_info", info));
        return StubServer.ok(link, "合成成功");
    }

    /** One of the user's multi-voice records (id_log_many). */
    private static Map<String, Object> record(StubServer s, StubServer.Req r) {
        for (Map<String, Object> rec : s.duoRecords.getOrDefault(r.get("id_user"), List.of())) {
            if (rec.get("uuid").equals(r.get("id_log_many"))) {
                return StubServer.ok(rec, "成功");
            }
        }
        return StubServer.fail("1002", "记录不存在");
    }
}
