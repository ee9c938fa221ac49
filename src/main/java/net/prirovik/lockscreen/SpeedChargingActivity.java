/*
 * Shows over the lock screen and turns the display on. It fills in the battery percentage and
 * plugged state from battery broadcasts and places an ad view from AdManager, asking for a preload
 * when none is ready. It closes from its close button or when an Action_Ad_Clicked broadcast
 * arrives. Both receivers are registered in onCreate and unregistered in onDestroy, so they live
 * as long as the activity.
 */
package net.prirovik.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The charging screen over the lock screen: battery level, charging state and the preloaded
 * native ad.
 */
public class SpeedChargingActivity extends Activity {

    private TextView batteryLevelText;
    private TextView chargingStateText;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The defaults of 0 and 100 apply when the intent lacks these extras.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Integer percentage: level 45 of scale 50 gives 4500 / 50 = 90%, and 2 of 3 gives 200
            // / 3 = 66%, with the fraction cut off.
            batteryLevelText.setText(level * 100 / scale + "%");
            // EXTRA_PLUGGED is 0 on battery and nonzero for any power source, and that alone
            // decides the charging text.
            chargingStateText.setText(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
                    ? R.string.charging : R.string.not_charging);
        }
    };

    private final BroadcastReceiver adClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_speed_charging);
        batteryLevelText = findViewById(R.id.battery_level);
        chargingStateText = findViewById(R.id.charging_state);

        // When AdManager hands back no view, this screen shows no ad and preloadAd is asked for
        // one.
        View adView = AdManager.takeAdView();
        if (adView != null) {
            ((ViewGroup) findViewById(R.id.ad_container)).addView(adView);
        } else {
            AdManager.preloadAd(this);
        }

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The battery broadcast is sticky, so registering delivers the current state at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(adClickReceiver, new IntentFilter("Action_Ad_Clicked"));
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers from onCreate. Unregistering one that is not registered would
        // throw.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(adClickReceiver);
        super.onDestroy();
    }
}
