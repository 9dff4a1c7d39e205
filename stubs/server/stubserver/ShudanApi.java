package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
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
        byte[] photo = r.part("photo");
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
        Path mp3 = HomeApi.trackTitle(r.get("id_bgm")) == null ? null : s.localFile("bgm/" + r.get("id_bgm") + ".mp3");
        if (mp3 != null) {
            cmd.addAll(List.of("-stream_loop", "-1", "-i", mp3.toString(), "-c:a", "aac"));
        }
        cmd.addAll(List.of("-t", r.get("sp_time"), "-r", r.get("frames_num"),
                "-vf", "scale=" + vw + ":" + vh + ",format=yuv420p", "-c:v", "libx264", "-preset", "ultrafast",
                mp4.toString()));
        Synth.run(cmd.toArray(new String[0]));
        return StubServer.ok(r.link("shudan/" + id + ".mp4"), "合成成功");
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
        String title = HomeApi.trackTitle(r.get("id_bgm"));
        draft.put("id_shudan", r.get("id_shudan"));
        draft.put("url_muban", r.get("id_shudan").isEmpty() ? "" : r.link("img/muban_" + r.get("id_shudan") + ".png"));
        draft.put("url_cover_box", r.link(cover));
        draft.put("content_json", r.get("content_json"));
        draft.put("id_bgm", r.get("id_bgm"));
        draft.put("bgm_title", title == null ? "" : title);
        draft.put("bgm_path", title == null ? "" : r.link("bgm/" + r.get("id_bgm") + ".mp3"));
        return StubServer.ok(id, "保存成功");
    }
}
