/*
 * Drives the banner, interstitial and rewarded ad requests through DGRenderer and checks what
 * ActivityPlay keeps in m_AdView, m_InterAD and m_RewardAD, where the banner sits in the layout,
 * and which AdRequest each ad was loaded with. Every request only takes effect once EngineCalls
 * idles the main looper that mHandler posts to, so each step calls it before reading the activity.
 */
package eu.evrezo.speedracingultimate4free;

import static eu.evrezo.speedracingultimate4free.StartTest.EngineCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith( RobolectricTestRunner.class )
public class AdsTest
{
	/**
	 * Any non-zero entry means the rule is set, because a rule with no anchor view is stored as
	 * RelativeLayout.TRUE, which is -1.
	 */
	static int Rule( AdView Banner, int Verb )
	{
		return ( (RelativeLayout.LayoutParams)Banner.getLayoutParams() ).getRules()[ Verb ];
	}

	@Test
	public void BannersShowWhereAskedAndGoAway( )
	{
		ActivityPlay Activity = StartTest.Start();
		DGRenderer Renderer = StartTest.Renderer();

		Renderer.InitAD( 1 );
		EngineCalls();
		AdView Bottom = Activity.m_AdView;
		assertSame( Activity.m_Layout, Bottom.getParent() );
		assertTrue( Bottom.m_Request != null && Rule( Bottom, RelativeLayout.ALIGN_PARENT_BOTTOM ) != 0 );

		// A second banner request frees the first: the old view leaves the layout and is destroyed
		// before the top-aligned one is added.
		Renderer.InitAD( 0 );
		EngineCalls();
		assertTrue( Bottom.getParent() == null && Bottom.m_Destroyed );
		assertTrue( Rule( Activity.m_AdView, RelativeLayout.ALIGN_PARENT_TOP ) != 0 );

		// The positioned banner takes 10 and 20 as its left and top margins, 300x50 as its size,
		// and the given colour as its background.
		Renderer.InitADPos( 10, 20, 300, 50, 0xFF204080 );
		EngineCalls();
		AdView Placed = Activity.m_AdView;
		RelativeLayout.LayoutParams Place = (RelativeLayout.LayoutParams)Placed.getLayoutParams();
		assertEquals( "10,20,300,50", Place.leftMargin + "," + Place.topMargin + "," + Place.width + "," + Place.height );
		assertEquals( 0xFF204080, ( (ColorDrawable)Placed.getBackground() ).getColor() );
		// Only the game view and the one banner remain, so the banners that were replaced left
		// nothing behind.
		assertEquals( 2, Activity.m_Layout.getChildCount() );

		Renderer.FreeAD();
		EngineCalls();
		assertTrue( Placed.getParent() == null && Activity.m_AdView == null );
	}

	@Test
	public void InterstitialShowsOnceLoadedAndRewardedIsReadyWhileKept( )
	{
		ActivityPlay Activity = StartTest.Start();
		DGRenderer Renderer = StartTest.Renderer();

		Renderer.InitInterAD();
		EngineCalls();
		assertTrue( Activity.m_InterAD.m_Shown );
		Renderer.FreeInterAD();
		EngineCalls();
		assertNull( Activity.m_InterAD );

		// The rewarded readiness check answers through BackFromJava: -301 before any ad has
		// loaded, -300 while one is kept, and -301 again after FreeRewardAD drops it. The single
		// EngineCalls at the end runs all five messages in posting order.
		Renderer.IsRewardADReady();
		Renderer.InitRewardAD();
		Renderer.IsRewardADReady();
		Renderer.FreeRewardAD();
		Renderer.IsRewardADReady();
		assertEquals( "BackFromJava(-301)\nBackFromJava(-300)\nBackFromJava(-301)\n", EngineCalls() );
	}

	@Test
	public void AdsAreNonPersonalisedWithoutConsent( )
	{
		ActivityPlay Activity = StartTest.Start();
		DGRenderer Renderer = StartTest.Renderer();

		// m_PersonalizedAds is static and is read when each request is built, so it must be set
		// before the three requests.
		for ( boolean Personalized : new boolean[] { false, true } )
		{
			EUConsent.m_PersonalizedAds = Personalized;
			Renderer.InitAD( 1 );
			Renderer.InitInterAD();
			Renderer.InitRewardAD();
			EngineCalls();
			for ( AdRequest Request : new AdRequest[] { Activity.m_AdView.m_Request, Activity.m_InterAD.m_Request, Activity.m_RewardAD.m_Request } )
			{
				Bundle Extras = Request.getNetworkExtrasBundle( AdMobAdapter.class );

				// Without consent each request carries npa set to "1"; with consent it has no
				// AdMob extras at all, so Extras is null.
				assertEquals( Personalized ? null : "1", Extras == null ? null : Extras.getString( "npa" ) );
			}
		}
	}
}
