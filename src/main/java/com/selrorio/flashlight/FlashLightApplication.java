/*
 * Application singleton that holds the flashlight hardware and the SOS loop shared by the screens.
 * onCreate records the instance, detects a flash, and prepares a wake lock and four sounds.
 * initCamera opens the camera that turnFlashOn and turnFlashOff drive. startSos runs tickSos on a
 * Timer thread, and each tick decides the light from the switch, the volume and the counters,
 * calling MainActivity.refreshLight on every change.
 */
package com.selrorio.flashlight;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.crashlytics.android.Crashlytics;
import com.prirovik.common.util.AppState;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the light: the camera and its torch, the wake lock, the sounds and the SOS loop that
 * steadies, strobes or blinks the light as the wheel of MainActivity says.
 */
public class FlashLightApplication extends Application {

    /**
     * Set in onCreate and read statically by the screens and the tests.
     */
    public static FlashLightApplication instance;

    /** Ticks of the SOS loop, in ms. */
    private static final long SOS_TICK_MS = 50;
    /** Ticks of each SOS step; even steps are on: three short, three long, three short, pause. */
    private static final int[] SOS_PATTERN = {4, 4, 4, 4, 4, 12, 12, 4, 12, 4, 12, 12, 4, 4, 4, 4, 4, 28};

    public boolean hasFlash;
    public Camera camera;
    /**
     * Written by tickSos on the Timer thread and read from other threads.
     */
    public volatile boolean lightOn = false;
    public PowerManager.WakeLock wakeLock;
    public MediaPlayer switchOnSound;
    public MediaPlayer switchOffSound;
    public MediaPlayer wheelSound;
    public MediaPlayer wheelEndSound;
    /**
     * Ticks spent in the current strobe half-period or SOS step. Both modes share it, and stopSos
     * does not reset it.
     */
    public int sosTick = 0;
    public int sosStep = 0;
    private Timer sosTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppState.init(this);
        hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // Held, this keeps the screen on and bright; creating it does not acquire it.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "flashlight:light");
        switchOnSound = MediaPlayer.create(this, R.raw.switch_on);
        switchOffSound = MediaPlayer.create(this, R.raw.switch_off);
        wheelSound = MediaPlayer.create(this, R.raw.wheel);
        wheelEndSound = MediaPlayer.create(this, R.raw.wheel_end);
    }

    /**
     * Opens the camera once when there is a flash. Without the permission it fails, which is
     * logged, and camera stays null.
     */
    public void initCamera() {
        // The null check stops a second call from opening the camera twice. After releaseCamera it
        // can be opened again.
        if (hasFlash && camera == null) {
            try {
                camera = Camera.open();
            } catch (Exception ex) {
                Crashlytics.getInstance().core.logException(ex);
            }
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            // Nulled so that initCamera can reopen the camera and setFlashMode does nothing in the
            // meantime.
            camera = null;
        }
    }

    public void turnFlashOn() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnFlashOff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String flashMode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    public void startSos() {
        // Cancels any earlier timer first so only one loop ticks, and starts the loop from off.
        stopSos();
        sosTimer = new Timer();
        // The first tick runs at once, then one every SOS_TICK_MS. Because the rate is fixed, late
        // ticks run in a burst to catch up.
        sosTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                tickSos();
            }
        }, 0, SOS_TICK_MS);
    }

    /**
     * Cancels the loop, after a tick that is running. The light goes off right after, so lightOn
     * is cleared with it.
     */
    public synchronized void stopSos() {
        if (sosTimer != null) {
            sosTimer.cancel();
            sosTimer = null;
        }
        lightOn = false;
    }

    /**
     * One tick of the loop while the switch is on: at the minimum the light is steady, in between
     * it strobes faster as the volume rises, at the maximum it blinks SOS.
     */
    synchronized void tickSos() {
        MainActivity activity = MainActivity.instance;
        // Nothing changes while no MainActivity exists or the switch is off, and the counters keep
        // their values.
        if (activity == null || !AppSettings.getInstance(this).getSwitchOn()) {
            return;
        }
        boolean on = lightOn;
        if (activity.isMinVolume()) {
            on = true;
        } else if (activity.isMidVolume()) {
            // Half-period in ticks: volume 0.5 gives 1 + 5 = 6 ticks, so 300 ms on and 300 ms off;
            // 0.1 gives 10 ticks; a volume close to 1 gives 1, flipping every tick.
            int ticksPerFlip = 1 + (int) ((1 - AppSettings.getInstance(this).getSosVolume()) * 10);
            if (++sosTick >= ticksPerFlip) {
                sosTick = 0;
                on = !lightOn;
            }
        } else {
            // One full pass through the pattern is 136 ticks, which is 6.8 s.
            on = sosStep % 2 == 0;
            if (++sosTick >= SOS_PATTERN[sosStep]) {
                sosTick = 0;
                sosStep = (sosStep + 1) % SOS_PATTERN.length;
            }
        }
        // Only a change calls refreshLight, so steady mode leaves the camera alone on each tick.
        if (on != lightOn) {
            lightOn = on;
            activity.refreshLight();
        }
    }
}
