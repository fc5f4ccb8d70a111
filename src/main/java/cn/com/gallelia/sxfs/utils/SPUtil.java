/*
 * Wraps one private SharedPreferences file held in a static field, so init must run before any
 * getter or setter, or they throw NullPointerException. Objects are stored as Gson JSON through
 * the string put and read back the same way.
 */
package cn.com.gallelia.sxfs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * SharedPreferences 存取；对象以 JSON 保存
 */
public class SPUtil {
    private static final String FILE_NAME = "share_data";
    private static SharedPreferences sp;
    private static Gson gson = new Gson();

    public static void init(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // commit writes synchronously on the calling thread.
        sp.edit().putString(key, value).commit();
    }

    public static void put(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public static void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void setObject(String key, Object object) {
        // A null object is saved as an empty string, which getObject reads back as null.
        put(key, object == null ? "" : gson.toJson(object));
    }

    /**
     * 未保存或已清空（""）时返回 null
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed or mismatched JSON yields null instead of throwing.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
