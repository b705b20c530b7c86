/*
 * Connects Google Play Games sign-in and achievements to native game code through the two native
 * callbacks. init creates the sign-in client and reports the stored stay-connected flag.
 * signInSilently checks for an existing authentication and falls back to startSignInIntent; a
 * successful sign-in on either path runs initializeAfterSignedIn, which loads the player (ending
 * in onConnectionStatusChanged) and then the achievements. Loaded achievements fill a static cache
 * keyed by achievement ID. isUnlockedAchievement and unlockAchievement read that cache, and
 * commitAchievement pushes it back to Play Games.
 */
package com.renvarel.hlmobile;

import a1.b2.c3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class SocialManager
{
	private static final String TAG = "SocialManager";
	/**
	 * Request code passed to startActivityForResult in showAchievements and matched again in
	 * onActivityResult.
	 */
	private static final int RC_ACHIEVEMENT_UI = 9001;

	private static GamesSignInClient mGamesSignInClient;
	private static boolean mIsSignedIn = false;

	private static AchievementsClient mAchievementsClient;
	private static PlayersClient mPlayersClient;
	private static Player mCurrentPlayer;
	private static SharedPreferences sharedPref;

	/**
	 * Filled by syncCache and null until the first achievement load succeeds, so lookups made
	 * before then report nothing unlocked.
	 */
	private static Map<String, GameAchievement> cacheAchievements;

	public native static void onConnectionStatusChanged(boolean bIsSignedIn, String errorMessage);
	public native static void onInitCompleteCB(boolean tokenSupported, boolean stayedConnected);

	/**
	 * Local snapshot of one achievement. progress is a percentage from 0 to 100. numberOfUnlocked
	 * counts steps for incremental achievements and copies the percentage for standard ones.
	 * maxUnlock is the total step count, or 1 for standard achievements.
	 */
	private static class GameAchievement
	{
		String displayName;
		String achID;
		boolean isIncremental;
		int progress;
		int numberOfUnlocked;
		int maxUnlock;

		GameAchievement(Achievement achievement)
		{
			displayName = achievement.getName();
			achID = achievement.getAchievementId();
			isIncremental = (achievement.getType() == Achievement.TYPE_INCREMENTAL);

			if (achievement.getType() == Achievement.TYPE_INCREMENTAL)
			{
				// Integer division rounds down: 3 of 7 steps gives 300 / 7 = 42.
				progress = (100 * achievement.getCurrentSteps()) / achievement.getTotalSteps();
				numberOfUnlocked = achievement.getCurrentSteps();
				maxUnlock = achievement.getTotalSteps();
			}
			else
			{
				progress = achievement.getState() == Achievement.STATE_UNLOCKED ? 100 : 0;
				numberOfUnlocked = progress;
				maxUnlock = 1;
			}
		}

		GameAchievement(String displayName, String achID, int progress, boolean isIncremental, int numberOfUnlocked, int maxUnlock)
		{
			this.displayName = displayName;
			this.achID = achID;
			this.progress = progress;
			this.isIncremental = isIncremental;
			this.numberOfUnlocked = numberOfUnlocked;
			this.maxUnlock = maxUnlock;
		}

		/**
		 * Equal only when both IDs are non-null and match, so an achievement with a null ID is not
		 * even equal to itself.
		 */
		public boolean equals(GameAchievement other)
		{
			return (achID != null && other.achID != null) && achID.equals(other.achID);
		}

		@Override
		public boolean equals(Object o)
		{
			return o != null && getClass() == o.getClass() && equals((GameAchievement) o);
		}

		/**
		 * Decides which snapshot the cache keeps. A null rival always loses, incremental
		 * achievements compare step counts and standard ones compare percentages. A tie returns
		 * false, so the cached copy stays.
		 */
		boolean isBetterThan(GameAchievement other)
		{
			if (other == null) return true;

			if (isIncremental)
				return numberOfUnlocked > other.numberOfUnlocked;
			else
				return Math.abs(progress) > Math.abs(other.progress);

		}

		/**
		 * An incremental achievement counts as unlocked only when its steps exactly reach the
		 * total; a standard one counts at 100 percent or more.
		 */
		public boolean isUnlocked()
		{
			if (isIncremental)
				return numberOfUnlocked == maxUnlock;
			else
				return progress >= 100;
		}
	}

	/**
	 * Must run before any sign-in call, because startSignInIntent and signInSilently do nothing
	 * while the sign-in client is null.
	 */
	public static void init(boolean requestServerAuthCode, String serverClientId)
	{
		PlayGamesSdk.initialize(AndroidUtils.appContext);

		mGamesSignInClient = PlayGames.getGamesSignInClient(AndroidUtils.appActivity);
		if (requestServerAuthCode) {
			Log.w(TAG, "requestTokenId is not implemented since PlayGames SDK v2 upgrade. Check documentation to complete implementation");
		}

		if (sharedPref == null)
			sharedPref = AndroidUtils.appContext.getSharedPreferences("hlmobile-Social", Context.MODE_PRIVATE);

		Log.i(TAG, c3.d4(874));
		// Tells native code that no server auth code is available, and whether the player was
		// connected before; the flag defaults to true when it has never been written.
		onInitCompleteCB(false, sharedPref.getBoolean("stayedConnected", true));
	}

	/**
	 * Runs only after authentication succeeds. mPlayersClient is set before loadPlayer because
	 * loadPlayer reports a failed connection when it is null.
	 */
	private static void initializeAfterSignedIn()
	{
		mPlayersClient = PlayGames.getPlayersClient(AndroidUtils.appActivity);
		loadPlayer();

		mAchievementsClient = PlayGames.getAchievementsClient(AndroidUtils.appActivity);
		loadAchievements();

		// Makes the next init report stayedConnected as true.
		if (sharedPref != null) sharedPref.edit().putBoolean("stayedConnected", true).apply();
		//When this method is called, it means we have logged in, so the onConnectionStatusChanged callback will be called from there in the end
	}

	public static String getDisplayName()
	{
		// Returns an empty string until loadPlayer has stored a player.
		return mCurrentPlayer == null ? "" : mCurrentPlayer.getDisplayName();
	}

	public static String getUID()
	{
		return mCurrentPlayer == null ? "" : mCurrentPlayer.getPlayerId();
	}

	public static String getTokenId()
	{
		throw new UnsupportedOperationException("Not implemented with Play Games SDK v2");
	}

	@Deprecated // Can't sign out with GPGS v2 automatic sign in
	public static void signOut()
	{
		Log.w(TAG, "Signing out is no longer supported as part of Play Games SDK v2");
	}

	/**
	 * Interactive sign-in. Success goes through initializeAfterSignedIn; failure notifies native
	 * code on the game thread and also shows the message in a dialog.
	 */
	public static void startSignInIntent()
	{
		if (mGamesSignInClient == null || AndroidUtils.appContext == null)
			return;

		mGamesSignInClient.signIn().addOnCompleteListener((Task<AuthenticationResult> task) ->
		{
			// isSuccessful is checked first, so getResult is called only on a task that succeeded.
			boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
			mIsSignedIn = isAuthenticated;

			if (isAuthenticated)
			{
				initializeAfterSignedIn();
				return;
			}

			// With no exception on the task this gives "Error trying to sign in GPGS\n(Unknown
			// sign in error)".
			String message = "Error trying to sign in GPGS\n(" + (task.getException() != null ? task.getException().getMessage() : "Unknown sign in error") + ")";
			// Notify the game of the failure.
			AndroidUtils.runOnGameThread(() -> onConnectionStatusChanged(false, message));

			new AlertDialog.Builder(AndroidUtils.appContext)
				.setMessage(message)
				.setNeutralButton(android.R.string.ok, null)
				.show();
		});
	}

	/**
	 * Checks for an existing authentication without UI. If that check fails it chains into
	 * startSignInIntent, so the player may still see a sign-in prompt.
	 */
	public static void signInSilently()
	{
		Log.d(TAG, "Calling signInSilently");
		if (mGamesSignInClient != null && AndroidUtils.appContext != null)
		{
			Log.d(TAG, "ACTUAL signInSilently");
			mGamesSignInClient.isAuthenticated().addOnCompleteListener((Task <AuthenticationResult> task) -> {
				boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
				mIsSignedIn = isAuthenticated;

				if (isAuthenticated)
				{
					initializeAfterSignedIn();
					return;
				}

				Log.e(TAG, "Error trying to sign in silently to GPGS");
				if (task.getException() != null) Log.e(TAG, "GPGS Auth Exception: " + task.getException().getMessage());

				startSignInIntent();
			});
		}
	}

	public static boolean hasSignedInAccount()
	{
		// True only after a sign-in check has succeeded; calling init alone leaves it false.
		return (mGamesSignInClient != null && mIsSignedIn);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case RC_ACHIEVEMENT_UI:
				// Reconnect required after returning from the achievements UI
				if (resultCode == 10001) AndroidUtils.runOnGameThread(() -> onConnectionStatusChanged(false, ""));
				break;
			default:
				break;
		}
	}

	public static void showAchievements()
	{
		// Does nothing before sign-in completes, because mAchievementsClient is set only in
		// initializeAfterSignedIn.
		if (mAchievementsClient == null) return;

		mAchievementsClient.getAchievementsIntent().addOnSuccessListener(intent -> {
			// The activity is started only when an installed activity can handle the intent.
			if (AndroidUtils.appContext == null
				|| AndroidUtils.appContext.getPackageManager() == null
				|| intent.resolveActivity(AndroidUtils.appContext.getPackageManager()) == null)
			{
				return;
			}
			AndroidUtils.appActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
		});
	}

	/**
	 * Answers from the cache alone, with no call to Play Games. An unknown ID or an empty or
	 * missing cache gives false.
	 */
	public static boolean isUnlockedAchievement(String achID)
	{
		if (mAchievementsClient == null) return false;
		if (cacheAchievements != null && !cacheAchievements.isEmpty())
		{
			GameAchievement achievement = cacheAchievements.get(achID);
			return achievement != null && achievement.isUnlocked();
		}

		return false;
	}

	public static void unlockAchievement(String achID, int progress)
	{
		if (mAchievementsClient == null) return;
		if (cacheAchievements != null && !cacheAchievements.isEmpty() && cacheAchievements.get(achID) != null)
		{
			// The percentage is capped at 100 and replaces the cached value even when it is lower.
			// For example, 150 on a 10-step achievement stores 100, and commitAchievement then
			// sets 10 steps.
			cacheAchievements.get(achID).progress = Math.min(progress, 100);
			commitAchievement(achID);
		}
	}

	/**
	 * Merges a snapshot into the cache and returns the copy that now stands: the incoming one if
	 * it is better, otherwise the cached one. An unknown ID is added only when isNew is set;
	 * otherwise it is logged and null is returned.
	 */
	private static GameAchievement syncAchievement(GameAchievement achObj, boolean isNew)
	{
		if (cacheAchievements.get(achObj.achID) != null)
		{
			GameAchievement cachedAchievement = cacheAchievements.get(achObj.achID);
			if (achObj.isBetterThan(cachedAchievement)) cacheAchievements.put(achObj.achID, achObj);
			else achObj = cachedAchievement;
		}
		else if (isNew)
		{
			cacheAchievements.put(achObj.achID, achObj);
		}
		else
		{
			Log.e(TAG, "Achievement [" + achObj.displayName + c3.d4(731));
			achObj = null;
		}

		return achObj;
	}

	/**
	 * Success handler of loadAchievements. It converts and merges each loaded achievement, then
	 * commits it, so a cached state that beats the loaded one is sent back to Play Games.
	 */
	private static void syncCache(AnnotatedData <AchievementBuffer> annotatedAchievementBufferData)
	{
		if (cacheAchievements == null) cacheAchievements = new HashMap<>();

		AchievementBuffer ach = annotatedAchievementBufferData.get();
		if (ach != null)
		{
			for (int i = 0; i < ach.getCount(); i++)
			{
				Achievement xmlAchievement = ach.get(i);
				GameAchievement achObj = syncAchievement(new GameAchievement(xmlAchievement), true);
				if (achObj != null)
				{
					commitAchievement(achObj.achID);
				}
			}

			// Closed after the loop, once every entry has been copied into GameAchievement
			// objects.
			ach.close();
		}
	}

	/**
	 * Callers pass only IDs already present in the cache.
	 */
	private static void commitAchievement(String achID)
	{
		if (mAchievementsClient != null)
		{
			GameAchievement achievement = cacheAchievements.get(achID);
			if (achievement.isIncremental)
			{
				// Converts the percentage back to steps: 42 percent of 7 steps gives round(2.94) =
				// 3.
				int newNumber = Math.round(achievement.maxUnlock * achievement.progress / 100.f);
				// Only increases are sent, so a lower percentage never lowers the step count on
				// the server.
				if (newNumber > achievement.numberOfUnlocked)
				{
					achievement.numberOfUnlocked = newNumber;
					mAchievementsClient.setSteps(achievement.achID, achievement.numberOfUnlocked);
				}
			}
			else
			{
				if (achievement.isUnlocked()) mAchievementsClient.unlock(achID);
			}
		}
	}

	private static void loadAchievements()
	{
		// Passing false lets the Play Games client answer from its own cached data instead of
		// forcing a reload.
		mAchievementsClient.load(false)
			.addOnSuccessListener(
				AndroidUtils.appActivity,
				SocialManager::syncCache)
			.addOnCompleteListener(
				AndroidUtils.appActivity, task -> {
					if (task.isSuccessful())
					{
						Log.i(TAG, "Achievements successfully loaded from user account");
					}
					else
					{
						String additionalErrorMessage = (task.getException() != null ? " (" + task.getException().getMessage() + ")" : "");
						Log.e(TAG, c3.d4(784) + additionalErrorMessage);
					}
				});
	}

	/**
	 * Final step of sign-in: onConnectionStatusChanged reports true only when the current player
	 * loads.
	 */
	private static void loadPlayer()
	{
		if (mPlayersClient == null)
		{
			// Unlike the other paths, this callback runs on the calling thread and is not posted
			// to the game thread.
			onConnectionStatusChanged(false, "");
			return;
		}

		mPlayersClient.getCurrentPlayer().addOnCompleteListener(AndroidUtils.appActivity, task -> {
			if (task.isSuccessful())
			{
				mCurrentPlayer = task.getResult();
				AndroidUtils.runOnGameThread(() -> onConnectionStatusChanged(true, ""));
			}
			else AndroidUtils.runOnGameThread(() -> onConnectionStatusChanged(false, ""));
		});
	}
}
