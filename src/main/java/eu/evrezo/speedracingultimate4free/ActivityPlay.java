package eu.evrezo.speedracingultimate4free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The game's activity: loads the native engine, lays out the game view and carries out on the UI
 * thread each request that DGRenderer posts to mHandler.
 */
public class ActivityPlay extends Activity implements SensorEventListener
{
	// Google's published test ad unit ids
	static final String BANNER_AD_ID = "ca-app-pub-3940256099942544/6300978111";
	static final String INTER_AD_ID = "ca-app-pub-3940256099942544/1033173712";
	static final String REWARD_AD_ID = "ca-app-pub-3940256099942544/5224354917";

	/**
	 * Set in onCreate and used by DGRenderer from its own thread; it is bound to the main looper,
	 * so every request runs on the UI thread, where views may be touched.
	 */
	public static Handler mHandler;
	/**
	 * Stays null until ContinueActivityPlayInit runs, which is why onPause and onResume check it.
	 */
	public static GLSurfaceView mGLView;
	public static MediaPlayer m_MusicPlayer;

	RelativeLayout m_Layout;
	DGWebView m_WebView = null;
	AdView m_AdView = null;
	InterstitialAd m_InterAD = null;
	RewardedAd m_RewardAD = null;
	VideoView m_VideoView = null;
	/**
	 * Kept apart from the player so a track started later begins at the last volume the engine
	 * set; 1.0 until then.
	 */
	private float m_MusicVolume = 1.0f;

	static
	{
		// Runs when the class loads, before any native method such as AndroidAccelerometer can be
		// called.
		System.loadLibrary( "game" );
	}

	/**
	 * Hands each accelerometer reading to the engine.
	 */
	static native void AndroidAccelerometer( float x, float y, float z );

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		m_Layout = new RelativeLayout( this );
		setContentView( m_Layout );
		mHandler = new Handler( Looper.getMainLooper() )
		{
			@Override
			public void handleMessage( Message msg )
			{
				HandleRequest( msg.what, msg.getData() );
			}
		};
		// InitConsent continues start-up itself on every path, unless setting up its request threw.
		if ( EUConsent.InitConsent( this ) )
		{
			ContinueActivityPlayInit( );
		}
	}

	public void ContinueActivityPlayInit( )
	{
		// Called here or by EUConsent once consent is settled. Until then there is no game view
		// and no renderer to post requests.
		mGLView = new GLSurfaceView( this );
		mGLView.setRenderer( new DGRenderer( this ) );
		m_Layout.addView( mGLView );
	}

	@Override
	protected void onPause( )
	{
		super.onPause( );
		// The engine is paused before the GL view, and onResume resumes the GL view before the
		// engine, so the engine never runs on a paused view.
		DGRenderer.PauseRender( );
		if ( mGLView != null )
		{
			mGLView.onPause( );
		}
	}

	@Override
	protected void onResume( )
	{
		super.onResume( );
		if ( mGLView != null )
		{
			mGLView.onResume( );
		}
		DGRenderer.ResumeRender( );
	}

	/**
	 * The back key closes an open web view, which may have no close button.
	 */
	@Override
	public void onBackPressed( )
	{
		if ( m_WebView != null )
		{
			// The key is used up here and the activity stays open. Only with no web view open does
			// it reach the activity.
			m_WebView.Destroy( );
		}
		else
		{
			super.onBackPressed( );
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// Only a successful sign-in tells the engine (-251). A cancelled or failed one tells it
		// nothing.
		if ( requestCode == GooglePlay.RC_SIGN_IN && GoogleSignIn.getSignedInAccountFromIntent( data ).isSuccessful() )
		{
			DGRenderer.BackFromJava( -251 );
		}
	}

	/**
	 * Carries out one DGRenderer request: What is the message code and Data holds its values under
	 * the keys that DGRenderer writes.
	 */
	private void HandleRequest( int What, Bundle Data )
	{
		switch ( What )
		{
			case 1:
				PlayMusic( Data.getString( "music" ) );
				break;
			case 2:
				new AlertDialog.Builder( this ).setTitle( Data.getString( "title" ) ).setMessage( Data.getString( "message" ) ).setPositiveButton( android.R.string.ok, null ).show();
				break;
			case 5:
				// Without the web view the URL goes to another app through ACTION_VIEW. A second
				// web view request while one is open is dropped.
				if ( Data.getBoolean( "use_webview" ) == false )
				{
					startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( Data.getString( "url" ) ) ) );
				}
				else if ( m_WebView == null )
				{
					m_WebView = new DGWebView();
					m_WebView.Init( this, Data.getString( "url" ), Data.getString( "params" ), Data.getInt( "px" ), Data.getInt( "py" ), Data.getInt( "dx" ), Data.getInt( "dy" ), Data.getInt( "close_but" ), Data.getInt( "gameui_ref" ) );
				}
				break;
			case 6:
			case 7:
			case 8:
			case 9:
				StartRequest( What, Data );
				break;
			case 10:
			case 11:
				InitAD( What == 11, Data );
				break;
			case 12:
				FreeAD( );
				break;
			case 13:
				// There is no separate show request: the interstitial shows as soon as it has loaded.
				InterstitialAd.load( this, INTER_AD_ID, BuildAdRequest(), new InterstitialAdLoadCallback()
				{
					@Override
					public void onAdLoaded( InterstitialAd Ad )
					{
						m_InterAD = Ad;
						Ad.show( ActivityPlay.this );
					}
				} );
				break;
			case 14:
				// Only drops the reference; an interstitial already shown is not touched.
				m_InterAD = null;
				break;
			case 17:
				RewardedAd.load( this, REWARD_AD_ID, BuildAdRequest(), new RewardedAdLoadCallback()
				{
					@Override
					public void onAdLoaded( RewardedAd Ad )
					{
						// The rewarded ad is only kept here; request 19 reports whether one is
						// held.
						m_RewardAD = Ad;
					}
				} );
				break;
			case 18:
				m_RewardAD = null;
				break;
			case 19:
				// -300 while a loaded rewarded ad is held, -301 before it loads or after request
				// 18.
				DGRenderer.BackFromJava( m_RewardAD != null ? -300 : -301 );
				break;
			case 24:
				// A new video replaces the one playing rather than stacking a second view.
				StopVideo( );
				m_VideoView = new VideoView( this );
				m_VideoView.setVideoPath( Data.getString( "video" ) );
				// On completion the view removes itself, so the game view shows again.
				m_VideoView.setOnCompletionListener( Player -> StopVideo( ) );
				m_Layout.addView( m_VideoView, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ) );
				m_VideoView.start( );
				break;
			case 25:
				StopVideo( );
				break;
			case 26:
				// The volume also holds for the next track
				m_MusicVolume = Data.getFloat( "vol" );
				if ( m_MusicPlayer != null )
				{
					m_MusicPlayer.setVolume( m_MusicVolume, m_MusicVolume );
				}
				break;
			case 27:
				StopMusic( );
				break;
			case 28:
				if ( Data.getBoolean( "destroy_app" ) )
				{
					finish( );
				}
				else
				{
					// The activity is only sent to the back; it keeps running.
					moveTaskToBack( true );
				}
				break;
			case 32:
				GooglePlay.Init( this, Data.getBoolean( "use_connect_ui" ) );
				break;
			case 33:
				GooglePlay.showAchievements( );
				break;
			case 34:
				GooglePlay.CompleteAchievement( Data.getString( "achv_id" ) );
				break;
			case 35:
				GooglePlay.IncrementAchievement( Data.getString( "achv_id" ), Data.getInt( "inc" ) );
				break;
			case 36:
				GooglePlay.LeaderboardSubmitScore( Data.getString( "board_id" ), Data.getInt( "score" ) );
				break;
			case 37:
				GooglePlay.LeaderboardShow( Data.getString( "board_id" ) );
				break;
			case 41:
				SensorManager
					Sensors = (SensorManager)getSystemService( SENSOR_SERVICE );

				if ( Data.getBoolean( "use_accel" ) )
				{
					// Unregistering removes this listener from every sensor, so requests for other
					// sensors would stop too.
					Sensors.registerListener( this, Sensors.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ), SensorManager.SENSOR_DELAY_GAME );
				}
				else
				{
					Sensors.unregisterListener( this );
				}
				break;
		}
	}

	/**
	 * The track name is given to the player as a path. A track that can't be opened leaves no
	 * player, and the game goes on without music.
	 */
	private void PlayMusic( String MusicName )
	{
		// The previous player is released first, so at most one exists.
		StopMusic( );
		m_MusicPlayer = new MediaPlayer();
		try
		{
			m_MusicPlayer.setDataSource( MusicName );
			m_MusicPlayer.setLooping( true );
			m_MusicPlayer.setVolume( m_MusicVolume, m_MusicVolume );
			m_MusicPlayer.prepare( );
			m_MusicPlayer.start( );
		}
		catch ( Throwable e )
		{
			// Any failure, including an unreadable path, releases the new player, so no
			// half-set-up player stays in m_MusicPlayer.
			m_MusicPlayer.release( );
			m_MusicPlayer = null;
		}
	}

	private void StopMusic( )
	{
		if ( m_MusicPlayer != null )
		{
			m_MusicPlayer.stop( );
			m_MusicPlayer.release( );
			m_MusicPlayer = null;
		}
	}

	private void StopVideo( )
	{
		if ( m_VideoView != null )
		{
			m_VideoView.stopPlayback( );
			m_Layout.removeView( m_VideoView );
			m_VideoView = null;
		}
	}

	/**
	 * Request 10 puts the banner at the bottom when "bBottom" is not 0, else at the top; request 11
	 * (bPos) puts it at px,py with size dx,dy on back_color. A new banner replaces the one shown.
	 */
	private void InitAD( boolean bPos, Bundle Data )
	{
		RelativeLayout.LayoutParams
			AdLayout;

		// Removes the banner already shown, so there is at most one.
		FreeAD( );
		m_AdView = new AdView( this );
		m_AdView.setAdSize( AdSize.BANNER );
		m_AdView.setAdUnitId( BANNER_AD_ID );
		if ( bPos )
		{
			// Sizes and margins are in pixels, as layout params take them.
			AdLayout = new RelativeLayout.LayoutParams( Data.getInt( "dx" ), Data.getInt( "dy" ) );
			AdLayout.setMargins( Data.getInt( "px" ), Data.getInt( "py" ), 0, 0 );
			m_AdView.setBackgroundColor( Data.getInt( "back_color" ) );
		}
		else
		{
			AdLayout = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
			AdLayout.addRule( RelativeLayout.CENTER_HORIZONTAL );
			AdLayout.addRule( Data.getInt( "bBottom" ) != 0 ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP );
		}
		m_Layout.addView( m_AdView, AdLayout );
		m_AdView.loadAd( BuildAdRequest() );
	}

	private void FreeAD( )
	{
		if ( m_AdView != null )
		{
			// Taken out of the layout before it is destroyed, so no destroyed view stays on
			// screen.
			m_Layout.removeView( m_AdView );
			m_AdView.destroy( );
			m_AdView = null;
		}
	}

	/**
	 * Without consent to personalised ads, every request asks for non-personalised ones ("npa").
	 */
	private AdRequest BuildAdRequest( )
	{
		AdRequest.Builder
			Builder = new AdRequest.Builder();

		if ( EUConsent.m_PersonalizedAds == false )
		{
			Bundle
				Extras = new Bundle();

			Extras.putString( "npa", "1" );
			Builder.addNetworkExtrasBundle( AdMobAdapter.class, Extras );
		}
		return Builder.build();
	}

	/**
	 * Requests 6 to 9 on a thread of their own, as Android forbids network on the UI thread.
	 * "timeout" is in seconds and bounds the connect and the read; with "params" the request is a
	 * POST with them as its body, else a GET. A request that fails writes no file and tells the
	 * engine nothing.
	 */
	private void StartRequest( final int What, final Bundle Data )
	{
		new Thread( () ->
		{
			HttpURLConnection
				Connection = null;

			try
			{
				// Seconds to milliseconds, truncated: 2.5 gives 2500. Anything under 0.001 gives
				// 0, which HttpURLConnection takes as no timeout.
				int Timeout = (int)( Data.getFloat( "timeout" ) * 1000 );
				String Params = Data.getString( "params" );
				String FileName = Data.getString( "fname" );
				ByteArrayOutputStream Answer = new ByteArrayOutputStream();
				byte[] Buffer = new byte[ 8192 ];
				int Read;

				Connection = (HttpURLConnection)new URL( Data.getString( "url" ) ).openConnection();
				Connection.setConnectTimeout( Timeout );
				Connection.setReadTimeout( Timeout );
				if ( Params != null )
				{
					Connection.setDoOutput( true );
					try ( OutputStream Out = Connection.getOutputStream() )
					{
						// getBytes() uses the default charset, which is UTF-8 on Android.
						Out.write( Params.getBytes() );
					}
				}
				// The whole answer is read before any file is written, so a failure leaves none.
				try ( InputStream In = Connection.getInputStream() )
				{
					while ( ( Read = In.read( Buffer ) ) != -1 )
					{
						Answer.write( Buffer, 0, Read );
					}
				}
				// Request 6 only sends. Requests 7 to 9 save the answer under "fname" in the files
				// directory, replacing any file of that name.
				if ( What != 6 )
				{
					try ( FileOutputStream Out = new FileOutputStream( new File( getFilesDir(), FileName ) ) )
					{
						Answer.writeTo( Out );
					}
				}
				if ( What == 9 )
				{
					// The engine hears of the file only after it is fully written.
					DGRenderer.AndroidSendStrToGameUI( FileName, Data.getInt( "num_gameui" ) );
				}
			}
			catch ( Throwable e )
			{
			}
			finally
			{
				if ( Connection != null )
				{
					// Runs whether the request worked or not, so the connection is always
					// released.
					Connection.disconnect( );
				}
			}
		}, "URLRequest" ).start();
	}

	@Override
	public void onSensorChanged( SensorEvent event )
	{
		// The x, y, z values go to the engine in that order, unscaled.
		AndroidAccelerometer( event.values[ 0 ], event.values[ 1 ], event.values[ 2 ] );
	}

	@Override
	public void onAccuracyChanged( Sensor sensor, int accuracy )
	{
	}
}
