package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google's mobile ads SDK: told when a rewarded ad has loaded.
 */
public abstract class RewardedAdLoadCallback
{
	/**
	 * Has no failure callback, unlike the SDK's onAdFailedToLoad.
	 */
	public void onAdLoaded( RewardedAd Ad )
	{
	}
}
