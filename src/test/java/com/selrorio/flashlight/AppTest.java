/*
 * Base class for the app's Robolectric tests. Before each test it clears the static singletons and
 * flags, after each it stops the SOS timer, and it offers helpers that start MainActivity, run the
 * main looper and read the torch state.
 */
package com.selrorio.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.prirovik.common.util.AdController;

import net.prirovik.lockscreen.AdManager;
import net.prirovik.lockscreen.LockSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next in a sandbox: each test starts with
 * the app's singletons and flags as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These private static fields are cleared by reflection, so the next getInstance call or
        // ad call builds fresh state.
        for (String field : new String[]{"adView", "nativeAd"}) {
            clear(AdManager.class, field);
        }
        clear(AppSettings.class, "instance");
        clear(LockSettings.class, "instance");
        MainActivity.instance = null;
        MainActivity.sessionStarted = false;
        AdController.adsDisabled = false;
        AdController.interstitialShowing = false;
    }

    @After
    public void endLoop() {
        // The SOS Timer has its own thread, and without this it would keep ticking into the next
        // test.
        FlashLightApplication.instance.stopSos();
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works only for static fields; an instance field would throw here.
        field.set(null, null);
    }

    /** Starts the launcher with the camera granted and the wheel at 0, so the light is steady. */
    protected ActivityController<MainActivity> startMain() {
        // Granting first lets the camera open during setup. Volume 0 makes tickSos hold the light
        // steady, so torch checks do not depend on timing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppSettings.getInstance(app).setSosVolume(0f);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    protected static void idle() {
        // Runs the work posted to the main thread, such as queued broadcasts, before the test
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean torchOn() {
        FlashLightApplication light = FlashLightApplication.instance;
        // Reads false when no camera is open, so a missing flash or permission counts as off.
        return light.camera != null && "torch".equals(light.camera.getParameters().getFlashMode());
    }
}
