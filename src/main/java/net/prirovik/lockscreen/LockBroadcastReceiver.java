package net.prirovik.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class LockBroadcastReceiver extends BroadcastReceiver {
    private String[] alarmActions = new String[]{"com.android.deskclock.ALARM_ALERT",
            "com.android.alarmclock.ALARM_ALERT", "com.lge.clock.alarmclock.ALARM_ALERT",
            "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT", "com.sonyericsson.alarm.ALARM_ALERT",
            "com.htc.android.worldclock.ALARM_ALERT", "com.htc.worldclock.ALARM_ALERT",
            "com.lenovomobile.deskclock.ALARM_ALERT", "com.cn.google.AlertClock.ALARM_ALERT",
            "com.htc.android.worldclock.intent.action.ALARM_ALERT", "com.lenovo.deskclock.ALARM_ALERT",
            "com.oppo.alarmclock.alarmclock.ALARM_ALERT", "com.zdworks.android.zdclock.ACTION_ALARM_ALERT"};
    @Override
    public void onReceive(Context context, Intent intent) {
        for (int i = 0; i < alarmActions.length; i++) {
            if(alarmActions[i].equals(intent.getAction())){
                LockSettings.getInstance(context).setClockEnabled(true);
                return;
            }
        }
        if(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())){
        	LockSettings.getInstance(context).setPowerConnected(true);
        }
        if(Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())){
        	LockSettings.getInstance(context).setPowerConnected(false);
        }
        if(shouldStartSpeedCharging(context,intent)){
	        Intent activity = new Intent(context,SpeedChargingActivity.class);
	        activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(activity);

	        LockSettings.getInstance(context).setLastSpeedChargingTime(System.currentTimeMillis());
        }
    }

    private boolean shouldStartSpeedCharging(Context context, Intent intent) {
        if(Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && 
        		LockSettings.getInstance(context).isClockEnabled()){
            return false;
        }
        if(Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && 
        		LockSettings.getInstance(context).isClockEnabled()){
        	LockSettings.getInstance(context).setClockEnabled(false);
        	return false;
        }

        Log.d("zwttest", "speed charging state:"+LockSettings.getInstance(context).isSpeedCharging());
        if(!LockSettings.getInstance(context).isSpeedCharging())
            return false;

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Intent batteryStatus = context.registerReceiver(null,  new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (batteryStatus == null)
                    return false;
                int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                if (plugged == 0)
                    return false;
            }catch (Exception e){
                Crashlytics.getInstance().core.logException(e);
            }
        }else{
            if(!LockSettings.getInstance(context).isPowerConnected())
                return false;
        }

        if(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())){
            return true;
        }

        if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
            Log.d("zwttest", "cur time:"+System.currentTimeMillis()+" last:"+LockSettings.getInstance(context).getLastSpeedChargingTime());
            if(System.currentTimeMillis() - LockSettings.getInstance(context).getLastSpeedChargingTime()  > 180000){
                return true;
            }
        }
        if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
            return true;
        }
        return false;
    }
}
