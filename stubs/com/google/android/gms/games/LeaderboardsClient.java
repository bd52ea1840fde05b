package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games: keeps the last score submitted to each leaderboard.
 */
public class LeaderboardsClient
{
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

	public static final Map<String, Long> m_Scores = new HashMap<>();

	public void submitScore( String BoardId, long Score )
	{
		// Keeps the last score submitted, unlike Play Games, which keeps the player's best.
		m_Scores.put( BoardId, Score );
	}

	public Task<Intent> getLeaderboardIntent( String BoardId )
	{
		return new Task<>( new Intent( ACTION_SHOW_LEADERBOARD ).putExtra( EXTRA_LEADERBOARD_ID, BoardId ), true );
	}
}
