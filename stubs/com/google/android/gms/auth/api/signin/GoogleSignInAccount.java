package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in (not rebuilt here): a signed-in account, known by its name.
 */
public class GoogleSignInAccount
{
	/**
	 * Holds only a name; the SDK's account also has an id and email.
	 */
	public final String m_Name;

	public GoogleSignInAccount( String Name )
	{
		m_Name = Name;
	}
}
