/*
 * Keeps progress in static memory shared by all clients, not per player on Play Games servers.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games: keeps the unlocked achievements and the steps of incremental ones.
 */
public class AchievementsClient
{
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	public static final Set<String> m_Unlocked = new HashSet<>();
	public static final Map<String, Integer> m_Steps = new HashMap<>();

	public void unlock( String Id )
	{
		m_Unlocked.add( Id );
	}

	public void increment( String Id, int NumSteps )
	{
		m_Steps.merge( Id, NumSteps, Integer::sum );
	}

	public Task<Intent> getAchievementsIntent( )
	{
		return new Task<>( new Intent( ACTION_SHOW_ACHIEVEMENTS ), true );
	}
}
