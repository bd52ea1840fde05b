package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for Google Play Games (not rebuilt here): hands out the achievements and leaderboards
 * clients.
 */
public class Games
{
	public static AchievementsClient getAchievementsClient( Activity activity, GoogleSignInAccount Account )
	{
		// Ignores the account, unlike the SDK.
		return new AchievementsClient();
	}

	public static LeaderboardsClient getLeaderboardsClient( Activity activity, GoogleSignInAccount Account )
	{
		return new LeaderboardsClient();
	}
}
