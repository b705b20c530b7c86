/*
 * Calls the device-facing bridges and then checks Robolectric's shadows of the system services:
 * network callbacks, vibration, memory info, started activities, logs and notifications. What
 * reached the game is collected with Engine.settle. The helpers fetch the connectivity and
 * vibrator shadows and build a Firebase RemoteMessage. That message carries notification keys only
 * when a body is given, so one helper makes both data-only and notification pushes.
 */
package com.renvarel.hlmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;

import a1.b2.c3;

import com.google.firebase.messaging.RemoteMessage;
import com.renvarel.hlmobile.engine.Engine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowVibrator;

import java.util.List;

/** Network state, haptics, memory, store page, review and notifications, on Robolectric's device. */
public class DeviceJobsTest extends RunningGame {
    private ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /**
     * A null body leaves out every gcm.n key, so the message holds only the level data. With a
     * body, the keys mark it as a notification with a title, body and channel.
     */
    private static RemoteMessage push(String body) {
        Bundle message = new Bundle();
        if (body != null) {
            message.putString("gcm.n.e", "1");
            message.putString("gcm.n.title", "News");
            message.putString("gcm.n.body", body);
            message.putString("gcm.n.android_channel_id", "news");
        }
        message.putString("level", "7");
        return new RemoteMessage(message);
    }

    @Test
    public void theGameHearsEachChangeOfTheDefaultNetworkOnce() throws Exception {
        // Calling init twice must still leave exactly one registered callback, as the count
        // checked at the end shows.
        NetworkManager.initNetworkChangeHandler();
        NetworkManager.initNetworkChangeHandler();
        // The callback that the bridge registered is driven by hand here, to mimic the system
        // losing and regaining the default network.
        ConnectivityManager.NetworkCallback callback = connectivity().getNetworkCallbacks().iterator().next();
        Network network = ShadowNetwork.newInstance(1);
        assertTrue(NetworkManager.isNetworkAvailable());

        // Each posted report reads the state when the game thread runs it: the game thread runs between changes.
        Engine.settle();
        callback.onLost(network);
        assertFalse(NetworkManager.isNetworkAvailable());
        // A second onLost with no change in between produces no second false report, so only three
        // reports reach the game.
        callback.onLost(network);
        Engine.settle();
        callback.onAvailable(network);

        assertEquals(1, connectivity().getNetworkCallbacks().size());
        assertEquals(List.of("NetworkManager.onNetworkStatusChanged(true)", "NetworkManager.onNetworkStatusChanged(false)",
                "NetworkManager.onNetworkStatusChanged(true)"), Engine.settle());
    }

    @Test
    public void withNoNetworkTheFirstValueIsForcedAndARefusalOrShutdownLetsInitRegisterAgain() throws Exception {
        // The system refuses the first registration, and unregistering what it never took throws.
        ConnectivityManager refusing = mock(ConnectivityManager.class);
        doThrow(new SecurityException("ACCESS_NETWORK_STATE")).when(refusing).registerDefaultNetworkCallback(any());
        doThrow(new IllegalArgumentException("NetworkCallback was not registered")).when(refusing).unregisterNetworkCallback(any(ConnectivityManager.NetworkCallback.class));
        // The refusing manager is served only while this first init runs. The device's own context
        // is put back before the next calls.
        Context device = AndroidUtils.appContext;
        AndroidUtils.appContext = new ContextWrapper(device) {
            @Override
            public Object getSystemService(String name) {
                return refusing;
            }
        };
        NetworkManager.initNetworkChangeHandler();
        AndroidUtils.appContext = device;

        // With no active network, init has to send the first value, false, itself, because no
        // callback would report it.
        connectivity().setActiveNetworkInfo(null);
        NetworkManager.initNetworkChangeHandler();
        // Shutdown unregisters the callback and leaves none, so the next init registers afresh.
        NetworkManager.shutdown();
        assertTrue(connectivity().getNetworkCallbacks().isEmpty());

        NetworkManager.initNetworkChangeHandler();
        assertEquals(1, connectivity().getNetworkCallbacks().size());
        assertEquals(List.of("NetworkManager.onNetworkStatusChanged(false)", "NetworkManager.onNetworkStatusChanged(false)"), Engine.settle());
    }

    @Test
    public void aVibratorWithAmplitudeControlPlaysWaveformsAndSamples() {
        vibrator().setHasAmplitudeControl(true);
        assertTrue(Haptic.isHapticEngineAvailable());

        // Trace: the zero first duration comes out as 100 ms and 200 stays. The last argument, 5,
        // becomes a repeat index of 0, as the pattern and repeat checks expect.
        Haptic.startVibration(new long[] {0, 200}, new int[] {50, 120}, 5);
        assertTrue(vibrator().isVibrating());
        assertArrayEquals(new long[] {100, 200}, vibrator().getPattern());
        assertEquals(0, vibrator().getRepeat());
        // The wave-down sample plays a fixed pattern of six steps: two of 100 ms and four of 125
        // ms.
        Haptic.startVibrationSample(Haptic.WAVE_DOWN_SAMPLE_VALUE);
        assertArrayEquals(new long[] {100, 100, 125, 125, 125, 125}, vibrator().getPattern());
        // An unknown sample id such as 42 falls back to a single 500 ms pulse.
        Haptic.startVibrationSample(42);
        assertArrayEquals(new long[] {500}, vibrator().getPattern());
        Haptic.stopVibration();
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void withoutAmplitudeControlNothingVibrates() {
        vibrator().setHasAmplitudeControl(false);
        // Availability follows amplitude control, and a sample requested without it never starts
        // the vibrator.
        assertFalse(Haptic.isHapticEngineAvailable());
        Haptic.startVibrationSample(Haptic.DEFAULT_SAMPLE_VALUE);
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void waveformsAreCorrectedBeforeTheyPlay() {
        // Amplitude 256 becomes -1, the platform's default amplitude, while 255 is kept. A
        // negative repeat such as -7 becomes -1, which means no repeat.
        assertEquals(VibrationEffect.createWaveform(new long[] {30, 50}, new int[] {-1, 255}, -1),
                new Haptic.HapticSample(new long[] {30, 50}, new int[] {256, 255}, -7).toVibrationEffect());
    }

    @Test
    public void totalMemoryIsGivenInGigabytesAndMegabytes() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4,000,000,000 bytes must give 4.0 and 4000.0, so the figures are decimal: bytes divided
        // by 10^9 and by 10^6.
        memory.totalMem = 4_000_000_000L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        assertEquals(4.0, Measurement.getTotalGigaRam(), 0);
        assertEquals(4000.0, Measurement.getTotalMegaRam(), 0);
    }

    @Test
    public void theStorePageOpensInTheMarketAppElseOnTheWeb() {
        Store.showStorePage();
        assertEquals(Uri.parse("market://details?id=com.renvarel.hlmobile"), shadowOf(activity).getNextStartedActivity().getData());

        // From here on, an intent starts only if some activity resolves it. Only the web intent
        // has a handler, so the market attempt fails and the page opens on the web.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.renvarel.hlmobile"));
        installActivityFor(web);
        Store.showStorePage();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void aReviewRequestWithoutThePlayStoreIsOnlyLogged() throws Exception {
        // Without the Play Store the review flow fails with code -1. The bridge logs that code and
        // sends nothing to the game.
        Store.requestReview();
        Engine.settle();

        assertTrue(ShadowLog.getLogsForTag("hlmobile").stream().anyMatch(log -> log.msg.equals("ReviewRequest - Request failed with ReviewErrorCode -1")));
        assertTrue(Engine.calls.isEmpty());
    }

    @Test
    public void notificationSettingsOpenForThisApp() {
        NotificationsMessagingService.openNotificationsSettings();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The app's own package travels in the extra named by c3.d4(873).
        assertEquals("com.renvarel.hlmobile", settings.getStringExtra(c3.d4(873)));
    }

    @Test
    public void aPushWithANotificationShowsOneThatTheNextReplaces() {
        NotificationsMessagingService service = Robolectric.setupService(NotificationsMessagingService.class);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // A data-only message shows no notification.
        service.onMessageReceived(push(null));
        assertEquals(0, notifications.size());

        service.onMessageReceived(push("A new level is out"));
        service.onMessageReceived(push("Two new levels are out"));

        // Both pushes post under tag FIREBASE_NOTIF with id 21, so the second replaces the first
        // and one notification remains.
        assertEquals(1, notifications.size());
        Notification shown = notifications.getNotification("FIREBASE_NOTIF", 21);
        // The shown title is hlmobile, not the push's own title. The text and channel come from
        // the push, and the notification cancels itself when tapped.
        assertEquals("hlmobile", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Two new levels are out", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("news", shown.getChannelId());
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }
}
