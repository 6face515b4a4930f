/*
 * Wraps the app's private SharedPreferences file, named after the package, as a singleton with a
 * boolean cache. getInstance returns null until initialize has run; building the instance also
 * records the installed version name. getBoolean reads each key from storage once and then from
 * the map, setBoolean updates both, and clearAllData empties both.
 */
package com.blogspot.lanlaro.spherodance;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class AppPreferences {
    public static final String LOGGING_TAG = "AppPreferences";

    public static final String SHARED_PREF_KEY_VERSION = "app_version";
    public static final String SHARED_PREF_KEY_IS_ON_CARPET = "is_on_carpet";
    public static final String SHARED_PREF_KEY_FIRST_LAUNCH_DANCE = "first_launch_dance_v1";
    public static final String SHARED_PREF_KEY_FIRST_LAUNCH_VISUALIZER = "first_launch_visualizer_v1";
    public static final String SHARED_PREF_KEY_COLOR_LOW = "color_low";
    public static final String SHARED_PREF_KEY_COLOR_MID = "color_mid";
    public static final String SHARED_PREF_KEY_COLOR_HIGH = "color_high";
    public static final String SHARED_PREF_KEY_COLOR_FADE = "color_fade";
    public static final String SHARED_PREF_KEY_COLOR_FLASH = "color_flash";
    public static final String SHARED_PREF_KEY_COLOR_BURST = "color_burst";
    public static final String SHARED_PREF_KEY_COLOR_HOLD = "color_hold";
    public static final String SHARED_PREF_KEY_BACK_LED_LOW = "back_led_low";
    public static final String SHARED_PREF_KEY_BACK_LED_MID = "back_led_mid";
    public static final String SHARED_PREF_KEY_BACK_LED_HIGH = "back_led_high";
    public static final String SHARED_PREF_KEY_BACK_LED_FADE = "back_led_fade";
    public static final String SHARED_PREF_KEY_BACK_LED_FLASH = "back_led_flash";

    private static AppPreferences sInstance;

    private SharedPreferences mPreferences = null;

    private Map<String, Boolean> mBooleans = new HashMap<>();

    /**
     * If the package lookup fails, version keeps its initial value and is still written.
     */
    private AppPreferences(Context appContext) {
        mPreferences = appContext.getSharedPreferences(
                appContext.getPackageName(),
                Context.MODE_PRIVATE);
        String version = "";
        try {
            PackageInfo info = appContext.getPackageManager().
                    getPackageInfo(appContext.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            AppLog.e(LOGGING_TAG, "Package name " + appContext.getPackageName() + " not found.");
        }

        // store this version
        mPreferences.getString(SHARED_PREF_KEY_VERSION, null);
        // commit writes synchronously, so the version is stored before the constructor returns.
        mPreferences.edit().putString(SHARED_PREF_KEY_VERSION, version).commit();
    }

    public static AppPreferences getInstance() {
        return sInstance;
    }

    /**
     * Only the first call creates the instance; later calls do nothing, whatever Context they
     * pass.
     */
    public static void initialize(Context appContext) {
        if (sInstance == null)
            sInstance = new AppPreferences(appContext);
    }

    public void clearAllData() {
        AppLog.d(LOGGING_TAG, "User preferences cleared");
        mPreferences.edit().clear().apply();
        // Clearing the map too keeps getBoolean from returning values that are no longer in
        // storage.
        mBooleans.clear();
    }

    /**
     * The first read caches what storage returns, so defValue matters only once: getBoolean(k,
     * true) on a missing key caches true, and getBoolean(k, false) then also returns true.
     */
    public boolean getBoolean(String key, boolean defValue) {
        Boolean retVal;
        if (!mBooleans.containsKey(key)) {
            retVal = mPreferences.getBoolean(key, defValue);
            mBooleans.put(key, retVal);
        } else
            retVal = mBooleans.get(key);
        return retVal;
    }

    public void setBoolean(String key, boolean value) {
        mBooleans.put(key, value);
        // The map is updated before the asynchronous apply, so reads in this process see the new
        // value at once.
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
