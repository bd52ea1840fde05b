package com.google.android.ump;

/**
 * Stand-in for Google's UMP consent SDK (not served by any registry here): the request parameters.
 */
public class ConsentRequestParameters
{
	public boolean m_TagForUnderAgeOfConsent;

	public static class Builder
	{
		private final ConsentRequestParameters m_Params = new ConsentRequestParameters();

		public Builder setTagForUnderAgeOfConsent( boolean UnderAge )
		{
			m_Params.m_TagForUnderAgeOfConsent = UnderAge;
			return this;
		}

		public ConsentRequestParameters build( )
		{
			return m_Params;
		}
	}
}
