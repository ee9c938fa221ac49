// Stand-in for the crash-report service (not rebuilt): exceptions are written to the log.
package com.errors.report;

import android.util.Log;

public class CrashReporter {
    private static final CrashReporter instance = new CrashReporter();

    public final Core core = new Core();

    public static CrashReporter getInstance() {
        return instance;
    }

    public static class Core {
        public void logException(Throwable throwable) {
            Log.e("CrashReporter", "logged exception", throwable);
        }
    }
}
