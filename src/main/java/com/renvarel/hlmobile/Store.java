/*
 * Sends the player to this app's Play Store listing or asks Play for an in-app review.
 * showStorePage tries the store app's market link first and falls back to the web listing.
 * requestReview fetches a ReviewInfo and launches the review flow with it; if the request fails it
 * only logs the error.
 */
package com.renvarel.hlmobile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class Store
{
	public static void showStorePage()
	{
		String pkgName = AndroidUtils.appContext.getPackageName();
		try
		{
			// Throws ActivityNotFoundException when no installed app handles the market scheme,
			// which switches to the web URL below.
			AndroidUtils.appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
		}
		catch (ActivityNotFoundException anfe)
		{
			AndroidUtils.appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
		}
	}

	public static void requestReview()
	{
		ReviewManager manager = ReviewManagerFactory.create(AndroidUtils.appContext);
		Task <ReviewInfo> request = manager.requestReviewFlow();
		AndroidUtils.log("ReviewRequest - Request sent");

		request.addOnCompleteListener(task ->
		{
			AndroidUtils.log("ReviewRequest - Request complete - success ? " + task.isSuccessful());

			// We can get the ReviewInfo object
			if (task.isSuccessful())
			{
				ReviewInfo reviewInfo = task.getResult();
				manager.launchReviewFlow(AndroidUtils.appActivity, reviewInfo);
				return;
			}

			// There was some problem, continue regardless of the result.
			Exception e = task.getException();
			// Play review failures carry a numeric error code, which is logged in place of the
			// message.
			if (e instanceof ReviewException)
			{
				ReviewException reviewException = (ReviewException) e;
				int reviewErrorCode = reviewException.getErrorCode();
				AndroidUtils.log("ReviewRequest - Request failed with ReviewErrorCode " + reviewErrorCode);
				return;
			}

			AndroidUtils.log("ReviewRequest - Request failed with generic exception " + e.getMessage());
		});
	}
}
