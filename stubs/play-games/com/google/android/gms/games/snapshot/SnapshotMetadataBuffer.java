// Stand-in for Play Games Services v2 (play-services-games-v2 is not served here): see PlayGames.
package com.google.android.gms.games.snapshot;

import java.util.ArrayList;
import java.util.Collection;

public class SnapshotMetadataBuffer extends ArrayList<SnapshotMetadata> {
    public SnapshotMetadataBuffer(Collection<Snapshot> snapshots) {
        snapshots.forEach(snapshot -> add(snapshot.getMetadata()));
    }

    public int getCount() {
        return size();
    }

    public void release() {
        clear();
    }
}
