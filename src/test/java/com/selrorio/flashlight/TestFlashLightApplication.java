/*
 * Prepares the Robolectric host inside onCreate before calling the superclass, so the app's own
 * start-up already finds its sounds playable and the flash feature set as chosen.
 */
package com.selrorio.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part before the app starts: it tells Robolectric about the raw sounds and whether the
 * device has a camera flash (-Dflash, on unless false).
 */
public class TestFlashLightApplication extends FlashLightApplication {

    @Override
    public void onCreate() {
        for (int sound : new int[]{R.raw.switch_on, R.raw.switch_off, R.raw.wheel, R.raw.wheel_end}) {
            // Each raw sound is registered as 200 ms long with no preparation delay;
            // ShadowMediaPlayer fails on a data source it has no info for.
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://" + getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(200, 0));
        }
        // Any value but the exact string false, including no property at all, reports a flash.
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH,
                !"false".equals(System.getProperty("flash")));
        super.onCreate();
    }
}
