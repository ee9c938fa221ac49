/*
 * Tests the lock-screen module that runs inside the flashlight app. It covers LockService's
 * receivers, alarm and foreground state; the broadcast API that edits LockSettings; when the
 * charging screen opens; what SpeedChargingActivity shows and how it closes; AdManager's single
 * hand-over of a preloaded ad; and the German-locale check. App code and test share state through
 * the LockSettings.getInstance(app) singleton, so each test sets the flags it needs before sending
 * broadcasts. The app context and idle() come from AppTest. The helpers fake a plugged-in battery,
 * report whether a broadcast started the charging screen, and inspect receivers registered at run
 * time.
 */
package net.prirovik.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorio.flashlight.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

public class LockScreenTest extends AppTest {

    /**
     * Sticky, so a later registration for ACTION_BATTERY_CHANGED still receives it: AC power at
     * level 80 of scale 100, which the charging screen later shows as 80%.
     */
    private void plugIn() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private boolean opened(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous check; null means nothing was started.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started != null && SpeedChargingActivity.class.getName().equals(started.getComponent().getClassName());
    }

    private boolean listensFor(String action) {
        // Only receivers registered through a context at run time are listed, and a match needs
        // just the action in the filter.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lockServiceListensArmsAndGoesForeground() {
        LockSettings.getInstance(app).setSpeedCharging(true);
        ServiceController<LockService> controller = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        LockService service = controller.get();
        assertTrue(listensFor(Intent.ACTION_SCREEN_ON));
        assertTrue(listensFor("LOCK_SERVICE_SPEEDCHARGING_LASTTIME"));
        // The service must have set a repeating alarm every 3000 ms; with no alarm scheduled,
        // getNextScheduledAlarm gives null and this line throws.
        assertEquals(3000, shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getIntervalMs());
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
        // GrayInnerService is then built from that same intent, so it runs with whatever
        // LockService put into it.
        Intent inner = shadowOf(app).getNextStartedService();
        assertEquals(GrayInnerService.class.getName(), inner.getComponent().getClassName());

        GrayInnerService gray = Robolectric.buildService(GrayInnerService.class, inner).create().startCommand(0, 1).get();
        // Both flags hold only if the inner service left the foreground and stopped itself during
        // its first start command.
        assertTrue(shadowOf(gray).isForegroundStopped());
        assertTrue(shadowOf(gray).isStoppedBySelf());

        // A second start command with id 2 precedes destroy; afterwards the last-time receiver
        // must be unregistered.
        controller.startCommand(0, 2).destroy();
        assertFalse(listensFor("LOCK_SERVICE_SPEEDCHARGING_LASTTIME"));
    }

    @Test
    public void broadcastApiChangesSettings() {
        LockSettings.getInstance(app).setSpeedCharging(true);
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent("LOCK_SERVICE_SPEEDCHARGINGSTATE").putExtra("LOCK_SERVICE_SPEEDCHARGINGSTATE", false));
        app.sendBroadcast(new Intent("LOCK_SERVICE_SPEEDCHARGING_LASTTIME"));
        // idle() lets the two queued broadcasts reach the service's receivers before the settings
        // are read.
        idle();
        assertFalse(LockSettings.getInstance(app).isSpeedCharging());
        // The last speed-charging time must have been stamped within the past minute by the
        // last-time broadcast.
        assertTrue(System.currentTimeMillis() - LockSettings.getInstance(app).getLastSpeedChargingTime() < 60000);
    }

    @Test
    public void chargingOpensTheChargingScreen() {
        plugIn();
        // With speed charging off, connecting power opens nothing but still records that power is
        // connected.
        assertFalse(opened(Intent.ACTION_POWER_CONNECTED));
        assertTrue(LockSettings.getInstance(app).isPowerConnected());

        LockSettings.getInstance(app).setSpeedCharging(true);
        assertTrue(opened(Intent.ACTION_POWER_CONNECTED));
        assertTrue(System.currentTimeMillis() - LockSettings.getInstance(app).getLastSpeedChargingTime() < 60000);
        // USER_PRESENT right after a charging screen opened must open nothing, yet with the last
        // time moved 181000 ms back it opens again, so the blocking gap is longer than this test's
        // run and at most 181 s.
        assertFalse(opened(Intent.ACTION_USER_PRESENT));
        LockSettings.getInstance(app).setLastSpeedChargingTime(System.currentTimeMillis() - 181000);
        assertTrue(opened(Intent.ACTION_USER_PRESENT));

        // An alarm-clock alert must not open the charging screen even with speed charging on.
        assertFalse(opened("com.android.deskclock.ALARM_ALERT"));
        // Called directly: the first SCREEN_ON starts nothing and the second one does, so state
        // carried over from the first call decides.
        LockBroadcastReceiver receiver = new LockBroadcastReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void chargingScreenShowsBatteryAndTheAdAndCloses() {
        plugIn();
        LockSettings.getInstance(app).setSpeedCharging(true);
        AdManager.preloadAd(app);
        // Running the posted ad load before the activity is built lets the screen find the ad
        // ready.
        idle();
        SpeedChargingActivity screen = Robolectric.buildActivity(SpeedChargingActivity.class).setup().get();
        idle();
        assertEquals("80%", ((TextView) screen.findViewById(R.id.battery_level)).getText().toString());
        assertEquals("Charging", ((TextView) screen.findViewById(R.id.charging_state)).getText().toString());
        ViewGroup ad = (ViewGroup) screen.findViewById(R.id.ad_container);
        // Learn more is the call to action NativeAd returns, which shows the native ad was bound
        // into ad_container.
        assertEquals("Learn more", ((TextView) ad.findViewById(R.id.nativeAdCallToAction)).getText().toString());
        ad.findViewById(R.id.nativeAdHeader).performClick();
        idle();
        assertTrue(screen.isFinishing());

        // A second screen, built after the first took the ad, must still close from its close
        // button.
        SpeedChargingActivity next = Robolectric.buildActivity(SpeedChargingActivity.class).setup().get();
        next.findViewById(R.id.close_button).performClick();
        assertTrue(next.isFinishing());
    }

    @Test
    public void adManagerHandsTheAdOverOnceAndReloadsWhenStale() {
        AdManager.preloadAd(app);
        idle();
        // getLoadedAd reports the ad without handing it over; takeAdView gives the view once and
        // null afterwards.
        assertNotNull(AdManager.getLoadedAd(app));
        assertNotNull(AdManager.takeAdView());
        assertNull(AdManager.takeAdView());
        // A second preload while the first is still fresh loads nothing new, so there is still no
        // view to take.
        AdManager.preloadAd(app);
        idle();
        assertNull(AdManager.takeAdView());

        // 3601000 ms is one hour and one second back: a preload that old is stale, so getLoadedAd
        // gives null and the next preload loads again.
        LockSettings.getInstance(app).setLastPreloadAdTime(System.currentTimeMillis() - 3601000);
        assertNull(AdManager.getLoadedAd(app));
        AdManager.preloadAd(app);
        idle();
        assertNotNull(AdManager.takeAdView());
    }

    @Test
    public void germanLocalesAreTold() {
        // Default qualifiers are not German; both the bare language and language with region must
        // count as German.
        assertTrue(LocaleUtils.isNotGermanLocale(app));
        RuntimeEnvironment.setQualifiers("de");
        assertFalse(LocaleUtils.isNotGermanLocale(app));
        RuntimeEnvironment.setQualifiers("de-rDE");
        assertFalse(LocaleUtils.isNotGermanLocale(app));
    }
}
