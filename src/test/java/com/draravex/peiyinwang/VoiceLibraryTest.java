/*
 * Robolectric tests that walk the app's voice library against a local stub server: choosing a
 * voice and emotion, favourites, sample scripts, and background and local music. Each test first
 * launches the editor with AppDriver, then follows the activities it opens and checks what comes
 * back in the editor's voice label, text box or stored emotion. setUp starts a fresh server, signs
 * in and takes the player list before any test runs, and tearDown stops that server afterwards.
 * Playback is checked through the shared list of shadow media players, where the last entry is the
 * newest player.
 */
package com.draravex.peiyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.activity.BgMusicActivity;
import com.draravex.peiyinwang.activity.LocalMusicActivity;
import com.draravex.peiyinwang.activity.VoiceDetailsActivity;
import com.draravex.peiyinwang.activity.VoiceTypeActivity;
import com.draravex.peiyinwang.activity.VoiceWenanActivity;
import com.draravex.peiyinwang.activity.ZhuBoDetailsActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.activitymain.ToolActivity;
import com.draravex.peiyinwang.bean.VoiceBean;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The voice library: choosing a voice, sample scripts, background and local music. */
@RunWith(RobolectricTestRunner.class)
public class VoiceLibraryTest {

    private StubServer server;
    /**
     * Players the app creates while a test runs, in creation order, so the last element is the one
     * just started.
     */
    private List<ShadowMediaPlayer> players;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        AppDriver.signIn(server, "13800000006");
        players = AppDriver.players();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the app to play the server's file, and checks the file is real audio. */
    private void plays(String file) throws Exception {
        // The isEmpty check comes first so get(size - 1) is never called on an empty list, which
        // would throw.
        AppDriver.until("a player of " + file, () -> !players.isEmpty()
                && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        // The app must stream this exact server URL, so a player for any other file fails here
        // even if it started.
        assertEquals(DataSource.toDataSource(server.getBaseUrl() + "/files/" + file),
                players.get(players.size() - 1).getDataSource());
        // Also asks the server's file for its kind, so the test fails if the server hands out
        // something that is not audio.
        assertEquals("audio", AppDriver.probe(server.getBaseUrl() + "/files/" + file).get(0));
    }

    /**
     * The editor's voice label; the tests read it to see which voice a page sent back.
     */
    private static String voiceName(Activity editor) {
        return ((TextView) editor.findViewById(R.id.sync_personname_tv)).getText().toString();
    }

    @Test
    public void voiceWithEmotionsIsChosenInItsDetails() throws Exception {
        PeiYinActivity editor = AppDriver.launch();
        AppDriver.click(editor.getWindow().getDecorView(), R.id.change_person_tv);
        VoiceTypeActivity types = AppDriver.follow(editor, VoiceTypeActivity.class);
        // Row 0's image opens the details page of a voice with emotions, here 思诚.
        AppDriver.click(AppDriver.row(types.findViewById(R.id.activity_voice_list), 0), R.id.item_person_image);
        ZhuBoDetailsActivity details = AppDriver.follow(types, ZhuBoDetailsActivity.class);
        plays("listen/004_0.mp3"); // the first emotion plays by itself
        GridView emotions = details.findViewById(R.id.qingxu_grid_view);
        // Position 1 and id 1 pick the second emotion cell, which should switch playback to the _1
        // sample.
        emotions.performItemClick(emotions.getChildAt(1), 1, 1);
        plays("listen/004_1.mp3");
        AppDriver.click(details.getWindow().getDecorView(), R.id.use_voice_tv);
        editor = AppDriver.follow(details, PeiYinActivity.class);
        assertEquals("思诚", voiceName(editor));
        // The stored emotion value is the label 激昂 itself, so the check compares text, not an id.
        assertEquals("激昂", SharePManager.getUSE_QINGXU_UUID());

        // a voice with no samples and no emotion list: "use" still takes the voice
        VoiceBean bare = new VoiceBean();
        bare.setName_dubber("小北");
        bare.setShiting_list(new ArrayList<>());
        details = AppDriver.start(ZhuBoDetailsActivity.class, new Intent().putExtra("voice_model", bare));
        AppDriver.click(details.getWindow().getDecorView(), R.id.use_voice_tv);
        assertEquals("小北", voiceName(AppDriver.follow(details, PeiYinActivity.class)));
    }

    @Test
    public void emotionUsedInTheListGoesWithItsOwnVoice() {
        PeiYinActivity editor = AppDriver.launch();
        AppDriver.click(editor.getWindow().getDecorView(), R.id.change_person_tv);
        VoiceTypeActivity types = AppDriver.follow(editor, VoiceTypeActivity.class);
        RecyclerView voices = types.findViewById(R.id.activity_voice_list);
        // Expands 晓妍's emotion list in row 1 before anything else in the list is touched.
        AppDriver.click(AppDriver.row(voices, 1), R.id.play_show_lay); // 晓妍's emotions
        AppDriver.until("晓妍's emotions", () -> AppDriver.texts(AppDriver.row(voices, 1)).contains("轻快明亮"));
        // Favouriting 安然 in row 4 in between makes the last voice touched differ from the
        // emotion's own voice, so the test fails if the app pairs the emotion with that later row.
        AppDriver.click(AppDriver.row(voices, 4), R.id.save_lay); // then 安然's favourite
        // 008 is the id that 安然's samples are filed under (listen/008_0.mp3), so this waits for
        // the favourite request for that voice.
        AppDriver.until("the favourite", () -> server.logLines().stream().anyMatch(l -> l.startsWith("api_dubber/get_is_shoucang") && l.contains("=008")));
        // Lets the favourite's reply be handled before the nested emotion row is clicked.
        AppDriver.settle();
        // Row 1 of the emotion list nested inside voice row 1, which is 开心.
        AppDriver.click(AppDriver.row(AppDriver.row(voices, 1).findViewById(R.id.qxulv_inside), 1), R.id.qingxu_lay); // 开心
        editor = AppDriver.follow(types, PeiYinActivity.class);
        assertEquals("晓妍", voiceName(editor));
        assertEquals("开心", SharePManager.getUSE_QINGXU_UUID());
    }

    @Test
    public void favouriteVoiceSampleGoesToTheEditor() throws Exception {
        PeiYinActivity editor = AppDriver.launch();
        AppDriver.click(editor.getWindow().getDecorView(), R.id.change_person_tv);
        VoiceTypeActivity types = AppDriver.follow(editor, VoiceTypeActivity.class);
        RecyclerView voices = types.findViewById(R.id.activity_voice_list);
        AppDriver.click(AppDriver.row(voices, 4), R.id.save_lay); // 安然, a voice without emotions
        AppDriver.until("the favourite", () -> server.logLines().stream().anyMatch(l -> l.startsWith("api_dubber/get_is_shoucang") && l.contains("=008")));
        // Row 4 of the category strip is the favourites tab, which should then list only 安然.
        AppDriver.click(AppDriver.row(types.findViewById(R.id.activity_choose_view), 4), R.id.voice_items_lay); // 我的收藏
        AppDriver.until("the favourites tab", () -> voices.getAdapter().getItemCount() == 1);
        AppDriver.click(AppDriver.row(voices, 0), R.id.item_person_image);
        // A voice without emotions opens VoiceDetailsActivity rather than ZhuBoDetailsActivity.
        VoiceDetailsActivity details = AppDriver.follow(types, VoiceDetailsActivity.class);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(types); // row 4 is past the one-voice list
        ListView samples = details.findViewById(R.id.voice_view);
        // Waits for the one sample row of 安然 to load before clicking in it.
        AppDriver.until("the samples", () -> samples.getChildCount() == 1);
        AppDriver.click(samples.getChildAt(0), R.id.play_iv);
        plays("listen/008_0.mp3");
        AppDriver.click(samples.getChildAt(0), R.id.to_use_tv);
        editor = AppDriver.follow(details, PeiYinActivity.class);
        assertEquals("安然", voiceName(editor));
        // Using a sample fills the editor's text box with that sample's script as well as setting
        // the voice.
        assertEquals("大家好，我是安然，平和舒缓的女声，适合有声读物。",
                ((TextView) editor.findViewById(R.id.one_synth_edit)).getText().toString());
    }

    @Test
    public void sampleScriptIsHeardCopiedAndSentToTheEditor() throws Exception {
        PeiYinActivity editor = AppDriver.launch();
        AppDriver.click(editor.getWindow().getDecorView(), R.id.tab_rb_bs);
        ToolActivity tools = AppDriver.follow(editor, ToolActivity.class);
        // The tools tab leads to the sample scripts page.
        AppDriver.click(tools.getWindow().getDecorView(), R.id.jingxuan_lay);
        VoiceWenanActivity scripts = AppDriver.follow(tools, VoiceWenanActivity.class);
        RecyclerView list = scripts.findViewById(R.id.activity_voice_list);
        // Row 1 is the second script, whose audio is wenan/0_1.mp3.
        AppDriver.click(AppDriver.row(list, 1), R.id.item_play_image);
        plays("wenan/0_1.mp3");
        AppDriver.click(AppDriver.row(list, 1), R.id.copy_use_tv);
        ClipboardManager clip = (ClipboardManager) scripts.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the script's text on the system clipboard.
        assertEquals("好品质看得见，今天下单，明天送到家。", clip.getPrimaryClip().getItemAt(0).getText().toString());
        AppDriver.click(AppDriver.row(list, 1), R.id.exp_use_tv);
        editor = AppDriver.follow(scripts, PeiYinActivity.class);
        // Sending a script to the editor also switches the voice, here to 云帆.
        assertEquals("云帆", voiceName(editor));
        assertEquals("好品质看得见，今天下单，明天送到家。",
                ((TextView) editor.findViewById(R.id.one_synth_edit)).getText().toString());
    }

    @Test
    public void backgroundMusicPagesPlaysAndIsChosenThenCleared() throws Exception {
        PeiYinActivity editor = AppDriver.launch();
        TextView chosen = editor.findViewById(R.id.bg_music_tv);
        // Round 0 picks a track and round 1 clears it, so the label must go back to its default
        // afterwards.
        for (int round = 0; round < 2; round++) {
            AppDriver.click(editor.getWindow().getDecorView(), R.id.bg_music_lay);
            // The request Intent is taken before follow, so the result can be fed back to the
            // editor by hand at the end of the round.
            Intent ask = shadowOf(editor).peekNextStartedActivityForResult().intent;
            BgMusicActivity music = AppDriver.follow(editor, BgMusicActivity.class);
            if (round == 0) {
                RecyclerView tracks = music.findViewById(R.id.recycler_bg);
                // The first page is loaded when the adapter exists and holds 10 tracks.
                AppDriver.until("the first page", () -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() == 10);
                // Scrolls far past the end so the list sits at its bottom and an upward drag reads
                // as a load-more pull.
                tracks.scrollBy(0, 100000);
                View refresh = music.findViewById(R.id.bg_refreshLayout);
                // DOWN at y 400, then MOVE and UP at y 200: a 200-pixel upward drag on the refresh
                // layout.
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                    long now = SystemClock.uptimeMillis();
                    refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, action == MotionEvent.ACTION_DOWN ? 400 : 200, 0));
                }
                // Runs main-looper work posted with delays of up to two seconds, such as the
                // layout's load-more trigger.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                // the second page keeps to the chosen category (温暖 has 12 tracks)
                AppDriver.until("the second page", () -> tracks.getAdapter().getItemCount() == 12);
                // Row 0 after the second page loads is the track whose audio is bgm/11_0.mp3.
                AppDriver.click(AppDriver.row(tracks, 0), R.id.bg_play_iv);
                plays("bgm/11_0.mp3");
                AppDriver.click(AppDriver.row(tracks, 0), R.id.bg_use_tv);
            } else {
                AppDriver.click(music.getWindow().getDecorView(), R.id.tv_bg_unuse);
            }
            // Robolectric does not deliver the result by itself, so the page's result code and
            // Intent are passed back to the editor here.
            shadowOf(editor).receiveResult(ask, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
            // "晨光" is the name of the chosen track; "背景音乐" is the label once the choice is
            // cleared.
            assertEquals(round == 0 ? "晨光" : "背景音乐", chosen.getText().toString());
        }
    }

    @Test
    public void localMusicListsTheDeviceSongs() {
        // Registers a media provider so the app's song query reads this fixed cursor instead of
        // the device's media store.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                // The cursor takes whatever columns the app asks for, and addRow throws unless the
                // app requests exactly five, since its values go in by position.
                MatrixCursor songs = new MatrixCursor(columns);
                songs.addRow(new Object[]{"晨曲", "小北", "/sdcard/Music/chenqu.mp3", 6000, 48000L});
                return songs;
            }

            @Override
            public String getType(Uri uri) {
                // The other provider operations do nothing here.
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
        // Storage permissions are granted up front so the local music page can read songs without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PeiYinActivity editor = AppDriver.launch();
        AppDriver.click(editor.getWindow().getDecorView(), R.id.bg_music_lay);
        BgMusicActivity music = AppDriver.follow(editor, BgMusicActivity.class);
        AppDriver.click(music.getWindow().getDecorView(), R.id.upload_music_tv);
        // Cancelling the dialog opened by the upload button leads on to the local music page.
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.cancel_button_tv);
        LocalMusicActivity local = AppDriver.follow(music, LocalMusicActivity.class);
        ListView songs = local.findViewById(R.id.song_view);
        AppDriver.until("the song", () -> songs.getChildCount() == 1);
        assertTrue(AppDriver.texts(songs).contains("晨曲"));
        AppDriver.click(songs.getChildAt(0), R.id.play_song_iv);
        assertEquals(DataSource.toDataSource(local, Uri.parse("file:///sdcard/Music/chenqu.mp3")),
                players.get(players.size() - 1).getDataSource());
        // Picks the song, then sharing uploads it and should close the page with a note.
        AppDriver.click(songs.getChildAt(0), R.id.choose_lay);
        AppDriver.click(local.getWindow().getDecorView(), R.id.share_music_lay);
        // Waits for the toast, since the upload note appears only after the server replies.
        AppDriver.until("the upload note", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传成功，审核通过后可在用户分享中展示", ShadowToast.getTextOfLatestToast());
        assertTrue(local.isFinishing());
    }
}
