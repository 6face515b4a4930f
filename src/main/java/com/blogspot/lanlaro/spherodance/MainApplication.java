/*
 * Captures app-wide values once at process start: the application context, the package version
 * code and name, and the device's Android ID. It exposes them through static getters and
 * initializes AppPreferences with the context. The getters return null or 0 until onCreate has
 * run.
 */
package com.blogspot.lanlaro.spherodance;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class MainApplication extends Application {
	public static final boolean DEBUG = false;

	public static final boolean ANALYTICS = true;

	public static final boolean REQUIRES_SPHERO = true;

	private static final String LOGGING_TAG = "MainApplication";
	private static int sVersionCode;
	private static String sVersionName;
	private static String sDeviceId;
	private static Context sContext;

	public static Context getStaticApplicationContext() {
		return sContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();

		PackageManager manager = sContext.getPackageManager();
		// When the package manager is missing or the app's own package lookup fails, the version
		// falls back to code 0 and an empty name, so after onCreate the name is never null.
		if (manager == null) {
			AppLog.e(LOGGING_TAG, "No package manager for app version code/name");
			sVersionCode = 0;
			sVersionName = "";
		} else {
			PackageInfo packageInfo = null;
			try {
				packageInfo = manager.getPackageInfo(sContext.getPackageName(), 0);
				sVersionCode = packageInfo.versionCode;
				sVersionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// We should not hit here, if we do just say it's 0
				sVersionCode = 0;
				sVersionName = "";
			}
		}

		// Read once here; getStaticDeviceId returns this cached value.
		sDeviceId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Called last, after sContext is set, because AppPreferences receives it.
		initializeSingletons();

	}

	public static String getVersionName() {
		return sVersionName;
	}

	public static int getVersionCode() {
		return sVersionCode;
	}

	public static String getStaticDeviceId() {
		return sDeviceId;
	}

	private void initializeSingletons() {
		AppPreferences.initialize(sContext);
	}
}
