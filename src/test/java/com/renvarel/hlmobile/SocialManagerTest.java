/*
 * Tests SocialManager's Play Games sign-in and achievements, with the account supplied through the
 * test PlayGames statics. signIn initialises the bridge, signs in silently and returns the
 * callbacks it produced. The tests cover successful and failed sign-in, unlocking standard and
 * incremental achievements by percentage, and merging the cache with the account on reload. They
 * also check the achievements screen's request code and how its result reaches the game.
 */
package com.renvarel.hlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.renvarel.hlmobile.engine.Engine;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class SocialManagerTest extends RunningGame {
    /**
     * A successful sign-in is reported with an empty message.
     */
    private static final String SIGNED_IN = "SocialManager.onConnectionStatusChanged(true, )";

    /** The host's part: a player on the device, and the game's achievements in the account. */
    private static void playerWithAchievements() {
        // std has no steps, so it is a standard achievement; inc needs four steps.
        PlayGames.devicePlayer = new Player("player-1", "Player One");
        PlayGames.achievements.put("std", new Achievement("std", "First win", 0));
        PlayGames.achievements.put("inc", new Achievement("inc", "Four wins", 4));
    }

    private static List<String> signIn() throws InterruptedException {
        SocialManager.init(false, "");
        SocialManager.signInSilently();
        return Engine.settle();
    }

    @Test
    public void thePlayerOnTheDeviceSignsInStaysConnectedAndHearsWhenThePlayerCantBeFetched() throws Exception {
        playerWithAchievements();

        assertEquals(List.of("SocialManager.onInitCompleteCB(false, true)", SIGNED_IN), signIn());
        assertTrue(SocialManager.hasSignedInAccount());
        assertEquals("Player One", SocialManager.getDisplayName());
        assertEquals("player-1", SocialManager.getUID());
        // A successful sign-in records stayedConnected in the hlmobile-Social preferences.
        assertTrue(activity.getSharedPreferences("hlmobile-Social", Context.MODE_PRIVATE).getBoolean("stayedConnected", false));

        // Going offline makes the player impossible to fetch, so the next silent sign-in reports a
        // disconnection.
        PlayGames.offline = true;
        SocialManager.signInSilently();
        assertEquals(List.of("SocialManager.onInitCompleteCB(false, true)", SIGNED_IN, "SocialManager.onConnectionStatusChanged(false, )"), Engine.settle());
    }

    @Test
    public void withNoPlayerSignInFailsToTheGameAndShowsTheError() throws Exception {
        // The failure message joins a fixed prefix and the cause with a newline. The same error is
        // also shown in a dialog.
        String failed = "SocialManager.onConnectionStatusChanged(false, Error trying to sign in GPGS\n(No Play Games account on this device))";

        assertEquals(List.of("SocialManager.onInitCompleteCB(false, true)", failed), signIn());
        assertFalse(SocialManager.hasSignedInAccount());
        assertEquals("", SocialManager.getDisplayName());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void achievementsUnlockByTheirProgress() throws Exception {
        playerWithAchievements();
        SocialManager.unlockAchievement("std", 100);
        signIn();

        SocialManager.unlockAchievement("std", 100);
        // 50 percent of four steps gives 2 steps, which leaves inc revealed and locked. The
        // unknown id never counts as unlocked.
        SocialManager.unlockAchievement("inc", 50);
        SocialManager.unlockAchievement("unknown", 100);

        assertEquals(Achievement.STATE_UNLOCKED, PlayGames.achievements.get("std").getState());
        assertEquals(2, PlayGames.achievements.get("inc").getCurrentSteps());
        assertEquals(Achievement.STATE_REVEALED, PlayGames.achievements.get("inc").getState());
        assertTrue(SocialManager.isUnlockedAchievement("std"));
        assertFalse(SocialManager.isUnlockedAchievement("inc"));
        assertFalse(SocialManager.isUnlockedAchievement("unknown"));
    }

    @Test
    public void stepsOnlyMoveForwardAndTheBetterCopyWinsAReload() throws Exception {
        playerWithAchievements();
        signIn();
        SocialManager.unlockAchievement("std", 100);
        SocialManager.unlockAchievement("inc", 100);
        // A lower percentage after 100 does not lower the steps, so inc stays unlocked.
        SocialManager.unlockAchievement("inc", 50);
        assertTrue(SocialManager.isUnlockedAchievement("inc"));

        // The account comes back behind the cache on the standard one and ahead of it on a new
        // incremental one: each reload keeps the better copy, and pushes the cached one back.
        PlayGames.achievements.put("std", new Achievement("std", "First win", 0));
        Achievement more = new Achievement("more", "Three wins", 3);
        more.setSteps(2);
        PlayGames.achievements.put("more", more);
        SocialManager.signInSilently();
        Engine.settle();

        // std was reset to locked in the account, but it comes back unlocked because the cached
        // unlocked copy is pushed back.
        assertEquals(Achievement.STATE_UNLOCKED, PlayGames.achievements.get("std").getState());
        assertFalse(SocialManager.isUnlockedAchievement("more"));
        // At 3 of 3 steps the account's copy is complete, and the next reload brings it into the
        // cache as unlocked.
        more.setSteps(3);
        SocialManager.signInSilently();
        Engine.settle();
        assertTrue(SocialManager.isUnlockedAchievement("more"));
    }

    @Test
    public void theAchievementsScreenOpensWhenResolvableAndItsReturnReachesTheGame() throws Exception {
        playerWithAchievements();
        signIn();
        ShadowActivity shadow = shadowOf(activity);
        SocialManager.showAchievements();
        Engine.settle();
        // While nothing resolves the achievements intent, no screen is started.
        assertNull(shadow.getNextStartedActivityForResult());

        installActivityFor(new Intent(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS));
        SocialManager.showAchievements();
        Engine.settle();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The achievements screen is started with request code 9001.
        assertEquals(9001, started.requestCode);

        // The returned result code travels through MainActivity's onActivityResult to
        // SocialManager and reaches the game as a disconnection.
        shadow.receiveResult(started.intent, 10001, null);
        assertEquals(List.of("SocialManager.onInitCompleteCB(false, true)", SIGNED_IN, "SocialManager.onConnectionStatusChanged(false, )"), Engine.settle());
    }
}
