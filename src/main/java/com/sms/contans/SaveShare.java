/*
 * Stores and reads the app's user settings and run-state flags as key/value pairs. Each pair is an
 * add method that writes one key and a get method that reads the same key with a fixed default.
 * Nothing is cached here; every call looks up the preferences through the given Context, so a
 * value written by one caller is seen by every other caller in the app.
 */
package com.sms.contans;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every setting lives in the one private "float_sms" preferences file. Each
 * setter uses commit(), which writes before returning, so a getter called right after sees the new
 * value.
 */
public class SaveShare {
    public static void addRateApp(Context ctx, boolean isRate) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The key string must match the one in getRateApp exactly; a mismatch makes the getter
        // quietly return its default.
        editor.putBoolean("rateapp", isRate);
        editor.commit();
    }

    public static boolean getRateApp(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        // false until addRateApp has stored a value.
        return prefs.getBoolean("rateapp", false);
    }

    public static void addFloatSms(Context ctx, boolean promptFloat) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("turn_float", promptFloat);
        editor.commit();
    }

    public static boolean getFloatSms(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        // Defaults to true, unlike most flags here, so this one counts as on before anything is
        // saved.
        return prefs.getBoolean("turn_float", true);
    }

    public static void addSoundFloat(Context ctx, boolean sound) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // sound_float and setting_sound are separate keys, so this flag and addSettingSound never
        // affect each other.
        editor.putBoolean("sound_float", sound);
        editor.commit();
    }

    public static boolean getSoundFloat(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        // false when never saved.
        return prefs.getBoolean("sound_float", false);
    }

    public static void addAppRunning(Context ctx, boolean isStatusRun) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Written as given; nothing in this class resets it, so it keeps its last value across
        // restarts.
        editor.putBoolean("app_running", isStatusRun);
        editor.commit();
    }

    public static boolean getAppRunning(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        // false when never saved.
        return prefs.getBoolean("app_running", false);
    }

    public static void addSmsInComing(Context ctx, boolean run) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // sms_coming and sms_new_coming are distinct keys; addSmsInComing and addSmsNew each
        // change only their own.
        editor.putBoolean("sms_coming", run);
        editor.commit();
    }

    public static boolean getSmsInComing(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        return prefs.getBoolean("sms_coming", false);
    }

    public static void addCurrentRun(Context ctx, int run) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as an int exactly as given, negatives included, with no range check.
        editor.putInt("current_run", run);
        editor.commit();
    }

    public static int getCurrentRun(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        // 0 when never saved, so a caller cannot tell a saved 0 from no value.
        return prefs.getInt("current_run", 0);
    }

    public static void addSmsNew(Context ctx, boolean run) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sms_new_coming", run);
        editor.commit();
    }

    public static boolean getSmsNew(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        return prefs.getBoolean("sms_new_coming", false);
    }

    /* Sound of settings */
    public static void addSettingSound(Context ctx, boolean isSetting) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("setting_sound", isSetting);
        editor.commit();
    }

    public static boolean getSettingSound(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        // true by default, so sound counts as enabled until turned off.
        return prefs.getBoolean("setting_sound", true);
    }

    /* Popup of settings */
    public static void addSettingPopup(Context ctx, boolean isSetting) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("setting_pop_up", isSetting);
        editor.commit();
    }

    public static boolean getSettingPopup(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        // true by default, like the sound setting.
        return prefs.getBoolean("setting_pop_up", true);
    }

    public static void addAppTheme(Context ctx, int theme) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The value is stored as given, with no range check.
        editor.putInt("app_theme", theme);
        editor.commit();
    }

    /**
     * The theme is stored as its position in Static.InitColor. 0 is returned when none was saved.
     */
    public static int getAppTheme(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        return prefs.getInt("app_theme", 0);
    }

    public static void addDefaultEmoji(Context ctx, boolean isDefault) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("default_emoji", isDefault);
        editor.commit();
    }

    public static boolean getDefaultEmoji(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("float_sms", Context.MODE_PRIVATE);
        // true until addDefaultEmoji(ctx, false) is called.
        return prefs.getBoolean("default_emoji", true);
    }
}
