// Stand-in for ExoPlayer r1's com.google.android.exoplayer.audio.AudioCapabilities: the channel
// count an audio output (HDMI) reported.
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {
    public final int maxChannelCount;

    public AudioCapabilities(int maxChannelCount) {
        this.maxChannelCount = maxChannelCount;
    }
}
