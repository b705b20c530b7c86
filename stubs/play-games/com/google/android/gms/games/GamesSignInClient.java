// Stand-in for Play Games Services v2 (play-services-games-v2 is not served here): see PlayGames.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn));
    }

    /** Opens the session for the device's player; fails when no player is on the device. */
    public Task<AuthenticationResult> signIn() {
        if (PlayGames.devicePlayer == null)
            return Tasks.forException(new IllegalStateException("No Play Games account on this device"));
        PlayGames.signedIn = true;
        return isAuthenticated();
    }
}
