package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The server stand-in's endpoints for sign-in, binding, settings, feedback, membership and the 我的 tab.
 *
 * WeChat sign-in finds or makes the user of an openid; binding a phone takes the code
 * send_verification_code made for that phone. Purchases make orders (a WeChat prepay id, an Alipay
 * order string) that stay unpaid: nothing here ever marks a user paid (only StubServer.setMember,
 * for test code). The purchase notices list the members there are.
 */
final class AccountApi {

    /** Membership specs: name, description, original price, price, lifetime, days, recommended. */
    static final String[][] SPECS = {
            {"月度会员", "30天内无限次配音", "39", "19.9", "0", "30", "0"},
            {"年度会员", "365天内无限次配音", "198", "98", "0", "365", "1"},
            {"永久会员", "一次开通，永久使用", "398", "198", "1", "0", "0"}};

    private AccountApi() {
    }

    static void register(StubServer s) {
        SecureRandom random = new SecureRandom();
        // The merchant this server's WeChat pay config hands out.
        String mchid = "stub" + (100000 + random.nextInt(900000));
        String payKey = hex(random, 16);

        s.endpoints.put("api_user/user_Login_wx", r -> {
            if (r.get("openid").isEmpty()) {
                return fail("1002", "微信授权失败");
            }
            synchronized (s.users) {
                StubServer.User user = byOpenid(s, r.get("openid"));
                if (user == null) {
                    user = new StubServer.User();
                    user.uuid = UUID.randomUUID().toString().replace("-", "");
                    user.phone = "";
                    user.nickName = r.get("nick_name").isEmpty() ? "微信用户" : r.get("nick_name");
                    user.openid = r.get("openid");
                    user.unionid = r.get("unionid");
                    s.users.put(user.uuid, user);
                }
                return ok(s.userJson(r, user), "登录成功");
            }
        });
        s.endpoints.put("api_user/add_phone_weixin", r -> {
            if (s.notSignedIn(r) != null) {
                return s.notSignedIn(r);
            }
            StubServer.User user = s.users.get(r.get("id_user"));
            synchronized (s.users) {
                if ("0".equals(r.get("add_type"))) {
                    String phone = r.get("phone_user");
                    String code = s.codes.get(phone);
                    if (code == null || !code.equals(r.get("code"))) {
                        return fail("1002", "验证码错误");
                    }
                    for (StubServer.User u : s.users.values()) {
                        if (u != user && phone.equals(u.phone)) {
                            return fail("1002", "该手机号已绑定其他账号");
                        }
                    }
                    s.codes.remove(phone);
                    user.phone = phone;
                    return ok(s.userJson(r, user), "绑定成功");
                }
                if (r.get("openid").isEmpty()) {
                    return fail("1002", "微信授权失败");
                }
                StubServer.User other = byOpenid(s, r.get("openid"));
                if (other != null && other != user) {
                    return fail("1002", "该微信已绑定其他账号");
                }
                user.openid = r.get("openid");
                user.unionid = r.get("unionid");
                if (!r.get("nick_name").isEmpty()) {
                    user.nickName = r.get("nick_name");
                }
                return ok(s.userJson(r, user), "绑定成功");
            }
        });
        s.endpoints.put("api_user/user_log_off", r -> {
            if (s.users.remove(r.get("id_user")) == null) {
                return fail("1002", "账号不存在");
            }
            s.members.remove(r.get("id_user"));
            return ok("", "注销成功");
        });
        s.endpoints.put("api_user/user_feedback", r -> {
            if (r.get("comments").trim().isEmpty()) {
                return fail("1002", "请输入意见反馈");
            }
            s.log("意见反馈 " + r.get("id_user") + " " + r.get("comments"));
            return ok("", "提交成功");
        });

        s.endpoints.put("api_user/getlist_guige", r -> {
            List<Object> list = new ArrayList<>();
            for (String[] g : SPECS) {
                list.add(obj("guige_name", g[0], "desc", g[1], "original_money", g[2], "zhekou_money", g[3],
                        "is_forever", Integer.parseInt(g[4]), "days", Integer.parseInt(g[5]),
                        "is_tuijian", Integer.parseInt(g[6])));
            }
            return ok(list, "成功");
        });
        s.endpoints.put("api_user/is_kaiqi_zfb", r -> ok(1, "成功"));
        s.endpoints.put("api_user/getlist_pay_notice", r -> {
            List<Object> list = new ArrayList<>();
            for (String id : s.members) {
                StubServer.User u = s.users.get(id);
                if (u != null && u.phone.length() == 11) {
                    list.add(obj("user_phone", u.phone.substring(0, 3) + "****" + u.phone.substring(7),
                            "pay_content", "开通了会员"));
                }
            }
            return ok(list, "成功");
        });
        s.endpoints.put("api_user/get_wx_config", r ->
                ok(obj("id_sys_wx_config", "1", "mchid", mchid, "key", payKey), "成功"));
        s.endpoints.put("api_user/buy_member", r -> {
            String[] spec = spec(r.get("guige_name"));
            if (s.notSignedIn(r) != null) {
                return s.notSignedIn(r);
            }
            if (spec == null || !"1".equals(r.get("id_sys_wx_config"))) {
                return fail("1002", "下单失败");
            }
            String prepayId = "wx" + hex(random, 14);
            s.log("预支付订单 " + prepayId + " " + spec[0] + " " + spec[3] + "元（未付款）");
            return ok(obj("orderNo", prepayId, "nonce_str", hex(random, 16)), "成功");
        });
        s.endpoints.put("api_user/buy_member_ai", r -> {
            String[] spec = spec(r.get("guige_name"));
            if (s.notSignedIn(r) != null) {
                return s.notSignedIn(r);
            }
            if (spec == null) {
                return fail("1002", "下单失败");
            }
            String orderNo = "ali" + hex(random, 12);
            s.log("支付宝订单 " + orderNo + " " + spec[0] + " " + spec[3] + "元（未付款）");
            return ok("out_trade_no=" + orderNo + "&subject=" + spec[0] + "&total_amount=" + spec[3], "成功");
        });
    }

    private static StubServer.User byOpenid(StubServer s, String openid) {
        for (StubServer.User u : s.users.values()) {
            if (openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    private static String[] spec(String name) {
        for (String[] g : SPECS) {
            if (g[0].equals(name)) {
                return g;
            }
        }
        return null;
    }

    private static String hex(SecureRandom random, int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
