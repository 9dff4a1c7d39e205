/*
 * Checks start-up under Robolectric along two paths, with a fresh StubServer for each test. A new
 * user gets the splash's consent dialog, accepts it and is followed to LoginPhoneActivity. A user
 * whose id is already cached in SharePManager, with IS_READ_XIEYI set, gets no dialog. For that
 * user the server log records a toutiao_jihuo call and the splash starts PeiYinActivity.
 */
package com.draravex.peiyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.SplashActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.base.MyApp;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Start-up: MyApp, then the splash, its consent dialog and the landing screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Assigned in setUp and stopped in tearDown, which JUnit runs even when the test fails.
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
    public void newUserAcceptsConsentAndLandsOnLogin() {
        assertTrue(MyApp.getContext() instanceof MyApp);
        Activity splash = AppDriver.start(SplashActivity.class, new Intent());
        // With nothing cached the consent dialog is up as soon as the splash starts; a null here
        // fails at the next line.
        Dialog consent = AppDriver.latestDialog();
        assertTrue(consent.isShowing());
        AppDriver.click(consent.getWindow().getDecorView(), R.id.yes_tv);
        // Clicking yes_tv is what sets IS_READ_XIEYI, and it is checked before following to the
        // login screen.
        assertTrue(SharePManager.getIS_READ_XIEYI());
        LoginPhoneActivity login = AppDriver.follow(splash, LoginPhoneActivity.class);
        assertTrue(login.findViewById(R.id.login_btn_tv).isShown());
    }

    @Test
    public void cachedUserIsReportedThenLandsOnEditor() {
        // Both values are stored before the splash starts, so it reads a cached user who has
        // already agreed and shows no dialog.
        SharePManager.setCachedUserid("u-start");
        SharePManager.setIS_READ_XIEYI(true);
        Activity splash = AppDriver.start(SplashActivity.class, new Intent());
        // peekNextStartedActivity leaves the intent queued, so follow below can still take it.
        AppDriver.until("the editor to open", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(server.logLines().stream().anyMatch(l -> l.contains("toutiao_jihuo")));
        assertEquals(PeiYinActivity.class.getName(),
                shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        AppDriver.follow(splash, PeiYinActivity.class);
    }
}
