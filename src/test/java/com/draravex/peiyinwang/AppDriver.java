package com.draravex.peiyinwang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: drives the app under Robolectric against the server stand-in, the way a person
 * would: starts screens, taps views, and runs the main looper while the server answers.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the server stand-in on a free loopback port and points the app at it. */
    public static stubserver.StubServer startServer() throws java.io.IOException {
        stubserver.StubServer server = new stubserver.StubServer();
        server.start(0);
        System.setProperty("peiyin.server", server.getBaseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds, or fails after the timeout. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending main-looper work and server replies run for a short while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity the given one asked for last, through to resumed. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null
                || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return start(expected, next);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    /** The program's start with consent given and a cached user: the splash, then the editor. */
    public static com.draravex.peiyinwang.activitymain.PeiYinActivity launch() {
        com.draravex.peiyinwang.utils.baseutil.SharePManager.setIS_READ_XIEYI(true);
        Activity splash = start(com.draravex.peiyinwang.activity.SplashActivity.class, new Intent());
        until("the editor to open", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash, com.draravex.peiyinwang.activitymain.PeiYinActivity.class);
    }

    /** Signs a phone in through the server's code and login endpoints; caches the user as the sign-in screen does. */
    public static String signIn(stubserver.StubServer server, String phone) {
        post(server, "api_user/send_verification_code", "phone", phone);
        String sent = server.logLines().stream().filter(l -> l.startsWith("验证码 " + phone)).reduce((a, b) -> b).get();
        String reply = post(server, "api_user/user_Login", "phone", phone, "code", sent.substring(sent.lastIndexOf(' ') + 1));
        com.google.gson.JsonObject user = new com.google.gson.JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
        com.draravex.peiyinwang.utils.baseutil.SharePManager.setCachedUserid(user.get("uuid").getAsString());
        com.draravex.peiyinwang.utils.baseutil.SharePManager.setCachedPhone(user.get("phone").getAsString());
        com.draravex.peiyinwang.utils.baseutil.SharePManager.setCachedUsername(user.get("nick_name").getAsString());
        return user.get("uuid").getAsString();
    }

    /** Posts a form (name, value, name, value, ...) to the server as the app does; returns the reply. */
    public static String post(stubserver.StubServer server, String endpoint, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(java.net.URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + "/" + endpoint).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (java.io.OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(endpoint, e);
        }
    }

    /** The "data" of a server reply, as a string. */
    public static String data(String reply) {
        return new com.google.gson.JsonParser().parse(reply).getAsJsonObject().get("data").getAsString();
    }

    /** The MediaPlayers the app makes from now on; each plays whatever source it is given. */
    public static List<org.robolectric.shadows.ShadowMediaPlayer> players() {
        List<org.robolectric.shadows.ShadowMediaPlayer> made = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(shadow));
        return made;
    }

    /** ffprobe's stream types and duration of a file or link, e.g. [audio, 5.04]. */
    public static List<String> probe(String fileOrUrl) {
        return probe(fileOrUrl, "stream=codec_type:format=duration");
    }

    /** ffprobe's values of the entries asked for, e.g. probe(mp4, "stream=width,height") gives [320, 240]. */
    public static List<String> probe(String fileOrUrl, String entries) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", fileOrUrl)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new AssertionError("ffprobe " + fileOrUrl + ": " + out);
            }
            return java.util.Arrays.asList(out.trim().split("[\\s,]+"));
        } catch (java.io.IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The duration of a file or link in seconds, by ffprobe. */
    public static double duration(String fileOrUrl) {
        return Double.parseDouble(probe(fileOrUrl, "format=duration").get(0));
    }

    /** The view of the item at pos of a list, scrolled into sight. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int pos) {
        until("a list of " + (pos + 1), () -> list.getAdapter() != null && list.getAdapter().getItemCount() > pos);
        list.scrollToPosition(pos);
        until("row " + pos, () -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + id);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
