package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google's mobile ads SDK (not rebuilt here): a load completes at once with an ad that
 * keeps its request.
 */
public class RewardedAd
{
	public final String m_AdUnitId;
	public final AdRequest m_Request;

	private RewardedAd( String AdUnitId, AdRequest Request )
	{
		m_AdUnitId = AdUnitId;
		m_Request = Request;
	}

	public static void load( Context context, String AdUnitId, AdRequest Request, RewardedAdLoadCallback Callback )
	{
		// The SDK calls back later, not during load.
		Callback.onAdLoaded( new RewardedAd( AdUnitId, Request ) );
	}
}
