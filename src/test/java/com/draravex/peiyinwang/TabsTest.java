/*
 * Walks the tab bar starting from PeiYinActivity, with a fresh StubServer and a cached user id set
 * before each test. Each tab click finishes the current screen and starts the screen paired with
 * that tab in opened. The loop follows into that new screen and clicks the next tab from there,
 * checking each time that the tab bar is shown.
 */
package com.draravex.peiyinwang;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.draravex.peiyinwang.activitymain.ChuangZuoActivity;
import com.draravex.peiyinwang.activitymain.MainActivity;
import com.draravex.peiyinwang.activitymain.MyActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.activitymain.ToolActivity;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The tab bar: each tab screen opens the next one and shows its views. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        SharePManager.setCachedUserid("u-tabs");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tabBarOpensEveryTabScreen() {
        Activity screen = AppDriver.start(PeiYinActivity.class, new Intent());
        // tabs[i] pairs with opened[i]; the last tab, tab_rb_ms, leads back to PeiYinActivity, so
        // the walk ends where it began.
        int[] tabs = {R.id.tab_rb_as, R.id.tab_rb_bs, R.id.tab_rb_cs, R.id.tab_rb_ds, R.id.tab_rb_ms};
        Class<?>[] opened = {MainActivity.class, ToolActivity.class, ChuangZuoActivity.class,
                MyActivity.class, PeiYinActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            AppDriver.click(screen.getWindow().getDecorView(), tabs[i]);
            // A tab click replaces the screen rather than stacking on it, so the old screen must
            // already be finishing.
            assertTrue(screen.isFinishing());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> next = (Class<? extends Activity>) opened[i];
            screen = AppDriver.follow(screen, next);
            assertTrue(screen.findViewById(R.id.tabs_rgs).isShown());
        }
    }
}
