package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in for Google's UMP consent SDK: the consent state. Its answers come from the static fields,
 * which a test sets: the update fails with m_UpdateError when that is not null, and canRequestAds
 * answers m_CanRequestAds. Callbacks run at once.
 */
public class ConsentInformation
{
	public static FormError m_UpdateError = null;
	public static boolean m_CanRequestAds = false;

	public interface OnConsentInfoUpdateSuccessListener
	{
		void onConsentInfoUpdateSuccess( );
	}

	public interface OnConsentInfoUpdateFailureListener
	{
		void onConsentInfoUpdateFailure( FormError Error );
	}

	public void requestConsentInfoUpdate( Activity MainActivity, ConsentRequestParameters Params, OnConsentInfoUpdateSuccessListener OnSuccess, OnConsentInfoUpdateFailureListener OnFailure )
	{
		// Ignores Params, which the SDK sends with the update.
		if ( m_UpdateError != null )
		{
			OnFailure.onConsentInfoUpdateFailure( m_UpdateError );
		}
		else
		{
			OnSuccess.onConsentInfoUpdateSuccess();
		}
	}

	public boolean canRequestAds( )
	{
		return m_CanRequestAds;
	}
}
