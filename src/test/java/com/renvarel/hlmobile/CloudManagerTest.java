/*
 * Runs CloudManager's save slots against the test PlayGames account and checks the callbacks that
 * reach the game through Engine, in order. A signed-in player is made by setting the device
 * player, initialising SocialManager and signing in silently. The callbacks of that sign-in are
 * then dropped. One test saves, lists, loads, replaces and deletes slots. The other uses the
 * bridge before sign-in, loads an empty slot name and loads while offline.
 */
package com.renvarel.hlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.renvarel.hlmobile.engine.Engine;

import org.junit.Test;

import java.util.List;

public class CloudManagerTest extends RunningGame {
    /**
     * Settling before the clear keeps the sign-in callbacks out of the lists that the tests
     * compare.
     */
    private static void signedIn() throws InterruptedException {
        PlayGames.devicePlayer = new Player("player-1", "Player One");
        SocialManager.init(false, "");
        SocialManager.signInSilently();
        Engine.settle();
        Engine.calls.clear();
    }

    @Test
    public void savesAreListedLoadedReplacedAndDeleted() throws Exception {
        signedIn();
        CloudManager.initCloudManager();
        CloudManager.saveData("slot1", new byte[] {1, 2, 3});
        CloudManager.saveData("slot2", new byte[] {9});
        Engine.settle();
        CloudManager.getAllSnapshotsNames();
        CloudManager.loadSnapshot("slot1");
        Engine.settle();
        // Once the game thread settles, every snapshot opened to read slot1 has been closed again.
        assertTrue(PlayGames.openSnapshots.isEmpty());
        CloudManager.saveData("slot1", new byte[] {4, 5});
        CloudManager.deleteSnapshot("slot2");
        Engine.settle();
        CloudManager.getAllSnapshotsNames();
        CloudManager.loadSnapshot("slot1");

        assertEquals(List.of("CloudManager.onInitializeComplete(true)",
                "CloudManager.onSnapshotsNamesLoaded([slot1, slot2])",
                "CloudManager.onSnapshotLoaded(slot1, [1, 2, 3])",
                "CloudManager.onSnapshotsNamesLoaded([slot1])",
                "CloudManager.onSnapshotLoaded(slot1, [4, 5])"), Engine.settle());
    }

    @Test
    public void beforeSignInNothingIsSavedAndAFailedLoadIsHeardOnce() throws Exception {
        CloudManager.initCloudManager();
        CloudManager.saveData("slot1", new byte[] {1});
        CloudManager.loadSnapshot("slot1");
        CloudManager.deleteSnapshot("slot1");
        CloudManager.getAllSnapshotsNames();
        // Before sign-in, init reports false and only the names request answers, with an empty
        // list. Save, load and delete send nothing to the game.
        assertEquals(List.of("CloudManager.onInitializeComplete(false)", "CloudManager.onSnapshotsNamesLoaded([])"), Engine.settle());

        signedIn();
        CloudManager.initCloudManager();
        CloudManager.loadSnapshot("");
        CloudManager.getAllSnapshotsNames();
        PlayGames.offline = true;
        CloudManager.loadSnapshot("slot1");
        // An empty slot name loads as empty data, but a load made while offline answers null.
        assertEquals(List.of("CloudManager.onInitializeComplete(true)", "CloudManager.onSnapshotLoaded(, [])", "CloudManager.onSnapshotsNamesLoaded([])",
                "CloudManager.onSnapshotLoaded(slot1, null)"), Engine.settle());
    }
}
