// Stand-in for ExoPlayer r1's com.google.android.exoplayer.metadata.PrivMetadata: an ID3 PRIV (private data) frame.
package com.google.android.exoplayer.metadata;

public final class PrivMetadata {
    public final String owner;

    /**
     * There are no privateData bytes, unlike the library's class.
     */
    public PrivMetadata(String owner) {
        this.owner = owner;
    }
}
