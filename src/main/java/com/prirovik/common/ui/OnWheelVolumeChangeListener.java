/*
 * Callback that gets the wheel's position as a fraction of its maximum after a drag.
 */
package com.prirovik.common.ui;

public interface OnWheelVolumeChangeListener {
    void onVolumeChange(float volumePercent);
}
