/*
 * Connects the native game engine to Android. As a GLSurfaceView renderer it initializes the
 * engine once the surface has a non-zero size, reloads textures when the GL context is recreated,
 * and runs one native AndroidLoop per frame with roughly 16 ms pacing. Most public instance
 * methods turn a request into a Message with an integer code and a Bundle of arguments and post it
 * to ActivityPlay.mHandler, so the work happens later on that handler's thread. Results go back to
 * the engine through the static natives BackFromJava, AndroidSendStrToGameUI and
 * AndroidSendTriggerToGameUI. Pause state, surface size and game coordinates are static, so every
 * instance shares them.
 */
package eu.evrezo.speedracingultimate4free;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DGRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Set once in the constructor and used for its content resolver and resources.
	 */
	Activity m_Activity;

	/**
	 * Game screen rectangle last stored by UpdateGameCoords; static, so any instance's update
	 * replaces the values for all readers.
	 */
	public static int m_GameResolX = 0;
	public static int m_GameResolY = 0;
	public static int m_GameResolDx = 0;
	public static int m_GameResolDy = 0;

	/**
	 * Guarded by m_PauseRender, so repeated calls do nothing until ResumeRender runs. The first
	 * call passes 4 to the native SetAndroidLoop and pauses the music only if a player exists and
	 * is currently playing.
	 */
	public static void PauseRender( )
	{
		if ( m_PauseRender == false )
		{
			m_PauseRender = true;
			SetAndroidLoop( 4 );
			if ( ActivityPlay.m_MusicPlayer != null && ActivityPlay.m_MusicPlayer.isPlaying() == true )
			{
				ActivityPlay.m_MusicPlayer.pause();
			}
		}
	}

	/**
	 * Mirror of PauseRender that acts only while paused: it passes -1 to SetAndroidLoop and starts
	 * the music player only if one exists and is not already playing.
	 */
	public static void ResumeRender( )
	{
		if ( m_PauseRender == true )
		{
			m_PauseRender = false;
			SetAndroidLoop( -1 );
			if ( ActivityPlay.m_MusicPlayer != null && ActivityPlay.m_MusicPlayer.isPlaying() == false )
			{
				ActivityPlay.m_MusicPlayer.start();
			}
		}
	}
	
	/**
	 * AndroidInit takes the surface size, the two country-code characters and a user name, and is
	 * called only from CheckInit.
	 */
	public native void AndroidInit				( int				i_Width,
												  int				i_Height,
												  char				cISO1,
												  char				cISO2,
												  String			UserName	);
	public native void AndroidReLoadAllTextures	( );
	public native void AndroidOnSurfaceChanged	( int i_Width, int i_Height );
	public native void AndroidLoop				(				);
	/**
	 * Overwrites all four shared static coordinates at once; nothing else is done with them here.
	 */
	public void UpdateGameCoords			( int i_GameScreenX, int i_GameScreenY, int i_GameScreenDx, int i_GameScreenDy) { m_GameResolX = i_GameScreenX; m_GameResolY = i_GameScreenY; m_GameResolDx = i_GameScreenDx; m_GameResolDy = i_GameScreenDy; }

	DGRenderer( Activity i_Activity )
	{
		super( );

		m_Activity = i_Activity;

		// Starting false means the first onSurfaceChanged with a real size runs CheckInit's
		// one-time setup, and onSurfaceCreated skips the texture reload until then.
		m_EngineInitialized = false;
	}

	/**
	 * Every sender follows the same pattern: obtainMessage returns a Message already targeted at
	 * the handler, and getData creates its Bundle on first use. sendMessage only queues the
	 * message, so this returns before sign-in starts, and the Bundle keys must match the ones the
	 * handler reads.
	 */
	public void GooglePlayGamesInit(boolean UseConnectUI)
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 32;
		MsgData = MsgToActivity.getData();
		MsgData.putBoolean( "use_connect_ui", UseConnectUI );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void GooglePlayGamesAchievementsShow(  )
	{
		Message
			MsgToActivity;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 33;
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void GooglePlayGamesAchievementComplete(String AchivementID)
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 34;
		MsgData = MsgToActivity.getData();
		MsgData.putString( "achv_id", AchivementID );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void GooglePlayGamesAchievementIncrement(String AchivementID, int IncementStep)
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 35;
		MsgData = MsgToActivity.getData();
		MsgData.putString( "achv_id", AchivementID );
		MsgData.putInt( "inc", IncementStep );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void GooglePlayGamesLeaderboardSubmit(String BoardID, int Score)
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 36;
		MsgData = MsgToActivity.getData();
		MsgData.putString( "board_id", BoardID );
		MsgData.putInt( "score", Score );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void GooglePlayGamesLeaderboardShow(String BoardID)
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 37;
		MsgData = MsgToActivity.getData();
		MsgData.putString( "board_id", BoardID );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	/**
	 * Params is stored as given, including null, and the timeout travels as a float under
	 * "timeout".
	 */
	public void StartURL( String URL, String Params, float Timeout )
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 6;
		MsgData = MsgToActivity.getData();
		MsgData.putString( "url", URL );
		MsgData.putString( "params", Params );
		MsgData.putFloat( "timeout", Timeout );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	/**
	 * Same payload as StartURL plus the target file name under "fname", posted with code 7.
	 */
	public void StartURLToTextFile( String URL, String Params, float Timeout, String FileName )
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 7;
		MsgData = MsgToActivity.getData();
		MsgData.putString( "url", URL );
		MsgData.putString( "params", Params );
		MsgData.putFloat( "timeout", Timeout );
		MsgData.putString( "fname", FileName );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void DownloadFileFromURL( String URL, float Timeout, String FileName )
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 8;
		MsgData = MsgToActivity.getData();
		MsgData.putString( "url", URL );
		MsgData.putFloat( "timeout", Timeout );
		MsgData.putString( "fname", FileName );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	/**
	 * Carries DownloadFileFromURL's fields plus the GameUI map index, map type and homothetic
	 * flag, posted with code 9.
	 */
	public void DownloadGameUIMapFromURL( String URL, float Timeout, String FileName, int NumGameUIMap, int MapType, boolean bHomothetic )
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 9;
		MsgData = MsgToActivity.getData();
		MsgData.putString( "url", URL );
		MsgData.putFloat( "timeout", Timeout );
		MsgData.putString( "fname", FileName );
		MsgData.putInt( "num_gameui", NumGameUIMap );
		MsgData.putInt( "map_type", MapType );
		MsgData.putBoolean( "homothetic", bHomothetic );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void InAppProductData( String ProductLabel )
	{
	}

	public void InAppPayment( String ProductLabel )
	{
	}

	public void InAppCheck( String ProductLabel )
	{
	}

	/**
	 * Carries the same values DGWebView.Init accepts. There, a closeButPos above zero adds a close
	 * button, and a gameUIRef of -1 sends notifications to BackFromJava instead of to a GameUI
	 * element.
	 */
	public void OpenURL( String URL, String Params, boolean UseWebView, int px, int py, int dx, int dy, int closeButPos, int gameUIRef )
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 5;
		MsgData = MsgToActivity.getData();
		MsgData.putString( "url", URL );
		MsgData.putString( "params", Params );
		MsgData.putBoolean( "use_webview", UseWebView );
		MsgData.putInt( "px", px );
		MsgData.putInt( "py", py );
		MsgData.putInt( "dx", dx );
		MsgData.putInt( "dy", dy );
		MsgData.putInt( "close_but", closeButPos );
		MsgData.putInt( "gameui_ref", gameUIRef );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void ShowDialog( String strTitle, String strMessage )
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 2;
		MsgData = MsgToActivity.getData();
		MsgData.putString( "title", strTitle );
		MsgData.putString( "message", strMessage );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	/**
	 * bFinish travels under "destroy_app". The message is only queued, so the caller keeps running
	 * until the handler acts.
	 */
	public void Exit( boolean bFinish )
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 28;
		MsgData = MsgToActivity.getData();
		MsgData.putBoolean( "destroy_app", bFinish );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	/**
	 * Has no arguments; it only queues code 38.
	 */
	public void EndInit( )
	{
		Message MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 38;
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	/**
	 * Bottom is sent unchanged as an int under "bBottom", not converted to a boolean.
	 */
	public void InitAD( int Bottom )
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 10;
		MsgData = MsgToActivity.getData();
		MsgData.putInt( "bBottom", Bottom );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	/**
	 * The colour value is forwarded unchanged as "back_color" together with the rectangle.
	 */
	public void InitADPos( int px, int py, int dx, int dy, int rgB32Back )
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 11;
		MsgData = MsgToActivity.getData();
		MsgData.putInt( "px", px );
		MsgData.putInt( "py", py );
		MsgData.putInt( "dx", dx );
		MsgData.putInt( "dy", dy );
		MsgData.putInt( "back_color", rgB32Back );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void FreeAD( )
	{
		Message MsgToActivity = ActivityPlay.mHandler.obtainMessage();

		MsgToActivity.what = 12;
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void InitInterAD( )
	{
		Message MsgToActivity = ActivityPlay.mHandler.obtainMessage();

		MsgToActivity.what = 13;
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void FreeInterAD( )
	{
		Message MsgToActivity = ActivityPlay.mHandler.obtainMessage();

		MsgToActivity.what = 14;
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void InitRewardAD( )
	{
		Message MsgToActivity = ActivityPlay.mHandler.obtainMessage();

		MsgToActivity.what = 17;
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void FreeRewardAD( )
	{
		Message MsgToActivity = ActivityPlay.mHandler.obtainMessage();

		MsgToActivity.what = 18;
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	/**
	 * Only posts code 19 and returns nothing, so the answer is not available to the caller when
	 * this returns.
	 */
	public void IsRewardADReady( )
	{
		Message MsgToActivity = ActivityPlay.mHandler.obtainMessage();

		MsgToActivity.what = 19;
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void InitNativeAD( float px, float py, float dx, float dy )
	{
	}

	public void FreeNativeAD( )
	{
	}

	public void EnableOfferwallAD( )
	{
	}

	public void IsOfferwallADReady( )
	{
	}

	public void RequestRewardOfferwallAD( String CustomAdsData )
	{
	}

	public void PayoutOfferwallAD(  )
	{
	}

	public void PlayVideo( String videoName )
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 24;
		MsgData = MsgToActivity.getData();
		MsgData.putString( "video", videoName );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void StopVideo( )
	{
		Message MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 25;
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void StartLocation( )
	{
	}

	public void StopLocation( )
	{
	}

	public void StartVibrate( )
	{
	}

	public void PlayMusic( String musicName )
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 1;
		MsgData = MsgToActivity.getData();
		MsgData.putString( "music", musicName );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	/**
	 * The volume is passed through without clamping.
	 */
	public void SetMusicVolume( float volume )
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 26;
		MsgData = MsgToActivity.getData();
		MsgData.putFloat( "vol", volume );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void StopMusic( )
	{
		Message MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 27;
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	public void OpenKeyboard(  int GameUIReference )
	{
	}

	public void CloseKeyboard( )
	{
	}

	public void SendFacebookMessage( String ProductLblBuffPtr, String MessageBuffPtr )
	{
	}

	public void SetScreenBrightness( int brightness )
	{
	}	

	public void BluetoothConnect( String hexAddress )
	{
	}

	public void BluetoothDisconnect( String hexAddress )
	{
	}

	public void BluetoothWrite( String hexAddress, String DataBuffer, int DataLen )
	{
	}

	/**
	 * The ANDROID_ID key is read from Settings.Secure, where it belongs. The result is passed
	 * straight to the engine and may be null.
	 */
	public void SetGameUITextFromDeviceID( int GameUIReference )
	{
		AndroidSendStrToGameUI( Settings.Secure.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID), GameUIReference );
	}

	public void SetGameUITextFromFirebaseToken( int GameUIReference )
	{
	}

	public void CodeBarScanToGameUIText( int i_PosX , int i_PosY , int i_Dx , int i_Dy, int i_GameUIId )
	{
	}

	public void CodeBarHide( )
	{
	}

	public void CodeBarShow( )
	{
	}

	public void CodeBarUpdatePos( int i_PosX , int i_PosY )
	{
	}

	public void UseAccelerometer(boolean UseAccelerometer )
	{
		Message
			MsgToActivity;
		Bundle
			MsgData;

		MsgToActivity = ActivityPlay.mHandler.obtainMessage();
		MsgToActivity.what = 41;
		MsgData = MsgToActivity.getData();
		MsgData.putBoolean( "use_accel", UseAccelerometer );
		ActivityPlay.mHandler.sendMessage( MsgToActivity );
	}

	/**
	 * Reads the device name from Settings.System.NAME. A null value or any exception falls back to
	 * the literal "UserName", so AndroidInit never receives null from here.
	 */
	public String getUserName( )
	{
		try
		{
			String UserName = Settings.System.getString(m_Activity.getContentResolver(), Settings.System.NAME);

			if ( UserName != null )
			{
				return UserName;
			}

		}catch (Throwable e)
		{
		}

		return "UserName";
	}

	/**
	 * Static native callbacks into the engine. DGWebView and GooglePlay use them to report
	 * results, and SetGameUITextFromDeviceID uses them to push text to a GameUI element.
	 */
	public static native void BackFromJava				( int CallBackResult		);
	public static native void AndroidSendStrToGameUI	( String MyString, int GameUIReference );
	public static native void AndroidSendTriggerToGameUI( int MyValue  , int GameUIReference );

	/**
	 * Set only at the end of CheckInit; it gates both the one-time initialization and the texture
	 * reload.
	 */
	private boolean m_EngineInitialized;
	/**
	 * Surface size, 320x240 until onSurfaceChanged reports a non-zero size; CheckInit passes these
	 * values to AndroidInit.
	 */
	public static int m_Width = 320;
	public static int m_Height = 240;
	private static boolean m_PauseRender = false;

	/**
	 * Frame timing carried between frames: m_StartTime is when the previous frame's pacing ended,
	 * and m_DeltaTime is the last measured delta in milliseconds.
	 */
	static long
		m_StartTime,
		m_EndTime,
		m_DeltaTime;

	/**
	 * Runs the one-time engine setup. strISO starts as "00" and keeps that value if the locale
	 * lookup throws. A country shorter than two characters, such as the empty country of a
	 * language-only locale, is also replaced by "00", so both charAt calls stay in range.
	 */
	public void CheckInit( )
	{
		if ( m_EngineInitialized == false )
		{
			String
				strISO;

			// Get ISO Language Country
			strISO = "00";
			try
			{
				// Before API 24 (N) only Configuration.locale is available; from N on, the first
				// entry of the locale list is used.
				if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N )
				{
					strISO = m_Activity.getResources().getConfiguration().locale.getCountry();
				}
				else
				{
					strISO = m_Activity.getResources().getConfiguration().getLocales().get(0).getCountry();
				}
				if ( strISO.length() < 2 )
				{
					strISO = "00";
				}
			}
			catch (Throwable e)
			{
			}
			AndroidInit
			(
				m_Width,
				m_Height,
				strISO.charAt( 0 ),
			    strISO.charAt( 1 ),
				getUserName()
			);
			// A zero start time makes the first frame's delta the whole epoch time in
			// milliseconds, so that frame never sleeps.
			m_StartTime = 0;
			// Comes after AndroidInit, so code 38 is queued only once the native init call has
			// returned.
			EndInit( );
			m_EngineInitialized = true;
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Textures are lost with the GL context, reload them once the engine is running
		if ( m_EngineInitialized )
		{
			AndroidReLoadAllTextures( );
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// A zero width or height is ignored completely: the stored size is not changed, the engine
		// is not told, and initialization waits for a real size.
		if ( width != 0 && height != 0 )
		{
			m_Width = width;
			m_Height = height;
			// Forces continuous rendering, so onDrawFrame keeps calling AndroidLoop whatever
			// render mode was set before.
			ActivityPlay.mGLView.setRenderMode( GLSurfaceView.RENDERMODE_CONTINUOUSLY );
			// The engine is told the new size before CheckInit. On the first call this comes
			// before AndroidInit, which then receives the same width and height through m_Width
			// and m_Height.
			AndroidOnSurfaceChanged( width, height );
			CheckInit( );
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		long
			DeltaTime;
		
		AndroidLoop( );
		m_EndTime = System.currentTimeMillis();
		// The delta runs from the end of the last frame's pacing to the end of this AndroidLoop.
		// For example, a 10 ms delta sleeps 6 ms, while 16 ms or more does not sleep. An
		// interrupted sleep just ends the wait early.
		DeltaTime = ( m_EndTime - m_StartTime );
		m_DeltaTime = DeltaTime;
		// Cap the frame rate at about 60 frames per second
		if ( DeltaTime < 16 )
		{
			try
			{
				Thread.sleep( 16 - DeltaTime );
			}
			catch ( InterruptedException e )
			{
			}
		}
		// Taken after the sleep, so the next delta leaves out this frame's wait but includes the
		// time GLSurfaceView spends between frames.
		m_StartTime = System.currentTimeMillis( );
	}

	/**
	 * Receives 4 from PauseRender and -1 from ResumeRender.
	 */
	static native void SetAndroidLoop( int i_LoopVal );
}
