package com.draravex.peiyinwang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.SplashActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Starts the app under Robolectric (its host here) against the server stand-in, the way the
 * README's start command runs it: accepts the consent dialog, follows to the landing screen and
 * prints what each screen shows. With -Dstart.userid=ID the app starts as that cached user.
 * Left out of the normal test run; run by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        StubServer server = AppDriver.startServer();
        try {
            String userId = System.getProperty("start.userid", "");
            if (!userId.isEmpty()) {
                SharePManager.setCachedUserid(userId);
                SharePManager.setIS_READ_XIEYI(true);
            }
            Activity splash = AppDriver.start(SplashActivity.class, new Intent());
            Dialog consent = AppDriver.latestDialog();
            if (userId.isEmpty() && consent != null && consent.isShowing()) {
                print("consent dialog", AppDriver.texts(consent.getWindow().getDecorView()));
                AppDriver.click(consent.getWindow().getDecorView(), R.id.yes_tv);
            }
            AppDriver.until("the landing screen", () -> org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null);
            Class<? extends Activity> landing = userId.isEmpty() ? LoginPhoneActivity.class : PeiYinActivity.class;
            Activity screen = AppDriver.follow(splash, landing);
            print(landing.getSimpleName(), AppDriver.texts(screen.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }

    private static void print(String title, java.util.List<String> texts) {
        System.out.println("== " + title + " ==");
        for (String t : texts) {
            System.out.println(t);
        }
    }
}
