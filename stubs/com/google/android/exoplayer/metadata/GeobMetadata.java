// Stand-in for ExoPlayer r1's com.google.android.exoplayer.metadata.GeobMetadata: an ID3 GEOB (encapsulated object) frame.
package com.google.android.exoplayer.metadata;

public final class GeobMetadata {
    public final String mimeType;
    public final String filename;
    public final String description;

    /**
     * This lacks the library's data byte array of the object.
     */
    public GeobMetadata(String mimeType, String filename, String description) {
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
    }
}
