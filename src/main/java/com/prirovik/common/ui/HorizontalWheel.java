/*
 * A SeekBar that treats its position as a volume fraction: setVolumePercent scales a fraction by
 * the maximum, getVolumePercent divides back, and each user drag is forwarded as that fraction to
 * the one registered OnWheelVolumeChangeListener.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A horizontal wheel the user drags. The volume is the position as a fraction of the maximum,
 * exactly 0 and 1 at the two ends.
 */
public class HorizontalWheel extends SeekBar {

    private OnWheelVolumeChangeListener volumeChangeListener;

    public HorizontalWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags report, so moving the wheel from code with setVolumePercent never
                // calls the listener.
                if (fromUser && volumeChangeListener != null) {
                    volumeChangeListener.onVolumeChange(getVolumePercent());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setVolumePercent(float volumePercent) {
        // With a maximum of 300, 0.5 becomes progress 150, and 0.501 gives 150.3, which rounds to
        // 150.
        setProgress(Math.round(volumePercent * getMax()));
    }

    public float getVolumePercent() {
        return (float) getProgress() / getMax();
    }

    public void setOnWheelVolumeChangeListener(OnWheelVolumeChangeListener listener) {
        this.volumeChangeListener = listener;
    }
}
