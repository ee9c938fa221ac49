package net.prirovik.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LockSettings {

    private static LockSettings instance;
    private static SharedPreferences preferences;
    private LockSettings (Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    public static LockSettings getInstance(Context context){
        if(instance == null){
            instance = new LockSettings(context);
        }
        return instance;
    }


    public boolean isSpeedCharging(){
    	return preferences != null ? 
    			preferences.getBoolean("speedCharging", false) : true;
    }

    public boolean setSpeedCharging(boolean enable){
    	return preferences != null ? 
    			preferences.edit().putBoolean("speedCharging", enable).commit() : false;
    }

    public boolean isPowerConnected(){
    	return preferences != null ? 
    			preferences.getBoolean("powerConnected", false) : true;
    }

    public boolean setPowerConnected(boolean enable){
    	return preferences != null ? 
    			preferences.edit().putBoolean("powerConnected", enable).commit() : false;
    }

    public long getLastSpeedChargingTime(){
    	return preferences != null ? preferences.getLong("lastSpeedChargingTime", 0) : 0;
    }

    public long setLastSpeedChargingTime(long time){
    	if(preferences != null)
    		preferences.edit().putLong("lastSpeedChargingTime", time).commit();
        return 0;
    }

    public long getLastPreloadAdTime(){
    	return preferences != null ? 
    			preferences.getLong("lastPreloadAdTime", 0) : 0;
    }
    public long setLastPreloadAdTime(long lastPreloadTime){
    	if(preferences != null)
    		preferences.edit().putLong("lastPreloadAdTime", lastPreloadTime).commit();
        return 0;
    }


    public boolean isLockPopupEnabled() {
    	return preferences != null ? 
    			preferences.getBoolean("lockPopup", true) : true;
    }
    
    public boolean setLockPopupEnabled(boolean enable){
    	return preferences != null ? 
    			preferences.edit().putBoolean("lockPopup", enable).commit() : false;
    }
    public boolean isClockEnabled() {
        return preferences.getBoolean("clock", false);
    }

    public void setClockEnabled(boolean enabled) {
        preferences.edit().putBoolean("clock", enabled).commit();
    }
}
