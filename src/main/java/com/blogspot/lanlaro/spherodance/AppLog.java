/*
 * Logging entry points whose methods all discard their tag and message.
 */
package com.blogspot.lanlaro.spherodance;

public class AppLog {
    public static void d(String tag, String log) {
    }

    public static void v(String tag, String log) {
    }

    public static void e(String tag, String log) {
    }

}
