/*
 * Robolectric tests that drive the multi-paragraph dubbing screens against a fresh stub server,
 * the way a person taps through them. Each test signs a phone in and hooks MediaPlayer creation
 * before any screen starts. It then reaches DuorenMainActivity through openDuo: launch, a tab, its
 * home screen, then the 多角色配音 entry. Screens started for a result are opened by forResult and must
 * hand their result back through reply, because Robolectric does not deliver it on its own. Checks
 * read on-screen texts, toasts, the request lines the server logs and, for audio and video links
 * or files, ffprobe.
 */
package com.draravex.peiyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activity.PeiYinLogActivity;
import com.draravex.peiyinwang.activityduo.DuoDownActivity;
import com.draravex.peiyinwang.activityduo.DuoLogDetailsActivity;
import com.draravex.peiyinwang.activityduo.DuoRenReEditActivity;
import com.draravex.peiyinwang.activityduo.DuoReEditActivity;
import com.draravex.peiyinwang.activityduo.DuoEditActivity;
import com.draravex.peiyinwang.activityduo.DuoVoiceActivity;
import com.draravex.peiyinwang.activityduo.DuoVoiceDetailsActivity;
import com.draravex.peiyinwang.activityduo.DuorenMainActivity;
import com.draravex.peiyinwang.activityduo.QuanjuActivity;
import com.draravex.peiyinwang.activitymain.MainActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.activitymain.ToolActivity;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

/** Multi-voice dubbing (多角色配音), opened from the 首页 and 工具 tabs. */
@RunWith(RobolectricTestRunner.class)
public class DuoTest {

    /**
     * A new stub per test, started in setUp and stopped in tearDown; its logLines are how tests
     * see what the app sent.
     */
    private StubServer server;
    /**
     * Filled by the create listener AppDriver.players installs; tests poll it for any player in
     * STARTED state to know playback began.
     */
    private List<ShadowMediaPlayer> players;
    /**
     * The uuid the login returned; setMember takes it to turn this user into a member partway
     * through a test.
     */
    private String userId;

    /**
     * startServer sets the app's server property, so it has to run before any activity is built.
     */
    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // signIn caches the user the way the sign-in screen does, which lets launch pass the
        // splash straight to the editor.
        userId = AppDriver.signIn(server, "13800000007");
        // Registered before any screen exists so every player the app creates is captured.
        players = AppDriver.players();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void paragraphsAreAddedDeletedEditedAndReadInFull() {
        // Any tab other than tab_rb_as is followed to ToolActivity; the screen opens with two
        // default paragraphs whose emotion labels are checked here.
        DuorenMainActivity duo = openDuo(R.id.tab_rb_bs);
        assertEquals("情绪：平稳自然", text(row(duo, 0), R.id.qingxu_show_tv));
        assertEquals("情绪：轻声细语", text(row(duo, 1), R.id.qingxu_show_tv));

        // Adding makes a third row; deleting it needs the confirm button of the dialog it pops,
        // taken as the latest dialog.
        AppDriver.click(duo.getWindow().getDecorView(), R.id.duo_add_duanluo_lay);
        assertEquals(3, rows(duo).getAdapter().getItemCount());
        AppDriver.click(row(duo, 2), R.id.duo_txtdelete_lay);
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.confirm_button_tv);
        assertEquals(2, rows(duo).getAdapter().getItemCount());

        // full-screen editor: cap, filter, a pause at the cursor, clear
        AppDriver.click(row(duo, 0), R.id.edit_iv);
        // forResult fails here unless the editor was started for a result by the paragraph screen
        // itself.
        DuoEditActivity edit = forResult(duo, DuoEditActivity.class);
        EditText et = edit.findViewById(R.id.duo_synth_edit);
        // A char array of 5001 zero chars, each replaced by 好, gives 5001 characters; the editor
        // cuts them to 5000 and toasts, possibly on a later looper pass, hence the wait.
        et.setText(new String(new char[5001]).replace('\0', '好'));
        AppDriver.until("the cap", () -> et.length() == 5000);
        assertEquals("输入内容不能超过5000字", ShadowToast.getTextOfLatestToast());
        AppDriver.click(edit.getWindow().getDecorView(), R.id.edit_clean_tv);
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.confirm_button_tv);
        assertEquals("", et.getText().toString());
        // The @ is filtered out, leaving 大家好，欢迎收听; cursor 3 sits after 好, so the pause at list
        // position 1 inserts #!500ms# there.
        et.setText("大家好@，欢迎收听");
        et.setSelection(3);
        AppDriver.click(edit.getWindow().getDecorView(), R.id.edit_jiange_tv);
        ListView pauses = AppDriver.latestDialog().findViewById(R.id.choose_item_view);
        pauses.performItemClick(pauses, 1, 1);
        assertEquals("大家好#!500ms#，欢迎收听", et.getText().toString());
        // Finishing the editor alone changes nothing on the paragraph screen until reply passes
        // its result back.
        AppDriver.click(edit.getWindow().getDecorView(), R.id.duo_inputfinish_lay);
        reply(duo, edit);
        assertEquals("大家好#!500ms#，欢迎收听", text(row(duo, 0), R.id.duo_txtcontent_tv));

        AppDriver.click(duo.getWindow().getDecorView(), R.id.quanju_scan_iv);
        QuanjuActivity all = AppDriver.follow(duo, QuanjuActivity.class);
        assertTrue(AppDriver.texts(all.getWindow().getDecorView()).contains("大家好#!500ms#，欢迎收听"));
        // 16 matches the edited paragraph counted character by character, pause marker included: 3
        // + 8 + 1 + 4.
        assertEquals("16", text(all.getWindow().getDecorView(), R.id.tv_count));
    }

    @Test
    public void eachParagraphTakesItsOwnVoiceEmotionAndSettings() {
        // tab_rb_as leads through MainActivity instead of ToolActivity.
        DuorenMainActivity duo = openDuo(R.id.tab_rb_as);
        // row 0: an emotion from its dialog, volume, speed and pitch from the settings sheet
        AppDriver.click(row(duo, 0), R.id.qingxu_show_tv);
        // Grid position 1 is picked, then confirmed with the use button; the row label changes
        // only after that.
        GridView emotions = AppDriver.latestDialog().findViewById(R.id.qingxu_view);
        emotions.performItemClick(emotions, 1, 1);
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.use_button_tv);
        assertEquals("情绪：饱满有力", text(row(duo, 0), R.id.qingxu_show_tv));
        AppDriver.click(row(duo, 0), R.id.duo_txtset_lay);
        // The sheet's bars set volume 80, speed 30 and pitch 20, the values later expected in the
        // synthesis request for row 0.
        View sheet = AppDriver.latestDialog().getWindow().getDecorView();
        ((SeekBar) sheet.findViewById(R.id.voiceset_volumeBar)).setProgress(80);
        ((SeekBar) sheet.findViewById(R.id.yususet_volumeBar)).setProgress(30);
        ((SeekBar) sheet.findViewById(R.id.voiceset_diaoBar)).setProgress(20);
        AppDriver.click(sheet, R.id.bottom_confirm_tv);

        // row 1: the voice picker (a favourite), then the voice's details with its emotions
        AppDriver.click(row(duo, 1), R.id.qingxu_head_lay);
        // The picker is started for a result by the paragraph screen, not by the row view.
        DuoVoiceActivity picker = forResult(duo, DuoVoiceActivity.class);
        // AppDriver.row waits for the list to hold at least three voices and scrolls position 2
        // into sight.
        View xiaobei = row(picker.findViewById(R.id.duoren_choose_view), 2);
        assertEquals("小北", text(xiaobei, R.id.person_name_tv));
        AppDriver.click(xiaobei, R.id.save_voice_tv);
        // Favouriting goes through the server, so the toast arrives only after its reply is
        // handled.
        AppDriver.until("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.click(xiaobei, R.id.item_play_image);
        // The details screen is also started for a result by the paragraph screen, so its result
        // goes straight back there.
        DuoVoiceDetailsActivity details = forResult(duo, DuoVoiceDetailsActivity.class);
        GridView grid = details.findViewById(R.id.qingxu_grid_view);
        // Both the emotion grid and a playing sample must be in before an emotion is chosen.
        AppDriver.until("the first emotion's sample", () -> grid.getAdapter() != null
                && players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        grid.performItemClick(grid, 1, 1);
        AppDriver.click(details.getWindow().getDecorView(), R.id.use_voice_tv);
        // Using the voice from its details also finishes the picker under it.
        assertTrue(picker.isFinishing());
        reply(duo, details);
        assertEquals("情绪：可怜巴巴", text(row(duo, 1), R.id.qingxu_show_tv));
        // The emotion dialog now lists 小北's own emotions; it is dismissed so later latestDialog
        // calls do not return it.
        AppDriver.click(row(duo, 1), R.id.qingxu_show_tv);
        AppDriver.until("小北's emotions", () -> AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView())
                .containsAll(List.of("俏皮灵动", "可怜巴巴")));
        AppDriver.latestDialog().dismiss();

        // each paragraph goes to the synthesis with its own voice and settings; 小北 is for members
        type(row(duo, 0), "各位听众大家好");
        type(row(duo, 1), "今天讲一个小故事");
        // 小北 is a member voice, so a non-member is sent to VipActivity, yet the synthesis request
        // is still logged and checked below.
        AppDriver.click(duo.getWindow().getDecorView(), R.id.duo_sync_lay);
        AppDriver.until("the membership screen", () -> shadowOf(duo).peekNextStartedActivity() != null
                && VipActivity.class.getName().equals(shadowOf(duo).peekNextStartedActivity().getComponent().getClassName()));
        // The first logged multi-paragraph request; row 0 carries voice 004 and its settings, row
        // 1 voice 006. The sent emotion names differ from the labels shown: 饱满有力 goes out as 激昂,
        // 可怜巴巴 as 委屈.
        String sent = server.logLines().stream().filter(l -> l.startsWith("api_peiyin/yuyin_hecheng_many")).findFirst().get();
        assertTrue(sent, sent.contains("\"id_peiyin_yuan\":\"004\",\"py_text\":\"各位听众大家好\",\"volume\":\"80\","
                + "\"speech_rate\":\"30\",\"pitch_rate\":\"20\",\"qingxu_name\":\"激昂\""));
        assertTrue(sent, sent.contains("\"id_peiyin_yuan\":\"006\",\"py_text\":\"今天讲一个小故事\""));
        assertTrue(sent, sent.contains("\"qingxu_name\":\"委屈\""));
    }

    @Test
    public void paragraphsAreJoinedIntoOneMp3ThatTheResultPagePlaysCopiesAndDownloads() throws Exception {
        // Storage permissions are granted up front because the video download later writes under
        // external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DuorenMainActivity duo = openDuo(R.id.tab_rb_as);
        type(row(duo, 0), "各位听众大家好，欢迎收听今天的节目");
        type(row(duo, 1), "今天我们讲一个小故事");
        AppDriver.click(duo.getWindow().getDecorView(), R.id.duo_sync_lay);
        // The resynthesize-all control showing is the sign that synthesis finished.
        AppDriver.until("the synthesis", () -> duo.findViewById(R.id.duo_resyncall_lay).isShown());
        assertEquals("合成成功", ShadowToast.getTextOfLatestToast());
        AppDriver.until("the result to play", () -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));

        AppDriver.click(duo.getWindow().getDecorView(), R.id.duo_downvoice_lay);
        DuoDownActivity down = AppDriver.follow(duo, DuoDownActivity.class);
        // voice_head is the shared link prefix: .mp3 is the joined audio, _1.mp3 and _2.mp3 the
        // single paragraphs.
        String link = down.getIntent().getStringExtra("voice_head");
        double joined = AppDriver.duration(link + ".mp3"), first = AppDriver.duration(link + "_1.mp3"), second = AppDriver.duration(link + "_2.mp3");
        assertTrue(joined > first && joined > second);
        // The joined file lasts the sum of the parts within 0.3 s, e.g. 2.0 s and 1.6 s give about
        // 3.6 s.
        assertEquals(first + second, joined, 0.3);
        assertEquals("各位听众大家好，欢迎收听今天的节目今天我们讲一个小故事", text(down.getWindow().getDecorView(), R.id.audio_wenan_tv));
        AppDriver.click(down.getWindow().getDecorView(), R.id.copy_mp3_url);
        // Copying the mp3 link as a non-member opens the membership screen instead.
        assertEquals(VipActivity.class.getName(), shadowOf(down).getNextStartedActivity().getComponent().getClassName());

        // a member, back on the result page: the links and the download
        server.setMember(userId, true);
        down.finish();
        AppDriver.click(duo.getWindow().getDecorView(), R.id.duo_downvoice_lay);
        DuoDownActivity paid = AppDriver.follow(duo, DuoDownActivity.class);
        AppDriver.until("the membership", () -> SharePManager.getCachedVip() == 1);
        ClipboardManager clip = (ClipboardManager) paid.getSystemService(Context.CLIPBOARD_SERVICE);
        AppDriver.click(paid.getWindow().getDecorView(), R.id.copy_wav_url);
        // The clipboard must hold exactly the prefix plus .wav, and that wav must last as long as
        // the joined mp3 within 0.1 s.
        AppDriver.until("the wav link", () -> clip.hasPrimaryClip()
                && (link + ".wav").equals(clip.getPrimaryClip().getItemAt(0).getText().toString()));
        assertEquals(joined, AppDriver.duration(link + ".wav"), 0.1);
        AppDriver.click(paid.getWindow().getDecorView(), R.id.down_mp4_tv);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/斗帝文件");
        // Only the dialog text signals the download is done; the saved file's name prefix and its
        // first two streams, video then audio, are checked after.
        AppDriver.until("the video download", () -> AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView())
                .contains("视频已保存到您的相册"));
        File[] saved = dcim.listFiles();
        assertTrue(saved[0].getName().startsWith("思诚_"));
        assertEquals(List.of("video", "audio"), AppDriver.probe(saved[0].getPath()).subList(0, 2));

        resynthesizesWithOneParagraphBackAtItsText(duo, DuoEditActivity.class, "各位听众大家好");
    }

    @Test
    public void theResultPageReEditsEachParagraphWithItsLimitAndEmotions() {
        DuorenMainActivity duo = openDuo(R.id.tab_rb_as);
        type(row(duo, 0), "各位听众大家好");
        type(row(duo, 1), "今天讲一个小故事");
        // Synthesizes the two typed paragraphs, then opens the re-edit screen from the result
        // page.
        DuoRenReEditActivity reEdit = reEditPage(duo);

        AppDriver.click(row(reEdit, 0), R.id.edit_iv);
        // The re-edit editor opens on the paragraph's synthesized text, and the row's emotion
        // dialog still offers that voice's emotions.
        DuoReEditActivity edit = forResult(reEdit, DuoReEditActivity.class);
        assertEquals("各位听众大家好", ((EditText) edit.findViewById(R.id.duo_synth_edit)).getText().toString());
        AppDriver.click(row(reEdit, 0), R.id.qingxu_show_tv);
        assertTrue(AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("饱满有力"));
    }

    @Test
    public void bothParagraphEditorsOpenOnTextTheirFilterShortens() {
        DuorenMainActivity duo = openDuo(R.id.tab_rb_as);
        // The 、 is dropped by the editors' filter, so both open on 苹果香蕉.
        type(row(duo, 0), "苹果、香蕉");
        type(row(duo, 1), "今天讲一个小故事");
        AppDriver.click(row(duo, 0), R.id.edit_iv);
        DuoEditActivity edit = forResult(duo, DuoEditActivity.class);
        assertEquals("苹果香蕉", ((EditText) edit.findViewById(R.id.duo_synth_edit)).getText().toString());
        // The first editor is left open without a reply; the re-edit page is reached from the same
        // paragraph screen.
        DuoRenReEditActivity reEdit = reEditPage(duo);
        AppDriver.click(row(reEdit, 0), R.id.edit_iv);
        DuoReEditActivity reEditor = forResult(reEdit, DuoReEditActivity.class);
        assertEquals("苹果香蕉", ((EditText) reEditor.findViewById(R.id.duo_synth_edit)).getText().toString());
    }

    @Test
    public void aRecordOpensFromTheHistoryAndIsReEditedAndResynthesized() {
        // The user is a member before anything starts, so synthesis is not stopped by membership.
        server.setMember(userId, true);
        DuorenMainActivity duo = openDuo(R.id.tab_rb_bs);
        type(row(duo, 0), "第一段，思诚来读");
        type(row(duo, 1), "第二段，晓妍来读");
        AppDriver.click(duo.getWindow().getDecorView(), R.id.duo_sync_lay);
        AppDriver.until("the synthesis", () -> duo.findViewById(R.id.duo_resyncall_lay).isShown());
        // The paragraph screen is closed and the program started anew, so the record below has to
        // come from the history list.
        duo.finish();

        PeiYinActivity editor = AppDriver.launch();
        AppDriver.click(editor.getWindow().getDecorView(), R.id.log_lay);
        PeiYinLogActivity history = AppDriver.follow(editor, PeiYinLogActivity.class);
        // The history screen shows multi-voice records only after its own tab is chosen; they sit
        // in recycler_three.
        AppDriver.click(history.getWindow().getDecorView(), R.id.tab_duo_rb);
        View record = row(history.findViewById(R.id.recycler_three), 0);
        assertTrue(AppDriver.texts(record).contains("第一段，思诚来读第二段，晓妍来读"));
        record.performClick();
        DuoLogDetailsActivity details = AppDriver.follow(history, DuoLogDetailsActivity.class);
        // The record's details load after the screen opens, so the text is awaited rather than
        // read at once.
        AppDriver.until("the record", () -> text(details.getWindow().getDecorView(), R.id.audio_wenan_tv)
                .equals("第一段，思诚来读第二段，晓妍来读"));
        assertTrue(AppDriver.texts(details.findViewById(R.id.duoren_details_view)).containsAll(List.of("思诚", "晓妍")));
        AppDriver.click(details.getWindow().getDecorView(), R.id.play_pause_detailsiv);
        AppDriver.until("the record to play", () -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));

        AppDriver.click(details.getWindow().getDecorView(), R.id.re_edit_tv);
        DuoRenReEditActivity reEdit = AppDriver.follow(details, DuoRenReEditActivity.class);
        // The re-edit screen opens with each paragraph's text from the record; only the second is
        // changed before resynthesis.
        assertEquals("第二段，晓妍来读", text(row(reEdit, 1), R.id.duo_txtcontent_tv));
        type(row(reEdit, 1), "第二段改过了");
        AppDriver.click(reEdit.getWindow().getDecorView(), R.id.duo_sync_lay);
        AppDriver.until("the new synthesis", () -> reEdit.findViewById(R.id.duo_resyncall_lay).isShown());
        AppDriver.click(reEdit.getWindow().getDecorView(), R.id.duo_downvoice_lay);
        DuoDownActivity down = AppDriver.follow(reEdit, DuoDownActivity.class);
        assertEquals("第一段，思诚来读第二段改过了", text(down.getWindow().getDecorView(), R.id.audio_wenan_tv));

        resynthesizesWithOneParagraphBackAtItsText(reEdit, DuoReEditActivity.class, "第一段也改了");
    }

    @Test
    public void aParagraphWithoutTextStopsTheSynthesis() {
        // Only row 0 gets text, so row 1 stays empty.
        DuorenMainActivity duo = openDuo(R.id.tab_rb_as);
        type(row(duo, 0), "只有一段有文字");
        AppDriver.click(duo.getWindow().getDecorView(), R.id.duo_sync_lay);
        AppDriver.settle();
        assertEquals("有段落未输入配音内容", ShadowToast.getTextOfLatestToast());
        // The empty paragraph stops synthesis on the device: no multi-paragraph request reaches
        // the server.
        assertTrue(server.logLines().stream().noneMatch(l -> l.startsWith("api_peiyin/yuyin_hecheng_many")));
    }

    // ---------------------------------------------------------------- helpers

    /** The program's start, the 首页 or 工具 tab, then 多角色配音 once its default paragraphs are in. */
    private DuorenMainActivity openDuo(int tab) {
        PeiYinActivity editor = AppDriver.launch();
        AppDriver.click(editor.getWindow().getDecorView(), tab);
        // tab_rb_as opens MainActivity; any other tab is expected to open ToolActivity.
        Activity home = tab == R.id.tab_rb_as ? AppDriver.follow(editor, MainActivity.class)
                : AppDriver.follow(editor, ToolActivity.class);
        AppDriver.click(home.getWindow().getDecorView(), R.id.duojues_lay);
        DuorenMainActivity duo = AppDriver.follow(home, DuorenMainActivity.class);
        // Rows are read only after the list's adapter is set, which holds the default paragraphs.
        AppDriver.until("the default paragraphs", () -> rows(duo).getAdapter() != null);
        return duo;
    }

    /** Synthesizes the paragraphs and opens the result page's re-edit screen. */
    private static DuoRenReEditActivity reEditPage(DuorenMainActivity duo) {
        // Waits for synthesis to finish before the download control leads to the result page.
        AppDriver.click(duo.getWindow().getDecorView(), R.id.duo_sync_lay);
        AppDriver.until("the synthesis", () -> duo.findViewById(R.id.duo_resyncall_lay).isShown());
        AppDriver.click(duo.getWindow().getDecorView(), R.id.duo_downvoice_lay);
        DuoDownActivity down = AppDriver.follow(duo, DuoDownActivity.class);
        AppDriver.click(down.getWindow().getDecorView(), R.id.re_edit_tv);
        DuoRenReEditActivity reEdit = AppDriver.follow(down, DuoRenReEditActivity.class);
        return reEdit;
    }

    /** Types into a paragraph's own text box. */
    private static void type(View row, String text) {
        EditText box = row.findViewById(R.id.duo_txtcontent_tv);
        // The box is focused before its text is set, as a person's tap would, and idling runs any
        // work the text change posts.
        box.requestFocus();
        box.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.duo_listtxt_view);
    }

    private static View row(Activity a, int i) {
        return row(rows(a), i);
    }

    /**
     * Unlike AppDriver.row, this one neither scrolls nor waits on the item count; it only waits
     * for the holder at i to be laid out.
     */
    private static View row(RecyclerView list, int i) {
        AppDriver.until("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View root, int id) {
        // Casts to TextView, so the id must name a TextView or subclass such as the paragraph
        // EditText.
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Gives the first paragraph new text, saves the second from its editor at its synthesized
     * text, then resynthesizes: the first paragraph's change is still sent.
     */
    private void resynthesizesWithOneParagraphBackAtItsText(Activity screen, Class<? extends Activity> editor, String text) {
        // The new first-paragraph text must survive the second paragraph's editor round trip,
        // which saves it unchanged.
        type(row(screen, 0), text);
        AppDriver.click(row(screen, 1), R.id.edit_iv);
        Activity edit = forResult(screen, editor);
        AppDriver.click(edit.getWindow().getDecorView(), R.id.duo_inputfinish_lay);
        reply(screen, edit);
        // The wait ends only when a logged multi-paragraph request carries the new first-paragraph
        // text as a py_text value.
        AppDriver.click(screen.getWindow().getDecorView(), R.id.duo_resync_lay);
        AppDriver.until("the resynthesis", () -> server.logLines().stream()
                .anyMatch(l -> l.startsWith("api_peiyin/yuyin_hecheng_many") && l.contains("\"py_text\":\"" + text + "\"")));
    }

    /** Starts the screen host asked for with startActivityForResult. */
    private static <T extends Activity> T forResult(Activity host, Class<T> cls) {
        // Takes the latest start-for-result from host and starts the screen with that same intent,
        // so its extras arrive.
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        return AppDriver.start(cls, next.intent);
    }

    /** Hands the finished screen's result back to host. */
    private static void reply(Activity host, Activity child) {
        assertTrue(child.isFinishing());
        // Delivers the child's result code and data as if the system returned it; idling then runs
        // host's handling of the result.
        shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
