/*
 * Runs the four URL request kinds against a local HttpServer and checks three things: what the
 * server received, which files hold the answer, and what the engine was told. Each request runs on
 * its own URLRequest thread. Finish first lets the main looper start those threads and then joins
 * them, before the tests read m_Requests, the saved files or the engine record.
 */
package eu.evrezo.speedracingultimate4free;

import static eu.evrezo.speedracingultimate4free.StartTest.EngineCalls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests go to a small HTTP server on 127.0.0.1 that answers ANSWER, or 404 under /missing.
 */
@RunWith( RobolectricTestRunner.class )
public class NetworkTest
{
	/**
	 * Every request gets this body back, and the saved files are compared with it byte for byte.
	 */
	static final byte[] ANSWER = { 'm', 'a', 'p', 0, (byte)0xFF, 10, 13 };

	HttpServer m_Server;
	String m_Url;
	List<String> m_Requests = new ArrayList<>();
	ActivityPlay m_Activity;
	DGRenderer m_Renderer;

	@Before
	public void StartServerAndGame( ) throws Exception
	{
		// Port 0 lets the system choose a free port, which is read back below into m_Url.
		m_Server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		m_Server.createContext( "/", Exchange ->
		{
			// Each request is recorded as its method, a space and its body, so a GET with no body
			// shows as "GET ".
			m_Requests.add( Exchange.getRequestMethod() + " " + new String( Exchange.getRequestBody().readAllBytes() ) );
			boolean Missing = Exchange.getRequestURI().getPath().equals( "/missing" );
			// /missing still sends a body, but with a 404 HttpURLConnection's getInputStream
			// throws, so the request writes no file.
			Exchange.sendResponseHeaders( Missing ? 404 : 200, ANSWER.length );
			Exchange.getResponseBody().write( ANSWER );
			Exchange.close();
		} );
		m_Server.start();
		m_Url = "http://127.0.0.1:" + m_Server.getAddress().getPort() + "/";
		m_Activity = StartTest.Start();
		m_Renderer = StartTest.Renderer();
	}

	@After
	public void StopServer( )
	{
		m_Server.stop( 0 );
	}

	/**
	 * Hands the requests to the handler and waits until their threads end; returns the engine calls.
	 */
	static String Finish( ) throws InterruptedException
	{
		String Calls = EngineCalls();

		// Only threads still alive at this point are joined, each for at most 10 s; a request that
		// has already ended is simply not in the set.
		for ( Thread Request : Thread.getAllStackTraces().keySet() )
		{
			if ( Request.getName().equals( "URLRequest" ) )
			{
				Request.join( 10000 );
			}
		}
		return Calls + engine.EngineProbe.TakeCalls();
	}

	File Saved( String FileName )
	{
		return new File( m_Activity.getFilesDir(), FileName );
	}

	@Test
	public void StartURLPostsParamsOrGets( ) throws Exception
	{
		m_Renderer.StartURL( m_Url + "score", "name=Ann&time=61.5", 5.0f );
		// Finishing the first request before starting the second fixes their order in m_Requests.
		Finish();
		m_Renderer.StartURL( m_Url + "ping", null, 5.0f );
		// StartURL writes no file and tells the engine nothing, so the record stays empty.
		assertEquals( "", Finish() );
		assertEquals( List.of( "POST name=Ann&time=61.5", "GET " ), m_Requests );
	}

	@Test
	public void AnswersAreSavedToTheNamedFiles( ) throws Exception
	{
		m_Renderer.StartURLToTextFile( m_Url + "news", "lang=en", 5.0f, "news.txt" );
		m_Renderer.DownloadFileFromURL( m_Url + "car.bin", 5.0f, "car.bin" );
		assertEquals( "", Finish() );
		assertArrayEquals( ANSWER, Files.readAllBytes( Saved( "news.txt" ).toPath() ) );
		assertArrayEquals( ANSWER, Files.readAllBytes( Saved( "car.bin" ).toPath() ) );
		// containsAll is used because the two threads may reach the server in either order.
		assertTrue( m_Requests.containsAll( List.of( "POST lang=en", "GET " ) ) );
	}

	@Test
	public void GameUIMapIsSavedAndHandedToItsElement( ) throws Exception
	{
		m_Renderer.DownloadGameUIMapFromURL( m_Url + "track3", 5.0f, "track3.map", 12, 1, true );
		assertEquals( "AndroidSendStrToGameUI(track3.map,12)\n", Finish() );
		assertArrayEquals( ANSWER, Files.readAllBytes( Saved( "track3.map" ).toPath() ) );
	}

	@Test
	public void FailedRequestsLeaveNoFileAndTellNothing( ) throws Exception
	{
		int ClosedPort;

		// Opening and closing a socket yields a port where nothing listens, so the first request
		// fails to connect.
		try ( ServerSocket Socket = new ServerSocket( 0 ) )
		{
			ClosedPort = Socket.getLocalPort();
		}
		m_Renderer.DownloadGameUIMapFromURL( "http://127.0.0.1:" + ClosedPort + "/track", 5.0f, "nothing.map", 12, 1, true );
		m_Renderer.DownloadGameUIMapFromURL( m_Url + "missing", 5.0f, "missing.map", 12, 1, true );
		m_Renderer.StartURLToTextFile( m_Url + "missing", "a=1", 5.0f, "missing.txt" );
		assertEquals( "", Finish() );
		assertFalse( Saved( "nothing.map" ).exists() || Saved( "missing.map" ).exists() || Saved( "missing.txt" ).exists() );
		// Only the two /missing requests reach the server; the request to the closed port never
		// does.
		assertEquals( 2, m_Requests.size() );
	}
}
