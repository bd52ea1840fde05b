/*
 * Checks the web view, browser, dialog, exit and device id requests that DGRenderer posts to
 * ActivityPlay, reading the layout's children and the engine record. An opened web view puts its
 * page after the game view as child 1 and, when asked, a close button as child 2. Closing it by
 * button or back key removes them and reports through BackFromJava, or to the game UI element when
 * one is given.
 */
package eu.evrezo.speedracingultimate4free;

import static eu.evrezo.speedracingultimate4free.StartTest.EngineCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith( RobolectricTestRunner.class )
public class WebTest
{
	@Test
	public void WebViewOpensOnceAndItsCloseButtonClosesIt( )
	{
		ActivityPlay Activity = StartTest.Start();

		// The second OpenURL is dropped while a web view is open, so only one opening is reported
		// and the first URL stays loaded.
		StartTest.Renderer().OpenURL( "https://example.com/news", null, true, 100, 50, 400, 300, 1, -1 );
		StartTest.Renderer().OpenURL( "https://example.com/other", null, true, 0, 0, 10, 10, 1, -1 );
		assertEquals( "BackFromJava(-700000)\n", EngineCalls() );
		assertEquals( 3, Activity.m_Layout.getChildCount() );
		WebView Page = (WebView)Activity.m_Layout.getChildAt( 1 );
		assertEquals( "https://example.com/news", shadowOf( Page ).getLastLoadedUrl() );

		// The 96x40 button sits centred on the bottom edge of the view
		ImageButton Close = (ImageButton)Activity.m_Layout.getChildAt( 2 );
		RelativeLayout.LayoutParams Place = (RelativeLayout.LayoutParams)Close.getLayoutParams();
		// With px 100, dx 400 and a button 96 wide, the left margin is 100 + 152 = 252; the top is
		// 50 + 300 - 40 = 310.
		assertEquals( 100 + ( 400 - 96 ) / 2, Place.leftMargin );
		assertEquals( 50 + 300 - 40, Place.topMargin );

		Close.performClick();
		// The close button reports -750000, removes the page and the button, and clears m_WebView
		// so that a later request can open again.
		assertEquals( "BackFromJava(-750000)\n", EngineCalls() );
		assertEquals( 1, Activity.m_Layout.getChildCount() );
		assertNull( Activity.m_WebView );
	}

	@Test
	public void BackKeyClosesAPostedWebViewOfAGameUIElementOnce( )
	{
		ActivityPlay Activity = StartTest.Start();

		// A game UI reference of 7 sends the open and close codes to that element instead of
		// BackFromJava. close_but 0 adds no button, so only two children remain.
		StartTest.Renderer().OpenURL( "https://example.com/score", "name=Ann", true, 0, 0, 400, 300, 0, 7 );
		assertEquals( "AndroidSendTriggerToGameUI(-700000,7)\n", EngineCalls() );
		// A POST is not loaded as a GET
		assertNull( shadowOf( (WebView)Activity.m_Layout.getChildAt( 1 ) ).getLastLoadedUrl() );
		assertEquals( 2, Activity.m_Layout.getChildCount() );

		// The first back press closes the web view and keeps the activity; the second, with none
		// open, falls through to the default, which finishes it.
		Activity.onBackPressed();
		assertEquals( "AndroidSendTriggerToGameUI(-750000,7)\n", EngineCalls() );
		assertFalse( Activity.isFinishing() );
		Activity.onBackPressed();
		assertEquals( "", EngineCalls() );
		assertTrue( Activity.isFinishing() );
	}

	@Test
	public void UrlWithoutWebViewOpensTheBrowser( )
	{
		ActivityPlay Activity = StartTest.Start();

		// With use_webview false an ACTION_VIEW intent for the URL is started, and no view is
		// added.
		StartTest.Renderer().OpenURL( "https://example.com/news", null, false, 0, 0, 0, 0, 0, -1 );
		EngineCalls();
		Intent Browser = shadowOf( Activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, Browser.getAction() );
		assertEquals( "https://example.com/news", Browser.getDataString() );
	}

	@Test
	public void DialogShowsAndExitFinishesOnlyWhenAsked( )
	{
		ActivityPlay Activity = StartTest.Start();

		StartTest.Renderer().ShowDialog( "Race", "You won" );
		// Exit(false) only moves the task to the back, so the activity is not finishing until
		// Exit(true).
		StartTest.Renderer().Exit( false );
		EngineCalls();
		ShadowAlertDialog Dialog = shadowOf( ShadowAlertDialog.getLatestAlertDialog() );
		assertEquals( "Race", Dialog.getTitle().toString() );
		assertEquals( "You won", Dialog.getMessage().toString() );
		assertFalse( Activity.isFinishing() );
		StartTest.Renderer().Exit( true );
		EngineCalls();
		assertTrue( Activity.isFinishing() );
	}

	@Test
	public void DeviceIdReachesTheGameUI( )
	{
		ActivityPlay Activity = StartTest.Start();

		// The id is read from Settings.Secure and sent as text to game UI element 7.
		Settings.Secure.putString( Activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3" );
		StartTest.Renderer().SetGameUITextFromDeviceID( 7 );
		assertEquals( "AndroidSendStrToGameUI(a1b2c3,7)\n", EngineCalls() );
	}
}
