// Stand-in for Play Games Services v2 (play-services-games-v2 is not served here): see PlayGames.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Saved games of the one account. An opened snapshot is a copy: it reaches the account only when
 * committed, and stays open until committed or discarded. With one device there is never a
 * conflict to report.
 */
public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return null;
        }
    }

    public interface SnapshotConflict {
        String getConflictId();

        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();
    }

    /** A copy of the committed snapshot, or a new empty one when there is none (callers always create). */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        return PlayGames.whenSignedIn(() -> {
            Snapshot saved = PlayGames.snapshots.get(fileName);
            Snapshot opened = saved == null ? new Snapshot(fileName, new byte[0], 0) : saved.copy();
            PlayGames.openSnapshots.add(opened);
            return new DataOrConflict<>(opened);
        });
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        return PlayGames.whenSignedIn(() -> new DataOrConflict<>(snapshot));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        return PlayGames.whenSignedIn(() -> {
            snapshot.getMetadata().touch();
            PlayGames.openSnapshots.remove(snapshot);
            PlayGames.snapshots.put(snapshot.getMetadata().getUniqueName(), snapshot);
            return snapshot.getMetadata();
        });
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        PlayGames.openSnapshots.remove(snapshot);
        return Tasks.forResult(null);
    }

    public Task<String> delete(SnapshotMetadata metadata) {
        return PlayGames.whenSignedIn(() -> {
            PlayGames.snapshots.remove(metadata.getUniqueName());
            return metadata.getUniqueName();
        });
    }

    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        return PlayGames.whenSignedIn(() -> new AnnotatedData<>(new SnapshotMetadataBuffer(PlayGames.snapshots.values())));
    }
}
