// Stand-in for Play Games Services v2 (play-services-games-v2 is not served here): see PlayGames.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    /** Nothing to set up for the in-memory account. */
    public static void initialize(Context context) {
    }
}
