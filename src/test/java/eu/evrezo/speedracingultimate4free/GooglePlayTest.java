/*
 * Checks the Google Play Games requests that DGRenderer posts: sign-in, achievement unlocks and
 * increments, leaderboard scores and the two screens. The signed-in account and the stores of
 * unlocked achievements, steps and scores are static, and the tests read them back. Activities
 * started for a result are read through the activity's Robolectric shadow, where each is taken off
 * in turn by NextStarted.
 */
package eu.evrezo.speedracingultimate4free;

import static eu.evrezo.speedracingultimate4free.StartTest.EngineCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Set;

@RunWith( RobolectricTestRunner.class )
public class GooglePlayTest
{
	ActivityPlay m_Activity;
	ShadowActivity m_Shadow;
	DGRenderer m_Renderer;

	@Before
	public void StartSignedOut( )
	{
		// These fields are static and would carry over from an earlier test, so clearing them
		// gives every test a signed-out start with nothing recorded.
		GoogleSignIn.m_Account = null;
		AchievementsClient.m_Unlocked.clear();
		AchievementsClient.m_Steps.clear();
		LeaderboardsClient.m_Scores.clear();
		m_Activity = StartTest.Start();
		m_Shadow = shadowOf( m_Activity );
		m_Renderer = StartTest.Renderer();
	}

	/**
	 * Takes the next activity started for a result, checks its request code, and hands back its
	 * intent.
	 */
	Intent NextStarted( int RequestCode )
	{
		ShadowActivity.IntentForResult Started = m_Shadow.getNextStartedActivityForResult();

		assertEquals( RequestCode, Started.requestCode );
		return Started.intent;
	}

	/**
	 * The engine's requests after start-up: init, an unlock, an increment of 3, a score of 1200 and
	 * both screens.
	 */
	void SendGamesRequests( )
	{
		m_Renderer.GooglePlayGamesInit( false );
		m_Renderer.GooglePlayGamesAchievementComplete( "first_win" );
		m_Renderer.GooglePlayGamesAchievementIncrement( "laps", 3 );
		m_Renderer.GooglePlayGamesLeaderboardSubmit( "best_time", 1200 );
		m_Renderer.GooglePlayGamesAchievementsShow();
		m_Renderer.GooglePlayGamesLeaderboardShow( "best_time" );
		EngineCalls();
	}

	@Test
	public void SignInThroughTheSignInScreen( )
	{
		// Signed out and without the connect UI, init starts nothing and only answers -252.
		m_Renderer.GooglePlayGamesInit( false );
		assertEquals( "BackFromJava(-252)\n", EngineCalls() );

		// With the connect UI the sign-in screen is started instead. A cancelled result tells the
		// engine nothing; only a successful one makes onActivityResult send -251.
		m_Renderer.GooglePlayGamesInit( true );
		assertEquals( "", EngineCalls() );
		Intent SignIn = NextStarted( GooglePlay.RC_SIGN_IN );
		assertEquals( GoogleSignInClient.ACTION_SIGN_IN, SignIn.getAction() );
		m_Shadow.receiveResult( SignIn, Activity.RESULT_CANCELED, null );
		assertEquals( "", EngineCalls() );
		m_Shadow.receiveResult( SignIn, Activity.RESULT_OK, new Intent().putExtra( GoogleSignIn.EXTRA_ACCOUNT, "Ann" ) );
		assertEquals( "BackFromJava(-251)\n", EngineCalls() );

		// Once an account is signed in, init without the UI answers -251 at once.
		m_Renderer.GooglePlayGamesInit( false );
		assertEquals( "BackFromJava(-251)\n", EngineCalls() );
	}

	@Test
	public void SignedInAchievementsAndScoresAreKeptAndShown( )
	{
		// Signs in through the same call that onActivityResult makes, so the writes below find an
		// account.
		GoogleSignIn.getSignedInAccountFromIntent( new Intent().putExtra( GoogleSignIn.EXTRA_ACCOUNT, "Ann" ) );
		SendGamesRequests();

		assertEquals( Set.of( "first_win" ), AchievementsClient.m_Unlocked );
		assertEquals( 3, (int)AchievementsClient.m_Steps.get( "laps" ) );
		assertEquals( 1200L, (long)LeaderboardsClient.m_Scores.get( "best_time" ) );
		// The latest started screen comes first
		assertEquals( "best_time", NextStarted( 9002 ).getStringExtra( LeaderboardsClient.EXTRA_LEADERBOARD_ID ) );
		// The leaderboard screen is started with request code 9002 and the achievements screen
		// with 9003.
		assertEquals( AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, NextStarted( 9003 ).getAction() );
	}

	@Test
	public void SignedOutRequestsAreDroppedAndShowingStartsSignIn( )
	{
		// While signed out the unlock, increment and score are dropped, and each of the two show
		// requests starts the sign-in screen, so two sign-in intents are waiting.
		SendGamesRequests();

		assertTrue( AchievementsClient.m_Unlocked.isEmpty() && AchievementsClient.m_Steps.isEmpty() && LeaderboardsClient.m_Scores.isEmpty() );
		assertEquals( GoogleSignInClient.ACTION_SIGN_IN, NextStarted( GooglePlay.RC_SIGN_IN ).getAction() );
		assertEquals( GoogleSignInClient.ACTION_SIGN_IN, NextStarted( GooglePlay.RC_SIGN_IN ).getAction() );
	}
}
