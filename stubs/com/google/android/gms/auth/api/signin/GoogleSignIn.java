package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in (not rebuilt here). Nobody is signed in at first; the result of the
 * sign-in screen signs in the account named by its EXTRA_ACCOUNT, and fails without one.
 */
public class GoogleSignIn
{
	public static final String EXTRA_ACCOUNT = "account";

	public static GoogleSignInAccount m_Account = null;

	public static GoogleSignInAccount getLastSignedInAccount( Context context )
	{
		return m_Account;
	}

	public static GoogleSignInClient getClient( Activity activity, GoogleSignInOptions Options )
	{
		// Options are ignored, unlike the SDK's client.
		return new GoogleSignInClient();
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent( Intent Data )
	{
		if ( Data == null || Data.getStringExtra( EXTRA_ACCOUNT ) == null )
		{
			return new Task<>( null, false );
		}
		m_Account = new GoogleSignInAccount( Data.getStringExtra( EXTRA_ACCOUNT ) );
		return new Task<>( m_Account, true );
	}
}
