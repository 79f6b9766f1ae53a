/*
 * Plays one video in a SurfaceView through a DemoPlayer whose renderer builder is picked from the
 * stream type of videoPath, and slides a toolbar and a media controller out of view and back on
 * each touch. setVideoPath has to be called before onViewCreated, because the toolbar title is
 * read from it there. initPlayer builds the player and releasePlayer tears it down, saving the
 * position in playerPosition so the next player seeks back to it. Surface callbacks, player
 * listeners and the audio capabilities receiver all act on the shared player field, which is null
 * between a release and the next build.
 */
package app.dev.watermark.screen.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.dev.watermark.util.MediaUtils;

import com.appunite.appunitevideoplayer.MediaController;
import com.appunite.appunitevideoplayer.player.DemoPlayer;
import com.appunite.appunitevideoplayer.player.SmoothStreamingTestMediaDrmCallback;
import com.appunite.appunitevideoplayer.player.WidevineTestMediaDrmCallback;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.Util;
import com.google.android.exoplayer.text.SubtitleLayout;

import dev.com.camerafilter.R;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Map;

/**
 * Plays contentUri in a surface and hides or shows the toolbar and controller on tap. contentUri
 * and contentType are taken from videoPath each time onResume runs.
 */
public class PlayerFragment extends Fragment implements SurfaceHolder.Callback, DemoPlayer.Listener, DemoPlayer.CaptionListener, DemoPlayer.Id3MetadataListener, com.google.android.exoplayer.audio.AudioCapabilitiesReceiver.Listener {
    /**
     * Read only when a player is built: the controller is enabled while this is false, so a later
     * change does not reach a controller that is already set up.
     */
    public boolean disabled = false;
    private ViewGroup rootView;
    private View shutter;
    private ViewGroup controllerContainer;
    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;
    private SubtitleLayout subtitleLayout;

    private Toolbar toolbar;

    private Uri contentUri;

    /**
     * Stream kind from inferContentType, 0 to 3, which selects the renderer builder; any other
     * value makes createRendererBuilder throw.
     */
    private int contentType;
    private String contentId;

    private com.appunite.appunitevideoplayer.player.EventLogger eventListener;
    private MediaController playerControls;

    /**
     * Set when a new player is built or an error is reported; initPlayer calls prepare only while
     * it is true and then clears it.
     */
    private boolean playerNeedsPrepare;
    private com.google.android.exoplayer.audio.AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    private DemoPlayer player;
    /**
     * Position saved by releasePlayer; a newly built player seeks here before it is prepared.
     */
    private long playerPosition;
    /**
     * Flips only when the toolbar's hide or show animation ends, so a tap during an animation is
     * decided by the old state.
     */
    private boolean controlsHidden;
    /**
     * When true, onPause only backgrounds the player instead of releasing it, and onResume brings
     * it back to the foreground.
     */
    private boolean keepPlayer;

    /**
     * One manager shared by all instances, accepting cookies only from the server that set them;
     * onViewCreated installs it as the process-wide default.
     */
    private static final CookieManager cookieManager;

    static {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private String videoPath = "";
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * On API 19 and up, style and font scale come from the system captioning settings; below that
     * the default style is used at scale 1. The scale is multiplied by 0.0533, e.g. a user scale
     * of 1.5 gives a fractional text size of about 0.08.
     */
    private void setupSubtitles() {
        com.google.android.exoplayer.text.CaptionStyleCompat captionStyle;
        float captionTextSizeFraction;
        if (Util.SDK_INT >= 19) {
            captionStyle = getCaptionStyle();
            captionTextSizeFraction = getCaptionFontScale();
        } else {
            captionStyle = com.google.android.exoplayer.text.CaptionStyleCompat.DEFAULT;
            captionTextSizeFraction = 1.0f;
        }
        subtitleLayout.setStyle(captionStyle);
        subtitleLayout.setFractionalTextSize(captionTextSizeFraction * 0.0533f);
    }

    /**
     * Types 0 to 2 get the URI as a string and type 3 gets the Uri itself; types 0 and 1 also get
     * a DRM callback.
     */
    private DemoPlayer.RendererBuilder createRendererBuilder() {
        String userAgent = Util.getUserAgent(getContext(), "ExoPlayerDemo");
        switch (contentType) {
            case 0: // DASH
                return new com.appunite.appunitevideoplayer.player.DashRendererBuilder(getActivity(), userAgent, contentUri.toString(),
                        new WidevineTestMediaDrmCallback(contentId));
            case 1: // SmoothStreaming
                return new com.appunite.appunitevideoplayer.player.SmoothStreamingRendererBuilder(getContext(), userAgent, contentUri.toString(),
                        new SmoothStreamingTestMediaDrmCallback());
            case 2: // HLS
                return new com.appunite.appunitevideoplayer.player.HlsRendererBuilder(getActivity(), userAgent, contentUri.toString());
            case 3: // other
                return new com.appunite.appunitevideoplayer.player.ExtractorRendererBuilder(getContext(), userAgent, contentUri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }

    /**
     * Called only behind the SDK_INT >= 19 check in setupSubtitles, as is getCaptionStyle.
     */
    @TargetApi(19)
    private float getCaptionFontScale() {
        CaptioningManager captioningManager =
                (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    @TargetApi(19)
    private com.google.android.exoplayer.text.CaptionStyleCompat getCaptionStyle() {
        CaptioningManager captioningManager =
                (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
        return com.google.android.exoplayer.text.CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }

    // 0 = DASH, 1 = SmoothStreaming, 2 = HLS, 3 = other
    private static int inferContentType(Uri uri, String fileExtension) {
        // A non-empty extension takes precedence and gets a leading dot, so "mpd" becomes ".mpd";
        // otherwise the URI's last path segment is tested, and a URI with no path gives null and
        // type 3.
        String lastPathSegment = !TextUtils.isEmpty(fileExtension) ? "." + fileExtension : uri.getLastPathSegment();
        if (lastPathSegment == null) {
            return 3;
        } else if (lastPathSegment.endsWith(".mpd")) {
            return 0;
        } else if (lastPathSegment.endsWith(".ism")) {
            return 1;
        } else if (lastPathSegment.endsWith(".m3u8")) {
            return 2;
        }
        return 3;
    }

    /**
     * The setup block runs only when no player exists: it wires this fragment and a fresh event
     * logger as listeners and seeks to the saved position. An existing player skips it, so only
     * the surface and the play flag are refreshed.
     */
    private void initPlayer(boolean playWhenReady) {
        if (player == null) {
            player = new DemoPlayer();
            player.setRendererBuilder(createRendererBuilder());
            player.addListener(this);
            player.setCaptionListener(this);
            player.setMetadataListener(this);
            player.seekTo(playerPosition);
            playerNeedsPrepare = true;
            playerControls.setMediaPlayer(player.getPlayerControl());
            playerControls.setEnabled(!disabled);
            eventListener = new com.appunite.appunitevideoplayer.player.EventLogger();
            eventListener.startSession();
            player.addListener(eventListener);
            player.setInfoListener(eventListener);
            player.setInternalErrorListener(eventListener);
        }
        // Runs once for each new player, and again after onError() sets playerNeedsPrepare on an error.
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }
        // If the surface is created after this call, surfaceCreated sets it on the player again.
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);
    }

    /**
     * Does nothing when no player exists, so onPause and onDestroy can both call it; the position
     * is read before release so the next initPlayer resumes there.
     */
    private void releasePlayer() {
        if (player != null) {
            playerPosition = player.getCurrentPosition();
            player.release();
            player = null;
            eventListener.endSession();
            eventListener = null;

        }
    }

    /**
     * Moves both views back to offset 0 over 400 ms; controlsHidden is cleared only when the
     * toolbar animation ends.
     */
    private void showControls() {
        toolbar.animate().translationY(0).setDuration(400L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                controlsHidden = false;
            }
        }).start();
        controllerContainer.animate().translationY(0).setDuration(400L).start();
    }

    private void toggleControls() {
        if (controlsHidden) {
            showControls();
        } else {
            // Moves the toolbar up and the controller down by their own heights, e.g. a 56-pixel
            // toolbar ends at -56.
            toolbar.animate().translationY(-toolbar.getHeight()).setDuration(400L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    controlsHidden = true;
                }
            }).start();
            controllerContainer.animate().translationY(controllerContainer.getHeight()).setDuration(400L).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unless keepPlayer is set, the player is released and the shutter is shown again. onVideoSizeChanged()
        // hides the shutter once the video size is known.
        if (!keepPlayer) {
            releasePlayer();
        } else {
            player.setBackgrounded(true);
        }
        shutter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // videoPath is passed both as the URI and as the extension argument. A non-empty path is
        // therefore classified by its own ending, e.g. "clip.m3u8" gives 2.
        contentUri = Uri.parse(videoPath);
        contentType = inferContentType(contentUri, videoPath);
        setupSubtitles();
        // A player kept through onPause is only brought back to the foreground; otherwise a new
        // one is built and starts playing at once.
        if (player == null) {
            initPlayer(true);
        } else {
            player.setBackgrounded(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        rootView = view.findViewById(R.id.root);
        // ACTION_DOWN toggles the controls and ACTION_UP reports a click for accessibility;
        // returning true consumes every touch so the root keeps getting the whole gesture.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControls();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                return true;
            }
        });
        // Back, Escape and Menu are left unhandled so the activity can process them; every other
        // key goes to the media controller.
        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE
                        || keyCode == KeyEvent.KEYCODE_MENU) {
                    return false;
                }
                return playerControls.dispatchKeyEvent(event);
            }
        });

        shutter = view.findViewById(R.id.shutter);
        videoFrame = view.findViewById(R.id.video_frame);
        surfaceView = view.findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        subtitleLayout = view.findViewById(R.id.subtitles);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(MediaUtils.getFileName(videoPath));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The controller is created here, so initPlayer, which attaches the player to it, can only
        // run after onViewCreated.
        playerControls = new MediaController(getActivity());
        playerControls.setAnchorView(rootView);
        controllerContainer = view.findViewById(R.id.controller_view);
        controllerContainer.addView(playerControls);



        // Installs the shared manager as the JVM-wide cookie handler only when it is not already
        // the default.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        // Registered here and unregistered in onDestroy; its callback is
        // onAudioCapabilitiesChanged, which rebuilds the player.
        audioCapabilitiesReceiver = new com.google.android.exoplayer.audio.AudioCapabilitiesReceiver(getContext(), this);
        audioCapabilitiesReceiver.register();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        shutter.setVisibility(View.GONE);
        // Width is scaled by the pixel ratio before dividing, e.g. 1440x1080 with ratio 1.333
        // gives about 1.78; a zero height falls back to 1 instead of dividing by zero.
        float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        videoFrame.setAspectRatio(aspectRatio);
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Only the ended state acts, bringing the controls back so playback can be restarted.
        if (playbackState == DemoPlayer.STATE_ENDED) {
            showControls();
        }
    }

    @Override
    public void onError(Exception e) {
        // Only DRM failures get a toast: below API 18 a not-supported message, otherwise
        // unsupported-scheme or unknown by reason. Every error marks the player for a new prepare
        // on the next initPlayer and shows the controls.
        if (e instanceof UnsupportedDrmException) {
            UnsupportedDrmException drmExc = (UnsupportedDrmException) e;
            int errorStringId = Util.SDK_INT < 18 ? R.string.drm_error_not_supported
                    : drmExc.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME ? R.string.drm_error_unsupported_scheme : R.string.drm_error_unknown;
            Toast.makeText(getActivity(), errorStringId, Toast.LENGTH_LONG).show();
        }
        playerNeedsPrepare = true;
        showControls();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player can be null here after releasePlayer, so the surface is only handed over when
        // one exists.
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.blockingClearSurface();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onViewCreated, then releases any player still held.
        audioCapabilitiesReceiver.unregister();
        releasePlayer();
    }

    @Override
    public void onId3Metadata(Map<String, Object> metadata) {
        // Only logs: TXXX, PRIV and GEOB values are cast to their metadata classes and their
        // fields printed, and any other key is logged by name alone.
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            String idString;
            if ("TXXX".equals(entry.getKey())) {
                com.google.android.exoplayer.metadata.TxxxMetadata textInformationFrame = (com.google.android.exoplayer.metadata.TxxxMetadata) entry.getValue();
                idString = String.format("ID3 TimedMetadata %s: description=%s, value=%s",
                        "TXXX", textInformationFrame.description, textInformationFrame.value);
            } else if ("PRIV".equals(entry.getKey())) {
                com.google.android.exoplayer.metadata.PrivMetadata privFrame = (com.google.android.exoplayer.metadata.PrivMetadata) entry.getValue();
                idString = String.format("ID3 TimedMetadata %s: owner=%s", "PRIV", privFrame.owner);
            } else if ("GEOB".equals(entry.getKey())) {
                com.google.android.exoplayer.metadata.GeobMetadata geobFrame = (com.google.android.exoplayer.metadata.GeobMetadata) entry.getValue();
                idString = String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        "GEOB", geobFrame.mimeType, geobFrame.filename, geobFrame.description);
            } else {
                idString = String.format("ID3 TimedMetadata %s", entry.getKey());
            }
            Log.i("PlayerActivity", idString);
        }
    }

    @Override
    public void onCues(List<com.google.android.exoplayer.text.Cue> cues) {
        // Cues go straight to the subtitle layout styled in setupSubtitles.
        subtitleLayout.setCues(cues);
    }

    @Override
    public void onAudioCapabilitiesChanged(com.google.android.exoplayer.audio.AudioCapabilities audioCapabilities) {
        if (player == null) {
            return;
        }
        // Both flags are read before releasePlayer sets player to null, and the new player takes
        // them over.
        boolean backgrounded = player.getBackgrounded();
        boolean playWhenReady = player.getPlayWhenReady();
        // A full release and rebuild is used rather than a change to the running player;
        // releasePlayer saves the position that the new player seeks to.
        releasePlayer();
        initPlayer(playWhenReady);
        player.setBackgrounded(backgrounded);
    }


}
