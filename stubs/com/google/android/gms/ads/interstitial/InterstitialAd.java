package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google's mobile ads SDK (not rebuilt here): a load completes at once with an ad that
 * keeps its request, and records when it is shown.
 */
public class InterstitialAd
{
	public final String m_AdUnitId;
	public final AdRequest m_Request;
	public boolean m_Shown;

	private InterstitialAd( String AdUnitId, AdRequest Request )
	{
		m_AdUnitId = AdUnitId;
		m_Request = Request;
	}

	public static void load( Context context, String AdUnitId, AdRequest Request, InterstitialAdLoadCallback Callback )
	{
		Callback.onAdLoaded( new InterstitialAd( AdUnitId, Request ) );
	}

	public void show( Activity activity )
	{
		// Displays nothing, where the SDK shows a full-screen ad.
		m_Shown = true;
	}
}
