// Stand-in for Play Games Services v2 (play-services-games-v2 is not served here): see PlayGames.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Collection;

public class AchievementBuffer extends ArrayList<Achievement> {
    public AchievementBuffer(Collection<Achievement> achievements) {
        super(achievements);
    }

    public int getCount() {
        return size();
    }

    public void close() {
        clear();
    }
}
