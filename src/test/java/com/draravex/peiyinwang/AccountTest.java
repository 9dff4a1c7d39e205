/*
 * Drives the real activities under Robolectric against a StubServer that each test starts and
 * stops. Clicks and screen changes go through AppDriver, and AppDriver.until waits for
 * asynchronous results. Outcomes are checked three ways: the latest toast, the user fields cached
 * in SharePManager, and the server's log lines. The helpers at the end reach the sign-in screen or
 * the 我的 tab, open entries from it, press the password keypad, and read verification codes from
 * the server log.
 */
package com.draravex.peiyinwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draravex.peiyinwang.activity.BindPhoneActivity;
import com.draravex.peiyinwang.activity.BindSWActivity;
import com.draravex.peiyinwang.activity.FeedActivity;
import com.draravex.peiyinwang.activity.LoginPhoneActivity;
import com.draravex.peiyinwang.activity.MailActivity;
import com.draravex.peiyinwang.activity.SetActivity;
import com.draravex.peiyinwang.activity.SplashActivity;
import com.draravex.peiyinwang.activity.SwitchModelActivity;
import com.draravex.peiyinwang.activity.SwitchPWDActivity;
import com.draravex.peiyinwang.activity.VipActivity;
import com.draravex.peiyinwang.activity.WebActivity;
import com.draravex.peiyinwang.activitymain.MyActivity;
import com.draravex.peiyinwang.activitymain.PeiYinActivity;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/** Accounts: sign-in, WeChat hand-off, binding, settings, teen mode, feedback and the purchase path. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, started here and stopped in tearDown.
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A wrong code must be refused and leave no cached user. The code the server logged must then
     * sign in, caching a 32-character id, the phone, and a 用户 name built from the last four
     * digits, and a membership check must be sent for that id.
     */
    @Test
    public void phoneSignInTakesOnlyTheServersCode() {
        LoginPhoneActivity login = startToLogin();
        View root = login.getWindow().getDecorView();
        ((EditText) login.findViewById(R.id.shoujihao_et)).setText("13800001111");
        AppDriver.click(root, R.id.gouxuan_iv);
        AppDriver.click(root, R.id.huoqu_yanzhengma);
        String code = codeFor("13800001111");
        TextView getCode = login.findViewById(R.id.huoqu_yanzhengma);
        // The button label ending in s后重新获取 shows the resend countdown has started, so the code
        // request went through.
        AppDriver.until("the code timer", () -> getCode.getText().toString().endsWith("s后重新获取"));

        // Picks a code that can never equal the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.yanzhengma_et)).setText(wrong);
        AppDriver.click(root, R.id.login_btn_tv);
        // First sign-in: the permission dialog, then the activation report, then the login.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.agree_tv);
        AppDriver.until("the report", () -> server.logLines().stream().anyMatch(l -> l.startsWith("api_toutiao_hui/toutiao_jihuo")));
        AppDriver.until("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // An empty cached user id means no sign-in took place.
        assertEquals("", SharePManager.getCachedUserid());

        ((EditText) login.findViewById(R.id.yanzhengma_et)).setText(code);
        AppDriver.click(root, R.id.login_btn_tv);
        // Waits for any started activity as the sign of a completed sign-in; which screen it is
        // gets checked by follow at the end.
        AppDriver.until("the editor", () -> shadowOf(login).peekNextStartedActivity() != null);
        // Only the length is checked, because the server assigns the id.
        assertEquals(32, SharePManager.getCachedUserid().length());
        assertEquals("13800001111", SharePManager.getCachedPhone());
        assertEquals("用户1111", SharePManager.getCachedUsername());
        assertTrue(server.logLines().stream().anyMatch(l -> l.startsWith("api_user/check_user_is_member")
                && l.contains(SharePManager.getCachedUserid())));
        AppDriver.follow(login, PeiYinActivity.class);
    }

    /**
     * Skipping must still reach PeiYinActivity while leaving the cached user id empty.
     */
    @Test
    public void skipGoesOnWithoutUser() {
        LoginPhoneActivity login = startToLogin();
        AppDriver.click(login.getWindow().getDecorView(), R.id.skiplogin_text);
        AppDriver.follow(login, PeiYinActivity.class);
        assertEquals("", SharePManager.getCachedUserid());
    }

    /**
     * With no WeChat app on the test device, both the sign-in icon and the bind row must only
     * toast and start nothing, and the WeChat bind state must stay 未绑定.
     */
    @Test
    public void weChatSignInAndBindingSayNoWeChat() throws Exception {
        LoginPhoneActivity login = startToLogin();
        AppDriver.click(login.getWindow().getDecorView(), R.id.gouxuan_iv);
        AppDriver.click(login.getWindow().getDecorView(), R.id.wx_login_iv);
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.close_tv);
        AppDriver.until("the toast", () -> "您的设备未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // A null next activity shows that WeChat sign-in did not move to another screen.
        assertNull(shadowOf(login).peekNextStartedActivity());

        AppDriver.signIn(server, "13800002222");
        BindSWActivity bind = open(myTab(), R.id.my_bind_lay, BindSWActivity.class);
        // Clears the earlier toast, so the wait below can only be met by the bind screen's own
        // toast.
        ShadowToast.reset();
        AppDriver.click(bind.getWindow().getDecorView(), R.id.wx_lay);
        AppDriver.until("the toast", () -> "您的设备未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未绑定", ((TextView) bind.findViewById(R.id.tv_wx_state)).getText().toString());
    }

    /**
     * Creates a WeChat user directly on the server and caches its uuid and openid as if it had
     * signed in that way. The test then binds a phone and checks that BindSWActivity shows the
     * number once result 101 reaches it.
     */
    @Test
    public void weChatUserBindsPhone() throws Exception {
        JsonObject user = post("api_user/user_Login_wx", "openid", "wx-open-1", "nick_name", "小明");
        SharePManager.setCachedUserid(user.get("uuid").getAsString());
        SharePManager.setCACHED_WX_OPPENID("wx-open-1");
        MyActivity my = myTab();
        BindSWActivity bind = open(my, R.id.my_bind_lay, BindSWActivity.class);
        assertEquals("未绑定", ((TextView) bind.findViewById(R.id.tv_phone_state)).getText().toString());
        AppDriver.click(bind.getWindow().getDecorView(), R.id.phone_lay);
        // The request intent is kept so the result can be handed back to bind by hand, because
        // Robolectric does not deliver activity results between activities on its own.
        Intent request = shadowOf(bind).peekNextStartedActivity();
        BindPhoneActivity phone = AppDriver.follow(bind, BindPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.shoujihao_et)).setText("13800003333");
        AppDriver.click(phone.getWindow().getDecorView(), R.id.huoqu_yanzhengma);
        ((EditText) phone.findViewById(R.id.yanzhengma_et)).setText(codeFor("13800003333"));
        AppDriver.click(phone.getWindow().getDecorView(), R.id.bind_phone_tv);
        AppDriver.until("the bind", phone::isFinishing);
        // 101 is the result code the phone screen sets after a successful bind; the same code and
        // intent are then passed to bind.
        assertEquals(101, shadowOf(phone).getResultCode());
        shadowOf(bind).receiveResult(request, 101, shadowOf(phone).getResultIntent());
        assertEquals("13800003333", ((TextView) bind.findViewById(R.id.tv_phone_state)).getText().toString());
    }

    /**
     * Covers the version check in both states, the four web pages, cache clearing and sign-out
     * from the settings screen.
     */
    @Test
    public void settingsCheckVersionShowPagesClearCacheAndSignOut() throws Exception {
        AppDriver.signIn(server, "13800004444");
        SetActivity set = open(myTab(), R.id.my_set_lay, SetActivity.class);
        View root = set.getWindow().getDecorView();
        AppDriver.click(root, R.id.banben_lay);
        // With the server's default version the app answers 已是最新版本. After setLatestVersion 99.0, a
        // second tap must show an update dialog carrying the notes.
        AppDriver.until("the version answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        server.setLatestVersion("99.0", "修复了已知问题");
        AppDriver.click(root, R.id.banben_lay);
        AppDriver.until("the update dialog", () -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing());
        assertTrue(AppDriver.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("修复了已知问题"));
        AppDriver.latestDialog().dismiss();

        // rows and urls are parallel arrays: each row must open WebActivity loading the URL in the
        // matching string resource.
        int[] rows = {R.id.xieyi_lay, R.id.yinsi_lay, R.id.gongyue_lay, R.id.beian_lay};
        int[] urls = {R.string.yonghuxieyi, R.string.yinsizhengce, R.string.ai_gongyue, R.string.beian_web};
        for (int i = 0; i < rows.length; i++) {
            AppDriver.click(root, rows[i]);
            WebActivity web = AppDriver.follow(set, WebActivity.class);
            WebView wv = (WebView) ((ViewGroup) web.findViewById(R.id.id_web_wv_lay)).getChildAt(0);
            assertEquals(set.getString(urls[i]), shadowOf(wv).getLastLoadedUrl());
            // each page keeps its links in the view, shows its progress and runs its scripts
            assertTrue(shadowOf(wv).getWebViewClient() != null && shadowOf(wv).getWebChromeClient() != null);
            assertTrue(wv.getSettings().getJavaScriptEnabled());
        }

        AppDriver.click(root, R.id.clean_lay);
        // After clearing, the cache label must read exactly 0.0KB.
        assertEquals("0.0KB", ((TextView) set.findViewById(R.id.clean_tv)).getText().toString());

        // Sign-out goes through a confirmation dialog; afterwards the screen is finishing and the
        // cached user id is empty.
        AppDriver.click(root, R.id.exit_login);
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.exit_user_app);
        assertTrue(set.isFinishing());
        assertEquals("", SharePManager.getCachedUserid());
    }

    /**
     * Deletes the account through the settings confirmation dialog, then sends the server a bind
     * for the old id directly. Status 1002 is expected, where post() elsewhere requires 1001.
     */
    @Test
    public void accountDeletionRemovesTheUser() throws Exception {
        AppDriver.signIn(server, "13800005555");
        // Saved before deletion, because deletion clears the cached id.
        String id = SharePManager.getCachedUserid();
        SetActivity set = open(myTab(), R.id.my_set_lay, SetActivity.class);
        AppDriver.click(set.getWindow().getDecorView(), R.id.zhuxiao_lay);
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.queren_zhuxiao);
        AppDriver.until("the deletion", set::isFinishing);
        assertEquals("", SharePManager.getCachedUserid());
        // The account is gone on the server: a bind for it is refused.
        assertEquals("1002", postRaw("api_user/add_phone_weixin", "id_user", id, "add_type", "1", "openid", "x")
                .get("status").getAsString());
    }

    /**
     * Turns teen mode on with password 1904, then checks that both payment entries on the VIP
     * screen are refused before any pay setup is requested. It then clears the mode with the right
     * password after a wrong one.
     */
    @Test
    public void teenModePasswordBlocksPaymentUntilCleared() throws Exception {
        AppDriver.signIn(server, "13800006666");
        MyActivity my = myTab();
        SetActivity set = open(my, R.id.my_set_lay, SetActivity.class);
        AppDriver.click(set.getWindow().getDecorView(), R.id.switch_model_lay);
        SwitchModelActivity model = AppDriver.follow(set, SwitchModelActivity.class);
        AppDriver.click(model.getWindow().getDecorView(), R.id.switch_btn_tv);
        // Pressing the switch before gouxuan_iv is clicked must start nothing.
        assertNull(shadowOf(model).peekNextStartedActivity());
        AppDriver.click(model.getWindow().getDecorView(), R.id.gouxuan_iv);
        AppDriver.click(model.getWindow().getDecorView(), R.id.switch_btn_tv);
        SwitchPWDActivity pwd = AppDriver.follow(model, SwitchPWDActivity.class);
        enterPassword(pwd, 1, 9, 0, 4);
        assertEquals("1904", SharePManager.getKEY_CACHED_SHAONIAN());
        // Saving the password closes the whole chain: settings, the mode screen and the keypad
        // screen.
        assertTrue(set.isFinishing() && model.isFinishing() && pwd.isFinishing());

        VipActivity vip = openVip(my);
        AppDriver.click(vip.getWindow().getDecorView(), R.id.xieyi_agree_lay);
        AppDriver.click(vip.getWindow().getDecorView(), R.id.pay_btn_lay);
        AppDriver.until("the block", () -> "青少年模式开启中，无法进行支付".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // Back on the VIP screen opens a dialog whose vip_getvip_tv button is a second payment
        // entry; it must be blocked the same way.
        vip.onBackPressed();
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.vip_getvip_tv);
        AppDriver.until("the block", () -> "青少年模式开启中，无法进行支付".equals(ShadowToast.getTextOfLatestToast()));
        // No get_wx_config request in the log shows the block happens before any payment setup.
        assertFalse(server.logLines().stream().anyMatch(l -> l.startsWith("api_user/get_wx_config")));

        set = open(my, R.id.my_set_lay, SetActivity.class);
        AppDriver.click(set.getWindow().getDecorView(), R.id.switch_model_lay);
        // With a password stored, the settings row leads straight to the keypad screen instead of
        // SwitchModelActivity.
        pwd = AppDriver.follow(set, SwitchPWDActivity.class);
        enterPassword(pwd, 1, 2, 3, 4);
        AppDriver.until("the refusal", () -> "独立密码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        GridView pad = pwd.findViewById(R.id.numbers_gridView);
        // Position 9 is 清空, which wipes the wrong digits before the right ones are entered.
        pad.performItemClick(null, 9, 9);
        enterPassword(pwd, 1, 9, 0, 4);
        // A matching password empties the stored value and closes the keypad screen.
        assertEquals("", SharePManager.getKEY_CACHED_SHAONIAN());
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void feedbackIsSentAndContactPageOpens() throws Exception {
        AppDriver.signIn(server, "13800007777");
        MyActivity my = myTab();
        FeedActivity feed = open(my, R.id.my_feed_lay, FeedActivity.class);
        ((EditText) feed.findViewById(R.id.feed_edit)).setText("希望增加更多音色");
        // Lets queued main-thread work from the text change run before the submit click.
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.click(feed.getWindow().getDecorView(), R.id.tijiao_feed);
        AppDriver.until("the feedback", feed::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server logs feedback as 意见反馈, the user id and the text, separated by single spaces.
        assertTrue(server.logLines().contains("意见反馈 " + SharePManager.getCachedUserid() + " 希望增加更多音色"));

        // The contact page only needs to open and to close through back_lay.
        MailActivity mail = open(my, R.id.my_mail_lay, MailActivity.class);
        AppDriver.click(mail.getWindow().getDecorView(), R.id.back_lay);
        assertTrue(mail.isFinishing());
    }

    @Test
    public void purchaseMakesOrdersButStaysUnpaid() throws Exception {
        // Signs in a first user and marks it as a member so the VIP notice has someone to show;
        // the second sign-in becomes the active user.
        server.setMember(AppDriver.signIn(server, "13800009999"), true);
        AppDriver.signIn(server, "13800008888");
        VipActivity vip = openVip(myTab());
        View root = vip.getWindow().getDecorView();
        RecyclerView specs = vip.findViewById(R.id.pay_guige_view);
        AppDriver.until("the specs", () -> specs.getAdapter() != null);
        assertEquals(3, specs.getAdapter().getItemCount());
        assertEquals("￥19.9", ((TextView) vip.findViewById(R.id.vip_buy_piece)).getText().toString());
        assertTrue(vip.findViewById(R.id.zfb_lay).isShown());
        TextView notice = vip.findViewById(R.id.vip_notice_tv);
        AppDriver.until("the notices", () -> notice.getText().length() > 0);
        // The notice masks the member's phone, keeping the first three and last four digits:
        // 13800009999 shows as 138****9999.
        assertEquals("138****9999 开通了会员", ((TextView) vip.findViewById(R.id.vip_notice_tv)).getText().toString());

        // Paying before xieyi_agree_lay is clicked must be refused with the agreement toast.
        AppDriver.click(root, R.id.pay_btn_lay);
        AppDriver.until("the agreement", () -> "请先勾选并同意《会员服务协议》".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.click(root, R.id.xieyi_agree_lay);
        AppDriver.click(root, R.id.pay_btn_lay);
        // The prepay order is created on the server first; then WXPayUtils.Pay finds sendReq
        // failing and shows its failure toast.
        AppDriver.until("the prepay order", () -> server.logLines().stream().anyMatch(l -> l.startsWith("预支付订单")));
        AppDriver.until("no WeChat", () -> "微信支付调起失败，请确认已安装微信".equals(ShadowToast.getTextOfLatestToast()));

        // Alipay present: its stand-in answers unpaid.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "Pay";
        shadowOf(vip.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        AppDriver.click(root, R.id.zfb_lay);
        AppDriver.click(root, R.id.pay_btn_lay);
        // The Alipay route must end with 取消支付, log an order, leave the cached VIP flag at 0 and
        // keep the not-a-member label.
        AppDriver.until("the Alipay answer", () -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.logLines().stream().anyMatch(l -> l.startsWith("支付宝订单")));
        assertEquals(0, SharePManager.getCachedVip());
        assertEquals("尚未开通会员 无法享受会员权益", ((TextView) vip.findViewById(R.id.user_vip_date)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** The program's start for a new user: the splash, its consent, the sign-in screen. */
    private LoginPhoneActivity startToLogin() {
        Activity splash = AppDriver.start(SplashActivity.class, new Intent());
        AppDriver.click(AppDriver.latestDialog().getWindow().getDecorView(), R.id.yes_tv);
        LoginPhoneActivity login = AppDriver.follow(splash, LoginPhoneActivity.class);
        AppDriver.until("the sign-in settings", () -> SharePManager.getShowYinsi() == 1);
        return login;
    }

    /** The program's start for a cached user (the editor), then the 我的 tab. */
    private MyActivity myTab() {
        Activity editor = AppDriver.start(PeiYinActivity.class, new Intent());
        AppDriver.click(editor.getWindow().getDecorView(), R.id.tab_rb_ds);
        return AppDriver.follow(editor, MyActivity.class);
    }

    private VipActivity openVip(MyActivity my) {
        return open(my, R.id.my_vip_lay, VipActivity.class);
    }

    /**
     * Clicks an entry on the 我的 screen and returns the activity it starts, typed as screen.
     */
    private static <T extends Activity> T open(MyActivity my, int entry, Class<T> screen) {
        AppDriver.click(my.getWindow().getDecorView(), entry);
        return AppDriver.follow(my, screen);
    }

    /**
     * Maps each digit to its keypad position, 1-9 at 0-8 and 0 at 10, then presses confirm.
     * Example: 1, 9, 0, 4 clicks positions 0, 8, 10, 3.
     */
    private static void enterPassword(SwitchPWDActivity pwd, int... digits) {
        GridView pad = pwd.findViewById(R.id.numbers_gridView);
        for (int d : digits) {
            int position = d == 0 ? 10 : d - 1;
            pad.performItemClick(null, position, position);
        }
        AppDriver.click(pwd.getWindow().getDecorView(), R.id.confirm_btn_tv);
    }

    /** The code the server wrote to its log for the phone. */
    private String codeFor(String phone) {
        AppDriver.until("the code", () -> server.logLines().stream().anyMatch(l -> l.startsWith("验证码 " + phone)));
        // Takes the last matching line, so a resent code wins over an earlier one, and returns the
        // text after its last space.
        String line = server.logLines().stream().filter(l -> l.startsWith("验证码 " + phone)).reduce((a, b) -> b).get();
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    /**
     * Requires status 1001 and returns the data object when there is one, otherwise the whole
     * reply.
     */
    private JsonObject post(String name, String... kv) {
        JsonObject answer = postRaw(name, kv);
        assertEquals("1001", answer.get("status").getAsString());
        return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
    }

    /**
     * Returns the parsed reply without checking status, for checks that expect a refusal.
     */
    private JsonObject postRaw(String name, String... kv) {
        return new JsonParser().parse(AppDriver.post(server, name, kv)).getAsJsonObject();
    }
}
