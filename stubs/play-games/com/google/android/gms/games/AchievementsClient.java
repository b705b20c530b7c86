// Stand-in for Play Games Services v2 (play-services-games-v2 is not served here): see PlayGames.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    /** The action of the achievements screen, for the host to register an activity under. */
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return PlayGames.whenSignedIn(() -> new AnnotatedData<>(new AchievementBuffer(PlayGames.achievements.values())));
    }

    public void unlock(String id) {
        Achievement achievement = PlayGames.achievements.get(id);
        if (PlayGames.signedIn && achievement != null)
            achievement.unlock();
    }

    public void setSteps(String id, int numSteps) {
        Achievement achievement = PlayGames.achievements.get(id);
        if (PlayGames.signedIn && achievement != null)
            achievement.setSteps(numSteps);
    }
}
