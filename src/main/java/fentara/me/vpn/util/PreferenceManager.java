package fentara.me.vpn.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's two preference files: "settings" (the ...Settings methods: the chosen server, sound,
 * reconnect and TV options) and "SavedInformation" (the ...MSettings methods: the account, as the
 * screens read it with getSharedPreferences). A missing string reads as null from the settings and
 * as "" from the account; a missing boolean reads as false.
 */
public class PreferenceManager {

    public static final String FAVOURITE_SERVER = "favourite_server";
    public static final String PROTO = "proto";
    public static final String PORT = "port";
    public static final String ADDRESS = "address";
    public static final String USER_NAME = "username";
    public static final String RECONNECT = "reconnect";
    public static final String SOUND = "sound";
    public static final String SOUNDFILE = "sound_file";
    public static final String ANDROID_TV_NOTIFICATION = "android_tv_notification";
    public static final String CEPHER = "cipher";

    private final SharedPreferences settings;
    private final SharedPreferences mSettings;

    private PreferenceManager(Context context) {
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        mSettings = context.getSharedPreferences("SavedInformation", Context.MODE_PRIVATE);
    }

    public static PreferenceManager getInstance(Context context) {
        return new PreferenceManager(context.getApplicationContext());
    }

    public String getStringFromSettings(String key) {
        return settings.getString(key, null);
    }

    public void storeStringToSettings(String key, String value) {
        settings.edit().putString(key, value).apply();
    }

    public boolean getBooleanFromSettings(String key) {
        return settings.getBoolean(key, false);
    }

    public void storeBooleanToSettings(String key, boolean value) {
        settings.edit().putBoolean(key, value).apply();
    }

    public String getStringFromMSettings(String key) {
        return mSettings.getString(key, "");
    }

    public void storeToMSettings(String key, String value) {
        mSettings.edit().putString(key, value).apply();
    }
}
