package com.google.android.gms.ads.interstitial;

/**
 * Stand-in for Google's mobile ads SDK: told when an interstitial has loaded.
 */
public abstract class InterstitialAdLoadCallback
{
	/**
	 * Has no failure callback, unlike the SDK's onAdFailedToLoad.
	 */
	public void onAdLoaded( InterstitialAd Ad )
	{
	}
}
