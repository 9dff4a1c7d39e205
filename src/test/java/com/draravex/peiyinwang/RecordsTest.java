/*
 * Tests the dubbing history, the record details, the export screen, the volume tool's record
 * picker, the report dialog and an older records screen. They run under Robolectric against a stub
 * server, with one user signed in per test. Most records are made by posting synthesis requests
 * straight to the server through synth(); the screens are then opened and checked against them.
 * Asynchronous work is awaited with waitFor, which runs 100 ms of main-looper time before each
 * check so that delayed loads and playback move on. Every MediaPlayer that Robolectric creates is
 * collected in players, so a test can pick out the one that a click started.
 */
package com.draravex.peiyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.activity.AudioFormatActivity;
import com.draravex.peiyinwang.activity.LogDetailsActivity;
import com.draravex.peiyinwang.activity.PeiYinLogActivity;
import com.draravex.peiyinwang.activity.SingleVolumeActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activityduo.DuoLogDetailsActivity;
import com.draravex.peiyinwang.activitymain.MyActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.activitymain.ToolActivity;
import com.draravex.peiyinwang.activitymain.VoiceLogActivity;
import com.draravex.peiyinwang.activitytool.VolumeEnlargeActivity;
import com.draravex.peiyinwang.activitytool.WebPageActivity;
import com.draravex.peiyinwang.bean.LogBean;
import com.draravex.peiyinwang.bean.OneVoiceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Dubbing records and export: history, record details, export, the volume tool's pick, report, the old records screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Assigned in setUp and stopped in tearDown for every test.
     */
    private StubServer server;
    /**
     * Id of the user signed in during setUp; synth() and every setMember call use it.
     */
    private String user;
    /**
     * Players in creation order. A test notes the size before a click and then takes the player at
     * that index, so players created earlier by other screens are skipped.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        user = AppDriver.signIn(server, "13800000006");
        // Granted before any screen starts, so screens that check storage permissions find them
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered before any screen opens, so players created by any screen in the test are
        // collected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Sounds a test does not measure play as one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void historyPagesRefreshesDeletesAndOpensARecord() throws Exception {
        server.setMember(user, true); // a day's free syntheses are fewer than two pages
        // Eleven records, one more than a page of ten, so that loading more has exactly one row to
        // add; the newest, the eleventh, comes first.
        for (int i = 1; i <= 11; i++) {
            synth("第" + i + "条配音，今天天气很好。");
        }
        PeiYinActivity editor = AppDriver.launch();
        AppDriver.click(root(editor), R.id.log_lay);
        PeiYinLogActivity history = AppDriver.follow(editor, PeiYinLogActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler_three);
        View refresh = history.findViewById(R.id.refreshLayout_three);
        // The first page holds ten rows, newest first, so row 0 is the eleventh text.
        waitFor("the first page", () -> rows(list) == 10 && row(list, 0).startsWith("第11条"));

        // The list is scrolled to the last row and waited on until it cannot scroll further, so
        // the upward pull below is taken as load-more and not as a scroll.
        list.scrollToPosition(9);
        waitFor("the list's end", () -> !list.canScrollVertically(1));
        // A negative dy drags upward and asks for the next page, which adds the one remaining
        // record: 10 + 1 = 11 rows.
        pull(refresh, -200);
        waitFor("the second page", () -> rows(list) == 11);

        // A twelfth record is made on the server behind the screen, so only a pull-down refresh
        // can show it.
        synth("第12条配音，刚刚合成。");
        list.scrollToPosition(0);
        waitFor("the list's top", () -> !list.canScrollVertically(-1));
        // The refresh loads the first page again: ten rows, with the twelfth on top.
        pull(refresh, 300);
        waitFor("the refreshed first page", () -> rows(list) == 10 && row(list, 0).startsWith("第12条"));

        // Delete mode; the chose_iv boxes on rows 0 and 1 select the twelfth and eleventh records,
        // and the counter then shows two.
        AppDriver.click(root(history), R.id.tv_all_delete);
        tap(list, 0, R.id.chose_iv);
        tap(list, 1, R.id.chose_iv);
        assertEquals("已选 （2）", ((TextView) history.findViewById(R.id.sel_log_count)).getText().toString());
        AppDriver.click(root(history), R.id.all_tv_confirm);
        // The two rows are removed from the list at once, leaving 8 of the 10, with the tenth on
        // top.
        waitFor("the delete", () -> rows(list) == 8 && row(list, 0).startsWith("第10条"));
        // A fresh pull reloads a full page of ten from the server, still starting at the tenth,
        // which shows the deletions reached the server too.
        pull(refresh, 300);
        waitFor("the list without the deleted", () -> rows(list) == 10 && row(list, 0).startsWith("第10条"));

        // A multi-voice synthesis with two voice parts goes through its own endpoint; the link it
        // returns ends with the voice_id that the details intent must carry.
        String duo = AppDriver.data(AppDriver.post(server, "api_peiyin/yuyin_hecheng_many", "id_user", user, "voice_list",
                "[{\"id_peiyin_yuan\":\"004\",\"py_text\":\"你好。\"},{\"id_peiyin_yuan\":\"005\",\"py_text\":\"你也好。\"}]"));
        AppDriver.click(root(history), R.id.tab_duo_rb);
        // The multi-voice tab lists only that one record.
        waitFor("the multi-voice tab", () -> rows(list) == 1);
        tap(list, 0, R.id.root_view);
        // assertStarted consumes the intent, so the multi-voice details screen is never created;
        // only its intent is checked.
        assertTrue(duo.endsWith(assertStarted(history, DuoLogDetailsActivity.class).getStringExtra("voice_id")));
        AppDriver.click(root(history), R.id.tab_dan_rb);
        // Switching back reloads the single-voice first page of ten rows.
        waitFor("the single-voice tab", () -> rows(list) == 10);
        tap(list, 0, R.id.root_view);
        LogDetailsActivity details = AppDriver.follow(history, LogDetailsActivity.class);
        // After the deletes, row 0 is the tenth record, so the details screen shows its text.
        assertTrue(((EditText) details.findViewById(R.id.audio_wenan_tv)).getText().toString().startsWith("第10条"));
    }

    @Test
    public void recordDetailsPlayLoopSeekCopyAndOpenTheOtherScreens() throws Exception {
        server.setMember(user, true);
        String text = "配音记录详情，可以播放，可以循环，也可以拖动进度条。";
        String link = synth(text);
        // The mp3's real length is registered for its URL, so the player reports it instead of the
        // one-second default set in setUp.
        double seconds = AppDriver.duration(link + ".mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link + ".mp3"),
                new ShadowMediaPlayer.MediaInfo((int) (seconds * 1000), 0));
        PeiYinActivity editor = AppDriver.launch();
        // Here the history is reached from the my tab's entry instead of the editor's button.
        AppDriver.click(root(editor), R.id.tab_rb_ds);
        MyActivity my = AppDriver.follow(editor, MyActivity.class);
        AppDriver.click(root(my), R.id.my_log_lay);
        PeiYinLogActivity history = AppDriver.follow(my, PeiYinLogActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler_three);
        waitFor("the record", () -> rows(list) == 1);
        tap(list, 0, R.id.root_view);
        LogDetailsActivity details = AppDriver.follow(history, LogDetailsActivity.class);

        // Index that the first player created by the play click will get.
        int before = players.size();
        AppDriver.click(root(details), R.id.play_pause_detailsiv);
        waitFor("playback", () -> players.size() > before && players.get(before).isPlaying());
        MediaPlayer player = players.get(before);
        SeekBar bar = details.findViewById(R.id.details_seekBar);
        // The seek bar counts whole seconds, and the cast truncates: a 3.7-second file gives a max
        // of 3.
        waitFor("the length shown", () -> bar.getMax() == (int) seconds);
        AppDriver.click(root(details), R.id.open_xuanhuan_lay);
        // Turning the loop on changes the same player that is already playing.
        assertTrue(player.isLooping());
        // Progress 2 is two seconds on this bar. The seek happens in the stop-tracking callback,
        // so that callback is called by hand after setProgress, and the position then reaches 2000
        // ms.
        bar.setProgress(2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor("the seek", () -> player.getCurrentPosition() >= 2000);

        AppDriver.click(root(details), R.id.copy_mp3_url);
        // The mp3 link is on the clipboard right after the click; the wav link below is awaited
        // instead.
        assertEquals(link + ".mp3", clip());
        AppDriver.click(root(details), R.id.copy_wav_url);
        waitFor("the wav link copied", () -> (link + ".wav").equals(clip()));
        AppDriver.click(root(details), R.id.to_diannao_tv);
        assertStarted(details, WebPageActivity.class);
        AppDriver.click(root(details), R.id.enlarge_lay);
        // The volume tool receives the record as a LogBean whose path is the link without an
        // extension.
        Intent volume = assertStarted(details, VolumeEnlargeActivity.class);
        assertEquals(link, ((LogBean) volume.getSerializableExtra("voice_model")).getPy_path());

        // The same row is tapped again, so re-edit is checked on a second details screen.
        tap(list, 0, R.id.root_view);
        LogDetailsActivity again = AppDriver.follow(history, LogDetailsActivity.class);
        AppDriver.click(root(again), R.id.re_edit_tv);
        Intent edit = assertStarted(again, PeiYinActivity.class);
        // Re-edit sends the editor a OneVoiceBean holding the original text.
        assertEquals(text, ((OneVoiceBean) edit.getSerializableExtra("voice_model")).getContent());
    }

    @Test
    public void exportGivesWavAndMp4OfTheSpeechAndSavesThem() throws Exception {
        server.setMember(user, true);
        PeiYinActivity editor = AppDriver.launch();
        ((EditText) editor.findViewById(R.id.one_synth_edit)).setText("导出配音文件，保存为音频或者视频。");
        // Synthesized through the editor itself; the download entry is shown only once the result
        // has arrived.
        AppDriver.click(root(editor), R.id.tv_sync_voice);
        waitFor("the synthesis", () -> editor.findViewById(R.id.down_peiyin_lay).isShown());
        AppDriver.click(root(editor), R.id.down_peiyin_lay);
        AudioFormatActivity export = AppDriver.follow(editor, AudioFormatActivity.class);

        AppDriver.click(root(export), R.id.copy_mp3_url);
        // The mp3's length, measured from its copied link, is the reference that the wav and mp4
        // lengths must match within 0.15 s.
        double speech = AppDriver.duration(clip());
        assertTrue(speech > 1);
        AppDriver.click(root(export), R.id.copy_wav_url);
        waitFor("the wav link", () -> clip().endsWith(".wav"));
        assertEquals(speech, AppDriver.duration(clip()), 0.15);
        AppDriver.click(root(export), R.id.copy_mp4_url);
        waitFor("the mp4 link", () -> clip().endsWith(".mp4"));
        assertEquals(speech, AppDriver.duration(clip()), 0.15);
        // Besides matching in length, the mp4 must carry a video stream.
        assertTrue(AppDriver.probe(clip()).contains("video"));

        // The wav is expected in the Music folder and the mp4 in a DCIM subfolder; saved() looks
        // for the file by its suffix.
        File music = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
        File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/全能文件");
        AppDriver.click(root(export), R.id.down_wav_tv);
        // The save is known to be complete only from the dialog's text.
        waitFor("the wav saved", () -> shows("文件管理-我的手机-Music文件夹中即可找到文件"));
        assertEquals(speech, AppDriver.duration(saved(music, ".wav").getPath()), 0.15);
        AppDriver.click(root(export), R.id.down_mp4_tv);
        waitFor("the mp4 saved", () -> shows("视频已保存到您的相册"));
        assertEquals(speech, AppDriver.duration(saved(album, ".mp4").getPath()), 0.15);
    }

    @Test
    public void exportLinksAndDownloadsAreForMembers() throws Exception {
        // No setMember call in this test, so the user is unpaid.
        PeiYinActivity editor = AppDriver.launch();
        ((EditText) editor.findViewById(R.id.one_synth_edit)).setText("不是会员不能导出配音文件。");
        AppDriver.click(root(editor), R.id.tv_sync_voice);
        waitFor("the synthesis", () -> editor.findViewById(R.id.down_peiyin_lay).isShown());
        AppDriver.click(root(editor), R.id.down_peiyin_lay);
        AudioFormatActivity export = AppDriver.follow(editor, AudioFormatActivity.class);

        AppDriver.click(root(export), R.id.copy_mp3_url);
        // Copying a link sends an unpaid user straight to VipActivity.
        assertStarted(export, VipActivity.class);
        AppDriver.click(root(export), R.id.down_wav_tv);
        // The download reaches VipActivity only later, so the intent is first awaited with peek
        // and then consumed by assertStarted.
        waitFor("the membership page", () -> shadowOf(export).peekNextStartedActivity() != null);
        assertStarted(export, VipActivity.class);
        // Nothing with a .wav suffix was written to the Music folder.
        assertEquals(null, saved(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC), ".wav"));
    }

    @Test
    public void volumeToolPicksASynthesizedRecord() throws Exception {
        String text = "挑一条配音记录，把它的音量放大。";
        // The link is kept to compare with the path of the record the picker returns.
        String link = synth(text);
        PeiYinActivity editor = AppDriver.launch();
        // tab_rb_bs is the tools tab's button.
        AppDriver.click(root(editor), R.id.tab_rb_bs);
        ToolActivity tools = AppDriver.follow(editor, ToolActivity.class);
        AppDriver.click(root(tools), R.id.enlarge_volume_lay);
        VolumeEnlargeActivity enlarge = AppDriver.follow(tools, VolumeEnlargeActivity.class);
        // The tool opens the picker for a result with startActivityIfNeeded, which Robolectric
        // does not record as started; the test starts it as that call would.
        AppDriver.click(root(enlarge), R.id.chose_lay);
        // The intent names the tool as its source component, like the request the tool itself
        // would send.
        SingleVolumeActivity pick = AppDriver.start(SingleVolumeActivity.class, new Intent(enlarge, SingleVolumeActivity.class));
        RecyclerView list = pick.findViewById(R.id.recycler_single);
        waitFor("the records", () -> rows(list) == 1);
        tap(list, 0, R.id.root_view);
        assertTrue(pick.isFinishing());
        // 201 is the result code the picker sets; 200 below is the request code under which the
        // tool takes the result.
        assertEquals(201, shadowOf(pick).getResultCode());
        Intent picked = shadowOf(pick).getResultIntent();
        assertEquals(link, ((LogBean) picked.getSerializableExtra("voice_model")).getPy_path());
        // The result goes back to the tool as Android would deliver it for request 200.
        ReflectionHelpers.callInstanceMethod(Activity.class, enlarge, "onActivityResult",
                ClassParameter.from(int.class, 200), ClassParameter.from(int.class, 201), ClassParameter.from(Intent.class, picked));
        // The tool fills its content field with the text of the picked record.
        assertEquals(text, ((TextView) enlarge.findViewById(R.id.conetnt_tv)).getText().toString());
    }

    @Test
    public void reportAVoiceShowsTheReasonsThenThanks() {
        PeiYinActivity editor = AppDriver.launch();
        AppDriver.click(root(editor), R.id.main_jubao_tv);
        Dialog reasons = AppDriver.latestDialog();
        ListView list = reasons.findViewById(R.id.jubao_content_view);
        // Five report reasons are listed; the one at position 1 is chosen, with id 1 as well.
        assertEquals(5, list.getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        ((EditText) reasons.findViewById(R.id.feed_et)).setText("声音不清楚");
        reasons.findViewById(R.id.commit_button_tv).performClick();
        // The commit's follow-up work runs on the main looper, so the looper is idled before the
        // dialogs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reasons.isShowing());
        // latestDialog now returns the thanks dialog that took the reasons dialog's place.
        Dialog thanks = AppDriver.latestDialog();
        assertTrue(thanks.isShowing());
        assertTrue(thanks.findViewById(R.id.cancle_button_tv).isShown());
    }

    @Test
    public void oldRecordsScreenListsAndOpensRecords() throws Exception {
        String text = "旧的配音记录页面也能列出记录。";
        // The record is made before the screen starts, so the screen's first load already includes
        // it.
        synth(text);
        // Nothing in the app opens this screen any more; it is started directly.
        VoiceLogActivity old = AppDriver.start(VoiceLogActivity.class, new Intent());
        RecyclerView list = old.findViewById(R.id.recycler_three);
        waitFor("the records", () -> rows(list) == 1);
        tap(list, 0, R.id.root_view);
        LogDetailsActivity details = AppDriver.follow(old, LogDetailsActivity.class);
        assertEquals(text, ((EditText) details.findViewById(R.id.audio_wenan_tv)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Synthesizes text for the signed-in user with the request the editor sends; returns the link (no extension). */
    private String synth(String text) {
        // The voice is 004 with zero speech and pitch rate; only the text varies from call to
        // call.
        return AppDriver.data(AppDriver.post(server, "api_peiyin/yuyin_hecheng", "id_user", user, "id_peiyin_yuan", "004",
                "qingxu_name", "", "speech_rate", "0", "pitch_rate", "0", "volume", "50", "bgm_yinliang", "5", "id_bgm", "", "text", text));
    }

    /** Like AppDriver.until, but the app's clock runs too (its delayed refresh, load-more, playback). */
    private static void waitFor(String what, BooleanSupplier condition) {
        AppDriver.until(what, () -> {
            // Each check first runs 100 ms of the app's queued main-thread work, so posted delays
            // fire while waiting; without this, a condition tied to a delayed post would never
            // become true.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** A finger drag on view: dy > 0 pulls down, dy < 0 pulls up. */
    private static void pull(View view, int dy) {
        // All events share one down time: the moves are 10 ms apart and the up comes at 50 ms.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four equal steps from the centre: for dy = -200 the moves reach y-50, y-100, y-150 and
        // y-200.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Taps a view in a row once the row is laid out. */
    private static void tap(RecyclerView list, int position, int id) {
        // The row may not be bound yet, so its holder is awaited first; a null holder would throw
        // at the click.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** Whether the latest dialog is showing with this text. */
    private static boolean shows(String text) {
        Dialog dialog = AppDriver.latestDialog();
        // False when no dialog has been shown yet, or when the latest one is closed.
        return dialog != null && dialog.isShowing() && AppDriver.texts(dialog.getWindow().getDecorView()).contains(text);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static int rows(RecyclerView list) {
        // 0 before an adapter is set, so a wait can begin before the first load finishes.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The text of a row on screen, "" when it is not laid out. */
    private static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row that is not bound reads as empty, so startsWith checks fail instead of throwing.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tv_peiyin_content)).getText().toString();
    }

    private static Intent assertStarted(Activity from, Class<?> cls) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // started screen; when none was started, null is compared with the name and the check
        // fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty string when nothing has been copied, so the equals and endsWith checks fail
        // instead of throwing.
        return cm.getPrimaryClip() == null ? "" : cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The first file in dir whose name ends with suffix, or null. */
    private static File saved(File dir, String suffix) {
        // listFiles returns null when dir does not exist, and both null and no match give null.
        // Its order is not specified, so "first" means whichever file it lists first.
        File[] files = dir.listFiles((d, name) -> name.endsWith(suffix));
        return files == null || files.length == 0 ? null : files[0];
    }
}
