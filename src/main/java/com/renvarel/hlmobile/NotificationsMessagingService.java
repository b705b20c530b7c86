/*
 * Turns incoming Firebase Cloud Messaging notification payloads into system notifications and
 * opens the app's notification settings screen on request. onMessageReceived passes only messages
 * that carry a notification block to sendVisualNotification, which builds an inbox-style
 * notification and posts it. Both paths depend on AndroidUtils.appActivity being set.
 */
package com.renvarel.hlmobile;

import a1.b2.c3;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationsMessagingService extends FirebaseMessagingService {

	/**
	 * With a fixed tag and ID, each new notification replaces one still shown rather than
	 * stacking.
	 */
	private final int NOTIFICATION_ID = 21;
	private final String NOTIFICATION_TAG = "FIREBASE_NOTIF";

	public static void openNotificationsSettings() {
		Intent intent = new Intent();
		// Both branches open the same settings action; older versions pass the package through the
		// app_package and app_uid extras.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			final String packageName = AndroidUtils.appActivity.getPackageName();
			intent.putExtra(c3.d4(873), packageName);
		}
		else
		{
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("app_package", AndroidUtils.appActivity.getPackageName());
			intent.putExtra("app_uid", AndroidUtils.appActivity.getApplicationInfo().uid);
		}
		AndroidUtils.appActivity.startActivity(intent);
	}	 

	@Override
	public void onMessageReceived(RemoteMessage message) {
		super.onMessageReceived(message);
		// Messages without a notification block, such as data-only ones, show nothing.
		if (message.getNotification() != null)
			sendVisualNotification(message.getNotification());
	}

	private void sendVisualNotification(RemoteMessage.Notification notification) {
		final NotificationCompat.Style style = new NotificationCompat.InboxStyle()
		.setBigContentTitle(notification.getTitle())
		.addLine(notification.getBody());

		final String channelID = notification.getChannelId();

		// The visible title is the app's label, not the message title, which appears only in the
		// expanded inbox view; the channel comes from the message.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(AndroidUtils.appContext, channelID)
		.setContentTitle(AndroidUtils.appActivity.getString(AndroidUtils.appActivity.getApplicationInfo().labelRes))
		.setContentText(notification.getBody())
		.setAutoCancel(true)
		.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
		.setStyle(style)
		.setSmallIcon(android.R.drawable.stat_notify_chat);

		NotificationManager notificationManager = (NotificationManager)AndroidUtils.appActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, builder.build());
	}
}
