package com.renvarel.hlmobile;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * What every bridge shares: the running activity (set by MainActivity), the log, and the game
 * thread, on which every call into native code runs.
 */
public class AndroidUtils {
    public static Context appContext;
    public static AppCompatActivity appActivity;

    private static final Executor gameThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GameThread");
        thread.setDaemon(true);
        return thread;
    });

    public static void log(String message) {
        Log.d("hlmobile", message);
    }

    public static void runOnGameThread(Runnable runnable) {
        gameThread.execute(runnable);
    }
}
