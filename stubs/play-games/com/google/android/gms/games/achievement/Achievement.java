// Stand-in for Play Games Services v2 (play-services-games-v2 is not served here): see PlayGames.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String achievementId;
    private final String name;
    private final int totalSteps;
    private int currentSteps;
    private int state = STATE_REVEALED;

    /** A standard achievement when totalSteps is 0, else an incremental one of that many steps. */
    public Achievement(String achievementId, String name, int totalSteps) {
        this.achievementId = achievementId;
        this.name = name;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return totalSteps == 0 ? TYPE_STANDARD : TYPE_INCREMENTAL;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void unlock() {
        state = STATE_UNLOCKED;
    }

    /** Steps only move forward, up to the total, which unlocks it. */
    public void setSteps(int steps) {
        currentSteps = Math.max(currentSteps, Math.min(steps, totalSteps));
        if (currentSteps == totalSteps)
            unlock();
    }
}
