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

import com.appunite.appunitevideoplayer.a_2;
import com.appunite.appunitevideoplayer.f.b_2;
import com.appunite.appunitevideoplayer.f.g_2;
import com.appunite.appunitevideoplayer.f.h_2;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.j0.t;
import com.google.android.exoplayer.text.SubtitleLayout;

import dev.com.camerafilter.R;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Map;

/**
 * Plays contentUri in a surface and hides or shows the toolbar and controller on tap. contentUri
 * and contentType are taken from title each time F0 runs.
 */
public class PlayerFragment extends Fragment implements SurfaceHolder.Callback, b_2.f_2, b_2.a_2, b_2.c_2, com.google.android.exoplayer.a0.b_2.c_2 {
    public boolean disabled = false;
    private ViewGroup rootView;
    private View shutter;
    private ViewGroup controllerContainer;
    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;
    private SubtitleLayout subtitleLayout;

    private Toolbar toolbar;

    private Uri contentUri;

    private int contentType;
    private String contentId;

    private com.appunite.appunitevideoplayer.f.c_2 eventListener;
    private a_2 playerControls;

    private boolean playerNeedsPrepare;
    private com.google.android.exoplayer.a0.b_2 eventController;
    private b_2 player;
    private long playerPosition;
    private boolean controlsHidden;
    private boolean keepPlayer;

    /**
     * Static, so one cookie store with an original-server-only policy is shared by every instance
     * and installed as the process default.
     */
    private static final CookieManager cookieManager;

    static {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private String title = "";
    public void setTitle(String title) {
        this.title = title;
    }

    private void setupSubtitles() {
        com.google.android.exoplayer.text.a_2 captionStyle;
        float captionTextSizeFraction;
        // getCaptionStyle and getCaptionFontScale carry @TargetApi(19) and are only reached
        // through this check. Otherwise a fixed style and a scale of 1.0 are used.
        if (t.a >= 19) {
            captionStyle = getCaptionStyle();
            captionTextSizeFraction = getCaptionFontScale();
        } else {
            captionStyle = com.google.android.exoplayer.text.a_2.g;
            captionTextSizeFraction = 1.0f;
        }
        subtitleLayout.setStyle(captionStyle);
        // Caption size is the user's font scale times 0.0533 of the layout. For example, scale 1.5
        // gives 0.07995.
        subtitleLayout.setFractionalTextSize(captionTextSizeFraction * 0.0533f);
    }

    private b_2.g_2 createMediaSource() {
        String userAgent = t.p(v(), "ExoPlayerDemo");
        // contentType must be 0 to 3. inferContentType only returns those values, and anything
        // else throws here.
        switch (contentType) {
            case 0: // DASH
                return new com.appunite.appunitevideoplayer.f.a_2(o(), userAgent, contentUri.toString(),
                        new h_2(contentId));
            case 1: // SmoothStreaming
                return new com.appunite.appunitevideoplayer.f.f_2(v(), userAgent, contentUri.toString(),
                        new g_2());
            case 2: // HLS
                return new com.appunite.appunitevideoplayer.f.e_2(o(), userAgent, contentUri.toString());
            case 3: // other
                return new com.appunite.appunitevideoplayer.f.d_2(v(), userAgent, contentUri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }

    @TargetApi(19)
    private float getCaptionFontScale() {
        CaptioningManager captioningManager =
                (CaptioningManager) o().getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    @TargetApi(19)
    private com.google.android.exoplayer.text.a_2 getCaptionStyle() {
        CaptioningManager captioningManager =
                (CaptioningManager) o().getSystemService(Context.CAPTIONING_SERVICE);
        return com.google.android.exoplayer.text.a_2.a(captioningManager.getUserStyle());
    }

    // 0 = DASH, 1 = SmoothStreaming, 2 = HLS, 3 = other
    private static int inferContentType(Uri uri, String fileExtension) {
        // A non-empty extension gets a leading dot, so "mpd" matches ".mpd". Matching is
        // case-sensitive, so ".MPD" falls through to 3.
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
     * Builds a player only when none exists. It starts from playerPosition, the position saved by
     * the last releasePlayer.
     */
    private void initPlayer(boolean playWhenReady) {
        if (player == null) {
            player = new b_2();
            player.V(createMediaSource());
            player.x(this);
            player.Q(this);
            player.T(this);
            player.O(playerPosition);
            playerNeedsPrepare = true;
            playerControls.setMediaPlayer(player.F());
            playerControls.setEnabled(!disabled);
            eventListener = new com.appunite.appunitevideoplayer.f.c_2();
            eventListener.x();
            player.x(eventListener);
            player.R(eventListener);
            player.S(eventListener);
        }
        // Runs once for each new player, and again after d() sets playerNeedsPrepare on an error.
        if (playerNeedsPrepare) {
            player.L();
            playerNeedsPrepare = false;
        }
        // The current surface is attached on every call, including when the player already
        // existed.
        player.X(surfaceView.getHolder().getSurface());
        player.U(playWhenReady);
    }

    private void releasePlayer() {
        if (player != null) {
            // Position is read before the player is dropped so the next initPlayer resumes there.
            // eventListener is always set together with player, so it is non-null here.
            playerPosition = player.A();
            player.N();
            player = null;
            eventListener.m();
            eventListener = null;

        }
    }

    // Internal methods

    private void showControls() {
        // controlsHidden changes only when the 400 ms animation ends, so a tap during the
        // animation still sees the old state.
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
            // Hiding slides the toolbar up by its own height and the controller down by its own
            // height.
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
    public void A0() {
        super.A0();
        // Unless keepPlayer is set, the player is released and the shutter is shown again. a()
        // hides the shutter once the video size is known.
        if (!keepPlayer) {
            releasePlayer();
        } else {
            player.P(true);
        }
        shutter.setVisibility(View.VISIBLE);
    }

    @Override
    public void F0() {
        super.F0();
        // title is passed both as the URI and as the extension argument. A non-empty title is
        // therefore classified by its own ending, e.g. "clip.m3u8" gives 2.
        contentUri = Uri.parse(title);
        contentType =  inferContentType(contentUri, title);
        setupSubtitles();
        if (player == null) {
            initPlayer(true);
        } else {
            player.P(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        rootView = (ViewGroup) view.findViewById(R.id.root);
        // Consumes every touch: a press toggles the controls, and a release is reported as a
        // click.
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
        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // These keys return false so the host still handles them. All other keys go to the
                // player controls.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE
                        || keyCode == KeyEvent.KEYCODE_MENU) {
                    return false;
                }
                return playerControls.dispatchKeyEvent(event);
            }
        });

        shutter = view.findViewById(R.id.shutter);
        videoFrame = (AspectRatioFrameLayout) view.findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        subtitleLayout = (SubtitleLayout) view.findViewById(R.id.subtitles);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(MediaUtils.getFileName(title));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        playerControls = new a_2(o());
        playerControls.setAnchorView(rootView);
        controllerContainer = (ViewGroup) view.findViewById(R.id.controller_view);
        controllerContainer.addView(playerControls);



        // Compared by identity, so the shared manager is installed only once as the process-wide
        // default.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        eventController = new com.google.android.exoplayer.a0.b_2(v(), this);
        eventController.b();
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        shutter.setVisibility(View.GONE);
        // A height of 0 falls back to 1 to avoid dividing by zero. For example, 1440x1080 with a
        // pixel ratio of 1.333 gives about 1.777.
        float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        videoFrame.setAspectRatio(aspectRatio);
    }

    @Override
    public void b(boolean playWhenReady, int playbackState) {
        // 5 is the ended state
        if (playbackState == 5) {
            showControls();
        }
    }

    @Override
    public void d(Exception e) {
        if (e instanceof com.google.android.exoplayer.d0.f_2) {
            com.google.android.exoplayer.d0.f_2 drmExc = (com.google.android.exoplayer.d0.f_2) e;
            int errorStringId = t.a < 18 ? R.string.drm_error_not_supported
                    : drmExc.c == 1 ? R.string.drm_error_unsupported_scheme : R.string.drm_error_unknown;
            Toast.makeText(o(), errorStringId, Toast.LENGTH_LONG).show();
        }
        // Every error, DRM or not, marks the player for preparing again and brings the controls
        // back.
        playerNeedsPrepare = true;
        showControls();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the surface is recreated while a player exists, it is attached again.
        if (player != null) {
            player.X(holder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.y();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_fragment, container, false);
    }

    @Override
    public void p0() {
        super.p0();
        eventController.c();
        releasePlayer();
    }

    @Override
    public void f(Map<String, Object> metadata) {
        // Each value is cast according to its key. A value of another type throws
        // ClassCastException. The entries are only logged.
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            String idString;
            if ("TXXX".equals(entry.getKey())) {
                com.google.android.exoplayer.g0.f_2 textInformationFrame = (com.google.android.exoplayer.g0.f_2) entry.getValue();
                idString = String.format("ID3 TimedMetadata %s: description=%s, value=%s",
                        "TXXX", textInformationFrame.a, textInformationFrame.b);
            } else if ("PRIV".equals(entry.getKey())) {
                com.google.android.exoplayer.g0.e_2 privFrame = (com.google.android.exoplayer.g0.e_2) entry.getValue();
                idString = String.format("ID3 TimedMetadata %s: owner=%s", "PRIV", privFrame.a);
            } else if ("GEOB".equals(entry.getKey())) {
                com.google.android.exoplayer.g0.a_2 geobFrame = (com.google.android.exoplayer.g0.a_2) entry.getValue();
                idString = String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        "GEOB", geobFrame.a, geobFrame.b, geobFrame.c);
            } else {
                idString = String.format("ID3 TimedMetadata %s", entry.getKey());
            }
            Log.i("PlayerActivity", idString);
        }
    }

    @Override
    public void m(List<com.google.android.exoplayer.text.b_2> cues) {
        subtitleLayout.setCues(cues);
    }

    @Override
    public void g(com.google.android.exoplayer.a0.a_2 e) {
        if (player == null) {
            return;
        }
        // Both flags are read before releasePlayer sets player to null. player.C() becomes
        // initPlayer's argument, and the earlier playWhenReady is applied to the new player.
        boolean playWhenReady = player.z();
        boolean resetPosition = player.C();
        releasePlayer();
        initPlayer(resetPosition);
        player.P(playWhenReady);
    }


}
