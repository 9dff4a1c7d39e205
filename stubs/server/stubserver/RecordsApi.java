package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server stand-in's endpoints for dubbing records and export: deleting records, and the wav or
 * mp4 of a synthesis, made from its mp3 with ffmpeg (the mp4 is the speech over a plain picture).
 */
final class RecordsApi {

    private RecordsApi() {
    }

    static void register(StubServer s) {
        s.endpoints.put("api_peiyin/delete_peiyin_record", r -> delete(s, r));
        s.endpoints.put("api_peiyin/get_peiyin_by_format", r -> format(s, r));
    }

    /**
     * Deletes a user's single (type 0) or multi-voice (type 1) records: all with is_all=1, else the
     * uuids "a,b,...". The old records screen sends no id_user: then the uuids are looked up in
     * every user's records.
     */
    private static Map<String, Object> delete(StubServer s, StubServer.Req r) {
        Map<String, List<Map<String, Object>>> from = "1".equals(r.get("type")) ? s.duoRecords : s.records;
        String userId = r.get("id_user");
        List<List<Map<String, Object>>> lists = new ArrayList<>();
        if (userId.isEmpty()) {
            lists.addAll(from.values());
        } else if (from.containsKey(userId)) {
            lists.add(from.get(userId));
        }
        boolean removed = false;
        Set<String> ids = new HashSet<>(Arrays.asList(r.get("uuid").split(",")));
        for (List<Map<String, Object>> list : lists) {
            synchronized (list) {
                if ("1".equals(r.get("is_all")) && !userId.isEmpty()) {
                    removed |= !list.isEmpty();
                    list.clear();
                } else {
                    removed |= list.removeIf(rec -> ids.contains(String.valueOf(rec.get("uuid"))));
                }
            }
        }
        return removed ? StubServer.ok("", "删除成功") : StubServer.fail("1002", "记录不存在");
    }

    /**
     * py_path is a synthesis link without extension (BASE/files/NAME); makes NAME.wav or NAME.mp4
     * beside NAME.mp3 once, and answers the same base path. An unknown link answers "" (expired).
     */
    private static Map<String, Object> format(StubServer s, StubServer.Req r) throws IOException, InterruptedException {
        String format = r.get("format");
        if (!".wav".equals(format) && !".mp4".equals(format)) {
            return StubServer.fail("1002", "不支持的格式");
        }
        String pyPath = r.get("py_path");
        Path mp3 = s.ownFile(pyPath + ".mp3");
        if (mp3 == null) {
            return StubServer.ok("", "文件已失效，请重新合成");
        }
        String name = mp3.getFileName().toString();
        Path out = mp3.resolveSibling(name.substring(0, name.length() - ".mp3".length()) + format);
        synchronized (RecordsApi.class) {
            if (!Files.isRegularFile(out)) {
                Path tmp = mp3.resolveSibling("tmp_" + out.getFileName());
                if (".wav".equals(format)) {
                    Synth.run("ffmpeg", "-y", "-v", "error", "-i", mp3.toString(), "-f", "wav", tmp.toString());
                } else {
                    String seconds = String.valueOf(Synth.duration(mp3));
                    Synth.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=0x7B61FF:s=640x360:r=25", "-i", mp3.toString(),
                            "-map", "0:v", "-map", "1:a", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac",
                            "-t", seconds, "-f", "mp4", tmp.toString());
                }
                Files.move(tmp, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        s.log("format " + out.getFileName());
        return StubServer.ok(pyPath, "成功");
    }
}
