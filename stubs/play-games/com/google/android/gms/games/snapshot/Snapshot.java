// Stand-in for Play Games Services v2 (play-services-games-v2 is not served here): see PlayGames.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(String uniqueName, byte[] bytes, long lastModifiedTimestamp) {
        metadata = new SnapshotMetadata(uniqueName, lastModifiedTimestamp);
        contents = new SnapshotContents(bytes);
    }

    /** An open copy of this one, to change until it is committed. */
    public Snapshot copy() {
        return new Snapshot(metadata.getUniqueName(), contents.bytes, metadata.getLastModifiedTimestamp());
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
