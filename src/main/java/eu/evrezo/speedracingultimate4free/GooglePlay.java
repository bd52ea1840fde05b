/*
 * Wraps Google Play Games sign-in, achievements and leaderboards around one stored activity, which
 * Init must set first. Init reports -251 to the engine through BackFromJava when an account is
 * already signed in or silent sign-in succeeds. When silent sign-in fails it launches the sign-in
 * intent if the connect UI is allowed, and otherwise reports -252. Achievement and leaderboard
 * updates act only while an account is signed in and are dropped otherwise. The two show methods
 * start Init with the UI allowed instead of showing anything.
 */
package eu.evrezo.speedracingultimate4free;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class GooglePlay
{
    /**
     * Package-visible request code; the sign-in intent's result comes back to the activity's
     * onActivityResult under this code.
     */
    static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD_UI = 9002;
    private static final int RC_ACHIEVEMENT_UI = 9003;

    private static ActivityPlay
        m_MainActivity;
    /**
     * Updated only by Init when no account is signed in, so a call made while signed in keeps the
     * previous choice.
     */
    private static boolean
        m_UseConnectUI = true;

    /**
     * Signed in here means GoogleSignIn returns a non-null last signed-in account.
     */
    private static boolean isSignedIn()
    {
        return (GoogleSignIn.getLastSignedInAccount(m_MainActivity) != null);
    }

    private static void signInSilently()
    {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(m_MainActivity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInClient.silentSignIn().addOnCompleteListener(m_MainActivity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful())
                    {
                        DGRenderer.BackFromJava( -251 );
                    }
                    else
                    {
                        if ( m_UseConnectUI == true )
                        {
                            startSignInIntent();
                        }
                        else
                        {
                            DGRenderer.BackFromJava( -252 );
                        }
                    }
                }
            }
        );
    }

    private static void startSignInIntent()
    {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(m_MainActivity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        m_MainActivity.startActivityForResult(intent, RC_SIGN_IN);
    }

    /**
     * A null activity is still stored, but nothing else happens and nothing is reported to the
     * engine.
     */
    public static void Init( ActivityPlay mActivity, boolean UseConnectUI )
    {
        m_MainActivity = mActivity;
        if ( m_MainActivity != null )
        {
            if (!isSignedIn())
            {
                m_UseConnectUI = UseConnectUI;
                signInSilently();
            }
            else
            {
                DGRenderer.BackFromJava( -251 );
            }
        }
    }

    public static void CompleteAchievement( String achievementId )
    {
        if ( isSignedIn() )
        {
            Games.getAchievementsClient( m_MainActivity, GoogleSignIn.getLastSignedInAccount( m_MainActivity) ).unlock(achievementId);
        }
    }

    public static void IncrementAchievement( String achievementId, int numSteps )
    {
        if ( isSignedIn() )
        {
            Games.getAchievementsClient( m_MainActivity, GoogleSignIn.getLastSignedInAccount( m_MainActivity) ).increment(achievementId, numSteps );
        }
    }

    public static void showAchievements()
    {
        if ( isSignedIn() )
        {
            Games.getAchievementsClient( m_MainActivity, GoogleSignIn.getLastSignedInAccount( m_MainActivity) ).getAchievementsIntent().addOnSuccessListener
            (
                new OnSuccessListener<Intent>()
                {
                    @Override
                    public void onSuccess( Intent intent )
                    {
                        // If launching the achievements screen fails, the error is swallowed and
                        // the engine gets no signal.
                        try
                        {
                        m_MainActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                        }
                        catch ( Throwable e )
                        {
                        }
                    }
                }
            );
        }
        else
        {
            // Falls back to sign-in with the UI allowed. The achievements screen is not opened
            // afterwards, so showing it takes another call.
            Init( m_MainActivity, true );
        }
    }

    public static void LeaderboardSubmitScore( String boardId, int score )
    {
        if ( isSignedIn() )
        {
            Games.getLeaderboardsClient( m_MainActivity, GoogleSignIn.getLastSignedInAccount( m_MainActivity) ).submitScore(boardId, score);
        }
    }

    public static void LeaderboardShow( String boardId )
    {
        if ( isSignedIn() )
        {
            Games.getLeaderboardsClient( m_MainActivity, GoogleSignIn.getLastSignedInAccount( m_MainActivity) ).getLeaderboardIntent(boardId).addOnSuccessListener
            (
                new OnSuccessListener<Intent>()
                {
                    @Override
                    public void onSuccess( Intent intent )
                    {
                        try
                        {
                        m_MainActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                        catch ( Throwable e )
                        {
                        }
                    }
                }
            );
        }
        else
        {
            // Same fallback as showAchievements: after sign-in the leaderboard is not shown until
            // this method is called again.
            Init( m_MainActivity, true );
        }
    }
}
