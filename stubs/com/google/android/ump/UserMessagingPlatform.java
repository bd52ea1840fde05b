package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google's UMP consent SDK: entry point. The form, when shown, is dismissed at once with
 * m_FormError, which a test sets (null: consent gathered).
 */
public class UserMessagingPlatform
{
	public static FormError m_FormError = null;

	public static ConsentInformation getConsentInformation( Context context )
	{
		return new ConsentInformation();
	}

	public static void loadAndShowConsentFormIfRequired( Activity MainActivity, ConsentForm.OnConsentFormDismissedListener Listener )
	{
		Listener.onConsentFormDismissed( m_FormError );
	}
}
