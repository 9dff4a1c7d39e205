package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The server stand-in's endpoints for the 创作中心 tab and book-list videos (templates and fonts are
 * in the core): make_shudan makes the video with ffmpeg from the uploaded picture (held for
 * sp_time seconds at frames_num fps, its short side scaled to rez, the chosen background track
 * id_bgm looped under it) and answers its link; drafts (save, list, delete) live in memory, one
 * list per user. Background tracks are the ones api_peiyin/get_peiyin_bgm_list lists.
 */
final class ShudanApi {

    private ShudanApi() {
    }

    static void register(StubServer s) {
        List<Map<String, Object>> drafts = new CopyOnWriteArrayList<>();
        s.endpoints.put("api_shudan/make_shudan", r -> makeShudan(s, r));
        s.endpoints.put("api_shudan/save_draft_box", r -> saveDraft(s, r, drafts));
        s.endpoints.put("api_shudan/get_draft_box_list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> d : drafts) {
                if (d.get("id_user").equals(r.get("id_user"))) {
                    list.add(0, d);
                }
            }
            return StubServer.ok(list, "成功");
        });
        s.endpoints.put("api_shudan/delete_draft_box", r -> {
            List<String> ids = List.of(r.get("id_draft_box").split(","));
            drafts.removeIf(d -> d.get("id_user").equals(r.get("id_user")) && ids.contains(d.get("uuid")));
            return StubServer.ok("", "删除成功");
        });
    }

    private static Map<String, Object> makeShudan(StubServer s, StubServer.Req r) throws Exception {
        if (!s.members.contains(r.get("id_user"))) {
            return StubServer.fail("1006", "请充值会员后使用");
        }
        byte[] photo = part(r, "photo");
        BufferedImage img = photo == null ? null : ImageIO.read(new ByteArrayInputStream(photo));
        if (img == null) {
            return StubServer.fail("1002", "图片上传失败");
        }
        int rez = Integer.parseInt(r.get("rez"));
        int w = img.getWidth(), h = img.getHeight();
        // 短边为分辨率，长边按比例，取偶数
        int vw = w <= h ? rez : (int) Math.round(w * (double) rez / h / 2) * 2;
        int vh = w <= h ? (int) Math.round(h * (double) rez / w / 2) * 2 : rez;
        String id = UUID.randomUUID().toString().replace("-", "");
        Path dir = Files.createDirectories(s.getFilesDir().resolve("shudan"));
        Path png = Files.write(dir.resolve(id + ".png"), photo);
        Path mp4 = dir.resolve(id + ".mp4");
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-v", "error",
                "-loop", "1", "-framerate", r.get("frames_num"), "-i", png.toString()));
        Map<String, String> track = track(s, r, r.get("id_bgm"));
        if (track != null) {
            Path mp3 = dir.resolve(id + ".mp3");
            try (InputStream in = new URL(track.get("bgm_path")).openStream()) {
                Files.copy(in, mp3);
            }
            cmd.addAll(List.of("-stream_loop", "-1", "-i", mp3.toString(), "-c:a", "aac"));
        }
        cmd.addAll(List.of("-t", r.get("sp_time"), "-r", r.get("frames_num"),
                "-vf", "scale=" + vw + ":" + vh + ",format=yuv420p", "-c:v", "libx264", "-preset", "ultrafast",
                mp4.toString()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("ffmpeg failed: " + out);
        }
        return StubServer.ok(r.link("shudan/" + id + ".mp4"), "合成成功");
    }

    /** A background track {uuid, bgm_title, bgm_path, ...} by id, looked up in the track lists; null when none. */
    private static Map<String, String> track(StubServer s, StubServer.Req r, String id) throws Exception {
        if (id.isEmpty()) {
            return null;
        }
        for (JsonElement t : list(s.endpoints.get("api_peiyin/get_bgm_type_lable").answer(r))) {
            String type = t.getAsJsonObject().get("id_bgm_type").getAsString();
            for (int page = 1; ; page++) {
                StubServer.Req q = new StubServer.Req("api_peiyin/get_peiyin_bgm_list",
                        Map.of("id_bgm_type", type, "id_bgm_lable", "", "page", String.valueOf(page),
                                "id_user", r.get("id_user")), r.base, null, new byte[0]);
                JsonArray tracks = list(s.endpoints.get(q.name).answer(q));
                if (tracks.size() == 0) {
                    break;
                }
                for (JsonElement m : tracks) {
                    JsonObject o = m.getAsJsonObject();
                    if (id.equals(o.get("uuid").getAsString())) {
                        return Map.of("bgm_title", o.get("bgm_title").getAsString(), "bgm_path", o.get("bgm_path").getAsString());
                    }
                }
            }
        }
        return null;
    }

    private static JsonArray list(Map<String, Object> answer) {
        JsonElement data = new Gson().toJsonTree(answer.get("data"));
        return data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
    }

    private static Map<String, Object> saveDraft(StubServer s, StubServer.Req r, List<Map<String, Object>> drafts)
            throws Exception {
        String id = r.get("id_draft_box");
        Map<String, Object> draft = null;
        for (Map<String, Object> d : drafts) {
            if (d.get("uuid").equals(id) && d.get("id_user").equals(r.get("id_user"))) {
                draft = d;
            }
        }
        if (draft == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            draft = StubServer.obj("uuid", id, "id_user", r.get("id_user"));
            drafts.add(draft);
        }
        // 每次保存一个新的封面文件名，免得客户端用旧的缓存
        String cover = "draft/" + id + "_" + System.currentTimeMillis() + ".png";
        Files.createDirectories(s.getFilesDir().resolve("draft"));
        Files.write(s.getFilesDir().resolve(cover), Base64.getMimeDecoder().decode(r.get("img_base64")));
        Map<String, String> track = track(s, r, r.get("id_bgm"));
        draft.put("id_shudan", r.get("id_shudan"));
        draft.put("url_muban", r.get("id_shudan").isEmpty() ? "" : r.link("img/muban_" + r.get("id_shudan") + ".png"));
        draft.put("url_cover_box", r.link(cover));
        draft.put("content_json", r.get("content_json"));
        draft.put("id_bgm", r.get("id_bgm"));
        draft.put("bgm_title", track == null ? "" : track.get("bgm_title"));
        draft.put("bgm_path", track == null ? "" : track.get("bgm_path"));
        return StubServer.ok(id, "保存成功");
    }

    /** The bytes of the multipart/form-data part of that name; null when there is none. */
    private static byte[] part(StubServer.Req r, String name) {
        if (r.contentType == null || !r.contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + r.contentType.substring(r.contentType.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String p : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = p.indexOf("\r\n\r\n");
            if (head > 0 && p.substring(0, head).contains("name=\"" + name + "\"")) {
                return p.substring(head + 4, p.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
