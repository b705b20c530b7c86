// Stand-in for Play Games Services v2 (play-services-games-v2 is not served here), in memory, with
// only the members that SocialManager and CloudManager call. It answers through the real Task API.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * One Play Games account on this device. The host's part sets who plays on the device and which
 * achievements the game has, and whether the service can be reached; sign-in opens the session
 * that every other client needs.
 */
public final class PlayGames {
    /** The player signed in to Play Games on this device, or null when there is none. */
    public static Player devicePlayer;
    /** The game's achievements by id, as the account holds them. */
    public static final Map<String, Achievement> achievements = new LinkedHashMap<>();
    /** The account's saved games by name, as last committed. */
    static final Map<String, Snapshot> snapshots = new LinkedHashMap<>();
    /** Snapshots opened and not yet committed or discarded: the service holds each one's contents. */
    public static final Set<Snapshot> openSnapshots = new HashSet<>();
    /** The service can't be reached: its calls fail, while a session on the device stays signed in. */
    public static boolean offline;
    static boolean signedIn;

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient();
    }

    /** A task that answers the supplied value once signed in, and fails before that or offline. */
    static <T> Task<T> whenSignedIn(Supplier<T> value) {
        if (offline)
            return Tasks.forException(new IllegalStateException("Play Games can't be reached"));
        return signedIn ? Tasks.forResult(value.get()) : Tasks.forException(new IllegalStateException("Not signed in to Play Games"));
    }
}
