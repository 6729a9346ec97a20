package com.renlarix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, in one SharedPreferences file.
 */
public class Prefs {

    private final SharedPreferences preferences;

    public Prefs(Context context) {
        // Every instance opens the same file, so a value written through one is read by all the
        // others.
        preferences = context.getSharedPreferences("TruthOrDarePrefs", Context.MODE_PRIVATE);
    }

    public String getStringDetail(String key) {
        return preferences.getString(key, null);
    }

    public String getStringDetail(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setStringDetail(String key, String value) {
        // apply writes to disk in the background. Reads see the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Missing keys read as 0 here, false for booleans and null for strings without a default.
     */
    public int getIntDetail(String key) {
        return preferences.getInt(key, 0);
    }

    public void setIntDetail(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBooleanDetail(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanDetail(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
