/*
 * Tests the creation tab and the book-list video editor under Robolectric on an 800x1280 dp
 * screen, against a stub server that supplies templates, fonts, music and rendered videos. Tests
 * reach the editor through tab() and make(). They edit text boxes by sending touch events straight
 * to DragRectView. Background music is picked in a second activity, started by hand, whose result
 * result() delivers back. Rendered videos are found in the server's files directory and probed for
 * length, size and streams. The static block makes URL.getContent answer with raw streams for the
 * whole test class.
 */
package com.draravex.peiyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.activity.VideoPickActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activity.VoiceWenanActivity;
import com.draravex.peiyinwang.activity.WebActivity;
import com.draravex.peiyinwang.activitymain.ChuangZuoActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.activityshudan.MakeShuDanActivity;
import com.draravex.peiyinwang.activityshudan.ShudanBgmusicActivity;
import com.draravex.peiyinwang.activityshudan.ShudanModelActivity;
import com.draravex.peiyinwang.activityshudan.ShudanReEditActivity;
import com.draravex.peiyinwang.activityshudan.ShudanVideoActivity;
import com.draravex.peiyinwang.bean.BgMusicBean;
import com.draravex.peiyinwang.view.DragRectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The 创作中心 tab and book-list videos: templates, composing, rendering with ffmpeg, drafts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class ShudanTest {

    static {
        // Android's URL.getContent answers the body's stream whatever its type (the editor reads
        // its template so); the JVM's would decode images itself.
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            // Ignores the content type and answers every request with the connection's input
            // stream, so images come back as bytes and are not decoded.
            @Override
            public Object getContent(URLConnection c) throws IOException {
                return c.getInputStream();
            }
        });
    }

    /**
     * Assigned in setUp and stopped in tearDown for every test.
     */
    private StubServer server;
    /**
     * The user signed in during setUp; setMember calls refer to it.
     */
    private String user;
    /**
     * Folder where the app keeps downloaded fonts; the tests look for 默认.ttf and 宋体.ttf in it.
     */
    private final String ttf = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/TTFont/";

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports six seconds, so music previews have a length to play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        user = AppDriver.signIn(server, "13800000008");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tabFetchesFirstFontShowsTemplatesAndEntries() throws Exception {
        ChuangZuoActivity tab = tab();
        File font = new File(ttf + "默认.ttf");
        // The first font is fetched as soon as the tab opens; its length must equal that of the
        // host font file read in the assertion.
        AppDriver.until("the first font", font::exists);
        assertEquals(Files.size(Path.of("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")), font.length());
        AbsListView grid = tab.findViewById(R.id.chuangzuo_gridview);
        AppDriver.until("the recommended templates", () -> grid.getAdapter() != null);
        // Two recommended templates; tapping position 1 opens the editor for template id "2" with
        // that template's image path.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent make = shadowOf(tab).getNextStartedActivity();
        assertEquals(MakeShuDanActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("2", make.getStringExtra("id_shudan"));
        assertTrue(make.getStringExtra("image_path").endsWith("/files/img/muban_2.png"));

        // Parallel arrays: entries[i] must open opened[i]. Two entries open the same model screen.
        int[] entries = {R.id.more_muban_lay, R.id.make_lay, R.id.video_lay, R.id.wenan_lay, R.id.make_iv};
        Class<?>[] opened = {ShudanModelActivity.class, ShudanModelActivity.class, VideoPickActivity.class,
                VoiceWenanActivity.class, WebActivity.class};
        for (int i = 0; i < entries.length; i++) {
            AppDriver.click(tab.getWindow().getDecorView(), entries[i]);
            // Each intent is consumed as it is checked, so no click leaves one queued for the
            // next.
            assertEquals(opened[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        }
        // Clicked once more, this time to open the full list, which holds four templates.
        AppDriver.click(tab.getWindow().getDecorView(), R.id.more_muban_lay);
        ShudanModelActivity more = AppDriver.follow(tab, ShudanModelActivity.class);
        AbsListView all = more.findViewById(R.id.model_gridview);
        AppDriver.until("all templates", () -> all.getAdapter() != null);
        assertEquals(4, all.getAdapter().getCount());
    }

    @Test
    public void composeTextBoxesWithFontSizeColourBackgroundAlignment() throws Exception {
        MakeShuDanActivity make = make();
        ViewGroup canvas = make.findViewById(R.id.draw_view);
        // The template image arrives asynchronously and becomes the canvas background as a bitmap.
        AppDriver.until("the template as background", () -> canvas.getBackground() instanceof BitmapDrawable);
        DragRectView box = make.findViewById(R.id.drag_rect_view);
        type(make, box, "三本好书");
        assertEquals("三本好书", box.getText().toString());

        menu(make, 0); // 添加文字
        // The canvas starts with one box; adding text puts a second box at child index 1 and moves
        // the selection to it.
        assertEquals(2, canvas.getChildCount());
        DragRectView added = (DragRectView) canvas.getChildAt(1);
        assertTrue(added.isSelected() && !box.isSelected());
        type(make, added, "推荐");
        menu(make, 2); // 字号
        ((SeekBar) AppDriver.latestDialog().findViewById(R.id.zihaoset_Bar)).setProgress(24);
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.confirm_tv);
        assertEquals(24, added.getText_size());
        menu(make, 3); // 字体颜色：自定义，取色板上拖到纯红
        Dialog colours = AppDriver.latestDialog();
        pick(colours, 0);
        Dialog picker = AppDriver.latestDialog();
        // The picker's saturation-value view is reached by position: the content's first child,
        // then that child's first child. Touching it at (width, 0), its top-right corner, gives
        // the pure red asserted below.
        View satVal = ((ViewGroup) picker.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        satVal = ((ViewGroup) satVal).getChildAt(0);
        touch(satVal, MotionEvent.ACTION_DOWN, satVal.getWidth(), 0);
        clickText(picker, "确定");
        AppDriver.click(colours.getWindow().getDecorView(), R.id.confirm_tv);
        assertEquals("#FF0000", added.getColor());
        menu(make, 4); // 文字背景
        // Position 2 of the colour grid is the background colour checked next.
        pick(AppDriver.latestDialog(), 2);
        assertEquals("#FFF48D", added.getBgcolor());
        menu(make, 5); // 对齐方式：居右
        // tab_duiqi_cs sets right alignment, which the box stores both as gravity and as duiqi
        // value 3.
        AppDriver.latestDialog().findViewById(R.id.tab_duiqi_cs).performClick();
        assertEquals(Gravity.RIGHT, added.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(3, added.getDuiqiValue());

        menu(make, 1); // 字体：第二个字体先下载，再选中
        RecyclerView fonts = AppDriver.latestDialog().findViewById(R.id.txt_ziti_recyclerview);
        // The second font is not on disk yet, so its download marker is visible; the first tap
        // downloads it and the second tap selects it.
        View row = row(fonts, 1, R.id.ziti_items_lay);
        assertEquals(View.VISIBLE, row(fonts, 1, R.id.ziti_down_tv).getVisibility());
        row.performClick();
        AppDriver.until("the second font downloaded", () -> row(fonts, 1, R.id.ziti_down_tv).getVisibility() == View.GONE);
        row(fonts, 1, R.id.ziti_items_lay).performClick();
        assertEquals(ttf + "宋体.ttf", added.getZitiPath());

        menu(make, 6); // 复制
        // Copy adds a third child carrying the selected box's text, size and colour.
        DragRectView copy = (DragRectView) canvas.getChildAt(2);
        assertEquals("推荐", copy.getText().toString());
        assertEquals(24, copy.getText_size());
        assertEquals("#FF0000", copy.getColor());

        // Drawn before each drag so the handles sit where the box was last drawn; see draw().
        draw(canvas);
        int width = copy.getWidth();
        // Each drag starts 10 px in from a corner or at the centre: the bottom-right corner
        // scales, the centre moves, the bottom-left corner rotates and the top-left corner
        // deletes.
        drag(copy, copy.getWidth() - 10, copy.getHeight() - 10, 50, 30); // 右下角缩放
        draw(canvas);
        assertTrue(copy.getLayoutParams().width > width);
        int left = ((ViewGroup.MarginLayoutParams) copy.getLayoutParams()).leftMargin;
        drag(copy, copy.getWidth() / 2, copy.getHeight() / 2, 60, 40); // 拖动
        // A 60 px drag to the right shifts leftMargin by exactly 60.
        assertEquals(left + 60, ((ViewGroup.MarginLayoutParams) copy.getLayoutParams()).leftMargin);
        draw(canvas);
        drag(copy, 10, copy.getHeight() - 10, 50, 0); // 左下角旋转
        assertNotEquals(0f, copy.getRotation(), 0.1f);
        touch(copy, MotionEvent.ACTION_DOWN, 10, 10); // 左上角删除
        // A single down on the delete corner removes the copy, leaving the original box and the
        // added one.
        assertEquals(2, canvas.getChildCount());
        type(make, box, "三本好书"); // the first box keeps its own clear background
        // The span's colour is compared with the colour the box itself declares.
        assertEquals(Color.parseColor(box.getBgcolor()), background(box));
    }

    @Test
    public void backgroundMusicTagsPagingPreviewUseAndNone() {
        MakeShuDanActivity make = make();
        ShudanBgmusicActivity music = openMusic(make);
        RecyclerView tracks = music.findViewById(R.id.recycler_bg);
        // The first tag loads a page of ten tracks.
        AppDriver.until("the first tag's tracks", () -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() == 10);
        // Scrolled to the end and idled, so the upward drag on the refresh layout asks for more;
        // the one-second idle lets the delayed load run.
        tracks.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        View list = music.findViewById(R.id.bg_refreshLayout);
        drag(list, list.getWidth() / 2, list.getHeight() - 10, 0, -300); // 上拉加载更多
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.until("the next page", () -> tracks.getAdapter().getItemCount() > 10);
        // Position 1 of this tag list switches the category, which has three tracks.
        row(music.findViewById(R.id.bg_choose_ertableview), 1, R.id.ertable_items_lay).performClick(); // 轻快
        AppDriver.until("the second category's tracks", () -> tracks.getAdapter().getItemCount() == 3);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Set only now, so the list holds just the players created from here on, which is the
        // preview.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        row(tracks, 0, R.id.bg_play_iv).performClick(); // 试听
        AppDriver.until("the preview playing", () -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        // Using the third track finishes the picker; result() hands its intent back, and the
        // editor then shows the track's name.
        row(tracks, 2, R.id.bg_use_tv).performClick(); // 使用
        BgMusicBean chosen = (BgMusicBean) result(make, music).getSerializableExtra("bg_model");
        assertEquals("出发", chosen.getBgm_title());
        assertEquals(View.VISIBLE, make.findViewById(R.id.bg_lay).getVisibility());
        assertEquals("出发", ((TextView) make.findViewById(R.id.shudan_bgname)).getText().toString());

        // A second visit with the no-music button clears the choice and hides the music bar.
        music = openMusic(make);
        AppDriver.click(music.getWindow().getDecorView(), R.id.tv_bg_unuse); // 不用音乐
        result(make, music);
        assertEquals(View.GONE, make.findViewById(R.id.bg_lay).getVisibility());
    }

    @Test
    public void renderMakesTheVideoAndOnlyAPaidUserSavesIt() throws Exception {
        server.setMember(user, true);
        MakeShuDanActivity make = make();
        type(make, make.findViewById(R.id.drag_rect_view), "书单");
        useTrack(make);
        AppDriver.click(make.getWindow().getDecorView(), R.id.hecheng_tv);
        Dialog out = AppDriver.latestDialog();
        ((AbsListView) out.findViewById(R.id.zhenshu_view)).performItemClick(null, 3, 3); // 30帧
        ((AbsListView) out.findViewById(R.id.fenbianlv_view)).performItemClick(null, 0, 0); // 480p
        AppDriver.click(out.getWindow().getDecorView(), R.id.confirm_tv);
        Intent video = rendered(make);
        // The path is mapped onto the stub server's files directory by dropping everything up to
        // /files/.
        Path mp4 = server.getFilesDir().resolve(video.getStringExtra("video_path").replaceAll(".*/files/", ""));
        List<String> size = AppDriver.probe(mp4.toString(), "stream=width,height");
        assertEquals(17.0, AppDriver.duration(mp4.toString()), 0.1);
        // The shorter of width and height must be 480, so the check holds for portrait and
        // landscape output alike.
        assertEquals(480, Math.min(Integer.parseInt(size.get(0)), Integer.parseInt(size.get(1))));
        assertTrue(AppDriver.probe(mp4.toString()).contains("audio"));

        // The player is started with the render intent itself; starting it stores a draft, which
        // shows up in the server log.
        ShudanVideoActivity player = AppDriver.start(ShudanVideoActivity.class, video);
        AppDriver.until("the draft saved", () -> server.logLines().stream().anyMatch(l -> l.startsWith("api_shudan/save_draft_box")));
        AppDriver.until("the save button", () -> player.findViewById(R.id.save_video_tv).getVisibility() == View.VISIBLE);
        // For a paid user the membership prompt stays hidden and the save button shows.
        assertEquals(View.GONE, player.findViewById(R.id.kaitong_lay).getVisibility());
        AppDriver.click(player.getWindow().getDecorView(), R.id.save_video_tv);
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        AppDriver.until("the saved dialog", () -> AppDriver.latestDialog().isShowing()
                && AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).toString().contains("已保存在相册"));
        // Exactly one saved file with the name prefix, the same byte length as the rendered one.
        File[] saved = dcim.listFiles((d, n) -> n.startsWith("书单视频_") && n.endsWith(".mp4"));
        assertEquals(1, saved.length);
        assertEquals(Files.size(mp4), saved[0].length());
    }

    @Test
    public void unpaidUserIsSentToVipByTheAppAndOnHuaweiByTheServer() {
        MakeShuDanActivity make = make();
        AppDriver.click(make.getWindow().getDecorView(), R.id.hecheng_tv);
        // The first tap: the app's own check sends an unpaid user to VipActivity.
        assertEquals(VipActivity.class.getName(), shadowOf(make).getNextStartedActivity().getComponent().getClassName());
        ShadowBuild.setManufacturer("HUAWEI"); // the app lets Huawei devices past its own check
        // With the manufacturer changed, the tap opens the options dialog instead; after
        // confirming, the server's answer leads to VipActivity, and the log shows that the request
        // was sent.
        AppDriver.click(make.getWindow().getDecorView(), R.id.hecheng_tv);
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.confirm_tv);
        AppDriver.until("the server's answer", () -> shadowOf(make).peekNextStartedActivity() != null);
        assertEquals(VipActivity.class.getName(), shadowOf(make).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.logLines().stream().anyMatch(l -> l.startsWith("api_shudan/make_shudan")));
    }

    @Test
    public void draftsAreListedReopenedReRenderedSavedOnExitAndDeleted() throws Exception {
        server.setMember(user, true);
        ChuangZuoActivity tab = tab();
        // The same tab instance is passed on so the drafts list can later be opened from it.
        MakeShuDanActivity make = make(tab);
        DragRectView box = make.findViewById(R.id.drag_rect_view);
        type(make, box, "草稿里的字");
        useTrack(make);
        AppDriver.click(make.getWindow().getDecorView(), R.id.hecheng_tv);
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.confirm_tv);
        // Starting the player stores the first draft, the first of three saves.
        AppDriver.start(ShudanVideoActivity.class, rendered(make));
        AppDriver.until("the draft saved", () -> server.logLines().stream().anyMatch(l -> l.startsWith("api_shudan/save_draft_box")));

        AppDriver.click(tab.getWindow().getDecorView(), R.id.make_lay); // 自制：我的草稿
        ShudanModelActivity drafts = AppDriver.follow(tab, ShudanModelActivity.class);
        AbsListView grid = drafts.findViewById(R.id.model_gridview);
        // Exactly one draft is listed.
        AppDriver.until("the draft listed", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        ShudanReEditActivity reEdit = AppDriver.follow(drafts, ShudanReEditActivity.class);
        ViewGroup canvas = reEdit.findViewById(R.id.draw_view);
        // The restored box is the canvas's last child.
        DragRectView restored = (DragRectView) canvas.getChildAt(canvas.getChildCount() - 1);
        assertEquals("草稿里的字", restored.getText().toString());
        // The music's name is restored from the draft too; it is the scene track chosen by
        // useTrack.
        assertEquals("开业", ((TextView) reEdit.findViewById(R.id.shudan_bgname)).getText().toString());
        menu(reEdit, 0); // 添加文字, given a background
        // Sets a background on the newly added box; the restored box must keep its own.
        menu(reEdit, 4);
        pick(AppDriver.latestDialog(), 2);
        type(reEdit, restored, "草稿里的字"); // the restored box keeps its own background
        assertEquals(Color.parseColor(restored.getBgcolor()), background(restored));

        AppDriver.click(reEdit.getWindow().getDecorView(), R.id.hecheng_tv);
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.confirm_tv);
        Intent video = rendered(reEdit);
        // The re-rendered intent carries the draft's id, and the second save must name it.
        String draftId = video.getStringExtra("caogao_id");
        AppDriver.start(ShudanVideoActivity.class, video);
        AppDriver.until("the draft saved again", () -> server.logLines().stream()
                .anyMatch(l -> l.startsWith("api_shudan/save_draft_box") && l.contains("id_draft_box=" + draftId)));
        AppDriver.click(reEdit.getWindow().getDecorView(), R.id.back_lay); // 退出时保存草稿
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.confirm_tv);
        AppDriver.until("the draft saved on exit", reEdit::isFinishing);
        // Three saves in all: the first render, the re-render and the exit.
        assertEquals(3, server.logLines().stream().filter(l -> l.startsWith("api_shudan/save_draft_box")).count());

        AppDriver.click(drafts.getWindow().getDecorView(), R.id.delete_tv); // 删除模式
        grid.performItemClick(null, 0, 0);
        // One draft selected in delete mode.
        assertEquals("已选(1)", ((TextView) drafts.findViewById(R.id.chose_img_count)).getText().toString());
        AppDriver.click(drafts.getWindow().getDecorView(), R.id.confirm_delete_img);
        // The empty view shows once the delete completes, and the grid then holds nothing.
        AppDriver.until("the draft deleted", () -> drafts.findViewById(R.id.empty_lay).getVisibility() == View.VISIBLE);
        assertEquals(0, grid.getAdapter().getCount());
    }

    // ---------------------------------------------------------------- steps

    /** The program's start, then the 创作中心 tab. */
    private ChuangZuoActivity tab() {
        PeiYinActivity editor = AppDriver.launch();
        // tab_rb_cs is the creation tab's button.
        AppDriver.click(editor.getWindow().getDecorView(), R.id.tab_rb_cs);
        return AppDriver.follow(editor, ChuangZuoActivity.class);
    }

    private MakeShuDanActivity make() {
        // Starts from a fresh launch each time; use make(tab) to keep the tab.
        return make(tab());
    }

    /** Taps the first recommended template. */
    private MakeShuDanActivity make(ChuangZuoActivity tab) {
        AbsListView grid = tab.findViewById(R.id.chuangzuo_gridview);
        // Waits for the templates, then opens the one at position 0.
        AppDriver.until("the recommended templates", () -> grid.getAdapter() != null);
        grid.performItemClick(null, 0, 0);
        return AppDriver.follow(tab, MakeShuDanActivity.class);
    }

    /** Double-taps a box and types into the input bar. */
    private static void type(Activity screen, DragRectView box, String text) {
        // Drawn first so the box has a size for the centre touches.
        draw((View) box.getParent());
        // Two down-up pairs at the centre make the double tap that opens the input bar; touch()
        // idles the looper after every event.
        for (int i = 0; i < 2; i++) {
            touch(box, MotionEvent.ACTION_DOWN, box.getWidth() / 2f, box.getHeight() / 2f);
            touch(box, MotionEvent.ACTION_UP, box.getWidth() / 2f, box.getHeight() / 2f);
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.input_lay).getVisibility());
        ((EditText) screen.findViewById(R.id.et_bubble_input)).setText(text);
        AppDriver.click(screen.getWindow().getDecorView(), R.id.tv_action_done);
    }

    /** Taps an entry of the text menu (opening the menu first). */
    private static void menu(Activity screen, int position) {
        // The menu is opened only when hidden; when it is already visible, the entry is tapped
        // directly.
        if (screen.findViewById(R.id.text_menu_lay).getVisibility() != View.VISIBLE) {
            AppDriver.click(screen.getWindow().getDecorView(), R.id.text_edit_lay);
        }
        row(screen.findViewById(R.id.txt_menu_recyclerview), position, R.id.menu_items_lay).performClick();
        // Idled so that any dialog the entry opens exists before the caller asks for latestDialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShudanBgmusicActivity openMusic(MakeShuDanActivity make) {
        AppDriver.click(make.getWindow().getDecorView(), R.id.bg_add_lay);
        // The music screen is started by hand from the intent the editor queued, which consumes it
        // from the started queue; result() later reads the same request from the for-result queue.
        return AppDriver.start(ShudanBgmusicActivity.class, shadowOf(make).getNextStartedActivity());
    }

    /** Hands the picker's result back to the screen that asked for it. */
    private static Intent result(Activity to, Activity picker) {
        // The picker must have finished itself before its result is read.
        assertTrue(picker.isFinishing());
        Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
        Intent data = shadowOf(picker).getResultIntent();
        // receiveResult runs the editor's onActivityResult with the picker's code and data,
        // matched to the recorded request.
        shadowOf(to).receiveResult(asked, shadowOf(picker).getResultCode(), data);
        return data;
    }

    /** Uses the scene tag's first track (开业). */
    private static void useTrack(MakeShuDanActivity make) {
        ShudanBgmusicActivity music = openMusic(make);
        RecyclerView tags = music.findViewById(R.id.bg_choose_tableview);
        // Tag position 1 is the scene tag, with two tracks; track 0 is used.
        row(tags, 1, R.id.voice_items_lay).performClick();
        RecyclerView tracks = music.findViewById(R.id.recycler_bg);
        AppDriver.until("the scene tracks", () -> tracks.getAdapter().getItemCount() == 2);
        row(tracks, 0, R.id.bg_use_tv).performClick();
        result(make, music);
    }

    /** Waits for the server's video and returns the intent that opens its player. */
    private static Intent rendered(Activity editor) {
        // The server renders the video; the player intent appears only once it answers, and it is
        // consumed here for the caller.
        AppDriver.until("the video rendered", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent video = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShudanVideoActivity.class.getName(), video.getComponent().getClassName());
        return video;
    }

    private static View row(RecyclerView list, int position, int id) {
        AppDriver.until("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        // Waits until the row is bound, then returns the view with that id inside it.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The colour of the background span over a box's text. */
    private static int background(DragRectView box) {
        // Takes the first BackgroundColorSpan over the whole text; the array index throws if the
        // box has none.
        return ((Spanned) box.getText()).getSpans(0, box.length(), BackgroundColorSpan.class)[0].getBackgroundColor();
    }

    private static void pick(Dialog dialog, int position) {
        ((AbsListView) dialog.findViewById(R.id.txt_color_grid)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains the given text, ignoring case,
        // and the first match is clicked.
        found.get(0).performClick();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time; the event is recycled after dispatch, and the looper is
        // idled so the handlers run before the next event.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View v, float x, float y, float dx, float dy) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        // A small first move, a tenth of the way, precedes the full move, then the up at the end
        // point: for dx = 50 the moves reach x+5 and then x+50.
        touch(v, MotionEvent.ACTION_MOVE, x + dx / 10, y + dy / 10);
        touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /**
     * Draws the canvas as the screen would: a selected box takes its size while drawing, and
     * places its handles at that size the next time.
     */
    private static void draw(View canvas) {
        // Each pass idles, then draws into a bitmap of the canvas's size; a canvas with zero width
        // or height would make createBitmap throw.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
