/*
 * Static wrappers around the app-wide preferences object MyApplication.myPref, which must be set
 * before any method here runs. Each setter opens an editor, puts one value and saves through the
 * private apply helper. Each getter reads with a default. apply uses Editor.apply, found once by
 * reflection when the class loads, and falls back to the synchronous commit if that lookup or the
 * call fails. The named JSON, language and contact helpers all store and read plain strings under
 * whatever key the caller passes.
 */
package com.quateto.utils;

import android.content.SharedPreferences;
import android.util.Log;

import com.quateto.MyApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("unused")
public class PrefHelper {
    /**
     * Set during class initialisation; null here means every save goes through commit.
     */
    private static final Method sApplyMethod = findApplyMethod();

    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        editor.putString(key, value);
        apply(editor);
    }

    public static String getString(String key) {
        // A missing key reads as the empty string, so callers cannot tell it apart from a stored
        // empty value.
        return MyApplication.myPref.getString(key, "");
    }

    public static void setInt(String key, int value) {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        editor.putInt(key, value);
        apply(editor);
    }

    public static int getInt(String key, int defaultValue) {
        return MyApplication.myPref.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return MyApplication.myPref.getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        editor.putBoolean(key, value);
        apply(editor);
    }

    public static long getLong(String key, long value) {
        return MyApplication.myPref.getLong(key, value);
    }

    public static void setLong(String key, long value) {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        editor.putLong(key, value);
        apply(editor);
    }

    public static double getDouble(String key, double value) {
        // The default's bit pattern serves as the stored-long default, so a missing key returns
        // exactly the given default; 1.5, for example, round-trips as the bits 0x3FF8000000000000.
        return Double.longBitsToDouble(MyApplication.myPref.getLong(key, Double.doubleToLongBits(value)));
    }

    public static void setDouble(String key, double value) {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        // Stored as a long, the same preference type setLong writes, so mixing setLong and
        // setDouble on one key reinterprets the bits.
        editor.putLong(key, Double.doubleToRawLongBits(value));
        apply(editor);
    }

    public static void deletePreference(String key) {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        editor.remove(key);
        apply(editor);
    }

    /**
     * A null or empty array does nothing; otherwise each key gets its own editor and save, so
     * three keys mean three separate writes.
     */
    public static void deletePreferences(String[] keys) {
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                SharedPreferences.Editor editor = MyApplication.myPref.edit();
                editor.remove(key);
                apply(editor);
            }
        }
    }

    public static void deleteAllPreferences() {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        editor.clear();
        apply(editor);
    }

    /**
     * Iterates a snapshot from getAll and removes every key not listed, one save per key, writing
     * each key name to the debug log; exceptKeys must not be null.
     */
    public static void deletePreferencesExcept(ArrayList<String> exceptKeys) {
        Map<String, ?> allEntries = MyApplication.myPref.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            Log.d("map values", entry.getKey());
            if (!exceptKeys.contains(entry.getKey())) {
                SharedPreferences.Editor editor = MyApplication.myPref.edit();
                editor.remove(entry.getKey());
                apply(editor);
            }
        }
    }

    private static Method findApplyMethod() {
        try {
            Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
            // A NoSuchMethodException here leaves the field null rather than failing class
            // loading.
            return cls.getMethod("apply");
        } catch (NoSuchMethodException e) {
            Log.e(Constants.TAG_CATCH, Constants.TAG_EXCPET + e);
        }
        return null;
    }

    private static void apply(SharedPreferences.Editor editor)
    {
        // apply writes in the background; commit below writes synchronously and runs only when
        // reflection is unavailable or the invocation threw.
        if (sApplyMethod != null) {
            try {
                sApplyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException e) {
                Log.e(Constants.TAG_CATCH, Constants.TAG_EXCPET + e);
            } catch (IllegalAccessException e) {
                Log.e(Constants.TAG_CATCH, Constants.TAG_EXCPET +e);
            }
        }
        editor.commit();
    }

    /**
     * This and the following named pairs behave exactly like setString and getString; only the key
     * decides where a value lives.
     */
    public static void setDashBoardJson(String key, String value) {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        editor.putString(key, value);
        apply(editor);
    }

    public static String getDashBoardJson(String key) {
        return MyApplication.myPref.getString(key, "");
    }

    public static void setMyAccountJson(String key, String value) {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        editor.putString(key, value);
        apply(editor);
    }

    public static String getMyAccountJson(String key) {
        return MyApplication.myPref.getString(key, "");
    }

    public static void setBannersJson(String key, String value) {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        editor.putString(key, value);
        apply(editor);
    }

    public static String getBannersJson(String key) {
        return MyApplication.myPref.getString(key, "");
    }

    public static void setLanguageorNot(String key, String value) {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        editor.putString(key, value);
        apply(editor);
    }

    public static String getLanguageorNot(String key) {
        return MyApplication.myPref.getString(key, "");
    }

    public static void setJSONDataLanGuage(String key, String value) {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        editor.putString(key, value);
        apply(editor);
    }

    public static String getJSONDataLanGuage(String key) {
        return MyApplication.myPref.getString(key, "");
    }

    public static void setContactNumber(String key, String value) {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        editor.putString(key, value);
        apply(editor);
    }

    public static String getContactNumber(String key) {
        return MyApplication.myPref.getString(key, "");
    }


    public static void setLanguageSelected(String key, String value) {
        SharedPreferences.Editor editor = MyApplication.myPref.edit();
        editor.putString(key, value);
        apply(editor);
    }

    /**
     * Like every string getter here, returns "" when nothing was saved under the key.
     */
    public static String getLanguageSelected(String key) {
        return MyApplication.myPref.getString(key, "");
    }


}
