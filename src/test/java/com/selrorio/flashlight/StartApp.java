/*
 * Launches whatever activity the manifest marks as the launcher under Robolectric and runs the
 * main looper for fifteen seconds. It then renders the window to a PNG and reads the resulting
 * state. That state comes from the views and from FlashLightApplication.instance, which the app's
 * own start-up is expected to have filled by then. With the flash feature on, it reports the
 * camera's flash mode. Without it, it reports whether the white overlay view is visible, since
 * that is how the screen is lit instead.
 */
package com.selrorio.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on the Robolectric host, outside the test run:
 * mvn test -Dtest=StartApp [-Dflash=false]. Writes target/start.png and prints what the screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent from the package manager means the test starts whatever
        // the app opens on, not a named class; a manifest without a launcher activity gives null
        // here and the next line fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // the window is attached and laid out by the time it is drawn below.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // 150 rounds of 100 ms advance both wall time and main-looper time by 15 s, so posted ad
        // loads and anything the app delays within that span have run before the capture.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view has a size only because setup() laid it out; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FlashLightApplication light = FlashLightApplication.instance;
        Camera camera = light.camera;
        System.out.println("switch: " + ((ToggleButton) activity.findViewById(R.id.tbSwitch)).isChecked());
        System.out.println("sound: " + ((ToggleButton) activity.findViewById(R.id.soundSwitch)).isChecked());
        // Which branch runs follows the flash feature set by TestFlashLightApplication from
        // -Dflash; a null camera is printed rather than dereferenced.
        System.out.println("light: " + (light.hasFlash
                ? "torch " + (camera == null ? "no camera" : camera.getParameters().getFlashMode())
                : "white layer " + (activity.findViewById(R.id.flWhite).getVisibility() == View.VISIBLE)));
        // Only interstitial views that are currently visible are printed, with their horizontal
        // offset, so the output shows which ad slot, if any, is on screen.
        for (int id : new int[]{R.id.adViewInterA, R.id.adViewInterB, R.id.adViewInterC, R.id.adViewInterD, R.id.adViewInterE}) {
            View ad = activity.findViewById(id);
            if (ad.getVisibility() == View.VISIBLE) {
                System.out.println("ad showing: " + activity.getResources().getResourceEntryName(id) + " at x=" + ad.getX());
            }
        }
        System.out.println("screen: target/start.png");
    }
}
