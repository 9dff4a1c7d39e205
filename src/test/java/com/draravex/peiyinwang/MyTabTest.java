/*
 * Tests the "my" tab of the app under Robolectric, against a stub server started and stopped
 * around each test. Each test reaches the tab through myTab(), which starts PeiYinActivity and
 * clicks the tab's radio button. What the header and membership line show depends on what a test
 * has put into SharePManager or the server before that call: a cached name, no user at all, or a
 * paid membership. One test walks every entry and then the exit dialog. The other two check the
 * sign-in header and the membership end date.
 */
package com.draravex.peiyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draravex.peiyinwang.activity.BindSWActivity;
import com.draravex.peiyinwang.activity.FeedActivity;
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.MailActivity;
import com.draravex.peiyinwang.activity.PeiYinLogActivity;
import com.draravex.peiyinwang.activity.SetActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activitymain.MyActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The 我的 tab: its header, membership state, entries and exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Assigned in setUp and stopped in tearDown, so every test talks to its own server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void everyEntryOpensItsScreen() {
        // Cached before myTab() opens any screen, so the header below shows this name instead of
        // the sign-in prompt.
        SharePManager.setCachedUserid("u-my");
        SharePManager.setCachedUsername("小红");
        MyActivity my = myTab();
        // The checked radio button on the new screen's own tab bar confirms that the switch landed
        // on this tab.
        assertTrue(((RadioButton) my.findViewById(R.id.tab_rb_ds)).isChecked());
        assertEquals("小红", ((TextView) my.findViewById(R.id.my_name_tv)).getText().toString());
        // entries and screens are parallel arrays, and entries[i] must open screens[i], so any
        // entry added to one needs its screen at the same index in the other.
        int[] entries = {R.id.my_vip_lay, R.id.my_log_lay, R.id.my_bind_lay, R.id.my_feed_lay, R.id.my_mail_lay, R.id.my_set_lay};
        Class<?>[] screens = {VipActivity.class, PeiYinLogActivity.class, BindSWActivity.class, FeedActivity.class,
                MailActivity.class, SetActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Each click is followed before the next click, with the same starting activity my, so
            // each follow checks the screen that this entry opened.
            AppDriver.click(my.getWindow().getDecorView(), entries[i]);
            // screens is typed Class<?>[] so it can hold all six activity classes, and follow
            // needs a Class<? extends Activity>; hence the unchecked cast.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) screens[i];
            AppDriver.follow(my, screen);
        }
        // Back on this tab does not leave the tab but raises a dialog; its know_user_app button
        // must close it again.
        my.onBackPressed();
        assertTrue(AppDriver.latestDialog().isShowing());
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.know_user_app);
        assertTrue(!AppDriver.latestDialog().isShowing());
    }

    @Test
    public void withoutUserTheHeaderSignsInAndComesBack() {
        MyActivity my = myTab();
        // No user id is cached in this test, so the header shows its sign-in prompt instead of a
        // name.
        assertEquals("点击登录", ((TextView) my.findViewById(R.id.my_name_tv)).getText().toString());
        AppDriver.click(my.getWindow().getDecorView(), R.id.my_user_lay);
        // peekNextStartedActivity leaves the intent queued, so the follow below can still consume
        // and open it.
        Intent login = shadowOf(my).peekNextStartedActivity();
        // The default 0 passed to getIntExtra makes a missing to_login extra fail this check as
        // well as a wrong value.
        assertEquals(2, login.getIntExtra("to_login", 0));
        AppDriver.follow(my, LoginPhoneActivity.class);
    }

    @Test
    public void paidUserSeesEndDate() {
        SharePManager.setCachedUserid("u-paid");
        // The tab learns the membership only from the server's answer, which is why the text is
        // awaited below rather than read at once.
        server.setMember("u-paid", true);
        MyActivity my = myTab();
        TextView vip = my.findViewById(R.id.my_vip_tv);
        // Polls until the membership line ends with the end-date suffix, which is written only
        // after the server answers.
        AppDriver.until("the membership", () -> vip.getText().toString().endsWith("到期"));
        // The answer is also kept in SharePManager, where the vip flag reads 1 for this paid user.
        assertEquals(1, SharePManager.getCachedVip());
    }

    /** The program's start for a cached user (the editor), then the 我的 tab. */
    private MyActivity myTab() {
        // An empty intent starts the editor with no extras.
        Activity editor = AppDriver.start(PeiYinActivity.class, new Intent());
        // tab_rb_ds on the editor's tab bar is the button for this tab.
        AppDriver.click(editor.getWindow().getDecorView(), R.id.tab_rb_ds);
        return AppDriver.follow(editor, MyActivity.class);
    }
}
