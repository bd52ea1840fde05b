package com.google.ads.mediation.admob;

/**
 * Stand-in for Google's mobile ads SDK (not rebuilt here): names the AdMob network, whose extras
 * bundle carries "npa".
 */
public class AdMobAdapter
{
}
