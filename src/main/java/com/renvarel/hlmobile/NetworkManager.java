/*
 * Tracks whether the device's default network is up and pushes each change to native code.
 * initNetworkChangeHandler registers a default-network callback once, guarded by started, and
 * forces an initial report. The callback's onAvailable and onLost feed updateNetworkStatus, which
 * stores the flag and posts onNetworkStatusChanged to the game thread. shutdown unregisters the
 * callback and clears started so init can run again.
 */
package com.renvarel.hlmobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

public class NetworkManager {
    private static boolean networkAvailable;
    private static ConnectivityManager.NetworkCallback networkCallback;
    private static ConnectivityManager connectivityManager;
    private static boolean started;

    public static native void onNetworkStatusChanged(boolean connected);

    public static void initNetworkChangeHandler() {
        if (started) {
            return;
        }
        // A callback left by a start that threw before setting started is unregistered first, so
        // it is not registered twice.
        if (networkCallback != null && connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        networkCallback = null;
        connectivityManager = null;

        // Failures are only logged; started stays false, so a later call retries.
        try {
            monitorNetwork();
        } catch (Exception exc) {
            Log.e("hlmobile", exc.getMessage());
        }
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    private static void monitorNetwork() {
        connectivityManager = (ConnectivityManager) AndroidUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                updateNetworkStatus(true, false);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                updateNetworkStatus(false, false);
            }
        };

        connectivityManager.registerDefaultNetworkCallback(callback);
        networkCallback = callback;

        // Forcing makes the starting state reach native code even when it equals the default
        // false.
        updateNetworkStatus(connectivityManager.getActiveNetwork() != null, true);

        started = true;
    }

    private static void updateNetworkStatus(boolean newValue, boolean force) {
        // Skips repeats: with the flag already true, a second onAvailable returns here, while an
        // onLost flips it and posts false.
        if (networkAvailable == newValue && !force)
            return;
        networkAvailable = newValue;
        AndroidUtils.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the runnable runs, so it sends the latest state rather than
                // the value passed in.
                onNetworkStatusChanged(networkAvailable);
            }
        });
    }

    /**
     * networkAvailable keeps its last value after shutdown.
     */
    public static void shutdown() {
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        networkCallback = null;
        connectivityManager = null;
        started = false;
    }
}
