/*
 * Robolectric tests for the home tab, reached by launching the editor and tapping its home tab
 * button. A stub server is started and a user signed in before each test, and the server is
 * stopped afterwards. The tests check that the banner advances by itself and opens the screen it
 * names, and that a saved or recommended voice plays its sample and opens the editor. They also
 * check that a sample video opens the feed with its voice, and that FMOD is initialised once the
 * home tab opens.
 */
package com.draravex.peiyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.activity.VideoScrollActivity;
import com.draravex.peiyinwang.activity.VoiceWenanActivity;
import com.draravex.peiyinwang.activitymain.MainActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.bean.VideoBean;
import com.draravex.peiyinwang.view.MyAdGallery;

import org.fmod.FMOD;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The 首页 tab: banner, saved voices, sample videos, FMOD. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // The signed-in user id is not kept, since no test here queries the server for it.
        AppDriver.signIn(server, "13800000005");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity home() {
        // The program starts on the editor; the home screen is only reached through the tab
        // button.
        PeiYinActivity editor = AppDriver.launch();
        AppDriver.click(editor.getWindow().getDecorView(), R.id.tab_rb_as);
        return AppDriver.follow(editor, MainActivity.class);
    }

    @Test
    public void bannerTurnsAndOpensTheScreenItNames() {
        MainActivity home = home();
        MyAdGallery banner = home.findViewById(R.id.shouye_banner_view);
        AppDriver.until("the banners", () -> banner.getAdapter() != null);
        int shown = banner.getCurrentItem();
        // Letting the main looper run 2700 ms must advance the banner by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
        assertEquals(shown + 1, banner.getCurrentItem());
        banner.computeScroll(); // what the next frame does: the turn ends on the new page
        // The child whose left edge equals the scroll offset is the page in view, and only that
        // one is clicked.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        // the second banner names the sample-script screen
        AppDriver.follow(home, VoiceWenanActivity.class);
    }

    @Test
    public void savedVoicePlaysItsSampleAndGoesToTheEditor() throws Exception {
        List<ShadowMediaPlayer> players = AppDriver.players();
        MainActivity home = home();
        RecyclerView row = home.findViewById(R.id.recycler_view_midsave);
        // no favourites yet: the "add" marker first, then the recommended voices
        AppDriver.click(AppDriver.row(row, 1), R.id.shiting_tv);
        // The first player created must start, playing voice "004"'s sample at emotion index 0.
        AppDriver.until("the sample to play", () -> !players.isEmpty()
                && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        String sample = server.getBaseUrl() + "/files/listen/004_0.mp3";
        assertEquals(DataSource.toDataSource(sample), players.get(0).getDataSource());
        assertEquals("audio", AppDriver.probe(sample).get(0));

        AppDriver.click(AppDriver.row(row, 1), R.id.save_voice_iv);
        // After favouriting, the row must hold two items, with the favourite at position 0.
        AppDriver.until("the row to show the favourite first", () -> row.getAdapter().getItemCount() == 2);
        AppDriver.click(AppDriver.row(row, 0), R.id.to_peiyin_tv);
        PeiYinActivity editor = AppDriver.follow(home, PeiYinActivity.class);
        // "004" is shown in the editor as "思诚".
        assertEquals("思诚", ((TextView) editor.findViewById(R.id.sync_personname_tv)).getText().toString());
    }

    @Test
    public void sampleVideoOpensTheFeedWithItsVoice() throws Exception {
        MainActivity home = home();
        RecyclerView grid = home.findViewById(R.id.recycler_view_video);
        AppDriver.click(AppDriver.row(grid, 1), R.id.item_lay);
        // `peekNextStartedActivity` leaves the intent queued, so `follow` can still open the feed
        // from it below.
        Intent feed = shadowOf(home).peekNextStartedActivity();
        VideoBean tapped = ((List<VideoBean>) feed.getSerializableExtra("video_list")).get(0);
        // The tapped video's URL must probe as video followed by audio.
        assertEquals(Arrays.asList("video", "audio"), AppDriver.probe(tapped.getUrl_video()).subList(0, 2));
        VideoScrollActivity video = AppDriver.follow(home, VideoScrollActivity.class);
        View screen = video.getWindow().getDecorView();
        // the second video of the first category is spoken by 晓妍
        assertEquals("晓妍", ((TextView) video.findViewById(R.id.voice_name_tv)).getText().toString());

        AppDriver.click(screen, R.id.video_save_lay);
        TextView save = video.findViewById(R.id.voice_save_tv);
        // The label only changes once the server confirms the favourite.
        AppDriver.until("the favourite", () -> "已收藏".equals(save.getText().toString()));
        AppDriver.click(screen, R.id.use_voice_tv);
        PeiYinActivity editor = AppDriver.follow(video, PeiYinActivity.class);
        assertEquals("晓妍", ((TextView) editor.findViewById(R.id.sync_personname_tv)).getText().toString());
    }

    @Test
    public void homeTabInitialisesFmod() {
        home();
        // Opening the home tab alone is enough for FMOD to report itself initialised.
        assertTrue(FMOD.checkInit());
    }
}
