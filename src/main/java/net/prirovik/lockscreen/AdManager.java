package net.prirovik.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;

public class AdManager  {
    public static String placementId = "YOUR_PLACEMENT_ID";
    private static View adView;
    private static NativeAd nativeAd;

    public static void preloadAd(final Context context){
        if(isAdStale(context)){
            loadAd(context);
        }
    }

    public static void loadAd(final Context context) {
        try {
            AdSettings.addTestDevice("277105e8ee1a62d5dc51e48c7cf40319");
            AdSettings.addTestDevice("166BEE21A11588D420034E41F8A8575D");
            NativeAd ad = new NativeAd(context, placementId);
            ad.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                	context.sendBroadcast(new Intent("Action_Ad_LoadError"));
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    nativeAd = (NativeAd) ad;
                    adView = LayoutInflater.from(context).inflate(R.layout.facebook_ad_unit_1, null);
                    bindAdView(context, (NativeAd) ad, adView);
                    LockSettings.getInstance(context).setLastPreloadAdTime(System.currentTimeMillis());
                }

                @Override
                public void onAdClicked(Ad ad) {
                    context.sendBroadcast(new Intent("Action_Ad_Clicked"));
                }
            });
            ad.loadAd(NativeAd.MediaCacheFlag.ALL);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static boolean isAdStale (Context context){
        return nativeAd == null || System.currentTimeMillis() - LockSettings.getInstance(context).getLastPreloadAdTime() > 1*60*60*1000;
    }
    public static NativeAd getLoadedAd(Context context){
        if(isAdStale(context))
            return null;
        return nativeAd;
    }
    public static View takeAdView(){
        View view = adView;
        adView = null;
        return view;
    }
    public static void bindAdView(Context context, NativeAd theAd, View adView) {
        if (theAd != null) {
            LinearLayout adHeader = adView.findViewById(R.id.nativeAdHeader);
            ImageView nativeAdIcon = adView.findViewById(R.id.nativeAdIcon);
            TextView nativeAdTitle = adView.findViewById(R.id.nativeAdTitle);
            Button nativeAdCallToAction = adView.findViewById(R.id.nativeAdCallToAction);
            ImageView nativeAdImage = adView.findViewById(R.id.nativeAdImage);

            nativeAdTitle.setText(theAd.getAdTitle());
            nativeAdCallToAction.setText(theAd.getAdCallToAction());

            NativeAd.Image adIcon = theAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

            NativeAd.Image adCoverImage = theAd.getAdCoverImage();
            int width = adCoverImage.getWidth(), height = adCoverImage.getHeight();
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            display.getMetrics(displaymetrics);
            int screenWidth = displaymetrics.widthPixels;
            nativeAdImage.setLayoutParams(new FrameLayout.LayoutParams((int)(screenWidth - 54*displaymetrics.density),(int)((double)(screenWidth - 54*displaymetrics.density)/width*height)));
            NativeAd.downloadAndDisplayImage(adCoverImage, nativeAdImage);

            theAd.registerViewForInteraction(adHeader);
        }
    }
}
