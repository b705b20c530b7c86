// Stand-in for the game's native engine, which is not part of this project, under Robolectric.
package com.renvarel.hlmobile.engine;

import com.renvarel.hlmobile.AndroidUtils;
import com.renvarel.hlmobile.CloudManager;
import com.renvarel.hlmobile.IAPManager;
import com.renvarel.hlmobile.NativeWebView;
import com.renvarel.hlmobile.NetworkManager;
import com.renvarel.hlmobile.SocialManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The engine's side of the bridges: one shadow per bridge class (listed in robolectric.properties)
 * takes its native callbacks and records each, with its arguments and its thread, in order.
 */
public class Engine {
    /** Each callback heard, as "Bridge.callback(arguments)". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    /** The thread that each of those callbacks came on. */
    public static final List<String> threads = new CopyOnWriteArrayList<>();

    static void heard(String callback, Object... arguments) {
        String list = Arrays.deepToString(arguments);
        calls.add(callback + "(" + list.substring(1, list.length() - 1) + ")");
        threads.add(Thread.currentThread().getName());
    }

    /** Runs what waits on the UI thread, then waits until the game thread has run all it was given. */
    public static List<String> settle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        CountDownLatch done = new CountDownLatch(1);
        AndroidUtils.runOnGameThread(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS))
            throw new IllegalStateException("The game thread is stuck");
        return calls;
    }

    @Implements(NativeWebView.class)
    public static class NativeWebViewShadow {
        @Implementation
        protected static void onError(String message) {
            heard("NativeWebView.onError", message);
        }

        @Implementation
        protected static void onPageLoaded(String url) {
            heard("NativeWebView.onPageLoaded", url);
        }

        @Implementation
        protected static void onClose() {
            heard("NativeWebView.onClose");
        }

        @Implementation
        protected static void onInit() {
            heard("NativeWebView.onInit");
        }
    }

    @Implements(IAPManager.class)
    public static class IAPManagerShadow {
        @Implementation
        protected static void onInitializeComplete(boolean success) {
            heard("IAPManager.onInitializeComplete", success);
        }

        @Implementation
        protected static void onPurchaseComplete(boolean success, String errorStr) {
            heard("IAPManager.onPurchaseComplete", success, errorStr);
        }

        @Implementation
        protected static void onRestoreComplete(boolean success, String errorStr) {
            heard("IAPManager.onRestoreComplete", success, errorStr);
        }
    }

    @Implements(SocialManager.class)
    public static class SocialManagerShadow {
        @Implementation
        protected static void onConnectionStatusChanged(boolean bIsSignedIn, String errorMessage) {
            heard("SocialManager.onConnectionStatusChanged", bIsSignedIn, errorMessage);
        }

        @Implementation
        protected static void onInitCompleteCB(boolean tokenSupported, boolean stayedConnected) {
            heard("SocialManager.onInitCompleteCB", tokenSupported, stayedConnected);
        }
    }

    @Implements(CloudManager.class)
    public static class CloudManagerShadow {
        @Implementation
        protected static void onSnapshotLoaded(String fileName, byte[] fileContent) {
            heard("CloudManager.onSnapshotLoaded", fileName, fileContent);
        }

        @Implementation
        protected static void onSnapshotsNamesLoaded(String[] snapshots) {
            heard("CloudManager.onSnapshotsNamesLoaded", (Object) snapshots);
        }

        @Implementation
        protected static void onCheckAvailabilityComplete(boolean success) {
            heard("CloudManager.onCheckAvailabilityComplete", success);
        }

        @Implementation
        protected static void onInitializeComplete(boolean success) {
            heard("CloudManager.onInitializeComplete", success);
        }
    }

    @Implements(NetworkManager.class)
    public static class NetworkManagerShadow {
        @Implementation
        protected static void onNetworkStatusChanged(boolean connected) {
            heard("NetworkManager.onNetworkStatusChanged", connected);
        }
    }
}
