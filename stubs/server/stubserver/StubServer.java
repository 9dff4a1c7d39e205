package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: the server behind utils.network.ApiService, run as a small HTTP
 * server on a loopback port for tests and the start launcher. The app is pointed at it with the
 * system property peiyin.server (see RetrofitManagers.toServerUrl).
 *
 * It routes on the last two path segments of a request (api_user/user_Login, ...), whatever
 * prefix the app's base URL has, reads form-encoded bodies and query parameters, and answers in
 * the envelope BaseResponse reads: {"status":"1001","message":"...","data":...} ("1001" = ok).
 * Everything it knows (users, sign-in codes, favourites, records) lives in memory here. Links it
 * answers point back at itself (host from the request's Host header) under /files/.
 *
 * Sign-in is a plain stand-in: send_verification_code makes a code per phone and writes it to the
 * log (System.out and logLines()), user_Login accepts only that code. Membership always answers
 * unpaid; only test code may mark a user paid with setMember.
 *
 * Endpoints live in one table (endpoints); add one with a line in the constructor.
 */
public class StubServer {

    /** One endpoint: reads the request, answers the envelope. */
    public interface Endpoint {
        Map<String, Object> answer(Req req) throws Exception;
    }

    /** A request: its endpoint name, form and query parameters, and the server's own address. */
    public static class Req {
        public final String name;
        public final Map<String, String> params;
        /** http://host:port as the caller reached this server. */
        public final String base;
        public final String contentType;
        public final byte[] body;

        Req(String name, Map<String, String> params, String base, String contentType, byte[] body) {
            this.name = name;
            this.params = params;
            this.base = base;
            this.contentType = contentType;
            this.body = body;
        }

        /** The parameter, or "" when absent. */
        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** A link to a file this server serves. */
        public String link(String file) {
            return base + "/files/" + file;
        }

        /** One part of a multipart/form-data body, by its field name; null when absent. */
        byte[] part(String field) {
            if (contentType == null || !contentType.contains("boundary=")) {
                return null;
            }
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            // ISO-8859-1 keeps every byte as one char, so the part's bytes come back unchanged
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String marker = "--" + boundary;
            int at = 0;
            while ((at = text.indexOf(marker, at)) >= 0) {
                int headEnd = text.indexOf("\r\n\r\n", at);
                int next = text.indexOf("\r\n" + marker, at + marker.length());
                if (headEnd < 0 || next < 0) {
                    return null;
                }
                String head = text.substring(at, headEnd);
                if (head.contains("name=\"" + field + "\"")) {
                    return text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                }
                at = next + 2;
            }
            return null;
        }
    }

    /** A signed-in user. */
    static class User {
        String uuid;
        String phone;
        String nickName;
        String openid = "";
        String unionid = "";
    }

    /**
     * A voice (from stubs/server/voices.json): id, name, description, vip flag, character cap, espeak
     * variant and base pitch (Synth), emotions {name, description, speed step, pitch step}.
     */
    static class Voice {
        String uuid, name, desc, isVip, espeak;
        int wordsUp, pitch;
        String[][] emotions;
    }

    // The server's data: voices (the first is the default voice; stubs/server/voices.json), video types and sample videos
    // {type, voice, emotion, title}, banners {title, type, app class or page}, book-list templates
    // {uuid, recommended}, fonts {file name, display name}.
    static final List<Voice> VOICES = List.of(readVoices());
    static final String[][] VIDEO_TYPES = {{"1", "广告宣传"}, {"2", "情感故事"}};
    static final String[][] VIDEOS = {
            {"1", "004", "激昂", "新品上市宣传"}, {"1", "005", "开心", "门店开业活动"},
            {"2", "005", "温柔", "晚安故事"}, {"2", "004", "平静", "人生感悟"}};
    static final String[][] BANNERS = {
            {"多角色配音", "0", "com.draravex.peiyinwang.activityduo.DuorenMainActivity"},
            {"精选文案", "0", "com.draravex.peiyinwang.activity.VoiceWenanActivity"},
            {"使用帮助", "1", "help"}};
    static final String[][] MUBAN = {{"1", "1"}, {"2", "1"}, {"3", "0"}, {"4", "0"}};
    static final String[][] FONTS = {{"默认", "默认字体"}, {"宋体", "宋体"}};

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    final Map<String, Endpoint> endpoints = new HashMap<>();

    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Set<String> members = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();
    final Map<String, List<Map<String, Object>>> records = new ConcurrentHashMap<>();
    final Map<String, List<Map<String, Object>>> duoRecords = new ConcurrentHashMap<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private volatile String latestVersion;
    private volatile String latestMsg = "";

    private HttpServer http;
    private ExecutorService executor;
    private Path filesDir;

    public StubServer() {
        endpoints.put("api_toutiao_hui/toutiao_jihuo", this::jihuo);
        endpoints.put("api_tool/apply_for_quanxian", r -> ok(1, "成功"));
        endpoints.put("api_user/send_verification_code", this::sendCode);
        endpoints.put("api_user/user_Login", this::login);
        endpoints.put("api_user/check_user_is_member", this::member);
        endpoints.put("api_user/check_versions", this::versions);
        endpoints.put("api_user/getlist_banner", this::banners);
        endpoints.put("api_dubber/get_frist_dubber", this::firstDubber);
        endpoints.put("api_dubber/get_peiyinyuan_qingxu", this::emotions);
        endpoints.put("api_dubber/get_is_shoucang", this::isFavourite);
        endpoints.put("api_dubber/peiyin_shoucang", this::toggleFavourite);
        endpoints.put("api_dubber/getlist_tuijian_shoucang", this::savedVoices);
        endpoints.put("api_dubber/get_peiyin_video_type", r -> ok(videoTypes(), "成功"));
        endpoints.put("api_dubber/get_peiyin_video", this::videos);
        endpoints.put("api_shudan/get_shudan_muban_list", this::templates);
        endpoints.put("api_shudan/get_shudan_ziti", this::fonts);
        endpoints.put("api_peiyin/get_peiyin_record", r -> page(r, records));
        endpoints.put("api_peiyin/get_peiyin_log_many", r -> page(r, duoRecords));
        EditorApi.register(this);
        AccountApi.register(this);
        HomeApi.register(this);
        RecordsApi.register(this);
        DuoApi.register(this);
        ShudanApi.register(this);
        ToolApi.register(this);
    }

    // ---------------------------------------------------------------- life cycle

    /** Starts on the loopback address; port 0 takes any free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        filesDir = Files.createTempDirectory("peiyin-stub-files");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        log("started at " + getBaseUrl());
        return getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:PORT, the value for the system property peiyin.server. */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
    }

    /** Where the files this server makes live (served under /files/). */
    public Path getFilesDir() {
        return filesDir;
    }

    /** For test code only: marks a user paid (a one-year member) or unpaid. */
    public void setMember(String userId, boolean member) {
        if (member) {
            members.add(userId);
        } else {
            members.remove(userId);
        }
    }

    /** Publishes a newer app version; check_versions offers it to older clients. */
    public void setLatestVersion(String version, String msg) {
        latestVersion = version;
        latestMsg = msg;
    }

    /** The lines this server has logged (also printed to System.out). */
    public List<String> logLines() {
        return Collections.unmodifiableList(log);
    }

    void log(String line) {
        log.add(line);
        System.out.println("[stub-server] " + line);
    }

    /** Runs the server until the process ends: java stubserver.StubServer [port] */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-Dpeiyin.server=" + server.getBaseUrl());
    }

    // ---------------------------------------------------------------- envelope

    static Map<String, Object> ok(Object data, String message) {
        Map<String, Object> m = fail("1001", message);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    /** A JSON object from key, value pairs, in order. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int files = path.indexOf("/files/");
            if (files >= 0) {
                serveFile(ex, path.substring(files + "/files/".length()));
                return;
            }
            String[] seg = path.replaceAll("/+$", "").split("/");
            String name = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : path;
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort());
            Map<String, String> shown = new LinkedHashMap<>(params);
            shown.remove("code");
            log(name + " " + shown);
            Endpoint endpoint = endpoints.get(name);
            if (endpoint == null) {
                send(ex, 404, gson.toJson(fail("1002", "没有这个接口：" + name)).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                return;
            }
            Map<String, Object> answer = endpoint.answer(new Req(name, params, base, type, body));
            send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            log("error " + e);
            send(ex, 500, gson.toJson(fail("1002", "服务器错误")).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * /files/img/NAME.png: a placeholder picture of one colour per name; /files/font/NAME.ttf: a
     * font of this machine; /files/page/NAME.html: a plain page; anything else from getFilesDir().
     */
    private void serveFile(HttpExchange ex, String file) throws IOException {
        if (file.startsWith("img/") && file.endsWith(".png")) {
            send(ex, 200, placeholderPng(file), "image/png");
            return;
        }
        if (file.startsWith("font/") && file.endsWith(".ttf")) {
            Path font = machineFont();
            if (font != null) {
                send(ex, 200, Files.readAllBytes(font), "font/ttf");
                return;
            }
        }
        if (file.startsWith("page/") && file.endsWith(".html")) {
            String title = file.substring("page/".length(), file.length() - ".html".length());
            for (String[] b : BANNERS) {
                if (b[2].equals(title)) {
                    title = b[0];
                }
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1></body></html>";
            send(ex, 200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            return;
        }
        Path p = localFile(file);
        if (p != null) {
            String type = Files.probeContentType(p);
            send(ex, 200, Files.readAllBytes(p), type == null ? "application/octet-stream" : type);
            return;
        }
        send(ex, 404, new byte[0], "text/plain");
    }

    /** The file of one of this server's own links (.../files/NAME); null when it is none or there is no such file. */
    Path ownFile(String link) throws IOException {
        int at = link.indexOf("/files/");
        return at < 0 ? null : localFile(link.substring(at + "/files/".length()));
    }

    /** The file NAME under getFilesDir(), made first when HomeApi.make makes it; null when there is no such file. */
    Path localFile(String name) throws IOException {
        Path p = filesDir.resolve(name).normalize();
        if (!p.startsWith(filesDir)) {
            return null;
        }
        HomeApi.make(p, name);
        return Files.isRegularFile(p) ? p : null;
    }

    static byte[] placeholderPng(String name) throws IOException {
        BufferedImage img = new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The first TrueType font under /usr/share/fonts (DejaVuSans where there). */
    static Path machineFont() throws IOException {
        Path dejavu = Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        if (Files.isRegularFile(dejavu)) {
            return dejavu;
        }
        Path fonts = Paths.get("/usr/share/fonts");
        if (!Files.isDirectory(fonts)) {
            return null;
        }
        try (Stream<Path> s = Files.walk(fonts)) {
            return s.filter(p -> p.toString().endsWith(".ttf")).findFirst().orElse(null);
        }
    }

    // ---------------------------------------------------------------- start path and account

    private Map<String, Object> jihuo(Req r) {
        return ok(r.get("id_user"), "激活成功");
    }

    private Map<String, Object> sendCode(Req r) {
        String phone = r.get("phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("1002", "请输入正确的手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        log("验证码 " + phone + " " + code);
        return ok("", "验证码已发送");
    }

    private Map<String, Object> login(Req r) {
        String phone = r.get("phone");
        String code = codes.get(phone);
        if (code == null || !code.equals(r.get("code"))) {
            return fail("1002", "验证码错误");
        }
        codes.remove(phone);
        User user = null;
        synchronized (users) {
            for (User u : users.values()) {
                if (phone.equals(u.phone)) {
                    user = u;
                }
            }
            if (user == null) {
                user = new User();
                user.uuid = UUID.randomUUID().toString().replace("-", "");
                user.phone = phone;
                user.nickName = "用户" + phone.substring(phone.length() - 4);
                users.put(user.uuid, user);
            }
        }
        return ok(userJson(r, user), "登录成功");
    }

    /** The answer to a request whose id_user is no signed-in user; null when it is one. */
    Map<String, Object> notSignedIn(Req r) {
        return users.containsKey(r.get("id_user")) ? null : fail("1002", "请先登录");
    }

    /** The answer when v is a member-only voice and the request's user no member (1006); null when it may be used. */
    Map<String, Object> memberOnly(Req r, Voice v) {
        return "1".equals(v.isVip) && !members.contains(r.get("id_user"))
                ? fail("1006", v.name + "是会员专享配音员，开通会员后可用") : null;
    }

    Map<String, Object> userJson(Req r, User u) {
        return obj("uuid", u.uuid, "phone", u.phone, "nick_name", u.nickName,
                "wechat_photo", r.link("img/user_" + u.uuid + ".png"), "openid", u.openid, "unionid", u.unionid);
    }

    private Map<String, Object> member(Req r) {
        if (members.contains(r.get("id_user"))) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            String from = f.format(c.getTime());
            c.add(Calendar.YEAR, 1);
            return ok(obj("member_type", 0, "is_member", 1, "time_from", from, "time_to", f.format(c.getTime())), "成功");
        }
        return ok(obj("member_type", 0, "is_member", 0, "time_from", "", "time_to", ""), "成功");
    }

    private Map<String, Object> versions(Req r) {
        String latest = latestVersion;
        if (latest == null || compareVersions(r.get("versions"), latest) >= 0) {
            return fail("1002", "已是最新版本");
        }
        return ok(obj("download_url", r.link("app/peiyin-" + latest + ".apk"), "msg", latestMsg), "有新版本");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? (int) number(x[i], 0) : 0, q = i < y.length ? (int) number(y[i], 0) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** A form value as a number; otherwise for "", null or junk. */
    static double number(String s, double otherwise) {
        try {
            return s == null ? otherwise : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---------------------------------------------------------------- voices, favourites

    private static Voice[] readVoices() {
        try {
            return new Gson().fromJson(Files.readString(Paths.get("stubs/server/voices.json")), Voice[].class);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static Voice voice(String uuid) {
        for (Voice v : VOICES) {
            if (v.uuid.equals(uuid)) {
                return v;
            }
        }
        return null;
    }

    /** A voice's emotion {name, description, speed step, pitch step} by name; null when it has none of that name. */
    static String[] emotion(Voice v, String name) {
        for (String[] e : v.emotions) {
            if (e[0].equals(name)) {
                return e;
            }
        }
        return null;
    }

    /** The sample clip of a voice in an emotion (made by the synthesis endpoints' issue). */
    static String sampleFile(Voice v, int emotion) {
        return "listen/" + v.uuid + "_" + emotion + ".mp3";
    }

    private Map<String, Object> firstDubber(Req r) {
        Voice v = VOICES.get(0);
        return ok(obj("uuid", v.uuid, "name_dubber", v.name, "img_dubber", r.link("img/dubber_" + v.uuid + ".png"),
                "desc_dubber", v.desc, "words_up", v.wordsUp, "volume", "50", "speech_rate", "0", "pitch_rate", "0"), "成功");
    }

    private Map<String, Object> emotions(Req r) {
        Voice v = voice(r.get("id_peiyinyuan"));
        if (v == null) {
            return fail("1002", "没有这个配音员");
        }
        return ok(emotionList(r, v), "成功");
    }

    /** A voice's emotions as get_peiyinyuan_qingxu answers them. */
    static List<Object> emotionList(Req r, Voice v) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < v.emotions.length; i++) {
            list.add(obj("uuid", v.uuid + "_" + i, "id_peiyin", v.uuid, "dubber_listen", HomeApi.sampleText(v),
                    "url_listen", r.link(sampleFile(v, i)), "peiyin_type", "1", "volume", "50", "speech_rate", "0",
                    "pitch_rate", "0", "qingxu_name", v.emotions[i][0], "qingxu_desc", v.emotions[i][1],
                    "qingxu_pic", r.link("img/qingxu_" + v.uuid + "_" + i + ".png")));
        }
        return list;
    }

    Set<String> favouritesOf(String userId) {
        return favourites.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }

    private Map<String, Object> isFavourite(Req r) {
        return ok(favouritesOf(r.get("id_user")).contains(r.get("id_peiyinyuan")) ? "1" : "0", "成功");
    }

    private Map<String, Object> toggleFavourite(Req r) {
        if (notSignedIn(r) != null) {
            return notSignedIn(r);
        }
        if (voice(r.get("id_peiyinyuan")) == null) {
            return fail("1002", "没有这个配音员");
        }
        Set<String> saved = favouritesOf(r.get("id_user"));
        if (saved.remove(r.get("id_peiyinyuan"))) {
            return ok("0", "已取消收藏");
        }
        saved.add(r.get("id_peiyinyuan"));
        return ok("1", "收藏成功");
    }

    Map<String, Object> voiceJson(Req r, Voice v) {
        List<Object> samples = new ArrayList<>();
        samples.add(obj("dubber_listen", HomeApi.sampleText(v), "url_listen", r.link(sampleFile(v, 0)), "volume", "50",
                "speech_rate", "0", "pitch_rate", "0"));
        return obj("uuid", v.uuid, "name_dubber", v.name, "img_dubber", r.link("img/dubber_" + v.uuid + ".png"),
                "desc_dubber", v.desc, "is_vip", v.isVip,
                "is_shoucang", favouritesOf(r.get("id_user")).contains(v.uuid) ? 1 : 0, "label", 0,
                "words_up", v.wordsUp, "qingxu_count", v.emotions.length, "sy_use_show", 0,
                "shiting_list", samples, "show_qingxu", 0);
    }

    /** The user's favourite and used voices when there are any, otherwise the recommended ones. */
    private Map<String, Object> savedVoices(Req r) {
        String userId = r.get("id_user");
        Set<String> saved = favouritesOf(userId);
        Set<String> used = new java.util.LinkedHashSet<>();
        for (Map<String, Object> rec : records.getOrDefault(userId, List.of())) {
            used.add(String.valueOf(rec.get("id_peiyin_yuan")));
        }
        List<Object> list = new ArrayList<>();
        for (Voice v : VOICES) {
            if (saved.isEmpty() && used.isEmpty() || saved.contains(v.uuid) || used.contains(v.uuid)) {
                list.add(voiceJson(r, v));
            }
        }
        return ok(obj("is_use", used.isEmpty() ? 0 : 1, "is_shoucang", saved.isEmpty() ? 0 : 1,
                "peiyinyuan_list", list), "成功");
    }

    // ---------------------------------------------------------------- 首页 banner and videos

    private Map<String, Object> banners(Req r) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < BANNERS.length; i++) {
            String[] b = BANNERS[i];
            boolean app = "0".equals(b[1]);
            list.add(obj("uuid", String.valueOf(i + 1), "title", b[0], "litpic", r.link("img/banner_" + (i + 1) + ".png"),
                    "banner_type", b[1], "app_action", app ? b[2] : "",
                    "content_url", app ? "" : r.link("page/" + b[2] + ".html")));
        }
        return ok(obj("changjianwenti", r.link("page/help.html"), "wangfashuoming", r.link("img/wanfa.png"),
                "banner_list", list), "成功");
    }

    private static List<Object> videoTypes() {
        List<Object> list = new ArrayList<>();
        for (String[] t : VIDEO_TYPES) {
            list.add(obj("uuid", t[0], "type_name", t[1]));
        }
        return list;
    }

    private Map<String, Object> videos(Req r) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < VIDEOS.length; i++) {
            String[] v = VIDEOS[i];
            if (!v[0].equals(r.get("id_peiyin_video_type"))) {
                continue;
            }
            Voice voice = voice(v[1]);
            String typeName = "";
            for (String[] t : VIDEO_TYPES) {
                if (t[0].equals(v[0])) {
                    typeName = t[1];
                }
            }
            String[] emotion = emotion(voice, v[2]);
            String id = String.valueOf(i + 1);
            list.add(obj("uuid", id, "video_name", v[3], "create_time", String.format("2024-01-%02d 10:00:00", i + 1),
                    "video_desc", v[3] + "（" + voice.name + "·" + v[2] + "）",
                    "url_cover", r.link("img/video_" + id + ".png"), "url_video", r.link("video/video_" + id + ".mp4"),
                    "peiyin_type", v[0], "peiyin_type_name", typeName, "btn_peiyin_type_color", "#7B61FF",
                    "id_peiyinyuan", voice.uuid, "qingxu_name", v[2], "speech_rate", "0", "pitch_rate", "0",
                    "video_author", "配音网", "order_num", id, "name_dubber", voice.name, "volume", "50",
                    "is_shoucang", favouritesOf(r.get("id_user")).contains(voice.uuid) ? "1" : "0",
                    "words_up", voice.wordsUp, "img_dubber", r.link("img/dubber_" + voice.uuid + ".png"),
                    "desc_dubber", voice.desc, "qingxu_desc", emotion == null ? "" : emotion[1]));
        }
        return ok(list, "成功");
    }

    // ---------------------------------------------------------------- 创作中心 and records

    private Map<String, Object> templates(Req r) {
        List<Object> list = new ArrayList<>();
        for (String[] m : MUBAN) {
            if ("1".equals(r.get("is_tuijian")) && !"1".equals(m[1])) {
                continue;
            }
            list.add(obj("uuid", m[0], "url_cover", r.link("img/muban_cover_" + m[0] + ".png"),
                    "url_muban", r.link("img/muban_" + m[0] + ".png"), "order_num", m[0]));
        }
        return ok(list, "成功");
    }

    private Map<String, Object> fonts(Req r) {
        List<Object> list = new ArrayList<>();
        for (String[] f : FONTS) {
            list.add(obj("ziti_name", f[0], "ziti_url", r.link("font/" + java.net.URLEncoder.encode(f[0], StandardCharsets.UTF_8) + ".ttf"), "font_name", f[1]));
        }
        return ok(list, "成功");
    }

    /** One page (10 a page, currPage from 1) of a user's records, newest first. */
    private Map<String, Object> page(Req r, Map<String, List<Map<String, Object>>> from) {
        List<Map<String, Object>> all = new ArrayList<>(from.getOrDefault(r.get("id_user"), List.of()));
        Collections.reverse(all);
        return ok(onePage(all, r.get("currPage")), "成功");
    }

    /** Page PAGE (from 1; "" or junk = 1) of a list, 10 a page. */
    static <T> List<T> onePage(List<T> all, String page) {
        int start = Math.min(all.size(), (Math.max(1, (int) number(page, 1)) - 1) * 10);
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + 10)));
    }

}
