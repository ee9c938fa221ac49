// Stand-in for Crashlytics' core kit (not rebuilt): exceptions are written to the log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    /**
     * Only writes to the log in this stub; the real CrashlyticsCore records a non-fatal report for
     * upload.
     */
    public void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
