// Stand-in for Play Games Services v2 (play-services-games-v2 is not served here), in memory, with
// only the members that SocialManager and CloudManager call. It answers through the real Task API.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * One Play Games account on this device. The host's part sets who plays on the device and which
 * achievements the game has; sign-in opens the session that every other client needs.
 */
public final class PlayGames {
    /** The player signed in to Play Games on this device, or null when there is none. */
    public static Player devicePlayer;
    /** The game's achievements by id, as the account holds them. */
    public static final Map<String, Achievement> achievements = new LinkedHashMap<>();
    /** The account's saved games by name, as last committed. */
    static final Map<String, Snapshot> snapshots = new LinkedHashMap<>();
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

    /** A task that answers the supplied value once signed in, and fails before that. */
    static <T> Task<T> whenSignedIn(Supplier<T> value) {
        return signedIn ? Tasks.forResult(value.get()) : Tasks.forException(new IllegalStateException("Not signed in to Play Games"));
    }
}
