/*
 * Keeps the launch count in a private preferences file. onLaunch reads the count, adds one and
 * commits it, and getLaunchCount returns 0 when nothing is stored yet.
 */
package com.prirovik.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's launches.
 */
public class LaunchTracker {
    private static final String PREFS = "launch_tracker";
    private static final String LAUNCH_COUNT = "launch_count";

    public static void onLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(LAUNCH_COUNT, prefs.getInt(LAUNCH_COUNT, 0) + 1).commit();
    }

    public static int getLaunchCount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(LAUNCH_COUNT, 0);
    }
}
