/*
 * Stores simple values in one private SharedPreferences file named by PREFERENCE_NAME. Every
 * method takes a Context but falls back to the one stored by init when given null, so init must
 * run first if callers pass null. put* writes use commit(), which blocks until saved and returns
 * its success flag. remove and clear go through SharedPreferencesCompat, which prefers apply() and
 * falls back to commit(). Readers return the caller's default, or a fixed one from the short
 * overloads, when the key is absent.
 */
package com.norrilio.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils {
    /**
     * Every method reads and writes this single file.
     */
    public static final String PREFERENCE_NAME = "share_data";

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }


    public static boolean putString(Context context, String key, String value) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit() writes on the calling thread and returns false if the write fails.
        return editor.commit();
    }

    public static String getString(Context context, String key) {
        // A missing key gives null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getInt(Context context, String key) {
        // With -1 as the default, a stored -1 cannot be told apart from a missing key; contains()
        // separates the two.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException when the key holds another type, e.g. a
        // value written with putLong.
        return sp.getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, -1);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static float getFloat(Context context, String key) {
        // The int -1 widens to -1.0f as the default.
        return getFloat(context, key, -1);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getFloat(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // Nothing is returned, so a failed write is not reported to the caller.
        SharedPreferencesCompat.apply(editor);
    }

    public static void clear(Context context) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the shared file, not only those a given caller wrote.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean contains(Context context, String key) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static Map<String, ?> getAll(Context context) {
        context = context == null ? mContext : context;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The returned map is the library's view of the file; callers must not modify it.
        return sp.getAll();
    }


    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used by remove or clear.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // A missing apply method gives null, and apply() below then commits instead.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is absent or its invocation throws one of the caught exceptions,
            // so the change is still written; commit's result is ignored.
            editor.commit();
        }
    }
}
