/*
 * Tracks whether any activity of the app is started, using a counter that registered lifecycle
 * callbacks raise on each start and lower on each stop. It also decides from the launch count
 * whether an interstitial is skipped. Every call to init registers one more callback, so it
 * belongs in Application.onCreate and should run once.
 */
package com.prirovik.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Where the app stands: counts this app's started activities through the Application's activity
 * lifecycle callbacks.
 */
public class AppState {
    /**
     * Started minus stopped activities. While one screen replaces another, both are started for a
     * moment and it reads 2.
     */
    private static int startedActivities = 0;

    public static void init(Application application) {
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Called from an activity's onStop, after super.onStop: true when another activity of this
     * app is on screen in its place, false when the app has left the screen.
     */
    public static boolean isSwitchingActivity(Activity activity) {
        return startedActivities > 0;
    }

    /**
     * A new user's first launch shows no interstitial.
     */
    public static boolean shouldSkipAd(Activity activity) {
        // Counts of 0 (before onLaunch was ever called) and 1 both skip the ad. From the second
        // launch on, ads may show.
        return LaunchTracker.getLaunchCount(activity) <= 1;
    }
}
