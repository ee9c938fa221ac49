/*
 * Keeps three user preferences, the light switch, the sound toggle and the SOS volume, in one
 * process-wide instance backed by the default SharedPreferences. The constructor loads the stored
 * values, and each setter updates its field and then writes all three values back at once.
 */
package com.selrorio.flashlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {

    /**
     * These initial values are replaced by loadSettings in the constructor, so callers only ever
     * see stored values or the defaults given there.
     */
    private boolean switchOn = true;
    private boolean soundOn = true;
    private float sosVolume = 0f;

    private Context context;
    private static AppSettings instance = null;

    private AppSettings(Context context) {
        this.context = context;
        loadSettings();
    }

    /**
     * Only the first call's context is kept; every later call returns that same instance and
     * ignores its argument.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }

        return instance;
    }

    public boolean getSwitchOn() {
        return this.switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
        saveSettings();
    }

    public boolean getSoundOn() {
        return this.soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
        saveSettings();
    }

    public float getSosVolume() {
        return this.sosVolume;
    }

    public void setSosVolume(float sosVolume) {
        this.sosVolume = sosVolume;
        saveSettings();
    }

    /**
     * Missing keys fall back to true, true and 1f, so a first run has the switch on, the sound on
     * and the volume at its maximum.
     */
    public void loadSettings() {
        SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);

        this.switchOn = sps.getBoolean("switch_on", true);
        this.soundOn = sps.getBoolean("sound_on", true);
        this.sosVolume = sps.getFloat("sos_volume", 1f);
    }

    /**
     * Writes every key, not only the one that changed; commit blocks until the write finishes.
     */
    public void saveSettings() {
        SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor sharedPreferencesEditor = sps.edit();

        sharedPreferencesEditor.putBoolean("switch_on", this.switchOn);
        sharedPreferencesEditor.putBoolean("sound_on", this.soundOn);
        sharedPreferencesEditor.putFloat("sos_volume", this.sosVolume);

        sharedPreferencesEditor.commit();
    }
}
