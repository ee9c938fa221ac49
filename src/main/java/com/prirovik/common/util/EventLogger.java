/*
 * Forwards a named event, without parameters, to the Flurry analytics agent.
 */
package com.prirovik.common.util;

import com.flurry.android.FlurryAgent;

public class EventLogger {

    public static void log(String event) {
        FlurryAgent.logEvent(event);
    }
}
