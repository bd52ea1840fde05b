/*
 * Starts ActivityPlay under Robolectric and checks what reaches the engine record at start-up, on
 * surface changes, on frames, on pause and resume, and for each consent outcome. The other test
 * classes share Start, Renderer and EngineCalls. Start builds and sets up the activity, Renderer
 * pulls the DGRenderer out of the static game view, and EngineCalls runs the posted messages
 * before reading the record.
 */
package eu.evrezo.speedracingultimate4free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import engine.EngineProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Start, engine start-up, pause and consent. Start and Renderer are shared by the other tests.
 */
@RunWith( RobolectricTestRunner.class )
public class StartTest
{
	/**
	 * Starts the game as Android does; the engine record is cleared after it.
	 */
	static ActivityPlay Start( )
	{
		// setup takes the activity through create, start and resume, so the game view and its
		// renderer exist once it returns.
		ActivityPlay Activity = Robolectric.buildActivity( ActivityPlay.class ).setup().get();
		EngineProbe.TakeCalls();
		return Activity;
	}

	static DGRenderer Renderer( )
	{
		// The renderer is read by reflection from the view's private mRenderer field, since the
		// view offers no public getter for it.
		return ReflectionHelpers.getField( ActivityPlay.mGLView, "mRenderer" );
	}

	/**
	 * Runs the messages that DGRenderer posted, then returns and clears the engine record.
	 */
	static String EngineCalls( )
	{
		// Idling the main looper runs every message that mHandler has queued, in posting order.
		shadowOf( Looper.getMainLooper() ).idle();
		return EngineProbe.TakeCalls();
	}

	@Test
	public void StartPutsTheGameViewWithItsRendererInTheLayout( )
	{
		ActivityPlay Activity = Start();

		assertSame( Activity.m_Layout, ActivityPlay.mGLView.getParent() );
		assertTrue( Renderer() instanceof DGRenderer );
	}

	@Test
	public void EngineStartsOnceWithSizeCountryAndUserThenRunsFrames( )
	{
		ActivityPlay Activity = Start();
		DGRenderer Renderer = Renderer();

		Settings.System.putString( Activity.getContentResolver(), Settings.System.NAME, "Ann" );
		// A 0x0 surface tells the engine nothing; init waits for a real size.
		Renderer.onSurfaceCreated( null, null );
		Renderer.onSurfaceChanged( null, 0, 0 );
		assertEquals( "", EngineCalls() );
		Renderer.onSurfaceChanged( null, 800, 480 );
		// The first real size brings the size call and then a single init with that size, U, S and
		// the user name from Settings.
		assertEquals( "AndroidOnSurfaceChanged(800,480)\nAndroidInit(800,480,U,S,Ann)\n", EngineCalls() );
		// A later size change and a re-created surface only pass on the size and ask for textures
		// to be reloaded; init is not repeated.
		Renderer.onSurfaceChanged( null, 480, 800 );
		Renderer.onSurfaceCreated( null, null );
		assertEquals( "AndroidOnSurfaceChanged(480,800)\nAndroidReLoadAllTextures()\n", EngineCalls() );

		long Start = System.currentTimeMillis();
		for ( int Frame = 0; Frame < 4; Frame++ )
		{
			Renderer.onDrawFrame( null );
		}
		// The first frame after init does not wait; the next ones are held to about 60 a second.
		assertTrue( System.currentTimeMillis() - Start >= 40 );
		// Four frames with the first free and the other three held to about 16.7 ms each take
		// about 50 ms, which clears the 40 ms bound.
		assertEquals( "AndroidLoop()\n".repeat( 4 ), EngineCalls() );
	}

	@Test
	public void PauseAndResumeReachTheEngineOnce( )
	{
		ActivityController<ActivityPlay> Controller = Robolectric.buildActivity( ActivityPlay.class ).setup();

		EngineProbe.TakeCalls();
		// Pause and resume each reach the renderer twice, through the activity and directly, yet
		// the engine sees SetAndroidLoop(4) and SetAndroidLoop(-1) once each.
		Controller.pause();
		DGRenderer.PauseRender();
		Controller.resume();
		DGRenderer.ResumeRender();
		assertEquals( "SetAndroidLoop(4)\nSetAndroidLoop(-1)\n", EngineCalls() );
	}

	@Test
	public void EveryConsentAnswerContinuesStartUp( )
	{
		// An error on the consent update, and then one on the form, still end with the game view
		// in the layout.
		ConsentInformation.m_UpdateError = new FormError();
		assertSame( Start().m_Layout, ActivityPlay.mGLView.getParent() );
		ConsentInformation.m_UpdateError = null;
		UserMessagingPlatform.m_FormError = new FormError();
		assertSame( Start().m_Layout, ActivityPlay.mGLView.getParent() );
		UserMessagingPlatform.m_FormError = null;

		// When ads may be requested, personalised ads are recorded as allowed; otherwise they are
		// not.
		ConsentInformation.m_CanRequestAds = true;
		assertSame( Start().m_Layout, ActivityPlay.mGLView.getParent() );
		assertTrue( EUConsent.m_PersonalizedAds );
		ConsentInformation.m_CanRequestAds = false;
		assertSame( Start().m_Layout, ActivityPlay.mGLView.getParent() );
		assertFalse( EUConsent.m_PersonalizedAds );
	}
}
