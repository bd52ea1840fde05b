/*
 * Checks music, full-screen video and the accelerometer as the engine drives them through
 * DGRenderer, reading ActivityPlay's static music player, its video view and the engine record.
 * Robolectric's media player, video and sensor shadows report playback state, fire completion and
 * deliver readings.
 */
package eu.evrezo.speedracingultimate4free;

import static eu.evrezo.speedracingultimate4free.StartTest.EngineCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.widget.VideoView;

import engine.EngineProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith( RobolectricTestRunner.class )
public class MediaTest
{
	@Test
	public void MusicPlaysLoopsFollowsTheVolumeAndTheEngine( )
	{
		// Both tracks are registered as 60 s long with no delay. music/missing.ogg is left
		// unregistered, so it fails to open, and PlayMusic's catch leaves no player.
		ShadowMediaPlayer.addMediaInfo( DataSource.toDataSource( "music/menu.ogg" ), new ShadowMediaPlayer.MediaInfo( 60000, 0 ) );
		ShadowMediaPlayer.addMediaInfo( DataSource.toDataSource( "music/race.ogg" ), new ShadowMediaPlayer.MediaInfo( 60000, 0 ) );
		StartTest.Start();
		DGRenderer Renderer = StartTest.Renderer();

		Renderer.PlayMusic( "music/menu.ogg" );
		// The volume is sent after the track has started and still reaches the playing player,
		// whose left channel then reads 0.5.
		Renderer.SetMusicVolume( 0.5f );
		EngineCalls();
		MediaPlayer Menu = ActivityPlay.m_MusicPlayer;
		assertTrue( Menu.isPlaying() && Menu.isLooping() );
		assertEquals( 0.5f, shadowOf( Menu ).getLeftVolume(), 0 );
		// Pausing and resuming the render also pauses and restarts the music.
		DGRenderer.PauseRender();
		assertFalse( Menu.isPlaying() );
		DGRenderer.ResumeRender();
		assertTrue( Menu.isPlaying() );

		// A new track releases the old player, which ends in the END state, and the new one starts
		// at the 0.5 that was kept from before.
		Renderer.PlayMusic( "music/race.ogg" );
		EngineCalls();
		assertNotSame( Menu, ActivityPlay.m_MusicPlayer );
		assertEquals( ShadowMediaPlayer.State.END, shadowOf( Menu ).getState() );
		assertTrue( ActivityPlay.m_MusicPlayer.isPlaying() );
		assertEquals( 0.5f, shadowOf( ActivityPlay.m_MusicPlayer ).getLeftVolume(), 0 );

		Renderer.StopMusic();
		EngineCalls();
		assertNull( ActivityPlay.m_MusicPlayer );
		Renderer.PlayMusic( "music/missing.ogg" );
		EngineCalls();
		assertNull( ActivityPlay.m_MusicPlayer );
	}

	@Test
	public void VideoPlaysOverTheGameUntilItEndsOrStops( )
	{
		ActivityPlay Activity = StartTest.Start();
		DGRenderer Renderer = StartTest.Renderer();

		Renderer.PlayVideo( "video/intro.mp4" );
		EngineCalls();
		VideoView Video = Activity.m_VideoView;
		assertSame( Activity.m_Layout, Video.getParent() );
		assertEquals( "video/intro.mp4", shadowOf( Video ).getVideoPath() );
		assertEquals( ShadowVideoView.START, shadowOf( Video ).getCurrentVideoState() );
		// Firing the completion listener, as the end of playback does, runs StopVideo and takes
		// the view out of the layout.
		shadowOf( Video ).getOnCompletionListener().onCompletion( null );
		assertNull( Video.getParent() );

		// A stop posted right after a play runs in the same EngineCalls, in order, so only the
		// game view is left.
		Renderer.PlayVideo( "video/intro.mp4" );
		Renderer.StopVideo();
		EngineCalls();
		assertNull( Activity.m_VideoView );
		assertEquals( 1, Activity.m_Layout.getChildCount() );
	}

	@Test
	public void AccelerometerReadingsReachTheEngineWhileAsked( )
	{
		ActivityPlay Activity = StartTest.Start();
		// The accelerometer is added to the shadow sensor manager before UseAccelerometer, so that
		// getDefaultSensor finds it when the listener registers.
		ShadowSensorManager Sensors = shadowOf( (SensorManager)Activity.getSystemService( Context.SENSOR_SERVICE ) );
		Sensor Accelerometer = ShadowSensor.newInstance( Sensor.TYPE_ACCELEROMETER );

		Sensors.addSensor( Accelerometer );
		StartTest.Renderer().UseAccelerometer( true );
		EngineCalls();
		Sensors.sendSensorEventToListeners( SensorEventBuilder.newBuilder( Accelerometer, new float[] { 1, 2, 9.8f } ).build() );
		// onSensorChanged calls the engine directly, with no message posted, so
		// EngineProbe.TakeCalls alone reads the reading.
		assertEquals( "AndroidAccelerometer(1,2,9.8)\n", EngineProbe.TakeCalls() );

		StartTest.Renderer().UseAccelerometer( false );
		EngineCalls();
		Sensors.sendSensorEventToListeners( SensorEventBuilder.newBuilder( Accelerometer, new float[] { 1, 2, 9.8f } ).build() );
		// After UseAccelerometer(false) the listener is unregistered, and the same event reaches
		// the engine no more.
		assertEquals( "", EngineProbe.TakeCalls() );
	}
}
