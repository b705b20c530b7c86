// The start, under Robolectric as the host: run with `mvn -q test-compile exec:java`.
package com.renvarel.hlmobile.engine;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.renvarel.hlmobile.CloudManager;
import com.renvarel.hlmobile.IAPManager;
import com.renvarel.hlmobile.MainActivity;
import com.renvarel.hlmobile.NativeWebView;
import com.renvarel.hlmobile.NetworkManager;
import com.renvarel.hlmobile.SocialManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Android starts MainActivity; then the engine stand-in makes the engine's opening calls and prints
 * each callback that it hears. Robolectric runs only under its JUnit runner, hence the @Test; the
 * test run does not pick this class up.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineStart {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(EngineStart.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The host's part: a player is signed in to Play Games on this device.
        PlayGames.devicePlayer = new Player("player-1", "Player One");

        NetworkManager.initNetworkChangeHandler();
        SocialManager.init(false, "");
        SocialManager.signInSilently();
        Engine.settle();
        CloudManager.checkAvailability();
        CloudManager.initCloudManager();
        IAPManager.addProductId("remove_ads");
        IAPManager.init();
        NativeWebView.Init(true);
        for (String call : Engine.settle())
            System.out.println("engine heard " + call);
    }
}
