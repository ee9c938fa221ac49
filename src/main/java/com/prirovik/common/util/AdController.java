/*
 * Keeps one interstitial in static state shared by every screen. init builds it with its listener,
 * loadInterstitial requests an ad unless adsDisabled is set, and showInterstitial shows a loaded
 * ad or marks it to be shown from onAdLoaded. init must run before the other two, because they use
 * the interstitial without a null check. resetSession drops a show that is still waiting.
 */
package com.prirovik.common.util;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial of the current activity and the ad flags its screens share.
 */
public class AdController {
    /** Banner rotation runs only while the screen is visible. */
    public static boolean activityVisible = false;
    /** Set from showInterstitial until the ad is closed. */
    public static boolean interstitialShowing = false;
    /**
     * While true, loadInterstitial sends no request, so no new ad arrives to be shown.
     */
    public static boolean adsDisabled = false;

    private static InterstitialAd interstitialAd;
    /**
     * Set when a show was asked for before loading finished. Cleared by onAdLoaded when it shows
     * the ad, or by resetSession.
     */
    private static boolean showWhenLoaded = false;

    public static void init(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showWhenLoaded) {
                    // Cleared before showing, so a later load does not show the ad a second time.
                    showWhenLoaded = false;
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                interstitialShowing = false;
            }
        });
    }

    public static void resetSession() {
        showWhenLoaded = false;
    }

    public static void loadInterstitial(Activity activity) {
        if (!adsDisabled) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void showInterstitial() {
        interstitialShowing = true;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            showWhenLoaded = true;
        }
    }
}
