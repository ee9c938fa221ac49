/*
 * Listens for the system broadcast that closes dialogs and maps its reason extra to the listener.
 * homekey calls onHomeKeyPressed and recentapps calls onRecentKeyPressed; any other or missing
 * reason is ignored. start and stop register and unregister the receiver on the given context and
 * must come in pairs.
 */
package com.selrorio.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells of the home and recent-apps keys, which the system announces by closing its dialogs.
 */
public class HomeKeyWatcher {

    public interface HomeKeyListener {
        void onHomeKeyPressed();

        void onRecentKeyPressed();
    }

    private final Context context;
    /**
     * May be null or replaced at any time. While it is null, broadcasts are dropped.
     */
    private HomeKeyListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (listener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                listener.onHomeKeyPressed();
            } else if (reason.equals("recentapps")) {
                listener.onRecentKeyPressed();
            }
        }
    };

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setHomeKeyListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void start() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        // Unregistering a receiver that is not registered throws, so stop must follow a start.
        context.unregisterReceiver(receiver);
    }
}
