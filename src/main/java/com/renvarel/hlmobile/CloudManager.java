/*
 * Connects the game's native code to Play Games saved-game snapshots through one static
 * SnapshotsClient, which initCloudManager creates once an account is signed in. Before that,
 * delete, load and save return without doing anything, and getAllSnapshotsNames answers with an
 * empty list. Each operation opens a snapshot by name, creating it when it is missing, and chains
 * listeners on the returned tasks. Results go back through the native callbacks, posted to the
 * game thread, except initialization, which calls back on the calling thread. The outcomes of save
 * and delete are only logged.
 */
package com.renvarel.hlmobile;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class CloudManager {

  private static final String TAG = "CloudManager";

  /**
   * Set only by initCloudManager; while it is null, every operation except checkAvailability bails
   * out.
   */
  private static SnapshotsClient mSnapshotsClient;

  /**
   * In onSnapshotLoaded, null content signals a failed load and an empty array signals an empty
   * file name.
   */
  public static native void onSnapshotLoaded(String fileName, byte[] fileContent);
  public static native void onSnapshotsNamesLoaded(String[] snapshots);
  public static native void onCheckAvailabilityComplete(boolean success);
  public static native void onInitializeComplete(boolean success);

  /**
   * Reports success without looking at the client or the sign-in state.
   */
  public static void checkAvailability() {
    AndroidUtils.runOnGameThread(() -> onCheckAvailabilityComplete(true));
  }

  /**
   * Used by saveData to get a writable snapshot. Without a conflict it returns the data as is;
   * otherwise it keeps whichever side was modified later and resolves the conflict with that side.
   */
  private static Snapshot processOpenDataOrConflict(
          SnapshotsClient.DataOrConflict<Snapshot> result) {
    if (!result.isConflict()) {
      return result.getData();
    }

    // There was a conflict. Resolve it.
    Log.i(TAG, "Conflict while opening snapshot");
    SnapshotsClient.SnapshotConflict conflict = result.getConflict();

    Snapshot snapshot = conflict.getSnapshot();

    Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

    // Resolve between conflicts by selecting the newest of the conflicting snapshots.
    if (snapshot.getMetadata().getLastModifiedTimestamp() <
    conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
      // Reached only when the original is strictly older, for example 1000 against 2000; when the
      // timestamps are equal, the original is kept.
      snapshot = conflictSnapshot;
    }

    // Resolve the conflict and discard the other snapshot.
    mSnapshotsClient.resolveConflict(
      conflict.getConflictId(),
      snapshot
    );
    // Returns the chosen snapshot at once; the outcome of the resolveConflict task is not
    // observed.
    return snapshot;
  }

  /**
   * Opens the snapshot, creating it if it is absent, then deletes it through the metadata carried
   * by the open result. Each step's result is only logged; no native callback fires.
   */
  public static void deleteSnapshot(final String fileName) {
    if (mSnapshotsClient == null)
      return;

      final Task<SnapshotsClient.DataOrConflict<Snapshot>> openOperation =
        mSnapshotsClient.open(fileName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);

      openOperation.addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
        @Override
        public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
          // Takes the data side of the result, without the conflict handling that saveData uses.
          Snapshot snapshot = result.getData();

          Task<String> deleteOp = mSnapshotsClient.delete(snapshot.getMetadata());

          deleteOp.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String snapshotName) {
              Log.i(TAG, "Successfully deleted snapshot with name " + fileName + ". " + "(" + snapshotName + ")");
            }
          }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
              Log.e(TAG, "Failed to delete snapshot " + fileName + ".", exception);
            } });
        }
      }).addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception exception) {
          Log.e(TAG, "Failed to open snapshot " + fileName + ".", exception);
        }
      });
  }

  /**
   * load(true) forces a fresh fetch instead of cached metadata. The names arrive once through
   * onSnapshotsNamesLoaded; an empty array is sent when the client is missing or the task fails.
   */
  public static void getAllSnapshotsNames() {
    if (mSnapshotsClient == null) {
      AndroidUtils.runOnGameThread(() -> {
        onSnapshotsNamesLoaded(new String[0]);
        Log.e(TAG, "Snapshots client not initialized");
      });
      return;
    }

    mSnapshotsClient.load(true).addOnCompleteListener(new OnCompleteListener<AnnotatedData<SnapshotMetadataBuffer>>() {
      @Override
      public void onComplete(@NonNull Task<AnnotatedData<SnapshotMetadataBuffer>> task) {
        if (task.isSuccessful()) {
          SnapshotMetadataBuffer data = task.getResult().get();
          Log.v(TAG, "Metadatas have been loaded :" + data.getCount());
          String[] snapshotsFilenames = new String[data.getCount()];
          for (int i = 0; i < data.getCount(); i++) {
            SnapshotMetadata metaData = data.get(i);
            snapshotsFilenames[i] = metaData.getUniqueName();
            Log.i(TAG, snapshotsFilenames[i] + " fetched from cloud");
          }
          // Names are copied into the array before release because the buffer's entries can't be
          // used afterwards; the lambda captures only that array.
          data.release();
          AndroidUtils.runOnGameThread(() -> onSnapshotsNamesLoaded(snapshotsFilenames));
        }
        else {
          AndroidUtils.runOnGameThread(() -> {
            onSnapshotsNamesLoaded(new String[0]);
            Log.e(TAG, "task not successful");
          });
        }

      }
    });
  }

  /**
   * Must run before any other snapshot operation. Without a signed-in account, the client stays
   * null and failure is reported.
   */
  public static void initCloudManager() {
    if (!SocialManager.hasSignedInAccount()) {
      onInitializeComplete(false);
      return;
    }

    mSnapshotsClient = PlayGames.getSnapshotsClient(AndroidUtils.appActivity);

    Log.i(TAG, "Cloud manager has been init !");

    onInitializeComplete(true);
  }

  /**
   * Reads the whole snapshot and delivers the bytes, or null on an open, read or task failure. An
   * empty name skips the service and returns an empty array. A null client produces no callback at
   * all.
   */
  public static void loadSnapshot(final String fileName) {
    if (mSnapshotsClient == null)
      return;

    if (fileName.isEmpty()) {
      AndroidUtils.runOnGameThread(() -> onSnapshotLoaded(fileName, new byte[0]));
      return;
    }

    // open the snapshot, creating if necessary
    mSnapshotsClient.open(fileName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
      .addOnFailureListener(e -> {
          // Only logs; the failed task still reaches continueWith, which turns it into a null
          // result.
          Log.e(TAG, "Error while opening Snapshot (for loading) with name " + fileName + " (" + e.getMessage() + ")");
      })
      .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
        @Override
        public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
          if (!task.isSuccessful()) {
            return null;
          }

          Snapshot snapshot = task.getResult().getData();
          try {
            // Read the byte content of the saved game.
            return snapshot.getSnapshotContents().readFully();
          } catch (IOException e) {
            Log.e(TAG, "Error while reading Snapshot " + fileName + " (" + e.getMessage() + ")");
            return null;
          } finally {
            // Runs after the bytes are read, releasing the snapshot without committing on both the
            // success path and the IOException path.
            mSnapshotsClient.discardAndClose(snapshot);
          }
        }
      }).addOnCompleteListener(new OnCompleteListener<byte[]>() {

            @Override
            public void onComplete(@NonNull final Task<byte[]> task) {
              try {
                // Null covers both a failed open and a read error. getResult on a failed task
                // throws, and the catch below turns that into the same null callback.
                if (task.getResult() == null || !task.isSuccessful()) {
                  AndroidUtils.runOnGameThread(() -> { onSnapshotLoaded(fileName, null); });
                } else {
                  AndroidUtils.runOnGameThread(() -> {
                    if (task != null)
                      onSnapshotLoaded(fileName, task.getResult());
                  });
                }
              }
              catch (Exception e)
              {
                  AndroidUtils.runOnGameThread(() ->  { onSnapshotLoaded(fileName ,null); });
              }

            }
          });
  }

  /**
   * Writes the bytes into the snapshot, with conflicts settled by processOpenDataOrConflict, then
   * commits with an empty metadata change so that only the content changes. The result is only
   * logged.
   */
  public static void saveData(final String fileName, final byte[] content) {
    if (mSnapshotsClient == null)
      return;

    mSnapshotsClient.open(fileName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
      .addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
        @Override
        public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
          Snapshot snapshot = processOpenDataOrConflict(result);
          snapshot.getSnapshotContents().writeBytes(content);
          SnapshotMetadataChange metaData = new SnapshotMetadataChange.Builder().build();

          mSnapshotsClient.commitAndClose(snapshot, metaData).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
            @Override
            public void onComplete(@NonNull Task<SnapshotMetadata> task) {
              if (task.isSuccessful()) {
                Log.i(TAG, "Successfully saved " + fileName + " on the cloud!");
              } else {
                Log.e(TAG, "Failed to write " + fileName + " on the cloud!");
              }
            }
          });
        }
      })
      .addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {
          Log.e(TAG, "Error while opening Snapshot (for saving) with name " + fileName + " (" + e.getMessage() + ")");
        }
      });
  }
}
