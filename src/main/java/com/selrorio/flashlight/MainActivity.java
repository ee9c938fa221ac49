/*
 * Runs the single screen of a flashlight: a switch lights the camera flash, or a white full-screen
 * layer when there is no flash, a sound toggle plays click sounds, and a wheel sets an SOS volume.
 * State is persisted through AppSettings, while the camera, the sounds and the SOS loop belong to
 * FlashLightApplication. onCreate wires up the views, a home and recent key watcher that switches
 * the light off, the lock-screen promotion views and five ad views, and asks for the camera
 * permission. onResume starts a session once, turning the light on and taking a wake lock, and
 * onStop ends it unless the app is only switching activities. A Timer posts to a Handler every 12
 * seconds to slide in the next loaded ad view.
 */
package com.selrorio.flashlight;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prirovik.common.ui.HorizontalWheel;
import com.prirovik.common.ui.OnWheelVolumeChangeListener;
import com.prirovik.common.ui.ProgressWheel;
import com.prirovik.common.util.AdController;
import com.prirovik.common.util.AppRater;
import com.prirovik.common.util.AppState;
import com.prirovik.common.util.EventLogger;
import com.prirovik.common.util.LaunchTracker;
import com.prirovik.common.util.TextViewUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.prirovik.lockscreen.AdManager;
import net.prirovik.lockscreen.LockService;
import net.prirovik.lockscreen.LockSettings;
import net.prirovik.lockscreen.SettingActivity;

public class MainActivity extends Activity {

    /**
     * Holds the most recently created activity; it is set in onCreate and nothing here clears it.
     */
    public static MainActivity instance = null;
    /**
     * Fetched from the preview SurfaceView the first time turnOnLight needs it on API 23 and
     * later, then reused on every later call.
     */
    private SurfaceHolder previewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        // Pixel insets that updateUi subtracts from the SOS layer's width, so the cursor only
        // moves inside the padded track.
        sosPaddingLeft = (int) getResources().getDimension(R.dimen.sos_frame_padding_left);
        sosPaddingRight = (int) getResources().getDimension(R.dimen.sos_frame_padding_right);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Used by showCurrentAd as the x position where an ad starts before it slides in.
        screenWidth = metrics.widthPixels;

        fullscreenLoadAdView = findViewById(R.id.fullscreen_load_ad_view);
        adProgressWheel = findViewById(R.id.adProgressWheel);

        adProgressWheel.spin();

        // Both callbacks act only while the switch is on: they store the switch as off, play the
        // off sound if sound is enabled, turn the light off and refresh the toggles. The watcher
        // is started in onResume and stopped in onStop.
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setHomeKeyListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                if (AppSettings.getInstance(MainActivity.this).getSwitchOn()) {
                    // Inside this branch the stored value is true, so the flip always stores
                    // false.
                    AppSettings.getInstance(MainActivity.this).setSwitchOn(!AppSettings.getInstance(MainActivity.this).getSwitchOn());
                    if (AppSettings.getInstance(MainActivity.this).getSoundOn()) {
                        FlashLightApplication.instance.switchOffSound.start();
                    }
                    MainActivity.this.turnOffLight();
                    updateUi();
                }
            }

            @Override
            public void onRecentKeyPressed() {
                if (AppSettings.getInstance(MainActivity.this).getSwitchOn()) {
                    AppSettings.getInstance(MainActivity.this).setSwitchOn(!AppSettings.getInstance(MainActivity.this).getSwitchOn());
                    if (AppSettings.getInstance(MainActivity.this).getSoundOn()) {
                        FlashLightApplication.instance.switchOffSound.start();
                    }
                    MainActivity.this.turnOffLight();
                    updateUi();
                }
            }
        });

        TextView screenChargingText = findViewById(R.id.screen_charging_text);

        // Adjust the text once the view has been laid out.
        screenChargingText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself only once the popup is enabled, so while it
                        // is disabled it stays attached and runs on every layout pass. The fitted
                        // text replaces the current text only when it is not empty.
                        if (LockSettings.getInstance(MainActivity.this).isLockPopupEnabled()) {
                            screenChargingText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            String columnText = TextViewUtils.getFittedText(screenChargingText);
                            if (!TextUtils.isEmpty(columnText)) {
                                screenChargingText.setText(columnText);
                            }
                        }
                    }
                });

        lockDialogView = findViewById(R.id.lock_screen_pop_up_view);
        findViewById(R.id.lock_dialog_quit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the popup keeps refreshLockScreen from showing this dialog again.
                LockSettings.getInstance(MainActivity.this).setLockPopupEnabled(false);
                lockDialogView.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.lock_dialog_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also turns speed charging on, so the refreshLockScreen call right after it
                // starts LockService and hides the banner.
                LockSettings.getInstance(MainActivity.this).setLockPopupEnabled(false);
                LockSettings.getInstance(MainActivity.this).setSpeedCharging(true);
                refreshLockScreen();
                lockDialogView.setVisibility(View.GONE);
                FlurryAgent.logEvent("LockScreen OK button clicked.");
            }
        });

        lockBannerView = findViewById(R.id.lock_screen_banner_view);
        lockScreenEnableView = findViewById(R.id.lock_screen_enable_view);
        lockScreenSuccessfulView = findViewById(R.id.lock_screen_successful_view);

        findViewById(R.id.lock_screen_enable_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turns speed charging on without calling refreshLockScreen, so LockService is
                // started by the refreshLockScreen call in the next onResume.
                LockSettings.getInstance(MainActivity.this).setSpeedCharging(true);
                lockScreenEnableView.setVisibility(View.INVISIBLE);

                Animation slideIn = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_right);
                slideIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Any failure while fading out is swallowed, so the end of the slide-in
                        // never throws.
                        try {
                            Animation fadeOut = new AlphaAnimation(1, 0);
                            fadeOut.setInterpolator(new AccelerateInterpolator());
                            fadeOut.setDuration(3000);
                            lockScreenSuccessfulView.startAnimation(fadeOut);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                lockScreenSuccessfulView.startAnimation(slideIn);

                FlurryAgent.logEvent("LockScreen Enable button clicked.");
            }
        });

        initAds();
        // True only when a request was actually sent, which stops onResume from asking a second
        // time.
        cameraPermissionAsked = requestCameraPermission(REQUEST_CODE_CAMERA);
    }


    /**
     * Code 1 comes from onCreate and onResume and turns the light on when granted; code 2 comes
     * from a switch tap and toggles the switch when granted.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_CAMERA_FOR_FLASH = 2;
    /** Set once this activity has asked for the camera by itself; it does not ask by itself again. */
    private boolean cameraPermissionAsked = false;

    /**
     * Returns true only on API 23 and later when the camera is not granted, after starting the
     * asynchronous request; otherwise it does nothing and returns false. The rationale toast is
     * shown first whenever the system reports that the user denied the permission before.
     */
    private boolean requestCameraPermission(int requestCode) {
        boolean shouldRequest = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                shouldRequest = true;
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                        Manifest.permission.CAMERA)) {
                    Toast.makeText(getApplicationContext(), "Please give us Camera permission", Toast.LENGTH_LONG).show();
                }
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.CAMERA}, requestCode);
            }
        }
        return shouldRequest;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For code 1, a grant initialises the camera, plays the on sound, marks the light as on
        // and lights it; a denial, or a cancel with empty results, stores the switch as off so the
        // toggle shows it. For code 2, only a grant has any effect: the camera is initialised and
        // the switch toggled, and a denial leaves the switch as it was.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FlashLightApplication.instance.initCamera();
                    if (AppSettings.getInstance(MainActivity.this).getSoundOn()) {
                        FlashLightApplication.instance.switchOnSound.start();
                    }
                    FlashLightApplication.instance.lightOn = true;
                    turnOnLight();
                    updateUi();
                } else {
                    AppSettings.getInstance(MainActivity.this).setSwitchOn(false);
                    updateUi();
                }
                return;

            case REQUEST_CODE_CAMERA_FOR_FLASH:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FlashLightApplication.instance.initCamera();
                    toggleSwitch();
                }
        }
    }

    // Interstitial Ads
    public AdView interstitialAdA = null;
    public AdView interstitialAdB = null;
    public AdView interstitialAdC = null;
    public AdView interstitialAdD = null;
    public AdView interstitialAdE = null;

    /**
     * Each flag is set in its view's onAdLoaded and never reset here; the rotation only moves to
     * views whose flag is true.
     */
    private boolean adLoadedA = false;
    private boolean adLoadedB = false;
    private boolean adLoadedC = false;
    private boolean adLoadedD = false;
    private boolean adLoadedE = false;

    /**
     * Once ad A's first callback has scheduled the timer, this stays false for this activity. It
     * keeps adTimerTask from being scheduled twice, which Timer rejects with an
     * IllegalStateException.
     */
    public boolean firstAdPending = true;

    private int screenWidth = 0;
    /**
     * Assigned while interstitialAdA is still null; initAds sets it again after setupAds has found
     * the views.
     */
    AdView currentAd = interstitialAdA;
    AnimatorSet slideAnimator = new AnimatorSet();
    /**
     * Its thread runs adTimerTask; onDestroy cancels it.
     */
    Timer adTimer = new Timer();

    /**
     * Runs on the Timer's own thread, so it touches no views and only posts a message with what
     * equal to 1 for adHandler to handle.
     */
    TimerTask adTimerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            adHandler.sendMessage(message);
        }
    };

    // Rotates to the next loaded ad after the current one.
    Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks are ignored while the activity is not visible, because onPause clears that
            // flag and onResume sets it. The order is the cycle A, B, C, D, E, and the first
            // loaded view after the current one is chosen; the current view is never checked, so
            // if no other view is loaded nothing changes. Example: with C current and only A and B
            // loaded, D and E are skipped and A is shown.
            if (msg.what == 1 && AdController.activityVisible) {
                if (currentAd == interstitialAdA) {
                    if (adLoadedB) {
                        currentAd = interstitialAdB;
                        showCurrentAd();
                    } else if (adLoadedC) {
                        currentAd = interstitialAdC;
                        showCurrentAd();
                    } else if (adLoadedD) {
                        currentAd = interstitialAdD;
                        showCurrentAd();
                    } else if (adLoadedE) {
                        currentAd = interstitialAdE;
                        showCurrentAd();
                    }
                } else if (currentAd == interstitialAdB) {
                    if (adLoadedC) {
                        currentAd = interstitialAdC;
                        showCurrentAd();
                    } else if (adLoadedD) {
                        currentAd = interstitialAdD;
                        showCurrentAd();
                    } else if (adLoadedE) {
                        currentAd = interstitialAdE;
                        showCurrentAd();
                    } else if (adLoadedA) {
                        currentAd = interstitialAdA;
                        showCurrentAd();
                    }

                } else if (currentAd == interstitialAdC) {
                    if (adLoadedD) {
                        currentAd = interstitialAdD;
                        showCurrentAd();
                    } else if (adLoadedE) {
                        currentAd = interstitialAdE;
                        showCurrentAd();
                    } else if (adLoadedA) {
                        currentAd = interstitialAdA;
                        showCurrentAd();
                    } else if (adLoadedB) {
                        currentAd = interstitialAdB;
                        showCurrentAd();
                    }

                } else if (currentAd == interstitialAdD) {
                    if (adLoadedE) {
                        currentAd = interstitialAdE;
                        showCurrentAd();
                    } else if (adLoadedA) {
                        currentAd = interstitialAdA;
                        showCurrentAd();
                    } else if (adLoadedB) {
                        currentAd = interstitialAdB;
                        showCurrentAd();
                    } else if (adLoadedC) {
                        currentAd = interstitialAdC;
                        showCurrentAd();
                    }

                } else if (currentAd == interstitialAdE) {
                    if (adLoadedA) {
                        currentAd = interstitialAdA;
                        showCurrentAd();
                    } else if (adLoadedB) {
                        currentAd = interstitialAdB;
                        showCurrentAd();
                    } else if (adLoadedC) {
                        currentAd = interstitialAdC;
                        showCurrentAd();
                    } else if (adLoadedD) {
                        currentAd = interstitialAdD;
                        showCurrentAd();
                    }
                }
            }
            // Handler's base handleMessage does nothing, so this call adds no behaviour.
            super.handleMessage(msg);
        }
    };

    /**
     * setupAds has to run before currentAd is reset, because it is what fills interstitialAdA.
     */
    private void initAds() {
        setupAds();

        AdController.init(this);
        currentAd = interstitialAdA;
    }

    /**
     * With speed charging on, it preloads the lock-screen ad, starts LockService and hides the
     * banner. Otherwise it shows the enable view and the banner, hides the success view, and shows
     * the popup only while the popup is still enabled. onResume calls it each time.
     */
    public void refreshLockScreen() {
        if (LockSettings.getInstance(this).isSpeedCharging()) {
            // Start lock screen service
            AdManager.preloadAd(this);
            startService(new Intent(this, LockService.class));
            lockBannerView.setVisibility(View.GONE);
        } else {
            // Show the lock screen enabler and banner
            if (LockSettings.getInstance(this).isLockPopupEnabled()) {
                lockDialogView.setVisibility(View.VISIBLE);
            }
            lockScreenEnableView.setVisibility(View.VISIBLE);
            lockScreenSuccessfulView.setVisibility(View.INVISIBLE);
            lockBannerView.setVisibility(View.VISIBLE);
        }
    }

    private void hideAllAds() {
        interstitialAdA.setVisibility(View.INVISIBLE);
        interstitialAdB.setVisibility(View.INVISIBLE);
        interstitialAdC.setVisibility(View.INVISIBLE);
        interstitialAdD.setVisibility(View.INVISIBLE);
        interstitialAdE.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides every ad view, puts the current one at x equal to the screen width and animates it to
     * x 0 over 300 ms while its y stays the same. Example: with a 1080 px wide screen it moves
     * from 1080 to 0. The end listener only calls its super method, so nothing runs when the slide
     * ends.
     */
    private void showCurrentAd() {

        hideAllAds();

        // cancel a slide animation that is still running
        if (slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }

        currentAd.setX(screenWidth);
        currentAd.setVisibility(View.VISIBLE);

        currentAd.animate()
                .x(0)
                .y(currentAd.getY())
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .start();

    }

    /**
     * Listeners are set before loadAd so no load callback is missed. Only view A's listener starts
     * the rotation, guarded by firstAdPending. If A loads, the first tick comes after 12 seconds.
     * If A fails, the first tick comes at once, so another loaded view can be shown straight away.
     */
    private void setupAds() {
        interstitialAdA = findViewById(R.id.adViewInterA);
        interstitialAdB = findViewById(R.id.adViewInterB);
        interstitialAdC = findViewById(R.id.adViewInterC);
        interstitialAdD = findViewById(R.id.adViewInterD);
        interstitialAdE = findViewById(R.id.adViewInterE);

        interstitialAdA.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoadedA = true;
                // first ad loaded: rotate ads every 12 sec.
                if (firstAdPending) {
                    firstAdPending = false;
                    adTimer.scheduleAtFixedRate(adTimerTask, 12000, 12000);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (firstAdPending) {
                    firstAdPending = false;
                    adTimer.scheduleAtFixedRate(adTimerTask, 0, 12000);
                }
            }
        });

        interstitialAdB.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoadedB = true;
            }
        });
        interstitialAdC.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoadedC = true;
            }
        });
        interstitialAdD.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoadedD = true;
            }
        });
        interstitialAdE.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoadedE = true;
            }
        });

        interstitialAdA.loadAd(new AdRequest.Builder().build());
        interstitialAdB.loadAd(new AdRequest.Builder().build());
        interstitialAdC.loadAd(new AdRequest.Builder().build());
        interstitialAdD.loadAd(new AdRequest.Builder().build());
        interstitialAdE.loadAd(new AdRequest.Builder().build());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Makes adHandler ignore timer ticks until onResume sets the flag again.
        AdController.activityVisible = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /** Ends this activity's rotation timer, whose thread would otherwise keep it alive. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adTimer.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Skipped while AppState reports a switch between activities, so moving to another screen
        // keeps the light, the session and the camera. A real stop ends the analytics session,
        // stops the key watcher, resets sessionStarted so the next onResume runs the full start,
        // stops SOS, turns the light off and only then releases the camera.
        if (!AppState.isSwitchingActivity(this)) { // when not switch the view
            FlurryAgent.onEndSession(this);
            homeKeyWatcher.stop();
            sessionStarted = false;
            AdController.interstitialShowing = false;

            FlashLightApplication.instance.stopSos();

            turnOffLight();

            FlashLightApplication.instance.releaseCamera();

            // Releasing a wake lock that is not held throws, so the exception is logged and the
            // rest of onStop still runs.
            try {
                FlashLightApplication.instance.wakeLock.release();
            } catch (Exception ex) {
                Crashlytics.getInstance().core.logException(ex);
            }

            // whiteLayer stays null until initControls runs in the first full onResume.
            if (whiteLayer != null) {
                whiteLayer.setKeepScreenOn(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks only if onCreate did not, so a request in flight or a denial is not asked again.
        // The request is asynchronous. initCamera runs right after it whatever the outcome, and a
        // later grant turns the light on in onRequestPermissionsResult.
        if (!cameraPermissionAsked) {
            cameraPermissionAsked = requestCameraPermission(REQUEST_CODE_CAMERA);
        }

        FlashLightApplication.instance.initCamera();

        AdController.activityVisible = true;
        // sessionStarted is static, so its value is shared by every instance of this activity in
        // the process, not only this one.
        if (!sessionStarted) {
            sessionStarted = true;

            AdController.resetSession();
            FlurryAgent.onStartSession(this);
            FlurryAgent.logEvent("Application Launched.");

            LaunchTracker.onLaunch(this);
            homeKeyWatcher.start();
            // Must run before the keep-screen-on call and updateUi below, because both use the
            // views that initControls finds.
            initControls();

            FlashLightApplication.instance.wakeLock.acquire();
            whiteLayer.setKeepScreenOn(true);

            FlashLightApplication.instance.startSos();

            // A stored off switch is forced on, so starting a session turns the light on. The flip
            // inside this branch always stores true.
            if (!AppSettings.getInstance(this).getSwitchOn()) {
                AppSettings.getInstance(this).setSwitchOn(!AppSettings.getInstance(this).getSwitchOn());
                if (AppSettings.getInstance(this).getSoundOn()) {
                    FlashLightApplication.instance.switchOnSound.start();
                }
                FlashLightApplication.instance.lightOn = true;
                turnOnLight();
            }

            updateUi();
            AdController.loadInterstitial(this);
            // The interstitial is shown only when ads are enabled, none is already showing and
            // AppState does not ask to skip it.
            if (!AdController.adsDisabled && !AdController.interstitialShowing && !AppState.shouldSkipAd(this)) {
                AdController.showInterstitial();
            }
        }

        try {
            // A failure here is logged so that onResume can finish.
            refreshLockScreen();
        } catch (Exception ex) {
            Crashlytics.getInstance().core.logException(ex);
        }
    }

    private static int sosPaddingLeft = 0;
    private static int sosPaddingRight = 0;

    private FrameLayout whiteLayer;
    private HorizontalWheel volumeWheel;
    private FrameLayout sosVolumeLayer;
    private ImageView cursorImage;
    private ToggleButton switchToggle;
    private ToggleButton soundToggle;
    private HomeKeyWatcher homeKeyWatcher;

    private View lockDialogView;
    private View lockBannerView;

    private View lockScreenEnableView;
    private View lockScreenSuccessfulView;

    public static boolean sessionStarted = false;

    public View fullscreenLoadAdView;
    public ProgressWheel adProgressWheel;

    /**
     * The wheel starts at the stored SOS volume, and the switch, sound and volume listeners are
     * attached here rather than in onCreate.
     */
    private void initControls() {
        whiteLayer = findViewById(R.id.flWhite);
        volumeWheel = findViewById(R.id.hwWheel);
        volumeWheel.setMax(300);
        volumeWheel.setVolumePercent(AppSettings.getInstance(this).getSosVolume());
        volumeWheel.setOnWheelVolumeChangeListener(volumeChangeListener);
        sosVolumeLayer = findViewById(R.id.flSOSVolume);
        cursorImage = findViewById(R.id.ivCursor);
        switchToggle = findViewById(R.id.tbSwitch);
        switchToggle.setOnClickListener(switchClickListener);
        soundToggle = findViewById(R.id.soundSwitch);
        soundToggle.setOnClickListener(soundClickListener);
    }

    private View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When a request was sent, the toggle waits for the code 2 result; when the permission
            // is already held, or the system is older than API 23, it toggles at once.
            if (!requestCameraPermission(REQUEST_CODE_CAMERA_FOR_FLASH)) {
                toggleSwitch();
            }
        }
    };

    /**
     * Flips the stored switch and then follows the new value: on plays the on sound if enabled,
     * marks the light as on, lights it and logs Switch_Open; off plays the off sound if enabled,
     * turns the light off and logs Switch_Close.
     */
    private void toggleSwitch() {
        AppSettings.getInstance(MainActivity.this).setSwitchOn(!AppSettings.getInstance(MainActivity.this).getSwitchOn());
        if (AppSettings.getInstance(MainActivity.this).getSwitchOn()) {
            if (AppSettings.getInstance(MainActivity.this).getSoundOn()) {
                FlashLightApplication.instance.switchOnSound.start();
            }
            FlashLightApplication.instance.lightOn = true;
            turnOnLight();
            EventLogger.log("Switch_Open");
        } else {
            if (AppSettings.getInstance(MainActivity.this).getSoundOn()) {
                FlashLightApplication.instance.switchOffSound.start();
            }
            turnOffLight();
            EventLogger.log("Switch_Close");
        }
        updateUi();
    }

    private View.OnClickListener soundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the setting and the toggle change here; the sounds read the setting each time
            // they are about to play.
            AppSettings.getInstance(MainActivity.this).setSoundOn(!AppSettings.getInstance(MainActivity.this).getSoundOn());
            updateUi();
        }
    };

    private OnWheelVolumeChangeListener volumeChangeListener = new OnWheelVolumeChangeListener() {
        @Override
        public void onVolumeChange(float volumePercent) {
            // The callback's argument is not used; the wheel's own value is read, and it is saved
            // only when it differs from the stored one. Reaching exactly the maximum resets the
            // application's SOS tick and step counters to 0.
            if (AppSettings.getInstance(MainActivity.this).getSosVolume() != volumeWheel.getVolumePercent()) {
                AppSettings.getInstance(MainActivity.this).setSosVolume(volumeWheel.getVolumePercent());
                if (isMaxVolume()) {
                    FlashLightApplication.instance.sosTick = 0;
                    FlashLightApplication.instance.sosStep = 0;
                }
            }
            if (AppSettings.getInstance(MainActivity.this).getSoundOn()) {
                // The end sound plays at exactly 0 or 1 and the tick sound plays anywhere in
                // between, and both only while sound is on.
                if (volumeWheel.getVolumePercent() == 0 || volumeWheel.getVolumePercent() == 1) { // min or max
                    FlashLightApplication.instance.wheelEndSound.start();
                } else {
                    FlashLightApplication.instance.wheelSound.start();
                }
            }
            updateUi();
        }
    };

    /**
     * The comparisons are exact, so only 0 counts as min and only 1f as max. Example: 0.5 counts
     * as mid.
     */
    public boolean isMinVolume() {
        return AppSettings.getInstance(this).getSosVolume() == 0;
    }

    public boolean isMaxVolume() {
        return AppSettings.getInstance(this).getSosVolume() == 1f;
    }

    public boolean isMidVolume() {
        return !isMinVolume() && !isMaxVolume();
    }

    /**
     * The cursor is placed only once the SOS layer has a width. Example: a 1000 px layer with 40
     * and 60 px padding at 0.5 gives (1000 - 40 - 60) * 0.5 + 40 = 490 px. Any exception is
     * logged, for example when this runs before initControls has found the views.
     */
    private void updateUi() {
        float volume = AppSettings.getInstance(this).getSosVolume();
        try {
            int layerWidth = sosVolumeLayer.getWidth();
            if (layerWidth > 0) {
                Log.d("MainActivity", "wheel percent = " + volumeWheel.getVolumePercent());
                int cursorPadding = (int)((layerWidth - sosPaddingLeft - sosPaddingRight) * volumeWheel.getVolumePercent()) + sosPaddingLeft;
                cursorImage.setPadding(cursorPadding, 0, 0, 0);
            }
            switchToggle.setChecked(AppSettings.getInstance(this).getSwitchOn());
            soundToggle.setChecked(AppSettings.getInstance(this).getSoundOn());
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.getInstance().core.logException(ex);
        }
    }

    /**
     * With a flash, on API 23 and later, the preview surface is attached and the preview started
     * before turnFlashOn; if that fails the error is logged and the flash is still turned on.
     * Without a flash, the white layer is shown on the UI thread, and nothing happens if the layer
     * is still null.
     */
    private synchronized void turnOnLight() {
        Thread.yield();
        if (FlashLightApplication.instance.hasFlash) {
            Camera cameraInstance = FlashLightApplication.instance.camera;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    if (previewHolder == null) {
                        previewHolder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
                        // The callbacks are empty; the holder is cached above, so the callback is
                        // added only once.
                        previewHolder.addCallback(new SurfaceHolder.Callback() {
                            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                            }

                            public void surfaceCreated(SurfaceHolder holder) {
                            }

                            public void surfaceDestroyed(SurfaceHolder holder) {
                            }
                        });
                    }
                    cameraInstance.setPreviewDisplay(previewHolder);
                    cameraInstance.startPreview();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.getInstance().core.logException(ex);
                }
            }
            FlashLightApplication.instance.turnFlashOn();
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (whiteLayer != null) {
                        whiteLayer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Mirrors turnOnLight: it turns the flash off, or hides the white layer on the UI thread when
     * there is no flash.
     */
    private synchronized void turnOffLight() {
        if (FlashLightApplication.instance.hasFlash) {
            FlashLightApplication.instance.turnFlashOff();
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (whiteLayer != null) {
                        whiteLayer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshes the cursor and toggles whenever focus changes, for example once the views have
        // been laid out and have a width.
        updateUi();
    }

    /**
     * Public entry point to the synchronized turnOnLight.
     */
    public void lightOn() {
		turnOnLight();
	}

    public void refreshLight() {
        // Applies the application's lightOn flag to the hardware or to the white layer.
        if (FlashLightApplication.instance.lightOn) {
            turnOnLight();
        } else {
            turnOffLight();
        }
    }

    public void resumeLight() {
        if (FlashLightApplication.instance.lightOn) {
            turnOnLight();
        } else {
            // The same as refreshLight, except that with the light off and no flash it initialises
            // the camera again before turning the light off.
            if (!FlashLightApplication.instance.hasFlash) {
                FlashLightApplication.instance.initCamera();
            }
            turnOffLight();
        }
    }

    public void lightOff() {
		turnOffLight();
	}

    @Override
    public void onBackPressed() {
        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
        // The first back press, unless the rater's dont_show_again is set, records first_back as
        // false and shows the rating dialog. Any other press opens the home screen. super is never
        // called, so back never finishes this activity.
        if (prefs.getBoolean("first_back", true) && !prefs.getBoolean("dont_show_again", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("first_back", false);
            editor.commit();
            AppRater.showDialog(this);
        } else {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);
        }
    }

    public void setting(View v) {
        // Opens the lock-screen SettingActivity.
        startActivity(new Intent(this, SettingActivity.class));
    }
}
