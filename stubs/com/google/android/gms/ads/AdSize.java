package com.google.android.gms.ads;

/**
 * Stand-in for Google's mobile ads SDK: the banner size.
 */
public class AdSize
{
	public static final AdSize BANNER = new AdSize();
}
