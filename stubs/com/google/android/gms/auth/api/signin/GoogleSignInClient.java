package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in: silent sign-in succeeds only for the account that signed in before;
 * the sign-in intent stands for Google's sign-in screen.
 */
public class GoogleSignInClient
{
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

	public Task<GoogleSignInAccount> silentSignIn( )
	{
		return new Task<>( GoogleSignIn.m_Account, GoogleSignIn.m_Account != null );
	}

	public Intent getSignInIntent( )
	{
		return new Intent( ACTION_SIGN_IN );
	}
}
