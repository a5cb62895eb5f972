/*
 * Keeps the running Application in a static field so that static helpers can reach the default
 * preferences and one process-wide config without a Context argument. onCreate must run before any
 * helper, because each helper uses the stored instance. Each read call gets a new read-only
 * wrapper. Writes share one lazily made editor, so values put by several callers wait until some
 * caller applies.
 */
package com.quameto.android.solitaires;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class CardGameApplication extends Application {
    /** Set by the start from the sign-in state. */
    public static boolean isSignedIn;

    private static CardGameApplication instance;
    private static final CardAppConfig appConfig = new CardAppConfig();

    private SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppContext returns null before this runs, and getAppPrefsEditor throws
        // NullPointerException.
        instance = this;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static CardAppConfig getAppConfig() {
        return appConfig;
    }

    public static SolitairePreferences getAppPrefs() {
        // Each call builds a new wrapper, and it holds nothing but the preferences object.
        return new SolitairePreferences(PreferenceManager.getDefaultSharedPreferences(instance));
    }

    /** One editor is shared, so keys put without apply go out with the next apply. */
    public static SharedPreferences.Editor getAppPrefsEditor() {
        if (instance.prefsEditor == null)
            instance.prefsEditor = PreferenceManager.getDefaultSharedPreferences(instance).edit();
        return instance.prefsEditor;
    }

    /** The app's default preferences, read only. */
    public static class SolitairePreferences {
        private final SharedPreferences prefs;

        SolitairePreferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public String getString(String key, String defValue) {
            return prefs.getString(key, defValue);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }

        public int getInt(String key, int defValue) {
            return prefs.getInt(key, defValue);
        }

        public long getLong(String key, long defValue) {
            return prefs.getLong(key, defValue);
        }

        public Map<String, ?> getAll() {
            return prefs.getAll();
        }
    }
}
