/*
 * Runs the tools reached from ToolActivity end to end, under Robolectric with native graphics,
 * against a StubServer and programs on the host. espeak-ng and ffmpeg make the test videos and
 * voices, ffmpeg measures loudness and java.awt draws the test pictures. Before each test a phone
 * number is signed in, storage and audio permissions are granted and a DCIM folder exists. tool()
 * sets the user's membership on the server, waits for SharePManager to cache it and follows the
 * tapped entry to its screen. Results are checked on disk, on the clipboard, in the
 * ContentResolver, in started intents, in toasts or in the server log.
 */
package com.draravex.peiyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.draravex.peiyinwang.activity.CeShiActivity;
import com.draravex.peiyinwang.activity.CropImageActivity;
import com.draravex.peiyinwang.activity.ImageTxtCropActivity;
import com.draravex.peiyinwang.activity.LogDetailsActivity;
import com.draravex.peiyinwang.activity.MakeLianActivity;
import com.draravex.peiyinwang.activity.SingleVolumeActivity;
import com.draravex.peiyinwang.activity.VideoPickActivity;
import com.draravex.peiyinwang.activity.VideotoAudioActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.activitymain.ToolActivity;
import com.draravex.peiyinwang.activitytool.CleanVolumeChoseActivity;
import com.draravex.peiyinwang.activitytool.ImagetoTxtActivity;
import com.draravex.peiyinwang.activitytool.MD5ChangeActivity;
import com.draravex.peiyinwang.activitytool.SanLianActivity;
import com.draravex.peiyinwang.activitytool.VideoWenanActivity;
import com.draravex.peiyinwang.activitytool.VolumeCleanActivity;
import com.draravex.peiyinwang.activitytool.VolumeEnlargeActivity;
import com.draravex.peiyinwang.activitytool.WebPageActivity;
import com.draravex.peiyinwang.activitytool.WeiJinCiActivity;
import com.draravex.peiyinwang.bean.LogBean;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The 工具 tab: each tool from ToolActivity against the server stand-in and this machine's programs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolTest {

    /**
     * Fresh for each test; its files directory holds the videos and pages the tools download, and
     * logLines shows which API calls were made.
     */
    private StubServer server;
    /**
     * The id signIn returns for the test number; it is used to set membership and to synthesize
     * records.
     */
    private String user;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        user = AppDriver.signIn(server, "13900000009");
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the tools read and write shared storage and record audio without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // as on a device, the shared storage has its DCIM folder
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scriptFromVideoLink() throws Exception {
        // The file sits in the server's files directory, so its link is getBaseUrl() +
        // "/files/share/talk.mp4", which the test wraps in other text the screen has to pick it
        // out of.
        makeVideo(server.getFilesDir().resolve("share/talk.mp4"), "hello world, this is a test");
        VideoWenanActivity screen = tool(R.id.ti_wenan_lay, VideoWenanActivity.class, true);
        EditText link = screen.findViewById(R.id.video_url_et);
        link.setText("看看这个视频 " + server.getBaseUrl() + "/files/share/talk.mp4 复制打开");
        AppDriver.click(root(screen), R.id.tiqu_bottom_tv);
        EditText words = screen.findViewById(R.id.show_word_et);
        AppDriver.until("the script", () -> words.getText().length() > 0);
        String text = words.getText().toString();
        // The words come from espeak-ng speech, so only lowercase letters, apostrophes, spaces and
        // line breaks are accepted; the exact words are not compared.
        assertTrue(text, text.matches("[a-z' \\n]+"));

        AppDriver.click(root(screen), R.id.copy_filewenan_tv);
        assertEquals(text, clipboard());
        AppDriver.click(root(screen), R.id.to_main_btn);
        // getNextStartedActivity takes the intent off the queue, so it is read once, and its
        // et_content extra must carry the same script.
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(PeiYinActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(text, editor.getStringExtra("et_content"));
    }

    @Test
    public void videoLinkParsingPlaysCopiesAndSaves() throws Exception {
        Path video = server.getFilesDir().resolve("share/clip.mp4");
        makeVideo(video, "one two three");
        VideoPickActivity screen = tool(R.id.tiqu_video_lay, VideoPickActivity.class, true);
        ((EditText) screen.findViewById(R.id.video_url_et)).setText("分享视频 " + server.getBaseUrl() + "/files/share/clip.mp4");
        // The link has other text before it, as in the previous test; the video layout shows once
        // the server has answered.
        AppDriver.click(root(screen), R.id.qushuiyin_tv);
        AppDriver.until("the video", () -> screen.findViewById(R.id.video_play_lay).isShown());

        AppDriver.click(root(screen), R.id.copy_link_shuiyin);
        String link = clipboard();
        // The copied link points under /files/tool/, not at the shared file; the delete below
        // depends on that prefix.
        assertTrue(link, link.startsWith(server.getBaseUrl() + "/files/tool/"));
        AppDriver.click(root(screen), R.id.full_video_iv);
        AppDriver.click(root(screen), R.id.save_file_shuiyin);
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        // A successful save shows as a dialog that contains 视频已保存到您的相册; the file on disk is
        // checked after that dialog appears.
        AppDriver.until("the saved video", () -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing()
                && AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("视频已保存到您的相册"));
        File[] saved = dcim.listFiles((d, n) -> n.startsWith("无水印视频_") && n.endsWith(".mp4"));
        // Exactly one matching file, and its bytes must equal the source video.
        assertEquals(1, saved.length);
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(video), Files.readAllBytes(saved[0].toPath())));

        // the server no longer has the video: the loading closes and the failure shows
        Files.delete(server.getFilesDir().resolve(link.substring((server.getBaseUrl() + "/files/").length())));
        // The delete above maps the link to a path under getFilesDir by dropping base + "/files/";
        // for example, a link ending /files/tool/a.mp4 deletes tool/a.mp4, so this second save has
        // nothing to fetch.
        AppDriver.click(root(screen), R.id.save_file_shuiyin);
        savingFails("视频保存失败");
    }

    @Test
    public void pageOfPicturesSavesAllPictures() throws Exception {
        Path page = server.getFilesDir().resolve("share/post.html");
        Files.createDirectories(page.getParent());
        // Two img tags with root-relative src values; parsing the page's link must resolve both
        // against the server.
        Files.write(page, "<html><body><img src=\"/files/img/one.png\"><img src=\"/files/img/two.png\"></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        VideoPickActivity screen = tool(R.id.tiqu_video_lay, VideoPickActivity.class, true);
        ((EditText) screen.findViewById(R.id.video_url_et)).setText(server.getBaseUrl() + "/files/share/post.html");
        AppDriver.click(root(screen), R.id.qushuiyin_tv);
        // A page of pictures shows image_pick_lay instead of the video layout.
        AppDriver.until("the pictures", () -> screen.findViewById(R.id.image_pick_lay).isShown());
        AppDriver.click(root(screen), R.id.save_allimg_tv);
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        // A file that ImageIO cannot read yet, returning null or throwing, keeps the condition
        // false, so a partly written picture does not count as saved.
        AppDriver.until("two saved pictures", () -> {
            File[] saved = dcim.listFiles((d, n) -> n.startsWith("图片_") && n.endsWith(".jpg"));
            return saved.length == 2 && java.util.Arrays.stream(saved).allMatch(f -> {
                try {
                    return ImageIO.read(f) != null;
                } catch (java.io.IOException e) {
                    return false;
                }
            });
        });

        // a page whose picture the server does not have: the loading closes and the failure shows
        Files.write(page.resolveSibling("gone.html"), "<html><body><img src=\"/files/share/gone.jpg\"></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        ((EditText) screen.findViewById(R.id.video_url_et)).setText(server.getBaseUrl() + "/files/share/gone.html");
        // qushuiyintop_tv parses the link again; the grid then holds one entry, for gone.jpg,
        // which the server does not have.
        AppDriver.click(root(screen), R.id.qushuiyintop_tv);
        GridView pictures = screen.findViewById(R.id.all_img_gridview);
        AppDriver.until("the one picture", () -> pictures.getAdapter().getCount() == 1);
        AppDriver.click(root(screen), R.id.save_allimg_tv);
        savingFails("图片保存失败");
    }

    @Test
    public void imageToTextReadsCroppedPicture() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/script.png");
        picture.getParentFile().mkdirs();
        // A white 900x300 canvas with 72-point bold black text, so the reader is expected to
        // return the words exactly.
        BufferedImage img = new BufferedImage(900, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 300);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 72));
        g.drawString("HELLO DUBBING", 60, 180);
        g.dispose();
        ImageIO.write(img, "png", picture);

        ImagetoTxtActivity screen = tool(R.id.img_tiqu_lay, ImagetoTxtActivity.class, true);
        // The picture goes through ImageTxtCropActivity before tiqu_tv reads it.
        pickAndCrop(screen, R.id.choose_file_lay, picture, ImageTxtCropActivity.class);

        AppDriver.click(root(screen), R.id.tiqu_tv);
        EditText words = screen.findViewById(R.id.show_word_et);
        AppDriver.until("the text", () -> words.getText().length() > 0);
        assertEquals("HELLO DUBBING", words.getText().toString());
        AppDriver.click(root(screen), R.id.copy_image_tv);
        assertEquals("HELLO DUBBING", clipboard());
    }

    @Test
    public void threePanelPictureSavesThreeNumberedPieces() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/cover.png");
        picture.getParentFile().mkdirs();
        // the crop frame's shape (1080x640), so the crop keeps the whole picture
        BufferedImage img = new BufferedImage(1080, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Three 360-pixel vertical bands, red, green and blue from left to right, that fill the
        // width of 1080.
        for (int i = 0; i < 3; i++) {
            g.setColor(colors[i]);
            g.fillRect(i * 360, 0, 360, 640);
        }
        g.dispose();
        ImageIO.write(img, "png", picture);

        SanLianActivity screen = tool(R.id.sanlian_lay, SanLianActivity.class, true);
        pickAndCrop(screen, R.id.choose_pic_lay, picture, CropImageActivity.class);

        // Once the crop result comes back, SanLianActivity starts MakeLianActivity for a result;
        // the test starts it by hand from that intent.
        ShadowActivity.IntentForResult make = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MakeLianActivity.class.getName(), make.intent.getComponent().getClassName());
        MakeLianActivity maker = AppDriver.start(MakeLianActivity.class, make.intent);
        // The first piece is labelled "1".
        assertEquals("1", ((TextView) maker.findViewById(R.id.tv_01)).getText().toString());
        ByteArrayOutputStream[] pieces = new ByteArrayOutputStream[3];
        for (int i = 0; i < 3; i++) {
            pieces[i] = new ByteArrayOutputStream();
            // Output streams are registered for the URIs ending 1, 2 and 3, so the three inserted
            // images write their bytes into pieces.
            shadowOf(maker.getContentResolver()).registerOutputStream(
                    Uri.parse("content://media/external/images/media/" + (i + 1)), pieces[i]);
        }
        AppDriver.click(root(maker), R.id.sync_file_lian);
        // Waits for three inserts and for data in the first and last streams.
        AppDriver.until("three saved pieces", () -> shadowOf(maker.getContentResolver()).getInsertStatements().size() == 3
                && pieces[0].size() > 0 && pieces[2].size() > 0);
        // saved from the right piece to the left one
        for (int i = 0; i < 3; i++) {
            BufferedImage piece = ImageIO.read(new java.io.ByteArrayInputStream(pieces[i].toByteArray()));
            assertEquals(360, piece.getWidth());
            assertEquals(640, piece.getHeight());
            int rgb = piece.getRGB(5, 5);
            // colors[2 - i] maps piece 0 to BLUE, piece 1 to GREEN and piece 2 to RED.
            Color expected = colors[2 - i];
            // Each channel must be within 40 of the band colour at (5, 5); for example rgb (10, 5,
            // 240) passes for blue, with differences of 10, 5 and 15.
            assertTrue(Math.abs(((rgb >> 16) & 0xff) - expected.getRed()) < 40
                    && Math.abs(((rgb >> 8) & 0xff) - expected.getGreen()) < 40
                    && Math.abs((rgb & 0xff) - expected.getBlue()) < 40);
            // Rows 200 to 439 are searched for a pixel whose smallest channel is above 128, that
            // is near white; no pure red, green or blue pixel passes, so a hit means a number was
            // drawn.
            boolean numbered = false;
            // The !numbered test stops the outer loop at the first column with a hit.
            for (int x = 0; x < 360 && !numbered; x++) {
                for (int y = 200; y < 440; y++) {
                    int p = piece.getRGB(x, y);
                    numbered |= Math.min((p >> 16) & 0xff, Math.min((p >> 8) & 0xff, p & 0xff)) > 128;
                }
            }
            assertTrue("piece " + i + " has its white number", numbered);
        }
    }

    @Test
    public void md5ChangeAppendsToVideo() throws Exception {
        // A video on shared storage, hashed by the test both before and after so the hashes can be
        // compared with what the screen shows.
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/md5.mp4");
        makeVideo(video.toPath(), "md five");
        String before = md5(video);
        MD5ChangeActivity screen = tool(R.id.md5_lay, MD5ChangeActivity.class, true);
        AppDriver.click(root(screen), R.id.choose_video_path);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The picker's answer is delivered by hand, carrying the file's Uri.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        TextView shownBefore = screen.findViewById(R.id.tv_before_md5);
        AppDriver.until("the thumbnail", () -> screen.findViewById(R.id.show_video_iv).isShown());
        // The screen must show the same 32-digit lowercase hex that md5() produces.
        assertEquals(before, shownBefore.getText().toString());

        AppDriver.click(root(screen), R.id.update_file_md5);
        TextView shownAfter = screen.findViewById(R.id.tv_after_md5);
        AppDriver.until("the new md5", () -> shownAfter.getText().length() > 0);
        String after = md5(video);
        // The tool changes the file at the same path: it now hashes differently, and the screen
        // shows the new hash.
        assertNotEquals(before, after);
        assertEquals(after, shownAfter.getText().toString());
    }

    @Test
    public void bannedWordsShownInRed() {
        WeiJinCiActivity screen = tool(R.id.weijing_lay, WeiJinCiActivity.class, true);
        EditText text = screen.findViewById(R.id.word_check_et);
        // The text has 第一 and angle brackets; the marked text must come back with every character
        // unchanged.
        text.setText("本店产品全国第一，质量<好>");
        AppDriver.click(root(screen), R.id.check_tv);
        AppDriver.until("the marked text", () -> text.getText() instanceof Spanned
                && ((Spanned) text.getText()).getSpans(0, text.length(), ForegroundColorSpan.class).length > 0);
        Spanned marked = text.getText();
        assertEquals("本店产品全国第一，质量<好>", marked.toString());
        ForegroundColorSpan[] red = marked.getSpans(0, marked.length(), ForegroundColorSpan.class);
        // Exactly one span, covering only 第一, in opaque red 0xFFFF0000.
        assertEquals(1, red.length);
        assertEquals("第一", marked.subSequence(marked.getSpanStart(red[0]), marked.getSpanEnd(red[0])).toString());
        assertEquals(0xFFFF0000, red[0].getForegroundColor());
    }

    @Test
    public void unpaidUserStopsAtTheGate() {
        // With membership off, the check must stop before any request is made.
        WeiJinCiActivity screen = tool(R.id.weijing_lay, WeiJinCiActivity.class, false);
        ((EditText) screen.findViewById(R.id.word_check_et)).setText("全国第一");
        AppDriver.click(root(screen), R.id.check_tv);
        // settle runs pending work before the started intent and the log are read.
        AppDriver.settle();
        assertEquals(VipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // No log line starts with the api_tool/get_weijinci path, so the gate stopped the check
        // before any request.
        assertFalse(server.logLines().stream().anyMatch(l -> l.startsWith("api_tool/get_weijinci")));
    }

    @Test
    public void webPageCopiesItsAddress() {
        WebPageActivity screen = tool(R.id.web_ban_lay, WebPageActivity.class, false);
        AppDriver.click(root(screen), R.id.copy_url_tv);
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.copy_button_tv);
        // The copied text equals the app's web_url string resource.
        assertEquals(screen.getString(R.string.web_url), clipboard());
    }

    @Test
    public void volumeBoostMakesRecordLouder() throws Exception {
        // The record is made through the server's synthesis API directly, not through a tool
        // screen.
        String record = synthesize("今天天气很好，我们一起去公园散步吧。");
        VolumeEnlargeActivity screen = tool(R.id.enlarge_volume_lay, VolumeEnlargeActivity.class, true);
        // Picks the first record from SingleVolumeActivity and hands it back to the screen.
        choose(screen, SingleVolumeActivity.class);
        AppDriver.click(root(screen), R.id.enlarge_tv);
        AppDriver.until("the export button", () -> screen.findViewById(R.id.daochu_tv).isShown());
        AppDriver.click(root(screen), R.id.daochu_tv);
        LogBean louder = (LogBean) AppDriver.follow(screen, LogDetailsActivity.class).getIntent().getSerializableExtra("voice_model");
        // The louder record gets its own path.
        assertNotEquals(record, louder.getPy_path());
        // factor 2 (slider default): about 6 dB louder
        double gain = meanVolume(louder.getPy_path() + ".mp3") - meanVolume(record + ".mp3");
        // A difference of ffmpeg mean volumes in dB; doubling the amplitude adds 20·log10(2),
        // about 6.02 dB, so anything from 4 to 8 is accepted.
        assertTrue("gain " + gain, gain > 4 && gain < 8);
    }

    @Test
    public void silenceRemovalShortensRecord() throws Exception {
        String record = synthesize("今天天气很好。#!2500ms#我们一起去公园散步吧。");
        VolumeCleanActivity screen = tool(R.id.volume_clean_lay, VolumeCleanActivity.class, true);
        choose(screen, CleanVolumeChoseActivity.class);
        ((EditText) screen.findViewById(R.id.valume_second_edit)).setText("300");
        AppDriver.click(root(screen), R.id.clean_tv);
        AppDriver.until("the export button", () -> screen.findViewById(R.id.daochu_tv).isShown());
        AppDriver.click(root(screen), R.id.daochu_tv);
        LogBean cleaned = (LogBean) AppDriver.follow(screen, LogDetailsActivity.class).getIntent().getSerializableExtra("voice_model");
        // the 2.5 s pause is cut down to 0.3 s
        double cut = AppDriver.duration(record + ".mp3") - AppDriver.duration(cleaned.getPy_path() + ".mp3");
        // 2.5 − 0.3 = 2.2 s is expected, and the 1.8 to 3 s window brackets it.
        assertTrue("cut " + cut, cut > 1.8 && cut < 3);
    }

    @Test
    public void audioFromLocalVideo() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/song.mp4");
        makeVideo(video.toPath(), "la la la");
        // nothing in the app opens this screen (a server banner could): it is started directly
        toolTab(true);
        VideotoAudioActivity screen = AppDriver.start(VideotoAudioActivity.class, new Intent());
        AppDriver.click(root(screen), R.id.choose_file_lay);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        AppDriver.until("the cover", () -> screen.findViewById(R.id.show_video_iv).isShown());
        AppDriver.click(root(screen), R.id.tiqu_tv);
        AppDriver.until("the extracted audio", () -> screen.findViewById(R.id.video_lay).isShown());
        String name = ((TextView) screen.findViewById(R.id.filename_tv)).getText().toString();
        // The name must be extract_file, then digits, then .mp3; the file is looked up under
        // Audios on shared storage.
        assertTrue(name, name.matches("extract_file\\d+\\.mp3"));
        File mp3 = new File(Environment.getExternalStorageDirectory(), "Audios/" + name);
        // probe must report exactly one stream, with codec mp3.
        assertEquals(List.of("mp3"), AppDriver.probe(mp3.getPath(), "stream=codec_name"));
    }

    @Test
    public void voiceEffectsPlayEachEffect() throws Exception {
        File voice = new File(Environment.getExternalStorageDirectory(), "Audios/艾伦.wav");
        voice.getParentFile().mkdirs();
        // The recording the effects render, written by espeak-ng as a wav.
        run("espeak-ng", "-v", "en-us", "-w", voice.getPath(), "hello there");
        // Each entry is the bytes of one rendering the player was given.
        List<byte[]> played = new java.util.concurrent.CopyOnWriteArrayList<>();
        // what the player is given: the effect's rendering of the recording
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Scans the temp directory for files starting fmod_ and records each one whose
            // DataSource equals the source being prepared.
            File[] renders = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("fmod_"));
            for (File f : renders) {
                if (DataSource.toDataSource(f.getPath()).equals(source)) {
                    try {
                        played.add(Files.readAllBytes(f.toPath()));
                    } catch (java.io.IOException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            // Every source gets a 1000 ms duration and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // a test screen nothing opens: started directly
        CeShiActivity screen = AppDriver.start(CeShiActivity.class, new Intent());
        GridView effects = screen.findViewById(R.id.my_grid);
        // Clicks the first eight grid items and waits until each click has added one rendering.
        for (int i = 0; i < 8; i++) {
            int n = i;
            effects.performItemClick(effects.getChildAt(i), i, i);
            AppDriver.until("effect " + i, () -> played.size() == n + 1);
        }
        // eight different renderings of the recording
        assertEquals(8, played.stream().map(java.util.Arrays::hashCode).distinct().count());
    }

    // ---------------------------------------------------------------- helpers

    /** Picks the first record on the record list the screen opens; the screen gets it back. */
    private static void choose(Activity screen, Class<? extends Activity> list) {
        // the screen opens the list with startActivityIfNeeded(intent, 200), which Robolectric
        // does not record: the list is started and its answer delivered as the system would
        AppDriver.click(root(screen), R.id.chose_lay);
        // Started by hand with an explicit Intent to the list class, because the screen's own
        // start is not recorded.
        Activity records = AppDriver.start(list, new Intent(screen, list));
        RecyclerView rows = records.findViewById(R.id.recycler_single);
        // its pull-to-refresh loads the first page after an animation and a delay
        AppDriver.until("the record", () -> {
            // Advances the main looper 100 ms on each check, so the refresh animation and delay
            // can pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows.getChildCount() > 0;
        });
        rows.getChildAt(0).performClick();
        // Hands the list's result code and intent back under request code 200, the code the screen
        // used.
        shadowOf(screen).callOnActivityResult(200, shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
    }

    /** A record the editor's synthesis made for the user: its link without ".mp3". */
    private String synthesize(String text) {
        // Posts the user, id_peiyin_yuan 004, volume 50 and the text, and returns the data field
        // of the response.
        return AppDriver.data(AppDriver.post(server, "api_peiyin/yuyin_hecheng", "id_user", user, "id_peiyin_yuan", "004",
                "volume", "50", "text", text));
    }

    private static double meanVolume(String url) throws Exception {
        // volumedetect prints its summary on stderr, which run merges into the output; "-f null -"
        // throws away the decoded audio.
        String out = run("ffmpeg", "-v", "info", "-i", url, "-af", "volumedetect", "-f", "null", "-");
        // For example "mean_volume: -23.4 dB" yields -23.4; the sign is optional.
        Matcher m = Pattern.compile("mean_volume: (-?[\\d.]+) dB").matcher(out);
        assertTrue(out, m.find());
        return Double.parseDouble(m.group(1));
    }

    /** ToolActivity, then the tool behind entry; a paid user when member. */
    private <T extends Activity> T tool(int entry, Class<T> screen, boolean member) {
        // Opens the tab with membership set as asked, then follows the tapped entry to the screen
        // class given.
        ToolActivity tab = toolTab(member);
        AppDriver.click(root(tab), entry);
        return AppDriver.follow(tab, screen);
    }

    /** ToolActivity, once it has fetched the user's membership. */
    private ToolActivity toolTab(boolean member) {
        server.setMember(user, member);
        ToolActivity tab = AppDriver.start(ToolActivity.class, new Intent());
        // Waits until the cached vip value is 1 for a member and 0 otherwise.
        AppDriver.until("membership", () -> SharePManager.getCachedVip() == (member ? 1 : 0));
        return tab;
    }

    private static void savingFails(String message) {
        // The latest toast must equal message, and the loading dialog must have closed.
        AppDriver.until(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppDriver.latestDialog().isShowing());
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the first item of the primary clip; it fails with an exception if nothing has
        // been copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A short mp4 (test picture, espeak-ng speaking the words). */
    static void makeVideo(Path mp4, String words) throws Exception {
        // The parent is created first so ffmpeg can write; toAbsolutePath keeps a bare file name
        // from having a null parent.
        Files.createDirectories(mp4.toAbsolutePath().getParent());
        Path wav = Files.createTempFile("speech", ".wav");
        // -s 140 sets the espeak-ng speaking rate in words per minute.
        run("espeak-ng", "-v", "en-us", "-s", "140", "-w", wav.toString(), words);
        // A 320x240, 15 fps test pattern with the speech as AAC audio; -shortest ends the file
        // when the speech ends, since testsrc never ends.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15", "-i", wav.toString(),
                "-shortest", "-pix_fmt", "yuv420p", "-c:a", "aac", mp4.toString());
        Files.delete(wav);
    }

    static String run(String... cmd) throws Exception {
        // With stderr merged, one read drains all output before waitFor, and a failure message
        // carries the program's errors.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new AssertionError(String.join(" ", cmd) + ": " + out);
        }
        return out;
    }

    private static String md5(File f) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()));
        // Sign 1 reads the digest as unsigned, and %032x keeps leading zeros, giving 32 lowercase
        // hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    /** Picks the picture through the screen's picker, confirms the crop and hands the result back. */
    private void pickAndCrop(Activity screen, int pickId, File picture, Class<? extends Activity> cropperClass) {
        AppDriver.click(root(screen), pickId);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The picked file comes back as a file Uri; the screen then starts its cropper for a
        // result.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        Activity cropper = AppDriver.start(cropperClass, crop.intent);
        AppDriver.click(root(cropper), R.id.confirm_crop_tv);
        // Runs the cropper's posted work for 2 s before its result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The cropper answers with result code 200 rather than RESULT_OK, and that code is passed
        // back unchanged.
        assertEquals(200, shadowOf(cropper).getResultCode());
        shadowOf(screen).receiveResult(crop.intent, 200, shadowOf(cropper).getResultIntent());
    }
}
