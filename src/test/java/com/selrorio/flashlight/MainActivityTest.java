/*
 * Drives MainActivity and the screens around it through Robolectric. Each test builds the activity
 * with startMain or an ActivityController, then acts through clicks, lifecycle calls, broadcasts
 * or direct callbacks. It runs the main looper with idle and checks the stored settings, sounds,
 * camera flash mode, wake lock and views.
 */
package com.selrorio.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirovik.common.ui.HorizontalWheel;
import com.prirovik.common.util.AdController;

import net.prirovik.lockscreen.LockService;
import net.prirovik.lockscreen.LockSettings;
import net.prirovik.lockscreen.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

public class MainActivityTest extends AppTest {

    private static boolean played(MediaPlayer sound) {
        // A sound counts as played while its shadow is in STARTED, the state that start puts it
        // in.
        return shadowOf(sound).getState() == ShadowMediaPlayer.State.STARTED;
    }

    @Test
    public void sessionStartTurnsTheLightOnAndHoldsTheSession() {
        // The switch is stored off before start, so the checks show that opening the screen itself
        // turns the light on.
        AppSettings.getInstance(app).setSwitchOn(false);
        startMain();
        FlashLightApplication light = FlashLightApplication.instance;
        assertTrue(AppSettings.getInstance(app).getSwitchOn());
        assertTrue(played(light.switchOnSound));
        assertTrue(torchOn());
        assertTrue(light.wakeLock.isHeld());
    }

    @Test
    public void withoutFlashTheWhiteLayerIsTheLight() {
        // Overrides the flash check made in Application.onCreate, so the white layer serves as the
        // light.
        FlashLightApplication.instance.hasFlash = false;
        AppSettings.getInstance(app).setSwitchOn(false);
        MainActivity activity = startMain().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flWhite).getVisibility());
        activity.findViewById(R.id.tbSwitch).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.flWhite).getVisibility());
    }

    @Test
    public void switchAndSoundToggles() {
        MainActivity activity = startMain().get();
        FlashLightApplication light = FlashLightApplication.instance;
        // The light is on after startMain, so this click turns it off.
        activity.findViewById(R.id.tbSwitch).performClick();
        assertFalse(AppSettings.getInstance(app).getSwitchOn());
        assertTrue(played(light.switchOffSound));
        assertFalse(torchOn());

        activity.findViewById(R.id.soundSwitch).performClick();
        assertFalse(AppSettings.getInstance(app).getSoundOn());
        // With sound off, turning the light back on leaves the on sound unplayed while the torch
        // still lights.
        activity.findViewById(R.id.tbSwitch).performClick();
        assertTrue(AppSettings.getInstance(app).getSwitchOn());
        assertFalse(played(light.switchOnSound));
        assertTrue(torchOn());
    }

    @Test
    public void switchWithoutPermissionAsksAndTogglesOnGrant() {
        MainActivity activity = startMain().get();
        // With the camera denied, the click asks again instead of toggling. It uses request code
        // 2, while the request at launch uses code 1.
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        activity.findViewById(R.id.tbSwitch).performClick();
        assertTrue(AppSettings.getInstance(app).getSwitchOn());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The grant for code 2 carries out the waiting toggle, so the switch goes off.
        activity.onRequestPermissionsResult(2, new String[]{android.Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(AppSettings.getInstance(app).getSwitchOn());
    }

    @Test
    public void cameraAnswerTurnsTheLightOnOrStoresTheSwitchOff() {
        MainActivity activity = startMain().get();
        String[] camera = {android.Manifest.permission.CAMERA};
        // A denial of the launch request stores the switch as off.
        activity.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(AppSettings.getInstance(app).getSwitchOn());
        // The torch is reset here, so only the grant below can turn it back on.
        FlashLightApplication.instance.turnFlashOff();

        activity.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(FlashLightApplication.instance.lightOn);
        assertTrue(torchOn());
    }

    @Test
    public void cameraIsAskedOnceAndADenialIsNotAskedAgain() {
        // create alone makes the launch request. No grant is given, because startMain is not used.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        main.start().resume().pause();
        main.get().onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        main.resume();
        // After the denial, resuming requests nothing new, since the last request is the very same
        // object.
        assertSame(asked, shadowOf(main.get()).getLastRequestedPermission());
    }

    @Test
    public void wheelStoresMovesAndDrivesTheSosLoop() {
        MainActivity activity = startMain().get();
        FlashLightApplication light = FlashLightApplication.instance;
        // Stopping the timer and the light gives a known off state that only the manual ticks
        // below change. The switch stays on, which tickSos needs.
        light.stopSos();
        activity.lightOff();
        HorizontalWheel wheel = (HorizontalWheel) activity.findViewById(R.id.hwWheel);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(wheel).getOnSeekBarChangeListener();
        int cursorAtZero = activity.findViewById(R.id.ivCursor).getPaddingLeft();

        // setProgress from code reports fromUser false, so the captured listener is called as a
        // user drag.
        wheel.setProgress(150);
        drag.onProgressChanged(wheel, 150, true);
        // Progress 150 of the 300 maximum is stored as 0.5.
        assertEquals(0.5f, AppSettings.getInstance(app).getSosVolume(), 0f);
        assertTrue(played(light.wheelSound));
        assertTrue(activity.findViewById(R.id.ivCursor).getPaddingLeft() > cursorAtZero);
        // At 0.5 a half-period is 6 ticks: ticks 1 to 5 stay off, tick 6 flips on, ticks 6 to 11
        // stay on, and tick 12 flips off.
        assertEquals(Arrays.asList(false, false, false, false, false, true, true, true, true, true, true, false),
                ticks(light, 12));

        // Even with sosStep set to 5, the expected run begins with step 0's four on ticks, then
        // four off, then on, so reaching the maximum restarts the pattern at its first step.
        light.sosStep = 5;
        wheel.setProgress(300);
        drag.onProgressChanged(wheel, 300, true);
        assertTrue(played(light.wheelEndSound));
        List<Boolean> sos = ticks(light, 48);
        assertEquals(Arrays.asList(true, true, true, true, false, false, false, false, true), sos.subList(0, 9));
        // Ticks 20 to 31 are step 5's twelve off, 32 to 43 are step 6's twelve on, and tick 44
        // starts step 7.
        assertEquals(Arrays.asList(false, true, true, true, true, true, true, true, true, true, true, true, true, false),
                sos.subList(31, 45));

        wheel.setProgress(0);
        drag.onProgressChanged(wheel, 0, true);
        // Back at 0, the light stays on for every tick.
        assertEquals(Arrays.asList(true, true, true), ticks(light, 3));
    }

    /** The light after each of count ticks of the SOS loop. */
    private static List<Boolean> ticks(FlashLightApplication light, int count) {
        List<Boolean> states = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            light.tickSos();
            states.add(light.lightOn);
            // The torch must match lightOn after each tick, so refreshLight has to apply it before
            // tickSos returns.
            assertEquals(light.lightOn, torchOn());
        }
        return states;
    }

    @Test
    public void homeAndRecentKeysTurnTheLightOff() {
        MainActivity activity = startMain().get();
        for (String reason : new String[]{"homekey", "recentapps"}) {
            // Each reason starts from a lit state, so the switch and torch are set on again before
            // every broadcast.
            AppSettings.getInstance(app).setSwitchOn(true);
            FlashLightApplication.instance.turnFlashOn();
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            idle();
            assertFalse(AppSettings.getInstance(app).getSwitchOn());
            assertFalse(torchOn());
        }
        assertTrue(played(FlashLightApplication.instance.switchOffSound));
    }

    @Test
    public void settingsKeepTheSessionAndLeavingEndsIt() {
        ActivityController<MainActivity> main = startMain();
        FlashLightApplication light = FlashLightApplication.instance;
        main.get().setting(null);
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // This mirrors a real screen change: the old screen pauses, the new one starts and
        // resumes, then the old one stops while another is started, so the torch and wake lock
        // remain.
        main.pause();
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class, settings).setup();
        main.stop();
        assertTrue(torchOn());
        assertTrue(light.wakeLock.isHeld());

        // Coming back and then leaving stops main with no other activity started. That ends the
        // session, releases the camera and drops the wake lock.
        setting.pause();
        main.restart().resume();
        setting.stop().destroy();
        main.pause().stop();
        assertNull(light.camera);
        assertFalse(light.wakeLock.isHeld());
        assertFalse(MainActivity.sessionStarted);
    }

    @Test
    public void backShowsTheRaterOnceThenGoesHome() {
        MainActivity activity = startMain().get();
        activity.onBackPressed();
        AlertDialog rater = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        rater.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store intent is built from the package name.
        assertEquals("market://details?id=com.selrorio.flashlight", store.getDataString());
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dont_show_again", false));

        // With dont_show_again stored, back goes to the home screen instead.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void interstitialShowsFromTheSecondSessionUnlessDisabled() {
        ActivityController<MainActivity> main = startMain();
        // The first session is the first launch, which shouldSkipAd spares from the interstitial.
        assertNull(ShadowDialog.getLatestDialog());

        main.pause().stop();
        // Leaving and returning starts a second session, which shows the ad as a dialog.
        main.restart().resume();
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        assertTrue(AdController.interstitialShowing);
        ad.dismiss();
        // Dismissing the ad runs onAdClosed, which clears the flag.
        idle();
        assertFalse(AdController.interstitialShowing);

        // With ads disabled, the next session loads nothing, so the latest dialog is still the
        // first ad.
        AdController.adsDisabled = true;
        main.pause().stop();
        main.restart().resume();
        idle();
        assertEquals(ad, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannersRotateOnlyWhileVisible() {
        ActivityController<MainActivity> main = startMain();
        MainActivity activity = main.get();
        assertFalse(activity.firstAdPending);
        activity.adTimerTask.run();
        idle();
        // One run of the task, made directly instead of waiting for its schedule, swaps banner A
        // for B while the screen is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewInterB).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adViewInterA).getVisibility());

        main.pause();
        // After pause, activityVisible is false, so the same run leaves B in place.
        activity.adTimerTask.run();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewInterB).getVisibility());

        MainActivity recreated = main.recreate().get();
        idle();
        // cancel returns true only for a task that is still scheduled, so the new instance
        // scheduled its own task.
        assertTrue(recreated.adTimerTask.cancel());
        // The old instance's timer was cancelled as it went away, so scheduling on it throws.
        assertThrows(IllegalStateException.class, () -> activity.adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lockScreenOfferAndBanner() {
        MainActivity activity = startMain().get();
        TextView text = (TextView) activity.findViewById(R.id.screen_charging_text);
        // Native graphics gives real text measurement, so the long charging text is actually cut
        // off.
        assertTrue(text.getText().toString().endsWith("\u2026"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_screen_pop_up_view).getVisibility());

        // Enabling stores speed charging and starts the success view's animation.
        activity.findViewById(R.id.lock_screen_enable_button).performClick();
        assertTrue(LockSettings.getInstance(app).isSpeedCharging());
        assertNotNull(activity.findViewById(R.id.lock_screen_successful_view).getAnimation());

        // OK turns the popup off for good, hides both popup and banner, and starts LockService.
        activity.findViewById(R.id.lock_dialog_ok_button).performClick();
        assertFalse(LockSettings.getInstance(app).isLockPopupEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.lock_screen_pop_up_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lock_screen_banner_view).getVisibility());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchStoresSpeedCharging() {
        LockSettings.getInstance(app).setSpeedCharging(true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        com.kyleduo.switchbutton.SwitchButton speedCharging =
                (com.kyleduo.switchbutton.SwitchButton) settings.findViewById(R.id.speed_charging);
        // The stored true shows as checked, and unchecking writes false straight back.
        assertTrue(speedCharging.isChecked());
        speedCharging.setChecked(false);
        assertFalse(LockSettings.getInstance(app).isSpeedCharging());
        settings.findViewById(R.id.setting_back_butotn).performClick();
        assertTrue(settings.isFinishing());
    }
}
