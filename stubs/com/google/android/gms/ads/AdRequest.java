package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google's mobile ads SDK (not rebuilt here): an ad request with its network extras.
 */
public class AdRequest
{
	private final Map<Class<?>, Bundle> m_Extras = new HashMap<>();

	public Bundle getNetworkExtrasBundle( Class<?> Adapter )
	{
		return m_Extras.get( Adapter );
	}

	public static class Builder
	{
		private final AdRequest m_Request = new AdRequest();

		public Builder addNetworkExtrasBundle( Class<?> Adapter, Bundle Extras )
		{
			m_Request.m_Extras.put( Adapter, Extras );
			return this;
		}

		public AdRequest build( )
		{
			// Holds no width or height, unlike the SDK's 320 by 50 banner.
			return m_Request;
		}
	}
}
