/*
 * Keeps app settings and account data in one SharedPreferences file, opened by init and held in a
 * static field that every accessor shares. Each setter writes one key through its own editor and
 * apply(), which updates the in-memory copy at once and queues the disk write in the background.
 * Each getter returns the stored value, or a fixed default when the key is absent. Before init,
 * every setter does nothing and every getter returns its default, except getCachedUsername, which
 * returns null. clearCache writes empty, zero or default values back into the account-related
 * keys.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePManager {
    /**
     * Stays null until init runs, and every method tests it first, so calls made too early are
     * silently dropped instead of throwing. Calling init again with another name points all later
     * reads and writes at that other file.
     */
    private static SharedPreferences sp;

    /**
     * Each constant's string value is the key actually stored on disk. Changing a value makes data
     * already saved under the old key unreachable, because lookups match keys exactly and are
     * case-sensitive.
     */
    private static final String CACHED_CORRENT_DAY = "CACHED_CORRENT_DAY";
    private static final String IS_DAOJI_TAN = "IS_DAOJI_TAN";
    private static final String IS_SY_TAN = "IS_SY_TAN";
    private static final String IS_LANUCH = "IS_LANUCH";
    private static final String IS_LANUCH_START = "IS_LANUCH_START";
    private static final String ShowYinsi = "ShowYinsi";
    private static final String IS_ALLOW_KEFU = "IS_ALLOW_KEFU";
    private static final String IS_SHOW_KEFU = "IS_SHOW_KEFU";
    private static final String IS_FIRST_LANUCH = "IS_FIRST_LANUCH";
    private static final String IS_READ_XIEYI = "IS_READ_XIEYI";
    private static final String IS_ALLOW = "IS_ALLOW";
    private static final String IS_ALLOW_STORAGE = "IS_ALLOW_STORAGE";
    /**
     * The stored key here, "SHAONIAN_PWD", differs from the constant's name. Only the string value
     * matters when reading existing data.
     */
    private static final String KEY_CACHED_SHAONIAN = "SHAONIAN_PWD";
    private static final String IS_SHOW_SCROLL = "IS_SHOW_SCROLL";

    /**
     * These keys are lowercase on disk while most others are uppercase. For example, the username
     * lives under "cached_username", not "KEY_CACHED_USERNAME".
     */
    private static final String KEY_CACHED_USERNAME = "cached_username";
    private static final String KEY_CACHED_PHONE = "cached_phone";
    private static final String KEY_CACHED_USERID = "cached_userid";
    private static final String KEY_CACHED_USERHEAD = "cached_userhead";
    /**
     * The stored key is "CACHED_CONTENT", which is not the same text as the constant's name.
     */
    private static final String CACHED_EDIT_CONTENT = "CACHED_CONTENT";
    private static final String CACHED_WX_UNIONID = "CachedWxUnionid";
    private static final String CACHED_WX_OPPENID = "CachedWxOpenId";

    private static final String USE_VOICE_TABLE = "USE_VOICE_TABLE";
    private static final String USE_VOICE_UUID = "USE_VOICE_UUID";
    private static final String USE_QINGXU_UUID = "USE_QINGXU_UUID";

    private static final String DEVICE_ID = "cached_deviceid";
    private static final String CachedWidth = "CachedWidth";
    private static final String CachedHeight = "CachedHeight";
    private static final String IS_INIT_SDK = "IS_INIT_SDK";

    private static final String USER_IMEI = "cached_imei";
    private static final String USER_IMEI1 = "cached_imei1";
    private static final String USER_MAC = "USER_MAC";
    private static final String USER_ANDROID = "USER_ANDROID";
    private static final String USER_MODEL = "USER_MODEL";
    private static final String USER_OAID = "USER_OAID";
    private static final String KEY_CACHED_VIP = "cached_vip";
    private static final String CACHED_VIP_END = "CACHED_VIP_END";
    private static final String CACHED_VIP_TYPE = "CACHED_VIP_TYPE";

    /**
     * These three keys are the only ones whose getters fall back to a non-empty literal rather
     * than an empty string, zero or false.
     */
    private static final String WX_APP_ID = "WX_APP_ID";
    private static final String WX_SHANGHU_ID = "WX_SHANGHU_ID";
    private static final String WX_ZHIFU_KEY = "WX_ZHIFU_KEY";

    /**
     * Must run before any other method in this class for values to persist. MODE_PRIVATE limits
     * the file to this app, and calling it twice with the same name reopens the same file.
     */
    public static void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    /**
     * Like every setter here, passing null to putString removes the key, so the next get returns
     * the default rather than null.
     */
    public static void setCACHED_CORRENT_DAY(String value) {
        if (sp != null) {
            sp.edit().putString(CACHED_CORRENT_DAY, value).apply();
        }
    }

    /**
     * The same literal is returned both before init and when no day has been saved, so callers
     * cannot tell those two cases apart.
     */
    public static String getCACHED_CORRENT_DAY() {
        String s = "2022-05-01";
        if (sp != null) {
            s = sp.getString(CACHED_CORRENT_DAY, "2022-05-01");
        }
        return s;
    }

    /**
     * Writes asynchronously with apply(). A read right afterwards in the same process already sees
     * the new value.
     */
    public static void setIS_DAOJI_TAN(boolean value) {
        if (sp != null) {
            sp.edit().putBoolean(IS_DAOJI_TAN, value).apply();
        }
    }

    /**
     * Defaults to true, unlike most flags here, which default to false. clearCache writes true
     * back, so after a clear it reads the same as on a fresh install.
     */
    public static boolean getIS_DAOJI_TAN() {
        boolean s = true;
        if (sp != null) {
            s = sp.getBoolean(IS_DAOJI_TAN, true);
        }
        return s;
    }

    public static void setIS_SY_TAN(boolean value) {
        if (sp != null) {
            sp.edit().putBoolean(IS_SY_TAN, value).apply();
        }
    }

    /**
     * Defaults to false both before init and when the flag has never been written.
     */
    public static boolean getIS_SY_TAN() {
        boolean s = false;
        if (sp != null) {
            s = sp.getBoolean(IS_SY_TAN, false);
        }
        return s;
    }

    public static void setIS_LANUCH(boolean f) {
        if (sp != null) {
            sp.edit().putBoolean(IS_LANUCH, f).apply();
        }
    }

    public static boolean getIS_LANUCH() {
        boolean intent_type = false;
        if (sp != null) {
            intent_type = sp.getBoolean(IS_LANUCH, false);
        }
        return intent_type;
    }

    public static void setIS_LANUCH_START(boolean f) {
        if (sp != null) {
            sp.edit().putBoolean(IS_LANUCH_START, f).apply();
        }
    }

    public static boolean getIS_LANUCH_START() {
        boolean intent_type = false;
        if (sp != null) {
            intent_type = sp.getBoolean(IS_LANUCH_START, false);
        }
        return intent_type;
    }

    /**
     * Stored as an int rather than a boolean, so any number is accepted and kept unchanged.
     */
    public static void setShowYinsi(int f) {
        if (sp != null) {
            sp.edit().putInt(ShowYinsi, f).apply();
        }
    }

    /**
     * Defaults to 1 when nothing is stored, so code comparing against 1 sees a match on first run.
     */
    public static int getShowYinsi() {
        int intent_type = 1;
        if (sp != null) {
            intent_type = sp.getInt(ShowYinsi, 1);
        }
        return intent_type;
    }

    public static void setIS_ALLOW_KEFU(boolean f) {
        if (sp != null) {
            sp.edit().putBoolean(IS_ALLOW_KEFU, f).apply();
        }
    }

    public static boolean getIS_ALLOW_KEFU() {
        boolean intent_type = false;
        if (sp != null) {
            intent_type = sp.getBoolean(IS_ALLOW_KEFU, false);
        }
        return intent_type;
    }

    public static void setIS_SHOW_KEFU(boolean f) {
        if (sp != null) {
            sp.edit().putBoolean(IS_SHOW_KEFU, f).apply();
        }
    }

    public static boolean getIS_SHOW_KEFU() {
        boolean intent_type = false;
        if (sp != null) {
            intent_type = sp.getBoolean(IS_SHOW_KEFU, false);
        }
        return intent_type;
    }

    /**
     * Holds an int despite the flag-like name. Reading it with getBoolean would throw
     * ClassCastException, because SharedPreferences types each entry.
     */
    public static void setIS_FIRST_LANUCH(int f) {
        if (sp != null) {
            sp.edit().putInt(IS_FIRST_LANUCH, f).apply();
        }
    }

    /**
     * Returns 0 both before init and when the value has never been set.
     */
    public static int getIS_FIRST_LANUCH() {
        int intent_type = 0;
        if (sp != null) {
            intent_type = sp.getInt(IS_FIRST_LANUCH, 0);
        }
        return intent_type;
    }

    public static void setIS_READ_XIEYI(boolean f) {
        if (sp != null) {
            sp.edit().putBoolean(IS_READ_XIEYI, f).apply();
        }
    }

    public static boolean getIS_READ_XIEYI() {
        boolean intent_type = false;
        if (sp != null) {
            intent_type = sp.getBoolean(IS_READ_XIEYI, false);
        }
        return intent_type;
    }

    public static void setIS_ALLOW(boolean f) {
        if (sp != null) {
            sp.edit().putBoolean(IS_ALLOW, f).apply();
        }
    }

    public static boolean getIS_ALLOW() {
        boolean intent_type = false;
        if (sp != null) {
            intent_type = sp.getBoolean(IS_ALLOW, false);
        }
        return intent_type;
    }

    public static void setIS_ALLOW_STORAGE(boolean f) {
        if (sp != null) {
            sp.edit().putBoolean(IS_ALLOW_STORAGE, f).apply();
        }
    }

    public static boolean getIS_ALLOW_STORAGE() {
        boolean intent_type = false;
        if (sp != null) {
            intent_type = sp.getBoolean(IS_ALLOW_STORAGE, false);
        }
        return intent_type;
    }

    /**
     * The string is written unchanged, and no hashing or checks happen here.
     */
    public static void setKEY_CACHED_SHAONIAN(String f) {
        if (sp != null) {
            sp.edit().putString(KEY_CACHED_SHAONIAN, f).apply();
        }
    }

    /**
     * An empty string means either nothing is stored or init has not run yet.
     */
    public static String getKEY_CACHED_SHAONIAN() {
        String intent_type = "";
        if (sp != null) {
            intent_type = sp.getString(KEY_CACHED_SHAONIAN,"");
        }
        return intent_type;
    }

    public static void setIS_SHOW_SCROLL(boolean f) {
        if (sp != null) {
            sp.edit().putBoolean(IS_SHOW_SCROLL, f).apply();
        }
    }

    public static boolean getIS_SHOW_SCROLL() {
        boolean intent_type = false;
        if (sp != null) {
            intent_type = sp.getBoolean(IS_SHOW_SCROLL, false);
        }
        return intent_type;
    }

    public static void setCachedUsername(String value) {
        if (sp != null) {
            sp.edit().putString(KEY_CACHED_USERNAME, value).apply();
        }
    }

    /**
     * Unlike the other string getters, this one distinguishes the two empty cases. Before init it
     * returns null, and after init with no saved name it returns "".
     */
    public static String getCachedUsername() {
        String s = "";
        if (sp != null) {
            s = sp.getString(KEY_CACHED_USERNAME, "");
        }else{
            // Callers that dereference the result must handle this null, which only occurs when sp
            // is unset.
            return null;
        }
        return s;
    }
    public static void setCACHED_WX_OPPENID(String value) {
        if (sp != null) {
            sp.edit().putString(CACHED_WX_OPPENID, value).apply();
        }
    }

    public static String getCACHED_WX_OPPENID() {
        String s = "";
        if (sp != null) {
            s = sp.getString(CACHED_WX_OPPENID, "");
        }
        return s;
    }
    public static void setCACHED_WX_UNIONID(String value) {
        if (sp != null) {
            sp.edit().putString(CACHED_WX_UNIONID, value).apply();
        }
    }

    public static String getCACHED_WX_UNIONID() {
        String s = "";
        if (sp != null) {
            s = sp.getString(CACHED_WX_UNIONID, "");
        }
        return s;
    }
    /**
     * The next three keys hold strings and default to "0" rather than "", so an unset selection
     * reads as the text "0".
     */
    public static void setUSE_VOICE_TABLE(String value) {
        if (sp != null) {
            sp.edit().putString(USE_VOICE_TABLE, value).apply();
        }
    }

    /**
     * Returns the string "0", not an int, when nothing is stored. Callers parsing it get 0.
     */
    public static String getUSE_VOICE_TABLE() {
        String s = "0";
        if (sp != null) {
            s = sp.getString(USE_VOICE_TABLE, "0");
        }
        return s;
    }
    public static void setUSE_VOICE_UUID(String value) {
        if (sp != null) {
            sp.edit().putString(USE_VOICE_UUID, value).apply();
        }
    }

    public static String getUSE_VOICE_UUID() {
        String s = "0";
        if (sp != null) {
            s = sp.getString(USE_VOICE_UUID, "0");
        }
        return s;
    }
    public static void setUSE_QINGXU_UUID(String value) {
        if (sp != null) {
            sp.edit().putString(USE_QINGXU_UUID, value).apply();
        }
    }

    /**
     * Shares the "0" default with the two voice keys above.
     */
    public static String getUSE_QINGXU_UUID() {
        String s = "0";
        if (sp != null) {
            s = sp.getString(USE_QINGXU_UUID, "0");
        }
        return s;
    }


    public static void setCACHED_EDIT_CONTENT(String value) {
        if (sp != null) {
            sp.edit().putString(CACHED_EDIT_CONTENT, value).apply();
        }
    }

    /**
     * Holds any length of text under one key. The whole value is rewritten on each set.
     */
    public static String getCACHED_EDIT_CONTENT() {
        String s = "";
        if (sp != null) {
            s = sp.getString(CACHED_EDIT_CONTENT, "");
        }
        return s;
    }


    /**
     * clearCache resets this, together with phone, name and head, to "".
     */
    public static void setCachedUserid(String userid) {
        if (sp != null) {
            sp.edit().putString(KEY_CACHED_USERID, userid).apply();
        }
    }

    public static String getCachedUserid() {
        String s = "";
        if (sp != null) {
            s = sp.getString(KEY_CACHED_USERID, "");
        }
        return s;
    }
    public static void setCachedPhone(String phone) {
        if (sp != null) {
            sp.edit().putString(KEY_CACHED_PHONE, phone).apply();
        }
    }

    public static String getCachedPhone() {
        String s = "";
        if (sp != null) {
            s = sp.getString(KEY_CACHED_PHONE, "");
        }
        return s;
    }
    public static void setCachedUserHead(String userhead) {
        if (sp != null) {
            sp.edit().putString(KEY_CACHED_USERHEAD, userhead).apply();
        }
    }

    public static String getCachedUserHead() {
        String s = "";
        if (sp != null) {
            s = sp.getString(KEY_CACHED_USERHEAD, "");
        }
        return s;
    }

    /**
     * clearCache leaves this key untouched, so the device id outlives a logout clear.
     */
    public static void setCachedDeviceID(String deviceid) {
        if (sp != null) {
            sp.edit().putString(DEVICE_ID, deviceid).apply();
        }
    }

    public static String getCachedDeviceID() {
        String s = "";
        if (sp != null) {
            s = sp.getString(DEVICE_ID, "");
        }
        return s;
    }


    /**
     * Device identity keys from here to USER_OAID are never touched by clearCache. All default to
     * "".
     */
    public static void setUSER_IMEI(String value) {
        if (sp != null) {
            sp.edit().putString(USER_IMEI, value).apply();
        }
    }

    public static String getUSER_IMEI() {
        String s = "";
        if (sp != null) {
            s = sp.getString(USER_IMEI, "");
        }
        return s;
    }

    public static void setUSER_IMEI1(String value) {
        if (sp != null) {
            sp.edit().putString(USER_IMEI1, value).apply();
        }
    }

    public static String getUSER_IMEI1() {
        String s = "";
        if (sp != null) {
            s = sp.getString(USER_IMEI1, "");
        }
        return s;
    }

    public static void setUSER_MAC(String f) {
        if (sp != null) {
            sp.edit().putString(USER_MAC, f).apply();
        }
    }

    public static String getUSER_MAC() {
        String intent_type = "";
        if (sp != null) {
            intent_type = sp.getString(USER_MAC,"");
        }
        return intent_type;
    }

    public static void setUSER_ANDROID(String f) {
        if (sp != null) {
            sp.edit().putString(USER_ANDROID, f).apply();
        }
    }

    public static String getUSER_ANDROID() {
        String intent_type = "";
        if (sp != null) {
            intent_type = sp.getString(USER_ANDROID,"");
        }
        return intent_type;
    }

    public static void setUSER_MODEL(String f) {
        if (sp != null) {
            sp.edit().putString(USER_MODEL, f).apply();
        }
    }

    public static String getUSER_MODEL() {
        String intent_type = "";
        if (sp != null) {
            intent_type = sp.getString(USER_MODEL,"");
        }
        return intent_type;
    }

    public static void setUSER_OAID(String f) {
        if (sp != null) {
            sp.edit().putString(USER_OAID, f).apply();
        }
    }

    public static String getUSER_OAID() {
        String intent_type = "";
        if (sp != null) {
            intent_type = sp.getString(USER_OAID,"");
        }
        return intent_type;
    }


    /**
     * Stored as an int. clearCache writes 0, which is also the default, so after a clear it reads
     * the same as never set.
     */
    public static void setCachedVip(int is_vip) {
        if (sp != null) {
            sp.edit().putInt(KEY_CACHED_VIP, is_vip).apply();
        }
    }

    /**
     * Returns 0 before init or when unset.
     */
    public static int getCachedVip() {
        int b = 0;
        if (sp != null) {
            b = sp.getInt(KEY_CACHED_VIP, 0);
        }
        return b;
    }
    /**
     * clearCache does not reset this key, so it keeps its last value after setCachedVip(0).
     */
    public static void setCACHED_VIP_END(String end) {
        if (sp != null) {
            sp.edit().putString(CACHED_VIP_END, end).apply();
        }
    }

    public static String getCACHED_VIP_END() {
        String b = "";
        if (sp != null) {
            b = sp.getString(CACHED_VIP_END, "");
        }
        return b;
    }

    /**
     * Also not reset by clearCache, so it can still read non-zero while getCachedVip returns 0.
     */
    public static void setCACHED_VIP_TYPE(int value) {
        if (sp != null) {
            sp.edit().putInt(CACHED_VIP_TYPE, value).apply();
        }
    }

    public static int getCACHED_VIP_TYPE() {
        int b = 0;
        if (sp != null) {
            b = sp.getInt(CACHED_VIP_TYPE, 0);
        }
        return b;
    }

    public static void setWX_APP_ID(String value) {
        if (sp != null) {
            sp.edit().putString(WX_APP_ID, value).apply();
        }
    }

    /**
     * A stored value overrides the literal default. Passing null to the setter removes the key,
     * and this getter then returns the literal again.
     */
    public static String getWX_APP_ID() {
        String s = "YOUR_WX_APP_ID";
        if (sp != null) {
            s = sp.getString(WX_APP_ID, "YOUR_WX_APP_ID");
        }
        return s;
    }
    public static void setWX_SHANGHU_ID(String value) {
        if (sp != null) {
            sp.edit().putString(WX_SHANGHU_ID, value).apply();
        }
    }

    public static String getWX_SHANGHU_ID() {
        String s = "YOUR_WX_MCH_ID";
        if (sp != null) {
            s = sp.getString(WX_SHANGHU_ID, "YOUR_WX_MCH_ID");
        }
        return s;
    }
    public static void setWX_ZHIFU_KEY(String value) {
        if (sp != null) {
            sp.edit().putString(WX_ZHIFU_KEY, value).apply();
        }
    }

    /**
     * Same fallback rule as the two getters above: the stored string if present, otherwise the
     * fixed literal.
     */
    public static String getWX_ZHIFU_KEY() {
        String s = "YOUR_WX_PAY_KEY";
        if (sp != null) {
            s = sp.getString(WX_ZHIFU_KEY, "YOUR_WX_PAY_KEY");
        }
        return s;
    }

    public static void setCachedWidth(int value) {
        if (sp != null) {
            sp.edit().putInt(CachedWidth, value).apply();
        }
    }

    /**
     * Returns 1080 when no width has been saved. Stored values are not range-checked, so 0 or
     * negative numbers come back as written.
     */
    public static int getCachedWidth() {
        int b = 1080;
        if (sp != null) {
            b = sp.getInt(CachedWidth, 1080);
        }
        return b;
    }

    public static void setCachedHeight(int value) {
        if (sp != null) {
            sp.edit().putInt(CachedHeight, value).apply();
        }
    }

    /**
     * Returns 1890 when unset, the pair default with width being 1080 by 1890.
     */
    public static int getCachedHeight() {
        int b = 1890;
        if (sp != null) {
            b = sp.getInt(CachedHeight, 1890);
        }
        return b;
    }
    public static void setIS_INIT_SDK(boolean is_sdk) {
        if (sp != null) {
            sp.edit().putBoolean(IS_INIT_SDK, is_sdk).apply();
        }
    }

    /**
     * Defaults to false, so before init or on first run this reports false until set.
     */
    public static boolean getIS_INIT_SDK() {
        boolean b = false;
        if (sp != null) {
            b = sp.getBoolean(IS_INIT_SDK, false);
        }
        return b;
    }
    /**
     * Performs eight separate edit and apply calls, not one batch. Each key is queued on its own,
     * and the outer null check only skips all eight at once when init has not run.
     */
    public static void clearCache() {
        if (sp != null) {
            // Writes "" instead of removing the key. Because "" is also the default, a later read
            // cannot tell a cleared value from one never set.
            setCachedPhone("");
            setCachedUsername("");
            setCachedUserid("");
            setCachedUserHead("");
            setCACHED_WX_OPPENID("");
            setCACHED_WX_UNIONID("");
            // Only the VIP flag is reset. CACHED_VIP_END and CACHED_VIP_TYPE keep their stored
            // values.
            setCachedVip(0);
            // Puts the flag back to true, its default, rather than to false like the other cleared
            // values.
            setIS_DAOJI_TAN(true);
        }
    }


}
