package net.prirovik.lockscreen;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

public class LockService extends Service {
    private LockBroadcastReceiver screenReceiver = new LockBroadcastReceiver();
    private SpeedChargingReceiver speedChargingReceiver = new SpeedChargingReceiver();
    public LockService() {
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(LockSettings.getInstance(LockService.this).isSpeedCharging()) {
            registerReceivers();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Intent i = new Intent(getApplicationContext(), getClass());
                i.setPackage(getPackageName());
                PendingIntent pi = PendingIntent.getService(getApplicationContext(), 1, i, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                am.cancel(pi);
                am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+100, 3000, pi);
            }
        }
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                startForeground(1001, new Notification());
            } else {
                Notification.Builder builder = new Notification.Builder(this);
                builder.setSmallIcon(R.drawable.ic_notif);
                Notification notification = builder.build();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    startForeground(1001, notification);
                } else {
                    Intent innerIntent = new Intent(this, GrayInnerService.class);
                    this.startService(innerIntent);
                    startForeground(1001, notification);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onStartCommand(intent,Service.START_STICKY, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void registerReceivers(){

    	IntentFilter screenState = new IntentFilter();
    	screenState.addAction(Intent.ACTION_SCREEN_ON);
        getApplicationContext().registerReceiver(screenReceiver, screenState);

    	IntentFilter speedChargingFilter = new IntentFilter();
    	speedChargingFilter.addAction("LOCK_SERVICE_SPEEDCHARGINGSTATE");
    	speedChargingFilter.addAction("LOCK_SERVICE_SPEEDCHARGING_LASTTIME");
        registerReceiver(speedChargingReceiver, speedChargingFilter);
    }

    @Override
    public void onDestroy() {
        try {
            getApplicationContext().unregisterReceiver(screenReceiver);
            unregisterReceiver(speedChargingReceiver);
        }catch (Exception e){
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    public class SpeedChargingReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("LOCK_SERVICE_SPEEDCHARGINGSTATE".equals(intent.getAction())){
				boolean speedChargingEnabled = intent.getBooleanExtra("LOCK_SERVICE_SPEEDCHARGINGSTATE", false);
		        LockSettings.getInstance(context).setSpeedCharging(speedChargingEnabled);
			}else if("LOCK_SERVICE_SPEEDCHARGING_LASTTIME".equals(intent.getAction())){
				LockSettings.getInstance(context).setLastSpeedChargingTime(System.currentTimeMillis());
			}
		}
    }
}
