package com.renvarel.hlmobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.google.android.gms.games.PlayGames;
import com.renvarel.hlmobile.engine.Engine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Each test starts a fresh game, as after a cold start: the bridges' static state and the Play
 * Games account are emptied, nothing is heard yet, and Android starts MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningGame {
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        for (Class<?> type : List.of(NativeWebView.class, IAPManager.class, SocialManager.class, CloudManager.class, NetworkManager.class, PlayGames.class))
            clearStatics(type);
        Haptic.vibrator = null;
        Engine.calls.clear();
        Engine.threads.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The host's part: an app on the device has an activity that handles the intent. */
    protected void installActivityFor(Intent intent) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.handler";
        handler.activityInfo.name = "Handler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    /**
     * Empties the static collections of a class and sets its other static state back to its defaults
     * (Robolectric drops the final of static fields, so constants are told apart by their type).
     */
    protected static void clearStatics(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()))
                continue;
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof Collection)
                ((Collection<?>) value).clear();
            else if (value instanceof Map)
                ((Map<?, ?>) value).clear();
            else if (field.getType() == boolean.class)
                field.set(null, false);
            else if (!field.getType().isPrimitive() && field.getType() != String.class)
                field.set(null, null);
        }
    }
}
