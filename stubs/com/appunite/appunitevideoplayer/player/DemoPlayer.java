// Stand-in for the appunite video player's com.appunite.appunitevideoplayer.player.DemoPlayer (an
// ExoPlayer r1 wrapper): the same calls, played by android.media.MediaPlayer. Its renderer builder
// hands it the stream; states are ExoPlayer's (1 idle, 2 preparing, 4 ready, 5 ended). MediaPlayer
// gives no captions or ID3 metadata, so those listeners are kept and never called.
package com.appunite.appunitevideoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer.text.Cue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DemoPlayer {
    /**
     * ExoPlayer r1 also defines STATE_BUFFERING as 3; this stub never reports it and goes from
     * preparing straight to ready.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    public interface RendererBuilder {
        void buildRenderers(DemoPlayer player);
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface CaptionListener {
        void onCues(List<Cue> cues);
    }

    public interface Id3MetadataListener {
        void onId3Metadata(Map<String, Object> metadata);
    }

    public interface InfoListener {
    }

    public interface InternalErrorListener {
    }

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private RendererBuilder rendererBuilder;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private Surface surface;
    private boolean backgrounded;
    private boolean playWhenReady;
    private long pendingPosition;
    private int state = STATE_IDLE;

    public void setRendererBuilder(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * The body is empty: the library's DemoPlayer keeps this listener and passes it cues, but here
     * it is dropped and never called.
     */
    public void setCaptionListener(CaptionListener listener) {
    }

    /**
     * This is dropped too, where the library forwards ID3 metadata to it.
     */
    public void setMetadataListener(Id3MetadataListener listener) {
    }

    public void setInfoListener(InfoListener listener) {
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
    }

    public void prepare() {
        release();
        setState(STATE_PREPARING);
        rendererBuilder.buildRenderers(this);
    }

    /** Called by the renderer builders: opens the stream and prepares it. */
    void open(Context context, Uri uri) {
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingPosition > 0) mp.seekTo((int) pendingPosition);
            setState(STATE_READY);
            applyPlayWhenReady();
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            for (Listener l : listeners) l.onVideoSizeChanged(width, height, 0, 1f);
        });
        player.setOnCompletionListener(mp -> setState(STATE_ENDED));
        player.setOnErrorListener((mp, what, extra) -> {
            reportError(new Exception("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        try {
            player.setDataSource(context, uri);
            if (!backgrounded) player.setSurface(surface);
            player.prepareAsync();
        } catch (Exception e) {
            reportError(e);
        }
    }

    private void reportError(Exception e) {
        setState(STATE_IDLE);
        for (Listener l : listeners) l.onError(e);
    }

    private void setState(int newState) {
        state = newState;
        for (Listener l : listeners) l.onStateChanged(playWhenReady, newState);
    }

    private void applyPlayWhenReady() {
        if (!prepared) return;
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            if (state == STATE_ENDED) setState(STATE_READY);
            mediaPlayer.start();
        } else if (!playWhenReady && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null && !backgrounded) mediaPlayer.setSurface(surface);
    }

    public void blockingClearSurface() {
        surface = null;
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
    }

    /** In the background the sound plays on without a picture. */
    public void setBackgrounded(boolean backgrounded) {
        if (this.backgrounded == backgrounded) return;
        this.backgrounded = backgrounded;
        if (mediaPlayer != null) mediaPlayer.setSurface(backgrounded ? null : surface);
    }

    public boolean getBackgrounded() {
        return backgrounded;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        applyPlayWhenReady();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        pendingPosition = positionMs;
        if (prepared) mediaPlayer.seekTo((int) positionMs);
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingPosition;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public int getPlaybackState() {
        return state;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        state = STATE_IDLE;
    }

    /** Play, pause and seek for a media controller. */
    public android.widget.MediaController.MediaPlayerControl getPlayerControl() {
        return new android.widget.MediaController.MediaPlayerControl() {
            public void start() {
                setPlayWhenReady(true);
            }

            public void pause() {
                setPlayWhenReady(false);
            }

            public int getDuration() {
                return (int) DemoPlayer.this.getDuration();
            }

            public int getCurrentPosition() {
                return (int) DemoPlayer.this.getCurrentPosition();
            }

            public void seekTo(int pos) {
                DemoPlayer.this.seekTo(pos);
            }

            public boolean isPlaying() {
                // ExoPlayer's PlayerControl answers with playWhenReady alone; this one is true
                // only in the ready state, so it is false while preparing, after an error and at
                // the end.
                return playWhenReady && state == STATE_READY;
            }

            public int getBufferPercentage() {
                // This gives 100 once prepared and 0 before, not the buffered share ExoPlayer
                // reports.
                return prepared ? 100 : 0;
            }

            public boolean canPause() {
                return true;
            }

            public boolean canSeekBackward() {
                return true;
            }

            public boolean canSeekForward() {
                return true;
            }

            public int getAudioSessionId() {
                return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
            }
        };
    }
}
