package net.prirovik.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.flurry.android.FlurryAgent;
import com.kyleduo.switchbutton.SwitchButton;

public class SettingActivity extends Activity {

    private SwitchButton speedChargingSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsetting);
        speedChargingSwitch = findViewById(R.id.speed_charging);
        boolean isSpeedCharging = LockSettings.getInstance(SettingActivity.this).isSpeedCharging();
        speedChargingSwitch.setChecked(isSpeedCharging);
        speedChargingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockSettings.getInstance(SettingActivity.this).setSpeedCharging(isChecked);
                if(!isChecked){
                	FlurryAgent.logEvent("LockScreen Setting page close.");
                }
            }
        });
        findViewById(R.id.setting_back_butotn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
