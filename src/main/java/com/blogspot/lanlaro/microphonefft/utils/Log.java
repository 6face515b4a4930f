/*
 * Forwards debug, verbose and error messages to the Android log only while the public sDebug flag,
 * false at start, is true.
 */
package com.blogspot.lanlaro.microphonefft.utils;

public class Log {
    public static boolean sDebug = false;

    public static void d(String tag, String log) {
        if (sDebug) android.util.Log.d(tag, log);
    }

    public static void v(String tag, String log) {
        if (sDebug) android.util.Log.v(tag, log);
    }

    public static void e(String tag, String log) {
        if (sDebug) android.util.Log.e(tag, log);
    }
}
