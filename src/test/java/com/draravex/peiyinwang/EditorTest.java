/*
 * Robolectric tests drive the dubbing editor screen against a stub server that is started and
 * signed into afresh for each test. Each test opens the editor through `editor()`, which waits
 * until the current voice's emotion chips have loaded. The tests then act through views, dialogs
 * and started intents. They check on-screen text, toasts, objects saved through `UserInfoSp` and
 * `SharePManager`, media players, and what the server reports back through direct `AppDriver.post`
 * calls.
 */
package com.draravex.peiyinwang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.activity.DuoYinActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activitymain.ChuangZuoActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.bean.OneVoiceBean;
import com.draravex.peiyinwang.bean.SetVoiceBean;
import com.draravex.peiyinwang.listener.KeyboardVisibleEvent;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.draravex.peiyinwang.utils.baseutil.UserInfoSp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/** The dubbing editor (配音 tab): text, pauses, voice, emotions, settings, synthesis, favourite, polyphones, update, membership. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Stopped in `tearDown`, so no server state carries over from one test to the next.
     */
    private StubServer server;
    /**
     * User id returned by `signIn`, passed as `id_user` whenever a test queries or drives the
     * server directly.
     */
    private String user;
    private List<ShadowMediaPlayer> players;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        user = AppDriver.signIn(server, "13800000003");
        // Captured before the editor launches; tests later search it for a player in the STARTED
        // state or with a given data source.
        players = AppDriver.players();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void textIsFilteredCappedCountedKeptAndHandedIn() {
        PeiYinActivity editor = editor();
        EditText et = editor.findViewById(R.id.one_synth_edit);
        // The input is nine characters including "@"; once the filter drops it, eight remain,
        // which is what the counter must show.
        et.setText("大家好@，欢迎收听");
        AppDriver.until("the filter", () -> et.getText().toString().equals("大家好，欢迎收听"));
        assertEquals("8", text(editor, R.id.editcount_voice_tv));
        // `new String(new char[5001])` gives 5001 NUL characters, and `replace` turns them into
        // 5001 '好', one over the limit, so the field must end at exactly 5000 with a toast.
        et.setText(new String(new char[5001]).replace('\0', '好'));
        AppDriver.until("the cap", () -> et.length() == 5000);
        assertEquals("输入内容不能超过5000字", ShadowToast.getTextOfLatestToast());

        // While the keyboard event says visible, the top counter layout appears and mirrors the
        // same count as the bottom one.
        EventBus.getDefault().post(new KeyboardVisibleEvent(true));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.count_topedit_lay).getVisibility());
        assertEquals("5000", text(editor, R.id.editcount_voice_toptv));

        et.setText("留到下次再配");
        // A second launch must show the text left in the field by the previous editor, so the
        // draft outlives the activity.
        PeiYinActivity again = editor();
        assertEquals("留到下次再配", text(again, R.id.one_synth_edit));

        // An `et_content` extra fills the field with the handed-in text instead.
        Intent tool = new Intent(RuntimeEnvironment.getApplication(), PeiYinActivity.class).putExtra("et_content", "提取来的文案内容");
        assertEquals("提取来的文案内容", text(AppDriver.start(PeiYinActivity.class, tool), R.id.one_synth_edit));
    }

    @Test
    public void pauseGoesInAtTheCursorAndClearAsksFirst() {
        PeiYinActivity editor = editor();
        EditText et = editor.findViewById(R.id.one_synth_edit);
        et.setText("大家好，欢迎收听");
        // Cursor index 3 sits just after "大家好"; picking list position 2 must insert "#!1000ms#"
        // exactly there, before "，".
        et.setSelection(3);
        AppDriver.click(root(editor), R.id.edit_jiange_tv);
        ListView pauses = AppDriver.latestDialog().findViewById(R.id.choose_item_view);
        pauses.performItemClick(pauses, 2, 2);
        assertEquals("大家好#!1000ms#，欢迎收听", et.getText().toString());

        // Clearing first opens a confirmation dialog; the field is only emptied after its confirm
        // button is clicked.
        AppDriver.click(root(editor), R.id.edit_clean_tv);
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.confirm_button_tv);
        assertEquals("", et.getText().toString());
    }

    @Test
    public void firstRunSavesTheServersDefaultVoice() {
        PeiYinActivity editor = editor();
        // On a first run the editor takes voice "004" from the server and stores it both as a
        // `SetVoiceBean` and as the voice uuid in `SharePManager`.
        SetVoiceBean saved = UserInfoSp.getObject(editor, SetVoiceBean.class);
        assertEquals("004", saved.getVoiceId());
        assertEquals("思诚", saved.getName());
        assertEquals("思诚", text(editor, R.id.sync_personname_tv));
        assertEquals("004", SharePManager.getUSE_VOICE_UUID());
    }

    @Test
    public void emotionChipSwitchesAndPlaysItsSample() throws Exception {
        PeiYinActivity editor = editor();
        RecyclerView chips = editor.findViewById(R.id.qingxu_choose_view);
        // Row 1 of the chip list is the second emotion; choosing it toasts, records "激昂" as the
        // emotion, and starts a sample player.
        AppDriver.click(AppDriver.row(chips, 1), R.id.iv_clickbg_lay);
        assertEquals("情绪已切换，请点击重新生成配音", ShadowToast.getTextOfLatestToast());
        assertEquals("激昂", SharePManager.getUSE_QINGXU_UUID());
        AppDriver.until("the sample to play", () -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        // The sample URL is built from voice id and emotion index, and the probe's first entry
        // confirms it is an audio stream.
        String sample = server.getBaseUrl() + "/files/listen/004_1.mp3";
        assertEquals("audio", AppDriver.probe(sample).get(0));
    }

    @Test
    public void voiceSettingsAreKept() {
        PeiYinActivity editor = editor();
        AppDriver.click(root(editor), R.id.lay_set_voice);
        // The four sliders map, in this order, to speed (yusu), pitch (yudiao), voice volume and
        // background volume, and are saved as strings.
        View panel = AppDriver.latestDialog().getWindow().getDecorView();
        ((SeekBar) panel.findViewById(R.id.yususet_volumeBar)).setProgress(40);
        ((SeekBar) panel.findViewById(R.id.voiceset_diaoBar)).setProgress(20);
        ((SeekBar) panel.findViewById(R.id.voiceset_volumeBar)).setProgress(80);
        ((SeekBar) panel.findViewById(R.id.volumeset_bgBar)).setProgress(30);
        // Tapping `open_lay` before confirming is what makes the saved replay flag equal 1.
        AppDriver.click(panel, R.id.open_lay);
        AppDriver.click(panel, R.id.bottom_confirm_tv);
        SetVoiceBean saved = UserInfoSp.getObject(editor, SetVoiceBean.class);
        assertArrayEquals(new String[]{"40", "20", "80", "30"},
                new String[]{saved.getYusu(), saved.getYudiao(), saved.getVolume(), saved.getBgVolume()});
        assertEquals(1, saved.getReplay());
    }

    @Test
    public void synthesisPlaysARealMp3ThatGrowsWithTheText() throws Exception {
        PeiYinActivity editor = editor();
        EditText et = editor.findViewById(R.id.one_synth_edit);
        et.setText("大家好，欢迎收听。");
        // The first synthesis uses `tv_sync_voice`; the later regeneration uses `sync_voice_lay`
        // instead.
        AppDriver.click(root(editor), R.id.tv_sync_voice);
        AppDriver.until("the player bar", () -> editor.findViewById(R.id.play_progress_lay).isShown());
        // Read once the player bar appears, so this is the link of the short text.
        String shortLink = link(editor);
        // The total-time label reads "/00:01" for the one-sentence text.
        AppDriver.until("playback", () -> text(editor, R.id.tv_totaltime).equals("/00:01"));
        // The player must be fed the synthesis link with ".mp3" appended.
        assertTrue(players.stream().anyMatch(p -> DataSource.toDataSource(shortLink + ".mp3").equals(p.getDataSource())));
        List<String> shortProbe = AppDriver.probe(shortLink + ".mp3");

        // The longer text adds a 1000 ms pause mark and a "#=hang2#" reading mark, so a new
        // synthesis must give a different link.
        et.setText("大家好，欢迎收听。#!1000ms#今天我们来聊一聊银行#=hang2#的故事，请大家坐好。");
        AppDriver.click(root(editor), R.id.sync_voice_lay);
        AppDriver.until("a new link", () -> !link(editor).equals(shortLink));
        List<String> longProbe = AppDriver.probe(link(editor) + ".mp3");
        assertEquals("audio", shortProbe.get(0));
        assertEquals("audio", longProbe.get(0));
        // The probe's second entry is a duration; the longer clip must exceed the short one by
        // more than two seconds.
        assertTrue(Double.parseDouble(longProbe.get(1)) > Double.parseDouble(shortProbe.get(1)) + 2);
    }

    @Test
    public void memberOnlyVoiceSendsUnpaidUserToVip() {
        SetVoiceBean child = new SetVoiceBean();
        child.setVoiceId("006");
        child.setName("小北");
        child.setImg_path(server.getBaseUrl() + "/files/img/dubber_006.png");
        child.setWord_count(3000);
        child.setVolume("100");
        child.setYusu("0");
        child.setYudiao("0");
        child.setBgVolume("5");
        // Voice "006" is stored before the editor starts, so the editor opens on this voice
        // instead of the server default.
        UserInfoSp.putObject(RuntimeEnvironment.getApplication(), child);
        PeiYinActivity editor = synth(editor(), "小朋友们大家好");
        // An unpaid user synthesising with this voice is sent to `VipActivity`, with a toast
        // naming the voice.
        AppDriver.until("the vip screen", () -> shadowOf(editor).peekNextStartedActivity() != null);
        AppDriver.follow(editor, VipActivity.class);
        assertEquals("小北是会员专享配音员，开通会员后可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailyLimitShowsTheVipOffer() throws Exception {
        // Five syntheses posted straight to the server use up this user's allowance, so the
        // editor's sixth attempt must raise the VIP offer dialog.
        for (int i = 0; i < 5; i++) {
            AppDriver.post(server, "api_peiyin/yuyin_hecheng", "id_user", user, "id_peiyin_yuan", "004", "text", "你好" + i);
        }
        PeiYinActivity editor = synth(editor(), "今天的第六条配音");
        AppDriver.until("the vip offer", () -> AppDriver.latestDialog().findViewById(R.id.vip_getvip_tv) != null
                && AppDriver.latestDialog().isShowing());
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.vip_getvip_tv);
        AppDriver.follow(editor, VipActivity.class);
    }

    @Test
    public void longTextIsMadeInTheBackgroundAndASecondOneWaits() throws Exception {
        // Forty copies of a 15-character sentence make 600 characters, enough to take the
        // background long-text path.
        String longText = new String(new char[40]).replace("\0", "今天天气很好，我们出去走走吧。");
        PeiYinActivity editor = synth(editor(), longText);
        AppDriver.until("the long-text dialog", () -> AppDriver.latestDialog().findViewById(R.id.scan_button_tv) != null);
        View longDialog = AppDriver.latestDialog().getWindow().getDecorView();
        // A second synthesis while the first long one is still running must open a new dialog with
        // the busy message, not reuse the long-text dialog.
        AppDriver.click(root(editor), R.id.tv_sync_voice);
        AppDriver.until("the busy dialog", () -> AppDriver.latestDialog().getWindow().getDecorView() != longDialog
                && AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("有长文本正在合成中，请稍后再试"));
        // The dialog's button leads to the creations screen, where the record must eventually
        // reach `py_state` 2 on the server.
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.scan_button_tv);
        AppDriver.follow(editor, ChuangZuoActivity.class);
        AppDriver.until("the record to finish", () -> AppDriver.post(server, "api_peiyin/get_peiyin_record", "id_user", user, "currPage", "1")
                .contains("\"py_state\":2"));
    }

    @Test
    public void favouriteTogglesOnTheServer() {
        PeiYinActivity editor = editor();
        // The same icon toggles the favourite; between the two taps the server must report voice
        // "004" as favourited ("1").
        AppDriver.click(root(editor), R.id.save_voice_iv);
        AppDriver.until("saved", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", AppDriver.data(AppDriver.post(server, "api_dubber/get_is_shoucang", "id_user", user, "id_peiyinyuan", "004")));
        AppDriver.click(root(editor), R.id.save_voice_iv);
        AppDriver.until("removed", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void polyphoneReadingIsMarkedInTheText() {
        PeiYinActivity editor = editor();
        EditText et = editor.findViewById(R.id.one_synth_edit);
        et.setText("我去银行取钱");
        AppDriver.click(root(editor), R.id.edit_duoyin_tv);
        // The polyphone screen is started for a result with request code 200.
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(200, next.requestCode);
        DuoYinActivity duoyin = AppDriver.start(DuoYinActivity.class, next.intent);
        TextView content = duoyin.findViewById(R.id.duoyin_content_tv);
        // In "我去银行取钱" the span from 3 to 4 covers "行", the character with several readings.
        ClickableSpan[] hang = ((Spanned) content.getText()).getSpans(3, 4, ClickableSpan.class);
        hang[0].onClick(content);
        View dialog = AppDriver.latestDialog().getWindow().getDecorView();
        RecyclerView readings = dialog.findViewById(R.id.duoyin_yinjie_view);
        // Rows are scanned for the "hang2" reading, since its position in the list is not fixed by
        // the test.
        for (int i = 0; i < readings.getAdapter().getItemCount(); i++) {
            View item = AppDriver.row(readings, i);
            if ("hang2".equals(((TextView) item.findViewById(R.id.duoyin_txtcontent_tv)).getText().toString())) {
                item.findViewById(R.id.root_view).performClick();
            }
        }
        AppDriver.click(dialog, R.id.confirm_button_tv);
        AppDriver.click(root(duoyin), R.id.duoyin_finish_tv);
        // The result is handed back to the editor by hand, which must then write "#=hang2#" right
        // after "银行".
        shadowOf(editor).receiveResult(next.intent, shadowOf(duoyin).getResultCode(), shadowOf(duoyin).getResultIntent());
        assertEquals("我去银行#=hang2#取钱", et.getText().toString());
    }

    @Test
    public void updateOfferDownloadsAndInstallsTheServersPackage() throws Exception {
        // The server advertises version "99.0" with a release note; storage permissions are
        // granted so the package can be written to external storage.
        server.setLatestVersion("99.0", "修复了一些问题");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PeiYinActivity editor = editor();
        AppDriver.until("the update dialog", () -> AppDriver.latestDialog() != null
                && AppDriver.latestDialog().findViewById(R.id.update_progress_info) != null);
        assertTrue(AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("修复了一些问题"));
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.update_progress_info);
        AppDriver.until("the installer", () -> shadowOf(editor).peekNextStartedActivity() != null);
        // The installer intent must be an ACTION_VIEW carrying the Android package MIME type.
        Intent install = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/update.apk");
        // The downloaded file must match the server's package byte for byte.
        assertArrayEquals(Files.readAllBytes(server.getFilesDir().resolve("app/peiyin-99.0.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void membershipRefreshKeepsAnUnpaidUserUnpaid() {
        // A stale cached value of 1 is set; opening the editor refreshes membership from the
        // server, which must reset it to 0 for this unpaid user.
        SharePManager.setCachedVip(1);
        editor();
        AppDriver.until("the refresh", () -> SharePManager.getCachedVip() == 0);
    }

    // ---------------------------------------------------------------- helpers

    /** The program's start for the signed-in user, once the voice and its emotions are in. */
    private PeiYinActivity editor() {
        PeiYinActivity editor = AppDriver.launch();
        // Tests wait for a non-empty emotion list because several of them click chips or depend on
        // the default voice already being saved.
        AppDriver.until("the voice's emotions", () -> {
            RecyclerView chips = editor.findViewById(R.id.qingxu_choose_view);
            return chips.getAdapter() != null && chips.getAdapter().getItemCount() > 0;
        });
        return editor;
    }

    private static PeiYinActivity synth(PeiYinActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.one_synth_edit)).setText(text);
        AppDriver.click(root(editor), R.id.tv_sync_voice);
        return editor;
    }

    /** The synthesis link the editor holds, as it hands it to the export screen. */
    private static String link(PeiYinActivity editor) {
        // Clicking the download layout starts the export screen. `getNextStartedActivity` removes
        // that intent from the queue of started activities, so repeated calls each read a fresh
        // link.
        AppDriver.click(root(editor), R.id.down_peiyin_lay);
        Intent export = shadowOf(editor).getNextStartedActivity();
        return ((OneVoiceBean) export.getSerializableExtra("voice_model")).getPy_link();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
