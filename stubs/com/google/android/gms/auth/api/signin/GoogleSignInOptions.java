package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in: the sign-in options.
 */
public class GoogleSignInOptions
{
	/**
	 * Requests no scopes, unlike the SDK's games sign-in options.
	 */
	public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
}
