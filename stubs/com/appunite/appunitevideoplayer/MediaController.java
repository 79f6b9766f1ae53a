// Stand-in for the appunite player's com.appunite.appunitevideoplayer.MediaController: a bar with a
// play/pause button and a seek bar that drives the player's control, refreshed twice a second while
// shown. The caller places it (it is added to a container); the anchor view is only kept.
package com.appunite.appunitevideoplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Builds a bar of a play/pause button and a 0 to 1000 seek bar that drive the player control, and
 * re-reads play state and position every 500 ms while attached to a window; setAnchorView only
 * stores the view, so the caller adds this view to a layout itself.
 */
public class MediaController extends FrameLayout {
    private final ImageButton pauseButton;
    private final SeekBar progress;
    private android.widget.MediaController.MediaPlayerControl player;
    private View anchor;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            update();
            postDelayed(this, 500);
        }
    };

    public MediaController(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        pauseButton = new ImageButton(context);
        pauseButton.setOnClickListener(v -> togglePause());
        bar.addView(pauseButton);
        progress = new SeekBar(context);
        progress.setMax(1000);
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser && player != null && player.getDuration() > 0) {
                    // Value 250 on a 60000 ms duration seeks to 15000 ms; the long cast keeps the
                    // product from overflowing int.
                    player.seekTo((int) ((long) player.getDuration() * value / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        bar.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        update();
    }

    public void setAnchorView(View view) {
        anchor = view;
    }

    public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
        this.player = player;
        update();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        pauseButton.setEnabled(enabled);
        progress.setEnabled(enabled);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        if (player != null && isEnabled() && (code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || code == KeyEvent.KEYCODE_SPACE || code == KeyEvent.KEYCODE_HEADSETHOOK)) {
            if (down) togglePause();
            return true;
        } else if (player != null && isEnabled() && code == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (down) player.start();
            update();
            return true;
        } else if (player != null && isEnabled() && (code == KeyEvent.KEYCODE_MEDIA_PAUSE
                || code == KeyEvent.KEYCODE_MEDIA_STOP)) {
            if (down) player.pause();
            update();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void togglePause() {
        if (player == null) return;
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        update();
    }

    private void update() {
        boolean playing = player != null && player.isPlaying();
        pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (player != null && player.getDuration() > 0) {
            progress.setProgress((int) (1000L * player.getCurrentPosition() / player.getDuration()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(refresh);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }
}
