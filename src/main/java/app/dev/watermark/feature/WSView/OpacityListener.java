/*
 * Adapts SeekBar.OnSeekBarChangeListener to a single abstract method. The three-argument callback
 * forwards progress and fromUser, dropping the bar itself, and the start and stop touch callbacks
 * do nothing.
 */
package app.dev.watermark.feature.WSView;

import android.widget.SeekBar;

/**
 * A seek bar listener that only hears the progress: onProgressChanged(progress, fromUser).
 */
public abstract class OpacityListener implements SeekBar.OnSeekBarChangeListener {

    public abstract void onProgressChanged(int progress, boolean seekBarChanged);

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        onProgressChanged(progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
